/*
 * Turns touches on a directional pad image into robot movement commands. onTouch maps the touch
 * point onto a mask bitmap through findRegion and matches that pixel's colour against
 * regionColors. The matching index picks both the pressed image and the direction code, and index
 * 0 means no direction. isAwsRobot decides whether codes go to the OnAwsCtrlListener or the
 * OnCtrlListener, so the listener for the current mode must be set before touches are handled. For
 * AWS robots, a release soon after a press sends its stop later through a Handler instead of at
 * once.
 */
package com.renvivan.activity.ctrler.gyro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvivan.R;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;

/**
 * メイン画面に配置する方向制御ボタンのクラス。
 * <br>画像上でどの座標にタッチしたかで、前進、後退、左折、右折の判定を行う。
 * 
 */
public class GyroCtrlView extends ImageView implements View.OnTouchListener {
	/** リスナー */
	private OnCtrlListener ctrlListener;

	/** リスナー */
	private OnAwsCtrlListener awsListener;

	/** 背景をタッチ時の判定に使用する為のマスク画像 */
	private Bitmap maskBitmap;

	/** 色による座標位置の判定の為、マスクBitmapのタッチ判定あり領域の色を保持 */
	private int[] regionColors = {
			0x00000000,	// 判定なし
			0xff000000,	// 前進
			0xff181818,	// 後退
			0xff303030,	// 左折
			0xff2E2E2E	// 右折
	};

	/** 方向に対する制御コード（非AWSロボット用） */
	private RobotCommandCode[] ctrlDirections = {
			null,							// 無効領域（タッチ判定なし）
			RobotCommandCode.ROBOT_CTRL_FRONT,	// 前進
			RobotCommandCode.ROBOT_CTRL_BACK,	// 後退
			RobotCommandCode.ROBOT_CTRL_LEFT,	// 左折
			RobotCommandCode.ROBOT_CTRL_RIGHT		// 右折
	};

	/** 方向に対するAWS送信用制御コード */
	private RobotStatusCode[] awsDirections = {
			null,								// 無効領域（タッチ判定なし）
			RobotStatusCode.ROBOT_CTRL_FRONT,	// 前進
			RobotStatusCode.ROBOT_CTRL_BACK,	// 後退
			RobotStatusCode.ROBOT_CTRL_LEFT,	// 左折
			RobotStatusCode.ROBOT_CTRL_RIGHT	// 右折
	};

	/** 停止時の制御コード */
	private RobotCommandCode stopCtrl = RobotCommandCode.ROBOT_CTRL_STOP;

	/** 停止時の制御コード（AWS） */
	private RobotStatusCode awsStopDirection = RobotStatusCode.ROBOT_CTRL_STOP;

	/** ボタンが有効状態か */
	private boolean enabled = true;

	/** 通常画像 */
	private int defaultImage = R.drawable.img_sw_ctrl2;

	/** 押下時画像 */
	private int[] pressedImages = {
			R.drawable.img_sw_ctrl2_up,		// 前進
			R.drawable.img_sw_ctrl2_down,	// 後退
			R.drawable.img_sw_ctrl2_left,	// 左折
			R.drawable.img_sw_ctrl2_right};	// 右折

	/** 通常画像（４方向ボタン） */
	private int ctrl4DefaultImage = R.drawable.img_sw_ctrl4;

	/** 押下時画像（４方向ボタン） */
	private int[] ctrl4PressedImages = {
			R.drawable.img_sw_ctrl4_up,		// 前進
			R.drawable.img_sw_ctrl4_down,	// 後退
			R.drawable.img_sw_ctrl4_left,	// 左折
			R.drawable.img_sw_ctrl4_right};	// 右折
	
	/** 通常画像（５方向ボタン） */
	private int ctrl5DefaultImage = R.drawable.img_sw_ctrl5;

	/** 押下時画像（５方向ボタン） */
	private int[] ctrl5PressedImages = {
			R.drawable.img_sw_ctrl5_up,		// 前進
			R.drawable.img_sw_ctrl5_down,	// 後退
			R.drawable.img_sw_ctrl5_left,	// 左折
			R.drawable.img_sw_ctrl5_right};	// 右折

