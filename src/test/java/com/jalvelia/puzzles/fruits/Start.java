package com.jalvelia.puzzles.fruits;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the app on the phone stand-in, as `mvn -q test -Dtest=Start`: prints each screen that
 * opens, with the texts of its buttons, until the difficulty menu is up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The screen last printed; null before the first.
     */
    private Screen shown;

    @Test
    public void start() {
        Phone phone = new Phone();
        phone.frameUntil(() -> {
            // Prints once per screen change, not on every frame.
            if (phone.screen() != shown) {
                shown = phone.screen();
                StringBuilder line = new StringBuilder(shown.getClass().getSimpleName());
                for (TextButton button : FruitsMosaicTest.find(((BaseScreen) shown).uiStage.getRoot(), TextButton.class,
                    new ArrayList<>())) {
                    line.append(" [").append(button.getText()).append(']');
                }
                System.out.println(line);
            }
            // Done at DifficultMenu; frameUntil fails the run if that takes over 20 s.
            return shown instanceof DifficultMenu;
        });
    }
}
