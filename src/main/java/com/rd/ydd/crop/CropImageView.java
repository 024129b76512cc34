/*
 * Draws a bitmap scaled to fit and centered, darkens everything outside a square frame, and lets
 * the user drag that frame within the image. initFrame lays out imageRect and frame, and runs both
 * when a bitmap is set and when the view is sized, since either can come first; getCropBitmap maps
 * the frame back to bitmap pixels.
 */
package com.rd.ydd.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图：图片缩放居中显示，上面一个可拖动的正方形框
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private RectF imageRect = new RectF();		// 图片显示区域
	private RectF frame = new RectF();			// 裁剪框
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Position of the previous touch event; each move shifts the frame by the difference.
	 */
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		initFrame();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initFrame();
	}

	// 计算图片区域，裁剪框取短边的80%居中
	private void initFrame() {
		// Before layout the size is 0, so nothing is computed; onSizeChanged calls this again once
		// the size is known, which also re-centers the frame.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 2000×1000 bitmap in a 1000×800 view gives scale min(0.5, 0.8) = 0.5,
		// imageRect (0, 150, 1000, 650) and a 400×400 frame at (300, 200, 700, 600).
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float half = Math.min(w, h) * 0.4f;
		frame.set(imageRect.centerX() - half, imageRect.centerY() - half, imageRect.centerX() + half, imageRect.centerY() + half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// 框外变暗
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// The four rectangles cover above, below, left and right of the frame, bounded by the
		// image, so the area outside the image is left as it is.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(frame, paint);
	}

	// 拖动裁剪框，不出图片范围
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The move is clamped between the gaps to the image edges, so the frame can touch but
			// never cross them; with 10 px left to the right edge, a 50 px drag moves it 10.
			float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
			float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
			frame.offset(dx, dy);
			invalidate();
		}
		// Updated for every action, DOWN included, so the first MOVE is measured from the
		// touch-down point; returning true keeps the rest of the gesture coming to this view.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/**
	 * 按裁剪框从原图取出正方形；未布局时取图片中间的正方形
	 */
	public Bitmap getCropBitmap() {
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		// imageRect stays empty until initFrame has run with a known size.
		if (imageRect.isEmpty()) {
			int side = Math.min(bw, bh);
			return Bitmap.createBitmap(bitmap, (bw - side) / 2, (bh - side) / 2, side, side);
		}
		// Continuing the initFrame example: scale 2000 / 1000 = 2, so the frame at (300, 200)
		// gives x 600, y (200 − 150) × 2 = 100, and side min(800, 2000 − 600, 1000 − 100) = 800.
		float scale = bw / imageRect.width();
		int x = Math.max(0, (int) ((frame.left - imageRect.left) * scale));
		int y = Math.max(0, (int) ((frame.top - imageRect.top) * scale));
		// Bounding by the space left after x and y keeps the square inside the bitmap despite
		// rounding, and the floor of 1 keeps createBitmap from getting a zero size.
		int side = Math.max(1, Math.min((int) (frame.width() * scale), Math.min(bw - x, bh - y)));
		return Bitmap.createBitmap(bitmap, x, y, side, side);
	}
}
