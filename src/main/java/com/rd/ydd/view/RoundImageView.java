/*
 * Draws an ImageView clipped to a circle. The circle is shrunk by outPad pixels, and the freed
 * band gets a translucent white ring.
 */
package com.rd.ydd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片和背景都裁成圆形，outPad 为内缩距离，内缩处画白色外圈
 */
public class RoundImageView extends ImageView {

	public int outPad = 0;
	private Path path = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius follows the shorter side, so a 100x80 view gets radius 40, centered at
		// (50,40).
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, r - outPad, Path.Direction.CW);
		canvas.save();
		// Clipping around super.draw cuts both the background and the image; save and restore keep
		// the clip from applying to the ring drawn next.
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
		if (outPad > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outPad);
			paint.setColor(0x99FFFFFF);
			// A stroke of width outPad centered at r - outPad/2 fills exactly the band from r -
			// outPad to r; with r 40 and outPad 4 it covers 36 to 40.
			canvas.drawCircle(cx, cy, r - outPad / 2f, paint);
		}
	}
}
