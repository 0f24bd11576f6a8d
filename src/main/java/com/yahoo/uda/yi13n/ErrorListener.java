package com.yahoo.uda.yi13n;

/**
 * The interface representing a listener for receiving error notification from YI13N component. 
 */
public interface ErrorListener {

	/**
	 * This callback is called whenever an error occurs in the YI13N module.
	 * @param error The error code for an error that has occurred.
	 */
	public void onError(ErrorCode error);
}
