/*
 * Builds the difficulty menu in uiTable, three size buttons to a row, followed by one rate button.
 * Each size button opens the picture grid for its difficulty and then disposes this screen. The
 * rate button asks the game to rate the app. Back exits the app.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * First menu: one button per board size; a tap opens the picture grid of that difficulty.
 */
public class DifficultMenu extends BaseScreen {

    public DifficultMenu(MosaicGame game) {
        super(game);
        // Called after super, so uiTable and both stages exist when create adds buttons to them.
        create();
    }

    @Override
    public void create() {
        int column = 3;
        for (int i = 0; i < Settings.countDifficult; i++) {
            // Every level of a difficulty has the same board size; the first one tells it.
            final int difficultIndex = i;
            final int matrixSize = Settings.gameState[i][0].matrixSize;
            TextButton item = new TextButton(matrixSize + " x " + matrixSize, game.skin);
            item.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Claiming touchDown makes the listener receive the touchUp for the same
                    // pointer; without it no tap would ever open a grid.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // A finger released off the button opens nothing.
                    if (!isOver(event.getListenerActor(), x, y)) return;
                    game.setScreen(new PictureMenu(game, difficultIndex, matrixSize));
                    // The new screen's constructor has already taken the input processor, so no
                    // events reach these disposed stages.
                    dispose();
                }
            });
            uiTable.add(item).width(300).height(120).pad(20);
            // With six difficulties, i equals 2 and 5 end rows, giving two rows of three buttons.
            if (i % column == column - 1) {
                uiTable.row();
            }
        }

        // The button has no text; the "rateStyle" skin style gives its look.
        TextButton rateButton = new TextButton("", game.skin, "rateStyle");
        rateButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!isOver(event.getListenerActor(), x, y)) return;
                game.rateMyApp();
            }
        });
        // colspan spans all three columns of the table.
        uiTable.add(rateButton).colspan(column).pad(20);
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public boolean keyDown(int keycode) {
        // Back is caught by BaseScreen, so leaving the game is done here.
        if (keycode == Input.Keys.BACK) {
            Gdx.app.exit();
        }
        // Every key is consumed, so the stages never see keys; Menu does nothing on this screen.
        return true;
    }
}
