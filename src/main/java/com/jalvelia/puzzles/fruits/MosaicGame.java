/*
 * Top-level game. create queues the level icons on an AssetManager, builds the shared skin with a
 * font, a win label style and three image button styles, and then shows LoadingScreen.
 * LoadingScreen calls finishLoading once the icons are in, which loads Settings and opens
 * DifficultMenu. showAds and rateMyApp pass straight through to the platform handler given to the
 * constructor.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class MosaicGame extends BaseGame {
    public IActivityRequestHandler handler;
    public AssetManager manager;

    /**
     * Path prefixes: a level number from 1 to countLevels and ".jpg" are appended, so level index
     * 0 becomes "icon/picture1.jpg".
     */
    public static final String iconName = "icon/picture";
    public static final String imageName = "image/picture";

    public MosaicGame(IActivityRequestHandler handler){
        this.handler = handler;
    }

    @Override
    public void create() {
        manager = new AssetManager();

        // Only the icons are queued here; full pictures are loaded as separate textures when a
        // level is opened.
        for (int i = 0; i < Settings.countLevels; i++) {
            manager.load(iconName+(i+1)+".jpg", Texture.class);
        }

        // Replaces the empty skin from BaseGame. The named entries added below are looked up by
        // name in the screens, for example "pauseStyle", "winLabelStyle" and "white" in
        // MosaicLevel.
        skin = new Skin(Gdx.files.internal("skin/glassy-ui.json"));
        skin.add("white", new Texture(Gdx.files.internal("white4px.png")));
        BitmapFont uiFont = new BitmapFont(Gdx.files.internal("cooper.fnt"));
        // Linear filtering keeps the font smooth when it is drawn scaled.
        uiFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.add("uiFont", uiFont);
        Label.LabelStyle winLabelStyle = new Label.LabelStyle(uiFont, Color.LIGHT_GRAY);
        skin.add("winLabelStyle", winLabelStyle);

        TextButton.TextButtonStyle pauseTextButtonStyle = new TextButton.TextButtonStyle();
        pauseTextButtonStyle.font = uiFont;
        pauseTextButtonStyle.fontColor = Color.NAVY;
        Texture pauseTexture = new Texture(Gdx.files.internal("pause.png"));
        skin.add("pause", pauseTexture);
        // getDrawable can find "pause" because the texture was added to the skin under that name
        // on the line above; the settings and rate styles follow the same order.
        pauseTextButtonStyle.up = skin.getDrawable("pause");
        skin.add("pauseStyle", pauseTextButtonStyle);

        TextButton.TextButtonStyle settingsTextButtonStyle = new TextButton.TextButtonStyle();
        settingsTextButtonStyle.font = uiFont;
        settingsTextButtonStyle.fontColor = Color.NAVY;
        Texture settingsTexture = new Texture(Gdx.files.internal("settings.png"));
        skin.add("settings", settingsTexture);
        settingsTextButtonStyle.up = skin.getDrawable("settings");
        skin.add("settingsStyle", settingsTextButtonStyle);

        TextButton.TextButtonStyle rateTextButtonStyle = new TextButton.TextButtonStyle();
        rateTextButtonStyle.font = uiFont;
        rateTextButtonStyle.fontColor = Color.NAVY;
        Texture rateTexture = new Texture(Gdx.files.internal("rate.png"));
        skin.add("rate", rateTexture);
        rateTextButtonStyle.up = skin.getDrawable("rate");
        skin.add("rateStyle", rateTextButtonStyle);

        this.setScreen(new LoadingScreen(this));
    }

    public void finishLoading() {
        // Settings is loaded only after the assets, just before the first menu, which reads
        // Settings.gameState.
        Settings.load();
        DifficultMenu difficultMenu = new DifficultMenu(this);
        this.setScreen(difficultMenu);
    }

    @Override
    public void dispose() {
        super.dispose();
        // manager is created in create, so dispose expects create to have run first.
        manager.dispose();
    }

    public void showAds(){
        handler.showAds();
    }

    public void rateMyApp() {
        handler.rateMyApp();
    }
}
