/*
 * Shows the running score and a bonus pop-up during play. The score labels live on a private Stage
 * sized to the OSD dimensions, and the bonus sprite is a direct child of this group.
 * updateGathered makes a larger label stand in for the normal one for animationTime seconds.
 * plusAnimation starts a scale-and-fade tween, and act must be called every frame to advance both
 * effects.
 */
package com.syvemex.fullmoneypig;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.menu.SimpleActor;
import com.syvemex.fullmoneypig.menu.SimpleActorTween;

/**
 * Group to show the scoreboard, while playing
 *
 */
public class PointsOSD extends Group {

	/**
	 * Only drives the plusAnimation timelines; it is advanced in act.
	 */
	private TweenManager tweenManager = new TweenManager();

	private int dropsGathered = 0;
	private Label scoreLabel;
	private Label scoreScaled;
	private float animationTime = 0.1f;
	/**
	 * Starting at animationTime means the first act pushes stateTime past it, so the normal label
	 * shows until the first updateGathered.
	 */
	private float stateTime = animationTime;
	private Stage stage;
	private SimpleActor plusBonus;

	/**
	 * Constructor method
	 */
	public PointsOSD() {
		super();
		// The labels are laid out in OSD units, separate from the stage this group belongs to;
		// draw renders this stage.
		stage = new Stage(new FitViewport(FullMoneyPig.getStageWidthOsd(), FullMoneyPig.getStageHeightOsd()));

		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("OpenSans-Regular.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		// Simple score
		parameter.size = (int) FullMoneyPig.getNormalizedYOsd(34);
		// The font size scales with OSD height. For example, an OSD height of 800 gives 34 px, and
		// 1600 gives 68 px.
		scoreLabel = new Label(dropsGathered + "", new LabelStyle(generator.generateFont(parameter), Color.RED));
		scoreLabel.setAlignment(Align.center);
		// Spans the full OSD width and is centred vertically on normalized y 560.
		scoreLabel.setBounds(0,
				FullMoneyPig.getNormalizedYOsd(560) - (scoreLabel.getHeight() / 2),
				FullMoneyPig.getStageWidthOsd(), scoreLabel.getHeight());
		stage.addActor(scoreLabel);

		// Scaled score
		parameter.size = (int) FullMoneyPig.getNormalizedYOsd(54);
		scoreScaled = new Label(dropsGathered + "", new LabelStyle(generator.generateFont(parameter), Color.RED));
		scoreScaled.setAlignment(Align.center);
		scoreScaled.setBounds(0,
				FullMoneyPig.getNormalizedYOsd(560) - (scoreScaled.getHeight() / 2),
				FullMoneyPig.getStageWidthOsd(), scoreScaled.getHeight());
		scoreScaled.setVisible(false);
		stage.addActor(scoreScaled);

		// Group plusbonus (+10 effect)
		// PLUS 10
		plusBonus = new SimpleActor(GameVariables.getInstance().getTextureRegion("plus10"));
		// Uses game-stage units, not OSD units, because plusBonus is a child of this group rather
		// than of the internal stage.
		plusBonus.setPosition(FullMoneyPig.getStageWidth() / 2.0f - plusBonus.getWidth() / 2.0f,
				FullMoneyPig.getStageHeight() / 2.0f + plusBonus.getHeight());
		plusBonus.setVisible(false);

		// Must be registered before Tween.to targets a SimpleActor.
		Tween.registerAccessor(SimpleActor.class, new SimpleActorTween());

		addActor(plusBonus);

		// The fonts already generated stay usable after the generator is disposed.
		generator.dispose();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		stage.act(delta);
		
		tweenManager.update(delta);

		stateTime += delta;
		// After updateGathered sets stateTime to 0, frames of 0.016 s show the scaled label for
		// about 6 frames, because 0.1 / 0.016 is about 6.
		if (stateTime <= animationTime) {
			// Set scaled score visibility
			scoreScaled.setVisible(true);
			scoreLabel.setVisible(false);
		} else {
			// Set normal score visibility
			scoreLabel.setVisible(true);
			scoreScaled.setVisible(false);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// plusBonus draws through the caller's batch, then the internal stage draws the labels.
		super.draw(batch, parentAlpha);
		stage.draw();

	}

	/**
	 * Update gathered drops
	 * 
	 * @param drops
	 *            Amount of drops gathered
	 */
	public void updateGathered(int drops) {
		// Resetting stateTime triggers the scaled-label pulse, which setDropsGathered does not.
		stateTime = 0;

		dropsGathered = drops;
		scoreLabel.setText(dropsGathered + "");
		scoreScaled.setText(dropsGathered + "");
	}

	/**
	 * Set gathered drops
	 * 
	 * @param drops
	 *            Amount of drops gathered
	 */
	public void setDropsGathered(int drops) {
		this.dropsGathered = drops;
		scoreLabel.setText(dropsGathered + "");
		scoreScaled.setText(dropsGathered + "");
	}
	
	/**
	 * Show plus effect
	 */
	public void plusAnimation() {
		plusBonus.setVisible(true);
		// Resets alpha and scale so each call restarts the effect.
		plusBonus.getColor().a = 1f;
		plusBonus.setScale(0);
		// Scaling takes 1.5 s, and fading runs from 0.5 s to 3.0 s. The sprite stays visible but
		// ends at alpha 0.
		Timeline.createParallel()
			.push(Tween.to(plusBonus, SimpleActorTween.SCALE, 1.5f).target(1f, 1f).ease(Cubic.OUT))
			.push(Tween.to(plusBonus, SimpleActorTween.ALPHA, 2.5f).delay(0.5f).target(0).ease(Cubic.OUT)).start(tweenManager);
	}
}
