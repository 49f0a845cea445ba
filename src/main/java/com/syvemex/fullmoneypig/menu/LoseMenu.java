/*
 * Builds the game-over screen as a scene2d group holding clouds, a podium, coloured score and
 * record circles, and home and retry buttons. The score and best-record labels live on a private
 * Stage whose FitViewport uses OSD units. Showing the group with setVisible(true) starts tweens on
 * a manager owned by this group: pulsing circles, a count-up of the drops gathered, and the
 * buttons bouncing in. Each frame, act advances the tweens, the group and the label stage, and
 * draw paints the labels over the group. Hiding the group kills every tween and restores the
 * starting scales, and dispose frees the stage and the fonts.
 */
package com.syvemex.fullmoneypig.menu;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.common.GameVariables;

public class LoseMenu extends Group {
    /**
     * Shared game state that supplies the texture regions, plus the drops gathered, best record
     * and record flag that are read when the menu is shown.
     */
    private GameVariables gameVariables = GameVariables.getInstance();

    /**
     * Every tween this menu starts runs on this manager, which advances only when act calls
     * update.
     */
    private TweenManager tweenManager = new TweenManager();
    /**
     * The number labels are placed on this separate stage so they are laid out in OSD units under
     * its own viewport, apart from the group's coordinates.
     */
    private Stage stage = new Stage(new FitViewport(FullMoneyPig.getStageWidthOsd(),FullMoneyPig.getStageHeightOsd()));
    private Label recordLabel;
    private Label record;
    private Label result;

    private SimpleActor retryButton;
    private SimpleActor homeButton;

    private SimpleActor circleScore1;
    private SimpleActor circleScore2;
    private SimpleActor circleScore3;
    private SimpleActor circleScore4;

    private SimpleActor circleRecord1;
    private SimpleActor circleRecord2;
    private SimpleActor circleRecord3;

    public LoseMenu(final MyAction retryAction, final MyAction menuAction) {

        // A full-stage rectangle at the origin, whose width is used below to centre the circles
        // horizontally.
        final Rectangle scoreboardDimension = new Rectangle(0, 0, FullMoneyPig.getStageWidth(), FullMoneyPig.getStageHeight());
        final Image podium = new Image(gameVariables.getTextureRegions("podium")[0]);

        setBounds(scoreboardDimension.getX(), scoreboardDimension.getY(), scoreboardDimension.getWidth(), scoreboardDimension.getHeight());

        podium.setPosition(FullMoneyPig.getNormalizedX(45), FullMoneyPig.getStageHeight() * 2 / 5);

        final Image bigCloud_0 = new Image(gameVariables.getTextureRegions("bigcloud")[0]);
        final Image bigCloud_1 = new Image(gameVariables.getTextureRegions("bigcloud")[1]);

        // The first cloud's right edge meets the horizontal centre and its middle sits at two
        // fifths of the stage height; the second region starts where the first ends, so the two
        // halves join at the centre.
        bigCloud_0.setPosition(scoreboardDimension.getWidth() / 2 - bigCloud_0.getWidth(), FullMoneyPig.getStageHeight() * 2 / 5 - bigCloud_0.getHeight() / 2);
        bigCloud_1.setPosition(bigCloud_0.getX() + bigCloud_0.getWidth(), bigCloud_0.getY());

        addActor(bigCloud_0);
        addActor(bigCloud_1);

        addActor(podium);

        // One generator makes every font here, and the parameter object is reused, so its size
        // must be set before each generateFont call. The generator can be disposed once all the
        // fonts exist; the fonts themselves are freed in dispose.
        final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("OpenSans-Regular.ttf"));
        final FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        freeTypeFontParameter.size = 30;

        recordLabel = new Label("Best", new Label.LabelStyle(generator.generateFont(freeTypeFontParameter), Color.BLACK));
        recordLabel.setAlignment(Align.center);
        recordLabel.setBounds(0, getHeight(), getWidth(), 35);

