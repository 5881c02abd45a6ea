/*
 * Fish sprite moving left: start() places its left edge exactly on the right border, at a random y
 * that keeps it within the height.
 */
package com.garvitro.bubblelivewallpaper;

import android.graphics.Bitmap;

/**
 * A fish that starts right of the canvas at a random y and swims left.
 */
public class FallingFrom_Right extends FallingObject {

	public FallingFrom_Right(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		super(bitmap, heightOfCanvas, widthOfCanvas, -1, 0);
	}

	@Override
	protected void start() {
		// x equals widthOfCanvas, which isOffCanvas does not count as off, since it tests x >
		// widthOfCanvas.
		x = widthOfCanvas;
		y = random.nextInt(heightOfCanvas - bitmap.getHeight());
	}
}