	/**
	 * 非AWSロボットの制御コールバックリスナー
	 *
	 */
	public interface OnCtrlListener {
		
		/**
		 * ロボットの動作制御を行う
		 * @param directionCode ロボット制御コード
		 */
		void onCtrl(RobotCommandCode directionCode);
	}

	/**
	 * AWS Botロボットの制御コールバックリスナー
	 *
	 */
	public interface OnAwsCtrlListener {
		
		/**
		 * ロボットの動作制御を行う
		 * 
		 * @param directionState ロボット状態変更値
		 */
		void onAwsCtrl(RobotStatusCode directionState);
	}

	/** AWS Botロボットに接続中か */
	private boolean isAwsRobot = false;

	/**
	 * AWS Botロボットに接続中かを設定する
	 * 
	 * @param isAwsRobot AWS Botロボットに接続中か
	 */
	public void setIsAwsRobot(boolean isAwsRobot) {
		// Read on every touch event, so it selects both the listener and the code table
		// (awsDirections or ctrlDirections) used from the next event on.
		this.isAwsRobot = isAwsRobot;
	}
	
	/**
	 * AWS Botロボットの方向制御コールバックリスナーを設定する
	 * 
	 * @param listener リスナー
	 */
	public void setOnAwsCtrlListener(OnAwsCtrlListener listener) {
		awsListener = listener;
	}

	/**
	 * 非AWSロボットの方向制御コールバックリスナーを設定する
	 * 
	 * @param listener リスナー
	 */
	public void setOnCtrlListener(OnCtrlListener listener) {
		ctrlListener = listener;
	}

	/**
	 * 停止時の制御コードを設定する
	 * @param stopCtrl 制御コード
	 */
	public void setStopCtrl(RobotCommandCode stopCtrl) {
		// Replaces the stop code sent to the non-AWS listener on release, slide-out and cancel;
		// the AWS path always sends awsStopDirection instead.
		this.stopCtrl = stopCtrl;
	}
	
	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the view,
	 * so delayedStopRunnable runs on that thread after its delay.
	 */
	Handler handler = new Handler();
	Runnable delayedStopRunnable = new Runnable() {
		@Override
		public void run() {
			// The listener can be set to null between posting this runnable and running it, so it
			// is checked again here.
			if (awsListener == null) return;
			awsListener.onAwsCtrl(awsStopDirection);
		}
	};

	/** 最後にボタンを押した時刻（Runnableで送信する用） */
	private long lastDownTime;

	/**
	 * タッチイベント時の処理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a listener for the current mode the event is not consumed, and the press changes
		// neither the image nor pressedRegion.
		if (isAwsRobot && awsListener == null) return false;
		if (!isAwsRobot && ctrlListener == null) return false;

		// イベントのタッチ位置より領域判定
		int size = v.getWidth();
		// The view's width and height map the touch into mask coordinates; findRegion clamps
		// points outside the view to the mask edge.
		int currentRegion = findRegion(event.getX(), event.getY(), size, v.getHeight());

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ボタン押下時
			pressedRegion = currentRegion;
			// Region 0 ignores the press. pressedImages has no entry for region 0, hence the -1
			// offset: region 3 shows pressedImages[2] but sends the code at index 3 of the
			// direction tables.
			if (pressedRegion != 0) {
				// 範囲内なら画像変更
				setImageResource(pressedImages[pressedRegion - 1]);
				if (isAwsRobot) {
					// The press time lets ACTION_UP tell a short tap from a hold.
					lastDownTime = System.currentTimeMillis();
					// 遅延停止送信の取り消し
					handler.removeCallbacks(delayedStopRunnable);
					// 制御コード送信
					awsListener.onAwsCtrl(awsDirections[pressedRegion]);
				} else {
					// 制御コード送信
					ctrlListener.onCtrl(ctrlDirections[pressedRegion]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// ボタンリリース時の処理
			if (pressedRegion != 0) {
				// 押下中なら画像変更
				setImageResource(defaultImage);
				if (isAwsRobot) {
					// A hold longer than 500 ms stops at once. A tap released after, say, 200 ms
					// posts the stop 500 ms after release, so the robot still moves briefly; a new
					// press within that wait cancels the post through removeCallbacks.
					if ((System.currentTimeMillis()-lastDownTime) > 500) {
						awsListener.onAwsCtrl(awsStopDirection);
					}else{
						handler.postDelayed(delayedStopRunnable, 500);
					}
				} else {
					ctrlListener.onCtrl(stopCtrl);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding inside the pressed region keeps the pressed image. Sliding into any other
			// region, even another direction, stops the robot and clears pressedRegion, so a new
			// direction needs a new press rather than a slide.
			if (pressedRegion != 0 && pressedRegion == currentRegion) {
				// スライド中も範囲内なら押下中の画像に変更
				setImageResource(pressedImages[pressedRegion - 1]);
			} else if (pressedRegion != 0 && pressedRegion != currentRegion) {
				// 範囲外となった場合には停止コード送信
				pressedRegion = 0;
				setImageResource(defaultImage);
				// 制御コード送信
				if (isAwsRobot) {
					awsListener.onAwsCtrl(awsStopDirection);
				} else {
					ctrlListener.onCtrl(stopCtrl);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel restores the image and sends a stop code if a direction is held.
			if (pressedRegion != 0) {
				if (isAwsRobot) {
					awsListener.onAwsCtrl(awsStopDirection);
				} else {
					ctrlListener.onCtrl(stopCtrl);
				}
			}
			// Reset whatever the state, so the next gesture starts with no held direction.
			pressedRegion = 0;
			setImageResource(defaultImage);
			break;
		}

		// Every event handled while a listener exists is consumed, which keeps the rest of the
		// gesture on this view.
		return true;
	}

	/** 現在選択した領域番号 */
	private int pressedRegion = 0;

