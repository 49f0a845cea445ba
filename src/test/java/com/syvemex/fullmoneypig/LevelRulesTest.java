/*
 * Checks the level rules without playing a round: the random generator's path, coins and rocks,
 * the order and mirroring of bonus waves, how a bonus level is completed, and the sequence
 * LevelHandler walks through. A level is a list of seven-cell char rows in which 'A' and 'O' lie
 * on the path, 'O' is a coin, 'X' a small rock and 'U' the top-left cell of a big rock whose other
 * three cells are '-'; in bonus waves '_' gives no drop. The game is started once for the class,
 * since the levels build their Drops through GameVariables.
 */
package com.syvemex.fullmoneypig;

import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.level.LevelBlank;
import com.syvemex.fullmoneypig.level.LevelBonus;
import com.syvemex.fullmoneypig.level.LevelHandler;
import com.syvemex.fullmoneypig.level.LevelInterface;
import com.syvemex.fullmoneypig.level.LevelRandom;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of the generator, the bonus levels and the order in which LevelHandler plays them. */
public class LevelRulesTest {
    private static GameVariables gameVariables;

    @BeforeClass
    public static void startGame() {
        TestGame.start(480, 800, show -> { });
        gameVariables = GameVariables.getInstance();
    }

    private static boolean onPath(char cell) {
        // Both path cells and coins count as path, so coins always lie on it.
        return cell == 'A' || cell == 'O';
    }

    @Test
    public void generatedLevelsKeepAPathWithTheCoinsAndRocksBesideIt() {
        // The generator is random, so its rules are checked over fifty levels.
        for (int run = 0; run < 50; run++) {
            // The first three arguments match the counts checked below: 10 coins, one for each two
            // of the 20 lines, 12 small rocks and 3 big rocks.
            List<char[]> lines = TestGame.field(new LevelRandom(10, 12, 3, 1), "thisLevel");
            assertEquals(20, lines.size());
            int smallRocks = 0, bigRocks = 0, bigRockParts = 0;
            for (int i = 0; i < 20; i++) {
                String line = new String(lines.get(i));
                // The outermost path cells of the line; -1 until one is found.
                int first = -1, last = -1;
                for (int j = 0; j < 7; j++) {
                    char cell = line.charAt(j);
                    if (onPath(cell)) {
                        if (first < 0) first = j;
                        last = j;
                    }
                    if (cell == 'X') smallRocks++;
                    if (cell == '-') bigRockParts++;
                    if (cell == 'U') {
                        bigRocks++;
                        // A big rock needs its 2x2 block to fit, so its 'U' is never in the last
                        // column or the last line.
                        assertTrue(line, j < 6 && i < 19);
                        assertEquals('-', line.charAt(j + 1));
                        assertEquals('-', lines.get(i + 1)[j]);
                        assertEquals('-', lines.get(i + 1)[j + 1]);
                    }
                }
                // one unbroken stretch of path, two or three wide, touching the line before
                assertTrue(line, last - first >= 1 && last - first <= 2);
                for (int j = first; j <= last; j++) {
                    assertTrue(line, onPath(line.charAt(j)));
                }
                // Some path cell must share a column with the line before, so the path never
                // breaks between lines.
                if (i > 0) {
                    boolean joined = false;
                    for (int j = first; j <= last; j++) {
                        joined |= onPath(lines.get(i - 1)[j]);
                    }
                    assertTrue(line, joined);
                }
                // one coin for each block of two lines
                if (i % 2 == 1) {
                    // On each odd line, the pair i-1 and i together hold exactly one 'O'.
                    assertEquals(1, (new String(lines.get(i - 1)) + line).replaceAll("[^O]", "").length());
                }
            }
            assertEquals(12, smallRocks);
            assertEquals(3, bigRocks);
            // Each big rock has exactly its three '-' cells, and no stray ones.
            assertEquals(3 * bigRocks, bigRockParts);
        }
        // a count that does not divide the twenty lines still gives that many coins
        String level = "";
        // Fifteen coins over twenty lines, with no rocks at all.
        for (char[] line : TestGame.<List<char[]>>field(new LevelRandom(15, 0, 0, 1), "thisLevel")) {
            level += new String(line);
        }
        assertEquals(15, level.replaceAll("[^O]", "").length());
    }

