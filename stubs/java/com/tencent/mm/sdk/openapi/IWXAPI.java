// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK, not on Maven Central): only the
// type of a field the app never assigns.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
