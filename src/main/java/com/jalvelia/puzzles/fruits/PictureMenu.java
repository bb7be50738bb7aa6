/*
 * Level picker for one difficulty: a scrollable two-column grid of level icons taken from the
 * game's AssetManager. Each icon opens a MosaicLevel with that level's GameState. Back and Menu
 * return to DifficultMenu.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PictureMenu extends BaseScreen {

    private int difficultIndex;
    private int matrixSize;
    private GameState [] gameStates;
    public PictureMenu(MosaicGame game, int difficultIndex, int matrixSize) {
        super(game);
        this.difficultIndex = difficultIndex;
        this.matrixSize = matrixSize;
        create();
    }

    @Override
    public void create() {
        // Row of Settings.gameState for this difficulty, indexed by level.
        gameStates = Settings.gameState[difficultIndex];
        Table container = new Table();
        uiStage.addActor(container);
        container.setFillParent(true);

        final Table scrollTable = new Table();
        final ScrollPane scroll = new ScrollPane(scrollTable, game.skin);
        int column = 2;
        // Integer division: 10 levels give 5 rows of 2.
        int rows = Settings.countLevels/column;
        scrollTable.defaults().expand();

        int count = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < column; j++) {
                // manager.get needs the icon to be loaded already; the menus appear only after
                // LoadingScreen has seen the AssetManager finish.
                Texture iconTexture = game.manager.get(MosaicGame.iconName+(count+1)+".jpg");
            // count keeps changing in the loop, so each listener captures its own final copy.
            final int index = count;
            Drawable drawable = new TextureRegionDrawable(new TextureRegion(iconTexture));

            // The minimum size makes every button 426 by 240, whatever the icon's pixel size.
            drawable.setMinWidth(426);
            drawable.setMinHeight(240);

            ImageButton item = new ImageButton(drawable);
            // Unsolved levels are drawn at 70% opacity and solved ones at full opacity.
            if (!gameStates[count].isWin) {
                item.getColor().a = 0.7f;
            }
            item.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // A release off the icon, or the scroll pane taking the touch, opens nothing.
                    if (!isOver(event.getListenerActor(), x, y)) return;
                    // The picture is loaded as a new texture each time a level opens, and
                    // MosaicLevel disposes it.
                    Texture pictureTexture = new Texture(Gdx.files.internal(MosaicGame.imageName+(index+1)+".jpg"));
                    // The grid size comes from this menu's constructor, not from the stored
                    // GameState.
                    game.setScreen(new MosaicLevel(game, pictureTexture, matrixSize, gameStates[index]));
                    dispose();
                }
            });
            scrollTable.add(item).pad(30);
                count++;
            }
            scrollTable.row();
        }

        container.add(scroll).expand().fill();
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            // Back and Menu both return to DifficultMenu and dispose this screen.
            case Input.Keys.BACK:
                game.setScreen(new DifficultMenu(game));
                dispose();
                break;
            case Input.Keys.MENU:
                game.setScreen(new DifficultMenu(game));
                dispose();
                break;
        }
        return true;
    }
}
