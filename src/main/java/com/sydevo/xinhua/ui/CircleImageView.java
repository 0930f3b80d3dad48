/*
 * Clips the image drawing to the largest circle that fits the view, centred in it; the circle is
 * recomputed on every draw.
 */
package com.sydevo.xinhua.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只显示在控件内切的圆中
 */
public class CircleImageView extends ImageView {
	private Path pathCircle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path object is reused across draws, so it has to be cleared; without this a new
		// circle would be added on each draw.
		pathCircle.reset();
		// For a 200×100 view the centre is (100, 50) and the radius is min(200, 100)/2 = 50.
		pathCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip has to be set before super.onDraw so that the image is drawn inside it.
		canvas.clipPath(pathCircle);
		super.onDraw(canvas);
	}
}
