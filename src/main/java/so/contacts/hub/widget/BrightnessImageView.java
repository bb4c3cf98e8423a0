/*
 * Enlarges small bitmaps before showing them. When both sides are below the image_threshold
 * dimension, the bitmap is scaled by the smaller of threshold/height and threshold/width. This
 * brings the side that needs the least scaling up to the threshold and keeps the aspect ratio.
 * Larger bitmaps are shown unchanged.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import so.contacts.hub.R;

public class BrightnessImageView extends ImageView {

	public BrightnessImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BrightnessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrightnessImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap goes straight to the superclass, before any of the size reads below.
		if (bm == null) {
			super.setImageBitmap(bm);
			return;
		}
		int dimension = getContext().getResources().getDimensionPixelSize(R.dimen.image_threshold);
		int oriWidth = bm.getWidth();
		int oriHeight = bm.getHeight();
	    
		// 缩放的参数
		float toXScalePara = 1.0f;
		float toYScalePara = 1.0f;
		
		float adjustWidth = dimension;
		float adjustHeight = dimension;
		
		// 当width和height都小于dimension时才缩放
		if (oriWidth < dimension && oriHeight < dimension) {
			float ratio_h = adjustHeight / oriHeight; // 高的比例
			float ratio_w = adjustWidth / oriWidth;   // 宽的比例
			double temp = 1;
			// With threshold 200 and a 100x50 bitmap, the ratios are 4 for height and 2 for width,
			// so scaling by 2 gives 200x100.
			if (ratio_h < ratio_w) {
				temp = ratio_h;
			} else {
				temp = ratio_w;  // 取小的比例
			}
		
			toXScalePara *=  temp ;
			toYScalePara *=  temp ;
		
			Matrix matrix = new Matrix();
			matrix.postScale(toXScalePara, toYScalePara);
			try {
				bm = Bitmap.createBitmap(bm, 0, 0, oriWidth , oriHeight, matrix, true); 
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
			}
		}
		super.setImageBitmap(bm);
	}
}
