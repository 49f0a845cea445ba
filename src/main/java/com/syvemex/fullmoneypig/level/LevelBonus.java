/*
 * Plays a designed level, added one seven-character wave at a time, from the last wave added back
 * to the first, and turns each character into a drop tied to this level. Construction and every
 * reset flip a coin for whether waves are mirrored, unless the name starts with '_'. Coins ('O')
 * are counted as waves are added; hit lowers that count, and at zero the level's name is reported
 * to GameVariables as completed.
 */
package com.syvemex.fullmoneypig.level;

import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.common.GameVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelBonus implements LevelInterface {

    private List<char[]> thisLevel = new ArrayList<char[]>();
    private int currentIndex = 0;
    private GameVariables gameVariables = GameVariables.getInstance();
    private int numberOfCoins = 0;
    private int numberOfCoinsTotal = 0;
    private boolean mirrored = true;
    private String name;
    private Random random;

    public LevelBonus(String name, Random random) {

        // a leading '_' marks a level that is never mirrored
        if (name.charAt(0) == '_') {

            this.name = name.substring(1);
            // With no Random kept, reset never re-rolls, so this level always stays unmirrored.
            this.random = null;
            mirrored = false;
        } else {
            this.name = name;
            this.random = random;
            if (random.nextInt(2) < 1) {

                mirrored = false;
            } else {
                mirrored = true;
            }

        }


    }

    public String getName() {
        return name;

    }

    @Override
    public boolean hasNextWave() {
        return currentIndex >= 0;
    }

    @Override
    public Drop[] getNextWave() {
        Drop[] returnDrops;

        if (currentIndex >= 0) {


            returnDrops = new Drop[7];

            char[] wave = thisLevel.get(currentIndex);

            currentIndex--;

            if (mirrored) {

                // mirror the wave horizontally, keeping big rocks anchored on their left cell
                char[] shiftedWave = (new String(wave)).replaceAll("U-", "-U").toCharArray();
                int index = 0;
                // Example: "U-_O___" becomes "-U_O___", and reading it right to left gives
                // "___O_U-", with the rock again on the left cell of its pair.
                for (int i = 6; i >= 0; i--) {
                    returnDrops[index] = gameVariables.getDrop(shiftedWave[i] + "");
                    if (returnDrops[index] != null) {

                        returnDrops[index].setLevel(this);
                    }
                    index++;
                }

            } else {
                for (int i = 0; i < 7; i++) {
                    returnDrops[i] = gameVariables.getDrop(wave[i] + "");
                    if (returnDrops[i] != null) {

                        returnDrops[i].setLevel(this);
                    }
                }

            }


        } else {
            returnDrops = null;
        }

        return returnDrops;
    }

    @Override
    public void addWave(char[] wave) {


        thisLevel.add(wave);
        for (char c : wave) {
            if (c == 'O') {
                numberOfCoinsTotal++;
                // Kept equal to the total while loading, so the level is playable before any
                // reset.
                numberOfCoins = numberOfCoinsTotal;
            }

        }

        // Every add points the index at the newest wave, which is why play starts from the last
        // wave added.
        currentIndex = thisLevel.size() - 1;

    }

    @Override
    public void reset() {
        currentIndex = thisLevel.size() - 1;
        numberOfCoins = numberOfCoinsTotal;
        if (random != null) {
            if (random.nextInt(2) < 1) {

                mirrored = false;
            } else {
                mirrored = true;
            }
        }
    }

    @Override
    public void offScreen() {

    }

    @Override
    public void hit() {
        numberOfCoins--;
        // Completion fires only on the hit that takes the count from one to zero.
        if (numberOfCoins == 0)
            gameVariables.runLevelCompleted(name);
    }

}
