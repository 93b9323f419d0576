/*
 * Computes decoding sample sizes and scale factors so images fit both a requested size and
 * maxSize, which is read from GL when the class loads and is never below 2048. calculateSampleSize
 * picks a factor by ScaleType, then adjustSampleSize raises it until the source divided by it fits
 * maxSize.
 */
package app.settings;

import android.opengl.GLES10;

public final class ImageSizeUtils
{
	public static Size maxSize;
	
	static {
		int[] iArr = new int[1];
		GLES10.glGetIntegerv(3379, iArr, 0);
		maxSize = new Size(Math.max(iArr[0], 2048), Math.max(iArr[0], 2048));
	}
	
	public static int adjustSampleSize(int width, int height, int sampleSize, boolean isPowerOfTwo) {
		
		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();
		
		int result = sampleSize;
		
		// Grows result until both divided sides fit. With a width of 5000 and a max of 2048,
		// starting from 1 gives 4 when doubling and 3 when adding one. result must start at 1 or
		// more.
		while (width / result > maxWidth || height / result > maxHeight) {
			
			if (isPowerOfTwo) {
				result *= 2;
				continue;
			}
			
			result += 1;
			
		}
		
		return result;
	}
	
	public static float calculateScale(Size from, Size to, ScaleType type, boolean allowStretch) {
		
		int srcWidth = from.getWidth();
		int srcHeight = from.getHeight();
		
		int dstWidth = to.getWidth();
		int dstHeight = to.getHeight();
		
		float widthScale = ((float) srcWidth) / dstWidth;
		float heightScale = ((float) srcHeight) / dstHeight;
		
		// && binds tighter than ||, so height follows the width ratio for FIT_INSIDE when the
		// width ratio is larger, and for CROP when the height ratio is larger; every other type
		// takes the else branch. Fitting 4000x3000 into 1000x1000 gives ratios 4 and 3, a height
		// of 750 and a scale of 0.25.
		if (type == ScaleType.FIT_INSIDE && (widthScale >= heightScale) || type == ScaleType.CROP && widthScale < heightScale) {
			dstHeight = (int) (srcHeight / widthScale);
		} else {
			dstWidth = (int) (srcWidth / heightScale);
		}
		
		float result = 1;
		
		// Without stretch, only shrinking both sides changes the scale; with stretch, any change
		// to both sides does.
		if ((!allowStretch && dstWidth < srcWidth && dstHeight < srcHeight) || (allowStretch && dstWidth != srcWidth && dstHeight != srcHeight)) {
			result = ((float) dstWidth) / srcWidth;
		}
		
		return result;
	}
	
	public static Size getTargetSize(Sized sized, Size defaultSize) {
		
		int width = sized.getWidth();
		int height = sized.getHeight();
		
		if (width <= 0) {
			width = defaultSize.getWidth();
		}
		
		if (height <= 0) {
			height = defaultSize.getHeight();
		}
		
		return new Size(width, height);
	}
	
	public static int calculateSampleSize(Size from, Size to, ScaleType type, boolean isPowerOfTwo) {
		
		int srcWidth = from.getWidth();
		int srcHeight = from.getHeight();
		
		int dstWidth = to.getWidth();
		int dstHeight = to.getHeight();
		
		int sampleSize = 1;
		
		int widthScale;
		int heightScale;
		switch (type) {
			case FIT_INSIDE: {
				widthScale = heightScale = 1;
				if (isPowerOfTwo) {
					int halfWidth = srcWidth / 2;
					int halfHeight = srcHeight / 2;
					// FIT_INSIDE doubles until both halves fit, so halves of 2000x1500 into
					// 1000x1000 stop at 2; the CROP loop below stops once either half fits.
					while ((halfWidth / widthScale) > dstWidth || (halfHeight / heightScale) > dstHeight) {
						widthScale *= 2;
						heightScale *= 2;
					}
					sampleSize = widthScale;
					break;
				}
				
				widthScale = srcWidth / dstWidth;
				heightScale = srcHeight / dstHeight;

				sampleSize = Math.max(widthScale, heightScale);
				break;
			}
			case CROP: {
				widthScale = heightScale = 1;
				if (isPowerOfTwo) {
					int halfWidth = srcWidth / 2;
					int halfHeight = srcHeight / 2;
					while ((halfWidth / widthScale) > dstWidth && (halfHeight / heightScale) > dstHeight) {
						widthScale *= 2;
						heightScale *= 2;
					}
					sampleSize = widthScale;
					break;
				}
				
				widthScale = srcWidth / dstWidth;
				heightScale = srcHeight / dstHeight;
				sampleSize = Math.min(widthScale, heightScale);
				
				break;
			}
			default:
				break;
		}
		
		// Integer ratios give 0 when the target is larger than the source, so clamp to 1; target
		// sides must be non-zero for the divisions above.
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		
		sampleSize = adjustSampleSize(srcWidth, srcHeight, sampleSize, isPowerOfTwo);
		
		return sampleSize;
	}
	
	public static int getMaxSampleSize(Size size) {
		
		int width = size.getWidth();
		int height = size.getHeight();
		
		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();
		
		int widthScale = (int) Math.ceil(((float) width) / maxWidth);
		int heightScale = (int) Math.ceil(((float) height) / maxHeight);
		
		return Math.max(widthScale, heightScale);
	}
}
