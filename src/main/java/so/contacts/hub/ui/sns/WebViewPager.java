/*
 * ViewPager that holds the current page's web view, set by its owner. While that web view's scale
 * is above 34 percent, it asks its ancestors not to intercept touches. Its own interception
 * decision still comes from ViewPager.
 */
package so.contacts.hub.ui.sns;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import so.contacts.hub.helper.AppLog;

public class WebViewPager extends ViewPager {

	private WebView currentPageWebView;
    
    public WebViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WebView getCurrentPageWebView() {
    	return currentPageWebView;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	final int W_PIC_SCALE = 34;
    	// The scale is multiplied by 100 to compare as a percentage. At 0.5 it gives 50, which is
    	// above 34, so ancestors are blocked; at 0.3 it gives 30, so they are allowed again. With
    	// no web view set, the result is false.
    	boolean bIntrcepted = (currentPageWebView!=null) && (currentPageWebView.getScale()*100 > W_PIC_SCALE);
    	if( bIntrcepted ) {
    	AppLog.log("WebViewPager", "CustomViewPager - intrcepted: " + bIntrcepted);
    	requestDisallowInterceptTouchEvent(true);} else {
    		if( currentPageWebView!=null)
    		AppLog.log("WebViewPager", "CustomViewPager - not intrcepted: " + currentPageWebView.getScale()*100);
    		requestDisallowInterceptTouchEvent(false);
    	}

    	return super.onInterceptTouchEvent(event);
    }

	public void setCurrentPageWebView(WebView currentPageWebView) {
		this.currentPageWebView = currentPageWebView;
	}
}
