/*
 * Drives raw touches through GameHarness on the title screen and reads TouchInput's per-button
 * state after each frame. A down or up event shows in isPressed or isReleased only on the second
 * frame after it, and each edge lasts one frame. holdFrames counts frames held, and
 * buttonStates[0] goes 1 while held and 2 on release.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.GameHarness;
import app.game.GameRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Press, hold and release edges as onDrawFrame feeds them: a touch reaches the buttons after a
 * frame is drawn, and the next frame's record turns it into the state the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchInputTest {
	/**
	 * Id of the button under 160,265 on the title screen.
	 */
	static final int PLAY = 12;

	@Test
	public void titleButtonPressHoldAndReleaseEdges() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 3000));
		h.frames(5);
		TouchInput input = GameRenderer.touchInput;
		// No touch yet, so no point of the 320x480 screen counts as touched.
		assertFalse(input.isInside(0, 0, 320, 480));

		h.touch(MotionEvent.ACTION_DOWN, 160, 265);
		h.frames(1);
		assertFalse(input.isPressed(PLAY));
		h.frames(1);
		assertTrue(input.isPressed(PLAY));
		// The hold count is 1 on the frame the press first shows.
		assertEquals(1, input.holdFrames[PLAY]);
		assertEquals(1, h.game.buttonStates[0]);
		h.frames(1);
		assertEquals(2, input.holdFrames[PLAY]);
		assertFalse(input.isReleased(PLAY));

		h.touch(MotionEvent.ACTION_UP, 160, 265);
		h.frames(1);
		assertFalse(input.isReleased(PLAY));
		h.frames(1);
		assertTrue(input.isReleased(PLAY));
		assertFalse(input.isPressed(PLAY));
		// On the release frame the last position is still reported, inside a 20x20 box around
		// 160,265.
		assertTrue(input.isInside(150, 255, 170, 275));
		assertEquals(2, h.game.buttonStates[0]);
		h.frames(1);
		// The release edge is gone one frame later.
		assertFalse(input.isReleased(PLAY));
	}

	@Test
	public void liftOutsideButtonsLeavesNoFinger() throws Exception {
		GameHarness h = GameHarness.start();
		assertTrue(h.until(10, 3000));
		h.frames(5);
		TouchInput input = GameRenderer.touchInput;
		h.touch(MotionEvent.ACTION_DOWN, 10, 10);
		h.frames(2);
		// A touch away from any button still records its position but presses nothing.
		assertTrue(input.isInside(0, 0, 20, 20));
		assertFalse(input.isPressed(PLAY));
		h.touch(MotionEvent.ACTION_UP, 10, 10);
		h.frames(2);
		// Once lifted outside buttons, no position remains anywhere.
		assertFalse(input.isInside(0, 0, 320, 480));
		assertFalse(input.isReleased(PLAY));
		assertEquals(0, h.game.buttonStates[0]);
	}
}
