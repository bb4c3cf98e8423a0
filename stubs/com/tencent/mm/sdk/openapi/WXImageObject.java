package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's image content of a message (WeChat sharing): the image is given
 * by the path of its file.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
