/*
 * A contract for loading a Bitmap from a URL; implementations may throw any exception.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.graphics.Bitmap;

public interface BitmapComponet {
	public Bitmap getBitmap(String url) throws Exception;
}
