package jsn.photomixer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Random;

/**
 * The effects of the final screen. Each returns a new bitmap of the source's size and leaves the
 * source as it was.
 */
public class ImageFilters {
	/**
	 * Shared by the black and flea filters. Their output differs from one call to the next.
	 */
	private final Random random = new Random();

	/** Maps one ARGB pixel to another. */
	private interface PixelOp {
		int apply(int pixel);
	}

	/**
	 * Reads every pixel into one int array and builds a second bitmap. A 4000x3000 source needs 48
	 * MB for the array plus 48 MB for the output.
	 */
	private static Bitmap map(Bitmap src, PixelOp op) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = op.apply(pixels[i]);
		}
		return bitmapOf(pixels, width, height);
	}

	private static Bitmap bitmapOf(int[] pixels, int width, int height) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, width, 0, 0, width, height);
		return out;
	}

	/**
	 * Truncates toward zero, so 140.75 becomes 140. NaN fails both comparisons and becomes 0.
	 */
	private static int clamp(double value) {
		return value < 0 ? 0 : value > 255 ? 255 : (int) value;
	}

	/**
	 * The source alpha is kept on every per-pixel effect that goes through here.
	 */
	private static int rgb(int pixel, double red, double green, double blue) {
		return Color.argb(Color.alpha(pixel), clamp(red), clamp(green), clamp(blue));
	}

	/**
	 * The weights sum to 1, so the result stays within 0..255. For example, (100,150,200) gives
	 * 29.9 + 88.05 + 22.8 = 140.75.
	 */
	private static double gray(int pixel) {
		return 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114
				* Color.blue(pixel);
	}

	/** 3x3 convolution; pixels past the edge repeat the edge. */
	private static Bitmap convolve(Bitmap src, int[] kernel, int divisor) {
		int width = src.getWidth(), height = src.getHeight();
		int[] in = new int[width * height], out = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// k % 3 - 1 and k / 3 - 1 step through offsets -1..1 row by row, so kernel[4]
					// is the centre. Indexes are clamped to the edge, which lets a 1x1 bitmap
					// work.
					int px = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
					int py = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
					int p = in[py * width + px];
					r += kernel[k] * Color.red(p);
					g += kernel[k] * Color.green(p);
					b += kernel[k] * Color.blue(p);
				}
				// Sums are divided, then clamped per channel. A kernel whose weights add up to
				// divisor leaves flat areas unchanged.
				out[y * width + x] = rgb(in[y * width + x], r / divisor, g / divisor,
						b / divisor);
			}
		}
		return bitmapOf(out, width, height);
	}

	/** Random black noise: a pixel turns black where it is darker than a random threshold. */
	public Bitmap applyBlackFilter(Bitmap src) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				// nextInt(256) is in 0..255, so white (255) never turns black. A grey of 64 turns
				// black in 191 of 256 draws.
				return gray(p) < random.nextInt(256) ? Color.argb(Color.alpha(p), 0, 0, 0) : p;
			}
		});
	}

	/** Raises the red (type 1), green (2) or blue (3) channel by percent. */
	public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
		// percent 40 gives a factor of 1.4, so red 100 becomes 140. A type other than 1..3 returns
		// an unchanged copy.
		final double factor = 1 + percent / 100.0;
		return map(src, new PixelOp() {
			public int apply(int p) {
				return rgb(p, Color.red(p) * (type == 1 ? factor : 1), Color.green(p)
						* (type == 2 ? factor : 1), Color.blue(p) * (type == 3 ? factor : 1));
			}
		});
	}

	/** Adds value to every channel. */
	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				return rgb(p, Color.red(p) + value, Color.green(p) + value, Color.blue(p)
						+ value);
			}
		});
	}

	/** Keeps of each channel the share given out of 255. */
	public Bitmap applyColorFilterEffect(Bitmap src, final double red, final double green,
			final double blue) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				// 255 keeps a channel and 0 removes it. Values above 255 brighten up to the clamp.
				return rgb(p, Color.red(p) * red / 255, Color.green(p) * green / 255,
						Color.blue(p) * blue / 255);
			}
		});
	}

	/** Rounds each channel down to a multiple of step. */
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int step) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				// Integer division. With step 32, 150 becomes 128 and 200 becomes 192. A step of 0
				// throws ArithmeticException.
				return rgb(p, Color.red(p) / step * step, Color.green(p) / step * step,
						Color.blue(p) / step * step);
			}
		});
	}

	/** Spreads each channel away from the middle grey; value is in percent. */
	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value 70 gives 1.7² = 2.89. Red 100 becomes (100 - 128) * 2.89 + 128 = 47, and blue 200
		// clamps to 255. A value of -100 makes every channel 128.
		final double contrast = Math.pow((100 + value) / 100, 2);
		return map(src, new PixelOp() {
			public int apply(int p) {
				return rgb(p, (Color.red(p) - 128) * contrast + 128, (Color.green(p) - 128)
						* contrast + 128, (Color.blue(p) - 128) * contrast + 128);
			}
		});
	}

	/** Random white noise: about one pixel in ten turns white. */
	public Bitmap applyFleaEffect(Bitmap src) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				return random.nextInt(10) == 0 ? Color.argb(Color.alpha(p), 255, 255, 255) : p;
			}
		});
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights sum to 16, the divisor. A lone 160 centre pixel becomes 160 * 4 / 16 = 40.
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16);
	}

	/** Gamma correction of each channel: a gamma above 1 brightens. */
	public Bitmap applyGammaEffect(Bitmap src, final double red, final double green,
			final double blue) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				// The exponent is 1/gamma. A gamma of 1 leaves the channel alone; 2 turns 64 into
				// 255 * sqrt(64/255) ≈ 127.
				return rgb(p, 255 * Math.pow(Color.red(p) / 255.0, 1 / red),
						255 * Math.pow(Color.green(p) / 255.0, 1 / green),
						255 * Math.pow(Color.blue(p) / 255.0, 1 / blue));
			}
		});
	}

	/** Turns each pixel's hue by level sixths of the colour circle. */
	public Bitmap applyHueFilter(Bitmap src, final int level) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				float[] hsv = new float[3];
				Color.colorToHSV(p, hsv);
				// Level 2 adds 120°, and % 360 wraps. For example, 320° becomes 80°.
				hsv[0] = (hsv[0] + 60 * level) % 360;
				return Color.HSVToColor(Color.alpha(p), hsv);
			}
		});
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				return rgb(p, 255 - Color.red(p), 255 - Color.green(p), 255 - Color.blue(p));
			}
		});
	}

	/** Sharpens: each pixel against the mean of its eight neighbours. */
	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 1. Flat areas stay unchanged, while a lone 160 pixel becomes 9 * 160,
		// which clamps to 255.
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1);
	}

	/** Keeps the image inside a rectangle whose corners are rounded with radius round. */
	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round,
				paint);
		// The order matters: the rounded rect is painted opaque first, then SRC_IN keeps the
		// source only where that shape was drawn. The corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/** Grey, then each channel raised by depth times its weight. */
	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red,
			final double green, final double blue) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				double g = gray(p);
				// depth 10 with red weight 1.5 adds 15 to the grey.
				return rgb(p, g + depth * red, g + depth * green, g + depth * blue);
			}
		});
	}

	/** ANDs each pixel with the colour. */
	public Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				// Alpha is ANDed too, so a colour with alpha 0 makes the pixel fully transparent.
				return p & shadingColor;
			}
		});
	}

	/** Colours the image half-way towards the hue at degree degrees, keeping its lightness. */
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		final int tint = Color.HSVToColor(new float[] { degree % 360, 1, 1 });
		return map(src, new PixelOp() {
			public int apply(int p) {
				// g runs from 0 to 1, so dark pixels take little of the tint and white takes all
				// of it.
				double g = gray(p) / 255;
				return rgb(p, (Color.red(p) + g * Color.red(tint)) / 2,
						(Color.green(p) + g * Color.green(tint)) / 2,
						(Color.blue(p) + g * Color.blue(tint)) / 2);
			}
		});
	}

	public Bitmap applyGrayscaleEffect(Bitmap src) {
		return map(src, new PixelOp() {
			public int apply(int p) {
				double g = gray(p);
				return rgb(p, g, g, g);
			}
		});
	}

	/** Draws text at x, y in the colour, alpha (0 to 255) and size, underlined if asked. */
	public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color,
			int alpha, int size, boolean underline) {
		// A mutable copy, so the text never touches src.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Must come after setColor, which replaces the paint's alpha with the colour's own.
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		new Canvas(out).drawText(watermark, x, y, paint);
		return out;
	}
}
