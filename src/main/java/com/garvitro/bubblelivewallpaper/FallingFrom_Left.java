/*
 * Fish sprite moving right: start() places its right edge exactly on x = 0 at a random y, and
 * FallingObject does the stepping and the restarts.
 */
package com.garvitro.bubblelivewallpaper;

import android.graphics.Bitmap;

/**
 * A fish that starts left of the canvas at a random y and swims right.
 */
public class FallingFrom_Left extends FallingObject {

	public FallingFrom_Left(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas) {
		super(bitmap, heightOfCanvas, widthOfCanvas, 1, 0);
	}

	@Override
	protected void start() {
		// x + width is then exactly 0, not below it, so isOffCanvas does not restart the fish at
		// once.
		x = -bitmap.getWidth();
		y = random.nextInt(heightOfCanvas - bitmap.getHeight());
	}
}
