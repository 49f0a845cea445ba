/*
 * Lets the tween engine animate an Actor's x, y, position, scale or alpha. getValues copies the
 * current values for a tween type into the array and returns how many it wrote, and setValues
 * writes the interpolated values back.
 */
package com.syvemex.fullmoneypig.menu;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween accessor for any scene2d Actor. The type constants start at 1.
 */
public class SimpleActorTween implements TweenAccessor<Actor> {
    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;
    public static final int SCALE = 4;
    public static final int ALPHA = 5;

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        int nValues = 1;
        switch (tweenType) {
            case POSITION_X: returnValues[0] = target.getX(); break;
            case POSITION_Y: returnValues[0] = target.getY(); break;
            case POSITION_XY: returnValues[0] = target.getX(); returnValues[1] = target.getY(); nValues = 2; break;
            // Scale carries x and y together, so SCALE tweens need two targets, as in target(1,
            // 1).
            case SCALE: returnValues[0] = target.getScaleX(); returnValues[1] = target.getScaleY(); nValues = 2;break;
            case ALPHA: returnValues[0] = target.getColor().a; break;
            // An unknown type returns -1; when assertions are disabled, no error is raised here.
            default: assert false; nValues = -1; break;
        }
        return nValues;
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_X: target.setX(newValues[0]); break;
            case POSITION_Y: target.setY(newValues[0]); break;
            case POSITION_XY: target.setX(newValues[0]); target.setY(newValues[1]); break;
            case SCALE: target.setScale(newValues[0], newValues[1]); break;
            // The alpha is written into the Color object that getColor returns.
            case ALPHA: target.getColor().a = newValues[0]; break;
            default: assert false; break;
        }
    }
}
