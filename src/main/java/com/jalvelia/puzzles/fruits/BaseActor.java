package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * An actor that draws one texture region and has a rectangular boundary for overlap checks.
 */
public class BaseActor extends Actor {
    private TextureRegion region;
    private Rectangle boundary;

    public void setTexture(TextureRegion region) {
        this.region = region;
    }

    public void setOriginCenter() {
        setOrigin(Align.center);
    }

    /**
     * The boundary is the rectangle of the current size; it follows the actor's position.
     */
    public void setRectangleBoundary() {
        // The size is taken now: a later resize is not followed until this runs again, and
        // overlaps needs it to have run.
        boundary = new Rectangle(0, 0, getWidth(), getHeight());
    }

    private Rectangle getBoundary() {
        // Moves the one stored rectangle to the current position instead of making a new one.
        return boundary.setPosition(getX(), getY());
    }

    /**
     * True when the boundaries share a positive area, so actors lying edge to edge don't overlap.
     * With resolve set, this actor is pushed out of the other along the shallower side.
     */
    public boolean overlaps(BaseActor other, boolean resolve) {
        Rectangle shared = new Rectangle();
        if (!Intersector.intersectRectangles(getBoundary(), other.getBoundary(), shared)) {
            return false;
        }
        if (resolve) {
            if (shared.width < shared.height) {
                // Example: a 10 wide, 30 tall overlap with this actor to the left moves it 10
                // left, leaving the edges just touching.
                moveBy(getX() < other.getX() ? -shared.width : shared.width, 0);
            } else {
                moveBy(0, getY() < other.getY() ? -shared.height : shared.height);
            }
        }
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Parent alpha is multiplied in so a fading group fades this actor too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (region != null) {
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
