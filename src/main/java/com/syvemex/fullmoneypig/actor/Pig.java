package com.syvemex.fullmoneypig.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.screen.GameScreen;

/**
 * Pig class (used on main screen and gameScreen)
 *
 */
public class Pig extends Actor {
	private TextureRegion frame;
	private float stateTime = 0;
	private boolean dead = false;
	private ShapeRenderer shapeRenderer;
	private Action lastAction = null;

	private Animation<TextureRegion> defaultAnimation;
	private Animation<TextureRegion> jumpAnimation;
	private Animation<TextureRegion> walkAnimation;
	private Animation<TextureRegion> deadAnimation;
	private Animation<TextureRegion> currentAnimation;
	private Animation<TextureRegion> fallbackAnimation;

	private Rectangle rectangle;
	private Rectangle bucketEntrance;
	private ParticleEffect bombEffect;

	/**
	 * Constructor method
	 */
	public Pig() {
		GameVariables gameVariables = GameVariables.getInstance();
		// Animations
		defaultAnimation = new Animation(0.75f, gameVariables.getTextureRegions("pig"));
		defaultAnimation.setPlayMode(PlayMode.LOOP);

		TextureRegion[] jumpAnimationArray = gameVariables.getTextureRegions("pig_jump");

		// Reversed jump frames followed by the first idle frame
		TextureRegion[] jumpAnimationArrayReverse = new TextureRegion[jumpAnimationArray.length + 1];

		for (int i = 0; i < jumpAnimationArray.length; i++) {
			jumpAnimationArrayReverse[i] = jumpAnimationArray[jumpAnimationArray.length - 1 - i];
		}

		jumpAnimationArrayReverse[jumpAnimationArrayReverse.length - 1] = gameVariables.getTextureRegions("pig")[0];

		jumpAnimation = new Animation(0.06f, jumpAnimationArrayReverse);
		jumpAnimation.setPlayMode(PlayMode.NORMAL);

		walkAnimation = new Animation(0.2f, gameVariables.getTextureRegions("pig_move"));
		walkAnimation.setPlayMode(PlayMode.LOOP);

		deadAnimation = new Animation(0.04f, gameVariables.getTextureRegions("pig_dead"));
		deadAnimation.setPlayMode(PlayMode.NORMAL);

		currentAnimation = defaultAnimation;
		fallbackAnimation = defaultAnimation;

		setBounds(0, 0, currentAnimation.getKeyFrame(0).getRegionWidth(), currentAnimation.getKeyFrame(0).getRegionHeight());
		rectangle = new Rectangle(getX(), getY(), getWidth(), getHeight());

		bucketEntrance = new Rectangle();
		// The entrance is two-thirds of the pig's size, offset by one-sixth on each side so it
		// stays centred. For example, a width of 90 gives an entrance 60 wide at x + 15.
		bucketEntrance.width = (int) (rectangle.width / 1.5);
		bucketEntrance.height = (int) (rectangle.height / 1.5);
		bucketEntrance.x = rectangle.x + (int) (rectangle.width / 6);
		bucketEntrance.y = rectangle.y + (int) (rectangle.height / 6);

		shapeRenderer = new ShapeRenderer();

		setTouchable(Touchable.enabled);

		bombEffect = new ParticleEffect();
		bombEffect.load(Gdx.files.internal("data/effects/blink.p"), Gdx.files.internal("data/effects"));
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && this.getTouchable() != Touchable.enabled) {
			return null;
		}

