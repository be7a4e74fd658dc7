package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.GameHarness;
import app.graphics.Sprite;
import app.graphics.TouchInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImageCache's page lookup: an entry of a page file, else image/{id}.png. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	@Test
	public void pageEntryElsePngFallback() throws Exception {
		GameHarness.start();
		// The shipped pages hold no entries: the title logo comes from image/129.png.
		Sprite logo = ImageCache.getImage(129);
		assertEquals(200, logo.getWidth());
		assertEquals(80, logo.getHeight());
		assertSame(logo, ImageCache.getImage(129));

		// Page 3 (ids 256..383) with one entry, the 18x18 image/260.png: id 256 is that entry,
		// id 257 lies past the entry count and falls back to image/257.png (60x30). Entry
		// offsets count from the page's last offset, at 4 + 4 * count.
		byte[] png = TouchInput.readAsset("image/260.png");
		byte[] page = new byte[12 + png.length];
		TouchInput.writeInt(1, page, 0);
		TouchInput.writeInt(4, page, 4);
		TouchInput.writeInt(4 + png.length, page, 8);
		System.arraycopy(png, 0, page, 12, png.length);
		ImageCache.pageData[3] = page;
		assertEquals(18, ImageCache.getImage(256).getHeight());
		assertEquals(30, ImageCache.getImage(257).getHeight());
	}
}
