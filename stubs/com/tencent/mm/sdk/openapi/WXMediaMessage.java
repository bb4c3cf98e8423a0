package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message (WeChat sharing): a title, a description, a thumbnail and
 * one media object (text or image).
 */
public class WXMediaMessage {

    /** The content of a message: WXTextObject or WXImageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** The thumbnail as encoded image bytes. */
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
