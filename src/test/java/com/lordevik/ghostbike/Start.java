/*
 * Runs the activity as a scripted session rather than a check. start() reads two system properties
 * and builds the activity with background work paused. It then feeds each comma-separated play
 * item to the game callback and prints one line describing the screen after it. installSendApp and
 * setOnline are static so that JungleBikeActivityTest can shape the device the same way. show()
 * drains background work and the main looper before it looks, so each line reflects the item once
 * it is fully handled.
 */
package com.lordevik.ghostbike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: does the host's part. Creates the activity on a device whose ACTION_SEND apps are
 * named by -Dapps, then plays -Dplay as the game would, printing what the device shows after each
 * item: numbers are messages, event:NAME and screen:NAME analytics calls, offline and online the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final PausedExecutorService background = new PausedExecutorService();
	private JungleBikeActivity activity;

	@Test
	public void start() {
		// An unset property splits to an array holding one empty string, which the isEmpty check
		// skips, so no apps are installed by default.
		for (String app : System.getProperty("apps", "").split(",")) {
			if (!app.isEmpty()) installSendApp(app);
		}
		// Set before the activity is built so that tasks begun during setup wait for show().
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		GameCallback game = ((JungleBike) activity.getApplicationListener()).callback;
		show("start");
		for (String item : System.getProperty("play", "").split(",")) {
			if (item.isEmpty()) continue;
			// substring(6) and substring(7) drop the event: and screen: prefixes; for example,
			// screen:menu calls trackScreen with menu.
			if (item.startsWith("event:")) game.sendEvent(item.substring(6));
			else if (item.startsWith("screen:")) game.trackScreen(item.substring(7));
			else if (item.equals("offline") || item.equals("online")) setOnline(item.equals("online"));
			else game.sendMessage(Integer.parseInt(item));
			show(item);
		}
	}

	/**
	 * Registers a text/plain ACTION_SEND handler, so package manager queries for sharing return
	 * this package; for example, com.twitter.android gets the activity
	 * com.twitter.android.ShareActivity.
	 */
	static void installSendApp(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
	}

	/**
	 * Replaces the active network with a Wi-Fi network that is CONNECTED or DISCONNECTED; ad loads
	 * check connectivity when they are made, so only later loads see the change.
	 */
	static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private void show(String item) {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup banner = (ViewGroup) main.getChildAt(1);
		// isShown is false when the container or any of its parents isn't visible. "loaded" only
		// means the container holds a view, not that an ad filled it; for example, "1: banner
		// visible, loaded".
		StringBuilder line = new StringBuilder(item).append(": banner ")
				.append(banner.isShown() ? "visible" : "hidden").append(banner.getChildCount() > 0 ? ", loaded" : ", empty")
				.append(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						? "; full-screen ad showing" : "");
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// printed once, on the item that started it.
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
			Parcelable[] extra = started.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
			// Prints the action, then only the parts that are present: data, chooser title, the
			// wrapped intent's package and how many initial intents were offered.
			line.append("; started ").append(started.getAction())
					.append(started.getData() != null ? " " + started.getData() : "")
					.append(started.getStringExtra(Intent.EXTRA_TITLE) != null ? " \"" + started.getStringExtra(Intent.EXTRA_TITLE) + "\"" : "")
					.append(target != null && target.getPackage() != null ? " to " + target.getPackage() : "")
					.append(extra != null ? " + " + extra.length + " more" : "");
		}
		System.out.println(line);
	}
}
