/*
 * Draws the game's backdrop: a filled sky rectangle above a grass band, then child actors for mud,
 * three trees and nine translucent clouds that drift right and wrap around forever. The
 * constructor builds and adds every child, and positioningObjects places them and gives each cloud
 * its drift action. setBounds sets the grass line and reruns that placement once the group has a
 * size. In draw, the two rectangles are rendered with a separate ShapeRenderer between ending and
 * restarting the batch, and only then are the children drawn on top.
 */
package com.syvemex.fullmoneypig.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.syvemex.fullmoneypig.FullMoneyPig;

public class Background extends Group {

    /**
     * Owned by this group and used only in draw for the two flat rectangles.
     */
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Color grassColor = new Color(0, 0.78431374f, 0.32941177f, 1);
    private Color skyColor = new Color(0.72156864f, 1, 0.9490196f, 1);
    /**
     * Height of the sky/grass boundary above the group's y. It stays 0 until setBounds runs, so
     * until then the sky starts at the group's y.
     */
    private float grassHeight;

    /**
     * Children are drawn in the order they are added, so the mud is drawn first, the trees over it
     * and the clouds over the trees. tree3 and clouds 4 to 9 reuse the region names of earlier
     * ones.
     */
    private BackgroundAnimation mud = new BackgroundAnimation("mud"), tree1, tree2, tree3, cloud1, cloud2, cloud3, cloud4, cloud5, cloud6, cloud7, cloud8, cloud9;


    public Background() {
        this.addActor(mud);

        tree1 = new BackgroundAnimation("tree1");
        addActor(tree1);
        tree2 = new BackgroundAnimation("tree2");
        addActor(tree2);
        tree3 = new BackgroundAnimation("tree1");
        addActor(tree3);

        cloud1 = new BackgroundAnimation("cloud1");
        // BackgroundAnimation.draw uses this 0.75 alpha as the batch tint, so the sky shows
        // through the clouds.
        cloud1.setColor(1, 1, 1, .75f);
        addActor(cloud1);
        cloud2 = new BackgroundAnimation("cloud2");
        cloud2.setColor(1, 1, 1, .75f);
        addActor(cloud2);
        cloud3 = new BackgroundAnimation("cloud3");
        cloud3.setColor(1, 1, 1, .75f);
        addActor(cloud3);
        cloud4 = new BackgroundAnimation("cloud1");
        cloud4.setColor(1, 1, 1, .75f);
        addActor(cloud4);
        cloud5 = new BackgroundAnimation("cloud2");
        cloud5.setColor(1, 1, 1, .75f);
        addActor(cloud5);
        cloud6 = new BackgroundAnimation("cloud3");
        cloud6.setColor(1, 1, 1, .75f);
        addActor(cloud6);
        cloud7 = new BackgroundAnimation("cloud1");
        cloud7.setColor(1, 1, 1, .75f);
        addActor(cloud7);
        cloud8 = new BackgroundAnimation("cloud2");
        cloud8.setColor(1, 1, 1, .75f);
        addActor(cloud8);
        cloud9 = new BackgroundAnimation("cloud3");
        cloud9.setColor(1, 1, 1, .75f);
        addActor(cloud9);
        // The offset is truncated to an int before use, and setBounds recomputes all of these
        // positions.
        positioningObjects((int) FullMoneyPig.getNormalizedTopPositionY(80));
    }

