/*
 * Shows one interstitial ad and then closes itself. onCreate calls loadAd, which starts Mobile Ads
 * initialization, applies a test-device request configuration, and requests an interstitial for
 * the unit id from AdUnits. On success the ad is stored, shown over this activity, and the
 * activity is finished; on failure the field is cleared and a debug line is logged.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

import ads.AdUnits;

public class AdActivityInterstitial extends Activity {

    /**
     * Stays null until onAdLoaded stores a loaded ad, and is set back to null when a load fails.
     */
    public InterstitialAd interstitialAd;
    Activity activity = this;
    public void loadAd() {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Requests from the listed device id receive test ads; the configuration is set globally
        // before the load so it covers this request.
        List<String> testDeviceId = Arrays.asList("4ADB91C6B459C86E4874D0ED77FE576C");

        RequestConfiguration configurationTest = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceId).build();
        MobileAds.setRequestConfiguration(configurationTest);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is issued right away, without waiting for the empty initialization callback
        // above.
        InterstitialAd.load(activity,AdUnits.getAdUnitId(),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        AdActivityInterstitial.this.interstitialAd = interstitialAd;
                        // The ad is shown before finish is called, so it is launched while this
                        // activity is still running.
                        interstitialAd.show(activity);
                        activity.finish();
                    }

                    // The unqualified name here resolves to the outer field, because the callback
                    // declares none; this path does not finish the activity.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                        Log.d("ROfl","lmao");
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAd();
    }
}