		// x and y are in the pig's own coordinates. The test uses the unscaled, unrotated bounds.
		if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
			// Our actor is the one being touched. This if statement is here for touch purposes
			return this;
		} else {
			return null;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta); // Necessary in order to process actions

		bombEffect.update(delta);

		rectangle.x = getX();
		rectangle.y = getY();

		bucketEntrance.x = rectangle.x + (int) (rectangle.width / 6);
		bucketEntrance.y = rectangle.y + (int) (rectangle.height / 6);

		stateTime += delta;
		this.frame = currentAnimation.getKeyFrame(stateTime);

		// Restores the animation if it finished AND it isn't in dead mode
		if (!dead && currentAnimation.isAnimationFinished(stateTime) && currentAnimation.getPlayMode() != PlayMode.LOOP) {
			this.stateTime = 0;
			currentAnimation = fallbackAnimation;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(frame, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		bombEffect.draw(batch);

		if (FullMoneyPig.debug) {
			// Mostra a hitbox
			batch.end();
			shapeRenderer.setProjectionMatrix(getStage().getCamera().combined);
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.setColor(0, 0, 0, 1);
			shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
			shapeRenderer.setColor(1, 0, 0, 1);
			shapeRenderer.rect(bucketEntrance.x, bucketEntrance.y, bucketEntrance.width, bucketEntrance.height);
			shapeRenderer.end();
			batch.begin();
		}
	}

	/**
	 * Overlap detection method
	 * 
	 * @param otherRect
	 *            Rectangle of other objects
	 * @param catchable
	 *            Are we attributing a BOOM to this if needed?
	 * @return True if the other rectangle overlaps the bucket entrance
	 */
	public boolean overlap(Rectangle otherRect, boolean catchable) {
		boolean toReturn = false;
		// In auto mode the bucket entrance itself moves under the object, so the test below uses its new x.
		if (GameScreen.autoMode) {
			// In auto mode, move the bucket under the object and walk there
			bucketEntrance.x = otherRect.x;
			if (bucketEntrance.overlaps(otherRect)) {
				goToX(bucketEntrance.x);
			}
		}

		// A dead pig catches nothing. The effect starts at the drop's bottom centre only for
		// catchable drops.
		if (!dead && bucketEntrance.overlaps(otherRect)) {
			if (catchable) {
				bombEffect.setPosition(otherRect.getX() + otherRect.getWidth() / 2, otherRect.getY());
				bombEffect.start();
			}
			toReturn = true;
		}

		return toReturn;
	}

	/**
	 * Resets animation
	 */
	public void resetAnimation() {
		// Restores the animation
		stateTime = 0;
		currentAnimation = defaultAnimation;
		fallbackAnimation = defaultAnimation;
	}

	/**
	 * Get method for dead property
	 * 
	 * @return Is Dead?
	 */
	public boolean getDead() {
		return dead;
	}

	/**
	 * Sets the pig's dead state on/off
	 * 
	 * @param isDead
	 *            Is Dead?
	 */
	public void setDead(boolean isDead) {
		dead = isDead;
		// Reviving does not reset stateTime.
		if (isDead) {
			stateTime = 0; // Restart the animation
			currentAnimation = deadAnimation;
		} else {
			currentAnimation = defaultAnimation;
		}
	}

	/**
	 * Tell pig where to go
	 * 
	 * @param x
	 *            Target X
	 */
	public void goToX(float x) {
		if (lastAction != null) {
			this.removeAction(lastAction);
		}

		float finalX, distanceTime;

		// The target x is the pig's centre, clamped so the sprite stays within 0 and stageWidth -
		// width.
		if (x >= FullMoneyPig.getStageWidth() - getWidth() / 2) {
			finalX = FullMoneyPig.getStageWidth() - getWidth();
		} else if (x - getWidth() / 2 < 0) {
			finalX = 0;
		} else {
			finalX = x - getWidth() / 2;
		}

		// The more distance he has to travel, the more time he will take
		distanceTime = (Math.abs(finalX - getX()) * 0.2f) / (FullMoneyPig.getStageWidth() - getWidth()); // Greatest distance=0.2s

		// The previous move is removed first, so only one moveTo runs at a time.
		lastAction = Actions.moveTo(finalX, getY(), distanceTime);
		addAction(lastAction);

		currentAnimation = walkAnimation;
		fallbackAnimation = walkAnimation;
	}

	/**
	 * Drag pig logic
	 * 
	 * @param finalX Target X
	 */
	public void goToXDrag(float finalX) {
		if (lastAction != null) {
			this.removeAction(lastAction);
		}
		setX(finalX - getWidth() / 2);

		// Only the fallback changes, so the current animation runs until a non-looping one
		// finishes.
		fallbackAnimation = walkAnimation;

	}

	/**
	 * Logic for jumping
	 */
	public void jump() {
		// The jump restarts from its first frame and returns to the fallback animation when it
		// ends.
		stateTime = 0;
		currentAnimation = jumpAnimation;
	}

	@Override
	public void setX(float x) {
		// Override to prevent the pig sprite from going off screen
		if (x < 0) {
			x = 0;
		}
		// This clamps the right edge at stageWidth - width.
		super.setX(x > FullMoneyPig.getStageWidth() - getWidth() ? FullMoneyPig.getStageWidth() - getWidth() : x);
	}
}
