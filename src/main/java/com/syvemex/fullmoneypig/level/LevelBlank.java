/*
 * Serves a set number of empty waves, ten unless setLimit changes it, each a seven-slot array with
 * every entry null, so it acts as a gap between playable levels; reset rewinds the count and added
 * waves are ignored.
 */
package com.syvemex.fullmoneypig.level;

import com.syvemex.fullmoneypig.actor.Drop;

public class LevelBlank implements LevelInterface {

    private int currentIndex = 0;
    private int limit = 10;

    @Override
    public boolean hasNextWave() {

        return currentIndex < getLimit();
    }

    @Override
    public Drop[] getNextWave() {
        Drop[] returnDrops;

        if (currentIndex < getLimit()) {


            currentIndex++;

            returnDrops = new Drop[7];


        } else {
            returnDrops = null;
        }

        return returnDrops;
    }

    @Override
    public void addWave(char[] wave) {
    }

    @Override
    public void reset() {
        currentIndex = 0;
    }

    @Override
    public void offScreen() {

    }

    @Override
    public void hit() {

    }


    public int getLimit() {
        return limit;
    }

    /**
     * Applies to the current pass too: a limit at or below the waves already served ends the level
     * at once.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
