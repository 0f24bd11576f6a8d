/*
 * Runs an OAuth 1.0 login inside a web view and hands the resulting tokens back to the calling
 * activity. onCreate reads the login parameters from the intent and starts a worker thread. That
 * thread fetches a request token, retrying while retriesLeft allows, then builds the authorization
 * URL and loads it on the main thread. When a page starts at the callback URL, the web view client
 * reads oauth_verifier and has the Handler trade it for an access token on another worker thread.
 * The accessor, oauthClient and verifierCode fields carry state between these steps, and every
 * failure ends in an error dialog that finishes the activity.
 */
package com.yahoo.mobile.client.android.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.oauth.util.OAuthTimeAdjuster;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.httpclient4.HttpClient4;

public class YOAuthActivity extends Activity {

	/**
	 * Set only by the handler after a successful access-token exchange, and read by
	 * finishWithResult.
	 */
	YOAuthLoginResult loginResult;

	/**
	 * Written on the main thread by onPageStarted and read on a worker thread by the handler.
	 */
	String verifierCode = null;

	/**
	 * Both fields are rebuilt on every loadAuthorizationPage call; fetchRequestToken fills the
	 * request token and secret, and the handler fills the access token.
	 */
	OAuthClient oauthClient;
	OAuthAccessor accessor;
	
	private WebView webView = null;

	private YOAuthLoginParam loginParam;

	private String userName = null;
	private String signUpUserToken = null;

	/**
	 * The first placeholder takes the sign-up token and the second takes the URL-encoded
	 * authorization URL.
	 */
	private static final String UG_AUTHORIZE_URL = "https://secure.flickr.com/signin/yahoo?.ytoken=%s&.src=yandroidflickr&redir=%s";

	private OAuthConsumer consumer;

	/**
	 * NETWORK_EXCEPTION and REQUEST_TOKEN_EXCEPTION get their own messages; the other two share
	 * the generic OAuth-failed string.
	 */
	private enum ErrorType {
		NETWORK_EXCEPTION, OAUTH_EXCEPTION, REQUEST_TOKEN_EXCEPTION, URI_EXCEPTION
	}

	/**
	 * At most four request-token attempts per load of the authorization page. The count is reset
	 * each time the page is loaded, including a reload from the NOLOGIN page.
	 */
	private int retriesLeft = 4;