    @Test
    public void aBonusLevelHandsOutItsWavesFromLastToFirst() {
        LevelBonus level = new LevelBonus("_Plain", new Random());
        level.addWave("O______".toCharArray());
        level.addWave("______O".toCharArray());
        // The wave added last comes out first: its coin is in the last column.
        Drop[] wave = level.getNextWave();
        assertNotNull(wave[6]);
        assertNull(wave[0]);
        assertNotNull(level.getNextWave()[0]);
        assertFalse(level.hasNextWave());
        // Once the waves are used up, hasNextWave is false and getNextWave gives null.
        assertNull(level.getNextWave());
    }

    @Test
    public void aMirroredBonusLevelKeepsBigRocksOnTheirLeftCell() {
        LevelBonus level = new LevelBonus("Mirrored", new Random() {
            @Override
            public int nextInt(int bound) {
                // Always 1, so the level's random choice is fixed for this test.
                return 1;
            }
        });
        level.addWave("__--___".toCharArray());
        level.addWave("__U-__X".toCharArray());
        // Mirrored, column j goes to 6 - j: the X in column 6 lands in 0, and the big rock in
        // columns 2 and 3 covers 3 and 4 and stays on its left cell, 3.
        Drop[] wave = level.getNextWave();
        assertEquals(64, wave[0].getWidth(), 0);
        assertEquals(128, wave[3].getWidth(), 0);
        for (int i : new int[]{1, 2, 4, 5, 6}) {
            assertNull(wave[i]);
        }
        for (Drop drop : level.getNextWave()) {
            // The '-' cells carry no drop of their own, so the wave of parts gives only nulls.
            assertNull(drop);
        }
    }

    @Test
    public void aBonusLevelIsCompletedOnceWhenItsLastCoinIsHitAndAgainAfterAReset() {
        // An array, so the lambda can change the count.
        final int[] completed = {0};
        gameVariables.setLevelComplete(() -> completed[0]++);
        gameVariables.setDropsGathered(0);
        LevelBonus level = new LevelBonus("_Coins", new Random());
        level.addWave("O_____O".toCharArray());
        level.hit();
        // One hit of two coins does not complete the level.
        assertEquals(0, completed[0]);
        level.hit();
        level.hit();
        // The second hit completes it; the third does not complete it again.
        assertEquals(1, completed[0]);
        // Completion adds 10 from 0; the hits themselves add nothing.
        assertEquals(10, gameVariables.getDropsGathered());

        level.getNextWave();
        level.reset();
        assertTrue(level.hasNextWave());
        level.hit();
        level.hit();
        // After reset the waves are back, and two more hits complete the level a second time.
        assertEquals(2, completed[0]);
    }

    @Test
    public void theHandlerAlternatesRandomBlankAndBonusLevelsAndSpeedsUpOnWrap() {
        List<LevelInterface> bonus = gameVariables.getLevels();
        // The handler is built with a new Pig and three nulls, and only its levels and speed are
        // used.
        LevelHandler handler = new LevelHandler(new Pig(), null, null, null);
        handler.reset();
        gameVariables.setDropSpeed(gameVariables.getInitialDropSpeed());
        // Generated levels are checked by class, since each is newly made, and bonus levels by the
        // very instance held in GameVariables.
        Object[] expected = {LevelRandom.class, LevelBlank.class, bonus.get(0), LevelBlank.class, LevelRandom.class,
                LevelBlank.class, bonus.get(1), LevelBlank.class, LevelRandom.class, LevelBlank.class, bonus.get(0)};
        LevelInterface level = TestGame.field(handler, "currentLevel");
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] instanceof Class) {
                assertSame(expected[i], level.getClass());
            } else {
                assertSame(expected[i], level);
            }
            // The speed stays at its start until the eleventh level, where the bonus list wraps
            // back to its first level and getNormalizedY(10) is added.
            float speed = i == 10 ? gameVariables.getInitialDropSpeed() + FullMoneyPig.getNormalizedY(10) : gameVariables.getInitialDropSpeed();
            assertEquals(speed, gameVariables.getDropSpeed(), 0.001f);
            LevelInterface current = level;
            // getDrops is called until the current level runs out and the handler moves on.
            while (current == level && i < expected.length - 1) {
                handler.getDrops();
                current = TestGame.field(handler, "currentLevel");
            }
            level = current;
        }
    }
}
