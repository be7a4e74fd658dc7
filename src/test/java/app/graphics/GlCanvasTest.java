/*
 * Checks the vertex and texture coordinates GlCanvas writes for one quad, read back from its
 * buffers after a single draw of the 200x80 title image (id 129). One test sets the vertical flip
 * flag and compares texture corners. The other sets the static global offset and sees it appear
 * once in the first vertex and the pivot across three scaled draw calls.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameHarness;
import app.game.GameRenderer;
import app.game.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where GlCanvas puts an image: the flip flags' texture corners and the global offset, added once. */
@RunWith(RobolectricTestRunner.class)
public class GlCanvasTest {
	@Test
	public void verticalFlipMirrorsTopAndBottom() throws Exception {
		GameHarness.start();
		GlCanvas canvas = GameRenderer.canvas;
		// flags stays set on the shared canvas until cleared, so it is reset right after the draw
		// to keep later draws unflipped.
		canvas.flags = GlCanvas.VFLIP;
		canvas.drawImage(ImageCache.getImage(129), 0, 0);
		canvas.flags = 0;
		// Strip order: top-left, top-right, bottom-left, bottom-right; u keeps its order, v swaps.
		assertTrue(canvas.texCoordBuffer.get(0) < canvas.texCoordBuffer.get(2));
		// Index 1 is the top-left v and index 5 the bottom-left v (two floats per vertex), so a
		// flip makes the top larger.
		assertTrue(canvas.texCoordBuffer.get(1) > canvas.texCoordBuffer.get(5));
	}

	@Test
	public void scaledDrawsAddTheOffsetOnce() throws Exception {
		GameHarness.start();
		GlCanvas canvas = GameRenderer.canvas;
		Sprite image = ImageCache.getImage(129);
		// The offsets are static and outlive this test, which is why the finally block puts them
		// back to 0.
		GlCanvas.offsetX = 10;
		GlCanvas.offsetY = 20;
		try {
			canvas.drawImageScaled(image, 50, 60, 1.2f, 1.2f);
			// 50 + 10 = 60 and 60 + 20 = 80; the offset added twice would give 70 and 100.
			assertCorner(canvas, 60, 80);
			// 160 is the corner plus half the 200-pixel image width.
			assertEquals(60 + 100, canvas.pivotX, 0);
			canvas.drawFrame(image, 0, 50, 60, 1.2f, 1.2f);
			assertCorner(canvas, 60, 80);
			canvas.drawSprite(image, 0, 30, 50, 60, 1.2f, 1.2f);
			assertCorner(canvas, 60, 80);
			// 95 is the corner 80 plus 15, half of the 30 passed to drawSprite.
			assertEquals(80 + 15, canvas.pivotY, 0);
		} finally {
			GlCanvas.offsetX = 0;
			GlCanvas.offsetY = 0;
		}
	}

	static void assertCorner(GlCanvas canvas, int x, int y) {
		assertEquals(x, canvas.vertexBuffer.get(0), 0);
		assertEquals(y, canvas.vertexBuffer.get(1), 0);
	}
}
