/*
 * Reads the sidebar's look from the context theme's SidebarTheme attributes. Each lookup obtains
 * the styled attributes, reads one index and recycles the array. When an attribute is unset,
 * lookups default to a null drawable, true for booleans and -1 for resource ids. getIcon adds a
 * table from menu item ids to attribute indexes, so callers can ask for an icon by item id.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$styleable;

public class SidebarStyleable
{
  /**
   * Shared across calls and contexts. It maps item ids to attribute indexes only, so each icon is
   * still resolved against the context given.
   */
  private static final SparseIntArray iconAttrIndexes = new SparseIntArray();

  public static Drawable getIcon(Context context, int itemId)
  {
    Drawable drawable = null;
    // Filled on first use: item id to the theme attribute holding its icon
    if (iconAttrIndexes.size() <= 0)
    {
      iconAttrIndexes.put(R$id.sidebar_item_settings, R$styleable.SidebarTheme_sidebarSettingsIcon);
      iconAttrIndexes.put(R$id.sidebar_item_help, R$styleable.SidebarTheme_sidebarHelpIcon);
      iconAttrIndexes.put(R$id.sidebar_item_send_feedback, R$styleable.SidebarTheme_sidebarSendFeedbackIcon);
      iconAttrIndexes.put(R$id.sidebar_item_share_this_app, R$styleable.SidebarTheme_sidebarShareIcon);
      iconAttrIndexes.put(R$id.sidebar_item_rate_this_app, R$styleable.SidebarTheme_sidebarRateIcon);
      iconAttrIndexes.put(R$id.sidebar_item_show_less, R$styleable.SidebarTheme_sidebarItemShowIcon);
      // Show less and show more share one icon attribute.
      iconAttrIndexes.put(R$id.sidebar_item_show_more, R$styleable.SidebarTheme_sidebarItemShowIcon);
      iconAttrIndexes.put(R$id.sidebar_item_identity_popup_manage, R$styleable.SidebarTheme_sidebarIdentityPopupManage);
      iconAttrIndexes.put(R$id.sidebar_item_identity_popup_signout, R$styleable.SidebarTheme_sidebarIdentityPopupSignOut);
    }
    // An id not in the table gives a negative index, and getIcon returns null.
    int index = iconAttrIndexes.indexOfKey(itemId);
    if (index >= 0)
      drawable = getThemedDrawable(context, iconAttrIndexes.valueAt(index));
    return drawable;
  }

  public static int getListOverlayTop(Context context)
  {
    int resId = getThemeResourceId(context, R$styleable.SidebarTheme_sidebarListViewOverlayTop);
    int overlayTop = 0;
    // -1 means the theme does not set the attribute, so the overlay is 0 pixels.
    if (resId != -1)
      overlayTop = context.getResources().getDimensionPixelSize(resId);
    return overlayTop;
  }

  public static Drawable getThemedDrawable(Context context, int attrIndex)
  {
    Drawable drawable = null;
    // Attributes resolve against the context's theme, so a themed context gives that theme's
    // values.
    TypedArray array = context.obtainStyledAttributes(R$styleable.SidebarTheme);
    if (array != null)
    {
      drawable = array.getDrawable(attrIndex);
      array.recycle();
    }
    return drawable;
  }

  public static boolean getThemeBoolean(Context context, int attrIndex)
  {
    boolean value = true;
    TypedArray array = context.obtainStyledAttributes(R$styleable.SidebarTheme);
    if (array != null)
    {
      // Defaults to true when the theme does not set the attribute.
      value = array.getBoolean(attrIndex, true);
      array.recycle();
    }
    return value;
  }

  public static int getThemeResourceId(Context context, int attrIndex)
  {
    int resId = -1;
    TypedArray array = context.obtainStyledAttributes(R$styleable.SidebarTheme);
    if (array != null)
    {
      resId = array.getResourceId(attrIndex, -1);
      array.recycle();
    }
    return resId;
  }
}
