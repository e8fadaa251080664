/*
 * An ImageView that reads and changes the matrices of an ImageUrlsAdapter.ImageBean. The methods
 * change the bean's show matrix, and the view displays it only after reDraw or toBefore hands it
 * to setImageMatrix. Only isReady checks that a bean has been set.
 */
package tw.gov.prilerix.fortzeelandia.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private ImageUrlsAdapter.ImageBean imageBean = null;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBean(ImageUrlsAdapter.ImageBean imageBean) {
		this.imageBean = imageBean;
	}

	public boolean isOrgSize() {
		// Compares scale-x only, as exact float equality of base and shown values.
		return getOrrSale() == getNowSale();
	}

	public float getOrrSale() {
		float[] matrixValues = new float[9];
		imageBean.getMatrix().getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getNowSale() {
		float[] matrixValues = new float[9];
		imageBean.getShowMatrix().getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}
	
	public float[] getNowSale(Matrix dstMatrix) {
		float[] matrixValues = new float[9];
		dstMatrix.getValues(matrixValues);
		return matrixValues;
	}

	public void movie(float dx, float dy) {
		imageBean.getShowMatrix().postTranslate(dx, dy);
	}

	/**
	 * The result is also saved in the temp matrix, which toBefore restores.
	 */
	public void scale(float dx, float x, float y) {
		imageBean.getShowMatrix().postScale(dx, dx, x, y);
		imageBean.getTmpMatrix().set(imageBean.getShowMatrix());
	}

	public void reDraw() {
		super.setImageMatrix(imageBean.getShowMatrix());
	}

	/**
	 * Returns false when no bean is set or its picture has not arrived; touch handling checks this
	 * before using the bean.
	 */
	public boolean isReady() {
		if (imageBean == null) {
			return false;
		}
		if (!imageBean.isLoaded()) {
			return false;
		}
		if (imageBean.getBm() != null) {

		}
		return true;
	}

	public void toNormal() {
		// Returns to the base matrix; call reDraw to show it.
		imageBean.getShowMatrix().set(imageBean.getMatrix());
	}

	public void toBefore() {
		imageBean.getShowMatrix().set(imageBean.getTmpMatrix());
		super.setImageMatrix(imageBean.getShowMatrix());
	}

	public ImageUrlsAdapter.ImageBean getImageBean() {
		return imageBean;
	}

}
