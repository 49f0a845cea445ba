package com.syvemex.fullmoneypig.menu;

/**
 * Tween accessor for scene2d Groups, such as the Background that GameScreen slides with
 * POSITION_Y (2). A Group is an Actor, so the work is SimpleActorTween's.
 */
public class SimpleGroupTween extends SimpleActorTween {
}
