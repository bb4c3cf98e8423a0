/*
 * Builds a recommendation post and sends it to the user's bound social accounts. loadAndShow
 * starts a thread that collects candidate contacts per account type and picks the first avatars,
 * and the dialog is then built on the UI thread. Filling the dialog picks a random index into the
 * parallel text and icon arrays. The OK button later uses that same index to compose and send one
 * post per bound account, optionally mentioning up to three contacts.
 */
package so.contacts.hub.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.weibo.SnsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.SnsShareBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.widget.CommonDialog;

public class SnsShareHelper {
    /**
     * Parallel to shareIconIds and indexed by randomIndex, so both arrays must keep the same
     * length. The first two entries are equal, so that text is picked two times in three.
     */
    private int[] shareTextIds = new int[] {
            R.string.sns_share_text_update_contact_info,
            R.string.sns_share_text_update_contact_info,
            R.string.sns_share_text_promotion_kuailv
            };
    private int[] shareIconIds = new int[] {
            R.drawable.iot_sharing_image,
            R.drawable.iot_sharing_image,
            R.drawable.kuailv_sharing_image
            };
    FragmentActivity activity;
    public SnsShareHelper(FragmentActivity activity) {
        this.activity = activity;
    }
    /**
     * Set in fillShareDialog and read in shareToBoundAccounts; it stays 0 until a dialog is
     * filled.
     */
    private int randomIndex;
    
    /**
     * Keys are sorted so the avatars follow account type order "1", "2", "3". E.g. {"2":[a,b,d],
     * "1":[c]} flattens to [c, a, b, d], and the first three, [c, a, b], are returned; a shorter
     * list is returned whole.
     */
    final List<SnsShareBean> pickTopShares(
            Map<String, List<SnsShareBean>> shareMap) {
        
        List<SnsShareBean> nameList = new LinkedList<SnsShareBean>();
        List<String> shareKeys = new ArrayList<String>();
        shareKeys.addAll(shareMap.keySet());
        Collections.sort(shareKeys);
        for (String key : shareKeys) {
            nameList.addAll(shareMap.get(key));
        }
        List<SnsShareBean> result = new ArrayList<SnsShareBean>();
        final int limit = MAX_SHARE_AVATARS > nameList.size()
                ? nameList.size() : MAX_SHARE_AVATARS;
        for (int i = 0; i < limit; i++) {
            result.add(nameList.get(i));
        }
        return result;
    }
    
