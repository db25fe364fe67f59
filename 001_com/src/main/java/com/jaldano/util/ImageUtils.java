/*
 * Decodes application icons and encoded image bytes into downsampled bitmaps, and converts bitmaps
 * and drawables into PNG bytes. Each decoder first decodes only the bounds to learn the size, then
 * chooses inSampleSize and decodes again. loadIconBytes and drawableToPng chain these helpers and
 * return null when no bitmap is produced.
 */
package com.jaldano.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * A ratio of 8 or less is rounded up to a power of two, so 3 becomes 4. A larger ratio is
	 * rounded up to a multiple of 8, so 9 becomes 16 and 17 becomes 24.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateRatio(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	public static Bitmap loadIcon(ApplicationInfo info, Resources resources) {
		int sampleSize = 1;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, info.icon, options);
		int imgWidth = options.outWidth;
		// Only the width decides the factor; for example, a 1200-pixel-wide icon is sampled by 5,
		// and one 500 pixels wide or narrower by 1. BitmapFactory may round factors that are not
		// powers of two down to one.
		if (imgWidth > 500) {
			if (imgWidth > 500 && imgWidth <= 1000) {
				sampleSize = 2;
			} else if (imgWidth > 1000 && imgWidth <= 1500) {
				sampleSize = 5;

			} else if (imgWidth > 1500 && imgWidth <= 2000) {
				sampleSize = 10;
			} else if (imgWidth > 2000 && imgWidth <= 2500) {
				sampleSize = 20;
			} else if (imgWidth > 2500 && imgWidth <= 3000) {
				sampleSize = 50;
			} else if (imgWidth > 3000) {
				sampleSize = 100;
			}
		}

		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(resources, info.icon, options);
	}

	public static Drawable decodeDrawable(Context context, byte[] iconBuffer) {
		Drawable dr = null;
		final byte[] buf = iconBuffer;
		if (buf != null && buf.length > 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
			// Targets about 128·128 pixels. For a 512×512 image, the lower bound is
			// ceil(sqrt(262144 / 16384)) = 4, so the image is decoded at 128×128.
			options.inSampleSize = computeSampleSize(options, -1, 128 * 128);
			options.inJustDecodeBounds = false;
			final Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length,
					options);
			dr = new BitmapDrawable(context.getResources(), bitmap);
		}
		return dr;
	}

	public static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 50 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
		return stream.toByteArray();
	}

	public static byte[] drawableToPng(Drawable drawable) {
		Bitmap bitmap = drawableToBitmap(drawable);
		if (bitmap != null) {
			return bitmapToPng(bitmap);
		}
		return null;
	}

	/**
	 * 计算压缩率
	 * 
	 * @param options
	 *            参数
	 * @param minSideLength
	 *            最小边长
	 * @param maxNumOfPixels
	 *            最大像素数
	 * @return 比率
	 */
	private static int calculateRatio(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {

		// The lower bound is the factor that fits the pixel budget. The upper bound comes from the
		// minimum side length, or is fixed at 128 when that is -1. Passing -1 for both yields 1.
		double w = options.outWidth, h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
					/ minSideLength));
		}
		if (upperBound < lowerBound) {
			return lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Only a zero width or height is screened out; in that case the method returns null.
		if (width != 0 && height != 0) {
			bitmap = Bitmap.createBitmap(width, height,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static byte[] loadIconBytes(ApplicationInfo info, Resources resources) {
		Bitmap bitmap = loadIcon(info, resources);
		if (bitmap != null) {
			return bitmapToPng(bitmap);
		}
		return null;
	}
}
