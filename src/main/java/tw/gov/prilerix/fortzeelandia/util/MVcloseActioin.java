/*
 * Callback with one method that receives a View. MjpegView keeps one, set through
 * setOnMvCloseListner.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.view.View;

public interface MVcloseActioin {

	public void closeMv(View v);
}
