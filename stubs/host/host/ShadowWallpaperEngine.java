/*
 * Stand-in for the system's side of a live wallpaper, which Robolectric does not play: its engines
 * answer getSurfaceHolder() with the host's BitmapSurfaceHolder.
 */
package host;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	static SurfaceHolder surfaceHolder;

	/**
	 * Every engine gets the same static holder, unlike Android, where each engine has its own.
	 */
	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
}
