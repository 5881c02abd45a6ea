/*
 * Shared movement for every sprite. The constructor fixes a step from a direction and a random
 * speed, then calls the subclass's start() to place the sprite. handleFalling moves the sprite
 * along that step, and handleTouched moves it away from a touch point; both call start() again
 * once it is wholly off the canvas. The touched flag is set from outside and is cleared only when
 * a fleeing sprite leaves. drawLeaf paints the sprite at (x, y), and subclasses may add drawPhoto.
 */
package com.garvitro.bubblelivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A sprite of the live wallpaper that crosses the canvas from one side to the other. The
 * FallingFrom_ classes differ in that side: each starts just outside its own side, at a random
 * place along it.
 */
public abstract class FallingObject {
	/**
	 * One generator shared by all sprites, for their speeds and start positions.
	 */
	protected static final Random random = new Random();
	/** Pixels per frame of a sprite that flees a touch. */
	private static final float TOUCHED_SPEED = 12;

	protected Bitmap bitmap;
	protected int heightOfCanvas;
	protected int widthOfCanvas;
	protected float x, y;
	private float stepX, stepY;
	private boolean touched;
	private final RectF photoRect = new RectF();

	/**
	 * directionX and directionY are -1, 0 or 1: the way across the canvas. Each sprite takes 2 to
	 * 5 pixels a frame.
	 */
	protected FallingObject(Bitmap bitmap, int heightOfCanvas, int widthOfCanvas, int directionX, int directionY) {
		this.bitmap = bitmap;
		this.heightOfCanvas = heightOfCanvas;
		this.widthOfCanvas = widthOfCanvas;
		// nextInt(4) gives 0 to 3. For example, 1 gives speed 3, and direction (-1, 0) then gives
		// the step (-3, 0).
		float speed = 2 + random.nextInt(4);
		stepX = directionX * speed;
		stepY = directionY * speed;
		// start() runs while this constructor is still going, so it may rely only on the fields
		// set above.
		start();
	}

	/** Places the sprite just outside its side of the canvas, at a new random place. */
	protected abstract void start();

	/** One step across; a sprite that has left the canvas starts again from its side. */
	public void handleFalling() {
		x += stepX;
		y += stepY;
		// A restart moves only the position; stepX and stepY are kept, so a sprite keeps its speed
		// for life.
		if (isOffCanvas()) {
			start();
		}
	}

	/**
	 * One step away from the touch, along the line from the touch point through the sprite's
	 * centre. Once off the canvas it starts again from its side, untouched.
	 */
	public void handleTouched(float touchX, float touchY) {
		float dx = x + bitmap.getWidth() / 2f - touchX;
		float dy = y + bitmap.getHeight() / 2f - touchY;
		// Example: a 48 px bitmap at x = 100 has its centre at 124. With the centre at (124, 224)
		// and a touch at (154, 224), dx = -30, dy = 0 and distance = 30, so x moves by 12 * -30 /
		// 30 = -12.
		float distance = (float) Math.hypot(dx, dy);
		x += TOUCHED_SPEED * dx / distance;
		y += TOUCHED_SPEED * dy / distance;
		if (isOffCanvas()) {
			// This is the only place the flag is cleared, so a fleeing sprite stays touched until
			// it is wholly off the canvas.
			touched = false;
			start();
		}
	}

	private boolean isOffCanvas() {
		// A sprite is off only when none of its pixels is over the canvas. A sprite resting
		// exactly on an edge, where every start() places it, still counts as on.
		return x + bitmap.getWidth() < 0 || x > widthOfCanvas || y + bitmap.getHeight() < 0 || y > heightOfCanvas;
	}

	public void drawLeaf(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	/** Draws the chosen photo scaled into the middle of the sprite. */
	protected void drawPhoto(Canvas canvas, Paint paint) {
		float insetX = bitmap.getWidth() / 4f;
		float insetY = bitmap.getHeight() / 4f;
		// Quarter insets on each side leave the middle half. For example, a 48x48 bubble at (0, 0)
		// gets the rect (12, 12) to (36, 36).
		photoRect.set(x + insetX, y + insetY, x + bitmap.getWidth() - insetX, y + bitmap.getHeight() - insetY);
		// A null source rect scales the whole of MyWallpaperService.image_original into photoRect;
		// photoRect is reused on every call rather than made anew.
		canvas.drawBitmap(MyWallpaperService.image_original, null, photoRect, paint);
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
