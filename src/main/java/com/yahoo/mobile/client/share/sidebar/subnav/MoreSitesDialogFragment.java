/*
 * Shows a list of menu items in a cancelable dialog titled "more sites". When analytics is
 * enabled, a tap on a row is reported to it, the item goes to the registered listener and the
 * dialog closes. The items and the theme id travel in the fragment's arguments bundle, which
 * newInstance sets and which is kept when the fragment is recreated. onCreate reads the items back
 * before onCreateDialog builds the adapter from them. From API 14 on, the dialog uses a
 * ContextThemeWrapper over the activity with the stored theme. setOnMenuItemClickListener must be
 * called before the user taps, or a tap only logs an error.
 */
package com.yahoo.mobile.client.share.sidebar.subnav;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SubItemsDialogAdapter;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Action;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$ItemTrackingInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreSitesDialogFragment extends DialogFragment
{
  private static final String TAG = "MoreSitesDialogFragment";
  /**
   * Filled from the arguments in onCreate. The site click listener looks items up by the dialog's
   * row index, which matches because the adapter is built on this same list.
   */
  List<SidebarMenuItem> items;
  OnMenuItemClickListener onMenuItemClickListener;
  /**
   * Created once by initThemedContext and reused on later dialog builds.
   */
  private Context themedContext;

  /**
   * The list is copied into an ArrayList because Bundle stores parcelable lists only in that form,
   * so each item must be Parcelable.
   */
  public static MoreSitesDialogFragment newInstance(List<SidebarMenuItem> list, int themeId)
  {
    MoreSitesDialogFragment fragment = new MoreSitesDialogFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList("items", new ArrayList<>(list));
    args.putInt("themeId", themeId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.items = getArguments().getParcelableArrayList("items");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Context context = getActivity();
    AlertDialog.Builder builder;
    // Below API 11 a plain builder is used, from 11 to 13 the traditional theme, and from 14 on
    // the themed context.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        builder = new AlertDialog.Builder(context);
      else
        builder = newTraditionalAlertDialogBuilder(context);
    }
    else
    {
      // From API 14 on the dialog is built with the themed context
      if (!initThemedContext())
        throw new IllegalStateException("Themed context is not set");
      context = this.themedContext;
      builder = new AlertDialog.Builder(context);
    }
    // The adapter gets the same context as the builder, so the rows take the same theme as the
    // dialog.
    builder.setTitle(getString(R$string.sidebar_more_sites)).setCancelable(true)
        .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
        .setAdapter(new SubItemsDialogAdapter(context, this.items), new SiteClickListener(this));
    return builder.create();
  }

  /**
   * Called only from the API 11 to 13 branch of onCreateDialog.
   */
  @TargetApi(17)
  private AlertDialog.Builder newTraditionalAlertDialogBuilder(Context context)
  {
    return new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL);
  }

  /**
   * Returns true when the themed context already exists or is created now, and false only when the
   * fragment has no activity. The theme falls back to SidebarMenuFragment.THEME_DEFAULT when there
   * are no arguments or they hold no themeId.
   */
  private boolean initThemedContext()
  {
    boolean initialized;
    if (this.themedContext != null)
    {
      initialized = true;
    }
    else if (getActivity() == null)
    {
      initialized = false;
    }
    else
    {
      Bundle args = getArguments();
      int themeId = SidebarMenuFragment.THEME_DEFAULT;
      if (args != null)
        themeId = args.getInt("themeId", SidebarMenuFragment.THEME_DEFAULT);
      this.themedContext = new ContextThemeWrapper(getActivity(), themeId);
      initialized = true;
    }
    return initialized;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener)
  {
    this.onMenuItemClickListener = onMenuItemClickListener;
  }

  static class SiteClickListener
    implements DialogInterface.OnClickListener
  {
    final MoreSitesDialogFragment fragment;

    SiteClickListener(MoreSitesDialogFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // which is the tapped row's index, and so the item's position in items.
      SidebarMenuItem item = this.fragment.items.get(which);
      if (this.fragment.onMenuItemClickListener != null)
      {
        Analytics analytics = Analytics.getInstance();
        if (analytics.enabled)
        {
          String dest = Analytics$Dest.BROWSER.value;
          Analytics$ItemTrackingInfo info = item.getTrackingInfo();
          // Records the row index in this dialog as the event position.
          info.position = which;
          analytics.sendEvent("sbsdk_app_launch", info, Analytics$Action.TAP, info.appName, dest);
        }
        this.fragment.onMenuItemClickListener.onMenuItemClick(item);
      }
      else
      {
        Log.e(TAG, "No menu click listener is set");
      }
      // Runs in both branches, so the dialog closes even when no listener is set.
      dialog.dismiss();
    }
  }

  /**
   * The more sites dialog's cancel button: closes the dialog.
   */
  static class CancelClickListener
    implements DialogInterface.OnClickListener
  {
    final MoreSitesDialogFragment fragment;

    CancelClickListener(MoreSitesDialogFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
}
