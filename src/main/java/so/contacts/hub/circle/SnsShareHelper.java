/*
 * Shared helper for the social features: it resolves a social id to a local contact, searches
 * users page by page on one service, loads friend lists, checks and posts statuses, and sends a
 * status with an optional image to Sina, Renren and Tencent. Sending runs through StatusSendTask,
 * which calls the static sendTo methods; each builds a per-service callback carrying the retry
 * count, and the Tencent callback calls back in to retry. Progress is kept in the static
 * ConstantsParameter flags, where -1 marks a failure. Search paging state lives in the instance,
 * so a new search key needs a new instance.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.util.NetworkUtils;
import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.SnsApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.ConstantsParameter;

public class SnsShareHelper {

    /**
     * TencentSendCallBack resends while retry is below this, so a Tencent post gets up to four
     * attempts (retry 0 to 3).
     */
    static int maxRetry = 3;
    private List<SnsUser> users;
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Cleared once a non-empty page comes back shorter than pageSize; types 2 and 3 stop querying
     * after that, while type 1 does not check it.
     */
    private boolean hasMore = true;

    /**
     * Returns the local contact linked to social id rid: the relationship's mobile_summary keys
     * the contacts map to get raw ids, and among those found in the id-to-contact map the one
     * comparing lowest is cloned, keeping its raw contact id. The starting bean has no pinyin
     * name, so the first match is taken outright. With no match an empty ContactsDBImpl is
     * returned, never null.
     */
    public static ContactsBean getContactByRelation(Context ctx, String rid) {
        ContactsBean c = new ContactsDBImpl();
        RelationshipBean rb = Config.getDatabaseHelper().getRelationshipDao().findBySnsId(rid);
        if (rb != null && !TextUtils.isEmpty(rb.mobile_summary)) {
            Map<String, Map<Integer, String>> contacts = DataManager.getInstance(ctx).getContactsMap();
            if (null != contacts) {
                Map<Integer, String> rawids = contacts.get(rb.mobile_summary);
                if (rawids != null && rawids.size() > 0) {
                    Map<Integer, ContactsBean> id2Contact = DataManager.getInstance(ctx).getId2ContactMap();
                    for (Integer id : rawids.keySet()) {
                        if (null != id2Contact && !id2Contact.isEmpty() && id2Contact.containsKey(id)) {
                            ContactsBean temp = id2Contact.get(id);
                            if (!TextUtils.isEmpty(c.getName_pinyin())) {
                                if (temp.compareTo(c) < 0) {
                                    c = temp.clone();
                                    c.setRaw_contact_id(temp.getRaw_contact_id());
                                }
                            } else if (TextUtils.isEmpty(c.getName_pinyin())) {
                                c = temp.clone();
                                c.setRaw_contact_id(temp.getRaw_contact_id());
                            }

                        }
                    }
                }
            }
        }
        return c;
    }

    /**
     * Queues a StatusSendTask through Config.execute and returns at once; the outcome arrives as
     * the send_status broadcasts.
     */
    public static void sendStatusAsync(Context context, boolean sina, boolean tencent,
            boolean Renren, String text, Bitmap bitmap, boolean changePic, byte[] byteArray,
            int send_type) {
        Config.execute(new StatusSendTask(sina, tencent, Renren, context, send_type, bitmap,
                byteArray, changePic, text));
    }

    /**
     * Returns JPEG bytes at quality 100, or null for a null or recycled bitmap. A longer side
     * under 1280 keeps the size; otherwise the longer side becomes 1280 with the ratio kept, e.g.
     * 1920x1080 gives tempheight = (int)(1080*1280/1920f) = 720, so 1280x720.
     */
    static byte[] compressBitmap(Bitmap bitmap) {
        byte[] bitmapByte = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            int maxLen = 1280;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if ((width > height ? width : height) < maxLen) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(CompressFormat.JPEG, 100, baos);
                bitmapByte = baos.toByteArray();
            }else{
                int tempwidth = maxLen;
                int tempheight = maxLen;
                if(width > height){
                    tempheight = (int) (height * maxLen/(float)width);
                }else{
                    tempwidth = (int) (width * maxLen/(float)height);
                }
                
                Bitmap picbitmap = Bitmap.createScaledBitmap(bitmap, tempwidth, tempheight,false);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                picbitmap.compress(CompressFormat.JPEG, 100, baos);
                bitmapByte = baos.toByteArray(); 
            }
        }
        return bitmapByte;
    }

    /**
     * Returns one page of results, or null when nothing was queried (unknown type, or hasMore
     * already false for types 2 and 3). Type 1 slices the cached users list at 20 per page, type 2
     * asks the weibo client for pages of 15, and type 3 asks Renren for pages of 20.
     */
    public List<SnsUser> searchUsers(int type, String searchKey) {

        List<SnsUser> userList = null;
        switch (type) {
            case 1:

                pageSize = 20;
                SnsApi manager = Config.getUser().getWeibo(type);
                if (this.users == null) {
                    this.users = manager.getUsers(searchKey, pageIndex, pageSize);
                }

                if (null != this.users && this.users.size() > 0) {
                    userList = new ArrayList<SnsUser>();
                    // A single entry carrying errorMsg is an error marker and is returned as the
                    // whole page.
                    if (this.users.size() == 1 && !TextUtils.isEmpty(users.get(0).errorMsg)) {
                        userList.add(this.users.get(0));
                    } else {
                        // Page n covers indices (n-1)*20 up to min(size, n*20)-1; with 45 cached
                        // users, page 3 reads 40 to 44. Each entry is re-fetched by name and kept
                        // only with a non-empty s_id, so a page may hold fewer than 20.
                        int upperBound = users.size() > (pageSize * pageIndex) ? (pageSize * pageIndex)
                                : users.size();
                        for (int i = (pageIndex - 1) * pageSize; i < upperBound; i++) {
                            SnsUser tempUser = manager.getUser(this.users.get(i).getName());
                            if (tempUser != null && !TextUtils.isEmpty(tempUser.s_id)) {
                                userList.add(tempUser);
                            }
                        }
                    }
                }

                break;
            case 2:

                pageSize = 15;
                if (hasMore) {
                    SnsApi weibo = Config.getUser().getWeibo(type);
                    userList = weibo.getUsers(searchKey, pageIndex, pageSize);
                }

                break;
            case 3:

                pageSize = 20;
                if (hasMore) {
                    RenrenBusiness renren = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
                    ErrorMsgHolder eMsg = new ErrorMsgHolder();
                    userList = renren.searchUser(searchKey, pageIndex, pageSize, eMsg);

                    // An empty result with an error becomes a one-element list whose errorMsg
                    // carries the Renren error text, the same marker shape type 1 returns.
                    if (eMsg.eMsg != null && userList.size() == 0) {
                        userList = new ArrayList<SnsUser>();
                        SnsUser tempUser = new SnsUser();
                        tempUser.errorMsg = eMsg.eMsg.error_msg;
                        userList.add(tempUser);
                    }
                }

                break;
            default:
                break;
        }
        pageIndex++;
        if ((userList != null && userList.size() > 0) && (userList.size() < pageSize)) {
            hasMore = false;
        }
        return userList;
    }

    /**
     * Posts to the Tencent client (type 2) if tencent is true, with the image when bitmapByte is
     * non-empty, after replacing emotion names in the text. Results go to a TencentSendCallBack
     * holding retry and these arguments; an exception here marks the overall and Tencent flags as
     * failed without retry.
     */
    static void sendToTencent(byte[] bitmapByte, boolean tencent, String text, Context context, int retry) {
        if (tencent) {
            if (!TextUtils.isEmpty(text)) {
                ContactsApp cApp = (ContactsApp) context.getApplicationContext();
                if (cApp != null && cApp.getEmotionNames() != null) {
                    Iterator<String> iterator = cApp.getEmotionNames().keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Each emotion name is replaced literally with its mapped value in the
                        // text posted.
                        text = text.replace(key, cApp.getEmotionNames().get(key));
                    }
                }
            }


            TencentSendCallBack tCallBack = new TencentSendCallBack(context, retry, bitmapByte, tencent, text);

            try {
                if (bitmapByte != null && bitmapByte.length > 0) {
                    TencentWeiboApi qq = (TencentWeiboApi) Config.getUser().getWeibo(2);
                    InputStream in = new ByteArrayInputStream(bitmapByte);
                    qq.postStatusWithStream(context, text, in, tCallBack);
                    in.close();
                } else {
                    Config.getUser().postStatuses(text, 2, tCallBack);
                }
            } catch (Exception e) {
                ConstantsParameter.sendWeiboAllStatus = -1;
                ConstantsParameter.sendWeiboTencent = -1;
            }
        }
    }

    /**
     * Posts with the stored Renren token: uploadPic when image bytes are present, addStatus
     * otherwise; an exception marks the overall and Renren flags as failed.
     */
    static void sendToRenren(byte[] bitmapByte, boolean renren, String text, Context context, int retry) {
        if (renren) {
            try {
                RenrenSendCallback rCallBack = new RenrenSendCallback(context, retry, bitmapByte, renren, text);
                if (bitmapByte != null && bitmapByte.length > 0) {
                    RenrenBusiness renrenTLCallBack = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
                    renrenTLCallBack.uploadPic(bitmapByte, text, rCallBack);
                } else {
                    RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token).addStatus(text, rCallBack);
                }
            } catch (Exception e) {
                ConstantsParameter.sendWeiboAllStatus = -1;
                ConstantsParameter.sendWeiboRenren = -1;
            }
        }
    }

    /**
     * Posts to Sina (type 1), attaching image bytes under a fixed asset path when present; an
     * exception marks the overall and Sina flags as failed.
     */
    static void sendToSina(byte[] bitmapByte, boolean sina, String text, Context context, int retry) {
        if (sina) {
            try {
                SinaSendCallback sinaCallBack = new SinaSendCallback(context, retry,bitmapByte, sina, text);
                if (bitmapByte != null && bitmapByte.length > 0) {
                    Config.getUser().postStatuses(text, 1, "/assets/pic.jpg", bitmapByte, sinaCallBack);
                } else {
                    Config.getUser().postStatuses(text, 1, sinaCallBack);
                }
            } catch (Exception e) {
                ConstantsParameter.sendWeiboAllStatus = -1;
                ConstantsParameter.sendWeiboSina = -1;
            }
        }
    }

    public void loadFriends(Context context, int send_type, CallBack callBack) {
        Config.execute(new FriendsLoadTask(this, send_type, context, callBack));
    }

    /**
     * Hands the status to a WeiboStatusChecker through Config.execute. Returns silently when
     * context is null or a finishing Activity, or when status or callback is null, and shows a
     * short no-network toast instead of queuing when offline.
     */
    public void postStatus(Context context, Status status, final CallBack callback) {
        if (context == null || context instanceof Activity &&((Activity) context).isFinishing()) {
            return;
        }
        if (status != null && callback != null) {

            boolean network = NetworkUtils.isNetworkAvailable(context);
            if (!network) {
                Toast.makeText(context, R.string.sns_show_msg_no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            Config.execute(new WeiboStatusChecker(this, status, callback));
        } else {
            return;
        }
    }

}
