package com.syvemex.fullmoneypig.actor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.level.LevelHandler;

/**
 * Group that spawns and holds the falling drops
 *
 */
public class GameGroup extends Group {
	private boolean pause = false;
	private GameVariables gameVariables;
	private float yPointer;
	private LevelHandler levelHandler;

	/**
	 * Constructor method
	 * 
	 * @param pig The pig of the game
	 */
	public GameGroup(Pig pig) {
		// Creates the game group
		gameVariables = GameVariables.getInstance();
		// yPointer counts down the distance fallen. A new row spawns each time it reaches 0. For
		// example, a drop height of 80 at speed 200 spawns a row every 0.4 s.
		yPointer = gameVariables.getDropHeight();

		levelHandler = new LevelHandler(pig, gameVariables.getActionWin(), gameVariables.getActionLose(), gameVariables.getActionNone());

		// Sets the actions stored on gameVariables
		levelHandler.setActions(gameVariables.getActionWin(), gameVariables.getActionLose(), gameVariables.getActionNone());
	}

	/**
	 * Sets pause mode on/off
	 * 
	 * @param value True or False, for On/Off
	 */
	public void setPause(boolean value) {
		pause = value;
	}

	@Override
	public void act(float delta) {
		// While paused, the drops do not move and the spawn countdown does not advance.
		if (!pause) {
			// Makes drops fall
			super.act(delta);

			// Checks if it's time to spawn drops
			yPointer -= gameVariables.getDropSpeed() * delta;
		}
	}

	/**
	 * Spawn method. Not automatic. Checks if it's time, and spawns another drops. If it is, returns true
	 * 
	 * @return True if a drop was spawned this frame, otherwise False
	 */
	public boolean spawn() {
		boolean wasSpawned;
		if (yPointer <= 0) {
			wasSpawned = true;

			// The countdown is reset to a full drop height, so any overshoot below 0 is discarded.
			yPointer = gameVariables.getDropHeight();

			Drop[] dropArray = levelHandler.getDrops();

			for (int i = 0; i < dropArray.length; i++) {
				if (dropArray[i] != null) {
					// Sets position
					dropArray[i].setPosition(gameVariables.getDropHeight() * i + gameVariables.getPadding(), FullMoneyPig.getStageHeight());
					addActor(dropArray[i]);
				}
			}
		} else {
			wasSpawned = false;
		}
		return wasSpawned;
	}

	/**
	 * Reset method (Clears group)
	 */
	public void reset() {
		clear();
		levelHandler.reset();
		gameVariables.setDropSpeed(gameVariables.getInitialDropSpeed());
	}
}
