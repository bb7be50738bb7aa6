/*
 * Shows a logo while the game's AssetManager loads its queued assets, polling it every frame.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LoadingScreen extends  BaseScreen {
    public LoadingScreen(MosaicGame game) {
        super(game);
        create();
    }

    @Override
    public void create() {
        Texture logoTexture = new Texture(Gdx.files.internal("loadLogo.png"));
        Image loadLogo = new Image(logoTexture);

        uiTable.add(loadLogo);

        game.manager.update();
    }

    @Override
    public void update(float dt) {
        // update returns true once every queued asset is loaded, and only then does the game move
        // on to the menus.
        if (game.manager.update()) {
            game.finishLoading();
        }
    }
}
