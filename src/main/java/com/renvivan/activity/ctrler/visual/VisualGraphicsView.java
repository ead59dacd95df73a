/*
 * Draws virtual walls (line segments and rectangles) over a PhotoView map and lets the user add or
 * remove them, or pick a point, by touch. setData turns packed byte arrays into map-space
 * StraightLine lists, and updateMapTransform supplies the view rectangle and the matrix that
 * onDraw applies, so walls stored in map units follow the image's zoom and pan. The touch listener
 * converts touch positions into map units through viewRect, and finishStroke then acts on the
 * current mode and reports changes to the listeners. updateMapTransform must run before any touch
 * in a non-zero mode, because the conversion reads viewRect.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.renvivan.R;
import com.renvivan.model.WallBean;

import java.util.ArrayList;

public class VisualGraphicsView extends PhotoView {

	/**
	 * Side length of the map in map units; view-to-map conversion divides the view width by this.
	 */
	private final int tileSize = 2048;
	/**
	 * Byte values are flipped against this, so byte 0 maps to 255 and byte 255 maps to 0.
	 */
	private final int maxValue = 255;
	
	private Paint fillPaint = new Paint();
	private Paint linePaint = new Paint();
	private Paint dashPaint = new Paint();
	private Bitmap crossBitmap;
	
	private Matrix mapMatrix = new Matrix();
	private RectF viewRect;
	
	private float[] matrixValues = new float[9];
	private final int lineMode = 2;
	
	/**
	 * Multiplier from byte units to map units; 255 * 8 = 2040 keeps decoded points inside the 2048
	 * tile.
	 */
	private int scale = 8;
	// 0 none, 1 draw line wall, 2 draw rectangle, 3 remove walls, 4 pick a point
	private int mode;
	private int startX, startY, endX, endY;
	private boolean drawing = false;
	private VirtualWallTool.ShapeListener wallListener;
	
	private CompletionListener mapTouchListener;
	private OffsetListener pointListener;
	private ArrayList<StraightLine> lineWalls = new ArrayList<>();
	private ArrayList<StraightLine> rectWalls = new ArrayList<>();
	
	public VisualGraphicsView(Context context) {
		super(context);
		initPaints();
	}

	public VisualGraphicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public VisualGraphicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		canvas.concat(mapMatrix);

		drawPreview(canvas);
		drawWalls(canvas);
		
		canvas.restore();
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Stores a copy of the image's on-screen rectangle for touch conversion. An identity or null
	 * matrix is treated as no transform; Matrix.set(null) resets mapMatrix to identity.
	 */
	public void updateMapTransform(RectF rect, Matrix m) {
		if (viewRect == null) {
			viewRect = new RectF();
		}
		viewRect.set(rect);

		if (m != null && m.isIdentity())
			m = null;

		if ((m == null && !mapMatrix.isIdentity())
				|| (m != null && !mapMatrix.equals(m))) {
			mapMatrix.set(m);
			mapMatrix.getValues(matrixValues);
		}
		
		refresh();
	}
	
	public void setData(WallBean data) {
		byte[] x = data.getWall_line_x();
		byte[] y = data.getWall_line_y();
		
		final byte[] rx = data.getWall_rect_x();
		final byte[] ry = data.getWall_rect_y();
		
		lineWalls.clear();
		rectWalls.clear();
		
		int length = 0;
		// Consecutive entries (0,1), (2,3) and so on form one segment, and an odd trailing entry
		// is ignored. For example, x[0]=5 gives (255-5)*8 = 2000. X and y bytes are passed swapped
		// to setCoordinates, so the x array supplies the segment's y coordinates.
		if (x != null && y != null && x.length == y.length && x.length > 1) {
			length = x.length;
			
			int ix1, ix2, iy1, iy2;
			for (int i = 1; i <= length; i++) {
				if (i % 2 == 0) {
					ix1 = maxValue - (x[i - 2] & 0xff);
					iy1 = (maxValue - (y[i - 2] & 0xff)) * scale;
					ix1 *= scale;
					
					ix2 = (maxValue - (x[i - 1] & 0xff)) * scale;
					iy2 = (maxValue - (y[i - 1] & 0xff)) * scale;
					
					StraightLine wall = new StraightLine();
					wall.setCoordinates(iy1, ix1, iy2, ix2);
					lineWalls.add(wall);
				}
			}
		} 
		
		// Same decoding as the line walls, applied to rectangle walls, where each pair gives
		// opposite corners.
		if (rx != null && ry != null && rx.length == ry.length && rx.length > 1) {
			length = rx.length;
			
			int ix1, ix2, iy1, iy2;
			for (int i = 1; i <= length; i++) {
				if (i % 2 == 0) {
					ix1 = maxValue - (rx[i - 2] & 0xff);
					iy1 = (maxValue - (ry[i - 2] & 0xff)) * scale;
					ix1 *= scale;
					
					ix2 = (maxValue - (rx[i - 1] & 0xff)) * scale;
					iy2 = (maxValue - (ry[i - 1] & 0xff)) * scale;
					
					StraightLine wall = new StraightLine();
					wall.setCoordinates(iy1, ix1, iy2, ix2);
					rectWalls.add(wall);
				}
			}
		}
		
		refresh();
	}
	
	public void setOnMapTouchListener(CompletionListener l) {
		mapTouchListener = l;
	}
	
	public void setOnPointListener(OffsetListener l) {
		pointListener = l;
	}
	
	public void setOperatingM(int mode) {
		this.mode = mode;
		refresh();
	}
	
	public void setWallListener(VirtualWallTool.ShapeListener l) {
		wallListener = l;
	}

	// Converts the touch start point from view coordinates to map coordinates.
	private void scaleStartToMap() {
		// View pixels per map unit. For example, a view rectangle 1024 wide gives 0.5, so a touch
		// 100 px right of its left edge maps to x=200.
		float viewMaxDestScale = viewRect.width() / tileSize;
		startX = (int) Math.rint((startX - viewRect.left) / viewMaxDestScale);
		startY = (int) Math.rint((startY - viewRect.top) / viewMaxDestScale);
	}

	// Converts the touch end point from view coordinates to map coordinates.
	private void scaleEndToMap() {
		float viewMaxDestScale = viewRect.width() / tileSize;
		endX = (int) Math.rint((endX - viewRect.left) / viewMaxDestScale);
		endY = (int) Math.rint((endY - viewRect.top) / viewMaxDestScale);
	}
	
	private void initPaints() {
		setOnTouchListener(touchListener);
		
		fillPaint.setColor(0xffff0000);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		// This colour has zero alpha, so the setAlpha(255) below is what makes the stroke visible.
		linePaint.setColor(0x00eeca6a);
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setAlpha(255);
		
		dashPaint.setColor(0x00eeca6a);
		dashPaint.setStrokeWidth(2);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setAlpha(255);
		dashPaint.setPathEffect(new DashPathEffect(new float[] {10, 5}, 0));

		// The cross icon is scaled to half size. Its width also serves as the hit radius for
		// removing rectangles.
		Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.img_cross);
		Matrix matrixScale = new Matrix();
		matrixScale.postScale(0.5f, 0.5f);
		crossBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(),
				bitmapSrc.getHeight(), matrixScale, true);
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, dashPaint);
	}
	
	private OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false lets the view's own touch handling, PhotoView pan and zoom, take the
			// gesture instead of wall editing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mapTouchListener != null)
					mapTouchListener.onComplete();
				
				if (mode == 0) {
					return false;
				}
				
				// Cleared on every press, so a tap without movement never creates a line or
				// rectangle.
				drawing = false;
				startX = (int) Math.rint(event.getX());
				startY = (int) Math.rint(event.getY());
				
				scaleStartToMap();
				
				// In remove mode, editing continues only when the press is near a rectangle's
				// cross icon or on a line wall. Otherwise the gesture goes to pan and zoom.
				if (mode == 3 && !GeometryUtils.isNearAnyRectCorner(startX, startY, rectWalls, crossBitmap.getWidth())) {
					if (!GeometryUtils.isPointOnAnyLine(startX, startY, lineWalls)) {
						return false;
					}
				}
				
				break;
			case MotionEvent.ACTION_UP:
				finishStroke();
				drawing = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The end point follows the finger and is converted to map units before the
				// preview redraws.
				endX = (int) Math.rint(event.getX());
				endY = (int) Math.rint(event.getY());
				drawing = true;
				
				scaleEndToMap();
				invalidate();
				break;
			}
			
			return true;
		}
	};
	
	/**
	 * Applies the finished gesture for the current mode, using the map-space start and end points
	 * recorded by the touch listener.
	 */
	private void finishStroke() {
		StraightLine line;
		switch (mode) {
		case 1:
			if (!drawing) {
				return;
			}
			
			line = new StraightLine();
			line.setCoordinates(startX, startY, endX, endY);
			lineWalls.add(line);
			
			if (wallListener != null) {
				wallListener.onShapeAdded(0, line, lineWalls);
			}
			
			break;
		// Picking a point reports only the press position; any movement is ignored.
		case 4:
			if (pointListener != null) {
				pointListener.onOffsetChanged(startX, startY);
			}
			break;
		case 3:
			// A rectangle near the press is removed first; a line is tried only if no rectangle
			// was hit.
			if (removeRectAt(startX, startY)) {
				refresh();
			} else if (removeLineAt(startX, startY)) {
				refresh();
			}
			
			break;
		case 2:
			if (!drawing) {
				return;
			}
			
			// Normalize so that the start point is the top-left corner
			if (startX > endX && startY > endY) {
				int temp = startX;
				startX = endX;
				endX = temp;
				
				temp = startY;
				startY = endY;
				endY = temp;
			} else if (startX < endX && startY > endY) {
				int temp = startY;
				startY = endY;
				endY = temp;
			} else if (startX > endX && startY < endY) {
				int temp = startX;
				startX = endX;
				endX = temp;
			}
			
			line = new StraightLine();
			line.setCoordinates(startX, startY, endX, endY);

			// Only one rectangle is kept: a new one replaces any existing one.
			rectWalls.clear();
			rectWalls.add(line);
			refresh();
			
			if (wallListener != null) {
				wallListener.onShapeAdded(1, line, rectWalls);
			}
			
			break;
		default:
			break;
		}
	}
	
	private void refresh() {
		invalidate();
	}
	
	/**
	 * Searches from the newest line back and removes the first one whose segment, 14 map units
	 * thick, contains the point. The result tells whether a line was removed.
	 */
	private boolean removeLineAt(float x, float y) {
		if (lineWalls == null || lineWalls.size() < 1) return false;
		
		int j = lineWalls.size() - 1;
		StraightLine line;
		boolean flag = false;
		for (; j >= 0; j--) {
			line = lineWalls.get(j);
			flag = GeometryUtils.isInsideThickSegment(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), 14, x, y);
			if (flag) {
				try {
					lineWalls.remove(lineWalls.get(j));
					if (wallListener != null) {
						wallListener.onShapeRemoved(0, line, lineWalls);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * A rectangle is hit when the point lies within one icon width of its top-right corner, where
	 * the cross is drawn. For example, corner (500,200) and touch (505,212) give sqrt(25+144) =
	 * 13.
	 */
	private boolean removeRectAt(float x, float y) {
		if (rectWalls == null || rectWalls.size() < 1) return false;
		
		int j = rectWalls.size() - 1;
		StraightLine rectWall;
		Rect rect;
		float distance = 0;
		int r = crossBitmap.getWidth();
		for (; j >= 0; j--) {
			rect = GeometryUtils.toBoundingRect(rectWalls.get(j));
			// Distance to the cross icon drawn at the top-right corner
			distance = (float) Math.sqrt(Math.pow(Math.abs(rect.right - x), 2)
					+ Math.pow(Math.abs(rect.top - y), 2));
			
			rectWall = rectWalls.get(j);
			if (distance < r) {
				try {
					rectWalls.remove(rectWalls.get(j));
					if (wallListener != null) {
						wallListener.onShapeRemoved(1, rectWall, rectWalls);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Shows the shape being dragged in modes 1 and 2, in map units under the transform onDraw
	 * applied.
	 */
	private void drawPreview(Canvas canvas) {
		if (!drawing) return;
		
		switch (mode) {
		case 1:
			canvas.drawLine(startX, startY, endX, endY, linePaint);
			break;
        case 4:
            break;
        case 3:
            break;
        case 2:
            Path p = new Path();

            p.moveTo(startX, startY);
            p.lineTo(endX, startY);
            p.lineTo(endX, endY);
            p.lineTo(startX, endY);
            p.close();

            canvas.drawPath(p, linePaint);
            
            break;
		}
	}
	
	/**
	 * In remove mode, walls are dashed and each rectangle gets a cross centred on its top-right
	 * corner, which matches the hit test in removeRectAt.
	 */
	private void drawWalls(Canvas canvas) {
		for (StraightLine line : lineWalls) {
			canvas.drawLine(
					line.getStartX(),
					line.getStartY(),
					line.getEndX(),
					line.getEndY(),
					mode == 3 ? dashPaint : linePaint);
		}
		
		Rect rect;
		for (StraightLine wall : rectWalls) {
			rect = GeometryUtils.toBoundingRect(wall);
			if (rect == null) {
				continue;
			}
			
			if (mode == 3) {
				canvas.drawRect(rect, dashPaint);
				canvas.drawBitmap(crossBitmap, rect.right - crossBitmap.getWidth() / 2,
						rect.top - crossBitmap.getHeight() /2, fillPaint);
			} else {
				canvas.drawRect(rect, linePaint);
			}
		}
	}
	
	/**
	 * True while the count is below the limit; for example, 5 walls with a limit of 5 gives false.
	 */
	public boolean canAddLine(int maxCount) {
		return lineWalls.size() < maxCount;
	}
	
	public boolean canAddRect(int maxCount) {
		return rectWalls.size() < maxCount;
	}
	
}
