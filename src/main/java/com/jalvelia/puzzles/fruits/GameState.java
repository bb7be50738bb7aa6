/*
 * Holds one level's progress: grid size, difficulty and level indexes, the cell index of each
 * piece, and the win and saved flags.
 */
package com.jalvelia.puzzles.fruits;

public class GameState {
    int difficultIndex = -1;
    int levelIndex = -1;
    int matrixSize;
    int state[];
    Boolean isWin;
    Boolean isSaved;

    public GameState() {

    }

    public GameState(int matrixSize, int difficultIndex, int levelIndex) {
        this.matrixSize = matrixSize;
        this.difficultIndex = difficultIndex;
        this.levelIndex = levelIndex;
        // A size of 3 gives nine entries, 0 to 8, so each piece starts on its own cell.
        int countElements = matrixSize*matrixSize;
        state = new int[countElements];
        for (int i=0; i<countElements;i++) {
            state[i] = i;
        }
        isWin = false;
        isSaved = false;
    }
}
