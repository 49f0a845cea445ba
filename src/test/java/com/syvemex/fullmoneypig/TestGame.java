package com.syvemex.fullmoneypig;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.syvemex.fullmoneypig.common.GameVariables;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Test helper: the headless backend with a GL20 that compiles and links every shader and counts
 * draw calls, a screen of the size a test asks for, scripted keys and touches, and counted coin
 * sounds. FullMoneyPig is started in it as the launcher starts it and stepped frame by frame.
 */
public final class TestGame {
    public static final Set<Integer> keys = new HashSet<Integer>();
    public static boolean touched;
    public static int touchX;
    public static int draws, soundPlays;
    private static int width, height;
    private static float delta;

    static {
        final CountDownLatch done = new CountDownLatch(1);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No render loop: the tests step the game themselves.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void dispose() {
                done.countDown();
            }
        }, config);
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("glCreate")) return 1;
                    if (name.startsWith("glDraw")) draws++;
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                });
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public float getDeltaTime() {
                return delta;
            }
        };
        Gdx.input = new MockInput() {
            @Override
            public boolean isKeyPressed(int key) {
                return keys.contains(key);
            }

            @Override
            public boolean isTouched() {
                return touched;
            }

            @Override
            public int getX() {
                return touchX;
            }
        };
        Gdx.audio = new MockAudio() {
            @Override
            public Sound newSound(FileHandle fileHandle) {
                return new MockSound() {
                    @Override
                    public long play() {
                        soundPlays++;
                        return 0;
                    }
                };
            }
        };
    }

    private TestGame() {
    }

    /** Starts the game on a screen of the given size, with no saved preferences. */
    public static FullMoneyPig start(int screenWidth, int screenHeight, IActivityRequestHandler handler) {
        Gdx.app.getPreferences("FullMoneyPigPrefs").clear();
        Gdx.app.getPreferences("FullMoneyPigPrefs").flush();
        return restart(screenWidth, screenHeight, handler);
    }

    /** Starts the game again, keeping what was saved. */
    public static FullMoneyPig restart(int screenWidth, int screenHeight, IActivityRequestHandler handler) {
        width = screenWidth;
        height = screenHeight;
        keys.clear();
        touched = false;
        FullMoneyPig.debug = false;
        // A new start reads the preferences from their file again.
        TestGame.<ObjectMap<?, ?>>field(Gdx.app, "preferences").clear();
        GameVariables.getInstance().destroy();
        FullMoneyPig game = new FullMoneyPig(handler);
        game.create();
        game.resize(width, height);
        return game;
    }

    /** Renders frames of 1/60 s for the given time, running what timers posted. */
    public static void run(FullMoneyPig game, float seconds) {
        for (float t = 0; t < seconds; t += 1 / 60f) {
            step(game, 1 / 60f);
        }
    }

    public static void step(FullMoneyPig game, float seconds) {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        delta = seconds;
        game.render();
    }

    /** Waits in real time for the game's Timer tasks, then runs them. */
    public static void waitForTimers(FullMoneyPig game, float seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000) + 250);
        step(game, 0);
    }

    /** Presses and releases the pointer at a point of the stage, as a click does. */
    public static void click(Stage stage, float x, float y) {
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
        stage.touchDown((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) screen.x, (int) screen.y, 0, Input.Buttons.LEFT);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
