/*
 * Holds two no-op action callbacks, one for a right action and one for a left action.
 */
package com.jalrator.hyt.view;

public class DialogInfoListener {
	public void onRightAction() {

	}
	
	public void onLeftAction() {
		
	}

}
