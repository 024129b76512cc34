/*
 * Draws a circular progress ring. A light grey full circle sits under an orange arc that starts at
 * the top and runs clockwise in proportion to progress over max, with centered text on top. Every
 * setter stores its value and calls invalidate, so onDraw paints from the current fields. The text
 * shown is the set text, or the whole percentage when no text has been set.
 */
package com.rd.ydd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环，进度弧，中间文字（设置的文字或百分比）
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;
	private int textColor = 0xFFE85D2A;
	private float textSize = 30;
	private String text;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The stroke is a sixth of the half-size, and the radius is pulled in by half a stroke so
		// the ring stays inside the view; a 120-pixel square gives stroke 10 and radius 55.
		float stroke = Math.min(cx, cy) / 6, r = Math.min(cx, cy) - stroke / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, paint);
		// Widening to long before multiplying keeps progress*100 from overflowing int, and a max
		// of zero or less shows 0%; for example, 37 of 50 gives 74.
		int percent = max > 0 ? (int) ((long) progress * 100 / max) : 0;
		// The arc uses this fixed color regardless of what setTextColor sets.
		paint.setColor(0xFFE85D2A);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// -90 degrees is the top of the circle. The sweep is not clamped, so progress at or above
		// max draws the full circle.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		// 中间文字
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		String s = text != null ? text : percent + "%";
		// ascent is negative, so moving the baseline down by half of descent plus ascent centers
		// the glyphs vertically on cy.
		canvas.drawText(s, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
