/*
 * Base for the app's screens, giving each one a board stage, an overlay stage and a shared pause
 * flag. The constructor builds both stages and puts the screen ahead of them in input order.
 * render acts the stages, calls the subclass's update and draws. Subclasses fill create and update
 * and override keyDown. togglePaused is the one place that changes the flag and the board's
 * touchability together, so the two stay in step.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Base of every screen: mainStage holds the board, uiStage the buttons and overlays, both in a
 * 1280x720 world. Keys reach the screen's keyDown first, touches then go to uiStage and mainStage.
 */
public abstract class BaseScreen implements Screen, InputProcessor {
    /**
     * Kept so subclasses can switch screens and reach the shared skin through it.
     */
    protected MosaicGame game;
    protected Stage mainStage;
    protected Stage uiStage;
    protected Table uiTable;

    private boolean paused;

    public BaseScreen(MosaicGame game) {
        this.game = game;
        // Both stages share one virtual size, so a point has the same coordinates on either stage
        // whatever the window's size.
        mainStage = new Stage(new FitViewport(1280, 720));
        uiStage = new Stage(new FitViewport(1280, 720));
        uiTable = new Table();
        uiTable.setFillParent(true);
        uiStage.addActor(uiTable);
        paused = false;

        // Building any screen replaces the global processor, so the newest screen gets input even
        // before setScreen shows it. A processor returning true stops the chain. The touch methods
        // below return false, so touches reach the buttons before the board.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, uiStage, mainStage));
        // Back and Menu reach keyDown instead of closing the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);
    }

    public abstract void create();

    /**
     * Runs once per frame after mainStage.act, and not at all while paused.
     */
    public abstract void update(float dt);

    @Override
    public void render(float dt) {
        // While paused the board stands still; uiStage still acts so the overlay responds.
        uiStage.act(dt);
        // Both the flag and the root's touchability are switched by togglePaused, which keeps them
        // in step.
        if (!paused) {
            mainStage.act(dt);
            update(dt);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The board is drawn first, so the uiStage overlay covers it.
        mainStage.draw();
        uiStage.draw();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The board takes no touches while paused.
     */
    public void togglePaused() {
        paused = !paused;
        // A Group whose touchability is disabled returns no hit for itself or its children, so no
        // board actor gets a touch.
        mainStage.getRoot().setTouchable(paused ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres each camera on the 1280x720 world, at 640, 360.
        mainStage.getViewport().update(width, height, true);
        uiStage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        mainStage.dispose();
        uiStage.dispose();
    }

    @Override
    public void show() {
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

    /**
     * Returns false so keys pass on to the stages unless a subclass takes them.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
