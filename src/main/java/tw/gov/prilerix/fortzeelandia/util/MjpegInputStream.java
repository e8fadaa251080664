package tw.gov.prilerix.fortzeelandia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the JPEG frames of a camera's multipart/x-mixed-replace stream, one frame per get().
 */
public class MjpegInputStream extends DataInputStream {

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * Opens the camera stream, or returns null when it cannot be reached.
	 */
	public static MjpegInputStream read(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			return new MjpegInputStream(connection.getInputStream());
		} catch (IOException e) {
			Log.e("MjpegInputStream", "url=" + url, e);
			return null;
		}
	}

	/**
	 * Skips to the next JPEG start marker (FF D8) and decodes up to its end marker (FF D9).
	 */
	public Bitmap get() throws IOException {
		int previous = readUnsignedByte();
		int current = readUnsignedByte();
		while (previous != 0xFF || current != 0xD8) {
			previous = current;
			current = readUnsignedByte();
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0xFF);
		frame.write(0xD8);
		previous = 0;
		while (previous != 0xFF || current != 0xD9) {
			previous = current;
			current = read();
			if (current < 0) {
				throw new EOFException("stream ended inside a frame");
			}
			frame.write(current);
		}
		return BitmapFactory.decodeByteArray(frame.toByteArray(), 0, frame.size());
	}
}
