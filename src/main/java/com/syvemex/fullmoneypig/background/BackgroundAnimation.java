/*
 * Plays atlas regions as a scene2d actor: act advances the clock and caches the current frame, and
 * draw renders that frame at the actor's position, tinted by its colour.
 */
package com.syvemex.fullmoneypig.background;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.syvemex.fullmoneypig.common.GameVariables;

public class BackgroundAnimation extends Actor {
    private float stateTime = 0;
    private Animation<TextureRegion> animation;
    private TextureRegion frame;

    public BackgroundAnimation(String regionName) {
        animation = new Animation(0.075f, GameVariables.getInstance().getTextureRegions(regionName));
        // NORMAL mode plays the frames once, at 0.075 seconds each, and then holds the last frame.
        animation.setPlayMode(Animation.PlayMode.NORMAL);
        setWidth(animation.getKeyFrame(0).getRegionWidth());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        frame = animation.getKeyFrame(stateTime);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        batch.draw(frame, getX(), getY());
        // Resets the tint so later batch draws are not tinted by this actor's colour.
        batch.setColor(1, 1, 1, 1);
    }
}
