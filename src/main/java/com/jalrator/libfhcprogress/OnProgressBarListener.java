/*
 * Callback that receives the current and maximum progress values.
 */
package com.jalrator.libfhcprogress;

public interface OnProgressBarListener {
	
	public void onProgressChange(int cur, int max);
}
