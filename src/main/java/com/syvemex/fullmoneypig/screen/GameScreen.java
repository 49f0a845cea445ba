/*
 * Runs one round of the game: a Stage holds the pig, the GameGroup of spawned actors, the points
 * display and the pause and lose menus, and render drives a five-state machine (Starting, Running,
 * Pause, Dying, Lose). Callbacks registered on the shared GameVariables singleton let other code
 * report a caught coin, a loss, a completed level or nothing, so scoring and death flow back into
 * this screen. On a loss, dying freezes the actors and saves record and total, and a one-second
 * Timer then releases them and tweens background and pig down one stage height. render waits in
 * Dying until the group is empty before showing the lose menu. reset restores the starting state
 * and runs on show, on both retries and before going home.
 */
package com.syvemex.fullmoneypig.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.PointsOSD;
import com.syvemex.fullmoneypig.actor.GameGroup;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.background.Background;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.menu.LoseMenu;
import com.syvemex.fullmoneypig.menu.PauseMenu;
import com.syvemex.fullmoneypig.menu.SimpleActorTween;
import com.syvemex.fullmoneypig.menu.SimpleGroupTween;

public class GameScreen implements Screen {
    /**
     * When true, lose() does nothing, so the round stays in Dying and no lose menu appears; render
     * keeps calling lose each frame once the group is empty.
     */
    public static boolean autoMode = false;
    private final FullMoneyPig game;
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private GameVariables gameVariables = GameVariables.getInstance();
    private InputType inputType;
    private Stage stage;
    public Background background = gameVariables.getBackground();
    /**
     * Seconds spent in Pause; Back or Escape only leads home after 0.5 s, so the key press that
     * opened the pause menu does not also leave the screen.
     */
    private float pauseTimer = 0;
    private Pig pig;
    private GameGroup gameActors;
    private PointsOSD pointsOSD;
    private TweenManager tweenManager = new TweenManager();
    private Sound coinSound;
    private OrthographicCamera camera;
    private State state;
    /**
     * Seconds spent in Starting; once it passes 1 the state becomes Running, so input and spawning
     * begin about one second after each reset.
     */
    private float startingTimer = 0;
    private LoseMenu loseMenu;
    private PauseMenu pauseMenu;

    public GameScreen(final FullMoneyPig gam) {
        game = gam;
        inputType = GameScreen.InputType.Finger;

        // For now only finger movement
        stage = new Stage(new FitViewport(FullMoneyPig.getStageWidth(), FullMoneyPig.getStageHeight())) {
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Lifting a finger restarts the pig's animation only while it is alive and the
                // game is not paused.
                if (!pig.getDead() && state != State.Pause) {
                    pig.resetAnimation();
                }
                // Forwarding to super keeps menu buttons working, because this stage is the input
                // processor.
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };
        pig = new Pig();
        // Centers the pig horizontally: with a 480-wide stage and a 64-wide pig, x = 240 - 32 =
        // 208.
        pig.setX(FullMoneyPig.getStageWidth() / 2 - pig.getWidth() / 2);
        pig.setY(FullMoneyPig.getNormalizedTopPositionY(180));
        stage.addActor(pig);

        // These actions are stored on the shared GameVariables, and other code invokes them: a win
        // counts a coin, a loss starts dying, and "none" is a no-op so a caller always has an
        // action to run.
        gameVariables.setActionWin(new MyAction() {
            @Override
            public void doIt() {
                coinIn();
            }
        });

        gameVariables.setActionLose(new MyAction() {
            @Override
            public void doIt() {
                dying();
            }
        });

        gameVariables.setActionNone(new MyAction() {
            @Override
            public void doIt() {
            }
        });

        gameVariables.setLevelComplete(new MyAction() {
            @Override
            public void doIt() {
                // pointsOSD is only assigned further down in the constructor; the callback reads
                // the field when it runs, so it must not fire before construction finishes.
                pointsOSD.plusAnimation();
                pointsOSD.updateGathered(gameVariables.getDropsGathered());
            }
        });

        gameActors = new GameGroup(pig);
        stage.addActor(gameActors);
        pointsOSD = new PointsOSD();
        coinSound = Gdx.audio.newSound(Gdx.files.internal("coin.wav"));
        camera = new OrthographicCamera();
        camera.setToOrtho(false, FullMoneyPig.getStageWidth(), FullMoneyPig.getStageHeight());
        state = State.Starting;
        // The projection is taken after setToOrtho, so the debug grid is drawn in stage units.
        shapeRenderer.setProjectionMatrix(camera.combined);

        loseMenu = new LoseMenu(new MyAction() {
            @Override
            public void doIt() {
                // retry
                Timeline.createParallel().push(
                        Tween.to(background, SimpleActorTween.POSITION_Y, 1.5f)
                                .target(0)
                                .ease(Back.OUT)
                ).push(
                        Tween.to(pig, SimpleActorTween.POSITION_Y, 1.5f)
                                .target(FullMoneyPig.getNormalizedTopPositionY(180))
                                .ease(Back.OUT)
                ).start(tweenManager);
                reset();
                game.myAdsHandler.showAds(false);
            }
        }, new MyAction() {
            @Override
            public void doIt() {
                // menu
                goToHome();
            }
        });
        stage.addActor(loseMenu);
        loseMenu.setVisible(false);

        pauseMenu = new PauseMenu(new MyAction() {
            @Override
            public void doIt() {
                // resume
                pauseMenu.setVisible(false);
                // Resuming goes straight to Running, with no one-second Starting delay.
                state = State.Running;
                gameActors.setPause(false);
                game.myAdsHandler.showAds(false);
            }
        }, new MyAction() {
            @Override
            public void doIt() {
                // retry
                reset();
                // Unlike the lose menu's retry, no tween is needed here, because pausing never
                // moves the background or pig.
                game.myAdsHandler.showAds(false);
            }
        }, new MyAction() {
            @Override
            public void doIt() {
                // menu
                goToHome();
            }
        });
        stage.addActor(pauseMenu);
        pauseMenu.setVisible(false);

        stage.addActor(pointsOSD);
        // Tweens on background and pig rely on these accessors for Group and Actor; the main menu
        // registers its own for SimpleActor and Image.
        Tween.registerAccessor(Group.class, new SimpleGroupTween());
        Tween.registerAccessor(Actor.class, new SimpleActorTween());
    }

