/*
 * Checks rules below the menus: how LoseMenu restarts and resets its tweens as it is shown and
 * hidden, that a dying round loses only when every drop has left, and that the sound choice is
 * written to preferences only when it changes. Each test starts a fresh game.
 */
package com.syvemex.fullmoneypig;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.actor.GameGroup;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.menu.LoseMenu;
import com.syvemex.fullmoneypig.screen.GameScreen;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the menus: the lose menu's showings, the screen states and the saved sound. */
public class MenuRulesTest {
    private FullMoneyPig game;
    private GameVariables gameVariables;

    @Before
    public void startGame() {
        game = TestGame.start(480, 800, show -> { });
        gameVariables = GameVariables.getInstance();
    }

    private float scale(LoseMenu menu, String actor) {
        // The menu's actors are scaled evenly, so the x scale stands for their size.
        return TestGame.<Actor>field(menu, actor).getScaleX();
    }

    @Test
    public void theLoseMenuStartsFreshTweensOnEachShowingAndResetsWhenHidden() {
        // Two callbacks that do nothing, since no button is pressed here.
        LoseMenu menu = new LoseMenu(() -> { }, () -> { });
        TweenManager tweens = TestGame.field(menu, "tweenManager");
        menu.setVisible(false);
        gameVariables.setRecordFlag(true);
        menu.setVisible(true);
        // Showing the menu reads the record flag and clears it.
        assertFalse(gameVariables.isRecordFlag());
        int running = tweens.size();
        menu.setVisible(true);
        // A second setVisible(true) while already shown adds no tweens.
        assertEquals(running, tweens.size());
        // The record rings pulse after a new record: back at half size after one swing.
        menu.act(2.6f);
        assertEquals(0.5f, scale(menu, "circleRecord1"), 0.01f);

        menu.setVisible(false);
        menu.act(0);
        // One act after hiding stops all tweens.
        assertEquals(0, tweens.size());
        assertEquals(0, scale(menu, "homeButton"), 0);
        assertEquals(0.5f, scale(menu, "circleScore1"), 0);
        // Hiding puts the actors back at their start: buttons at 0 and rings at half size.
        assertEquals(0.5f, scale(menu, "circleRecord1"), 0);

        menu.setVisible(true);
        assertEquals(running, tweens.size());
        menu.act(2.6f);
        // Without a new record the ring grows to 0.7 and stays there, where it swung back to 0.5
        // after a record.
        assertEquals(0.7f, scale(menu, "circleRecord1"), 0.001f);
    }

    @Test
    public void aDyingRoundLosesOnlyOnceNoDropIsLeft() throws InterruptedException {
        GameScreen screen = game.getGameScreen();
        game.setScreen(screen);
        TestGame.run(game, 1.1f);
        Pig pig = TestGame.field(screen, "pig");
        GameGroup drops = TestGame.field(screen, "gameActors");
        Drop far = gameVariables.getDrop("O");
        far.setPosition(0, 6000);
        // A coin far above the stage keeps one drop in play long after the rock has struck.
        drops.addActor(far);
        Drop rock = gameVariables.getDrop("X");
        rock.setPosition(pig.getX() + 16, pig.getY());
        drops.addActor(rock);
        TestGame.step(game, 1 / 60f);
        TestGame.waitForTimers(game, 1);
        TestGame.run(game, 2);
        assertEquals("Dying", TestGame.field(screen, "state").toString());
        // After three seconds the round is still Dying, with only that coin left.
        assertEquals(1, drops.getChildren().size);
        TestGame.run(game, 1.1f);
        // Once the last drop has gone, the round turns to Lose.
        assertEquals("Lose", TestGame.field(screen, "state").toString());
    }

    @Test
    public void theSoundChoiceIsWrittenOnlyWhenItChanges() {
        gameVariables.setSound(true);
        // Setting it to true writes nothing: the preferences still have no sound key.
        assertFalse(Gdx.app.getPreferences("FullMoneyPigPrefs").contains("sound"));
        gameVariables.setSound(false);
        // Read from disk, the file now holds false, so the change was written and flushed.
        assertFalse(new HeadlessPreferences("FullMoneyPigPrefs", ".prefs/").getBoolean("sound", true));
        assertTrue(Gdx.app.getPreferences("FullMoneyPigPrefs").contains("sound"));
    }
}
