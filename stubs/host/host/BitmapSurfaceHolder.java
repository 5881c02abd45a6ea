/*
 * Stand-in for the system's wallpaper surface, which Robolectric does not play: a SurfaceHolder
 * whose canvas draws into a Bitmap. Each lockCanvas() gives a new frame; unlockCanvasAndPost()
 * posts it as the last frame.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class BitmapSurfaceHolder implements SurfaceHolder {
	private final int width, height;
	private Bitmap drawing;
	public Bitmap lastFrame;
	public int frames;

	public BitmapSurfaceHolder(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Canvas lockCanvas() {
		drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return new Canvas(drawing);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = drawing;
		frames++;
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, width, height);
	}

	@Override
	public Surface getSurface() {
		// Gives null in this stub, unlike Android, whose holder returns its Surface.
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	/**
	 * Keeps no callback, so surfaceCreated and surfaceChanged reach no one, unlike Android.
	 */
	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
