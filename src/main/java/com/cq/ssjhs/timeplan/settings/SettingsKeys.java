/*
 * Holds string key constants: a preferences name, an introduction tip version key, and the topic
 * title and content keys.
 */
package com.cq.ssjhs.timeplan.settings;

/**
 * Extra key constant
 */
public class SettingsKeys {
    public static final String PREFERENCES_NAME = "shanyi_settings";
    /**
     * 介绍提示版本号。
     */
    public static final String INTRODUCTION_TIP_VERSION = "introduction_tip_version";
    public static final String TOPIC_TITLE = "topic_title";
    public static final String TOPIC_CONTENT = "topic_content";
}
