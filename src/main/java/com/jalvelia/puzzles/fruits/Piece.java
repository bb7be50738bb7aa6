/*
 * Puzzle piece actor holding drag offsets, a start position and two indices, which the constructor
 * sets to the same given index.
 */
package com.jalvelia.puzzles.fruits;

public class Piece extends BaseActor {

    public float offsetX;
    public float offsetY;
    public int currentIndex;
    public int originalIndex;
    public boolean dragable = true;
    public float originalX;
    public float originalY;

    public Piece(int index){
        super();
        currentIndex = index;
        originalIndex = index;
    }

}
