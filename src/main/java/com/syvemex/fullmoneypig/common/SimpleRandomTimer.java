package com.syvemex.fullmoneypig.common;

import java.util.Random;

public class SimpleRandomTimer {
    private float delta;
    private float interval;
    private int range;
    private Random random;

    public SimpleRandomTimer() {
        delta = 0;
        interval = 0;
        range = 0;
        random = new Random();
    }

    /**
     * Returns true once the accumulated time reaches the interval, then picks a new interval of
     * whole seconds in [0, range). Since interval starts at 0, the first call fires. range must be
     * positive by then, or nextInt throws IllegalArgumentException. Time past the interval is
     * dropped, not carried over.
     */
    public boolean process(float delta) {
        boolean alert = false;
        this.delta += delta;
        if (this.delta >= getInterval()) {
            this.delta = 0;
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
