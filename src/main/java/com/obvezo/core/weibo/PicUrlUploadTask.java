/*
 * Uploads the stream as multipart part "pic" with params to the Sina upload API's
 * statuses/upload.json via MultipartUploader.uploadHttpsStream, and only logs the returned string;
 * no caller is told the result.
 */
package com.obvezo.core.weibo;

import java.io.FileInputStream;
import java.util.Map;

import com.obvezo.core.util.Logger2;

class PicUrlUploadTask
  implements Runnable
{
  final WeiboClient owner;
  private final Map params;
  private final String fileName;
  private final FileInputStream stream;

  PicUrlUploadTask(WeiboClient owner, Map params, String fileName, FileInputStream stream)
  {
    this.owner = owner;
    this.params = params;
    this.fileName = fileName;
    this.stream = stream;
  }

  public void run() {
    String result = MultipartUploader.uploadHttpsStream(ApiKeys.SINA_UPLOAD_API + "statuses/upload.json", 
            this.params, this.fileName, "pic", this.stream);
    Logger2.d("result---->", result);
  }
}
