/*
 * Builds ad unit paths and a video ad tag URL from a tag stored in a static field. Each getter
 * joins the network prefix, the tag, an optional normalized programme title and a size segment.
 * For example, a tag of maisfutebol_android_mobile_pt gives a standard banner path ending in
 * /maisfutebol_android_mobile_pt/320x50.
 */
package pt.iol.iolservice2.android.publicity;

import pt.iol.utils.UtilsService;

public class PublicityTags {

	public final static String MaisFutebol = "maisfutebol_android_mobile_pt";
	
	/**
	 * Static, so the most recent constructor or getInstance call sets the tag for every getter.
	 * One of them must run before any getter is called, or the path contains the text null.
	 */
	private static String tag;
	
	public static PublicityTags getInstance(String tagName){
		return new PublicityTags(tagName);
	}
	
	public PublicityTags(String tagName){
		tag = tagName;
	}
	
	public static String getTagVideo(){
		// The correlator is the current time in milliseconds, so each call returns a different
		// URL.
		return "http://pubads.g.doubleclick.net/gampad/ads?sz=720x576&iu=/YOUR_NETWORK_CODE/maisfutebol_android_mobile_pt/VIDEO&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&correlator=["+System.currentTimeMillis()+"]&ad_rule=1&cust_params=pos%3Dpre";
	}
	
	public static String getAdUnitStandard(){
		return "/YOUR_NETWORK_CODE/"+tag+"/320x50";
	}
	
	public static String getAdUnitStandard(String tituloPrograma){
		return "/YOUR_NETWORK_CODE/"+tag+"/"+UtilsService.normalizeString(tituloPrograma)+"/320x50";
	}
	
	public static String getAdUnitStandardTablet(){
		return "/YOUR_NETWORK_CODE/"+tag+"/728x90";
	}
	
	public static String getAdUnitStandardTablet(String tituloPrograma){
		return "/YOUR_NETWORK_CODE/"+tag+"/"+UtilsService.normalizeString(tituloPrograma)+"/728x90";
	}
	
	public static String getAdUnitInterstitial(){
		return "/YOUR_NETWORK_CODE/"+tag+"/320x480";
	}
	
	public static String getAdUnitInterstitial(String tituloPrograma){
		return "/YOUR_NETWORK_CODE/"+tag+"/"+UtilsService.normalizeString(tituloPrograma)+"/320x480";
	}
	
	public static String getAdUnitInterstitialTablet(){
		return "/YOUR_NETWORK_CODE/"+tag+"/1024x768";
	}
	
	public static String getAdUnitInterstitialTablet(String tituloPrograma){
		return "/YOUR_NETWORK_CODE/"+tag+"/"+UtilsService.normalizeString(tituloPrograma)+"/1024x768";
	}
	
	public static String getAdUnitMediumRectangle(){
		return "/YOUR_NETWORK_CODE/"+tag+"/300x250";
	}
	
	public static String getAdUnitMediumRectangle(String tituloPrograma){
		return "/YOUR_NETWORK_CODE/"+tag+"/"+UtilsService.normalizeString(tituloPrograma)+"/300x250";
	}
	
}
