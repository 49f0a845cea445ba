/*
 * Plays whole rounds of GameScreen with no window, stepping the game by chosen times and checking
 * steering, the falling rows, catches, bonus scoring, death with the lose sequence, debug drawing
 * and auto mode. startRound gives each test a fresh game on its GameScreen and picks out the pig
 * and the drop group, so a test can plant a Drop straight on the bucket and see what the next
 * frame makes of it. GameScreen.autoMode and FullMoneyPig.debug are static, so switchesOff clears
 * them after each test and they cannot carry into the next one. Most tests first run 1.1 seconds,
 * which takes the round past its one-second start into Running.
 */
package com.syvemex.fullmoneypig;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Base64Coder;
import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.actor.GameGroup;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.level.LevelInterface;
import com.syvemex.fullmoneypig.menu.LoseMenu;
import com.syvemex.fullmoneypig.screen.GameScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The jobs of a round, played through GameScreen as the game joins it. */
public class GameRoundTest {
    /**
     * Every value the game hands to its ad callback, in order; TRUE means the ad was shown and
     * false that it was hidden, so the last entry is the current request.
     */
    private final List<Boolean> ads = new ArrayList<Boolean>();
    private FullMoneyPig game;
    private GameScreen screen;
    private GameVariables gameVariables;
    private Pig pig;
    private GameGroup drops;

    @Before
    public void startRound() {
        // The lambda collects each ad request into ads instead of reaching a real platform.
        game = TestGame.start(480, 800, ads::add);
        gameVariables = GameVariables.getInstance();
        screen = game.getGameScreen();
        game.setScreen(screen);
        pig = TestGame.field(screen, "pig");
        // gameActors is the group that holds the falling drops, so adding a Drop to it puts the
        // drop into play for the next step.
        drops = TestGame.field(screen, "gameActors");
    }

    @After
    public void switchesOff() {
        // These switches are static, and a test that fails halfway would otherwise leave them on
        // for the tests after it.
        GameScreen.autoMode = false;
        FullMoneyPig.debug = false;
    }

    private Drop dropOnTheBucket(String type) {
        Drop drop = gameVariables.getDrop(type);
        // Centres the drop on the pig and sets it at the pig's own y: with the pig 96 wide at x
        // 192 and a 64-wide drop, x = 192 + 48 - 32 = 208, inside the bucket entrance.
        drop.setPosition(pig.getX() + pig.getWidth() / 2 - drop.getWidth() / 2, pig.getY());
        drops.addActor(drop);
        return drop;
    }

    @Test
    public void keysAndTouchesSteerThePigWithinTheStage() {
        // 1.1 seconds passes the one-second start, so keys and touches already move the pig.
        TestGame.run(game, 1.1f);
        float x = pig.getX();
        TestGame.keys.add(Input.Keys.LEFT);
        TestGame.step(game, 0.1f);
        // One 0.1 s step moves the pig 50, so a held key moves it 500 a second.
        assertEquals(x - 50, pig.getX(), 0.01f);
        TestGame.run(game, 0.5f);
        // Another half second would move it a further 250, but x stops at 0, the left edge of the
        // stage.
        assertEquals(0, pig.getX(), 0);
        TestGame.keys.clear();

        TestGame.touched = true;
        TestGame.touchX = 300;
        TestGame.run(game, 0.25f);
        // The touch steers the pig's centre to the touch: 300 - 96 / 2 = 252.
        assertEquals(300 - pig.getWidth() / 2, pig.getX(), 0.01f);
        // A touch on the pig drags it there at once.
        TestGame.touchX = 340;
        TestGame.step(game, 1 / 60f);
        assertEquals(340 - pig.getWidth() / 2, pig.getX(), 0.01f);
        // The stage finds the pig under a touch on it.
        Stage stage = TestGame.field(screen, "stage");
        // With touchable checks on, the hit lands on the pig and not on the background behind it.
        assertSame(pig, stage.hit(pig.getX() + 10, pig.getY() + 10, true));
    }

