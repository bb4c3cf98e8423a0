/*
 * Chooses the image URLs to show for a Status from its sns_id and feed_type. The URLs are either
 * the thumbnails, thumbnails rewritten to bmiddle form, or one URL built from bmiddle_pic by
 * swapping head for large. showPics hands the status to a WeiboImageView to lay out.
 */
package so.contacts.hub.helper;

import android.text.TextUtils;
import android.view.View;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.Status.PicURL;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import so.contacts.hub.widget.WeiboImageView;

public class PicUrls {
	public static ArrayList<String> getDisplayPics(Status status) {
		ArrayList<String> display_pic_urls = null;
		// A status with no pictures gives null rather than an empty list.
		if ((status.pic_urls != null) && (status.pic_urls.size() > 0)) {
			List<String> thumbnailList = new ArrayList<String>();
			for (PicURL pic : status.pic_urls) {
				thumbnailList.add(pic.thumbnail_pic);
			}

			switch (status.sns_id) {
			case 1:
				display_pic_urls = toMiddleUrls(thumbnailList);
				break;
			case 3:
				// Feed types 20 and 21 keep the thumbnails. Other sns_id 3 statuses show one URL
				// built from bmiddle_pic, not from pic_urls.
				if (status.sns_id == 3 && (status.feed_type == 20 || status.feed_type == 21)) {
					// 小图片和大图片都使用小图片
					display_pic_urls = thumbnailsOf(status.pic_urls);
				} else {
					display_pic_urls = headToLarge(status.bmiddle_pic);// 使用最大图片

				}

				break;
			default:
				display_pic_urls = new ArrayList<String>(thumbnailList.size());
				display_pic_urls.addAll(thumbnailList);// 使用缩略图
				break;
			}
		}
		return display_pic_urls;
	}

	public static ArrayList<String> headToLarge(String HeadPicUrl) {
		ArrayList<String> largePics = new ArrayList<String>();
		// A null or empty input gives an empty list. replaceFirst treats head as a regex and swaps
		// only its first match.
		if (!TextUtils.isEmpty(HeadPicUrl)) {
			String url = HeadPicUrl.replaceFirst("head", "large");
			largePics.add(url);
		}
		return largePics;
	}

	/**
	 * 缩略图 转 中型大
	 */
	public static String thumbnailToMiddle(String url) {
		// Only the first thumbnail in the URL is swapped, so .../thumbnail/a.jpg gives
		// .../bmiddle/a.jpg. A URL without it comes back unchanged.
		return url.replaceFirst("thumbnail", "bmiddle");
	}

	/**
	 * 缩略图 转 中型大
	 */
	public static ArrayList<String> toMiddleUrls(List<String> thumbnailPics) {
		// Null or empty input gives null. Empty entries are dropped, so the result can be shorter
		// than the input.
		if (thumbnailPics == null || thumbnailPics.isEmpty()) {
			return null;
		}
		List<String> url_middleList = new LinkedList<String>();
		for (String pic : thumbnailPics) { // 小图来自thumbnail_pic,放大图来自bmiddle_pic
			if (!TextUtils.isEmpty(pic)) {
				String middleUrl = thumbnailToMiddle(pic);
				url_middleList.add(middleUrl);
			}

		}
		ArrayList<String> display_pic_urls = new ArrayList<String>(url_middleList.size());
		display_pic_urls.addAll(url_middleList);
		return display_pic_urls;
	}

	public static void showPics(Status status, WeiboImageView image_layout, ImageCache imageCache) {
		image_layout.setVisibility(View.VISIBLE);
		image_layout.inflate(imageCache, status);
	}

	/**
	 * 获取缩略图
	 * 
	 * @param pic_urls
	 * @return
	 */
	private static ArrayList<String> thumbnailsOf(List<PicURL> pic_urls) {
		// Unlike toMiddleUrls, entries are copied as they are, including empty or null ones.
		ArrayList<String> thumbnails = new ArrayList<String>(pic_urls.size());
		for (PicURL picURL : pic_urls) {
			thumbnails.add(picURL.thumbnail_pic);
		}
		return thumbnails;
	}
}
