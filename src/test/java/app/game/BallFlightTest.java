package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A thrown ball's flight in Arcade level 1, through swipes on ball 1 (up 80 in four moves
 * scores): the hoop window holds it (state 30), its centre scores 2, the rim throws it back,
 * and the side walls turn it; in Shake, only the hoop shown catches a rebound.
 */
@RunWith(RobolectricTestRunner.class)
public class BallFlightTest {
	GameHarness h;
	PlayerState ball;
	/** Ball states seen, in order, without repeats. */
	StringBuilder path = new StringBuilder();

	void throwBall(int x2, int y2) throws Exception {
		h = GameHarness.start().play(215);
		ball = h.game.sprites[1];
		h.swipe(140, 300, x2, y2);
	}

	/** Runs until the ball is back at rest; returns its velX on the frame state 30 is left. */
	float fly() throws Exception {
		float velX = 0;
		int last = -1;
		for (int i = 0; i < 200 && !(last > 0 && ball.animFrame == 0); i++) {
			h.frames(1);
			if (ball.animFrame != last) {
				path.append(' ').append(ball.animFrame);
				if (last == 30) {
					velX = ball.velX;
				}
				last = ball.animFrame;
			}
		}
		return velX;
	}

	@Test
	public void strongThrowThroughHoopCentreScoresTwo() throws Exception {
		throwBall(140, 220);
		assertEquals(5, ball.strengthLevel);
		fly();
		assertEquals(" 20 30 40 55 0", path.toString());
		assertEquals(2, h.game.score);
	}

	@Test
	public void weakThrowFallsShort() throws Exception {
		throwBall(140, 280);
		assertEquals(1, ball.strengthLevel);
		fly();
		assertEquals(" 20 55 0", path.toString());
		assertEquals(0, h.game.score);
	}

	@Test
	public void rimThrowsBallBack() throws Exception {
		throwBall(240, 220);
		float velX = ball.velX;
		assertTrue(velX > 0);
		float back = fly();
		assertEquals(" 20 30 40 55 0", path.toString());
		assertEquals(-(velX + 3.5f), back, 0.001f);
		assertEquals(0, h.game.score);
	}

	/** Shake level 1 shows one swaying hoop: a rebound that crosses where none is shown scores nothing. */
	@Test
	public void reboundScoresOnlyInTheHoopShown() throws Exception {
		h = GameHarness.start().play(315);
		h.swipe(140, 300, 140, 220);
		h.frames(48);
		ball = h.game.sprites[2];
		int score = h.game.score;
		h.swipe(190, 300, 220, 220);
		fly();
		assertEquals(" 20 30 40 30 40 55 0", path.toString());
		assertEquals(score, h.game.score);
	}

	@Test
	public void sideWallTurnsBall() throws Exception {
		throwBall(319, 200);
		float velX = ball.velX;
		assertTrue(velX > 0);
		while (ball.offsetX < 110 && ball.animFrame == 20) {
			h.frames(1);
		}
		assertEquals(110, ball.offsetX, 0);
		assertEquals(-velX / 3, ball.velX, 0.001f);
		h.frames(1);
		assertTrue(ball.offsetX < 110);
	}
}
