/*
 * Declares a wallpaper service whose engine adds nothing to the default Engine, so it draws
 * nothing of its own.
 */
package us.quabenex.surprise.scare.friends.free.prank;

import android.service.wallpaper.WallpaperService;

public class Qhtbsdrfs extends WallpaperService {
	
	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {
		
		public WallpaperEngine() {
			super();
		}
	}
}
