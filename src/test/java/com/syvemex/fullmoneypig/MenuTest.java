/*
 * Drives the main, pause and lose menus through clicks on the stage and presses of ESCAPE, with
 * FullMoneyPig switching its screens, checking the intro and outro animations, the sound toggle,
 * the lose menu's count-up and the order of ad requests. Buttons are hit by stage coordinates in
 * the 480x800 layout: play at (240, 384), and in a round resume at (240, 400), retry at (432, 48)
 * and home at (48, 48). A round is reached by clicking play, waiting out the screen change and
 * running past the one-second start, and lost by planting a rock in the bucket and running until
 * the lose menu shows.
 */
package com.syvemex.fullmoneypig;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.actor.GameGroup;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.menu.LoseMenu;
import com.syvemex.fullmoneypig.menu.PauseMenu;
import com.syvemex.fullmoneypig.menu.SimpleActor;
import com.syvemex.fullmoneypig.screen.GameScreen;
import com.syvemex.fullmoneypig.screen.MainMenuScreen;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The menus, played through FullMoneyPig as it joins its screens. */
public class MenuTest {
    /**
     * Every ad request in order, TRUE for shown and false for hidden.
     */
    private final List<Boolean> ads = new ArrayList<Boolean>();
    private FullMoneyPig game;
    private MainMenuScreen menu;
    private GameScreen gameScreen;

    @Before
    public void startGame() {
        game = TestGame.start(480, 800, ads::add);
        menu = game.getMainMenuScreen();
        gameScreen = game.getGameScreen();
    }

    private Stage stage(Object screen) {
        return TestGame.field(screen, "stage");
    }

    private String state() {
        return TestGame.field(gameScreen, "state").toString();
    }

    private void pressBack() {
        TestGame.keys.add(Input.Keys.ESCAPE);
        // ESCAPE is held for one frame only, which counts as a press and not as the half-second
        // hold that goes home.
        TestGame.step(game, 1 / 60f);
        TestGame.keys.clear();
    }

    private Button soundButton(Stage stage) {
        for (Actor actor : stage.getActors()) {
            // The first Button on the stage is taken as the sound toggle.
            if (actor instanceof Button) return (Button) actor;
        }
        throw new AssertionError("no sound button");
    }

    private void playFromTheMenu() throws InterruptedException {
        // Half a second of intro scales the play button up before it is clicked.
        TestGame.run(game, 0.5f);
        TestGame.click(stage(menu), 240, 384);
        // Waits out the menu's outro until the game screen takes over.
        TestGame.waitForTimers(game, 1.5f);
        assertSame(gameScreen, game.getScreen());
        TestGame.run(game, 1.1f);
    }

    private LoseMenu loseWith(int score) throws InterruptedException {
        GameVariables.getInstance().setDropsGathered(score);
        Pig pig = TestGame.field(gameScreen, "pig");
        Drop rock = GameVariables.getInstance().getDrop("X");
        // The rock's left edge is 16 into the 96-wide pig, so its 64 cover 16 to 80, the bucket
        // entrance.
        rock.setPosition(pig.getX() + 16, pig.getY());
        TestGame.<GameGroup>field(gameScreen, "gameActors").addActor(rock);
        TestGame.step(game, 1 / 60f);
        TestGame.waitForTimers(game, 1);
        // One second for the death timer, then 1.6 s for the slide that brings up the lose menu.
        TestGame.run(game, 1.6f);
        LoseMenu loseMenu = TestGame.field(gameScreen, "loseMenu");
        assertTrue(loseMenu.isVisible());
        return loseMenu;
    }

    @Test
    public void theMainMenuPlaysItsIntroTogglesSoundAndOpensTheGame() throws InterruptedException {
        Image title = TestGame.field(menu, "title");
        SimpleActor play = TestGame.field(menu, "playButton");
        Pig pig = TestGame.field(menu, "pig");
        // Two rounds show that the intro starts again each time the menu is entered.
        for (int round = 0; round < 2; round++) {
            assertEquals(FullMoneyPig.getStageHeight(), title.getY(), 0);
            // Before the intro the title waits at the top of the stage and the play button has no
            // size.
            assertEquals(0, play.getScaleX(), 0);
            TestGame.run(game, 0.5f);
            assertEquals(1, play.getScaleX(), 0.02f);
            TestGame.run(game, 1);
            assertEquals(483, title.getY(), 0.01f);
            // After 1.5 s the title has come down to 483 and the play button has shrunk from full
            // size to 0.75.
            assertEquals(0.75f, play.getScaleX(), 0.02f);
            // The pig jumps again within five seconds each time.
            float sinceJump = 0;
            // 600 frames of 1/60 s cover ten seconds.
            for (int frame = 0; frame < 600; frame++) {
                TestGame.step(game, 1 / 60f);
                sinceJump += 1 / 60f;
                if (TestGame.field(pig, "currentAnimation") == TestGame.field(pig, "jumpAnimation")
                        && TestGame.<Float>field(pig, "stateTime") < 0.02f) {
                    sinceJump = 0;
                }
                assertTrue(sinceJump < 5);
            }

            Button sound = soundButton(stage(menu));
            TestGame.click(stage(menu), sound.getX() + 10, sound.getY() + 10);
            // The first click checks the button, turning sound off; the second unchecks it.
            assertEquals(round == 0, sound.isChecked());
            TestGame.click(stage(menu), 240, 384);
            // Play cannot be touched while the menu leaves.
            assertEquals(Touchable.disabled, play.getTouchable());
            TestGame.run(game, 1.5f);
            assertEquals(FullMoneyPig.getStageHeight(), title.getY(), 0.01f);
            // The outro undoes the intro: the title back at the top and the play button at 0.
            assertEquals(0, play.getScaleX(), 0.01f);
            TestGame.waitForTimers(game, 1.5f);
            assertSame(gameScreen, game.getScreen());
            // Sound is off after the first round's click and on again after the second.
            assertEquals(round == 1, GameVariables.getInstance().isSound());
            assertEquals(Touchable.enabled, play.getTouchable());
            // Back to the menu for the next round, where the intro must play again.
            game.setScreen(menu);
        }
    }

