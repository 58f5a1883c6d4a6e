// Stand-in for the WeChat SDK's media object that carries app data (extra info and a file path).
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject {
    public String extInfo;
    public String filePath;
}
