/*
 * Checks the effects on 5x5 solid bitmaps by reading the centre pixel, where exact worked values
 * can be asserted. The checks also confirm that the effects leave their source unchanged.
 */
package jsn.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules of the effects that the final screen applies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {
	private final ImageFilters filters = new ImageFilters();

	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertPixel(int expected, Bitmap bitmap) {
		assertEquals(Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(2, 2)));
	}

	@Test
	public void channelRules() {
		Bitmap src = solid(Color.rgb(100, 150, 200));
		// Red 100 times 1.4 gives 140.
		assertPixel(Color.rgb(140, 150, 200), filters.applyBoostEffect(src, 1, 40));
		// Blue 200 times 1.67 gives 334, which is clamped to 255.
		assertPixel(Color.rgb(100, 150, 255), filters.applyBoostEffect(src, 3, 67));
		assertPixel(Color.rgb(180, 230, 255), filters.applyBrightnessEffect(src, 80));
		assertPixel(Color.rgb(0, 150, 0), filters.applyColorFilterEffect(src, 0, 255, 0));
		// 100/32*32 gives 96, 150 gives 128, and 200 gives 192.
		assertPixel(Color.rgb(96, 128, 192), filters.applyDecreaseColorDepthEffect(src, 32));
		assertPixel(Color.rgb(0, 150, 200), filters.applyShadingFilter(src, 0xFF00FFFF));
		assertPixel(Color.rgb(155, 105, 55), filters.applyInvertEffect(src));
		// 0.299*100 + 0.587*150 + 0.114*200 = 140.75, which truncates to 140.
		assertPixel(Color.rgb(140, 140, 140), filters.applyGrayscaleEffect(src));
		// The hue 320 plus 2*60 wraps to 80, which gives (150, 200, 50).
		assertPixel(Color.rgb(150, 200, 50), filters.applyHueFilter(solid(Color.rgb(200, 50, 150)), 2));
		int sepia = filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12).getPixel(2, 2);
		// Grey 140.75 plus 15, 6 and 1.2 truncates to 155, 146 and 141.
		assertEquals(Color.rgb(155, 146, 141), sepia);
		int contrast = filters.applyContrastEffect(src, 70).getPixel(2, 2);
		// Factor 1.7² = 2.89: red (100-128)*2.89+128 ≈ 47, and blue 72*2.89+128 is clamped to 255.
		assertTrue(Color.red(contrast) < 100 && Color.blue(contrast) == 255);
		assertPixel(Color.rgb(100, 150, 200), src);
	}

	@Test
	public void convolutionsWeighTheNeighbours() {
		Bitmap dot = solid(Color.BLACK);
		dot.setPixel(2, 2, Color.rgb(160, 160, 160));
		// The centre weighs 4/16 of 160, giving 40; a side neighbour weighs 2/16, giving 20.
		assertPixel(Color.rgb(40, 40, 40), filters.applyGaussianBlurEffect(dot));
		assertEquals(Color.rgb(20, 20, 20), filters.applyGaussianBlurEffect(dot).getPixel(1, 2));
		// 9*160 is clamped to 255, and the corner neighbour's -160 is clamped to 0. On a flat
		// image 9*90 - 8*90 leaves 90.
		assertPixel(Color.rgb(255, 255, 255), filters.applyMeanRemovalEffect(dot));
		assertEquals(Color.BLACK, filters.applyMeanRemovalEffect(dot).getPixel(1, 1));
		Bitmap flat = solid(Color.rgb(90, 90, 90));
		assertPixel(Color.rgb(90, 90, 90), filters.applyMeanRemovalEffect(flat));
	}

	@Test
	public void roundCornerAndWatermarkDrawOnACopy() {
		Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		Bitmap round = filters.applyRoundCornerEffect(src, 45);
		// (1,1) lies outside the radius-45 corner, so it stays transparent; (50,1) lies on the
		// straight top edge.
		assertEquals(0, Color.alpha(round.getPixel(1, 1)));
		assertEquals(Color.RED, round.getPixel(50, 50));
		assertEquals(Color.RED, round.getPixel(50, 1));

		Bitmap marked = filters.applyWaterMarkEffect(src, "MMMM", 10, 60, Color.GREEN, 255, 40, false);
		int green = 0;
		for (int x = 0; x < 100; x++) {
			// The text's baseline is at y=60 with size 40, so row 50 crosses the glyphs.
			green += Color.green(marked.getPixel(x, 50)) > 200 ? 1 : 0;
		}
		assertTrue(green > 10);
		assertEquals(Color.RED, src.getPixel(50, 50));
	}
}
