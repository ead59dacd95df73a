/*
 * Draws a circle at the view centre that grows and fades, repeating every 2 seconds between start
 * and stop. onDraw turns the time since start into progress, widens the radius from baseRadius by
 * up to radiusRange, lowers alpha, and invalidates itself to keep the animation going. A startTime
 * of 0 means stopped and skips drawing.
 */
package com.renvivan.activity.ctrler.gyro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class GyroWaterView extends View {
	private final Paint paint = new Paint();
	private float strokeWidth;
	private float radiusRange, baseRadius;
	private float width, spacing;
	private long startTime = 0;
	private boolean running = false;

	public GyroWaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs);
	}

	public GyroWaterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context, attrs);
	}

	private float getProgress(){
		long time = (System.currentTimeMillis() - startTime) % 2000;
		return time / 2000.0f;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void start(){
		startTime = System.currentTimeMillis();
		running = true;
		invalidate();
	}
	
	public void stop(){
		startTime = 0;
		running = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(startTime == 0){
			return;
		}
		float progress = getProgress();
		// Alpha falls from 127 at progress 0 to 0 at progress 1; progress 0.5 gives 63.
		int alpha = (int)((1 - progress) * 50 * 255 / 100);
		paint.setAlpha(alpha);
		canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, baseRadius + progress * radiusRange, paint);
		invalidate();
	}

	public void setColor(@ColorInt int color){
		paint.setColor(color);
	}
	
	private void setup(Context context, AttributeSet attrs) {
	}
}
