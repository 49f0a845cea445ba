/*
 * Builds the pause overlay: a stage-sized group with a score label and home, retry and central
 * play buttons, each of which runs the action passed to the constructor. draw ends the caller's
 * batch, paints a half-transparent white rectangle over the window with its own ShapeRenderer,
 * then restarts the batch and draws the children on top. dispose frees that renderer and both
 * generated fonts.
 */
package com.syvemex.fullmoneypig.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.syvemex.fullmoneypig.FullMoneyPig;
import com.syvemex.fullmoneypig.MyAction;
import com.syvemex.fullmoneypig.common.GameVariables;

public class PauseMenu extends Group {

    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Label resultLabel;
    private Label result;


    public PauseMenu(final MyAction playAction, final MyAction retryAction, final MyAction menuAction) {
        final Rectangle scoreboardDimension = new Rectangle(0, 0, FullMoneyPig.getStageWidth(), FullMoneyPig.getStageHeight());

        setBounds(scoreboardDimension.getX(), scoreboardDimension.getY(), scoreboardDimension.getWidth(), scoreboardDimension.getHeight());

        // The generator is disposed at the end of the constructor, once both fonts exist; the
        // fonts stay alive until dispose.
        final FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("OpenSans-Regular.ttf"));
        final FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        freeTypeFontParameter.size = 64;

        resultLabel = new Label("Score", new Label.LabelStyle(generator.generateFont(freeTypeFontParameter), Color.BLACK));
        resultLabel.setAlignment(Align.center);
        resultLabel.setBounds(0, getHeight() / 2 + 25, getWidth(), 35);

        freeTypeFontParameter.size = 64;
        result = new Label("", new Label.LabelStyle(generator.generateFont(freeTypeFontParameter), Color.BLACK));
        result.setBounds(0, getHeight() / 2 - 25, getWidth(), 35);
        result.setAlignment(Align.center);
        // setPosition replaces the position from setBounds but keeps the size: x centres the
        // label's width, and y puts its bottom at three fifths of the stage height.
        result.setPosition(scoreboardDimension.getWidth()/2 - result.getWidth()/2, scoreboardDimension.getHeight()*3/5);

        //
        // buttons
        //
        GameVariables gameVariables = GameVariables.getInstance();

        final SimpleActor retryButton = new SimpleActor(gameVariables.getTextureRegion("retry_button_white"));
        // Bottom-right corner, with the home button in the bottom-left corner.
        retryButton.setPosition(getWidth() - retryButton.getWidth(), 0);

        retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                retryAction.doIt();
            }
        });

        //
        // buttons
        //
        final SimpleActor homeButton = new SimpleActor(gameVariables.getTextureRegion("home_button_white"));
        homeButton.setPosition(0, 0);

        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuAction.doIt();
            }
        });

        //
        // buttons
        //
        final SimpleActor playButton = new SimpleActor(gameVariables.getTextureRegion("play_button_white"));
        // Centred both ways on the stage.
        playButton.setPosition(FullMoneyPig.getStageWidth()/2 - playButton.getWidth()/2
                ,FullMoneyPig.getStageHeight()/2 - playButton.getHeight()/2);

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playAction.doIt();
            }
        });

        addActor(result);

        addActor(homeButton);
        addActor(retryButton);
        addActor(playButton);

        generator.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        // Calls that would not change visibility are ignored.
        if (isVisible() == visible) return;

        super.setVisible(visible);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //draw the translucent rectangle
        batch.end();

        // The caller's batch has to be ended before the ShapeRenderer draws. Blending is enabled
        // so the rectangle's 0.5 alpha lets the scene show through instead of drawing opaque
        // white.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        //set blend function for the translucent overlay
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        shapeRenderer.setColor(1, 1, 1, 0.5f);
        // Sized in window pixels from Gdx.graphics rather than in stage units.
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // Restarts the batch so the children, and whatever the caller draws next, have an active
        // batch.
        batch.begin();

        //draw the actors in this group
        super.draw(batch, parentAlpha);
    }

    /** Frees the overlay renderer and the fonts generated for the labels. */
    public void dispose() {
        shapeRenderer.dispose();
        resultLabel.getStyle().font.dispose();
        result.getStyle().font.dispose();
    }
}
