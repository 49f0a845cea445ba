package com.syvemex.fullmoneypig.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.syvemex.fullmoneypig.FullMoneyPig;

/**
 * Desktop start: opens the game in a 480x800 window, the size it was laid out for, or in the
 * size given as "width height" on the command line.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		if (args.length == 2) {
			config.setWindowedMode(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		} else {
			config.setWindowedMode(480, 800);
		}
		new Lwjgl3Application(new FullMoneyPig(new DesktopActivityRequestHandler()), config);
	}
}
