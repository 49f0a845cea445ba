/*
 * Builds a level at random as a grid of 20 rows by 7 columns of characters and hands its rows out
 * as waves, row 0 first. The generator fills every cell with '_', carves a path of 'A' cells,
 * spreads coins 'O' along it, puts big rocks 'U' (with '-' in their other three cells) on free 2x2
 * squares and finally small rocks 'X' on cells still free. Rocks only go on '_' cells, so no rock
 * lands on the path. The constructor cuts the grid into rows of seven; reset rewinds to the first
 * row.
 */
package com.syvemex.fullmoneypig.level;

import com.syvemex.fullmoneypig.actor.Drop;
import com.syvemex.fullmoneypig.common.GameVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class LevelRandom
        implements LevelInterface{

    private List<char[]> thisLevel = new ArrayList<char[]>();
    private int currentIndex = 0;
    /**
     * Each level gets its own unseeded Random, so layouts are not repeatable between runs.
     */
    private Random random = new Random();
    private GameVariables gameVariables = GameVariables.getInstance();

    public LevelRandom(
            int numberCoins,
            int numberSmallRocks,
            int numberBigRocks,
            int maxShift
    ){
        char[] level = levelGenerator(
                numberCoins,
                numberSmallRocks,
                numberBigRocks,
                maxShift
        );
        // The 140 cells give 20 waves of seven, added in grid order.
        for(int i=0; i<level.length; i+=7){
            addWave(Arrays.copyOfRange(level, i, i+7));
        }

    }

    @Override
    public boolean hasNextWave() {
        return currentIndex < thisLevel.size();
    }

    @Override
    public Drop[] getNextWave() {
        Drop[] returnDrops;

        if (currentIndex < thisLevel.size()) {


            returnDrops = new Drop[7];

            char[] wave = thisLevel.get(currentIndex);

            currentIndex++;

            for (int i = 0; i < 7; i++) {
                // Each character is looked up as a one-letter key; cells that map to nothing come
                // back null and stay gaps, hence the guard before setLevel.
                returnDrops[i] = gameVariables.getDrop(wave[i] + "");
                if (returnDrops[i] != null) {

                    returnDrops[i].setLevel(this);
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


    private char[] levelGenerator(
            int numberCoins,
            int numberSmallRocks,
            int numberBigRocks,
            int maxShift
    ) {
        int numberLines = 20;
        int numberColumns = 7;
        // Path blocks are 2x2, so the loop below steps two rows at a time and an offset must stay
        // within 0 to 5 to keep both columns inside the seven.
        int actorSize = 2;
        // -1 means no column chosen yet; the first band replaces it.
        int offset = -1;
        int offsetTmp = -1;


        char[] array = new char[numberLines * numberColumns];


        for (int i = 0; i < array.length; i++) {
            array[i] = '_';
        }

        // carve a winding path, two cells wide, marked with 'A' through the grid
        for (int i = 0; i < numberLines; i += actorSize) {
            if (offset != -1) {
                // Heading right and within maxShift of the right edge, or heading left and at
                // column 0: hold the column for this band, which also sets offsetTmp equal to
                // offset so the next band picks a new direction.
                if ((offsetTmp < offset && offset+1+maxShift >= numberColumns)
                        || (offsetTmp > offset && offset == 0)
                        ) {
                    offsetTmp = offset;
                }
                else if (offset != 0
                       &&  (offsetTmp >= offset || offset+1+maxShift >= numberColumns)
                ) {

                    // Not heading right and clear of the right edge: shift either way by up to
                    // maxShift; otherwise shift only left, by 0 to maxShift. With maxShift 1,
                    // offset 5 after holding at the edge fails offset+1 < 6, so it moves to 4 or
                    // 5.
                    if(offset+1 <6 && offsetTmp<=offset) {
                        offsetTmp = offset;
                        offset += (-maxShift) + random.nextInt(maxShift*2+1);
                    }
                    else {
                        offsetTmp = offset;
                        offset += (-maxShift) + random.nextInt(maxShift+1);
                    }

                } else  {

                    // Reached at column 0 or when heading right with room to spare: move right by
                    // 0 to maxShift.
                    offsetTmp = offset;
                    offset += random.nextInt(maxShift+1);

                }

            } else {
                // nextInt(6) gives 0 to 5, the columns a two-wide block can start in.
                offset = random.nextInt(6);
                offsetTmp = offset;
            }

            for (int j = 0; j < actorSize; j++) {
                for (int k = 0; k < actorSize; k++) {
                    // Drawing the block at the previous column as well as the new one keeps each
                    // band in line with the band above.
                    array[(i + k) * numberColumns + offset + j] = 'A';
                    array[(i + k) * numberColumns + offsetTmp + j] = 'A';
                }
            }

        }
        // spread the coins over the path, one per block of lines
        if (numberCoins > 0) {
            int positionedCoins = 0;
            int newPositionedCoins;

            // Passes repeat until every coin is placed or a pass finds no path cell left, so a
            // short path can end up with fewer coins than asked.
            do {
                int interval = 1;

                newPositionedCoins = 0;


                // With fewer coins left than lines, each block spans several lines, rounded up so
                // there are no more blocks than coins left: 10 coins over 20 lines gives blocks of
                // 2 lines, and 15 coins gives 10 blocks of 2, then 5 blocks of 4 for the rest.
                if ((numberCoins - positionedCoins) < numberLines) {
                    interval = (int) Math.ceil((float) numberLines / (numberCoins - positionedCoins));
                }

                for (int i = 0; i < numberLines; i += interval) {
                    List<Integer> positionsA = new ArrayList<Integer>();
                    // The last block is clipped at row 20 when interval doesn't divide it:
                    // interval 7 gives rows 0-6, 7-13 and 14-19.
                    int lastLine = Math.min(i + interval, numberLines);
                    for (int j = i * numberColumns; j < lastLine * numberColumns; j++) {
                        if (array[j] == 'A') {
                            positionsA.add(j);
                        }
                    }
                    if (!positionsA.isEmpty()) {
                        // Each block gets at most one coin per pass, on a random path cell in it;
                        // blocks with no path cell left are skipped.
                        int randomPosition = random.nextInt(positionsA.size());
                        array[positionsA.get(randomPosition)] = 'O';
                        positionsA.remove(randomPosition);
                        newPositionedCoins++;
                    }

                }

                positionedCoins += newPositionedCoins;

            } while (newPositionedCoins != 0 && positionedCoins < numberCoins);
        }

        // free 2x2 squares where a big rock fits, stored by their top-left cell
        List<Integer> positionsPossibleBigRock = new ArrayList<Integer>();

        // Rows stop one short of the end and columns at 5, so the square's lower and right cells
        // stay inside the grid.
        for (int i = 0; i < (numberLines - 1); i++) {
            for (int j = 0; j < 6; j++) {
                if (
                        array[i * numberColumns + j] == '_' &&
                                array[i * numberColumns + j + 1] == '_' &&
                                array[(i + 1) * numberColumns + j] == '_' &&
                                array[(i + 1) * numberColumns + j + 1] == '_'
                        ) {
                    positionsPossibleBigRock.add(i * numberColumns + j);
                }
            }
        }

        // Placement stops when the count or the candidates run out, so fewer big rocks than asked
        // may appear.
        for (int i = 0; i < numberBigRocks; i++) {
            if (!positionsPossibleBigRock.isEmpty()) {
                int randomPosition = random.nextInt(positionsPossibleBigRock.size());

                array[positionsPossibleBigRock.get(randomPosition)] = 'U';
                array[positionsPossibleBigRock.get(randomPosition) + 1] = '-';
                array[positionsPossibleBigRock.get(randomPosition) + numberColumns] = '-';
                array[positionsPossibleBigRock.get(randomPosition) + numberColumns + 1] = '-';
                int tmpPosition = positionsPossibleBigRock.get(randomPosition);
                // randomPosition is an int, so remove takes it as a list index, not as the cell
                // value; the same holds for indexToRemove below.
                positionsPossibleBigRock.remove(randomPosition);
                // The eight top-left cells one row or column away, diagonals included, would share
                // a cell with this rock. Indices that wrap across a row edge land in column 6,
                // which never holds a candidate, so no unrelated square is removed.
                int indexToRemove;

                // drop the candidate squares that overlap the rock just placed

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition + 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition + numberColumns);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition + numberColumns + 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition - 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition + numberColumns - 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition - numberColumns);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition - numberColumns + 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

                indexToRemove = positionsPossibleBigRock.indexOf(tmpPosition - numberColumns - 1);
                if (indexToRemove != -1)
                    positionsPossibleBigRock.remove(indexToRemove);

            } else break;

        }


        // Only '_' cells qualify, so path cells, coins and all four cells of each big rock are
        // left alone.
        List<Integer> positionsPossibleSmallRock = new ArrayList<Integer>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] == '_') {
                positionsPossibleSmallRock.add(i);
            }
        }

        for (int i = 0; i < numberSmallRocks; i++) {
            if (!positionsPossibleSmallRock.isEmpty()) {
                int randomPosition = random.nextInt(positionsPossibleSmallRock.size());
                // The picked cell leaves the list, so no cell gets two rocks.
                array[positionsPossibleSmallRock.get(randomPosition)] = 'X';
                positionsPossibleSmallRock.remove(randomPosition);
            } else break;

        }

        return array;
    }

}
