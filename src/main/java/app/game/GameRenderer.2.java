/*
 * Drives the menu and result screens of a basketball shooting game one frame at a time.
 * updatePhase and updateMenu are state machines keyed on animationStep and clockSeconds, and each
 * call advances one step. The layout methods register touch buttons with the shared static
 * TouchInput and copy each button's center and half size into buttonX, buttonY, buttonHalfW and
 * buttonH, which the state machines use as hit rectangles, so a layout call must come before any
 * step that tests those indices. A tap is tracked per button as 0 (idle), 1 (pressed inside) and 2
 * (released inside), and a confirmed tap runs a short frame counter before its action fires.
 * Finished rounds send the score over HTTP and post codes to the activity's message handler, and
 * settings bytes are written back through TouchInput's record calls.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import app.game2.GameActivity;
import app.graphics.Button;
import app.graphics.SoundManager;
import app.graphics.TouchInput;
import config.GameConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

/******************************************************************************
 * 實現遊戲的OpenGL Renderer  
 *****************************************************************************/
public final class GameRenderer implements GLSurfaceView.Renderer  {
	
	// 遊戲資料結構
	public byte[] onlineRecord;
	/**
	 * Record written by saveSettings: byte 0 is the mute flag, byte 1 the language and byte 2
	 * difficulty3, so it needs at least three bytes; the whole array is written, so any further
	 * bytes go out unchanged.
	 */
	public byte[] settingsBytes;
	public byte[] buffer;
	public int bufferIndex;
	
	// 記錄配置
	public byte difficulty3;
	/**
	 * Static index of the chosen mode, 0 to 2; it also indexes GameActivity's mode label arrays
	 * when the share text is built, so it must stay within their length.
	 */
	public static int stage;
	
	// 記分
	public int attackCount;
	public int progress;
	public int frameLimit;
	public int attempts;
	public int kills;
	public boolean musicOn;
	
	// 遊戲模式
	public boolean endless;
	public boolean loaded;
	
	// 遊戲狀態
	public int difficulty = 1;
	public int rowCount;
	public int ballIndex;
	
	public int frameCounter;
	public int alphaStep;
	public int progressStep;
	public int parallaxStep;
	
	public int optionsState;
	public int bonusCount;
	
	public int bonusPoints;
	public int comboCount;
	public int bonusA;
	public int bonusB;
	public int ballRadius;
	public int bonusFlag;
	
	public int hitCount;
	
	public String message = "";
	
	// 畫面狀態
	public boolean paused2 = false;
	public boolean dragging;
	public boolean hasIntro;
	
	public int cursor = 0;
	/**
	 * Index of the menu option last pressed in updateMenu; the release fade and the dispatch act
	 * on this index, while chosenIndex picks the action.
	 */
	public int courtHeight;
	/**
	 * State of updateMenu: 0 resets, 20 waits on the option and confirm buttons, 30 waits on the
	 * single popup button.
	 */
	public int clockSeconds;
	
	// 按鈕
	public int buttonResult;
	public final int[] buttonIds;
	/**
	 * A button z covers buttonX[z] ± buttonHalfW[z] by buttonY[z] ± buttonH[z], so these arrays
	 * hold half sizes. Example: layoutThreeButtons gives index 1 the box x 118 to 178, y 410 to
	 * 470.
	 */
	public int[] buttonX;
	public int[] buttonY;
	public int[] buttonHalfW;
	public int[] buttonH;
	public int chosenIndex;
	public int holdCounter;
	public int[] buttonHold;
	/**
	 * Per-button tap state: 0 idle or finger outside, 1 pressed inside, 2 released inside; a value
	 * above 1 starts that button's fade counter.
	 */
	public int[] buttonStates;
	/**
	 * Per-button frame counters that run after a confirmed release; the button's action fires when
	 * its counter passes the step's limit.
	 */
	public int[] fadeLevels;
	
	// 動畫
	public byte[] onlineFlag;
	/**
	 * Current element of the intro animation in updatePhase; step 6 uses it to index offsets and
	 * step 8 to index scales.
	 */
	public int animIndex;
	public int animMax;
	public float[] animScales;
	public int[] animOffsets;
	public float[] alpha;
	public float[] positions;
	
	// 選單
	public int buttonFlags;
	public String localizedText6;
	
