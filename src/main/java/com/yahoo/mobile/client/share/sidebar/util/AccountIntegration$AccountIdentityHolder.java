/*
 * Account row whose equality and hash follow the account's username, so two holders built for the
 * same username match. Equality holds only when both holders have an account with a non-null
 * username and the usernames are equal. In every other case equals returns false and hashCode
 * falls back to the inherited one.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;

public class AccountIntegration$AccountIdentityHolder extends IdentityHolder
{
  public IAccount account;

  /**
   * Title and subtitle start out null, and callers fill them in together with account.
   */
  protected AccountIntegration$AccountIdentityHolder()
  {
    super(null, null);
  }

  @Override
  public int hashCode()
  {
    return (this.account != null) && (this.account.getUsername() != null)
        ? this.account.getUsername().hashCode()
        : super.hashCode();
  }

  @Override
  public boolean equals(Object other)
  {
    boolean equal;
    if ((this.account != null) && (this.account.getUsername() != null))
    {
      if (!(other instanceof AccountIntegration$AccountIdentityHolder))
      {
        equal = false;
      }
      else
      {
        AccountIntegration$AccountIdentityHolder otherHolder = AccountIntegration$AccountIdentityHolder.class.cast(other);
        equal = (otherHolder.account != null) && (otherHolder.account.getUsername() != null)
            ? this.account.getUsername().equals(otherHolder.account.getUsername())
            : false;
      }
    }
    else
    {
      equal = false;
    }
    return equal;
  }
}
