/*
 * Holds the message code that handler checks for the access-token step.
 */
package com.yahoo.mobile.client.android.oauth;

public class YOAuthConstants {

	public final static int YOAUTH_ACCESS_TOKEN_SUCCESS_WHAT = 102;

}
