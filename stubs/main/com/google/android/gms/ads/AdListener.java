// Stand-in for the AdMob SDK (an ad service, not rebuilt): every load is answered from the
// device's network state, filled when it is online and failed with code 2 (network) when not.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdListener {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	/** Answers a load on the main thread; filled runs before onAdLoaded. */
	static void answer(Context context, final AdListener listener, final Runnable filled) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (online) {
					filled.run();
					if (listener != null) listener.onAdLoaded();
				} else if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