    @Test
    public void rowsFallOneSecondAfterTheStartOneDropHeightApart() {
        TestGame.step(game, 0.5f);
        // After exactly one second the round is still Starting; it changes only once more than a
        // second has passed.
        TestGame.step(game, 0.5f);
        assertEquals("Starting", TestGame.field(screen, "state").toString());
        TestGame.step(game, 0.01f);
        assertEquals("Running", TestGame.field(screen, "state").toString());
        // The first row is not added in the step that switches to Running.
        assertFalse(drops.hasChildren());

        LevelInterface level = TestGame.field(TestGame.field(drops, "levelHandler"), "currentLevel");
        // A zero-time step is enough to bring in the first row, and the level's index moves to 1.
        TestGame.step(game, 0);
        assertEquals(1, (int) TestGame.<Integer>field(level, "currentIndex"));
        for (Actor drop : drops.getChildren()) {
            assertEquals(FullMoneyPig.getStageHeight(), drop.getY(), 0);
            // Seven cells 64 wide with a 16 margin: x = 16, 80, ... 400, leaving 16 on the right
            // of 480.
            assertEquals(0, (drop.getX() - 16) % 64, 0);
        }
        // At 400 a second, the next row is due once 64 more have fallen.
        TestGame.step(game, 0.155f);
        // 0.155 s at 400 a second is 62, short of one 64-high drop, so the index stays at 1.
        assertEquals(1, (int) TestGame.<Integer>field(level, "currentIndex"));
        TestGame.step(game, 0.01f);
        // 0.165 s in all gives 66, past 64, so the second row comes in.
        assertEquals(2, (int) TestGame.<Integer>field(level, "currentIndex"));
    }

    @Test
    public void aCaughtCoinScoresMakesThePigJumpAndRingsOnlyWithSound() {
        TestGame.run(game, 1.1f);
        PointsOSD pointsOSD = TestGame.field(screen, "pointsOSD");
        // Sound plays before the catch, so the catch must add exactly one.
        int sounds = TestGame.soundPlays;
        Drop coin = dropOnTheBucket("O");
        // One frame is enough for the catch to be found.
        TestGame.step(game, 1 / 60f);

        assertEquals(1, gameVariables.getDropsGathered());
        assertFalse(coin.hasParent());
        assertEquals(sounds + 1, TestGame.soundPlays);
        // scoreScaled is the label that pops up with the new score: "1" after the first coin.
        Label scaled = TestGame.field(pointsOSD, "scoreScaled");
        assertTrue(scaled.isVisible());
        assertEquals("1", scaled.getText().toString());
        assertSame(TestGame.field(pig, "jumpAnimation"), TestGame.field(pig, "currentAnimation"));
        ParticleEffect blink = TestGame.field(pig, "bombEffect");
        assertFalse(blink.isComplete());
        // The blink starts at the coin's centre x, where it entered the bucket.
        assertEquals(coin.getX() + coin.getWidth() / 2, blink.getEmitters().first().getX(), 0.01f);
        TestGame.step(game, 0.1f);
        // The popped-up score is hidden again within 0.1 s.
        assertFalse(scaled.isVisible());

        gameVariables.setSound(false);
        dropOnTheBucket("O");
        TestGame.step(game, 1 / 60f);
        assertEquals(2, gameVariables.getDropsGathered());
        // With sound off the coin still scores, but the count of plays does not move.
        assertEquals(sounds + 1, TestGame.soundPlays);
    }

    @Test
    public void everyCoinOfABonusLevelAddsTenAndShowsPlusTen() {
        TestGame.run(game, 1.1f);
        LevelInterface bonus = gameVariables.getLevels().get(0);
        // reset fills the bonus level's waves again before they are handed out below.
        bonus.reset();
        int coins = 0;
        while (bonus.hasNextWave()) {
            for (Drop drop : bonus.getNextWave()) {
                if (drop != null) {
                    drop.setPosition(pig.getX(), pig.getY());
                    drops.addActor(drop);
                    // Each drop is caught in its own frame, so every non-null drop of the level is
                    // counted in coins.
                    TestGame.step(game, 1 / 60f);
                    coins++;
                }
            }
        }
        // One point for each coin plus a single 10 when the level is completed: five coins would
        // give 15.
        assertEquals(coins + 10, gameVariables.getDropsGathered());
        PointsOSD pointsOSD = TestGame.field(screen, "pointsOSD");
        assertTrue(TestGame.<Actor>field(pointsOSD, "plusBonus").isVisible());
        assertEquals("" + (coins + 10), TestGame.<Label>field(pointsOSD, "scoreLabel").getText().toString());
    }

