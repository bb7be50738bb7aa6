/*
 * Android activity that starts the game and carries out its two platform requests: showing an
 * interstitial ad and opening the app's store page. onCreate sets up the ad, a Handler and the
 * game, then starts loading the first ad. showAds and rateMyApp only post a message code to the
 * Handler, so the game can call them from its render thread while the ad and activity work runs in
 * handleMessage.
 */
package com.jalvelia.puzzles.fruits;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler {

	/**
	 * Message codes for the Handler; handleMessage switches on them, so the two values must
	 * differ.
	 */
	final int SHOW_ADS = 0;
	final int RATE_APP = 1;
	protected Handler handler;
	private InterstitialAd mInterstitialAd;

	private final String APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
	private final String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileAds.initialize(this, APP_ID);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(AD_ID);

		// Loading a fresh ad whenever one is closed keeps an ad ready for the next showAds call.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SHOW_ADS:
						// If no ad is ready, nothing is shown for this request; a load starts
						// unless one is already running.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							if (!mInterstitialAd.isLoading()) {
								mInterstitialAd.loadAd(new AdRequest.Builder().build());
							}
						}
						break;
					case RATE_APP: {
						String appPackageName = AndroidLauncher.this.getPackageName();
						// The market: URI opens the store app; if no activity can handle it, the
						// web page for the same package opens instead.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

						}
					}
					break;
				}

			}
		};

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The game receives this activity as its IActivityRequestHandler, which routes its ad and
		// rating calls back here.
		initialize(new MosaicGame(this), config);

		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void showAds() {
		handler.sendEmptyMessage(SHOW_ADS);
	}

	@Override
	public void rateMyApp() {
		handler.sendEmptyMessage(RATE_APP);
	}
}
