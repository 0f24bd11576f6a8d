/*
 * Connects the sidebar's identity row and account popup to the device's account manager.
 * showActiveAccount reflects the active account, and showAccounts fills the popup with a row for
 * each account plus add and sign-out rows. Every row tap comes back through onAccountItemClick,
 * which signs out, launches sign-in, or activates and displays an account. An account's picture
 * loads asynchronously: the load listener stores the drawable on the holder and updates the
 * identity unless imageLoadCancelled is set. Each click ends by dismissing the popup.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.adapter.GoToAccountSSOIdentityHolder;
import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;
import com.yahoo.mobile.client.share.sidebar.adapter.SignOutIdentityHolder;
import com.yahoo.mobile.client.share.sidebar.gui.IdentityPopup;
import com.yahoo.mobile.client.share.sidebar.gui.SidebarMenuView;

import java.util.ArrayList;
import java.util.Set;

public class AccountIntegration
  implements AccountItemListener
{
  private final AccountManager accountManager;
  private final Activity activity;
  private AccountIntegration$LoginListener loginListener;
  /**
   * The load listener updates the view only while this is false, and each new image load resets
   * it.
   */
  boolean imageLoadCancelled;
  private boolean loginInProgress = false;
  final SidebarMenuView menuView;
  /**
   * Set by showActiveAccount to whether an account was active at that moment.
   */
  private boolean signedIn = false;

  public AccountIntegration(SidebarMenuFragment fragment)
  {
    this(fragment.getSidebarMenuView(), fragment.getActivity());
  }

  public AccountIntegration(SidebarMenuView menuView, Activity activity)
  {
    this.menuView = menuView;
    this.activity = activity;
    // The account manager comes from the view's context, so the view must already exist.
    // Constructing from a fragment needs getSidebarMenuView to return a view.
    this.accountManager = AccountManager.getInstance(menuView.getContext());
  }

  /**
   * Shows the active account in the identity row (its picture once loaded), or the sign-in row
   * when no account is active.
   */
  public final void showActiveAccount()
  {
    String activeYid = this.accountManager.getActiveYid();
    this.signedIn = activeYid != null;
    if (activeYid == null)
    {
      this.menuView.clearIdentity();
    }
    else
    {
      // Without its account the holder only shows; the account is active already.
      AccountIntegration$AccountIdentityHolder holder = holderFor(this.accountManager.getAccount(activeYid));
      holder.account = null;
      onAccountItemClick(holder);
    }
  }

  /**
   * Fills the identity popup: a row for each account on the device (a tap makes it the active
   * one), a row that opens the sign-in to add or choose another, and one that signs out.
   */
  public final void showAccounts()
  {
    IdentityPopup popup = this.menuView.getIdentityDropDown();
    // With no popup, nothing is built.
    if (popup == null)
      return;
    ArrayList<IdentityHolder> rows = new ArrayList<IdentityHolder>();
    Set<IAccount> accounts = this.accountManager.getAccounts();
    // A null account set leaves only the add and sign-out rows.
    if (accounts != null)
      for (IAccount account : accounts)
        rows.add(holderFor(account));
    Context context = this.menuView.getContext();
    rows.add(new GoToAccountSSOIdentityHolder(context.getString(R$string.account_sso_add),
        SidebarStyleable.getIcon(context, R$id.sidebar_item_identity_popup_manage)));
    rows.add(new SignOutIdentityHolder(context.getString(R$string.account_sign_out),
        SidebarStyleable.getIcon(context, R$id.sidebar_item_identity_popup_signout)));
    // Passing this routes every row tap back to onAccountItemClick.
    popup.setAccounts(rows, this);
  }

  /**
   * The account's row: its first name (getFirstName), primary email (getPrimaryEmail) and picture
   * (getImgUri, the image URI).
   */
  private static AccountIntegration$AccountIdentityHolder holderFor(IAccount account)
  {
    // The account must not be null, since its getters are called right away.
    AccountIntegration$AccountIdentityHolder holder = new AccountIntegration$AccountIdentityHolder();
    holder.account = account;
    holder.title = account.getFirstName();
    holder.subtitle = account.getPrimaryEmail();
    holder.iconUrl = account.getImgUri();
    return holder;
  }

  @Override
  public final void onAccountItemClick(Object item)
  {
    // Stays null if the factory throws, and then no picture is loaded.
    IImageCacheLoader loader = null;
    String activeYid = this.accountManager.getActiveYid();
    // The item type picks the action: sign-out, then sign-in, then an account row.
    if (item instanceof SignOutIdentityHolder)
    {
      this.menuView.clearIdentity();
      // The identity row is cleared even when no account is active.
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
      // Opens sign-in from the activity; the popup is still dismissed below.
      this.accountManager.launchSignIn(this.activity, null);
    }
    else if (item instanceof AccountIntegration$AccountIdentityHolder)
    {
      AccountIntegration$AccountIdentityHolder holder = AccountIntegration$AccountIdentityHolder.class.cast(item);
      // A holder without an account, such as the one from showActiveAccount, is only displayed and
      // not activated.
      if (holder.account != null)
        this.accountManager.setActiveAccount(holder.account.getStoredYid());
      // A picture loaded earlier is reused, with no new load.
      if (holder.loadedIcon != null)
      {
        this.menuView.setIdentity(holder.title, holder.subtitle, holder.loadedIcon);
      }
      else
      {
        // Show the identity without an image until it has been loaded
        this.menuView.setIdentity(holder.title, holder.subtitle, null);
        this.imageLoadCancelled = false;
        try
        {
          new DefaultImageCacheLoaderFactory();
          loader = DefaultImageCacheLoaderFactory.getInstance(this.activity);
        }
        catch (Exception ex)
        {
          Log.e("AccountIntegration", "An error occurred in the account provider");
        }
        // Without an icon URL the identity stays without a picture.
        if ((loader != null) && (holder.iconUrl != null))
          loader.loadDrawable(Uri.parse(holder.iconUrl), new IdentityIconLoadListener(this, holder));
      }
    }
    // Runs for every item type, including ones not matched above.
    this.menuView.dismissIdentityPopup();
  }

  static class IdentityIconLoadListener
    implements IImageCacheLoader$ILoadListener4
  {
    final AccountIntegration integration;
    final AccountIntegration$AccountIdentityHolder holder;

    IdentityIconLoadListener(AccountIntegration integration, AccountIntegration$AccountIdentityHolder holder)
    {
      this.integration = integration;
      this.holder = holder;
    }

    @Override
    public final void onLoadError(Uri uri, int errorCode)
    {
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable)
    {
    }

    @Override
    public final void onImageLoaded(Drawable drawable, Uri uri, ImageLoadOptions options)
    {
      // A null drawable keeps any earlier icon, and the view is still refreshed with it.
      if (drawable != null)
        this.holder.loadedIcon = drawable;
      if (!this.integration.imageLoadCancelled)
        this.integration.menuView.setIdentity(this.holder.title, this.holder.subtitle, this.holder.loadedIcon);
    }
  }
}
