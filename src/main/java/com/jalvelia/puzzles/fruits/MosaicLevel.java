/*
 * Puzzle screen that cuts a picture into a matrixSize by matrixSize grid of pieces; the player
 * drags one piece onto another to swap their places. Each Piece carries currentIndex, the cell it
 * sits on. Every frame update copies these indexes into gameState.state and compares them with
 * originalIndex to detect a win. The starting layout comes from the saved state or from a random
 * shuffle. A pause overlay offers Menu, Restart, Resume and Next; Menu and Next save Settings,
 * switch screen, show an ad and dispose this screen.
 */
package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MosaicLevel extends BaseScreen {

    private ArrayList<Piece> pieceList;
    private Table pauseOverlay;
    private Texture texture;
    private int matrixSize;
    private int countElements;
    private GameState gameState;
    private Label winLabel;
    /**
     * Working copy of the win flag; it is written back to gameState on a win, on restart and in
     * pause.
     */
    private boolean isWin;

    public MosaicLevel(MosaicGame game, Texture texture, int matrixSize, GameState gameState) {
        super(game);
        this.texture = texture;
        this.matrixSize = matrixSize;
        this.gameState = gameState;
        this.isWin = gameState.isWin;
        countElements = matrixSize*matrixSize;
        create();
    }

    @Override
    public void create() {
        final ArrayList<Vector2> elementsPositions = new ArrayList<Vector2>();
        // Integer division on the texture size, so leftover edge pixels are dropped: a 1000 px
        // wide texture with matrixSize 3 gives pieces 333 px wide.
        final float pieceWidth = texture.getWidth() / matrixSize;
        float pieceHeight = texture.getHeight() / matrixSize;

        // allFrames[row][col] runs from the top-left of the picture, matching the i, j loop order
        // below.
        TextureRegion[][] allFrames = TextureRegion.split(texture, (int)pieceWidth, (int)pieceHeight);

        // Pieces are drawn at 90% of their source size.
        float scl = 0.9f;
        final float sclWidth = pieceWidth*scl;
        final float sclHeight = pieceHeight*scl;

        pieceList = new ArrayList<Piece>();
        int countIndex = 0;
        // The grid is laid out downward from y = 684 and rightward from x = 64. positionY drops
        // before each row is placed, so with sclHeight 90 the rows sit at y = 594, 504 and 414.
        float positionY = 684;
        for (int i = 0; i < matrixSize; i++) {
            float positionX = 64;
            positionY -= sclHeight;
            for (int j = 0; j < matrixSize; j++) {
                // countIndex numbers the pieces row by row, so piece k's home cell is
                // elementsPositions.get(k).
                final Piece piece = new Piece(countIndex);
                piece.setTexture(allFrames[i][j]);
                piece.setWidth(sclWidth);
                piece.setHeight(sclHeight);
                piece.setOriginCenter();
                piece.setRectangleBoundary();
                piece.setPosition(positionX, positionY);
                elementsPositions.add(new Vector2(positionX, positionY));
                positionX += sclWidth;
                pieceList.add(piece);

                piece.addListener(new InputListener() {
                    public boolean touchDown(InputEvent event, float x, float y,
                                             int pointer, int button) {
                        boolean b = false;
                        // Only the first pointer can drag. Returning false here means this
                        // listener gets no drag or release events for that touch, which also
                        // covers pieces that are not dragable.
                        if (pointer > 0) {
                            return b;
                        } else if (piece.dragable) {
                            b = true;
                            // A high z-index draws the dragged piece above the others. The grab
                            // offset and start position are kept for touchDragged and for the
                            // return in touchUp.
                            piece.setZIndex(1000);
                            piece.offsetX = x;
                            piece.offsetY = y;

                            piece.originalX = piece.getX();
                            piece.originalY = piece.getY();
                        }
                        return b;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (pointer > 0) {
                            return;
                        } else if (piece.dragable) {
                            // x and y are local to the piece, so moving by their difference from
                            // the grab offset keeps the same point of the piece under the finger.
                            piece.moveBy(x-piece.offsetX, y-piece.offsetY);
                        }
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        boolean isReplace = false;
                        // The first overlapping piece in list order is taken. The two pieces swap
                        // currentIndex; the overlapped piece jumps to the dragged piece's start
                        // cell, and the dragged piece slides into the overlapped piece's cell.
                        for (Piece overlapPiece : pieceList) {
                            if (overlapPiece.equals(piece))
                                continue;
                            if (piece.overlaps(overlapPiece, false)) {
                                float lastX = overlapPiece.getX();
                                float lastY = overlapPiece.getY();
                                int lastIndex = overlapPiece.currentIndex;
                                overlapPiece.currentIndex = piece.currentIndex;
                                piece.currentIndex = lastIndex;
                                overlapPiece.setPosition(piece.originalX, piece.originalY);
                                piece.addAction(Actions.moveTo(lastX, lastY, 0.01f));
                                isReplace = true;
                                break;
                            }
                        }
                        // Dropped over no other piece, the dragged piece slides back to where the
                        // drag began.
                        if (!isReplace) {
                            piece.addAction(Actions.moveTo(piece.originalX, piece.originalY, 0.01f));
                        }
                    }
                });
                mainStage.addActor(piece);
                piece.setZIndex(5);
                countIndex++;
            }
        }

        if (gameState.isSaved) {
            // state[i] holds the position index of piece i
            int[] state = gameState.state;
            for (int i = 0; i < countElements; i++) {
                // For example, state[2] = 7 puts piece 2 at the coordinates of cell 7.
                float curX = elementsPositions.get(state[i]).x;
                float curY = elementsPositions.get(state[i]).y;
                Piece curPiece = pieceList.get(i);
                curPiece.setPosition(curX, curY);
                curPiece.currentIndex = state[i];
            }
        } else {
            // A level with no saved layout starts shuffled.
            transposePieces();
        }

        // A level reopened after being solved stays locked.
        if (isWin) {
            setDragablePieces(false);
        }

        winLabel = new Label("Congratulations!", game.skin, "winLabelStyle");
        winLabel.setVisible(false);

        TextButton pauseButton = new TextButton("", game.skin, "pauseStyle");
        pauseButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // hit returns null when the release lands outside the button, so letting go off
                // the button does nothing; the overlay buttons below check the same way.
                if (event.getListenerActor().hit(x, y, true) == null) return;
                togglePaused();
                pauseOverlay.setVisible(isPaused());
                // Dragging follows pause state so pieces can't move behind the overlay; a solved
                // board stays locked.
                setDragablePieces(!isPaused() && !isWin);
            }
        });
        // Empty expanding cells push the pause button to the right on the first row and give the
        // win label the second row.
        uiTable.add().expandX();
        uiTable.add(pauseButton)
            .expand().bottom().right().padTop(50.4f);
        uiTable.row();
        uiTable.add().expandX();
        uiTable.add(winLabel).expand().fill().center();

        pauseOverlay = new Table();
        pauseOverlay.setFillParent(true);

        // The Stack lays the overlay over uiTable across the whole screen; the overlay stays
        // hidden until play is paused.
        Stack stacker = new Stack();
        stacker.setFillParent(true);
        uiStage.addActor(stacker);
        stacker.add(uiTable);
        stacker.add(pauseOverlay);

        // The "white" skin texture tinted to 80% black dims the board behind the overlay.
        Drawable pauseBackground = game.skin.newDrawable("white", new Color(0,0,0,0.8f));

        TextButton resumeButton = new TextButton("Resume", game.skin);
        resumeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (event.getListenerActor().hit(x, y, true) == null) return;
                togglePaused();
                pauseOverlay.setVisible(isPaused());
                // Resume can only be pressed while the overlay is shown, so the toggle unpauses;
                // dragging comes back unless the board is solved.
                setDragablePieces(!isWin);
            }
        });

        TextButton restartButton = new TextButton("Restart", game.skin);
        restartButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (event.getListenerActor().hit(x, y, true) == null) return;
                togglePaused();
                pauseOverlay.setVisible(isPaused());
                // Restart reshuffles and reopens play; isWin is cleared, also in the saved state,
                // so the win check runs again.
                winLabel.addAction(Actions.hide());
                // Shuffles starting from the current layout, which moves pieces off any solved
                // arrangement.
                transposePieces();
                setDragablePieces(true);
                isWin = false;
                gameState.isWin = false;
            }
        });

        TextButton menuButton = new TextButton("Menu", game.skin);
        menuButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (event.getListenerActor().hit(x, y, true) == null) return;
                // Marking the state as saved makes the next MosaicLevel opened with it restore the
                // layout instead of shuffling.
                gameState.isSaved = true;
                Settings.save();
                game.setScreen(new PictureMenu(game, gameState.difficultIndex, gameState.matrixSize));
                game.showAds();
                dispose();
            }
        });

        TextButton nextButton = new TextButton("Next", game.skin);
        nextButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (event.getListenerActor().hit(x, y, true) == null) return;
                gameState.isSaved = true;
                Settings.save();
                // Level indexes wrap: with 10 levels, index 9 goes to 0 and any other index goes
                // up by 1.
                int nextLevelIndex = gameState.levelIndex;
                if (gameState.levelIndex==Settings.countLevels-1) {
                    nextLevelIndex = 0;
                } else {
                    nextLevelIndex+=1;
                }
                // The next level uses the state of the same difficulty; its picture path uses the
                // level number nextLevelIndex + 1.
                GameState nextGameState = Settings.gameState[gameState.difficultIndex][nextLevelIndex];
                String nextImageName = MosaicGame.imageName+(nextLevelIndex+1)+".jpg";
                Texture nextTexture = new Texture(Gdx.files.internal(nextImageName));
                game.setScreen(new MosaicLevel(game, nextTexture, nextGameState.matrixSize, nextGameState));
                game.showAds();
                // dispose also releases this level's picture texture.
                dispose();
            }
        });

        Image image = new Image(texture);

        // All four overlay buttons take the Resume button's default size so the row is even.
        final float buttonWidth = resumeButton.getWidth();
        final float buttonHeight = resumeButton.getHeight();
        pauseOverlay.setBackground(pauseBackground);
        // The overlay shows the whole picture at 896 by 504, spanning the four button columns
        // below it.
        pauseOverlay.add(image).colspan(4).width(896).height(504).pad(20);
        pauseOverlay.row();
        pauseOverlay.add(menuButton).width(buttonWidth).height(buttonHeight).pad(15);
        pauseOverlay.add(restartButton).width(buttonWidth).height(buttonHeight).pad(15);
        pauseOverlay.add(resumeButton).width(buttonWidth).height(buttonHeight).pad(15);
        pauseOverlay.add(nextButton).width(buttonWidth).height(buttonHeight).pad(15);
        pauseOverlay.setVisible(false);

    }

    /**
     * Shuffles by going over each piece except the last and swapping its position and currentIndex
     * with a randomly chosen later piece, index i + 1 to countElements - 1. Position and index
     * always move together, so every currentIndex still names the cell its piece sits on. For
     * example, with 4 pieces, i = 0 and a random 2, pieces 0 and 2 trade cells.
     */
    private void transposePieces() {
        for (int i = 0; i < countElements-1; i++) {
            Piece curPiece = pieceList.get(i);
            float curX = curPiece.getX();
            float curY = curPiece.getY();
            int curIndex = curPiece.currentIndex;
            Piece swapPiece = pieceList.get(MathUtils.random(i + 1, countElements-1));
            int swapIndex = pieceList.indexOf(swapPiece);
            if (swapIndex != i) {
                curPiece.setPosition(swapPiece.getX(), swapPiece.getY());
                curPiece.currentIndex = swapPiece.currentIndex;
                swapPiece.setPosition(curX, curY);
                swapPiece.currentIndex = curIndex;
            }
        }
    }

    /**
     * Sets the flag that the touchDown and touchDragged listeners check before moving a piece.
     */
    private void setDragablePieces(boolean dragable) {
        for (Piece piece : pieceList) {
            piece.dragable = dragable;
        }
    }

    @Override
    public void update(float dt) {
        // The copy runs every frame, so gameState matches the board whenever Settings.save is
        // called.
        for (int i = 0; i < pieceList.size(); i++) {
            gameState.state[i] = pieceList.get(i).currentIndex;
        }
        // The board is won when every piece's currentIndex equals its originalIndex; isWin keeps
        // the check and its effects from running again.
        if (!isWin) {
            int countCorrectPieces = 0;
            for (Piece piece : pieceList) {
                if (piece.currentIndex == piece.originalIndex) {
                    countCorrectPieces++;
                }
            }
            if (countCorrectPieces == pieceList.size()) {
                isWin = true;
                gameState.isWin = true;
                setDragablePieces(false);
                // The label is made fully transparent, shown, and then faded in over 2 seconds.
                Action fadeInWinLabel = Actions.sequence(Actions.alpha(0f), Actions.show(), Actions.fadeIn(2f));
                winLabel.addAction(fadeInWinLabel);
                // After a 3 second wait the pause overlay opens so the player can go on; the
                // change itself is posted to the render thread.
                new Thread(new Runnable() {
                    public void run(){
                        try {
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException exception) {
                            exception.printStackTrace();
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                togglePaused();
                                pauseOverlay.setVisible(isPaused());
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    public void dispose() {
        // This screen disposes the picture texture it was given; each caller creates a new texture
        // for it.
        super.dispose();
        texture.dispose();
    }

    @Override
    public void pause() {
        // Saving on pause stores the layout and win flag, so reopening the level restores them.
        gameState.isWin = isWin;
        gameState.isSaved = true;
        Settings.save();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back and Menu both toggle the pause overlay; returning true reports every key as
        // handled.
        switch (keycode) {
            case Input.Keys.BACK: {
                togglePaused();
                pauseOverlay.setVisible(isPaused());
                break;
            }
            case Input.Keys.MENU: {
                togglePaused();
                pauseOverlay.setVisible(isPaused());
                break;
            }
        }
        return true;
    }
}
