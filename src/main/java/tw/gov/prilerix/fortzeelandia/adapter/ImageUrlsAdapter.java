package tw.gov.prilerix.fortzeelandia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tw.gov.prilerix.fortzeelandia.util.BitmapComponet;
import tw.gov.prilerix.fortzeelandia.util.BitmapComponetImpl;
import tw.gov.prilerix.fortzeelandia1.R;

/**
 * Gallery adapter with one page per picture URL. Each picture is downloaded in the background into
 * its ImageBean and fitted to the screen; MyGallery then pans and zooms it through the bean's
 * matrices.
 */
public class ImageUrlsAdapter extends BaseAdapter {
	public static int screenWidth;
	public static int screenHeight;

	private static BitmapComponet bitmapComponet = new BitmapComponetImpl();
	private Activity activity;
	private LayoutInflater inflator;
	private List<ImageBean> beans = new ArrayList<ImageBean>();

	public ImageUrlsAdapter(Activity activity, List<String> urls) {
		this.activity = activity;
		inflator = activity.getLayoutInflater();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		for (String url : urls) {
			ImageBean bean = new ImageBean();
			beans.add(bean);
			load(bean, url);
		}
	}

	private void load(final ImageBean bean, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bm = bitmapComponet.getBitmap(url);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean.setBitmap(bm);
							notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.festival_image_item, parent, false);
		}
		MyImageView imageView = (MyImageView) convertView.findViewById(R.id.imageView1);
		ImageBean bean = beans.get(position);
		imageView.setImageBean(bean);
		imageView.setImageBitmap(bean.getBm());
		imageView.reDraw();
		return convertView;
	}

	/**
	 * A picture and its matrices: matrix fits it to the screen, showMatrix is what is shown now,
	 * tmpMatrix is the show matrix saved after a scale, and pre is the last touch point.
	 */
	public static class ImageBean {
		private Bitmap bm;
		private PointF pre = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix showMatrix = new Matrix();
		private Matrix tmpMatrix = new Matrix();
		private Matrix maxMatrix = new Matrix();

		void setBitmap(Bitmap bm) {
			this.bm = bm;
			float scale = Math.min((float) screenWidth / bm.getWidth(), (float) screenHeight / bm.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((screenWidth - bm.getWidth() * scale) / 2, (screenHeight - bm.getHeight() * scale) / 2);
			showMatrix.set(matrix);
			tmpMatrix.set(matrix);
		}

		/**
		 * False while the picture has not arrived yet; until then MyImageView is not ready and
		 * touches go to the Gallery alone.
		 */
		public boolean isLoaded() {
			return bm != null;
		}

		public Bitmap getBm() {
			return bm;
		}

		public PointF getPre() {
			return pre;
		}

		public Matrix getMatrix() {
			return matrix;
		}

		public Matrix getShowMatrix() {
			return showMatrix;
		}

		public Matrix getTmpMatrix() {
			return tmpMatrix;
		}

		public Matrix getMaxMatrix() {
			return maxMatrix;
		}
	}
}
