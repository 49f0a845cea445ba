package com.syvemex.fullmoneypig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.screen.GameScreen;
import com.syvemex.fullmoneypig.screen.MainMenuScreen;

/**
 * GameClass (extends game from libgdx) that has initial declarations for both game and ads (if activated)
 *
 */
public class FullMoneyPig extends Game {
	public static boolean debug = false;

	/**
	 * stageHeight and the OSD sizes stay 0 until create() runs, and stageWidth is 480 until then,
	 * so the getters below give meaningful values only after create().
	 */
	private static float stageHeight;
	private static float stageWidth = 480;
	private static float stageHeightOsd;
	private static float stageWidthOsd;

	private SpriteBatch batch;

	private MainMenuScreen mainMenuScreen;
	private GameScreen gameScreen;

	public IActivityRequestHandler myAdsHandler;

	public FullMoneyPig(IActivityRequestHandler handler) {
		myAdsHandler = handler;
	}

	public static float getStageHeight() {
		return stageHeight;
	}

	public static float getStageWidth() {
		return stageWidth;
	}

	// This was always done with 480x800 in mind
	public static float getNormalizedX(float value) {
		// Scales a 480-wide layout value to the chosen stage width. For example, with stageWidth
		// 360, a value of 240 gives 360 * 240 / 480 = 180.
		return getStageWidth() * value / 480f;
	}

	// This was always done with 480x800 in mind
	public static float getNormalizedY(float value) {
		return getStageHeight() * value / 800f;
	}

	public static float getNormalizedYOsd(float value) {
		return getStageHeightOsd() * value / 800f;
	}

	// This was always done with 480x800 in mind
	public static float getNormalizedTopPositionY(float value) {
		// Keeps the same scaled gap to the top edge. For example, with stageHeight 850 and value
		// 780, the gap is 850 * 20 / 800 = 21.25, so the result is 828.75.
		return getStageHeight() - getNormalizedY(800f - value);
	}

	public static float getStageHeightOsd() {
		return stageHeightOsd;
	}

	public static float getStageWidthOsd() {
		return stageWidthOsd;
	}
	
	@Override
	public void create() {
		batch = new SpriteBatch();

		// With LOG_NONE, the Gdx.app.log call in dispose prints nothing.
		Gdx.app.setLogLevel(Application.LOG_NONE);

		myAdsHandler.showAds(false);

		// Allowed range for the aspect ratio (width / height)
		float maximumRatio = 2 / 3f;
		float minimumRatio = 0.5647059f;

		float tmpWidth = Gdx.graphics.getWidth();
		float tmpHeight = Gdx.graphics.getHeight();
		// For example, a 1080x1920 screen gives 0.5625, which is below the minimum and is raised
		// to 0.5647059.
		float tmpRatio = tmpWidth / tmpHeight;

		// Clamp the ratio of the current screen to the allowed range
		if (tmpRatio > maximumRatio) {
			tmpRatio = maximumRatio;
		} else if (tmpRatio < minimumRatio) {
			tmpRatio = minimumRatio;
		}

		// The OSD width follows the real screen width, except on screens 360 or narrower, where it
		// matches the stage width.
		stageWidthOsd = tmpWidth;

		// Only three stage widths are used (360, 480 and 1080).
		if (tmpWidth <= 360) {
			stageWidth = 360;
			stageWidthOsd = stageWidth;
		} else if (tmpWidth <= 480) {
			stageWidth = 480;
		} else {
			stageWidth = 1080;
		}
		// Height follows the clamped ratio. For example, a 720x1280 screen gives stageWidth 1080
		// and stageHeight ≈ 1912.5, with an OSD of 720 by ≈ 1275.
		stageHeight = getStageWidth() / tmpRatio;
		stageHeightOsd = getStageWidthOsd() / tmpRatio;

		// The stage sizes must be set before this point, because actors such as Pig and PointsOSD
		// read them and GameVariables' textures in their constructors.
		GameVariables.getInstance().init();

		mainMenuScreen = new MainMenuScreen(this);
		gameScreen = new GameScreen(this);
		setScreen(getMainMenuScreen());
	}

	public MainMenuScreen getMainMenuScreen() {
		return mainMenuScreen;
	}

	public GameScreen getGameScreen() {
		return gameScreen;
	}

	@Override
	public void render() {
		// The screen is cleared to black each frame before the active screen renders.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();
	}

	@Override
	public void dispose() {
		// The screens are disposed before the batch and GameVariables that they may still
		// reference.
		mainMenuScreen.dispose();
		gameScreen.dispose();

		Gdx.app.log("sout", "Leaving game...");
		batch.dispose();
		GameVariables.getInstance().dispose();
		GameVariables.getInstance().destroy();
	}

	public SpriteBatch getBatch() {
		return batch;
	}

}