    private void goToHome() {
        // Resets first, so the count, menus and pause flag are cleared when the screen is left.
        reset();
        game.setScreen(game.getMainMenuScreen());
    }

    @Override
    public void show() {
        // Catching the back key lets Back open the pause menu instead of being handled by the
        // system; the main menu turns this off again.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(stage);
        // Stops tweens left from an earlier visit, then snaps background and pig to their start
        // positions in case a drop tween was cut short.
        tweenManager.killAll();
        // The background is shared through GameVariables with the main menu; addActor takes it out
        // of that stage, and toBack draws it behind everything else.
        stage.addActor(background);
        background.toBack();
        background.setY(0);
        pig.setY(FullMoneyPig.getNormalizedTopPositionY(180));
        reset();
    }

    @Override
    public void render(float delta) {
        camera.update();
        game.getBatch().setProjectionMatrix(camera.combined);
        // Tweens and actors advance before the state logic each frame.
        tweenManager.update(delta);
        stage.act(delta);

        switch (state) {
            case Starting:
                startingTimer += delta;
                if (startingTimer > 1) {
                    state = State.Running;
                    startingTimer = 0;
                }
                break;
            case Pause:
                pauseTimer += delta;
                if (pauseTimer > 0.5f) {
                    if (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
                        goToHome();
                    }
                }
                break;
            case Lose:
                if (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
                    goToHome();
                }
                break;
            case Dying:
                // Dying lasts until the group holds no children, however long that takes; only
                // then does the lose menu appear.
                if (!gameActors.hasChildren()) {
                    lose();
                }
                break;
            case Running:
                // Arrow keys move the pig 500 stage units per second.
                if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                    pig.setX(pig.getX() - Gdx.graphics.getDeltaTime() * 500);
                }
                if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                    pig.setX(pig.getX() + Gdx.graphics.getDeltaTime() * 500);
                }
                if (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
                    // Same steps as pause(), plus showing ads.
                    pauseMenu.setVisible(true);
                    game.myAdsHandler.showAds(true);
                    state = State.Pause;
                    gameActors.setPause(true);
                    pauseTimer = 0;
                }

