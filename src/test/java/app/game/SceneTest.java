package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ends of the transition scenes the renderer waits on: fade in (16), fade out (17), none (10). */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	@Test
	public void fadesEndAfterSixFrames() {
		GameScene scene = GameRenderer.frameTimer;
		for (int mode = 16; mode <= 17; mode++) {
			scene.setMode(mode);
			for (int i = 1; i < 6; i++) {
				assertFalse("mode " + mode + " frame " + i, scene.update());
			}
			assertTrue(scene.update());
			assertEquals(mode == 16 ? 0 : 255, GameScene.fade);
		}
		scene.mode = 10;
		assertTrue(scene.update());
	}
}
