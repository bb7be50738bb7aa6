/*
 * Robolectric tests that drive the whole app through Phone, using frames, taps, drags and key
 * presses in screen pixels. The tests then check screens, pieces and saved state. find walks the
 * actor tree, and the helpers built on it locate buttons and icons in uiStage and pieces in
 * mainStage. Private fields are read by reflection. Settings.gameState is static, and some tests
 * edit it or reset it to simulate a new process. Ad loads and shows are read from the ad object's
 * public counters.
 */
package com.jalvelia.puzzles.fruits;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FruitsMosaicTest {
    /**
     * Each test builds a new Phone, through launch or directly.
     */
    private Phone phone;

    private void launch() {
        phone = new Phone();
        phone.frameUntil(() -> phone.screen() instanceof DifficultMenu);
        // One more frame draws the menu once, which lays out its table so that tap reads real
        // button positions.
        phone.frame();
    }

    private BaseScreen screen() {
        return (BaseScreen) phone.screen();
    }

    /**
     * Depth-first search. A match isn't searched further: a TextButton's inner Label is skipped
     * when searching for TextButtons, but it is found when searching for Labels.
     */
    static <T extends Actor> List<T> find(Group group, Class<T> type, List<T> found) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                found.add(type.cast(actor));
            } else if (actor instanceof Group) {
                find((Group) actor, type, found);
            }
        }
        return found;
    }

    private TextButton button(String text) {
        // Text must match exactly. Several screens have a button with empty text, and the first in
        // tree order is returned.
        for (TextButton button : find(screen().uiStage.getRoot(), TextButton.class, new ArrayList<>())) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private List<ImageButton> icons() {
        return find(screen().uiStage.getRoot(), ImageButton.class, new ArrayList<>());
    }

    private MosaicLevel openLevel(String size, int icon) {
        phone.tap(button(size));
        // The cast fails the test if the icon tap did not open a level.
        phone.tap(icons().get(icon));
        return (MosaicLevel) phone.screen();
    }

    /** The pieces in the order MosaicLevel made them, piece i being the one whose home is i. */
    private List<Piece> pieces() {
        List<Piece> pieces = find(screen().mainStage.getRoot(), Piece.class, new ArrayList<>());
        // Sorting by home makes board() list the current position of each home in order.
        pieces.sort((a, b) -> a.originalIndex - b.originalIndex);
        return pieces;
    }

    private Piece at(int position) {
        for (Piece piece : pieces()) {
            if (piece.currentIndex == position) {
                return piece;
            }
        }
        throw new AssertionError("no piece at " + position);
    }

    /** Drags the piece by one finger to the screen point, then lets its move finish. */
    private void drag(Piece piece, float toX, float toY) {
        Vector2 from = Phone.center(piece);
        phone.touch(ACTION_DOWN, from.x, from.y);
        phone.touch(ACTION_MOVE, toX, toY);
        phone.touch(ACTION_UP, toX, toY);
        // Waiting until every piece's actions are done makes the positions read afterward final.
        phone.frameUntil(() -> pieces().stream().allMatch(p -> p.getActions().isEmpty()));
    }

    /**
     * Drags the piece onto the other in its column, 2 px short: touch points are whole pixels, so
     * an exact drop can stray into the piece beyond.
     */
    private void dragOnto(Piece piece, Piece other) {
        Vector2 to = Phone.center(other);
        // Screen y grows downward. Dragging a piece at y 200 onto one at y 400 gives signum -1 and
        // a target of 398, on the dragged piece's side.
        drag(piece, to.x, to.y + Math.signum(Phone.center(piece).y - to.y) * 2);
    }

    private Vector2 position(Actor actor) {
        return new Vector2(actor.getX(), actor.getY());
    }

    private int[] board() {
        return pieces().stream().mapToInt(p -> p.currentIndex).toArray();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the runtime class itself are found, not fields inherited from a
        // superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The file of the picture a level was opened with. */
    private static String picture(Object level) throws ReflectiveOperationException {
        // Reads the level's private texture and gives back its file path, which is how the tests
        // tell pictures apart.
        return ((FileTextureData) ((Texture) field(level, "texture")).getTextureData()).getFileHandle().path();
    }

    private InterstitialAd ad() throws ReflectiveOperationException {
        return (InterstitialAd) field(phone.launcher, "mInterstitialAd");
    }

    @Test
    public void startShowsLogoThenWritesStateAndOpensDifficultMenu() {
        phone = new Phone();
        assertTrue(phone.screen() instanceof LoadingScreen);
        phone.frameUntil(() -> phone.screen() instanceof DifficultMenu);

        JsonValue saved = new JsonReader().parse(Gdx.files.local(Settings.fileName));
        assertEquals(6, saved.size);
        for (int i = 0; i < 6; i++) {
            // 106 levels per difficulty; matrixSize is i + 3, so difficulty 0 is 3 x 3 and
            // difficulty 5 is 8 x 8.
            assertEquals(106, saved.get(i).size);
            for (JsonValue level : saved.get(i)) {
                assertEquals(i + 3, level.getInt("matrixSize"));
                assertFalse(level.getBoolean("isWin") || level.getBoolean("isSaved"));
            }
        }
    }

    @Test
    public void sizeButtonOpensItsPicturesAndBackLeaves() throws ReflectiveOperationException {
        launch();
        phone.tap(button("5 x 5"));
        assertTrue(phone.screen() instanceof PictureMenu);
        // Sizes start at 3, so "5 x 5" is difficulty 2.
        assertEquals(2, field(phone.screen(), "difficultIndex"));
        assertEquals(5, field(phone.screen(), "matrixSize"));

        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.screen() instanceof DifficultMenu);
        phone.key(KeyEvent.KEYCODE_BACK);
        // The extra frame lets the exit request from the second Back take effect before the check.
        phone.frame();
        assertTrue(phone.launcher.isFinishing());
    }

    @Test
    public void pictureGridShowsDimmedIconsAndOpensTheTappedLevel() throws ReflectiveOperationException {
        launch();
        phone.tap(button("4 x 4"));
        assertEquals(106, icons().size());
        // Icons of unsolved levels are drawn at alpha 0.7.
        assertTrue(icons().stream().allMatch(icon -> icon.getColor().a == 0.7f));
        phone.key(KeyEvent.KEYCODE_MENU);
        assertTrue(phone.screen() instanceof DifficultMenu);

        // A finger that scrolls the grid opens nothing.
        phone.tap(button("4 x 4"));
        Vector2 icon = Phone.center(icons().get(0));
        phone.touch(ACTION_DOWN, icon.x, icon.y);
        // A 200 px move counts as a scroll of the grid, not a tap.
        phone.touch(ACTION_MOVE, icon.x, icon.y - 200);
        phone.touch(ACTION_UP, icon.x, icon.y - 200);
        assertTrue(phone.screen() instanceof PictureMenu);
        phone.key(KeyEvent.KEYCODE_MENU);

        MosaicLevel level = openLevel("4 x 4", 3);
        assertEquals(16, pieces().size());
        // Icons count from zero and picture files from one, so icon 3 opens picture4.
        assertEquals("image/picture4.jpg", picture(level));
    }

    @Test
    public void dragSwapsWithThePieceBelowItAndDropOffBoardSendsBack() {
        launch();
        openLevel("3 x 3", 0);
        // The shuffle leaves at least one piece away from home.
        assertNotEquals(0, pieces().stream().filter(p -> p.currentIndex != p.originalIndex).count());

        // On a 3 x 3 board, position 1 is top middle and position 4 is directly below it.
        Piece top = at(1);
        Piece below = at(4);
        Vector2 topPlace = position(top);
        Vector2 belowPlace = position(below);
        dragOnto(top, below);
        assertEquals(4, top.currentIndex);
        assertEquals(1, below.currentIndex);
        // A swap exchanges both indexes and both places.
        assertEquals(belowPlace, position(top));
        assertEquals(topPlace, position(below));

        Vector2 place = position(top);
        Vector2 center = Phone.center(top);
        // 700 px down is off the board, so the piece returns to its place and keeps its index.
        drag(top, center.x, center.y + 700);
        assertEquals(place, position(top));
        assertEquals(4, top.currentIndex);
    }

    @Test
    public void solvingLocksTheBoardMarksItSolvedAndOpensPauseAfterThreeSeconds() {
        launch();
        // Restored from a saved board with the first column's top two pieces swapped.
        GameState state = Settings.gameState[0][0];
        // Home 0 sits at position 3 and home 3 at position 0, so a single swap solves the board.
        state.state = new int[] {3, 1, 2, 0, 4, 5, 6, 7, 8};
        state.isSaved = true;
        MosaicLevel level = openLevel("3 x 3", 0);
        assertArrayEquals(state.state, board());
        for (Piece piece : pieces()) {
            // Stage y grows upward. Position 4 is column 1 and row 1, so x is 64 + 383.4 = 447.4
            // and y is 684 - 2 * 216 = 252.
            assertEquals(64 + piece.currentIndex % 3 * 383.4f, piece.getX(), 0.01f);
            assertEquals(684 - (piece.currentIndex / 3 + 1) * 216, piece.getY(), 0.01f);
        }

        dragOnto(at(3), at(0));
        long won = System.nanoTime();
        phone.frame();
        Label congratulations = find(screen().uiStage.getRoot(), Label.class, new ArrayList<>()).stream()
            .filter(label -> label.getText().toString().equals("Congratulations!")).findFirst().get();
        assertTrue(congratulations.isVisible());
        assertTrue(state.isWin);
        assertTrue(pieces().stream().noneMatch(p -> p.dragable));

        phone.frameUntil(level::isPaused);
        float seconds = (System.nanoTime() - won) / 1e9f;
        // Frames run in real time, so the window around the three-second delay allows for slow
        // frames.
        assertTrue(seconds > 2.5f && seconds < 5f);
        assertTrue(button("Resume").getParent().isVisible());
        phone.tap(button("Resume"));
        assertTrue(pieces().stream().noneMatch(p -> p.dragable));

        // Solved: the icon shows undimmed and the level reopens locked, also after a pause.
        phone.tap(button(""));
        phone.tap(button("Menu"));
        // A solved level's icon is drawn undimmed.
        assertEquals(1f, icons().get(0).getColor().a, 0);
        phone.tap(icons().get(0));
        assertTrue(pieces().stream().noneMatch(p -> p.dragable));
        phone.tap(button(""));
        // Pausing and resuming must not unlock a solved board.
        phone.tap(button(""));
        assertTrue(pieces().stream().noneMatch(p -> p.dragable));

        // Restarted, it is no longer solved when left and reopened.
        phone.tap(button(""));
        phone.tap(button("Restart"));
        phone.tap(button(""));
        phone.tap(button("Menu"));
        assertFalse(state.isWin);
        phone.tap(icons().get(0));
        assertTrue(pieces().stream().allMatch(p -> p.dragable));
    }

    @Test
    public void pauseOverlayTogglesLocksResumesAndRestarts() {
        launch();
        MosaicLevel level = openLevel("3 x 3", 0);
        // The overlay is the container that holds the Resume button.
        Actor overlay = button("Resume").getParent();

        phone.tap(button(""));
        assertTrue(level.isPaused() && overlay.isVisible());
        phone.tap(button(""));
        assertFalse(level.isPaused() || overlay.isVisible());

        // Back and Menu toggle it too, and the board takes no drag behind it.
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(level.isPaused() && overlay.isVisible());
        int[] before = board();
        dragOnto(at(1), at(4));
        // While paused, the drag leaves the board unchanged.
        assertArrayEquals(before, board());
        phone.key(KeyEvent.KEYCODE_MENU);
        assertFalse(level.isPaused() || overlay.isVisible());

        phone.key(KeyEvent.KEYCODE_MENU);
        phone.tap(button("Resume"));
        assertFalse(level.isPaused() || overlay.isVisible());

        phone.tap(button(""));
        before = board();
        phone.tap(button("Restart"));
        assertFalse(level.isPaused() || overlay.isVisible());
        assertTrue(pieces().stream().allMatch(p -> p.dragable));
        for (int i = 0; i < before.length; i++) {
            // After Restart, every home sits at a different position than before.
            assertNotEquals(before[i], board()[i]);
        }
    }

    @Test
    public void menuAndNextLeaveTheLevelAndNextWrapsAround() throws ReflectiveOperationException {
        launch();
        openLevel("3 x 3", 1);
        // An equal count after Next means the old level's texture is gone once the new one is
        // loaded.
        int textures = Texture.getNumManagedTextures();
        phone.tap(button(""));
        phone.tap(button("Next"));
        // Icon 1 is picture2, so Next opens picture3.
        assertEquals("image/picture3.jpg", picture(phone.screen()));
        assertEquals(textures, Texture.getNumManagedTextures());

        // The last level is many scrolls down the grid, so it is opened as the grid would open it.
        phone.game().setScreen(new MosaicLevel(phone.game(), new Texture(Gdx.files.internal("image/picture106.jpg")),
            4, Settings.gameState[1][105]));
        phone.frame();
        phone.tap(button(""));
        phone.tap(button("Next"));
        // Next from the last level wraps to picture1 at the same size.
        assertEquals("image/picture1.jpg", picture(phone.screen()));
        assertEquals(16, pieces().size());

        phone.tap(button(""));
        phone.tap(button("Menu"));
        assertTrue(phone.screen() instanceof PictureMenu);
        // Menu returns to the grid of the level's own difficulty.
        assertEquals(1, field(phone.screen(), "difficultIndex"));
    }

    @Test
    public void leavingAndPausingSaveTheBoardAndANewLaunchReadsItBack() throws InterruptedException {
        launch();
        openLevel("3 x 3", 0);
        dragOnto(at(1), at(4));
        int[] played = board();
        phone.tap(button(""));
        phone.tap(button("Menu"));
        assertTrue(Settings.gameState[0][0].isSaved);

        phone.tap(icons().get(0));
        assertArrayEquals(played, board());
        dragOnto(at(4), at(7));
        played = board();
        // Pausing the activity writes the save file; entry [0][0] is the first 3 x 3 level.
        phone.pause();
        JsonValue saved = new JsonReader().parse(Gdx.files.local(Settings.fileName)).get(0).get(0);
        assertArrayEquals(played, saved.get("state").asIntArray());

        // A new process starts with no state in memory.
        Settings.gameState = new GameState[Settings.countDifficult][Settings.countLevels];
        launch();
        assertArrayEquals(played, Settings.gameState[0][0].state);
        assertTrue(Settings.gameState[0][0].isSaved);

        // A file cut short after its first difficulty keeps that one; the others start fresh.
        Gdx.files.local(Settings.fileName).writeString("[" + saved.parent.toJson(JsonWriter.OutputType.json) + "]", false);
        Settings.gameState = new GameState[Settings.countDifficult][Settings.countLevels];
        launch();
        assertArrayEquals(played, Settings.gameState[0][0].state);
        phone.tap(button("8 x 8"));
        // The 8 x 8 levels were absent from the file, so they start unsaved.
        assertFalse(Settings.gameState[5][105].isSaved);
        assertEquals(106, icons().size());
    }

    @Test
    public void menuAndNextShowALoadedAdAndAnotherLoadsAfterIt() throws ReflectiveOperationException {
        launch();
        InterstitialAd ad = ad();
        assertTrue(ad.isLoaded());
        // Launch starts one load, and the first frames complete it.
        assertEquals(1, ad.loadsStarted);

        openLevel("3 x 3", 0);
        phone.tap(button(""));
        phone.tap(button("Next"));
        phone.frame();
        assertEquals(1, ad.shown);
        // Next shows the loaded ad and starts the next load.
        assertEquals(2, ad.loadsStarted);
        assertTrue(ad.isLoaded());

        phone.tap(button(""));
        phone.tap(button("Menu"));
        phone.frame();
        assertEquals(2, ad.shown);
        assertEquals(3, ad.loadsStarted);

        // Asked again while the reload after a show is running: no second load starts.
        phone.game().showAds();
        // The first call shows the ad and starts a reload. The second comes while that reload
        // runs, so shown rises to 3 but loadsStarted stops at 4.
        phone.game().showAds();
        phone.frame();
        assertEquals(3, ad.shown);
        assertEquals(4, ad.loadsStarted);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void rateOpensTheStoreAppOrElseItsWebPage() {
        launch();
        // On DifficultMenu the empty-text button is the rate button.
        phone.tap(button(""));
        phone.frame();
        assertEquals(Uri.parse("market://details?id=com.jalvelia.puzzles.fruits"),
            shadowOf(phone.launcher).getNextStartedActivity().getData());

        // With no store app, only a browser takes the web page.
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.jalvelia.puzzles.fruits");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // With activity checks on, starting an intent nothing resolves fails, so the store link
        // fails and the web page is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        phone.tap(button(""));
        phone.frame();
        assertEquals(page, shadowOf(phone.launcher).getNextStartedActivity().getData());
    }

    @Test
    public void aSecondFingerMovesNothing() {
        launch();
        openLevel("3 x 3", 0);
        Piece first = at(0);
        Piece second = at(8);
        Vector2 firstPlace = position(first);
        Vector2 secondPlace = position(second);
        Vector2 a = Phone.center(first);
        Vector2 b = Phone.center(second);
        phone.touch(ACTION_DOWN, a.x, a.y);
        // Pointer index 1 is shifted into the action, which reports a second finger going down.
        phone.touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, a.x, a.y, b.x, b.y);
        phone.touch(ACTION_MOVE, a.x, a.y + 10, b.x - 300, b.y - 200);
        assertEquals(secondPlace, position(second));
        // The surface is 1280x720, so screen and stage scale 1:1; 10 px down on screen is -10 in
        // stage y.
        assertEquals(firstPlace.y - 10, first.getY(), 0.01f);
    }

    @Test
    public void aDropOverSeveralPiecesSwapsWithTheFirstMadeOnly() {
        launch();
        openLevel("3 x 3", 0);
        Piece dragged = at(6);
        Piece left = at(0);
        Piece right = at(1);
        // The first made is the one with the lower home, which is the one the drop swaps with.
        Piece first = left.originalIndex < right.originalIndex ? left : right;
        Piece other = first == left ? right : left;
        Vector2 otherPlace = position(other);
        // Across the top row's first two pieces, 2 px up so as not to stray into the row below.
        Vector2 to = Phone.center(left).add(Phone.center(right)).scl(0.5f);
        // 2 px up keeps the drop point inside the top row.
        drag(dragged, to.x, to.y - 2);
        assertEquals(first == left ? 0 : 1, dragged.currentIndex);
        assertEquals(6, first.currentIndex);
        assertEquals(otherPlace, position(other));
    }
}
