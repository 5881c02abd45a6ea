/*
 * Stand-in for the system that binds a live wallpaper, which Robolectric does not play: it starts
 * the service, creates its engine on a BitmapSurfaceHolder and lets the main looper run its frames.
 * Runs with @Config(shadows = ShadowWallpaperEngine.class).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.robolectric.Robolectric;

public class WallpaperHost {
	public final BitmapSurfaceHolder surface;
	public final WallpaperService.Engine engine;

	public WallpaperHost(Class<? extends WallpaperService> service, int width, int height) {
		surface = new BitmapSurfaceHolder(width, height);
		ShadowWallpaperEngine.surfaceHolder = surface;
		engine = Robolectric.setupService(service).onCreateEngine();
		engine.onCreate(surface);
		// Never follows with onSurfaceChanged or onVisibilityChanged, which the system sends after
		// onSurfaceCreated.
		engine.onSurfaceCreated(surface);
	}

	/** Runs the main looper until the engine has posted n more frames. */
	public void drawFrames(int n) {
		int target = surface.frames + n;
		for (int tasks = 0; surface.frames < target && tasks < 100 * n; tasks++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	public void touchDown(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