    /**
     * Every y adds the shared offset, so changing offset moves the whole scene vertically as one.
     */
    private void positioningObjects(int offset) {
        mud.setPosition(FullMoneyPig.getNormalizedTopPositionY(23), offset + FullMoneyPig.getNormalizedTopPositionY(13));

        tree1.setPosition(FullMoneyPig.getNormalizedTopPositionY(27), offset + FullMoneyPig.getNormalizedTopPositionY(165));
        tree2.setPosition(FullMoneyPig.getNormalizedTopPositionY(204), offset + FullMoneyPig.getNormalizedTopPositionY(197));
        tree3.setPosition(FullMoneyPig.getNormalizedTopPositionY(307), offset + FullMoneyPig.getNormalizedTopPositionY(165));

        cloud9.setPosition(FullMoneyPig.getNormalizedX(100), offset + FullMoneyPig.getNormalizedTopPositionY(1420));
        // Clearing first stops repeated calls, one per setBounds, from stacking several drift
        // sequences on the same cloud.
        cloud9.clearActions();
        cloud9.addAction(getCloudActions(cloud9.getX(), cloud9.getY()));
        cloud8.setPosition(FullMoneyPig.getNormalizedX(400), offset + FullMoneyPig.getNormalizedTopPositionY(1320));
        cloud8.clearActions();
        cloud8.addAction(getCloudActions(cloud8.getX(), cloud8.getY()));
        cloud7.setPosition(FullMoneyPig.getNormalizedX(0), offset + FullMoneyPig.getNormalizedTopPositionY(1220));
        cloud7.clearActions();
        cloud7.addAction(getCloudActions(cloud7.getX(), cloud7.getY()));
        cloud1.setPosition(FullMoneyPig.getNormalizedX(300), offset + FullMoneyPig.getNormalizedTopPositionY(1120));
        cloud1.clearActions();
        cloud1.addAction(getCloudActions(cloud1.getX(), cloud1.getY()));
        cloud2.setPosition(FullMoneyPig.getNormalizedX(150), offset + FullMoneyPig.getNormalizedTopPositionY(900));
        cloud2.clearActions();
        cloud2.addAction(getCloudActions(cloud2.getX(), cloud2.getY()));
        cloud3.setPosition(FullMoneyPig.getNormalizedX(400), offset + FullMoneyPig.getNormalizedTopPositionY(750));
        cloud3.clearActions();
        cloud3.addAction(getCloudActions(cloud3.getX(), cloud3.getY()));
        cloud4.setPosition(FullMoneyPig.getNormalizedX(52), offset + FullMoneyPig.getNormalizedTopPositionY(640));
        cloud4.clearActions();
        cloud4.addAction(getCloudActions(cloud4.getX(), cloud4.getY()));
        cloud5.setPosition(FullMoneyPig.getNormalizedX(163), offset + FullMoneyPig.getNormalizedTopPositionY(440));
        cloud5.clearActions();
        cloud5.addAction(getCloudActions(cloud5.getX(), cloud5.getY()));
        cloud6.setPosition(FullMoneyPig.getNormalizedX(326), offset + FullMoneyPig.getNormalizedTopPositionY(553));
        cloud6.clearActions();
        cloud6.addAction(getCloudActions(cloud6.getX(), cloud6.getY()));
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // These run after super.setBounds, so the getWidth calls inside getCloudActions see the
        // new width.
        grassHeight = FullMoneyPig.getNormalizedTopPositionY(290);
        int offset = (int) FullMoneyPig.getNormalizedTopPositionY(80);
        positioningObjects(offset);
    }

    /**
     * The first leg moves the cloud from its start x to the right edge in a time scaled to the
     * distance left. For example, with width 480 and x 120 it takes (480 - 120) * 20 / 480 = 15
     * seconds. After that it loops forever: it jumps to minus cloud1's width, then crosses to the
     * right edge in 20 seconds, keeping its y.
     */
    private SequenceAction getCloudActions(float x, float y) {
        return Actions.sequence(Actions.moveTo(getWidth(), y, (getWidth() - x) * 20f / getWidth()),
                Actions.forever(Actions.sequence(Actions.moveTo(-cloud1.getWidth(), y), Actions.moveTo(getWidth(), y, 20f)))
        );
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage camera's matrix lines the shapes up with the children drawn by the batch.
        shapeRenderer.setProjectionMatrix(getStage().getCamera().combined);
        // The batch and the ShapeRenderer cannot draw at the same time, so the batch is ended here
        // and begun again before the children draw.
        batch.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(skyColor);
        // The sky spans upward from the grass line for twice the group height.
        shapeRenderer.rect(getX(), getY() + grassHeight, getWidth(), 2 * getHeight());
        shapeRenderer.setColor(grassColor);
        // The grass fills from y 0 up to the grass line, whatever the group's y is.
        shapeRenderer.rect(getX(), 0, getWidth(), getY() + grassHeight);
        shapeRenderer.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }
}