	/**
	 * Supplies the timestamp parameter for both token requests, and is passed each request-token
	 * OAuthException before the next attempt.
	 */
	OAuthTimeAdjuster timeAdjuster = OAuthTimeAdjuster.create();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.oauth);

		boolean error = false;
		Intent intent = this.getIntent();
		if (intent != null) {
			signUpUserToken = intent
					.getStringExtra("sign_up_user_token");
			userName = intent
					.getStringExtra("sign_up_user_name");
			if(userName != null) {
				if (Log.level <= android.util.Log.VERBOSE) {
					Log.verbose("YOAuthActivity", "new_username=" + userName);
				}
			}

			// An intent with no extras at all counts as missing login parameters.
			if (intent.getExtras() != null) {
				this.loginParam = intent
						.getParcelableExtra("oauth_login_param");

				loadAuthorizationPageInBackground();

			} else {
				error = true;
			}
		} else {
			error = true;
		}

		// Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
		if (error) {
			if (Log.level <= android.util.Log.ERROR) {
				Log.e("YOAuthActivity", "login params is null");
			}

			// no login params, so just finish out as canceled
			finish();
		}
	}

	/**
	 * Runs loadAuthorizationPage on a worker thread, as Android refuses network access on the main
	 * thread.
	 */
	final void loadAuthorizationPageInBackground() {
		new Thread(new Runnable() {
			public void run() {
				loadAuthorizationPage();
			}
		}).start();
	}

	/**
	 * Fetches a request token and loads the authorization page into the web view. It runs on a
	 * worker thread and hands the web view to the main thread.
	 */
	final void loadAuthorizationPage() {
		// A fresh consumer and accessor are made on each call, so a reload from the NOLOGIN page
		// drops the previous request token.
		OAuthServiceProvider consumerInfo = new OAuthServiceProvider(loginParam.requestTokenUrl,
				loginParam.authorizationUrl,
				loginParam.accessTokenUrl);
		consumer = new OAuthConsumer(loginParam.callbackUrl,
				loginParam.consumerKey,
				loginParam.consumerSecret,
				consumerInfo);

		accessor = new OAuthAccessor(consumer);
		HttpClient4 httpClient = new HttpClient4();
		oauthClient = new OAuthClient(httpClient);

		// fetchRequestToken decrements before each attempt, so the four attempts leave 3, 2, 1 and
		// 0. Only the one that reaches 0 shows a dialog. URI and unexpected errors set the count
		// to 0, which ends the loop at once. If no attempt succeeds, nothing is loaded and the
		// dialog ends the activity.
		retriesLeft = 4;
		while (retriesLeft > 0) {
			if (fetchRequestToken()) {

				String url;
				// Parameter values are appended as given; the whole URL is encoded only in the
				// sign-up case below.
				url = loginParam.authorizationUrl + "?oauth_token=" + accessor.requestToken + "&oauth_callback="
						+ loginParam.callbackUrl;

				// If there are optional parameters, append them as well.
				for(Entry<String, String> entry : loginParam.optionalParameters) {
					url += "&" + entry.getKey() + "=" + entry.getValue();
				}
				
				// If userName is present, pass it to url.
				if(userName != null)  {
					url += "&user_name=" + userName;
				}

				// If signUpUserToken is present, use UG url.
				if (!TextUtils.isEmpty(signUpUserToken)) {
					// With a sign-up token T, the page loaded is the sign-up URL with .ytoken=T
					// and redir set to the encoded authorization URL.
					url = String
							.format(UG_AUTHORIZE_URL,
									signUpUserToken,
									Uri.encode(url));
				}

				// A final copy is needed so the anonymous Runnable can capture the URL.
				final String pageUrl = url;
				runOnUiThread(new Runnable() {
					public void run() {
						webView = (WebView) findViewById(R.id.webview);
						try {
							CookieSyncManager.createInstance(YOAuthActivity.this);
							// Clears stored cookies so that no earlier session carries over. An
							// IllegalStateException is only printed, so the page still loads.
							CookieManager.getInstance().removeAllCookie();

						} catch (java.lang.IllegalStateException e) {
							e.printStackTrace();
						}

						webView.getSettings().setSavePassword(false);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setUseWideViewPort(true);

						// The authorization URL becomes the client's loginUrl, which
						// shouldOverrideUrlLoading loads in place.
						webView.setWebViewClient(new YOAuthWebViewClient(
								consumer.serviceProvider.userAuthorizationURL,
										consumer.callbackURL));

						// Activities and WebViews measure progress with different
						// scales.
						webView.setWebChromeClient(new WebChromeClient() {
							@Override
							public void onProgressChanged(WebView view, int progress) {
								// The web view reports 0 to 100 and the activity expects 0 to
								// 10000, so 50 becomes 5000.
								YOAuthActivity.this.setProgress(progress * 100);
							}
						});
						webView.loadUrl(pageUrl);
					}
				});
				break;
			}
		}
	}

	/**
	 * Makes one request-token attempt and returns true only when the response holds both
	 * oauth_token and oauth_token_secret. The token fields are stored before that check, so a
	 * failed attempt can leave partial values that the next attempt overwrites.
	 */
	private boolean fetchRequestToken() {
		boolean success = false;
		try {
			retriesLeft--;
			List<Entry<String, String>> oauthParameters = new ArrayList<Entry<String, String>>(
					2);
			oauthParameters.add(new OAuth.Parameter(OAuth.OAUTH_CALLBACK,
					loginParam.callbackUrl));
			timeAdjuster.addTimestampParameter(oauthParameters);
			OAuthClient client = this.oauthClient;
			// Drops any token and secret from an earlier attempt before the request is signed.
			accessor.accessToken = null;
			accessor.tokenSecret = null;
			Object accessorSecret = accessor.getProperty("oauth_accessor_secret");
			if (accessorSecret != null) {
				oauthParameters = new ArrayList<Entry<String, String>>(oauthParameters);
				oauthParameters.add(new OAuth.Parameter("oauth_accessor_secret",
						accessorSecret.toString()));
			}
			OAuthMessage response = client.invoke(accessor, "GET",
					accessor.consumer.serviceProvider.requestTokenURL, oauthParameters);
			accessor.requestToken = response.getParameter(OAuth.OAUTH_TOKEN);
			accessor.tokenSecret = response.getParameter(OAuth.OAUTH_TOKEN_SECRET);
			// A missing parameter throws OAuthException, which counts as a failed attempt.
			response.requireParameters(OAuth.OAUTH_TOKEN,
					OAuth.OAUTH_TOKEN_SECRET);
			success = true;
		} catch (IOException e) {
			if (retriesLeft <= 0) // only show dialog on last retry attempt
				showErrorDialog(ErrorType.NETWORK_EXCEPTION);
		}
		catch (OAuthException e) {
			timeAdjuster.adjustAccordingToOAuthException(e);
			// Do nothing if retriesLeft > 0. Otherwise, pop up an dialog to alert user.
			if (retriesLeft <= 0) // only show dialog on last retry attempt
				showErrorDialog(ErrorType.REQUEST_TOKEN_EXCEPTION);

			e.printStackTrace();
		} catch (URISyntaxException e) {
			// URI and unexpected failures are not retried.
			retriesLeft = 0;
			showErrorDialog(ErrorType.URI_EXCEPTION);
			e.printStackTrace();
		} catch (Exception e) {
			retriesLeft = 0;
			showErrorDialog(ErrorType.OAUTH_EXCEPTION);
		}

		return success;
	}

	// Handle flow for authorize
	Handler handler = new Handler() {
		// Called through dispatchMessage on the worker thread that onPageStarted starts, so this
		// token exchange runs off the main thread.
		public void handleMessage(Message m) {

			boolean success = false;

			// Only the access-token message is handled here; any other message goes to the default
			// Handler.
			if (m.what == YOAuthConstants.YOAUTH_ACCESS_TOKEN_SUCCESS_WHAT) {
				List<Entry<String, String>> oauthParameters = new ArrayList<Entry<String, String>>(
						3);
				// The request token is already added here, so the check further down finds
				// oauth_token present and adds nothing.
				oauthParameters.add(new OAuth.Parameter(OAuth.OAUTH_VERIFIER,
						verifierCode));
				oauthParameters.add(new OAuth.Parameter(OAuth.OAUTH_TOKEN,
						accessor.requestToken));
				timeAdjuster.addTimestampParameter(oauthParameters);

				if (Log.level <= android.util.Log.VERBOSE) {
					Log.verbose("YOAuthActivity", "verifiercode present = "
							+ (verifierCode != null));
				}

				if (Log.level <= android.util.Log.VERBOSE) {
					Log.verbose("YOAuthActivity", "request_token = "
							+ accessor.requestToken);
				}

				try {
					// Let's exchange the verifier and request token for an access token.
					OAuthClient client = YOAuthActivity.this.oauthClient;
					OAuthAccessor accessor = YOAuthActivity.this.accessor;
					if (accessor.requestToken != null &&
									!OAuth.newMap(oauthParameters).containsKey(OAuth.OAUTH_TOKEN)) {
						oauthParameters = new ArrayList<Entry<String, String>>(oauthParameters);
						oauthParameters.add(new OAuth.Parameter(OAuth.OAUTH_TOKEN, accessor.requestToken));
					}
					OAuthMessage response = client.invoke(accessor, "GET",
							accessor.consumer.serviceProvider.accessTokenURL, oauthParameters);
					response.requireParameters(OAuth.OAUTH_TOKEN,
							OAuth.OAUTH_TOKEN_SECRET);
					accessor.accessToken = response.getParameter(OAuth.OAUTH_TOKEN);
					accessor.tokenSecret = response.getParameter(OAuth.OAUTH_TOKEN_SECRET);

					if (Log.level <= android.util.Log.VERBOSE) {
						Log.verbose("YOAuthActivity",
								"access token response received");
					}

					Collection<Entry<String, String>> params = response
							.getParameters();
					// The result bundles the consumer key and secret, the access token and secret,
					// and every response parameter.
					loginResult = new YOAuthLoginResult(
							accessor.consumer.consumerKey,
							accessor.consumer.consumerSecret,
							response.getParameter(OAuth.OAUTH_TOKEN),
							response.getParameter(OAuth.OAUTH_TOKEN_SECRET),
							response.getParameters());
					success = true;

				} catch (IOException e) {
					// On failure success stays false; the dialog's OK button then finishes the
					// activity.
					showErrorDialog(ErrorType.NETWORK_EXCEPTION);
				} catch (OAuthException e) {
					showErrorDialog(ErrorType.OAUTH_EXCEPTION);
					e.printStackTrace();
				} catch (URISyntaxException e) {
					showErrorDialog(ErrorType.URI_EXCEPTION);
					e.printStackTrace();
				}

				if (success) {
					// This handler runs on a worker thread, so finishing is posted to the main
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							finishWithResult(true);
						}
					});
				}
			} else {
				super.handleMessage(m);
			}
		}
	};

	/**
	 * Returns to the caller, attaching the login result on success.
	 * @param success whether the access token was obtained
	 */
	private void finishWithResult(boolean success) {
		// Both outcomes return RESULT_OK; the caller tells them apart by whether
		// oauth_login_result is present.
		Intent result = new Intent();
		if (success) {
			Bundle b = new Bundle();
			b.putParcelable("oauth_login_result", loginResult);
			result.putExtras(b);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Shows the error on the main thread, whichever thread calls.
	 */
	private void showErrorDialog(ErrorType type) {
		final String error;

		// URI_EXCEPTION and OAUTH_EXCEPTION both fall through to the generic message.
		if (type == ErrorType.NETWORK_EXCEPTION) {
			error = getString(R.string.yoauth_login_network_error);
		} else if (type == ErrorType.REQUEST_TOKEN_EXCEPTION) {
			error = getString(R.string.yoauth_login_request_token_failed);
		} else {
			error = getString(R.string.yoauth_login_oauth_failed);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(YOAuthActivity.this)
						.setMessage(error)
						.setTitle(R.string.yoauth_login_error_title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (dialog != null) {
											dialog.dismiss();
										}

										// Dismissing the error always returns without a login
										// result.
										finishWithResult(false);
									}
								}).show();
			}
		});
	}

	/**
	 * The Class YOAuthWebViewClient. Purpose of this client is to handle
	 * overrideUrlLoading
	 */
	private class YOAuthWebViewClient extends WebViewClient {
		private String loginUrl;

		private String callbackUrl;

		/**
		 * Set in onPageStarted once the callback is seen; after that shouldOverrideUrlLoading
		 * swallows callback URLs.
		 */
		private boolean redirectReached = false;

		public YOAuthWebViewClient(String loginUrl, String callbackUrl) {
			this.loginUrl = loginUrl;
			this.callbackUrl = callbackUrl;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the web view from loading the URL itself. The loginUrl branch
			// then loads it explicitly, and the NOLOGIN branch reloads through the worker thread.
			boolean handled = true;
			if (url.startsWith(loginUrl)) {
				view.loadUrl(url);
			} else if (url.startsWith("sms")) {
				// For "sms:12345?body=hi", "sms:" is at 0 and "?body=" at 9. The body is then "hi"
				// from index 15, the number is "12345", and the intent targets smsto:12345 with
				// sms_body "hi". A URL lacking either marker shows an error instead.
				int indexOfSMSTo = url.indexOf("sms:");
				int indexOfBody = url.indexOf("?body=");
				Intent intent = null;
				Uri uri = null;
				if (indexOfSMSTo != -1 && indexOfBody != -1
						&& indexOfSMSTo <= indexOfBody) {
					String content = url.substring(indexOfBody + 6);
					if (Log.level <= android.util.Log.VERBOSE) {
						Log.verbose("YOAuthActivity", "content=" + content);
					}
					String prefix = url.substring(indexOfSMSTo + 4,
							indexOfBody);

					if (Log.level <= android.util.Log.VERBOSE) {
						Log.verbose("YOAuthActivity", "prefix=" + prefix);
					}

					uri = Uri.parse("smsto:" + prefix);
					intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", content);
				}
				if (intent != null) {
					try {
						YOAuthActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						showErrorDialog(ErrorType.URI_EXCEPTION);
					}
				} else {
					showErrorDialog(ErrorType.URI_EXCEPTION);
				}
			} else if (url
					.startsWith("https://mlogin.yahoo.com/w/login/user?_err=NOLOGIN")) {
				// Restarts the whole flow with a new request token and a reset retry count.
				YOAuthActivity.this.loadAuthorizationPageInBackground();
			} else if (url.startsWith(callbackUrl)) {
				// Only swallow the callback URL once the redirect has been reached
				if(redirectReached) {
					handled = true;
				} else {
					handled = false;
				}
			} else {
				handled = false;
			}

			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The callback page is never shown; stopLoading halts it as soon as it starts.
			if (url.startsWith(callbackUrl)) {
				// callback reached: stop loading and exchange the verifier
				// for an access token
				redirectReached = true;
				view.stopLoading();
				Uri uri = Uri.parse(url);
				verifierCode = uri.getQueryParameter("oauth_verifier");

				if (Log.level <= android.util.Log.VERBOSE) {
					Log.verbose("YOAuthWebView", "VerifierCode present=" + (verifierCode != null));
				}

				final Message msg = handler
						.obtainMessage(YOAuthConstants.YOAUTH_ACCESS_TOKEN_SUCCESS_WHAT);

				// The exchange is network access, which Android refuses on the main thread.
				new Thread(new Runnable() {
					public void run() {
						// dispatchMessage calls handleMessage directly on this thread rather than
						// queueing it, so the network exchange stays off the main thread.
						handler.dispatchMessage(msg);
					}
				}).start();
			} else {
				// Any other page shows the progress bar until onPageFinished hides it.
				YOAuthActivity.this.setProgressBarVisibility(Boolean.TRUE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			YOAuthActivity.this.setProgressBarVisibility(Boolean.FALSE);
		}
	}

}
