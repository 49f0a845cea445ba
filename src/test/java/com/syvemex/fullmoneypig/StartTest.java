/*
 * Starts the game at three screen sizes and checks each time that it opens on the main menu, gets
 * the expected stage width and has loaded its textures and levels, then renders briefly.
 */
package com.syvemex.fullmoneypig;

import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.desktop.DesktopActivityRequestHandler;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class StartTest {

    @Test
    public void startsOnTheMainMenuAtEachStageWidth() {
        // Each row holds screen width, screen height and expected stage width.
        int[][] screens = {{480, 800, 480}, {360, 640, 360}, {720, 1280, 1080}};
        for (int[] screen : screens) {
            FullMoneyPig game = TestGame.start(screen[0], screen[1], new DesktopActivityRequestHandler());
            assertSame(game.getMainMenuScreen(), game.getScreen());
            // A tolerance of 0 requires an exact match.
            assertEquals(screen[2], FullMoneyPig.getStageWidth(), 0);
            assertNotNull(GameVariables.getInstance().getTextureRegion("plus10"));
            assertEquals(2, GameVariables.getInstance().getLevels().size());
            // Renders 1/60 s frames until 0.1 s has passed.
            TestGame.run(game, 0.1f);
        }
    }
}
