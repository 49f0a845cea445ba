package com.syvemex.fullmoneypig;

/**
 * Interface for the bridge between core and android
 *
 */
public interface IActivityRequestHandler {
	/**
	 * Called with false from create() to hide ads at startup.
	 */
	public void showAds(boolean show);
}
