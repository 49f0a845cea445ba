/*
 * Checks GameVariables' lookup of texture frames and its saving of the record and total, the pig's
 * bucket hit test and where its blink starts, and when SimpleRandomTimer fires, each on a freshly
 * started game.
 */
package com.syvemex.fullmoneypig;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Base64Coder;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.common.SimpleRandomTimer;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under a round: texture frames, the saved record and total, the bucket, and the jump timer. */
public class RoundRulesTest {
    private GameVariables gameVariables;

    @Before
    public void startGame() {
        TestGame.start(480, 800, show -> { });
        gameVariables = GameVariables.getInstance();
    }

    @Test
    public void textureFramesStopAtTheFirstGapAndFallBackToTheUnindexedRegion() {
        TextureAtlas atlas = TestGame.field(gameVariables, "atlas");
        TextureAtlas.AtlasRegion coin = atlas.findRegion("coin");
        for (int index : new int[]{0, 1, 3}) {
            // Three regions named gap, all with the coin's image, at indexes 0, 1 and 3.
            atlas.addRegion("gap", coin).index = index;
        }
        // Index 2 is missing, so only 0 and 1 are returned.
        assertEquals(2, gameVariables.getTextureRegions("gap").length);
        assertEquals(3, gameVariables.getTextureRegions("pig_dead").length);
        // A region with no index is returned as the single frame.
        assertEquals(coin, gameVariables.getTextureRegions("coin")[0]);
        // An unknown name gives an empty array, not null.
        assertEquals(0, gameVariables.getTextureRegions("missing").length);
    }

    @Test
    public void theRecordAndTotalAreStoredInBase64AndReadBackAtTheNextStart() {
        gameVariables.setRecord(12);
        gameVariables.saveRecord();
        gameVariables.setTotalDrops(345);
        gameVariables.saveTotalDrops();
        HeadlessPreferences saved = new HeadlessPreferences("FullMoneyPigPrefs", ".prefs/");
        // Each is stored as Base64 of its decimal string, as read back from the file on disk.
        assertEquals(Base64Coder.encodeString("12"), saved.getString("record"));
        assertEquals(Base64Coder.encodeString("345"), saved.getString("totalDrops"));

        TestGame.restart(480, 800, show -> { });
        assertEquals(12, GameVariables.getInstance().getRecord());
        // After a restart both values are read back and decoded.
        assertEquals(345, GameVariables.getInstance().getTotalDrops());
    }

    @Test
    public void onlyTheBucketEntranceCatchesAndADeadPigCatchesNothing() {
        Pig pig = new Pig();
        pig.setPosition(100, 100);
        // act(0) updates the pig at its new position before the checks.
        pig.act(0);
        // The pig is 96 square; its entrance is the middle 64.
        assertFalse(pig.overlap(new Rectangle(100, 100, 15, 15), true));
        // With the pig at x 100 the entrance spans 116 to 180: a box from 100 to 115 ends before
        // it, and one starting at 181 lies past it.
        assertFalse(pig.overlap(new Rectangle(181, 100, 15, 96), true));
        assertTrue(pig.overlap(new Rectangle(170, 170, 64, 64), true));
        ParticleEffect blink = TestGame.field(pig, "bombEffect");
        // The catch puts the blink at the centre x of the caught box, 170 + 64 / 2 = 202, and at
        // its bottom, 170.
        assertEquals(202, blink.getEmitters().first().getX(), 0);
        assertEquals(170, blink.getEmitters().first().getY(), 0);

        pig.setDead(true);
        // A box well inside the entrance, 130 to 162, is not caught once the pig is dead.
        assertFalse(pig.overlap(new Rectangle(130, 130, 32, 32), true));
    }

    @Test
    public void theJumpTimerFiresFirstThenAfterEachRandomInterval() {
        SimpleRandomTimer timer = new SimpleRandomTimer();
        timer.setRange(5);
        // The first call fires at once, with no time passed.
        assertTrue(timer.process(0));
        // The drawn interval can be 0, in which case each call fires again until a non-zero
        // interval is drawn.
        while (timer.getInterval() == 0) {
            assertTrue(timer.process(0));
        }
        float interval = timer.getInterval();
        assertTrue(interval < 5);
        assertFalse(timer.process(interval - 0.5f));
        // The timer holds back until the time passed reaches the interval, then fires.
        assertTrue(timer.process(0.5f));
    }

    @Test(expected = IllegalArgumentException.class)
    public void theJumpTimerNeedsARange() {
        // process throws IllegalArgumentException when no range has been set.
        new SimpleRandomTimer().process(1);
    }
}
