package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's text content of a message (WeChat sharing).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
