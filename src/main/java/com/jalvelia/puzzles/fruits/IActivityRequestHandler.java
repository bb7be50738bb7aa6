/*
 * Platform requests the game makes: show an ad and open the rating page.
 */
package com.jalvelia.puzzles.fruits;

public interface IActivityRequestHandler {
    void showAds();

    void rateMyApp();
}
