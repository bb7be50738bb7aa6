/*
 * Base game that owns a shared Skin, created empty on construction and disposed together with the
 * game.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public abstract class BaseGame extends Game {
    Skin skin;

    public BaseGame(){
        skin = new Skin();
    }

    @Override
    public void dispose(){
        skin.dispose();
    }

    public abstract void create();
}