                switch (inputType) {
                    case Accelerometer:
                        // process user input
                        float adjustedX = Gdx.input.getAccelerometerX();
                        // The reading is halved and negated: an accelerometer X of 2 gives -1,
                        // moving the pig left at 500 units per second.
                        adjustedX /= 2;
                        pig.setX(pig.getX() + -adjustedX * 500 * delta);
                        break;
                    case Finger:
                        if (Gdx.input.isTouched()) {
                            Vector2 position = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                            // Converts the touch from screen pixels to stage units, so it can be
                            // compared with the pig's X.
                            stage.screenToStageCoordinates(position);
                            // The hit test takes the pig's own coordinates, at its bottom edge, so
                            // only the X of the touch matters. A touch within the pig's horizontal
                            // span drags it, and any other touch sends it towards that X.
                            if (pig.hit(position.x - pig.getX(), 0, true) != null) {
                                pig.goToXDrag(position.x);
                            } else {
                                pig.goToX(position.x);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Spawning happens only in Running, so nothing new appears while Starting, paused
                // or dying.
                gameActors.spawn();
                break;
        }

        stage.draw();
        if (FullMoneyPig.debug) {
            // Helper to see the grid pattern
            float padding = FullMoneyPig.getStageWidth() - (int) (FullMoneyPig.getStageWidth() / 64) * 64;
            padding /= 2;
            gameVariables.setPadding(padding);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(1, 1, 1, 1);
            for (int i = 0; i < FullMoneyPig.getStageWidth() / 64; i++) {
                shapeRenderer.line(i * 64 + padding, 0, i * 64 + padding, FullMoneyPig.getStageHeight());
            }

            // Horizontal lines are spaced half a pig height apart.
            for (int i = 0; i < FullMoneyPig.getStageHeight() / (pig.getHeight() / 2); i++) {
                shapeRenderer.line(0, i * (pig.getHeight() / 2), FullMoneyPig.getStageWidth(), i * (pig.getHeight() / 2));
            }
            shapeRenderer.end();
        }
    }

    private void dying() {
        // Marks the pig dead, which also blocks touchUp from restarting its animation.
        pig.setDead(true);
        gameActors.setPause(true);
        state = State.Dying;

        // The record changes only when the count is strictly greater, and the flag is set on every
        // loss, true or false.
        if (gameVariables.getDropsGathered() > gameVariables.getRecord()) {
            gameVariables.setRecord(gameVariables.getDropsGathered());
            gameVariables.setRecordFlag(true);
            gameVariables.saveRecord();
        } else {
            gameVariables.setRecordFlag(false);
        }
        // The lifetime total is only updated and saved when at least one drop was gathered.
        if (gameVariables.getDropsGathered() > 0) {
            gameVariables.setTotalDrops(gameVariables.getTotalDrops() + gameVariables.getDropsGathered());
            gameVariables.saveTotalDrops();
        }

        // After one second the actors resume at the fast drop speed, and background and pig tween
        // down one stage height. Targets are computed when the task runs, from their positions at
        // that time.
        Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gameActors.setPause(false);
                gameVariables.setDropSpeed(gameVariables.getFastDropSpeed());

                Timeline.createParallel().push(
                        Tween.to(background, SimpleActorTween.POSITION_Y, 1.5f)
                                .target(background.getY() - FullMoneyPig.getStageHeight())
                                .ease(Back.OUT)
                ).push(
                        Tween.to(pig, SimpleActorTween.POSITION_Y, 1.5f)
                                .target(pig.getY() - FullMoneyPig.getStageHeight())
                                .ease(Back.OUT)
                ).start(tweenManager);
            }
        }, 1);
    }

    private void lose() {
        // In autoMode the lose menu never appears and the state stays Dying.
        if (!autoMode) {
            gameActors.setPause(true);
            state = State.Lose;
            pointsOSD.setVisible(false);
            game.myAdsHandler.showAds(true);
            loseMenu.setVisible(true);
        }
    }

    private void coinIn() {
        pig.resetAnimation();
        pig.jump();
        // Adds exactly one to the gathered count and shows the new value.
        gameVariables.setDropsGathered(gameVariables.getDropsGathered() + 1);
        pointsOSD.updateGathered(gameVariables.getDropsGathered());
        // The coin sound plays only if sound is enabled in GameVariables.
        if (gameVariables.isSound()) {
            coinSound.play();
        }
    }

    /**
     * reset does not move Y positions; show and the lose retry handle those.
     */
    private void reset() {
        gameVariables.setDropsGathered(0);
        pig.setDead(false);
        pointsOSD.setDropsGathered(0);
        // Returning to Starting gives the one-second lead-in before play.
        state = State.Starting;
        gameActors.reset();
        gameActors.setPause(false);
        pig.setX(FullMoneyPig.getStageWidth() / 2 - pig.getWidth() / 2);
        pauseMenu.setVisible(false);
        loseMenu.setVisible(false);
        pointsOSD.setVisible(true);
    }

    private enum State {Running, Dying, Lose, Pause, Starting}

    @Override
    public void resize(int width, int height) {
        // Passing false leaves the camera uncentered when the viewport is fitted to the new size.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {
        // Only a running round is paused when the app loses focus; unlike the key path, no ads are
        // shown.
        if (state == State.Running) {
            pauseMenu.setVisible(true);
            state = State.Pause;
            gameActors.setPause(true);
            pauseTimer = 0;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // dispose of all the native resources
        System.out.println("Disposing assets...");
        // Releases the sound, stage, renderer and both menus created in the constructor.
        coinSound.dispose();
        stage.dispose();
        shapeRenderer.dispose();
        pauseMenu.dispose();
        loseMenu.dispose();
    }

    public enum InputType {Finger, Accelerometer}
}
