/*
 * Links a CropView2 to native JPEG cropping of the image file at imagePath. The view shows a
 * version downsampled by sampleSize, a power of two set in calculateSampleSize. Crop rectangles
 * chosen in view-bitmap space are multiplied by sampleSize before the native code reads the file,
 * which maps them back to full resolution. Crop work is started through CropImageTask and
 * DefaultCropImageTask. saveCroppedBitmap instead cuts directly from the view's in-memory bitmap.
 */
package com.path.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.path.R;
import com.path.base.views.camera.CropView2;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.util.cpp.NativeJpegUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CropImageController {
	CropView2 cropView;
	/**
	 * Factor between full-resolution pixels and the bitmap shown in the view; every crop
	 * coordinate is multiplied by it.
	 */
	private int sampleSize = 1;
	private int imageWidth;
	private int imageHeight;
	String imagePath;
	String savedPath = null;

	public CropImageController(CropView2 cropView){
		this.cropView = cropView;
		// Registers itself so the view can reach this controller.
		cropView.setController(this);
	}

	int calculateSampleSize(FileInputStream fi){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the header dimensions, so no pixel memory is allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(fi,null,opts);

		int viewWidth = cropView.getWidth();
		int viewHeight = cropView.getHeight();
		// power-of-two downsampling until the image fits the view
		int sampleSize = 1;
		// Example: a 2000x1500 image in a 600x600 view goes 1→2→4. At 4, 2400≥2000 and 2400≥1500,
		// so the loop stops at 4.
		while(sampleSize < 8 && viewWidth * sampleSize < opts.outWidth || viewHeight*sampleSize < opts.outHeight){
			sampleSize *= 2;
		}

		this.sampleSize = sampleSize;
		// Stores the full, unsampled dimensions.
		imageWidth = opts.outWidth;
		imageHeight = opts.outHeight;
		return sampleSize;
	}

    public void cropImage(final Activity context, String filePath, final int degrees, final CropView2.State state, final CropListener listener) {
        new CropImageTask(this, context, context.getString(R.string.creating_final_image), false, state, listener, filePath, degrees).execute();
    }

	public void setCropType(CropView2.CropType type){
		cropView.setCropType(type);
	}


	void setBitmap(Bitmap bmp, CropView2.State state){
		cropView.setBitmap(bmp, state);
	}

	public CropView2.State getState(){
		return cropView.getState();
	}


	/**
	 * Any failure, including native errors, is returned as false.
	 */
	public boolean cropBitmap(Bitmap b, Rect r){
		try {
			return cropBitmapRegion(b, r.left, r.top, r.width(), r.height());
		} catch (Throwable e){
			return false;
		}
	}

	public void cropImageDefault(final Activity context, String filePath, final CropListener listener) {
		new DefaultCropImageTask(this, context, context.getString(R.string.preparing_image), false, listener, filePath).execute();
	}

	Boolean saveCroppedBitmap(String outFileName, int x, int y, int w, int h){
		Bitmap bitmap = cropView.getBitmap();
		if (bitmap == null){
			return false;
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(outFileName);
			// Coordinates are in the view bitmap's own pixels, not scaled by sampleSize, and the
			// JPEG is written at quality 100.
			Bitmap b = Bitmap.createBitmap(bitmap, x, y, w, h);
			return b.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Throwable e) {
			return false;
		} finally {
            // Runs after both success and failure, so the output stream is always closed.
            FileUtils2.closeQuietly(os);
		}
	}

	public int[] getCropSize(){
		CropView2.State state = getState();
		if (state != null && state.isValid()){
			// Converts the view-space crop to full resolution: a 300x200 state with sampleSize 4
			// gives 1200x800.
			return new int[]{state.width * sampleSize, state.height *sampleSize};
		} else return null;
	}

	final boolean cropToFile(String outFile, int sx, int sy, int sw, int sh){
		try {
			int x = sx * sampleSize;
			int y = sy * sampleSize;
			int w = sw * sampleSize;
			int h = sh * sampleSize;
			// The native call reports success as 1, so any other value and any thrown error
			// produce false.
			return NativeJpegUtil.getInstance().nativeCropToFile(imagePath, outFile, x, y, w, h) == 1;
		} catch (Throwable e){
			Logger.error(e, "crop failed!!!");
		}
		return false;
	}

	private boolean cropBitmapRegion(Bitmap destBitmap, int sx, int sy, int sw, int sh){
		try {
			int x = sx * sampleSize;
			int y = sy * sampleSize;
			int w = sw * sampleSize;
			int h = sh * sampleSize;
			// Decodes the scaled region of the original file into destBitmap; as in cropToFile,
			// success is 1.
			return NativeJpegUtil.getInstance().nativeCropToBitmap(imagePath, destBitmap, x, y, w, h, 1) == 1;
		} catch (Throwable e){
			Logger.error(e, "crop failed!!!");
		}
		return false;

	}
}
