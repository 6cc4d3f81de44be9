/*
 * Callback pair for reporting upward versus downward scrolling to a listener.
 */
package com.telradex.module.widget;

public interface OnDetectScrollListener {

	public void onUpScrolling();
	
	public void onDownScrolling();
}
