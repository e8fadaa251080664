/*
 * Opens an HTTP connection to the URL, requires status 200 and decodes the body with
 * BitmapFactory, throwing IOException when the status differs or the bytes decode to null; the
 * connection is disconnected on every path.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture and decodes it. It blocks, so callers run it off the UI thread.
 */
public class BitmapComponetImpl implements BitmapComponet {

	@Override
	public Bitmap getBitmap(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				throw new IOException("not a picture: " + url);
			}
			return bitmap;
		} finally {
			connection.disconnect();
		}
	}
}