        // This size is scaled through getNormalizedYOsd, unlike the fixed size 30 used for the
        // Best font.
        freeTypeFontParameter.size = (int) FullMoneyPig.getNormalizedYOsd(30);
        record = new Label("0", new Label.LabelStyle(generator.generateFont(freeTypeFontParameter), Color.BLACK));
        record.setAlignment(Align.center);
        // Spanning the full OSD width lets centre alignment put the number in the middle of the
        // label stage.
        record.setBounds(0, 0, FullMoneyPig.getStageWidthOsd(), record.getHeight());

        freeTypeFontParameter.size = (int) FullMoneyPig.getNormalizedYOsd(40);
        result = new Label("", new Label.LabelStyle(generator.generateFont(freeTypeFontParameter), Color.BLACK));
        result.setBounds(0, 0, FullMoneyPig.getStageWidthOsd(), result.getHeight());
        result.setAlignment(Align.center);
        // Centres the score label vertically on 560 in OSD units, the same normalized height the
        // score circles use, so the counting number sits inside them.
        result.setPosition(0, FullMoneyPig.getNormalizedYOsd(560) - result.getHeight() / 2);

        //buttons
        retryButton = new SimpleActor(gameVariables.getTextureRegion("retry_button_white"));
        // Bottom-right corner; the home button goes in the bottom-left corner.
        retryButton.setPosition(getWidth() - retryButton.getWidth(), 0);

        retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click only forwards to the supplied action; the menu does not hide itself.
                retryAction.doIt();
            }
        });

        //
        // buttons
        //
        homeButton = new SimpleActor(gameVariables.getTextureRegion("home_button_white"));
        homeButton.setPosition(0, 0);

        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuAction.doIt();
            }
        });

        String circleScoreTexture = "circleScore";

        circleScore1 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        // All four score circles share this y and are centred on x, so they stack on one spot;
        // their different final scales, set in setVisible, turn them into rings.
        float tmpY = FullMoneyPig.getNormalizedY(560)  - circleScore1.getHeight()/2;
        circleScore1.setPosition(scoreboardDimension.getWidth()/2 - circleScore1.getWidth()/2 ,  tmpY);
        Color yellow1 = new Color(255 / 255.0f, 165 / 255.0f, 2 / 255.0f, 1);
        circleScore1.setColor(yellow1);

        circleScore2 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleScore2.setPosition(scoreboardDimension.getWidth()/2 - circleScore2.getWidth()/2 ,  tmpY);
        Color yellow2 = new Color(255 / 255.0f, 204 / 255.0f, 0, 1);
        circleScore2.setColor(yellow2);

        circleScore3 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleScore3.setPosition(scoreboardDimension.getWidth()/2 - circleScore3.getWidth()/2 ,  tmpY);
        Color yellow3 = new Color(254 / 255.0f, 224 / 255.0f, 84 / 255.0f, 1);
        circleScore3.setColor(yellow3);

        circleScore4 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleScore4.setPosition(scoreboardDimension.getWidth()/2 - circleScore4.getWidth()/2 ,  tmpY);
        circleScore4.setColor(Color.WHITE);

        circleRecord1 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleRecord1.setScale(1);
        // tmpY is reused for the record circles, which centre on normalized y 320; the record
        // label centres on the same value in OSD units.
        tmpY = FullMoneyPig.getNormalizedY(320)  - circleRecord1.getHeight()/2;
        record.setPosition(0,FullMoneyPig.getNormalizedYOsd(320)  - record.getHeight()/2);
        circleRecord1.setPosition(scoreboardDimension.getWidth()/2 - circleRecord1.getWidth()/2 ,  tmpY);
        circleRecord1.setColor(yellow2);

        circleRecord2 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleRecord2.setPosition(scoreboardDimension.getWidth()/2 - circleRecord1.getWidth()/2 ,  tmpY);
        circleRecord2.setColor(yellow3);

        circleRecord3 = new SimpleActor(gameVariables.getTextureRegions(circleScoreTexture)[0]);
        circleRecord3.setPosition(scoreboardDimension.getWidth()/2 - circleRecord1.getWidth()/2 ,  tmpY);
        circleRecord3.setColor(Color.WHITE);

        // Registers the accessors with the tween engine globally, keyed by class. SCALE tweens on
        // SimpleActor go through SimpleActorTween, and tweens whose target is an Integer go
        // through ScoreTween, which the count-up in setVisible relies on.
        Tween.registerAccessor(SimpleActor.class, new SimpleActorTween());
        Tween.registerAccessor(Integer.class, new ScoreTween());

        // Later children draw over earlier ones. Each circle is tweened smaller than the one added
        // before it, so it stays visible as a ring on top, and the buttons, added last, sit above
        // every circle.
        addActor(circleScore1);
        addActor(circleScore2);
        addActor(circleScore3);
        addActor(circleScore4);

        addActor(circleRecord1);
        addActor(circleRecord2);
        addActor(circleRecord3);

        stage.addActor(record);
        stage.addActor(result);

        addActor(homeButton);
        addActor(retryButton);

        generator.dispose();

        // This is the starting state for each show: buttons hidden at scale 0 and circles at half
        // size. setVisible(false) restores exactly these values.
        homeButton.setScale(0);
        retryButton.setScale(0);

        circleScore1.setScale(0.5f);
        circleScore2.setScale(0.5f);
        circleScore3.setScale(0.5f);
        circleScore4.setScale(0.5f);

        circleRecord1.setScale(0.5f);
        circleRecord2.setScale(0.5f);
        circleRecord3.setScale(0.5f);
    }

    @Override
    public void setVisible(boolean visible) {
        // A call with the current value does nothing, so tweens are never started twice for one
        // show.
        if (isVisible() == visible) return;

        super.setVisible(visible);

        if (!visible) {
            // Stops every tween, including the endless yoyo ones, before the scales are reset;
            // otherwise the running tweens would overwrite the reset values on the next update.
            tweenManager.killAll();

            homeButton.setScale(0);
            retryButton.setScale(0);

            circleScore1.setScale(0.5f);
            circleScore2.setScale(0.5f);
            circleScore3.setScale(0.5f);
            circleScore4.setScale(0.5f);


            circleRecord1.setScale(0.5f);
            circleRecord2.setScale(0.5f);
            circleRecord3.setScale(0.5f);
        } else {

            // Each circle targets 0.1 less than the one before it. The score circles go from 0.5
            // to 1.0, 0.9, 0.8 and 0.7, with delays of 0.6, 0.4, 0.2 and 0 s, so the inner circles
            // start first.
            float circleScale = 1f;
            float reduction = 0.1f;

            // repeatYoyo(-1, 0) makes the first three circles pulse back and forth forever with no
            // pause; circleScore4 runs once over 2 s and stays at 0.7.
            Tween.to(circleScore1, SimpleActorTween.SCALE, 1f).target(circleScale - 0 * reduction, circleScale - 0 * reduction).delay(0.6f).repeatYoyo(-1,0).ease(Back.OUT).start(tweenManager);
            Tween.to(circleScore2, SimpleActorTween.SCALE, 1f).target(circleScale - 1 * reduction, circleScale - 1 * reduction).delay(0.4f).repeatYoyo(-1,0).ease(Back.OUT).start(tweenManager);
            Tween.to(circleScore3, SimpleActorTween.SCALE, 1f).target(circleScale - 2 * reduction, circleScale - 2 * reduction).delay(0.2f).repeatYoyo(-1,0).ease(Back.OUT).start(tweenManager);
            Tween.to(circleScore4, SimpleActorTween.SCALE, 2f).target(circleScale - 3 * reduction, circleScale - 3 * reduction).ease(Back.OUT).start(tweenManager);

            // The record circles use a base of 0.7, so their targets are 0.7, 0.6 and 0.5; the
            // last equals the reset scale of 0.5, so circleRecord3 ends where it started.
            circleScale = 0.7f;

            // On a new record the two outer record circles pulse forever. The flag is cleared at
            // once, so a later show without a new record plays the plain version.
            if(gameVariables.isRecordFlag()) {

                Tween.to(circleRecord1, SimpleActorTween.SCALE, 1f).target(circleScale - 0 * reduction, circleScale - 0 * reduction).delay(0.6f).repeatYoyo(-1,0).ease(Back.OUT).start(tweenManager);
                Tween.to(circleRecord2, SimpleActorTween.SCALE, 1f).target(circleScale - 1 * reduction, circleScale - 1 * reduction).delay(0.4f).repeatYoyo(-1,0).ease(Back.OUT).start(tweenManager);
                Tween.to(circleRecord3, SimpleActorTween.SCALE, 1f).target(circleScale - 2 * reduction, circleScale - 2 * reduction).delay(0.2f).ease(Back.OUT).start(tweenManager);
                gameVariables.setRecordFlag(false);
            }else{

                Tween.to(circleRecord1, SimpleActorTween.SCALE, 1f).target(circleScale - 0 * reduction, circleScale - 0* reduction).delay(0.6f).ease(Back.OUT).start(tweenManager);
                Tween.to(circleRecord2, SimpleActorTween.SCALE, 1f).target(circleScale - 1 * reduction, circleScale - 1* reduction).delay(0.4f).ease(Back.OUT).start(tweenManager);
                Tween.to(circleRecord3, SimpleActorTween.SCALE, 1f).target(circleScale - 2 * reduction, circleScale - 2* reduction).delay(0.2f).ease(Back.OUT).start(tweenManager);
            }

            // Runs three tweens together. The score counts from 0 to the drops gathered over 2 s,
            // slowing near the end, while the home and retry buttons bounce from scale 0 to 1,
            // with retry starting 0.5 s later. The literal 0 is boxed to an Integer, which sends
            // the count through ScoreTween.
            Timeline.createParallel().beginParallel()
                    .push(Tween.to(0, ScoreTween.SCORE, 2f).target(gameVariables.getDropsGathered()).ease(Quart.OUT))
                    .push(Tween.to(homeButton, SimpleActorTween.SCALE, 1.f).target(1, 1).ease(Bounce.OUT))
                    .push(Tween.to(retryButton, SimpleActorTween.SCALE, 1.f).target(1, 1).ease(Bounce.OUT).delay(0.5f))
                    .end().start(tweenManager);

            // The best record is shown at once, with no count-up animation.
            record.setText("" + gameVariables.getRecord());

        }
    }

    @Override
    public void act(float delta) {
        // The tweens update first, so the scales and score text they set this frame are in place
        // before the actors act and draw.
        tweenManager.update(delta);
        super.act(delta);
        // The label stage is not part of the group's stage, so it has to be advanced here.
        stage.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Drawn after the group so the labels appear over the circles, using the stage's own batch
        // and viewport.
        stage.draw();
    }

    /** Frees the label stage with its batch, and the fonts generated for the labels. */
    public void dispose() {
        stage.dispose();
        recordLabel.getStyle().font.dispose();
        record.getStyle().font.dispose();
        result.getStyle().font.dispose();
    }

    /**
     * Only used as an accessor. It reads the starting number from the Integer target, and writes
     * each interpolated value to the result label with the fraction dropped, e.g. 6.7 shows as 6.
     * The Integer target itself is never changed.
     */
    private class ScoreTween implements TweenAccessor<Integer> {
        public static final int SCORE = 0;

        @Override
        public int getValues(Integer target, int tweenType, float[] returnValues) {
            // Returns 1 because the score is a single value.
            returnValues[0] = target.intValue();
            return 1;
        }

        @Override
        public void setValues(Integer target, int tweenType, float[] newValues) {
            result.setText("" + (int) newValues[0]);
        }
    }
}
