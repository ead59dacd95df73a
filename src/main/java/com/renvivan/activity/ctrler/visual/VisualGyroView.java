/*
 * Holds a PhotoView whose 2048×2048 ARGB_8888 bitmap, about 16 MiB, is allocated at most once on
 * demand and can be released.
 */
package com.renvivan.activity.ctrler.visual;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class VisualGyroView extends PhotoView {
	private boolean pendingBitmap;
	private Bitmap bitmap;
	
	public VisualGyroView(Context context) {
		super(context);
		pendingBitmap = true;
		initView();
	}
	
	public VisualGyroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingBitmap = true;
		initView();
	}

	public VisualGyroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pendingBitmap = true;
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VisualGyroView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		pendingBitmap = true;
		initView();
	}

	private void initView() {
		
	}

	/**
	 * The flag is cleared before allocating, so a failed allocation is not retried; later calls,
	 * including after releaseBitmap, return true without allocating.
	 */
	public boolean loadBitmap(com.github.chrisbanes.photoview.o attacher) {
		if (pendingBitmap) {
			pendingBitmap = false;
			try {
				bitmap = Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				releaseBitmap();
				return false;
			}
			
			setImageBitmap(bitmap);
			attacher.k();
		}
		
		return true;
	}

	/**
	 * Detaches the bitmap from the view before recycling it, so the view is not left drawing a
	 * recycled bitmap.
	 */
	public void releaseBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			setImageResource(0);
			setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