    @Test
    public void backPausesThePauseMenuResumesRetriesAndGoesHome() throws InterruptedException {
        playFromTheMenu();
        PauseMenu pauseMenu = TestGame.field(gameScreen, "pauseMenu");
        Drop drop = GameVariables.getInstance().getDrop("O");
        drop.setPosition(0, 700);
        // A coin high on the stage shows whether drops keep falling.
        TestGame.<GameGroup>field(gameScreen, "gameActors").addActor(drop);
        pressBack();
        assertTrue(pauseMenu.isVisible());
        float frozen = drop.getY();
        TestGame.run(game, 0.6f);
        // 0.6 s later the coin has not moved while paused.
        assertEquals(frozen, drop.getY(), 0);
        assertEquals("Pause", state());

        TestGame.click(stage(gameScreen), 240, 400);
        assertFalse(pauseMenu.isVisible());
        assertEquals("Running", state());

        GameVariables.getInstance().setDropsGathered(3);
        pressBack();
        TestGame.click(stage(gameScreen), 432, 48);
        assertEquals("Starting", state());
        // Retry starts the round again from Starting with the score back at 0.
        assertEquals(0, GameVariables.getInstance().getDropsGathered());

        TestGame.run(game, 1.1f);
        pressBack();
        TestGame.click(stage(gameScreen), 48, 48);
        assertSame(menu, game.getScreen());

        // Back held past half a second goes home.
        game.setScreen(gameScreen);
        TestGame.run(game, 1.1f);
        TestGame.keys.add(Input.Keys.ESCAPE);
        // At 0.45 s of holding the game stays; by 0.55 s it has gone home.
        TestGame.run(game, 0.45f);
        assertSame(gameScreen, game.getScreen());
        TestGame.run(game, 0.1f);
        assertSame(menu, game.getScreen());
        TestGame.keys.clear();

        // Minimising pauses too, without the ad.
        game.setScreen(gameScreen);
        TestGame.run(game, 1.1f);
        int adCalls = ads.size();
        game.pause();
        assertTrue(pauseMenu.isVisible());
        assertEquals("Pause", state());
        // pause() shows the pause menu without asking for the ad.
        assertEquals(adCalls, ads.size());
    }

    @Test
    public void theLoseMenuCountsUpShowsTheBestAndRetriesOrGoesHome() throws InterruptedException {
        playFromTheMenu();
        LoseMenu loseMenu = loseWith(4);
        Label result = TestGame.field(loseMenu, "result");
        // The record label shows 4 at once, while the result counts up to it.
        assertEquals("4", TestGame.<Label>field(loseMenu, "record").getText().toString());
        TestGame.run(game, 0.3f);
        assertTrue(Integer.parseInt(result.getText().toString()) < 4);
        TestGame.run(game, 1.8f);
        // After 2.1 s in all, the count has reached 4 and the rings and buttons have grown.
        assertEquals("4", result.getText().toString());
        assertEquals(0.7f, TestGame.<Actor>field(loseMenu, "circleScore4").getScaleX(), 0.001f);
        assertEquals(1, TestGame.<Actor>field(loseMenu, "homeButton").getScaleX(), 0.001f);
        assertEquals(1, TestGame.<Actor>field(loseMenu, "retryButton").getScaleX(), 0.001f);

        TestGame.click(stage(gameScreen), 432, 48);
        assertFalse(loseMenu.isVisible());
        assertEquals("Starting", state());
        assertEquals(0, GameVariables.getInstance().getDropsGathered());
        assertFalse(TestGame.<Pig>field(gameScreen, "pig").getDead());
        TestGame.run(game, 1.6f);
        // Retry slides the background and the pig back up by the 800 they went down: 0 and 180.
        assertEquals(0, gameScreen.background.getY(), 0.01f);
        assertEquals(180, TestGame.<Pig>field(gameScreen, "pig").getY(), 0.01f);

        loseWith(0);
        TestGame.click(stage(gameScreen), 48, 48);
        assertSame(menu, game.getScreen());

        playFromTheMenu();
        loseWith(0);
        // Back on the lose menu goes home.
        pressBack();
        assertSame(menu, game.getScreen());
    }

    @Test
    public void theSoundChoiceIsReadBackAtTheNextStart() throws InterruptedException {
        // (40, 40) hits the sound button, turning sound off before a round is played.
        TestGame.click(stage(menu), 40, 40);
        playFromTheMenu();
        game = TestGame.restart(480, 800, ads::add);
        assertFalse(GameVariables.getInstance().isSound());
        // After a restart the choice is read back, and the button starts checked.
        assertTrue(soundButton(stage(game.getMainMenuScreen())).isChecked());
    }

    @Test
    public void adsAreHiddenAtStartOnTheMenuOnResumeAndRetryAndShownOnPauseAndLose() throws InterruptedException {
        playFromTheMenu();
        pressBack();
        TestGame.click(stage(gameScreen), 240, 400);
        pressBack();
        TestGame.click(stage(gameScreen), 432, 48);
        TestGame.run(game, 1.1f);
        loseWith(0);
        TestGame.click(stage(gameScreen), 432, 48);
        // Two hides before the first pause, then pause shows, resume hides, pause shows, retry
        // hides, the lose menu shows and retry hides.
        assertEquals(Arrays.asList(false, false, true, false, true, false, true, false), ads);
    }
}
