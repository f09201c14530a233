// Stand-in for the AdMob SDK's banner: a solid box of its AdSize, filled while the device is online.
// Like the SDK's web view, it must be created on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("AdView must be created on the main thread");
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Never checks the ad unit ID, which the SDK requires before a load.
	 */
	public void loadAd(AdRequest request) {
		AdListener.answer(getContext(), adListener, new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Color.rgb(255, 200, 0));
			}
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