	// 分數上傳類別
	public static GameActivity scoreUploader;
	
	/**
	 * Shared static sound, input and image objects; every renderer instance and the static
	 * releaseResources see the same ones.
	 */
	public static SoundManager soundPlayer = new SoundManager();
	public static TouchInput touchInput = new TouchInput();
	
	public static ImageCache imageBank = new ImageCache();

	public static androidx.savedstate.a_2 frameTable = new androidx.savedstate.a_2();
	
	public static GameScene frameTimer = new GameScene();
	/**
	 * Set to 15 after setMode(0, -1) starts a mode and to 10 after startGame, for code outside
	 * these methods to read.
	 */
	public static int pendingState2;
	/**
	 * State of updatePhase, running 0, then 5 to 9 for the intro, 10 for layout, 20 for the
	 * buttons, 30 for the upload, 40 for a single button and 100 idle.
	 */
	public int animationStep;

	public ProgressDialog progressDialog;
	
	public AdManager activity;
	public TextView label;
	public Paint textPaint;
		
	/**
	 * 清除暫存記憶體
	 */
	public static void releaseResources()
	{
		// Drops cached tiles before recycling bitmaps; System.gc only requests a collection and
		// does not wait for one.
		imageBank.clearTiles();
		imageBank.recycleBitmaps();
		
		/* 記憶體回收 */
		System.gc();
	}
	
	/**
	 * 儲存設定
	 */
	public final void saveSettings()
	{
		// The "hp_cfg" record is opened before the write; the write length comes from the array,
		// not from the three bytes filled below.
		int iLength = settingsBytes.length;

		TouchInput.openRecord("hp_cfg");
		
		/* 靜音設定 */
		if ( musicOn )
			settingsBytes[ 0 ] = (byte) 1;		// 靜音
		else
			settingsBytes[ 0 ] = (byte) 0;		// 不靜音
		/* 語系 */
		settingsBytes[ 1 ] = (byte) GameConfig.language;
		/* 難度設定 */
		settingsBytes[ 2 ] = difficulty3;

		/* 儲存選單資料 */
		TouchInput.writeRecord(iLength, settingsBytes);
	}
		
	/**
	 * 重設參數
	 */
	public final void resetCounters()
	{
		// Clears only the per-round scores; bonusPoints and frameLimit are the values the upload
		// in updatePhase sends, so calling this before an upload sends zeros.
		frameLimit = 0;
		kills = 0;
		attackCount = 0;
		progress = 0;
		bonusA = 0;
		bonusB = 0;
		bonusPoints = 0;
	}
	
