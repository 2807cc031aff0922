package com.raldalin.banner;

/**
 * banner status callback
 */
public interface BannerAdListener {

	/**
	 * banner loaded
	 */
	public void onAdLoaded();
	
	/**
	 * banner load fail or timeout
	 */
	public void onAdFailed();
	
}
