/*
 * Factory methods that each build an ImageCache for one kind of picture. Each method pairs an
 * ImageCacheConfig, named by a cache folder, with a memory ratio of 0.2. The target size comes
 * from a caller's width, the screen size or a popup width. Some methods also set a loading image,
 * error image or circular crop, and all but the last enable caching. Methods that reuse a folder
 * name, such as avatar or status/image, share that cache name.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.ImageCacheConfig;

import so.contacts.hub.R;

/**
 * Description: Image loader & cache tool
 */
public class ImageConfigs {

    /**
     * Decodes to the caller's target width, with a circular crop and the cropped default avatar as
     * placeholder.
     */
    public static ImageCache createAvatarConfig(Context context, float memRatio, int targetWidth) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(context, "avatar");
        cacheConfig.setMemoryRatio(context, 0.2f);
        ImageCache imageCache = new ImageCache(context, targetWidth);
        imageCache.setCache(null, cacheConfig);
        imageCache.setLoadingImage(R.drawable.default_avatar_crop);
        imageCache.setCircle(true);
        imageCache.setCacheEnabled(true);
        return imageCache;
    }

    /**
     * Decodes to the full screen width, with no circular crop.
     */
    public static ImageCache createDefaultAvatarConfig(FragmentActivity activity) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "avatar");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, MDroidCore.screenWidth);
        imageCache.setCache(null, cacheConfig);
        imageCache.setCacheEnabled(true);
        imageCache.setLoadingImage(R.drawable.deafult_avatar);
        return imageCache;
    }

    /**
     * Uses the thumbs folder, circular crop and the cropped thumbnail placeholder, at the caller's
     * width.
     */
    public static ImageCache createThumbConfig(FragmentActivity activity, float memRatio, int targetWidth) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "thumbs");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, targetWidth);
        imageCache.setLoadingImage(R.drawable.default_thumb_crop);
        imageCache.setCache(null, cacheConfig);
        imageCache.setCircle(true);
        imageCache.setCacheEnabled(true);
        return imageCache;
    }

    /**
     * A third of the screen width, e.g. 1080 gives 360, with no placeholder.
     */
    public static ImageCache createSmallAvatarConfig(FragmentActivity activity) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "avatar");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, MDroidCore.screenWidth / 3);
        imageCache.setCache(null, cacheConfig);
        imageCache.setCacheEnabled(true);
        return imageCache;
    }

    /**
     * The images folder, at the caller's width, with no placeholder and no crop.
     */
    public static ImageCache createImageConfig(FragmentActivity activity, float memRatio, int targetWidth) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "images");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, targetWidth);
        imageCache.setCache(null, cacheConfig);
        imageCache.setCacheEnabled(true);
        return imageCache;
    }

    /**
     * A fixed width of 80, with a circular crop and the no-picture placeholder.
     */
    public static ImageCache createStatusAvatarConfig(FragmentActivity activity) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "status/avatar");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, 80);
        imageCache.setCache(null, cacheConfig);
        imageCache.setLoadingImage(R.drawable.user_no_pic);
        imageCache.setCircle(true);
        imageCache.setCacheEnabled(true);
        return imageCache;
    }

    /**
     * The width matches the popup width from ContactActions, so images fit the popup. It has both
     * a loading and an error image, and the circular crop is turned off explicitly.
     */
    public static ImageCache createStatusImageConfig(FragmentActivity activity) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "status/image");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        int width = ContactActions.getPopupWidth((Context) activity);
        ImageCache imageCache = new ImageCache(activity, width);
        imageCache.setCache(null, cacheConfig);
        imageCache.setLoadingImage(R.drawable.status_loading);
        imageCache.setErrorImage(R.drawable.status_error_image);
        imageCache.setCacheEnabled(true);
        imageCache.setCircle(false);
        return imageCache;
    }

    /**
     * A third of the screen in both directions, e.g. 1080x1920 gives 360x640, with caching turned
     * off.
     */
    public static ImageCache createStatusImageFixedConfig(FragmentActivity activity) {
        ImageCacheConfig cacheConfig = new ImageCacheConfig(activity, "status/image");
        cacheConfig.setMemoryRatio(activity, 0.2f);
        ImageCache imageCache = new ImageCache(activity, MDroidCore.screenWidth / 3, MDroidCore.screenHeight / 3);
        imageCache.setCache(null, cacheConfig);
        imageCache.setCacheEnabled(false);
        return imageCache;
    }

}
