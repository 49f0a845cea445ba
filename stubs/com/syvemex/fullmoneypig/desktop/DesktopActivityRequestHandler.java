package com.syvemex.fullmoneypig.desktop;

import com.syvemex.fullmoneypig.IActivityRequestHandler;

/**
 * Stand-in for the ads bridge: the ad service is not rebuilt on the desktop. It shows no ad and
 * only prints each showAds call, so a player can see when an ad would appear or be hidden.
 */
public class DesktopActivityRequestHandler implements IActivityRequestHandler {

	@Override
	public void showAds(boolean show) {
		System.out.println(show ? "showAds(true): an ad would be shown" : "showAds(false): ads hidden");
	}
}
