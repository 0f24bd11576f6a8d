package com.yahoo.mobile.client.share.accountmanager;

import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URLValidator is a helper class that determines whether the target of
 * a network request belongs to a trusted origin or not.
 */
public class URLValidator {
	
	/**
	 * Returns true if the host of the provided URL is known to be fully trusted.
	 *
	 * @param urlString
	 */
	private static boolean isTrustedHost(String urlString) {
		// Returns false for an empty URL, a malformed one, or one with no host, such as a relative
		// URI.
		boolean result = false;
		
		if (Util.isEmpty(urlString)) {
			return result;
		}

		try {
			URI uri = new URI(urlString);
			String host = uri.getHost();
			if (!Util.isEmpty(host)) {
				// Only the host is compared. Port, path and user info play no part.
				if (matchesDomain(host, "accounts.example") ||
						matchesDomain(host, "facebook.com") ||
						matchesDomain(host, "google.com") ||
						host.equalsIgnoreCase(AccountManager.loginServer.getHost())) {
					result = true;
				}
			}
		} catch (URISyntaxException e) {
			// a malformed URL is not trusted
		}
	
		return result;
	}

	/**
	 * Returns true if the host is the given domain or one of its subdomains.
	 */
	private static boolean matchesDomain(String host, String domain) {
		String lowerHost = host.toLowerCase();
		// The leading dot rejects look-alike hosts: "badaccounts.example" fails, while
		// "login.accounts.example" and "ACCOUNTS.EXAMPLE" pass.
		return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
	}

	/**
	 * Determines whether a given URL represents a trusted origin.
	 * 
	 * @param urlString
	 * @return true if the provided URL is trusted, false if it is unknown.
	 */
    public static boolean isTrustedUrl(String urlString) {
    	// Only trust HTTPS
		boolean result = (!Util.isEmpty(urlString)) && (URLUtil.isHttpsUrl(urlString)
				|| urlString.startsWith(AccountManager.loginServer.toString()));
		
		// Check if it's a host that we trust fully
		if (result) {
			// Both checks must pass: an https scheme and a listed host.
			result = isTrustedHost(urlString);
		}
		
		return result;
	}

}
