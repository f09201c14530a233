/*
 * Drives JungleBikeActivity under Robolectric by calling the game's callback as the game would,
 * then checking the views, started intents, dialogs and log lines. create() builds the activity
 * again for each test. AsyncTask work goes into a paused executor, so nothing in the background
 * runs until idle() drains it and then the main looper. Ads answer from the device's network
 * state. Start's static helpers change that network state and the installed share apps.
 */
package com.lordevik.ghostbike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	/**
	 * Paused, so AsyncTasks the activity starts wait here until idle() runs them; this lets a test
	 * check the state both before and after background work.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private JungleBikeActivity activity;
	private GameCallback game;
	private ViewGroup main;
	private ViewGroup banner;

	@Before
	public void create() {
		// Must come before the activity is built, so that tasks started during setup use the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// The callback the activity gave the game, used below exactly as the game's screens would
		// use it.
		game = ((JungleBike) activity.getApplicationListener()).callback;
		// The content view's first child is the activity's root layout; the first test shows that
		// index 0 holds the GL surface and index 1 the banner container.
		main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		banner = (ViewGroup) main.getChildAt(1);
	}

	/**
	 * Runs background work before idling the main looper, so whatever that work posts back is
	 * handled within the same call.
	 */
	private void idle() {
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Counts only log lines whose message equals the text exactly.
	 */
	private static long logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
	}

	@Test
	public void startShowsGameWithHiddenBannerContainerThatGetsTheBannerOnce() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(main instanceof RelativeLayout);
		assertTrue(main.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(banner instanceof LinearLayout);
		assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
		assertEquals(View.GONE, banner.getVisibility());
		// The banner view only arrives after background work and the main looper have run.
		idle();
		assertEquals(1, banner.getChildCount());
		((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void bannerShowsOnOneAndHidesOnTwoKeepingTheBanner() {
		idle();
		// Message 1 shows the container and 2 hides it; hiding keeps the banner view instead of
		// removing it.
		game.sendMessage(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		game.sendMessage(2);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void fullScreenAdLoadsOneRequestAtATimeShowsOnceAndFallsBackAfterAFailure() {
		// Two requests made before anything runs give one init Interstitial line, so a second
		// request is dropped while one is pending.
		game.sendMessage(3);
		game.sendMessage(3);
		idle();
		assertEquals(1, logged("JungleBikeActivity", "init Interstitial"));
		game.sendMessage(4);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Showing used the load up, so this second 4 shows nothing and the count stays at 1.
		game.sendMessage(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Offline, the next load fails with the network code. After that failure a 3 logs one
		// AdBuddiz load instead of a new interstitial, and 4 shows nothing because nothing was
		// cached while offline.
		Start.setOnline(false);
		game.sendMessage(3);
		idle();
		assertEquals(2, logged("JungleBikeActivity", "init Interstitial"));
		game.sendMessage(3);
		idle();
		assertEquals(2, logged("JungleBikeActivity", "init Interstitial"));
		assertEquals(1, logged("JungleBikeActivity", "loadFullAds adbuddiz"));
		game.sendMessage(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void rateOpensTheStorePage() {
		game.sendMessage(5);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("com.lordevik.ghostbike", started.getData().getQueryParameter("id"));
	}

	@Test
	public void shareOffersTheMatchingAppElseTheGenericChooserElseNothing() {
		// With no app handling ACTION_SEND nothing starts, yet twitter_share is still logged,
		// which is why the count below is 2.
		game.sendMessage(7);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Start.installSendApp("com.twitter.android");
		Start.installSendApp("com.example.mail");
		// Both apps handle ACTION_SEND, but the chooser targets only the matching package and
		// offers no other apps as initial intents.
		game.sendMessage(7);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lordevik.ghostbike"));
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		game.sendMessage(6);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		assertEquals(2, logged("JungleBikeActivity", "sendEvent = twitter_share"));
		assertEquals(1, logged("JungleBikeActivity", "sendEvent = fb_share"));
	}

	@Test
	public void analyticsOnlyLogsWhileTheTrackingIdIsEmpty() {
		// With an empty tracking ID both calls only log under the activity's tag; nothing reaches
		// a Tracker, which would log under Analytics.
		game.sendEvent("level_up");
		game.trackScreen("menu");
		assertEquals(1, logged("JungleBikeActivity", "sendEvent = level_up"));
		assertEquals(1, logged("JungleBikeActivity", "trackScreen = menu"));
		assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
	}

	@Test
	public void otherIdsAreIgnored() {
		idle();
		game.sendMessage(1);
		// 0 and 8 are not handled ids, so after 1 has shown the banner they start nothing, leave
		// the banner as it is and show no dialog.
		game.sendMessage(0);
		game.sendMessage(8);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, banner.getChildCount());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
