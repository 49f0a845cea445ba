package com.syvemex.fullmoneypig.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.level.LevelInterface;

/***
 * Drop class (Can be either peanuts/bombs/balls etc According to some configurations too)
 *
 */
public class Drop extends Actor {
	/**
	 * Drops are taken from and returned to GameVariables (getDrop/returnDrop) rather than
	 * discarded.
	 */
	private TextureRegion frame;
	private Rectangle rectangle;
	private float stateTime = 0;
	private GameVariables gameVariables;
	private ShapeRenderer shapeRenderer;
	private float rotationSpeed = 0;

	private MyAction offScreenAction;
	private MyAction hitBucketAction;

	private Animation<TextureRegion> currentAnimation;
	private Animation<TextureRegion> fallAnimation;
	private Animation<TextureRegion> offScreenAnimation;
	private Animation<TextureRegion> hitAnimation;

	private boolean removeOnImpact = true;
	private Pig pig;
	private float hitboxScale = 1f;
	private float hitboxOffset = 0f;

	private LevelInterface level = null;
	private boolean catchable = false;

	/**
	 * Constructor method
	 */
	public Drop() {
		gameVariables = GameVariables.getInstance();
	}

	/**
	 * Init method
	 * 
	 * @param pig The pig of the game (we'll need it to test for collisions)
	 * @param fallAnimation Fall animation
	 * @param offScreenAnimation Off screen animation
	 * @param hitAnimation Hit bucket animation
	 */
	public void init(Pig pig, Animation<TextureRegion> fallAnimation, Animation<TextureRegion> offScreenAnimation, Animation<TextureRegion> hitAnimation) {
		this.pig = pig;
		this.fallAnimation = fallAnimation;
		this.offScreenAnimation = offScreenAnimation;
		this.hitAnimation = hitAnimation;

		this.currentAnimation = fallAnimation;

		// Size comes from the first frame of the fall animation.
		setBounds(0, 0, currentAnimation.getKeyFrame(0).getRegionWidth(), currentAnimation.getKeyFrame(0).getRegionHeight());
		// The hitbox scale is here to allow the possibility of creating smaller hitboxes than the actual size.
		// 1 means the same dimensions. Otherwise, the hitbox is that fraction of the drop's size.
		rectangle = new Rectangle(getX() + (int) (getWidth() * hitboxOffset), getY() + (int) (getHeight() * hitboxOffset), (int) (getWidth() * hitboxScale),
				(int) (getHeight() * hitboxScale));

		stateTime = 0;
		this.frame = currentAnimation.getKeyFrame(stateTime);
		// The value is in [-1, 1) degrees per act call. It is not scaled by delta, so the spin
		// rate depends on the frame rate.
		rotationSpeed = -1 + (float) Math.random() * 2;
	}

	/**
	 * Set off screen action (set by drop's container, just like pig's dead action
	 * 
	 * @param action The action we set defined by the drop's container
	 */
	public void setOffScreenAction(MyAction action) {
		this.offScreenAction = action;
	}

	/**
	 * Set hit bucket action (set by drop's container, just like pig's dead action
	 * 
	 * @param action The action we set defined by the drop's container
	 */
	public void setHitBucketAction(MyAction action) {
		this.hitBucketAction = action;
	}

	@Override
	public void act(float delta) {
		// Fall to the ground
		setY(getY() - gameVariables.getDropSpeed() * delta);
		stateTime += delta;
		frame = currentAnimation.getKeyFrame(stateTime);

		// Only the position is updated here. The hitbox size changes only through setHitbox.
		rectangle.x = getX() + (int) (getWidth() * hitboxOffset);
		rectangle.y = getY() + (int) (getHeight() * hitboxOffset);

		// Removes it if it went off screen
		if (getY() + getHeight() < 0) {
			performAction(offScreenAction);
			if (level != null) {
				level.offScreen();
			}
			remove();
			gameVariables.returnDrop(this);
		}

		// If removeOnImpact is false, the drop keeps falling and reports a hit on every frame it
		// overlaps the bucket.
		if (pig.overlap(rectangle, catchable)) {
			performAction(hitBucketAction);
			if (level != null) {
				level.hit();
			}
			if (removeOnImpact) {
				remove();
				gameVariables.returnDrop(this);
			}
		}

		rotateBy(rotationSpeed);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(frame, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1, 1, getRotation());

		if (FullMoneyPig.debug) {
			// shows hitbox
			batch.end();
			if (shapeRenderer == null) {
				shapeRenderer = new ShapeRenderer();
			}
			shapeRenderer.setProjectionMatrix(getStage().getCamera().combined);
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.setColor(0, 0, 0, 1);
			shapeRenderer.rect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
			shapeRenderer.end();
			batch.begin();
		}
	}

	/**
	 * performs action given
	 * 
	 * @param action The action
	 */
	public void performAction(MyAction action) {
		if (action != null) {
			action.doIt();
		}
	}

	@Override
	public Drop clone() {
		// The level is not copied, so the caller must set it. init must run before setHitbox,
		// because setHitbox writes to the rectangle that init creates.
		Drop newClone = gameVariables.getDrop();
		newClone.init(pig, fallAnimation, offScreenAnimation, hitAnimation);
		newClone.setHitBucketAction(hitBucketAction);
		newClone.setOffScreenAction(offScreenAction);
		newClone.setRemoveOnImpact(removeOnImpact);
		newClone.setHitbox(hitboxScale, hitboxOffset);
		newClone.setCatchable(catchable);
		return newClone;
	}

	/**
	 * Sets whether we should remove the drop upon impact
	 * 
	 * @param removeOnImpact Whether we should remove on impact or not
	 */
	public void setRemoveOnImpact(boolean removeOnImpact) {
		this.removeOnImpact = removeOnImpact;
	}

	/**
	 * Sets the sizes of drops' hitbox. (The scale is actual width/height, the offset is where it will be placed)
	 * 
	 * @param scale Hitbox width will be (drop width) * scale. Hitbox height will be (drop height) * scale.
	 * @param offset Hitbox X will be (drop X) + (int) (drop width * offset). Hitbox Y will be (drop Y) + (int) (drop height * offset).
	 * 
	 */
	public void setHitbox(float scale, float offset) {
		this.hitboxScale = scale;
		this.hitboxOffset = offset;
		// The rectangle exists only after init, so this must be called after init.
		this.rectangle.set(getX() + (int) (getWidth() * hitboxOffset), getY() + (int) (getHeight() * hitboxOffset), (int) (getWidth() * hitboxScale),
				(int) (getHeight() * hitboxScale));
	}

	/**
	 * Set the level
	 * 
	 * @param lv The level handler.
	 */
	public void setLevel(LevelInterface lv) {
		this.level = lv;
	}

	/**
	 * Sets whether this Drop should be treated as a CATCH action or LET FALL
	 * 
	 * @param catchable
	 *            True if is a catch item or False if is a let fall item
	 */
	public void setCatchable(boolean catchable) {
		this.catchable = catchable;
	}
}
