/*
 * Shows the title menu: the constructor builds a game-unit stage with a sound toggle, the pig, the
 * title image and a play button, plus a separate stage in OSD units holding an author label. show
 * takes over the shared background and animates the title dropping in and the play button growing
 * and then pulsing. render makes the pig jump whenever jumpTimer reports it, and draws both
 * stages. The sound choice stays in a local field and is written to GameVariables only after the
 * play button's 1.5 s exit animation, just before switching to the game screen.
 */
package com.syvemex.fullmoneypig.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.actor.Pig;
import com.syvemex.fullmoneypig.background.Background;
import com.syvemex.fullmoneypig.common.GameVariables;
import com.syvemex.fullmoneypig.common.SimpleRandomTimer;
import com.syvemex.fullmoneypig.menu.SimpleActor;
import com.syvemex.fullmoneypig.menu.SimpleActorTween;

public class MainMenuScreen implements Screen {
    private GameVariables gameVariables = GameVariables.getInstance();
    private TweenManager tweenManager = new TweenManager();
    private SimpleRandomTimer jumpTimer = new SimpleRandomTimer();
    private Stage stage;
    private Pig pig;
    private final Image title;
    private SimpleActor playButton;
    private Background background = gameVariables.getBackground();
    /**
     * Local copy of the sound setting; the toggle only flips this field, and it is saved when play
     * is pressed.
     */
    private boolean sound = gameVariables.isSound();
    private Stage authorStage;
    private BitmapFont font14;

    final FullMoneyPig game;

    public MainMenuScreen(final FullMoneyPig gam) {
        game = gam;
        // The font is generated at a size normalized for the OSD stage; the generator is released
        // right away, and font14 is released in dispose.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("OpenSans-Regular.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int) FullMoneyPig.getNormalizedYOsd(14);
        font14 = generator.generateFont(parameter);
        Label author = new Label("0", new Label.LabelStyle(font14, Color.WHITE));
        author.setAlignment(Align.center);
        author.setText("Created by: Alex Sample");
        // The label lives on its own stage sized in OSD units, separate from the game-unit stage.
        authorStage = new Stage(new FitViewport(FullMoneyPig.getStageWidthOsd(), FullMoneyPig.getStageHeightOsd()));
        generator.dispose(); // Don't forget to dispose to avoid memory leaks!

        author.setBounds(0, 0, FullMoneyPig.getStageWidthOsd(), FullMoneyPig.getNormalizedYOsd(55));
        authorStage.addActor(author);

        stage = new Stage(new FitViewport(FullMoneyPig.getStageWidth(), FullMoneyPig.getStageHeight()));

        TextureRegion[] soundRegions = gameVariables.getTextureRegions("sound");
        // Region 0 is the up image, and region 1 serves as both the pressed and the checked image;
        // checked means muted, since setChecked(!sound).
        Button soundButton = new Button(new TextureRegionDrawable(soundRegions[0]), new TextureRegionDrawable(soundRegions[1]), new TextureRegionDrawable(soundRegions[1]));
        soundButton.setPosition(FullMoneyPig.getNormalizedX(20), FullMoneyPig.getNormalizedY(20));
        soundButton.setChecked(!sound);
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log("sout", "Clicking sound button");
                sound = !sound;
            }
        });
        stage.addActor(soundButton);

        // Sizes the shared background to this stage.
        background.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        pig = new Pig();
        pig.setX(FullMoneyPig.getStageWidth() / 2 - pig.getWidth() / 2);
        pig.setY(FullMoneyPig.getNormalizedTopPositionY(180));
        stage.addActor(pig);

        title = new Image(gameVariables.getTextureRegion("title"));
        // The title starts at the top edge, just out of view, so the tween in show drops it into
        // place.
        title.setPosition(FullMoneyPig.getStageWidth() / 2 - title.getWidth() / 2, FullMoneyPig.getStageHeight());
        stage.addActor(title);

        playButton = new SimpleActor(gameVariables.getTextureRegion("play_button_white"));
        playButton.setPosition(FullMoneyPig.getStageWidth() / 2 - playButton.getWidth() / 2, FullMoneyPig.getNormalizedTopPositionY(320));
        // Removes any listeners the SimpleActor already has, so only this click handler responds.
        playButton.clearListeners();
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabling touch stops a second tap from starting another transition; the timer
                // enables it again for the next visit.
                playButton.setTouchable(Touchable.disabled);
                // Kills the endless pulse tween so it does not fight the shrink to zero.
                tweenManager.killAll();
                Tween.to(title, SimpleActorTween.POSITION_Y, 1.5f)
                        .target(FullMoneyPig.getStageHeight())
                        .ease(Back.IN)
                        .start(tweenManager);
                Tween.to(playButton, SimpleActorTween.SCALE, 1.5f)
                        .target(0, 0)
                        .ease(Cubic.INOUT)
                        .start(tweenManager);
                // The 1.5 s delay matches both exit tweens, so the screen switches once they
                // finish.
                Timer timer = new Timer();
                timer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        gameVariables.setSound(sound);
                        playButton.setTouchable(Touchable.enabled);
                        game.setScreen(game.getGameScreen());
                    }
                }, 1.5f);
            }
        });

        stage.addActor(playButton);

        // Registers accessors so the title Image and play button SimpleActor can be tweened.
        Tween.registerAccessor(SimpleActor.class, new SimpleActorTween());
        Tween.registerAccessor(Image.class, new SimpleActorTween());

        jumpTimer.setRange(5);
    }

    @Override
    public void show() {
        game.myAdsHandler.showAds(false);
        // The back key is left to the system on this screen.
        Gdx.input.setCatchBackKey(false);
        Gdx.input.setInputProcessor(stage);
        // Resets the background's Y, since the game screen's dying tween may have moved it down a
        // stage height.
        background.setY(0);
        stage.addActor(background);
        background.toBack();
        // The button starts at scale 0 and the title above the top, so every visit replays the
        // entry animation.
        playButton.setScale(0);
        title.setY(FullMoneyPig.getStageHeight());

        tweenManager.killAll();
        Tween.to(title, SimpleActorTween.POSITION_Y, 1.5f)
                .target(FullMoneyPig.getNormalizedTopPositionY(483))
                .ease(Back.OUT)
                .start(tweenManager);
        // The button grows from 0 to 1 in 0.5 s; after a 0.5 s delay a second tween pulses it
        // between 1 and 0.75, one second each way, repeating forever (-1).
        Tween.to(playButton, SimpleActorTween.SCALE, 0.5f)
                .target(1, 1)
                .ease(Cubic.INOUT)
                .start(tweenManager);
        Tween.to(playButton, SimpleActorTween.SCALE, 1f)
                .target(0.75f, 0.75f)
                .ease(Cubic.INOUT)
                .delay(0.5f)
                .repeatYoyo(-1, 0)
                .start(tweenManager);
    }

    @Override
    public void render(float delta) {
        // jumpTimer gets each frame's delta and decides when the pig jumps.
        if (jumpTimer.process(delta)) {
            pig.jump();
        }

        tweenManager.update(delta);
        stage.act(delta);
        stage.draw();
        // The author stage is drawn last, on top, and is never acted.
        authorStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Releases both stages and the generated font.
        stage.dispose();
        authorStage.dispose();
        font14.dispose();
    }
}
