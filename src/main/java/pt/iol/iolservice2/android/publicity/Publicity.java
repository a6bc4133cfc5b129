/*
 * Creates Google Mobile Ads publisher banners and an interstitial for a given Context. It records
 * in private SharedPreferences whether each banner kind is currently shown. Each banner getter
 * picks a size and an ad unit path from PublicityTags, then getBannerAds builds a hidden view
 * whose listener reveals it and stores its visibility under TAG plus the kind name. The
 * interstitial must be loaded with getIntertitalAds before showInterstitial can display it, and
 * the showInterstitial flag limits it to one display until reset.
 */
package pt.iol.iolservice2.android.publicity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import java.util.Map;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class Publicity {

    public static final AdSize SmartphoneSize = AdSize.BANNER;
    /**
     * The 728 by 90 size used for tablet banners.
     */
    public static final AdSize TabletSize = new AdSize(728, 90);
    public static final AdSize MREQSize = AdSize.MEDIUM_RECTANGLE;
    public static final String TAG = "Publicity_";

    private PublisherInterstitialAd interstitial;
    /**
     * Set once the interstitial has been shown; while it is true, showInterstitial does nothing.
     */
    private boolean showInterstitial;
    private SharedPreferences preferences;
    private Context context;

    private PublicityListener pubListener;

    public Publicity(Context context) {
        this.context = context;
        // The preferences file is also named after TAG, and adIsVisible scans every entry in it.
        preferences = context.getSharedPreferences(Publicity.TAG, Context.MODE_PRIVATE);
    }
	
	/**
	 * Funcao para obter o banner de smartphones 
	 */
	public PublisherAdView getBannerSmartphone(){
		return getBannerAds(Publicity.SmartphoneSize, PublicityTags.getAdUnitStandard(), "BANNER");
	}
	
	/**
	 * Funcao para obter o banner de tablets 
	 */
	public PublisherAdView getBannerTablet(){
		return getBannerAds(Publicity.TabletSize, PublicityTags.getAdUnitStandardTablet(), "TABLET");
	}
	
	/**
	 * Funcao para obter o banner MEDIUM_RECTANGLE
	 */
	public PublisherAdView getBannerMREQ(){
		return getBannerAds(Publicity.MREQSize, PublicityTags.getAdUnitMediumRectangle(), "MREQ");
	}
	
	/**
	 * Funcao para obter o banner de smartphones 
	 */
	public PublisherAdView getBannerSmartphone(String nomePrograma){
		return getBannerAds(Publicity.SmartphoneSize, PublicityTags.getAdUnitStandard(nomePrograma), "BANNER");
	}
	
	/**
	 * Funcao para obter o banner de tablets 
	 */
	public PublisherAdView getBannerTablet(String nomePrograma){
		return getBannerAds(Publicity.TabletSize, PublicityTags.getAdUnitStandardTablet(nomePrograma), "TABLET");
	}
	
	/**
	 * Funcao para obter o banner MEDIUM_RECTANGLE
	 */
	public PublisherAdView getBannerMREQ(String nomePrograma){
		return getBannerAds(Publicity.MREQSize, PublicityTags.getAdUnitMediumRectangle(nomePrograma), "MREQ");
	}

	/**
	 * Obtem banner publicidade
	 */
	public PublisherAdView getBannerAds(final AdSize adsize, String adUnitId, final String adTag){
		final PublisherAdView adView = new PublisherAdView(context);
		adView.setAdSizes(adsize);
        adView.setAdUnitId(adUnitId);
		
		LOG(" ------------ ENTROU NOS ADS ------------ ");
		
		//Setting visibility to "GONE"
		adView.setVisibility(View.GONE);
		saveAdVisibility(adTag, false);
		
		LOG("W: " + adView.getAdSize().getWidth() + " H: " + adView.getAdSize().getHeight());

        final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();


        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // The key is TAG plus adTag, so all banners of the same kind share one entry and
                // the most recent load or failure decides its value.
                saveAdVisibility(adTag, true);

                // pubListener is read when the ad loads, so a listener set after this call still
                // receives onLoad; failures do not notify it.
                if(pubListener != null)
                    pubListener.onLoad();

                LOG("ADS onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                saveAdVisibility(adTag, false);
                LOG("ADS onAdFailedToLoad");
            }

        };

		LOG("TestDevice: "+adRequest.isTestDevice(context));

        adView.loadAd(adRequest);
        adView.setAdListener(adListener);

        return adView;
	}//end getBannerAds

	/**
	 * Carrega o interstitial
	 */
	public void getIntertitalAds(boolean isPortriatMode){
		interstitial = new PublisherInterstitialAd(context);
		// Portrait mode selects the phone interstitial unit; any other orientation selects the
		// tablet unit.
		if(isPortriatMode)
			interstitial.setAdUnitId(PublicityTags.getAdUnitInterstitial());
		else  interstitial.setAdUnitId(PublicityTags.getAdUnitInterstitialTablet());
		
		final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		
		interstitial.setAdListener(new AdListener() {
		    
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.w("Publicity"," ---------- Intertital LOADED ---------- ");
			}

		});
		
		// Any exception thrown while starting the load is printed and not rethrown.
		try {
			interstitial.loadAd(adRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void showInterstitial(){
		Log.i("Publicity", "showInterstitial - "+showInterstitial);
		Log.i("Publicity", "interstitial.isLoaded() - "+(interstitial != null && interstitial.isLoaded()));
		
		// Showing requires an interstitial that exists and has loaded, with no earlier display;
		// calling setShowInterstitial(false) allows another.
		if(interstitial != null && !showInterstitial && interstitial.isLoaded()){
			showInterstitial = true ;			
			interstitial.show();
		}
	}
	
	public void setShowInterstitial(boolean showInterstitial) {
		this.showInterstitial = showInterstitial;
	}
	
	public boolean adIsVisible(){
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			// Returns true if any stored entry starting with TAG holds true, that is, at least one
			// banner kind last loaded successfully.
			if (entry.getKey().startsWith(Publicity.TAG) && Boolean.TRUE.equals(entry.getValue()))
				return true;
		}
		return false;
	}
	
	private void saveAdVisibility(String adTag, boolean isVisibility){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(Publicity.TAG+adTag, isVisibility);
		// commit writes synchronously, so the value is stored before the listener or adIsVisible
		// reads it.
		edit.commit();
	}

    public void setPublicityListener(PublicityListener pubListener){
        this.pubListener = pubListener;
    }

    private void LOG(String msg){
        Log.i(TAG, msg);
    }
	
	public interface PublicityListener {
		void onLoad();
	}
}
