package com.syvemex.fullmoneypig.menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * Actor made from one TextureRegion and sized to it. It is drawn with its colour and alpha, and
 * scaled about its centre, so the SCALE and ALPHA tweens of SimpleActorTween act on it in place.
 */
public class SimpleActor extends Image {

    public SimpleActor(TextureRegion region) {
        super(region);
        setOrigin(Align.center);
    }
}
