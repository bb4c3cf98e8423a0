/*
 * Uploads the given stream as multipart part "pic" under fileName, along with params, to
 * UPLOAD_IMAGE_URL via MultipartUploader when run; the result is not read.
 */
package com.obvezo.core.weibo;

import java.io.FileInputStream;
import java.util.Map;

class PicUploadTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final Map params;
  private final String fileName;
  private final FileInputStream stream;

  PicUploadTask(TencentWeiboApi owner, Map params, String fileName, FileInputStream stream)
  {
    this.owner = owner;
    this.params = params;
    this.fileName = fileName;
    this.stream = stream;
  }

  public void run() {
    MultipartUploader.uploadFileStream(ApiKeys.UPLOAD_IMAGE_URL, this.params, this.fileName, "pic", this.stream);
  }
}
