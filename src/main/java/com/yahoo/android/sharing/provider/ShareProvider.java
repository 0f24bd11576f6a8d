package com.yahoo.android.sharing.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yahoo.android.sharing.Analytics;
import com.yahoo.android.sharing.ShareDestination;
import com.yahoo.android.sharing.ShareTarget;

/**
 * Abstraction of a sharing action: generates a button in the dropdown list
 * and applies a callback when the button is clicked.
 */
public abstract class ShareProvider {
  // optional icon resource for provider
  private Drawable icon;
  /**
   * -1 marks "no resource"; the lazy getters then return null unless a value was given directly.
   */
  private int iconRes = -1;
  
  // optional name label for provider
  private String label;
  private int labelRes = -1;
  
  // activity context
  Context context;
  
  /**
   * Make a share provider that uses a specific resource id for the icon
   * and label
   * @param iconRes The resource id for the icon
   * @param labelRes The resource id for the label
   */
  protected ShareProvider(int iconRes, int labelRes) {
    this.iconRes = iconRes;
    this.labelRes = labelRes;
  }

  /**
   * Make a share provider that uses a specific icon and a pre-determined label.
   * @param icon Use this icon in the dropdown list
   * @param label Use this label in the dropdown list
   */
  protected ShareProvider(Drawable icon, String label) {
    this.icon = icon;
    this.label = label;
  }
  
  /**
   * Get the drawable icon for this provider
   * @return The icon to use in the drop down list
   */
  public final Drawable getIcon() {
    // check if icon has already been initialized
    if (icon != null) {
      return icon;
    }

    // if not, check if there is a valid context and icon resource to load from
    if (context != null && iconRes != -1) {
      icon = context.getResources().getDrawable(iconRes);
      return icon;
    }

    // icon is not available
    return null;
  }
  
  /**
   * Get the label for this provider
   * @return Label to use in the dropdown list
   */
  public final String getLabel() {
    // check if label has already been initialized
    if (label != null) {
      return label;
    }

    // if not, check if there is a valid context and label resource to load from
    if (context != null && labelRes != -1) {
      label = context.getString(labelRes);
      return label;
    }

    // label is not available
    return null;
  }
  
  /**
   * Applies the click callback for this provider
   * @param shareTarget The content that should be shared
   */
  public final void execute(ShareTarget shareTarget) {
    // share runs before track, so an exception thrown by share skips the analytics event.
    share(shareTarget);
    track(shareTarget);
  }

  /**
   * Override this method to define what the provider does during a 
   * click.
   * 
   * @param shareTarget The content that should be shared
   */
  protected abstract void share(ShareTarget shareTarget);
  
  /**
   * Override this method to log custom analytics for your provider
   * @param shareTarget content being shared
   */
  protected void track(ShareTarget shareTarget) {
    // The default event uses UNSPECIFIED and reads shareTarget.link, so the target passed in must
    // be non-null.
    ShareDestination shareDestination = ShareDestination.UNSPECIFIED;
    Analytics.AppInfo appInfo = new Analytics.AppInfo();
    appInfo.appKey = getKey();
    Analytics.logShareEvent(appInfo, shareDestination, shareTarget.link);
  }
  
  /**
   * Define a key this provider for use in analytics.
   * @return The key to use in the app info object.
   */
  public abstract String getKey();
  
  /**
   * Applies the activity task context for this provider to launch the click action, or to
   * fetch resources.
   * @param context A valid context, should not be null
   */
  public final void setContext(Context context) {
    // share implementations use context without checking, so a null context is rejected here and
    // not at click time.
    if (context == null) 
      throw new NullPointerException("Context is null");
    this.context = context;
  }
}
