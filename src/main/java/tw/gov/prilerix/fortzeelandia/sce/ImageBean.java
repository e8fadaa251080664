package tw.gov.prilerix.fortzeelandia.sce;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An attraction picture: its URL and, once downloaded, its Bitmap. The Bitmap is not serialised,
 * so a bean restored from saved state comes back without it and is downloaded again.
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient Bitmap bm;
	private String url;

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
