/*
 * Registers the drop prototypes that wave characters map to, then decides which level supplies
 * each wave. The constructor stores a small rock under "X", a big rock under "U" and a coin under
 * "O" in the shared actors map, wiring rocks to the lose action and the coin to the win action,
 * and derives drop height and side padding from the small rock. getDrops takes waves from the
 * current level and, when it runs dry, moves on through getNextLevel, which alternates the blank
 * level with a generated or bonus level. reset restarts that sequence and setActions rebinds the
 * prototypes' actions.
 */
package com.syvemex.fullmoneypig.level;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.common.GameVariables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LevelHandler {

    private List<LevelInterface> bonusLevels;
    private int levelCount;
    private LevelInterface currentLevel;
    private GameVariables gameVariables = GameVariables.getInstance();
    private int bonusLevelIndex = 0;
    private HashMap<String, Drop> actorsMap;
    private LevelInterface blankLevel;
    /**
     * Flipped by each getNextLevel call; when true the next call returns the blank level.
     */
    private boolean blank = false;

    public LevelHandler(Pig pig,
                        MyAction actionWin,
                        MyAction actionLose,
                        MyAction actionNone
    ) {
        actorsMap = gameVariables.getActorsMap();
        blankLevel = new LevelBlank();
        // Levels only look drops up when a wave is taken, so building the first level before the
        // prototypes below are stored works.
        loadLevels();


        Drop rock = new Drop();
        rock.init(pig,
                new Animation(0.075f, gameVariables.getTextureRegions("small_rock")),
                new Animation(0.075f, gameVariables.getTextureRegions("small_rock")),
                new Animation(0.075f, gameVariables.getTextureRegions("small_rock")));
        rock.setHitBucketAction(actionLose);
        rock.setOffScreenAction(actionNone);
        rock.setRemoveOnImpact(false);
        rock.setHitbox(0.5f, 0.25f);


        actorsMap.put("X", rock);
        gameVariables.setDropHeight((int) rock.getHeight());
        // Stage width minus the widest whole number of rock widths that fit, halved: a 480-wide
        // stage with 64-wide rocks fits 7, leaving 32, so padding is 16.
        float padding = (FullMoneyPig.getStageWidth() - ((int) (FullMoneyPig.getStageWidth() / rock.getWidth()) * rock.getWidth())) / 2;
        gameVariables.setPadding(padding);

        Drop bigRock = new Drop();
        bigRock.init(pig,
                new Animation(0.075f, gameVariables.getTextureRegions("big_rock")),
                new Animation(0.075f, gameVariables.getTextureRegions("big_rock")),
                new Animation(0.075f, gameVariables.getTextureRegions("big_rock")));
        bigRock.setHitBucketAction(actionLose);
        bigRock.setOffScreenAction(actionNone);
        bigRock.setRemoveOnImpact(false);
        bigRock.setHitbox(0.5f, 0.25f);


        actorsMap.put("U", bigRock);


        Drop coin = new Drop();
        coin.init(pig,
                new Animation(0.075f, gameVariables.getTextureRegions("coin")),
                new Animation(0.075f, gameVariables.getTextureRegions("coin")),
                new Animation(0.075f, gameVariables.getTextureRegions("coin")));
        coin.setHitBucketAction(actionWin);
        coin.setOffScreenAction(actionNone);
        coin.setCatchable(true);

        actorsMap.put("O", coin);


    }

    private void loadLevels() {
        bonusLevels = gameVariables.getLevels();
        levelCount = 0;
        bonusLevelIndex = 0;
        // blank is still false here, so the first level is a generated one with levelCount 1.
        currentLevel = getNextLevel();
        currentLevel.reset();
    }

    private String printLevel(char[] positionsOccupied) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> lines = new ArrayList<String>();

        for (int i = 0; i < positionsOccupied.length; i++) {
            if (i % 7 == 0) {

                // At i = 0 this adds an empty first line; since rows are written last first, 14
                // cells print as row 1, row 0, then a trailing blank line.
                lines.add(stringBuilder.toString().trim());
                stringBuilder.setLength(0);

            }
            stringBuilder.append(positionsOccupied[i]);

        }
        lines.add(stringBuilder.toString().trim());
        stringBuilder.setLength(0);
        for (int i = lines.size() - 1; i >= 0; i--) {
            stringBuilder.append(lines.get(i));
            stringBuilder.append("\n");
        }


        return stringBuilder.toString();
    }


    public Drop[] getDrops() {

        Drop[] drops;
        if (currentLevel.hasNextWave()) {


            drops = currentLevel.getNextWave();

        } else {

            // A level with no waves left is replaced and reset, then the call repeats on the new
            // level; the recursion ends once a level reports a wave.
            currentLevel = getNextLevel();
            currentLevel.reset();

            drops = getDrops();
        }
        return drops;
    }

    // alternates a blank gap with either a random level or, every second time, the next bonus level
    private LevelInterface getNextLevel() {
        LevelInterface returnLevel;



        if(blank) {
            blank = false;
            returnLevel = blankLevel;
        }
        else {
            blank = true;


        // levelCount rises only on non-blank calls, so successive calls give random (1), blank,
        // bonus (2), blank, random (3), blank, bonus (4).
        levelCount++;

        int bonusInterval = 2;
        if (levelCount % bonusInterval == 0 && levelCount > 1) {
            // Running past the last bonus level wraps to the first and raises drop speed by
            // getNormalizedY(10f), so each full cycle plays faster.
            if (bonusLevelIndex >= bonusLevels.size()) {
                bonusLevelIndex = 0;
                gameVariables.setDropSpeed(gameVariables.getDropSpeed() + FullMoneyPig.getNormalizedY(10f));
            }

            returnLevel = bonusLevels.get(bonusLevelIndex);
            bonusLevelIndex++;
        } else {
            // Rock counts grow with levelCount: at 3 this is 10 coins, 2 small rocks and no big
            // rock; at 9 it is 6 small rocks and 1 big rock.
            returnLevel = new LevelRandom(10, (int) (levelCount / 1.5f), levelCount / 6, 1);
        }
        }
        return returnLevel;
    }

    public void reset() {
        // Clearing blank makes the restart begin with a generated level, as at construction.
        blank = false;
        levelCount = 0;
        bonusLevelIndex = 0;
        currentLevel = getNextLevel();
        currentLevel.reset();
    }

    public void setActions(
            MyAction actionWin,
            MyAction actionLose,
            MyAction actionNone
    ){
        // Uses the keys the constructor stored under; the big rock gets the same lose action as
        // the small rock.
        Drop rock = actorsMap.get("X");
        rock.setHitBucketAction(actionLose);
        rock.setOffScreenAction(actionNone);


        Drop bigRock = actorsMap.get("U");
        bigRock.setHitBucketAction(actionLose);
        bigRock.setOffScreenAction(actionNone);

        Drop coin = actorsMap.get("O");
        coin.setHitBucketAction(actionWin);
        coin.setOffScreenAction(actionNone);

    }
}
