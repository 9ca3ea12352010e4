/*
 * Name of the custom JPush message permission, prefixed with the application ID.
 */
package com.cq.ssjhs.timeplan;

public final class Permissions {

    public static final class JPushPermission {
        public static final String JPUSH_PERMISSION = "com.cq.ssjhs.permission.JPUSH_MESSAGE";
    }
}
