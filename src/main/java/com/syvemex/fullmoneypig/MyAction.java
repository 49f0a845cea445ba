package com.syvemex.fullmoneypig;

/**
 * Auxiliary interface
 *
 */
public interface MyAction {

	/**
	 * Do it
	 */
	public void doIt();

}
