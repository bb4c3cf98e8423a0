/*
 * Runnable that performs one multi-service status send and reports the result by broadcast. When
 * any service is selected it raises the shared overall flag to 1 and broadcasts
 * send_status_sending, then picks the image bytes, posts to Sina, Renren and Tencent in that
 * order, and in the finally block broadcasts send_status_fail or send_status_success with
 * send_type_key set to send_type.
 */
package so.contacts.hub.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;

class StatusSendTask implements Runnable {

    private final boolean sina;
    private final boolean tencent;
    private final boolean Renren;
    private final Context context;
    private final int send_type;
    private final Bitmap bitmap;
    private final byte[] byteArray;
    private final boolean changePic;
    private final String text;

    StatusSendTask(boolean sina, boolean tencent, boolean Renren, Context context, int send_type, Bitmap bitmap,
            byte[] byteArray, boolean changePic, String text) {
        this.sina = sina;
        this.tencent = tencent;
        this.Renren = Renren;
        this.context = context;
        this.send_type = send_type;
        this.bitmap = bitmap;
        this.byteArray = byteArray;
        this.changePic = changePic;
        this.text = text;
    }

    @Override
    public void run() {
        if (sina || tencent || Renren) {
            ConstantsParameter.sendWeiboAllStatus = 1;
            Intent intent = new Intent();
            intent.setAction("send_status_sending");
            context.sendBroadcast(intent);
        }
        byte[] bitmapByte = null;
        try {
            if (bitmap != null || (byteArray != null && byteArray.length > 0)) {
                // The original bytes are sent only when changePic is set and they are non-empty;
                // otherwise the bitmap is compressed, which yields null for a null bitmap, so the
                // post goes out as text only.
                if (changePic && byteArray != null && byteArray.length > 0) {
                    // 发送原图
                    bitmapByte = byteArray;
                } else {
                    // 发送压缩以后的图片
                    bitmapByte = SnsShareHelper.compressBitmap(bitmap);
                }
            }

            SnsShareHelper.sendToSina(bitmapByte, sina, text, context, 0);
            SnsShareHelper.sendToRenren(bitmapByte, Renren, text, context, 0);
            SnsShareHelper.sendToTencent(bitmapByte, tencent, text, context, 0);
        } catch (Exception e) {
            ConstantsParameter.sendWeiboAllStatus = -1;
            e.printStackTrace();
        } finally {
            Intent intent = new Intent();
            intent.putExtra("send_type_key", send_type);
            // The outcome is read from the shared flag at this moment; on success the flag is
            // reset to 0 and the user's weibo, sns type and picture URL values are cleared. When
            // no service was selected the flag was not raised here, so its earlier value decides.
            if (ConstantsParameter.sendWeiboAllStatus == -1) {
                intent.setAction("send_status_fail");
                context.sendBroadcast(intent);
            } else {
                ConstantsParameter.sendWeiboAllStatus = 0;
                Config.getUser().setUserWeibo("");
                Config.getUser().setUserSnsType(0);
                Config.getUser().setPicURL("");
                intent.setAction("send_status_success");
                context.sendBroadcast(intent);
            }
        }
    }
}