	/**
	 * 選單動畫
	 */
	public final void updatePhase()
	{
		// A tap on touch id 12 during intro steps 5 to 9 skips the animation: all scales snap to
		// 1, offsets to 0, and the machine jumps to step 10 with animIndex 3.
		if ((animationStep >= 5) && (animationStep < 10))
		{
			if (touchInput.isReleased(12))
			{
				for (int z = 0; z < 4; z++)
					animScales[z] = 1.0f;
				for (int z = 0; z < 10; z++)
					animOffsets[z] = 0;
				
				frameTimer.mode = 10;
				animIndex = 3;
				animationStep = 10;
			}	
		}
		
		switch (animationStep) {
			case 0:
				// Starts the frame timer in mode 16; step 5 advances only on frames where
				// frameTimer.update() returns true.
				frameTimer.setMode(16);
				animationStep = 5;
				break;
			case 5:
				if (frameTimer.update())
				{
					// Grows the first image's scale by 0.2 per timer tick, so from 0 it takes
					// about five ticks; setting it to exactly 1 keeps float drift from passing 1.
					if ((animScales[0] += 0.2f) >= 1.0f)
					{
						animScales[0] = 1.0f;
						animationStep = 6;
					}
				}
				break;
			case 6:
				/* 計算 Offset */
				animOffsets[ animIndex ] += 50;
				if ( animOffsets[ animIndex ] >= 0 )
				{
					if ( animIndex > animMax )
					{
						/* 開始淡入圖片 */
						animIndex = 1;
						animationStep = 8;
					}
					else
					{
						animOffsets[ animIndex ] = 0;
						animationStep = 7;
					}
				}
				break;
			case 7:
				animIndex++;
				animationStep = 6;
				break;
			case 8:
				// Fades elements 1, 2 and 3 in turn by 0.2 per frame; when element 3 reaches 1 the
				// machine moves to the layout in step 10.
				if ( (animScales[ animIndex ] += 0.2f) >= 1.0f )
				{
					if ( animIndex > 2 )
					{
						animationStep = 10;
					}
					else
					{
						animScales[ animIndex ] = 1.0f;
						animationStep = 9;
					}
				}
				break;
			case 9:
				animIndex++;
				animationStep = 8;
				break;
			case 10:
				// Registers the three bottom buttons that step 20 tests; message 22 is posted only
				// once progress has reached 100.
				layoutThreeButtons();
				if (progress >= 100)
					handler.sendEmptyMessage(22);
				animationStep = 20;
				break;
			case 20:
				// This step only reads buttonStates[0]; once it is above 1 the fade runs nine
				// frames and then step 30 sends the score.
				if (buttonStates[ 0 ] > 1)
				{
					fadeLevels[ 0 ]++;
					if (fadeLevels[ 0 ] > 8)
					{
						fadeLevels[ 0 ] = 9;
						animationStep = 30;
					}
				}
				
				// Button 1 uses touch id 8; leaving its box resets it to 0, so a release counts
				// only while the finger is still inside.
				if (touchInput.isInside(buttonX[1] - buttonHalfW[1], buttonY[1] - buttonH[1], buttonX[1] + buttonHalfW[1], buttonY[1] + buttonH[1]))
				{
					if (touchInput.isPressed(8))
					{
						buttonStates[ 1 ] = 1;
					}
					if (touchInput.isReleased(8))
					{
						soundPlayer.startPlayer(5, false); 
						buttonStates[ 1 ] = 2;
					}
				}
				else
				{
					buttonStates[ 1 ] = 0;
				}
				
				if (buttonStates[ 1 ] > 1)
				{
					fadeLevels[ 1 ]++;
					if (fadeLevels[ 1 ] > 8)
					{
						fadeLevels[ 1 ] = 9;
						// Every stage value takes the same path: clear round counters, stop music
						// and start the mode through setMode(0, -1); a stage outside 0 to 2 keeps
						// the fade at 9 and does nothing.
						switch (stage) {
							case 0:
								resetCounters();
								soundPlayer.stopMusic();
								hasIntro = false;
								setMode(0, -1);
								pendingState2 = 15;
								break;
							case 1:
								resetCounters();
								soundPlayer.stopMusic();
								hasIntro = false;
								setMode(0, -1);
								pendingState2 = 15;
								break;
							case 2:
								resetCounters();
								soundPlayer.stopMusic();
								hasIntro = false;
								setMode(0, -1);
								pendingState2 = 15;
								break;
						}
					}
				}

				if (touchInput.isInside(buttonX[2] - buttonHalfW[2], buttonY[2] - buttonH[2], buttonX[2] + buttonHalfW[2], buttonY[2] + buttonH[2]))
				{
					if (touchInput.isPressed(9))
					{
						buttonStates[ 2 ] = 1;
					}
					if (touchInput.isReleased(9))
					{
						soundPlayer.startPlayer(5, false);
						buttonStates[ 2 ] = 2;
					}
				}
				else
				{
					buttonStates[ 2 ] = 0;
				}
				if (buttonStates[ 2 ] > 1)
				{
					fadeLevels[ 2 ]++;
					if (fadeLevels[ 2 ] > 8)
					{
						fadeLevels[ 2 ] = 9;
						// Button 2, touch id 9, starts a game with chosenIndex 0.
						chosenIndex = 0;
						startGame();
						pendingState2 = 10;
					}
				}
				break;
			case 30:
				GameActivity uploader = scoreUploader;
				StringBuffer result = null;
				StringBuffer sb = null;
				String str = null;
				String scoreStr = "" + bonusPoints;			// 取得分數 (int to String)
				String stageStr = "" + frameLimit;			// 取得接球數 (int to String)
				
				// 測試是否有網路連接
				if (!uploader.connected)
				{
					GameActivity.errorMessage = "網際網路未連線, 無法上傳分數.";
					uploader.messageHandler.sendEmptyMessage(1);
				}
				else
				{
					// 設定 Upload Parameter
					GameActivity.score = scoreStr;
					GameActivity.stage = stageStr;
					GameActivity.enabled = true;

					InputStream inputstream = null;
					sb = new StringBuffer(256);
					
					try
					{
						URL url = new URL(GameActivity.buildScoreUrl());		// 建立url
						URLConnection urlConnection = url.openConnection(); // 建立URL連線
						urlConnection.setDoOutput(true);					// 使用輸出串流
						urlConnection.setRequestProperty("Content-Type", "application/application/x-www-form-urlencoded");
						// The call blocks the caller until the reply is read or an exception is
						// thrown; the 5000 ms limit covers only connecting, as no read timeout is
						// set. Any exception is caught and leaves result null.
						urlConnection.setConnectTimeout(5000);
						urlConnection.connect();
						inputstream = urlConnection.getInputStream();		// Get response
						int char1;
						try
						{
							// Each byte becomes one char from 0 to 255, so the buffer holds the
							// raw bytes one per char; result is set only when the whole stream was
							// read.
							while ((char1 = inputstream.read()) != -1) 
								sb.append((char) char1);
							result = sb;
						}
						catch (Exception e) { }
						finally 
						{
							if (inputstream != null)
								inputstream.close();
						}
					}
					catch (Exception e) { }
					
					if (result != null)
					{
						try
						{
							/* iso8859-1是基本ISO編碼, 如:字母 */
							str = new String(result.toString().getBytes("iso8859-1"), "utf-8");
						}
						catch (UnsupportedEncodingException uee) { str = null; }
					}
					
					// Null here means connecting, reading or decoding failed; code 1 shows the
					// error, but the share text and score dialog below still follow.
					if (str == null)
					{
						GameActivity.errorMessage = "回傳內容錯誤.";
						uploader.messageHandler.sendEmptyMessage(1);
					}
					else
					{
						str.indexOf("00000");
					}
										
					// 建立分享訊息 (Share Full Message)
					if (GameConfig.language == 0)
					{
						GameActivity.shareMessageTemplate = "%FN play the App: Basketball Pointer's " + GameActivity.modeLabelsEnglish[stage] + "and take the best score: %SC .";
						GameActivity.shareMessageTemplateLong = "Hello, my friend! I am playing my favorite game App: Basketball Pointer's " + GameActivity.modeLabelsEnglish[stage] + ". Now I get the best score: %SC！Want to win me? Come on, take your android phone to download the App now.";
					}
					else
					{
						GameActivity.shareMessageTemplate = "%FN 在電動投籃機的" + GameActivity.modeLabels[stage] + "締造出個人最佳成績 %SC 分";
						GameActivity.shareMessageTemplateLong = "哈囉～我的老友！我在超讚的熱門Android遊戲APP：電動投籃機，" + GameActivity.modeLabels[stage] + "締造出個人最佳成績 %SC 分！想打敗我，趕快用Android手機下載一起練功吧！";
					}
					
					// 顯示分數對話盒
					if (GameActivity.enabled)
						uploader.messageHandler.sendEmptyMessage(3);
				}
				// Resets button 0 and its fade so that returning to step 20 does not start another
				// upload at once.
				layoutThreeButtons();
				buttonStates[ 0 ] = 0;
				fadeLevels[ 0 ]= 0; 
				animationStep = 20;
				break;
			case 40:
				// Waits on one button at index 0 with touch id 12, as addSpriteAt places it; a
				// release inside restores the three-button layout and step 20.
				boolean hit = touchInput.isInside(buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]);
				if (hit)
				{
					if (touchInput.isPressed(12))
					{
						bonusFlag = 1;
					}
					if (touchInput.isReleased(12))
					{
						bonusFlag = 2;
					}
				}
				else
				{
					bonusFlag = 0;
				}
				if (bonusFlag > 1)
				{
					layoutThreeButtons();
					buttonStates[ 0 ] = 0;
					fadeLevels[ 0 ]= 0;
					animationStep = 20;
				}
				break;
			case 100:
				break;
		}
	}
		
	/**
	 * 設定畫面狀態
	 * @param newState
	 */
	public final void setViewState(int newState)
	{
		// The field named difficulty holds the view state; the new value is stored even when it is
		// 3, which returns before any sound or touch handling.
		int oldState = difficulty;
		difficulty = newState;
		
		if (difficulty == 3)
			return;
		// Entering state 2 from another state hides the label and drops pending touches; only when
		// coming from 0 is the current music restarted with its saved resource and looping flag,
		// and errors while restarting are ignored.
		if ( ((oldState != 2) & (newState == 2)) )
		{
			if (oldState == 0)
			{
				if (soundPlayer.enabled)
				{
					soundPlayer.released = false;
					try {
						soundPlayer.playMusic(soundPlayer.currentResource, soundPlayer.looping, true);
					}
					catch (Exception e) { }
				}
			}
			label.setVisibility(View.INVISIBLE);
			touchInput.resetTouches();
		}
		if (newState == 0)
		{
			if (soundPlayer.enabled)
			{
				soundPlayer.released = true;
				soundPlayer.stopMusic();
			}
		}	
	}


	/**
	 * 顯示底部兩個按鈕
	 */
	public final void layoutTwoButtons()
	{
		// One Button object is filled and passed to addButton for each entry; the arrays below
		// repeat the same centers and half sizes for the hit tests, so index 0 covers x 0 to 140,
		// y 330 to 470.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 70;
		button.y = 400;
		button.width = 70;
		button.height = 70;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 255;
		button.y = 400;
		button.width = 70;
		button.height = 70;
		touchInput.addButton(button);
		
		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = 70;
		buttonY[ 0 ] = 400;
		buttonHalfW[ 0 ] = 70;
		buttonH[ 0 ] = 70;

		buttonX[ 1 ] = 255;
		buttonY[ 1 ] = 400;
		buttonHalfW[ 1 ] = 70;
		buttonH[ 1 ] = 70;
	}

	/**
	 * 顯示底部三個按鈕
	 */
	public final void layoutThreeButtons()
	{
		// Bottom row with touch ids 7, 8 and 9 at indices 0, 1 and 2, matching the ids that step
		// 20 of updatePhase checks for indices 1 and 2.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 7;
		button.x = 45;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 8;
		button.x = 148;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 9;
		button.x = 268;
		button.y = 440;
		button.width = 30;
		button.height = 30;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = 45;
		buttonY[ 0 ] = 440;
		buttonHalfW[ 0 ] = 30;
		buttonH[ 0 ] = 30;

		buttonX[ 1 ] = 148;
		buttonY[ 1 ] = 440;
		buttonHalfW[ 1 ] = 30;
		buttonH[ 1 ] = 30;

		buttonX[ 2 ] = 268;
		buttonY[ 2 ] = 440;
		buttonHalfW[ 2 ] = 30;
		buttonH[ 2 ] = 30;
	}
	
	/**
	 * 顯示四個按鈕 (遊戲組態選單)
	 */
	public final void layoutFourButtons()
	{
		// Three option rows at indices 0 to 2 with ids 12, 10 and 7, and the confirm button at
		// index 9 with id 16, the index updateMenu reads for confirming.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		/* 模式切換按鈕 */
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 160;
		button.y = 215;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 160;
		button.y = 265;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 7;
		button.x = 160;
		button.y = 315;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		/* 確定按鈕 */
		button.flags = -2146435072;
		button.id = 16;
		button.x = 260;
		button.y = 410;
		button.width = 40;
		button.height = 40;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		/* 選單 */
		buttonX[ 0 ] = 160;
		buttonY[ 0 ] = 215;
		buttonHalfW[ 0 ] = 120;
		buttonH[ 0 ] = 25;

		buttonX[ 1 ] = 160;
		buttonY[ 1 ] = 265;
		buttonHalfW[ 1 ] = 120;
		buttonH[ 1 ] = 25;

		buttonX[ 2 ] = 160;
		buttonY[ 2 ] = 315;
		buttonHalfW[ 2 ] = 120;
		buttonH[ 2 ] = 25;

		/* 確定按鈕 */
		buttonX[ 9 ] = 260;
		buttonY[ 9 ] = 410;
		buttonHalfW[ 9 ] = 40;
		buttonH[ 9 ] = 40;
	}

	/**
	 * 顯示五個按鈕 (遊戲成績選單)
	 */
	public final void layoutFiveButtons()
	{
		// Five rows 50 pixels apart at indices 0 to 4, with ids 12, 10, 7, 17 and 14.
		Button button = new Button();
		
		touchInput.clearButtons();
		
		button.clear();
		button.flags = -2146435072;
		button.id = 12;
		button.x = 160;
		button.y = 265;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 10;
		button.x = 160;
		button.y = 315;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 7;
		button.x = 160;
		button.y = 365;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 17;
		button.x = 160;
		button.y = 415;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		button.flags = -2146435072;
		button.id = 14;
		button.x = 160;
		button.y = 465;
		button.width = 120;
		button.height = 25;
		touchInput.addButton(button);

		/* 設定按鈕座標資訊 */
		/* 選單 */
		buttonX[ 0 ] = 160;
		buttonY[ 0 ] = 265;
		buttonHalfW[ 0 ] = 120;
		buttonH[ 0 ] = 25;
		
		buttonX[ 1 ] = 160;
		buttonY[ 1 ] = 315;
		buttonHalfW[ 1 ] = 120;
		buttonH[ 1 ] = 25;
		
		buttonX[ 2 ] = 160;
		buttonY[ 2 ] = 365;
		buttonHalfW[ 2 ] = 120;
		buttonH[ 2 ] = 25;

		buttonX[ 3 ] = 160;
		buttonY[ 3 ] = 415;
		buttonHalfW[ 3 ] = 120;
		buttonH[ 3 ] = 25;

		buttonX[ 4 ] = 160;
		buttonY[ 4 ] = 465;
		buttonHalfW[ 4 ] = 120;
		buttonH[ 4 ] = 25;
	}

	/**
	 * 加入單一按鈕
	 */
	public final void addSpriteAt(int x, int y, int w, int h)
	{
		// Puts one button straight into TouchInput's array at slot buttonCount when fewer than 32
		// are registered; the hit area stored at index 0 uses the given center with w and h as
		// half sizes, as updateMenu step 30 and updatePhase step 40 expect.
		Button button;
		int realWidth;
		int realHeight;
		int startX;
		int startY;
			
		GameRenderer.touchInput.clearButtons();
		
		if (GameRenderer.touchInput.buttonCount < 32)
		{
			GameRenderer.touchInput.buttons[GameRenderer.touchInput.buttonCount] = null;
				
			button = new Button();
			GameRenderer.touchInput.buttons[GameRenderer.touchInput.buttonCount] = button;
				
			button.flags = -2146435072;
				
			realWidth = w;
			realHeight = h;
			if ((0x1000000 & 0x80100000) != 0)
			{
				startX = x - realWidth;
				startY = y - realHeight;
				realWidth *= 2;
				realHeight *= 2;
			}
			else
			{
				startX = x;
				startY = y;
			}

			button.x = startX;
			button.y = startY;
			button.width = realWidth;
			button.height = realHeight;
			
			/* 顯示按鈕 */
			button.flags = -2146435072;
			button.id = 12;
			button.x = startX;
			button.y = startY;
			button.width = realWidth;
			button.height = realHeight;

			/* 遞增按鈕數量 */
			GameRenderer.touchInput.buttonCount++;
		}

		/* 設定按鈕座標資訊 */
		buttonX[ 0 ] = x;
		buttonY[ 0 ] = y;
		buttonHalfW[ 0 ] = w;
		buttonH[ 0 ] = h;
	}
		
	/**	
	 * 選單狀態機
	 */
	public final void updateMenu()
	{		
		// Each call advances one step; this needs layoutFourButtons to have placed the option
		// buttons and the confirm button at index 9.
		switch (clockSeconds) {
			case 0:
				for (int z = 0; z < 10; z++)
					buttonStates[ z ] = 0;
				buttonHold[ 0 ] = 0;
				buttonFlags = 0;
				localizedText6 = GameRenderer.frameTable.y(6);
				buttonResult = 0;
				clockSeconds = 20;
				break;
			case 20:
				// Confirm button at index 9, touch id 16: a release inside sets buttonHold[0] to
				// 2, then buttonFlags counts nine frames before startGame runs.
				if (touchInput.isInside(buttonX[9] - buttonHalfW[9], buttonY[9] - buttonH[9], buttonX[9] + buttonHalfW[9], buttonY[9] + buttonH[9]))
				{
					if (touchInput.isPressed(16))			// 按下
					{
						buttonHold[ 0 ] = 1;
					}
					if (touchInput.isReleased(16))		// 放開
					{
						soundPlayer.startPlayer(5, false);
						buttonHold[ 0 ] = 2;
					}
				}
				else
				{
					buttonHold[ 0 ] = 0;
				}
				
				if (buttonHold[ 0 ] > 1)
				{
					buttonFlags++;
					if (buttonFlags > 8)
					{
						buttonFlags = 9;
						startGame();
						pendingState2 = 10;
					}
				}

				for (int z = 0; z < 4; z++)
				{
					if (touchInput.isInside(buttonX[ z ] - buttonHalfW[ z ], buttonY[ z ] - buttonH[ z ], buttonX[ z ] + buttonHalfW[ z ], buttonY[ z ] + buttonH[ z ]))
					{
						// Each option's touch id comes from buttonIds[z]; a press records z in
						// courtHeight, and a release records it in chosenIndex and restarts
						// holdCounter.
						if (touchInput.isPressed(buttonIds[ z ]))
						{
							courtHeight = z;
							buttonStates[ z ] = 1;
						}
						if (touchInput.isReleased(buttonIds[ z ]))
						{
							soundPlayer.startPlayer(5, false);
							chosenIndex = z;
							buttonStates[ z ] = 2;
							holdCounter = 0;
						}
					}
					else
					{
						buttonStates[ z ] = 0;
					}
				}
				
				// After a release holdCounter runs first, then fadeLevels counts up; from zero,
				// holdCounter reaches 4 with fade 1 on the fourth frame, and fade passes 3 on the
				// seventh, when the action fires. All tap states are cleared first so the next
				// frame starts idle.
				if (buttonStates[ courtHeight ] > 1)
				{
					holdCounter++;
					if (holdCounter > 3)
					{
						fadeLevels[ courtHeight ]++;
						if (fadeLevels[ courtHeight ] > 3)
						{
							holdCounter = 0;
							fadeLevels[ courtHeight ] = 0;

							for (int zz = 0; zz < 10; zz++)
								buttonStates[ zz ] = 0;
							
							switch (chosenIndex) {
								case 0:
									stage = 0;
									soundPlayer.stopMusic();
									hasIntro = false;
									setMode(0, -1);
									pendingState2 = 15;
									activity.showInterstitial();
									break;
								case 1:
									// Option 1 opens only in endless mode or with bonusCount above
									// 0; otherwise a single popup button is placed at (160, 281)
									// and the menu moves to step 30. Every branch also shows the
									// interstitial.
									if (endless)
									{
										stage = 1;
										soundPlayer.stopMusic();
										hasIntro = false;
										setMode(0, -1);
										pendingState2 = 15;
										activity.showInterstitial();
									}
									else if (bonusCount > 0)
									{
										stage = 1;
										soundPlayer.stopMusic();
										hasIntro = false;
										setMode(0, -1);
										pendingState2 = 15;
										activity.showInterstitial();
									}
									else
									{
										addSpriteAt(160, 281, 70, 40);
										clockSeconds = 30;
										activity.showInterstitial();
									}
									break;
								case 2:
									stage = 2;
									soundPlayer.stopMusic();
									hasIntro = false;
									setMode(0, -1);
									pendingState2 = 15;
									activity.showInterstitial();
									break;
							}
						}
					}
				}
				break;
			case 30:
				// A release on the popup button rebuilds the four-button menu, resets the stage to
				// 0 and all tap state, and returns to step 20.
				boolean hit = touchInput.isInside(buttonX[0] - buttonHalfW[0], buttonY[0] - buttonH[0], buttonX[0] + buttonHalfW[0], buttonY[0] + buttonH[0]);
				if (hit)
				{
					if (touchInput.isPressed(12))
					{
						buttonResult = 1;
					}
					if (touchInput.isReleased(12))
					{
						buttonResult = 2;
					}
				}
				else
				{
					buttonResult = 0;
				}
				if (buttonResult > 1)
				{
					layoutFourButtons();
					stage = 0;
					courtHeight = 0;
					for (int z = 0; z < 10; z++)
						buttonStates[ z ] = 0;
					buttonHold[ 0 ] = 0;
					buttonFlags = 0;
					buttonResult = 0;
					clockSeconds = 20;
				}
				break;
		}
	}
}
