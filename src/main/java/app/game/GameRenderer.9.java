/*
 * Drives a small screen sequence and its background animation, called once per frame. updateFrame
 * is a step machine over animationStep: step 0 resets the line offsets, loads the saved nicknames and
 * chart, and registers one touch button with id 12; step 5 slides the lines in on timer ticks;
 * step 10 waits for a completed tap; step 100 reports completion. updateBars moves actors by type,
 * and the static offset and ratio hold the zoom state it shares. resetBars must run first to set
 * the starting direction flags.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.graphics.Button;
import app.graphics.SoundManager;
import app.graphics.TouchInput;
import androidx.savedstate.a_2;

public final class GameRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Rewritten by the zoom code as baseRatio minus offset, so it moves between baseRatio and
	 * baseRatio - 0.25.
	 */
	public static float ratio = 1.0f;
	public static float baseRatio = 1.0f;
	/**
	 * Zoom progress shared by every bar type, kept between 0 and 0.25; it also shifts the sway
	 * limits in types 1 and 2.
	 */
	public static float offset;
	/**
	 * Sub-phase for bar type 1: 0 while tracing the rectangle, 1 once zooming has begun; resetBars
	 * sets it back to 0.
	 */
	public static int pointerCount;
	public static SoundManager soundPlayer = new SoundManager();
	public static TouchInput touchInput = new TouchInput();
	public static a_2 frameTable = new a_2();
	public static GameScene frameTimer = new GameScene();

	public ProgressDialog progressDialog;
	public int frameIndex3;
	public int frameTick;
	public int animationStep;
	public int difficulty = 1;
	public String message = "";
	public boolean paused2 = false;
	public int cursor = 0;
	public byte[] buffer;
	public boolean loaded;
	public float[] positions;
	/**
	 * Tap state per button: 0 idle or finger outside, 1 pressed, 2 released inside the rectangle.
	 */
	public int[] buttonHold;
	public int scrollX;
	public int scrollY;
	/**
	 * Counts calls after a release in updateFrame; the step advances once it passes 8.
	 */
	public int buttonFlags;
	public int waitTimer;
	public byte[] rawData;
	public int[] buttonX;
	public int[] buttonY;
	public int[] buttonHalfW;
	public int[] buttonH;
	public byte[][] tileMap;
	public int[] chartIndices;
	public int beatCounter;
	public int difficulty2;
	public int frameIndex;
	public SpriteDrawer[] actors;
	public float[] colors;
	public int chosenIndex;
	public int cursorX;
	public int cursorY;
	public int scrollPos;
	public int pendingAction;
	/**
	 * Slide offsets for updateFrame: index 0 counts down, index 1 counts up to 7, indexes 2 to 6
	 * slide toward 0 from ±300, and index 7 counts calls in step 20.
	 */
	public int[] lineOffsets;
	public byte[][] nickFlags;
	public float fadeAmount;
	public AdManager activity;

	public TextView label;
	public Paint textPaint;

	/**
	 * Advances one step per call and returns true only once animationStep is 100, so callers keep
	 * calling it every frame until then.
	 */
	public final boolean updateFrame()
	{
		boolean isDone = false;

		switch(animationStep)
		{
			case 0:
			{
				//Init menu objects
				for (int xx = 0; xx < 10; xx++) lineOffsets[xx] = 0;

				// Even lines start at -300 and odd lines at +300, so they slide in from opposite
				// sides; index 0 starts at 100 and is counted down first.
				lineOffsets[0] = 100;
				lineOffsets[2] = -300;
				lineOffsets[3] = 300;
				lineOffsets[4] = -300;
				lineOffsets[5] = 300;
				lineOffsets[6] = -300;
				// Both loaders swallow exceptions and return early when their record cannot be
				// opened, leaving the arrays unchanged.
				loadNicknames();
				loadChart();

				//Add buttons
				touchInput.clearButtons();

				// The new button takes the next free slot; when 32 are already registered none is
				// added.
				int bx = touchInput.buttonCount;

				if (bx < 32)
				{
					//Simple press
					touchInput.buttons[bx] = null;
					touchInput.buttons[bx] = new Button();
					// 0x80100000 has no 0x01000000 bit, so the enlarging branch below is skipped
					// and the rectangle stays 40 by 40 at (280, 440).
					touchInput.buttons[bx].flags = 0x80100000;
					{
						int px = 280, py = 440;
						int w = 40;
						int h = 40;

						if ((touchInput.buttons[bx].flags & 0x01000000) != 0)
						{
							px -= w; py -= h;
							w *= 2; h *= 2;
						}
						
						touchInput.buttons[bx].x = px;
						touchInput.buttons[bx].y = py;
						touchInput.buttons[bx].width = w;
						touchInput.buttons[bx].height = h;
					}
					touchInput.buttons[bx].flags = 0x80100000;
					// Steps 10 and 20 test this id with isPressed and isReleased.
					touchInput.buttons[bx].id = 12;

					touchInput.buttons[bx].x = 280;
					touchInput.buttons[bx].y = 440;
					touchInput.buttons[bx].width = 40;
					touchInput.buttons[bx].height = 40;

					touchInput.buttonCount++;
				}

				// The hit test treats these as a centre with a ±40 reach each way, giving 240..320
				// by 400..480.
				buttonX[0] = 280;
				buttonY[0] = 440;
				buttonHalfW[0] = 40;
				buttonH[0] = 40;
				frameIndex3 = 0;
				frameTick = 1;
				fadeAmount = 0.0f;
				buttonFlags = 0;
				buttonHold[0] = 0;

				frameTimer.setMode(16);

				//Next animation step: fade
				animationStep = 5;
				break;
			}
			case 5:
			{
				if (frameTimer.update())
				{
					//Fade effect
					if ((lineOffsets[0] -= 15) < 0) 
					{
						lineOffsets[0] = 0;
						// Next, index 1 counts up to 7 and stays there, and after that fadeAmount
						// grows by 0.1 per tick until it is clamped at 0.5.
						if (++lineOffsets[1] > 7)
						{
							lineOffsets[1] = 7;
							fadeAmount += 0.1;
							if (fadeAmount > 0.5f)
							{
								fadeAmount = 0.5f;
								// Each side line then moves 40 per tick toward 0; from ±300 that
								// takes 8 ticks (300 - 7·40 = 20, then clamped).
								lineOffsets[2] += 40; lineOffsets[4] += 40; lineOffsets[6] += 40;
								if (lineOffsets[2] > 0) lineOffsets[2] = 0;
								if (lineOffsets[4] > 0) lineOffsets[4] = 0;
								if (lineOffsets[6] > 0) lineOffsets[6] = 0;
								lineOffsets[3] -= 40; lineOffsets[5] -= 40;
								if (lineOffsets[3] < 0) lineOffsets[3] = 0;
								if (lineOffsets[5] < 0) lineOffsets[5] = 0;
							}
						}
					}
				}

				// Checked on every call, not only on ticks; index 6 is not tested, but it moves in
				// step with indexes 2 and 4.
				if (lineOffsets[2] == 0 && lineOffsets[3] ==  0 && lineOffsets[4] ==  0 && lineOffsets[5] ==  0)
				{
					animationStep = 10;
				}
				break;
			}
			case 10:
			{
				//Check for tap
				if (touchInput.isInside(
					buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], 
					buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
				{
					// A press records 1, and a release records 2 and plays sound 5; leaving the
					// rectangle resets the state to 0, so a release counts only while still
					// inside.
					if (touchInput.isPressed(12))
						buttonHold[0] = 1;
					if (touchInput.isReleased(12))
					{
						soundPlayer.startPlayer(5, false);
						buttonHold[0] = 2;
					}
				}
				else
				{
					buttonHold[0] = 0;
				}
				
				// After a release, buttonFlags counts nine more calls before the step advances.
				if (buttonHold[0] > 1)
				{
					if (++buttonFlags > 8)
					{
						buttonFlags = 9;
						animationStep = 100;
					}
				}

				break;
			}
			case 20:
			{
				// Index 7 is zeroed in step 0, counts up and stays at 4, so the view switch and
				// message below fire once, on the third call.
				if (++lineOffsets[7] > 4) lineOffsets[7] = 4;
				if (lineOffsets[7] == 3)
				{
					setViewState(0);
					handler.sendEmptyMessage(2);
				}

				// Nothing happens until frameIndex3 is positive; from 1, frameTick must pass 25,
				// so taps are ignored for the first 24 calls.
				if (frameIndex3 > 0)
				{
					if (++frameTick > 25)
					{
						frameTick = 25;

						if (touchInput.isInside(
							buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], 
							buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]))
						{
							if (touchInput.isPressed(12))
								buttonHold[0] = 1;
							if (touchInput.isReleased(12))
							{
								soundPlayer.startPlayer(5, false);
								buttonHold[0] = 2;
							}
						}
						else
						{
							buttonHold[0] = 0;
						}
						
						if (buttonHold[0] > 1)
						{
							if (++buttonFlags > 8)
							{
								buttonFlags = 9;

								//Save the chart
								try 
								{
									// Each chartIndices entry is written as a 4-byte int, so the
									// record is 4 times the array length; it is written only when
									// that is under 256.
									int cnt = 0;

									buffer = new byte[256];
									TouchInput.openRecord("hp_chart");

									for (int xx = 0; xx < chartIndices.length; xx++)
									{
										TouchInput.writeInt(chartIndices[xx], buffer, cnt);
										cnt += 4;
									}

									if (cnt < buffer.length) TouchInput.writeRecord(cnt, buffer);

									buffer = null;
								} catch (Exception e) {}

								// frameIndex3 and frameTick go back to their step-0 values before
								// the sequence finishes.
								releaseResources();
								frameIndex3 = 0;
								frameTick = 1;
								animationStep = 100;
							}
						}
					}
				}

				break;
			}
			case 100:
			{
				isDone = true;
				break;
			}
		}

		return isDone;
	}

	/**
	 * Two calls in a row: 10 moves to 20, then 20 switches the view, sends message 1 and resets
	 * cursor to 0; any other value does nothing.
	 */
	public final void updateMenu2()
	{
		switch(cursor)
		{
			case 10:
			{
				cursor = 20;
				break;
			}
			case 20:
			{
				setViewState(0);
				handler.sendEmptyMessage(1);
				cursor = 0;
				break;
			}
		}
	}

	/**
	 * Types 0 and 1 start actor 0 moving right; type 2 also starts actor 1 moving left, so the two
	 * move opposite. Every type resets pointerCount.
	 */
	public final void resetBars(int type)
	{
		switch(type)
		{
			case 0:
			{
				actors[0].highlighted = true;
				break;
			}
			case 1:
			{
				actors[0].highlighted = true;
				break;
			}
			case 2:
			{
				actors[0].highlighted = true;
				actors[1].pressed = true;
				break;
			}
		}
		pointerCount = 0;
	}

	public final void updateBars(int type)
	{
		switch(type)
		{
			case 0:
			{
				// Swaying runs while frameIndex is at most the table value minus one; at 2 per
				// call between ±58, a full swing takes 58 calls.
				if (frameIndex <= a_2.g0[difficulty2 + 4][2] - 1)
				{
					//Sway left and right
					if (actors[0].highlighted && !actors[0].pressed)
					{
						if ((actors[0].scrollX += 2.0f) >= 58.0f)
						{
							actors[0].scrollX = 58.0f;
							actors[0].highlighted = false;
							actors[0].pressed = true;
						}
					}
					else if (!actors[0].highlighted && actors[0].pressed)
					{
						if ((actors[0].scrollX -= 2.0f) <= -58.0f) 
						{
							actors[0].scrollX = -58.0f;
							actors[0].highlighted = true;
							actors[0].pressed = false;
						}
					}
				}

				// Below frame 33, swaying stops and the actor steps 2 per call back to centre;
				// zoom starts only if it is centred when frameIndex is 30.
				if (frameIndex < 33)
				{
					actors[0].highlighted = false; actors[0].pressed = false;

					//Move to start point
					if (actors[0].scrollX > 0.0f) if ((actors[0].scrollX -= 2.0f) <= 0.0f) actors[0].scrollX = 0.0f;
					if (actors[0].scrollX < 0.0f) if ((actors[0].scrollX += 2.0f) >= 0.0f) actors[0].scrollX = 0.0f;

					if (actors[0].scrollX == 0.0f && frameIndex == 30)
					{
						actors[0].visible = true;
						soundPlayer.startPlayer(16, false);
					}
				}

				//Zoom in and out
				if (actors[0].visible == true && actors[0].selected == false)
				{
					// beatCounter resets on every call, so offset grows 0.0045 and depth falls
					// 0.084 per call, reaching 0.25 and -4.0 after about 56 and 48 calls.
					if (++beatCounter >= 1)
					{
						beatCounter = 0;
						offset += 0.0045f;
						actors[0].bounceOffset -= 0.08400001f;
					}
					
					if (offset > 0.25f) offset = 0.25f;
					float scale = ratio = baseRatio - offset;
					if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;

					// Zoom-in ends only when both limits are reached (ratio 0.75 when baseRatio is
					// 1); offset is snapped to 0.25 and the direction flips.
					if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f)
					{
						offset = 0.25f;
						actors[0].visible = false; actors[0].selected = true;
						soundPlayer.startPlayer(16, true);
					}
				}
				else if (actors[0].visible == false && actors[0].selected == true)
				{
					// Zoom-out reverses the same steps and flips back once ratio reaches 1 and
					// depth reaches 0, so the zoom keeps cycling.
					if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
					float scale = ratio = baseRatio - offset;
					if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
					if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f)
					{
						actors[0].visible = true; actors[0].selected = false;
						soundPlayer.startPlayer(16, true);
					}
				}

				break;
			}
			case 1:
			{
				switch(pointerCount)
				{
					case 0:
					{
						// Traces a rectangle: right along y 0 to x 58, up to y 38, left to x -58,
						// down to y 0, then right again; each edge hands its flag to the next.
						if (frameIndex <= a_2.g0[difficulty2 + 4][2] - 1)
						{
							//Move around a rectangle
							if (actors[0].highlighted)
							{
								if ((actors[0].scrollX += 2.0f) >= 58.0f)
								{
									actors[0].scrollX = 58.0f;

									actors[0].dirty = false;
									actors[0].enabled = true;
									actors[0].pressed = false;
									actors[0].highlighted = false;
								}
							}
							if (actors[0].enabled)
							{
								if ((actors[0].scrollY += 1.0f) >= 38.0f)
								{
									actors[0].scrollY = 38.0f;
									actors[0].dirty = false;
									actors[0].enabled = false;
									actors[0].pressed = true;
									actors[0].highlighted = false;
								}
							}
							if (actors[0].pressed)
							{
								if ((actors[0].scrollX -= 2.0f) <= -58.0f)
								{
									actors[0].scrollX = -58.0f;
									actors[0].dirty = true;
									actors[0].enabled = false;
									actors[0].pressed = false;
									actors[0].highlighted = false;
								}
							}
							if (actors[0].dirty)
							{
								if ((actors[0].scrollY -= 1.0f) <= 0.0f)
								{
									actors[0].scrollY = 0.0f;
									actors[0].dirty = false;
									actors[0].enabled = false;
									actors[0].pressed = false;
									actors[0].highlighted = true;
								}
							}
						}

						// Before frame 35, zoom starts once the actor is on the right-moving edge
						// at or past centre; pointerCount 1 keeps this from repeating.
						if (frameIndex < 35)
						{
							//Start zooming once back on the right-moving edge
							if (actors[0].highlighted && actors[0].scrollX >= 0.0f)
							{
								actors[0].dirty = false;
								actors[0].enabled = false;
								actors[0].pressed = false;
								actors[0].highlighted = true;
								actors[0].visible = true;
								soundPlayer.startPlayer(16, false);

								pointerCount = 1;
							}
						}
						
						break;
					}
					case 1:
					{
						//Sway with limits that shrink while zoomed
						if (actors[0].highlighted && !actors[0].pressed)
						{
							float limit;
							// The turn point narrows as offset grows: ±58 at offset 0, and 58 -
							// 12.5 = ±45.5 at 0.25.
							if ((actors[0].scrollX += 2.0f) >= (limit = 58.0f - offset * 50.0f))
							{
								actors[0].scrollX = limit;
								actors[0].highlighted = false;
								actors[0].pressed = true;
							}
						}
						else if (!actors[0].highlighted && actors[0].pressed)
						{
							float limit;
							if ((actors[0].scrollX -= 2.0f) <= (limit = offset * 50.0f + -58.0f))
							{
								actors[0].scrollX = limit;
								actors[0].highlighted = true;
								actors[0].pressed = false;
							}
						}

						//Zoom in and out
						if (actors[0].visible == true && actors[0].selected == false)
						{
							if (++beatCounter >= 1)
							{
								beatCounter = 0;
								offset += 0.0045f;
								actors[0].bounceOffset -= 0.08400001f;
							}
							
							if (offset > 0.25f) offset = 0.25f;
							float scale = ratio = baseRatio - offset;
							if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;
							if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f)
							{
								offset = 0.25f;
								actors[0].visible = false; actors[0].selected = true;
								soundPlayer.startPlayer(16, true);
							}
						}
						else if (actors[0].visible == false && actors[0].selected == true)
						{
							if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
							float scale = ratio = baseRatio - offset;
							if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
							if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f)
							{
								actors[0].visible = true; actors[0].selected = false;
								soundPlayer.startPlayer(16, true);
							}
						}
						break;
					}
				}
				break;
			}
			case 2:
			{
				if (frameIndex <= a_2.g0[difficulty2 + 4][2] - 1)
				{
					//Sway both actors, limits follow the zoom offset
					if (actors[0].highlighted && !actors[0].pressed)
					{
						float limit;
						// Actor 0 turns at offset·30 ± 14 and actor 1 at -offset·30 ± 14; at
						// offset 0.25 their ranges are -6.5..21.5 and -21.5..6.5.
						if ((actors[0].scrollX += 0.9f) >= (limit = offset * 30.0f + 14.0f))
						{
							actors[0].scrollX = limit;
							actors[0].highlighted = false;
							actors[0].pressed = true;
						}
					}
					else if (!actors[0].highlighted && actors[0].pressed)
					{
						float limit;
						if ((actors[0].scrollX -= 0.9f) <= (limit = offset * 30.0f + -14.0f))
						{
							actors[0].scrollX = limit;
							actors[0].highlighted = true;
							actors[0].pressed = false;
						}
					}

					if (actors[1].highlighted && !actors[1].pressed)
					{
						float limit;
						if ((actors[1].scrollX += 0.9f) >= (limit = 14.0f - offset * 30.0f))
						{
							actors[1].scrollX = limit;
							actors[1].highlighted = false;
							actors[1].pressed = true;
						}
					}
					else if (!actors[1].highlighted && actors[1].pressed)
					{
						float limit;
						if ((actors[1].scrollX -= 0.9f) <= (limit = -14.0f - offset * 30.0f))
						{
							actors[1].scrollX = limit;
							actors[1].highlighted = true;
							actors[1].pressed = false;
						}
					}

					// Here zoom runs only while frameIndex is under 35, and both depths must reach
					// their limit before the direction flips; only actor 0's flags hold the zoom
					// direction.
					if (frameIndex < 35)
					{
						if (frameIndex == 30)
						{
							actors[0].visible = true;
							soundPlayer.startPlayer(16, false);
						}

						//Zoom both actors in and out
						if (actors[0].visible == true && actors[0].selected == false)
						{
							if (++beatCounter >= 1)
							{
								beatCounter = 0;
								offset += 0.0045f;
								actors[0].bounceOffset -= 0.08400001f;
								actors[1].bounceOffset -= 0.08400001f;
							}
							
							if (offset > 0.25f) offset = 0.25f;
							float scale = ratio = baseRatio - offset;
							if (actors[0].bounceOffset <= -4.0f) actors[0].bounceOffset = -4.0f;
							if (actors[1].bounceOffset <= -4.0f) actors[1].bounceOffset = -4.0f;
							if (scale <= 0.75f && actors[0].bounceOffset <= -4.0f && actors[1].bounceOffset <= -4.0f)
							{
								offset = 0.25f;
								actors[0].visible = false; actors[0].selected = true;
								soundPlayer.startPlayer(16, true);
							}
						}
						else if (actors[0].visible == false && actors[0].selected == true)
						{
							if ((offset -= 0.0045f) <= 0.0f) offset = 0.0f;
							float scale = ratio = baseRatio - offset;
							if ((actors[0].bounceOffset += 0.08400001f) >= 0.0f) actors[0].bounceOffset = 0.0f;
							if ((actors[1].bounceOffset += 0.08400001f) >= 0.0f) actors[1].bounceOffset = 0.0f;
							if (scale >= 1.0f && actors[0].bounceOffset >= 0.0f && actors[1].bounceOffset >= 0.0f) 
							{
								actors[0].visible = true; actors[0].selected = false;
								soundPlayer.startPlayer(16, true);
							}
						}
					}
				}

				break;
			}
		}
	}

	/**
	 * Reads up to 256 bytes from hp_chart into chartIndices as 4-byte ints; if the first int is
	 * not positive, the first five entries come from a_2.j0 instead.
	 */
	public final void loadChart()
	{
		try 
		{
			int cnt = 0;

			buffer = new byte[256];
			if (!TouchInput.openRecord("hp_chart")) return;

			TouchInput.readRecord(buffer.length, buffer);

			if (TouchInput.readOffset(0, buffer) > 0)
			{
				for (int xx = 0; xx < chartIndices.length; xx++)
				{
					chartIndices[xx] = TouchInput.readOffset(cnt, buffer);
					cnt += 4;
				}
			}
			else
			{
				//No saved chart: use the defaults
				for (int xx = 0; xx < 5; xx++)
				{
					chartIndices[xx] = a_2.j0[xx];
				}
			}
			buffer = null;
		} catch (Exception e) {}
	}

	/**
	 * Reads hp_nick: the first 4 bytes are read as an int and discarded, then 5 entries of 30
	 * bytes follow, 150 bytes from offset 4.
	 */
	public final void loadNicknames()
	{
		byte[] buffer;

		try
		{
			int cnt = 4;

			buffer = new byte[1024];
			if (!TouchInput.openRecord("hp_nick")) return;

			TouchInput.readRecord(buffer.length, buffer);

			TouchInput.readOffset(0, buffer);

			for (int xx = 0; xx < 5; xx++)
			{
				for (int yy = 0; yy < 30; yy++)
				{
					tileMap[xx][yy] = buffer[cnt++];
				}
			}

			//Empty entries get a default three-letter nickname
			for (int xx = 0; xx < 5; xx++)
			{
				// An entry whose first byte is 0 counts as empty and gets a count of 3 plus the
				// letters W, A, G, with the rest of its 30 bytes zeroed.
				if (tileMap[xx][0] == 0)
				{
					tileMap[xx][0] = 3;
					tileMap[xx][1] = 'W';
					tileMap[xx][2] = 'A';
					tileMap[xx][3] = 'G';
					for (int yy = 4; yy < 30; yy++)
					{
						tileMap[xx][yy] = 0;
					}
				}
			}

			// nickFlags is cleared for all entries whenever the record opens, whatever was loaded.
			for (int xx = 0; xx < 5; xx++)
			{
				for (int yy = 0; yy < 30; yy++)
				{
					nickFlags[xx][yy] = 0;
				}
			}
		}
		catch(Exception e) {}
	}
}
