/*
 * Holds one Bitmap in a static field that any class can set, read or recycle.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.graphics.Bitmap;

public class BitmapUtil {
	public static Bitmap bm = null;
}
