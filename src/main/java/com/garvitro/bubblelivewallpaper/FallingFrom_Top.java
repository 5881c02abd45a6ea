/*
 * Sinking bubble sprite: start() puts it just above the top edge at a random x, FallingObject
 * steps it straight down, and each draw adds the chosen photo.
 */
package com.garvitro.bubblelivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bubble that starts above the canvas at a random x and sinks.
 */
public class FallingFrom_Top extends FallingObject {

	public FallingFrom_Top(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		super(bitmap, heightOfCanvas, widthOfCanvas, 0, 1);
	}

	@Override
	protected void start() {
		x = random.nextInt(widthOfCanvas - bitmap.getWidth());
		// y + height is then exactly 0, so the bubble counts as on the canvas and is not restarted
		// at once.
		y = -bitmap.getHeight();
	}

	@Override
	public void drawLeaf(Canvas canvas, Paint paint) {
		super.drawLeaf(canvas, paint);
		// The photo is painted after the bubble so that it lies over it.
		drawPhoto(canvas, paint);
	}
}