    void fillShareDialog(CommonDialog dialog,
            List<SnsShareBean> topShares) {
        // A fresh index is drawn each time a dialog is filled, and the OK button then posts that
        // pick.
        Random random = new Random(System.currentTimeMillis());
        randomIndex = random.nextInt(shareTextIds.length);
        dialog.findViewById(R.id.veiw_content).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.custom_body_message).setVisibility(View.GONE);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.sns_share_dialog_body, null);
        if (view != null) {
            ((LinearLayout) dialog.findViewById(R.id.veiw_content))
                    .addView(view);
            ((TextView) dialog.findViewById(R.id.sns_share_text_title))
                    .setText("感觉不错，推荐通讯录+");
            
            // Without candidates the mention area is hidden and no avatars are loaded.
            if (topShares == null || topShares.isEmpty()) {
                dialog.findViewById(R.id.ly_catme).setVisibility(
                        View.GONE);
                return;
            }

            LinearLayout avatarLayout = (LinearLayout) dialog
                    .findViewById(R.id.sns_share_avatars);
            // Each avatar is sized to 30 dp converted to pixels and loaded through the avatar
            // image cache into the avatar row.
            ImageCache imageCache = ImageConfigs.createAvatarConfig(
                    activity, 0.05f, 30);
            int mAvatarWidth = Config.dip2px(activity, 30.0f);
            for (SnsShareBean one : topShares) {
                ImageView avatarPic = (ImageView) LayoutInflater.from(activity)
                        .inflate(R.layout.sns_share_dialog_head_icon, null);
                if (avatarPic != null) {
                    avatarPic.setScaleType(ImageView.ScaleType.FIT_XY);
                    avatarPic.setLayoutParams(new LinearLayout.LayoutParams(
                            mAvatarWidth, mAvatarWidth));
                    imageCache.loadImage(one.avatar, avatarPic);
                    avatarLayout.addView(avatarPic);
                }
            }
        }
    }
    
    void shareToBoundAccounts(boolean atDesignated,
            Map<String, List<SnsShareBean>> accountAtsMap) {
        User user = Config.getUser();
        Bitmap bitmap = BitmapFactory.decodeResource(activity
                .getResources(), shareIconIds[randomIndex]);
        // 1: Sina, 2: Tencent, 3: Renren
        int[] snsTypes = new int[] {
                1,
                2,
                3
                };
        // Each bound type gets its own post, and unbound types are skipped. Mentions come from
        // that type's own list, at most three; e.g. names x, y, z, w give " @x @y @z".
        for (int i = 0; i < snsTypes.length; i++) {
            if (!user.isBind(snsTypes[i])) {
                continue;
            }
            StringBuilder shareText = new StringBuilder(activity.getString(
                    shareTextIds[randomIndex]));
            if (atDesignated) {
                List<SnsShareBean> ats = accountAtsMap
                        .get(String.valueOf(snsTypes[i]));
                if (ats != null && !ats.isEmpty()) {
                    for (int k = 0; k < ats.size() && k < MAX_AT_COUNT; k++) {
                        shareText.append(" ").append("@")
                                .append(ats.get(k).snsName);
                    }
                }
            }
            shareText.append("  http://app.example  #通讯录+#");
            // The text, sns type 0 and the icon resource id as a string are also stored on the
            // current user before sending.
            Config.getUser().setUserWeibo(shareText.toString());
            Config.getUser().setUserSnsType(0);
            Config.getUser().setPicURL(String.valueOf(shareIconIds[randomIndex]));
            
            // Only the flag for the current type is true, so each call posts to a single account.
            so.contacts.hub.circle.SnsShareHelper.sendStatusAsync(activity,
                    (1 == snsTypes[i])
                            && user.isBindSina(),
                    (2 == snsTypes[i])
                            && user.isBindTencent(),
                    (3 == snsTypes[i])
                            && user.isBindRenren(),
                    shareText.toString(), bitmap,
                    false, null, snsTypes[i]);
        }// for (int i = 0; i < snsTypes.length; i++)
    }
    
    /**
     * Runs on the loader thread. Only bound accounts with a non-empty list of up to three names
     * enter the map, keyed "1", "2" or "3", so an empty map means there are no candidates.
     */
    final Map<String, List<SnsShareBean>> collectShareCandidates() {
        User user = Config.getUser();
        Map<String, List<SnsShareBean>> shareMap =
                new HashMap<String, List<SnsShareBean>>();
        if (user.isBindSina()) {
            SnsApi weibo = user
                    .getWeibo(1);
            if (weibo != null) {
                List<SnsShareBean> shareNames = weibo
                        .getShareList(MAX_AT_COUNT);
                if (shareNames != null && !shareNames.isEmpty()) {
                    shareMap.put(
                            String.valueOf(1),
                            shareNames);
                }
            }// if(weibo != null)
        }
        if (user.isBindTencent()) {
            SnsApi weibo = user
                    .getWeibo(2);
            if (weibo != null) {
                List<SnsShareBean> shareNames = weibo
                        .getShareList(MAX_AT_COUNT);
                if (shareNames != null && !shareNames.isEmpty()) {
                    shareMap.put(
                            String.valueOf(2),
                            shareNames);
                }
            }
        }
        // Type 3 candidates come from a separate business object built from the user's stored
        // access token, not from getWeibo.
        if (user.isBindRenren()) {
            RenrenBusiness instance = RenrenBusiness
                    .getInstance(Config.getUser().renren_sns_assess_token);
            List<SnsShareBean> shareNames = instance.getCatmeMsg(MAX_AT_COUNT);
            if (shareNames != null && !shareNames.isEmpty()) {
                shareMap.put(
                        String.valueOf(3),
                        shareNames);
            }
        }
        return shareMap;
    }

    /**
     * Returns at once; the dialog appears only after the background fetch ends.
     */
    public void loadAndShow() {
        new Thread(new ShareDataLoader(this)).start();
    }
    private static final int MAX_SHARE_AVATARS  = 3;
    private static final int MAX_AT_COUNT       = 3;
    
}
