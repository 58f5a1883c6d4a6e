// Stand-in for the WeChat SDK's message: title, description, thumbnail and a media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
