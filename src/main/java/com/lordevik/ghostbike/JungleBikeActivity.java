/*
 * Hosts the JungleBike game view full screen, with a bottom-centred banner container over it, and
 * acts on the game's requests through a GameCallback that sends numeric message ids. Ids switch
 * the banner on and off, load and show full-screen ads, open the store page or start sharing, and
 * events and screens go to an optional analytics tracker. Full-screen ads go through AdMob or
 * AdBuddiz, chosen by the shared useAdbuddiz flag that the ad listeners flip when a provider
 * fails. Id 3, which loads an ad, has to come before id 4, which shows it, or there is nothing
 * ready to show.
 */
package com.lordevik.ghostbike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
	private static final String TAG = "JungleBikeActivity";
	
	/**
	 * Each of these ids is tested against the empty string in onCreate, and an empty value turns
	 * the matching feature off.
	 */
	private static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	private static final String ANALYTIC_TID = "";
	private static final String ADBUDDIZ_ID = "";
	
	private RelativeLayout mainView;
	private AdView bannerView;
	/**
	 * Added once, hidden, in onCreate; bannerListener puts the AdView inside it after a load, so
	 * showing and hiding the banner only changes this container's visibility.
	 */
	private ViewGroup bannerContainer;
	private RelativeLayout.LayoutParams bannerParams;
	private InterstitialAd interstitial;
	
	private boolean enableAdmobInterstitials;
	/**
	 * Guards against starting a second interstitial request while one is pending; it is cleared
	 * when an ad is shown or a load fails, which lets the next loadFullAds request again.
	 */
	private boolean interstitialHasInited = false;
	
	private boolean enableAdbuddiz;
	/**
	 * Picks the full-screen provider: false means AdMob. An AdMob load failure sets it true, and
	 * an AdBuddiz show failure sets it back, so the providers alternate after failures.
	 */
	private boolean useAdbuddiz = false;
	/**
	 * Stays null when analytics is off; sendEvent and trackScreen check for null and then only
	 * log.
	 */
	private Tracker tracker;
	
	/**
	 * Passed to JungleBike, so the game can reach the Android side only through these three
	 * methods.
	 */
	private GameCallback callback = new GameCallback() {
		@Override
		public void sendMessage(int id) {
			
			Gdx.app.log(TAG, "sendMessage : "+id);
			
			// Ids 1 to 4 touch views or ads, so they are posted to the UI thread. Ids outside 1 to 7
			// are ignored.
			if (id == 1){
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showBanner();
					}
				});		
			}
			else if (id == 2){
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideBanner();
					}
				});		
			}
			else if (id == 3){				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFullAds();
					}
				});
			}
			else if (id == 4){							
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFullAds();
					}
				});
				
			}
			else if (id == 5){
				
				// Unlike ids 1 to 4, this is not posted to the UI thread; it opens the store
				// listing through an ACTION_VIEW intent.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+"com.lordevik.ghostbike");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
				
			}
			else if (id == 6){
				// The string is matched as a substring of each share target's package or activity
				// name.
				shareApp("face");
				sendEvent("fb_share");
			}
			else if (id == 7){				
				shareApp("twitter");
				sendEvent("twitter_share");
			}
			
		}
		
		@Override
		public void sendEvent(String name){
			Gdx.app.log(TAG, "sendEvent = "+name);
			if (tracker != null){
				// All events share the category "game" and action "event"; only the label carries
				// the name.
				tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("game")
			    .setAction("event")
			    .setLabel(name)
			    .build());
			}
		}
		
		@Override
		public void trackScreen(String name){
			Gdx.app.log(TAG, "trackScreen = "+name);
			if (tracker != null){
				// The screen name is set on the tracker first so the app view hit sent next is
				// reported under it.
				tracker.setScreenName(name);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        // The title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
       
        
        mainView = new RelativeLayout(this);
        setContentView(mainView);
                
        // The game view is added first, so the banner container added after it draws on top in the
        // RelativeLayout.
        View gameView = initializeForView(new JungleBike(callback));
        mainView.addView(gameView);
        
        
        
        bannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        bannerContainer = new LinearLayout(this);            
        mainView.addView(bannerContainer, bannerParams);
        // Kept hidden until the game sends id 1.
        bannerContainer.setVisibility(View.GONE);
        
        if (!ADMOB_BANNER_ID.equals("") && ADMOB_BANNER_ID != null ){
        	new AdmobBannerTask().execute();
        }
        
        if (!ANALYTIC_TID.equals("") && ANALYTIC_TID != null ){
        	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);        	
            tracker = analytics.newTracker(ANALYTIC_TID);
        }
        
        // Only a flag is set here; the interstitial is not requested until the game sends id 3.
        if (!ADMOB_INTERSTITIAL_ID.equals("") && ADMOB_INTERSTITIAL_ID != null ){
        	enableAdmobInterstitials = true;
        }else{
        	enableAdmobInterstitials = false;
        }
        
        if (!ADBUDDIZ_ID.equals("") && ADBUDDIZ_ID != null ){
        	enableAdbuddiz = true;
        	// The publisher key and delegate are set once here, before loadAdbuddiz or
        	// showAdbuddiz can run.
        	AdBuddiz.setPublisherKey(ADBUDDIZ_ID);
            AdBuddiz.setDelegate(adbuddizListener);
        }else{
        	enableAdbuddiz = false;
        }
        
        useAdbuddiz = false; 
        
    }
    
    /**
     * Plain share sheet listing every app that takes text, used when no target matches a name.
     */
    private void shareApp(){
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);    	
    	sharingIntent.setType("text/plain");
    	String shareTitle = "Ghost Racer Hill Climb";
    	String shareBody = "Check out this great game : ";
    	shareBody += "https://play.google.com/store/apps/details?id="+"com.lordevik.ghostbike";
    	
    	
    	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    
    /**
     * Builds one share intent per activity whose package or activity name contains nameApp. Only
     * those names are lowercased, so nameApp must be lowercase to match. With two matches, the
     * first becomes the chooser's main intent and the second is passed in EXTRA_INITIAL_INTENTS.
     */
    private void shareApp(String nameApp){
    	List<Intent> targetedShareIntents = new ArrayList<Intent>();
    	
    	Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("text/plain");
    	// When no activity answers a text/plain send, the method returns without starting
    	// anything.
    	List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
    	if (!resInfo.isEmpty()){
    	    for (ResolveInfo info : resInfo) {
    	        Intent targetedShare = new Intent(Intent.ACTION_SEND);
    	        targetedShare.setType("text/plain"); // put here your mime type
    	        	    	        
    	        	String shareTitle = "Ghost Racer Hill Climb";
    	        	String shareBody = "Check out this great game : ";
    	        	shareBody += "https://play.google.com/store/apps/details?id="+"com.lordevik.ghostbike";
    	        	
    	        	if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
    	                        info.activityInfo.name.toLowerCase().contains(nameApp)) {
    	        		targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		    	        targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);	
		    	        targetedShare.setPackage(info.activityInfo.packageName);
		    	        targetedShareIntents.add(targetedShare);
    	                   
    	                }
    	        
    	        
    	    }
    	    
    	    // No name matched, so the general share sheet is used.
    	    if (targetedShareIntents.size() == 0){
    	    	// cant find the share app, so back to basic share
    	    	shareApp();
    	    	return;
    	    }

    	    // remove takes the first intent out of the list so it is not offered a second time
    	    // among the initial intents.
    	    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
    	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
    	    startActivity(chooserIntent);
    	}
    }
  
    
    private void showBanner(){    	    	
    	Gdx.app.log("JungleBikeActivity", "show banner");
    	bannerContainer.setVisibility(View.VISIBLE);        
    }
    
    private void hideBanner(){    	    	
    	Gdx.app.log("JungleBikeActivity", "hide banner");
    	bannerContainer.setVisibility(View.GONE);        
    }
    
        
    private void loadFullAds(){
    	if (useAdbuddiz){
    		Gdx.app.log("JungleBikeActivity", "loadFullAds adbuddiz");
    		loadAdbuddiz();
    	}else{
    		Gdx.app.log("JungleBikeActivity", "loadFullAds admob");
    		loadAdmobInterstitial();
    	}
    }
    
    private void showFullAds(){
    	if (useAdbuddiz){    		
    		showAdbuddiz();
    	}else{    		
    		showAdmobInterstitial();
    	}
    }
    
    private void loadAdmobInterstitial(){
    	
    	// If id 3 arrives twice before the first request completes, the second call does nothing
    	// because the flag is still set.
    	if (!interstitialHasInited){
    		interstitialHasInited = true;
    		if (enableAdmobInterstitials){
    			new AdmobInterstitialsTask().execute();
    		}
    	}
    	
    }
    
    private void showAdmobInterstitial(){
    	
    	if (interstitial != null){
    		Gdx.app.log("JungleBikeActivity", "show interstitials");
            if (interstitial.isLoaded()) {
            	interstitial.show();
            	// Clearing the flag lets the next loadFullAds fetch a new ad. When the ad is not
            	// loaded, the flag stays set, so no second request starts while one is pending.
            	interstitialHasInited = false;
            	
            }else{
            	
            	Gdx.app.log("JungleBikeActivity", "... not loaded yet, skip it");
            }
        }
    }
    
    

    private void loadAdbuddiz(){
    	if (enableAdbuddiz){
    		// Only caches an ad here; showAdbuddiz shows it later if it is ready.
    		AdBuddiz.cacheAds(this); // this = current Activity    		
    	}
    }
    
    private void showAdbuddiz(){
    	if (enableAdbuddiz){
	    	// When no ad is cached yet, the request is dropped silently.
	    	if (AdBuddiz.isReadyToShowAd(this)){
	    		AdBuddiz.showAd(this); // this = current Activity	    		
	    	}
    	}
    }
    
    private AdListener bannerListener = new AdListener() {    		
    	public void onAdLoaded() { 
    		Gdx.app.log("JungleBikeActivity", "banner loaded");
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                    
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 
    		// onAdLoaded can fire again when the banner reloads, and adding a view that already
    		// has a parent throws, so it is added only the first time.
    		if (bannerView.getParent() == null){        		 
    			bannerContainer.addView(bannerView, lp);        		
    		}
    		super.onAdLoaded(); 
    	}

    	public void onAdFailedToLoad(int errorCode) { 
    		Gdx.app.log("JungleBikeActivity", "banner failed : "+errorCode);
    		super.onAdFailedToLoad(errorCode); 
    	}


	};
	
	private AdListener interstitialListener = new AdListener() {  
    	
    	
    	public void onAdFailedToLoad(int errorCode) {    		
    		// Clearing the flag and switching provider means the next id 3 caches an AdBuddiz ad
    		// instead of retrying AdMob.
    		interstitialHasInited = false;
    		
    		// got some error, so use adbuddiz
    		useAdbuddiz = true;
    		
    		Gdx.app.log("JungleBikeActivity", "interstitial failed, code = "+errorCode);
    	}
    	
    	public void onAdLoaded() {  
    		Gdx.app.log("JungleBikeActivity", "interstitial loaded");
    	}

	};
	
	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate(){
		
		@Override
	    public void didShowAd () {
			Gdx.app.log("JungleBikeActivity", "adbuddiz didShowAd");
	    }
		
		@Override
	    public void didFailToShowAd(AdBuddizError error) {
			Gdx.app.log("JungleBikeActivity", "adbuddiz didFailToShowAd="+error);
			// Falls back to AdMob for the next load and show.
			useAdbuddiz = false;
			
	    }
		
		@Override
	    public void didCacheAd () {
			Gdx.app.log("JungleBikeActivity", "adbuddiz didCacheAd");
	    }
	    
		@Override
	    public void didClick () {}
		
		@Override
	    public void didHideAd () {
			Gdx.app.log("JungleBikeActivity", "adbuddiz didHideAd");
		}
	};
	
	/**
	 * Does nothing in the background; the task only defers creating the AdView to onPostExecute.
	 */
	private class AdmobBannerTask extends AsyncTask<Void, Void, Void> {

    	@Override
    	protected Void doInBackground(Void... params) {
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		// The ad view holds a web view, so it is created here on the UI thread.
    		bannerView = new AdView(JungleBikeActivity.this);
    		
    		bannerView.setAdSize(AdSize.BANNER);
    		bannerView.setAdUnitId(ADMOB_BANNER_ID);

    		// Requests from the emulator and the listed device are served as test ads.
    		AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();

    		bannerView.setAdListener(bannerListener);
    		bannerView.loadAd(adRequest);
    		
    		Gdx.app.log("JungleBikeActivity", "load banner");

    	}

    }
	
	/**
	 * Builds the request on a worker thread and hands it to onPostExecute on the UI thread, where
	 * the InterstitialAd is used.
	 */
	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {
    	    	
    	@Override
    	protected AdRequest doInBackground(Void... params) {    		
    		Gdx.app.log("JungleBikeActivity", "init Interstitial");
    		AdRequest adRequest = new AdRequest.Builder()            
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();
    		
    		return adRequest;
    	}

    	@Override
    	protected void onPostExecute(AdRequest result) {
    		// The InterstitialAd is created once, on the UI thread, and reused. Later loads only
    		// build a new request against the same instance and listener.
    		if (interstitial == null){
	    		interstitial = new InterstitialAd(JungleBikeActivity.this);	    		
	    		interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);	    
	    	            
	            interstitial.setAdListener(interstitialListener);
    		}
    		
    		if (result != null){
    			interstitial.loadAd(result);
    		}
    	}

    }
   
}
