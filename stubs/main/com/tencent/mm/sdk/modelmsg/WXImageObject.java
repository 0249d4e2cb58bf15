/*
 * Stand-in for the WeChat SDK: the image content of a shared message, as bytes or a file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;
}