	private RobotStatusCode awsDirection = null;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public GyroCtrlView(Context context) {
		super(context);
		init();
	}

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public GyroCtrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 属性データを取得
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GyroCtrlView);
		// Attribute index 0 picks the image set: 1 is the four-direction set, 2 the five-direction
		// set, and 0 or any other value keeps the defaults. The mask and regionColors stay the
		// same for every style.
		int style = typedArray.getInteger(0, 0);
		switch (style) {
		case 0:
			break;
		case 1:
			// ４方向ボタン
			defaultImage = ctrl4DefaultImage;
			pressedImages = ctrl4PressedImages;
			break;
		case 2:
			// ５方向ボタン
			defaultImage = ctrl5DefaultImage;
			pressedImages = ctrl5PressedImages;
			break;
		}
		typedArray.recycle();

		// init runs after the style switch, so setImageResource shows the default image that was
		// chosen.
		init();
	}

	/**
	 * 初期化
	 */
	private void init() {
		// The mask is used only for hit testing through getPixel and is never set as the displayed
		// image.
		maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_sw_ctrl2_get);
		setImageResource(defaultImage);
		setOnTouchListener(this);
	}

	/**
	 * タッチ座標より領域の判定を行う
	 *
	 * @param x x座標
	 * @param y y座標
	 * @param sizeW 表示サイズ（横）
	 * @param sizeH 表示サイズ（縦）
	 *
	 * @return 領域番号：0「領域外」, 1「前進」, 2「後退」, 3「左折」, 4「右折」
	 */
	private int findRegion(float x, float y, int sizeW, int sizeH) {
		// Bitmapと表示画像の比率により画像上の座標位置を取得
		int px = (int) (x / sizeW * maskBitmap.getWidth());
		// Scaling by mask size over view size lets the two sizes differ: x=150 in a 300 px wide
		// view with a 600 px wide mask gives px=300.
		int py = (int) (y / sizeH * maskBitmap.getHeight());
		// 配列の上限下限チェック
		px = Math.max(0, Math.min(px, maskBitmap.getWidth() - 1));
		// Clamping keeps getPixel in range when a MOVE drifts outside the view: x=-20 gives px=0,
		// and x equal to the width gives the last column.
		py = Math.max(0, Math.min(py, maskBitmap.getHeight() - 1));
		// 色の取得
		int color = maskBitmap.getPixel(px, py);
		// 領域判定
		for (int i = 0; i < regionColors.length; i++) {
			// Only an exact ARGB match counts; a pixel of any other colour, such as a blended edge
			// pixel, falls through to region 0.
			if (regionColors[i] == color) {
				return i;
			}
		}
		return 0;
	}

}
