/*
 * Contract for levels that serve waves of drops, take added waves, rewind and receive events.
 */
package com.syvemex.fullmoneypig.level;

import com.syvemex.fullmoneypig.actor.Drop;

public interface LevelInterface {

    boolean hasNextWave();

    Drop[] getNextWave();

    void addWave(char[] wave);

    void reset();

    void offScreen();

    void hit();
}
