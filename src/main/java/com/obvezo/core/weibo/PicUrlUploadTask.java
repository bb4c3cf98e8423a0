package com.obvezo.core.weibo;

import java.io.FileInputStream;
import java.util.Map;

import com.obvezo.core.util.Logger2;

/**
 * Uploads a picture under the "pic" field through the HTTPS upload endpoint. Only the returned
 * text is logged; the stream is not closed here.
 */
class PicUrlUploadTask
  implements Runnable
{
  final WeiboClient owner;
  private final Map params;
  private final String fileName;
  private final FileInputStream stream;

  PicUrlUploadTask(WeiboClient paramWeiboClient, Map paramMap, String paramString, FileInputStream paramFileInputStream)
  {
    this.owner = paramWeiboClient;
    this.params = paramMap;
    this.fileName = paramString;
    this.stream = paramFileInputStream;
  }

  public void run() {
    String result = MultipartUploader.uploadHttpsStream(ApiKeys.SINA_UPLOAD_API + "statuses/upload.json", 
            this.params, this.fileName, "pic", this.stream);
    Logger2.d("result---->", result);
  }
}