    @Test
    public void aRockKillsSavesTheScoreAndEndsOnTheLoseMenu() throws InterruptedException {
        TestGame.run(game, 1.1f);
        // A score of 5 lets the test see it saved as both the record and the total.
        gameVariables.setDropsGathered(5);
        Drop rock = dropOnTheBucket("X");
        TestGame.step(game, 1 / 60f);
        assertTrue(pig.getDead());
        assertEquals("Dying", TestGame.field(screen, "state").toString());
        // A new HeadlessPreferences reads the file from disk, so the saved values must already
        // have been flushed; each is Base64 of the decimal string.
        HeadlessPreferences saved = new HeadlessPreferences("FullMoneyPigPrefs", ".prefs/");
        assertEquals(Base64Coder.encodeString("5"), saved.getString("record"));
        assertEquals(Base64Coder.encodeString("5"), saved.getString("totalDrops"));

        float frozen = rock.getY();
        TestGame.run(game, 0.5f);
        // Drops stop falling while the pig is dying.
        assertEquals(frozen, rock.getY(), 0);
        TestGame.waitForTimers(game, 1);
        // Once the one-second timer has run out, the drops are sped up to the fast speed.
        assertEquals(gameVariables.getFastDropSpeed(), gameVariables.getDropSpeed(), 0);
        LoseMenu loseMenu = TestGame.field(screen, "loseMenu");
        TestGame.step(game, 1 / 60f);
        // The lose menu does not appear in the frame after that.
        assertFalse(loseMenu.isVisible());
        TestGame.run(game, 1.6f);
        assertFalse(drops.hasChildren());
        assertTrue(loseMenu.isVisible());
        // The background and the pig have slid down by the whole 800 of the stage: the pig from
        // 180 to -620.
        assertEquals(-800, screen.background.getY(), 0.01f);
        assertEquals(180 - 800, pig.getY(), 0.01f);
        // The lose menu asks for the ad to be shown.
        assertEquals(Boolean.TRUE, ads.get(ads.size() - 1));
    }

    @Test
    public void debugDrawsTheGridAndHitboxes() {
        TestGame.run(game, 1.5f);
        TestGame.draws = 0;
        // A zero-time step draws the scene once without moving anything, so the two counts differ
        // only by what debug adds.
        TestGame.step(game, 0);
        int plain = TestGame.draws;
        FullMoneyPig.debug = true;
        TestGame.draws = 0;
        TestGame.step(game, 0);
        // at least the grid, and a box for the pig and for each drop
        assertTrue(TestGame.draws >= plain + 2 + drops.getChildren().size);
    }

    @Test
    public void autoModeMovesThePigUnderTheDropsAndShowsNoLoseMenu() throws InterruptedException {
        GameScreen.autoMode = true;
        TestGame.run(game, 1.1f);
        Drop rock = gameVariables.getDrop("X");
        // A rock in the left column, at x 16 and at the pig's height.
        rock.setPosition(16, pig.getY());
        drops.addActor(rock);
        TestGame.run(game, 0.25f);
        // Auto mode has brought the pig to the left edge within 0.25 s.
        assertEquals(0, pig.getX(), 0);
        TestGame.waitForTimers(game, 1);
        TestGame.run(game, 2);
        assertFalse(drops.hasChildren());
        assertFalse(TestGame.<LoseMenu>field(screen, "loseMenu").isVisible());
        // No ad is shown at the end of an auto round.
        assertNotSame(Boolean.TRUE, ads.get(ads.size() - 1));
    }
}
