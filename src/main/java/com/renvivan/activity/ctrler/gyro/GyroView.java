package com.renvivan.activity.ctrler.gyro;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.o;

/**
 * 動作ログの座標を描画するクラス。
 * <br>ImageViewを継承し、データを元に座標データ画像を作成して画面の張り付ける処理を行う。
 */
public class GyroView extends PhotoView {

	/** 座標画像の幅・高さ */
	private static final int SIDE_SIZE = 1024;
	private Bitmap bitmap;

	// 作成済みのbitmapを利用せず、新規でbitmapを作りたい場合
	private boolean needsBitmap = true;

	/**
	 * コンストラクタ
	 *  @param context Context
	 */
	public GyroView(Context context) {
		super(context);
		init();
	}

	/**
	 * コンストラクタ
	 *  @param context Context
	 *  @param attrs AttributeSet
	 */
	public GyroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * コンストラクタ
	 *  @param context Context
	 *  @param attrs AttributeSet
	 *  @param defStyle スタイル
	 */
	public GyroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	/**
	 * コンストラクタ(APIバージョン21以降用)
	 *  @param context Context
	 *  @param attrs AttributeSet
	 *  @param defStyle スタイル
	 */
	public GyroView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * 初期化
	 */
	private void init() {
	}

	/**
	 * マッピング画像座標の割り当て
	 */
	public boolean prepare(o attacher) {
		// Allocation is tried at most once. The flag is cleared before the attempt, so later calls
		// return true without allocating.
		if (needsBitmap) {
			needsBitmap = false;

			// マッピング画像座標を割り当てる
			try {
				bitmap = Bitmap.createBitmap(SIDE_SIZE, SIDE_SIZE, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				// OutOfMemoryが発生してはいけない！
				recycleBitmap();
				return false;
			}
			setImageBitmap(bitmap);
			attacher.k();
		}

		return true;
	}

	/**
	 * リソースを解放
	 */
	public void recycleBitmap() {
		if (bitmap != null
				&& !bitmap.isRecycled()) {
			// Detach the image before recycling so the view never draws a recycled bitmap.
			setImageResource(0);
			setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

}
