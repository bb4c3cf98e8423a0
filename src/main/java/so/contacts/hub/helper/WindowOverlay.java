/*
 * Adds a full-screen view, inflated from a layout resource, directly to the WindowManager and
 * removes it on tap. showOverlayOnce shows it only when GuidePrefs reports the flag as shown, then
 * clears that flag. showOverlayIfNeeded advances GuidePrefs on every call and shows the overlay
 * once GuidePrefs reports completion.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import so.contacts.hub.prefs.GuidePrefs;

public class WindowOverlay {
	
	public static void showOverlay(Context context, int resId){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		View view = LayoutInflater.from(context).inflate(resId, null);
		LayoutParams p = new LayoutParams();

		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.MATCH_PARENT;
		
		p.alpha = 50;
		wm.addView(view, p);
		
		// The tap listener holds the same WindowManager and view that were added, so the tap
		// removes exactly this overlay.
		view.setOnClickListener(new RemoveOverlayClickListener(wm, view));
	}
	
	public static void showOverlayOnce(Context context, String flag, int resId) {
		GuidePrefs guidePrefs = GuidePrefs.getInstance(context);
		if (guidePrefs.isShown(flag)) {
			WindowOverlay.showOverlay(context, resId);
			guidePrefs.clearFlag(flag);
		}
	}

	public static void showOverlayIfNeeded(Context context, String userCenterFragment, int guide_userinfo_overlay) {
		GuidePrefs guidePrefs = GuidePrefs.getInstance(context);
		guidePrefs.advance();
		if (guidePrefs.isCompleted()) {
			WindowOverlay.showOverlay(context, guide_userinfo_overlay);
		}
	}
	
}
