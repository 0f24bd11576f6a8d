package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.util.Util;

/**
 * An account linked to a user: a mailbox (type 0) or a social account (type 1).
 */
public class LinkedAccount {
    /** the user the account is linked to */
    public String yid;
    public String id;
    public int type;
    public int source;
    public String linkType;
    public String credentialId;
    public String name;
    public String accountName;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LinkedAccount)) {
            return false;
        }
        LinkedAccount other = (LinkedAccount) o;
        return type == other.type && Util.equal(yid, other.yid) && Util.equal(credentialId, other.credentialId);
    }

    @Override
    public int hashCode() {
        return (credentialId == null ? 0 : credentialId.hashCode()) * 31 + type;
    }
}
