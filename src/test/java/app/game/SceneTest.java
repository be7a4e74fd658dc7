package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ends of the transition scenes the renderer waits on: fade in (16), fade out (17), none (10). */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	@Test
	public void fadesEndAfterSixFrames() {
		GameScene scene = GameRenderer.transitionScene;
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

	/** Each effect starts from its own values: a grid after a wipe steps by 8, and mode 8 after mode 5 closes from nothing. */
	@Test
	public void effectsStartFromTheirOwnState() throws Exception {
		GameHarness.start();
		GameScene scene = GameRenderer.transitionScene;
		scene.setMode(14);
		scene.setMode(3);
		scene.update();
		assertEquals(8, scene.alphas[0][0]);

		scene.setMode(5);
		for (int i = 0; i < 100 && !scene.update(); i++) {
			scene.draw();
		}
		scene.setMode(8);
		int frames = 0;
		while (!scene.update()) {
			scene.draw();
			frames++;
		}
		// 24 a frame up to half the height plus 3 (243).
		assertEquals(11, frames);
	}
}
