/*
 * Rising bubble sprite: start() puts it just below the bottom edge at a random x, FallingObject
 * steps it straight up, and each draw paints the chosen photo over the bubble.
 */
package com.garvitro.bubblelivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bubble that starts below the canvas at a random x and rises.
 */
public class FallingFrom_Bottom extends FallingObject {

	public FallingFrom_Bottom(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		super(bitmap, heightOfCanvas, widthOfCanvas, 0, -1);
	}

	@Override
	protected void start() {
		// nextInt needs a positive bound, so the canvas must be wider than the bitmap; the bound
		// also keeps the whole bubble within the width.
		x = random.nextInt(widthOfCanvas - bitmap.getWidth());
		y = heightOfCanvas;
	}

	@Override
	public void drawLeaf(Canvas canvas, Paint paint) {
		super.drawLeaf(canvas, paint);
		// The photo is drawn after the bubble so that it shows on top of it.
		drawPhoto(canvas, paint);
	}
}
