package com.yahoo.mobile.client.share.sidebar.util;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.adapter.GoToAccountSSOIdentityHolder;
import com.yahoo.mobile.client.share.sidebar.adapter.SignOutIdentityHolder;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarMenuView;

/**
 * Handles taps in the identity popup: sign out, open sign-in, or switch to an account. The popup
 * is dismissed after any of them.
 */
public class AccountIntegration
  implements AccountItemListener
{
  private final AccountManager accountManager;
  private final Activity activity;
  private AccountIntegration$LoginListener loginListener;
  boolean imageLoadPending;
  private boolean loginInProgress = false;
  final SidebarMenuView menuView;
  private boolean signedIn = false;

  public AccountIntegration(SidebarMenuFragment fragment)
  {
    this(fragment.getSidebarMenuView(), fragment.getActivity());
  }

  public AccountIntegration(SidebarMenuView menuView, Activity activity)
  {
    this.menuView = menuView;
    this.activity = activity;
    this.accountManager = AccountManager.getInstance(menuView.getContext());
  }

  @Override
  public final void onAccountItemClick(Object item)
  {
    IImageCacheLoader loader = null;
    String activeYid = this.accountManager.getActiveYid();
    if (item instanceof SignOutIdentityHolder)
    {
      // The shown identity is cleared even when no account is active. Sign-out is only requested
      // for an active yid.
      this.menuView.clearIdentity();
      if (activeYid != null)
      {
        this.accountManager.signOut(activeYid, true);
        if (this.loginListener != null)
        {
        }
      }
    }
    else if (item instanceof GoToAccountSSOIdentityHolder)
    {
      this.accountManager.launchSignIn(this.activity, null);
    }
    else if (item instanceof AccountIntegration$AccountIdentityHolder)
    {
      AccountIntegration$AccountIdentityHolder holder = AccountIntegration$AccountIdentityHolder.class.cast(item);
      if (holder.account != null)
        this.accountManager.setActiveAccount(holder.account.getPassword());
      if (holder.image != null)
      {
        this.menuView.setIdentity(holder.title, holder.subtitle, holder.image);
      }
      else
      {
        // Show the identity without an image until it has been loaded
        this.menuView.setIdentity(holder.title, holder.subtitle, null);
        // The image load callback updates the identity only while this flag is false.
        this.imageLoadPending = false;
        // If no image loader can be obtained, the error is logged and the identity stays without
        // an image.
        try
        {
          new DefaultImageCacheLoaderFactory();
          loader = DefaultImageCacheLoaderFactory.getInstance(this.activity);
        }
        catch (Exception ex)
        {
          Log.e("AccountIntegration", "An error occurred in the account provider");
        }
        // Without a loader or an image URL, no load starts and the identity keeps showing no
        // image.
        if ((loader != null) && (holder.imageUrl != null))
          loader.loadDrawable(Uri.parse(holder.imageUrl), new AccountIntegration$1(this, holder));
      }
    }
    // Reached on every path, including item types that match none of the branches.
    this.menuView.dismissIdentityPopup();
  }
}
