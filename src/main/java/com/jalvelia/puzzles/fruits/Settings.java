/*
 * Keeps game state for every difficulty and level in one shared static array and persists it as
 * pretty-printed JSON in a local file. load() writes a default file if none exists, then parses
 * the file back entry by entry into the array; save() writes the whole array out. Call load()
 * before reading gameState, since the array starts with null entries.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class Settings {

    public static int countDifficult = 6; // Количество уровней сложности
    public static int countLevels = 106; // Количество уровней

    public static final String fileName = "gamestate.json"; // Имя файла с состоянием игры

    /**
     * Sized once when the class loads from the two counts above; changing the counts later does
     * not resize it.
     */
    public static GameState[][] gameState = new GameState[countDifficult][countLevels]; // Состояние игры

    public static void load(){
        try{
            Json json = new Json();
            String jsonString;
            // On first run a full default set is written and then read back, so both branches
            // parse the same file format.
            if (!Gdx.files.local(fileName).exists()) {
                FileHandle file = Gdx.files.local(fileName);
                GameState[][] defaultGameState = new GameState[countDifficult][countLevels];
                // Difficulty i gets matrixSize = i + 3, so the six difficulties get 3 through 8.
                for (int i = 0, matrixSize = 3; i < countDifficult; i++){
                    for (int j = 0; j < countLevels; j++) {
                        defaultGameState[i][j] = new GameState(matrixSize, i, j);
                    } matrixSize++;
                } file.writeString(json.prettyPrint(defaultGameState), false);
                jsonString = file.readString();
            } else {
                FileHandle file = Gdx.files.local(fileName);
                jsonString = file.readString();
            }
            JsonReader jsonReader = new JsonReader();
            JsonValue root = jsonReader.parse(jsonString);
            for(int i = 0; i < countDifficult; i++){
                for(int j = 0; j < countLevels; j++) {
                    // Each entry is turned back into plain JSON text so Json can rebuild a
                    // GameState; any failure stops the loop and leaves remaining entries null for
                    // the fill below.
                    String js = root.get(i).get(j).toJson(JsonWriter.OutputType.json);
                    Settings.gameState[i][j] = json.fromJson(GameState.class, js);
                }
            }
        } catch (Throwable t) {}
        // Levels that a damaged or short file left empty start fresh.
        for (int i = 0; i < countDifficult; i++) {
            for (int j = 0; j < countLevels; j++) {
                if (gameState[i][j] == null) gameState[i][j] = new GameState(i + 3, i, j);
            }
        }
    }

    public static void save(){
        try{
            FileHandle file = Gdx.files.local(fileName);
            Json json = new Json();
            // Passing false replaces the whole file; errors are swallowed, so a failed save gives
            // no signal.
            file.writeString(json.prettyPrint(gameState), false);
        } catch (Throwable t) {}
    }


}
