/*
 * Turns the credentials array of a JSON response into LinkedAccount objects, and tags each one
 * with the given user.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the credential store's list of a user's linked accounts.
 */
public class LinkedAccountsResponseParser {
    private LinkedAccountsResponseParser() {
    }

    /**
     * @return the linked accounts, or null when the response holds no list
     */
    public static List<LinkedAccount> parse(String user, JSONObject response) {
        // A null response and a response without a credentials array both give null, while an
        // empty array gives an empty list.
        JSONArray credentials = response == null ? null : response.optJSONArray("credentials");
        if (credentials == null) {
            return null;
        }
        List<LinkedAccount> accounts = new ArrayList<LinkedAccount>();
        for (int i = 0; i < credentials.length(); i++) {
            // Entries that are not objects are skipped.
            JSONObject entry = credentials.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            LinkedAccount account = new LinkedAccount();
            account.yid = user;
            account.id = entry.optString("id", null);
            // credentialId falls back to id when its key is missing, as accountName falls back to
            // name below.
            account.credentialId = entry.optString("credentialId", account.id);
            // Only the type text social gives 1; any other or missing type gives 0, the mailbox
            // type.
            account.type = "social".equals(entry.optString("type")) ? 1 : 0;
            account.source = entry.optInt("source");
            account.linkType = entry.optString("linkType", null);
            account.name = entry.optString("name", null);
            account.accountName = entry.optString("accountName", account.name);
            accounts.add(account);
        }
        return accounts;
    }
}
