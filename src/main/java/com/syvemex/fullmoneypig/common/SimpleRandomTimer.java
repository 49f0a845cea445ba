/*
 * Fires at random intervals: process adds the frame time and returns true once the current
 * interval has passed, then draws a new whole-number interval. Because interval starts at 0, the
 * first call fires.
 */
package com.syvemex.fullmoneypig.common;

import java.util.Random;

public class SimpleRandomTimer {
    private float elapsed;
    private float interval;
    private int range;
    private Random random;

    public SimpleRandomTimer() {
        elapsed = 0;
        interval = 0;
        range = 0;
        random = new Random();
    }

    public boolean process(float delta) {
        boolean alert = false;
        elapsed += delta;
        if (elapsed >= getInterval()) {
            elapsed = 0;
            // Random.nextInt needs a range above 0, so setRange must first be given a positive
            // value. A drawn 0 fires again on the next call.
            interval = random.nextInt(getRange());
            alert = true;
        }
        return alert;
    }

    public float getInterval() {
        return interval;
    }

    /**
     * @return the range
     */
    public int getRange() {
        return range;
    }

    /**
     * @param range
     *            the range to set
     */
    public void setRange(int range) {
        this.range = range;
    }

}
