/*
 * Copies the shared title and link to the clipboard as plain text and then shows a short
 * confirmation toast. Icon and label are resource ids that ShareProvider loads lazily once a
 * context is set. Which clipboard API is used depends on the running SDK level.
 */
package com.yahoo.android.sharing.provider;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.yahoo.android.sharing.DrawableResources;
import com.yahoo.android.sharing.ResourceIds;
import com.yahoo.android.sharing.ShareTarget;
import com.yahoo.mobile.client.share.util.Util;

public final class CopyProvider extends ShareProvider {
  public CopyProvider() {
    // These ids are resolved only after setContext; until then getIcon and getLabel return null.
    super(DrawableResources.icn_copy, ResourceIds.sharing_copy);
  }
  
  @Override
  public String getKey() {
    // A fixed key, so the inherited track logs this provider as "copy" with an UNSPECIFIED
    // destination.
    return "copy";
  }

  @Override
  public final void share(ShareTarget shareTarget) {
    if (shareTarget == null)
      // Nothing to do if there is no shareable content
      return;
    
    StringBuilder textBuilder = new StringBuilder();

    // Title, then link after a blank line: title "T", link "N" gives "T\n\nN". With no title the
    // text begins with two newlines.
    if (!Util.isEmpty(shareTarget.title)) {
      textBuilder.append(shareTarget.title);
    }
    if (!Util.isEmpty(shareTarget.link)) {
      textBuilder.append("\n\n" + shareTarget.link);
    }
    
    // Below HONEYCOMB only the older text ClipboardManager exists. From HONEYCOMB on, the content
    // ClipboardManager takes a ClipData labelled "text".
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      ClipboardManager clipboard = 
          (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      // If the service is null nothing is copied; the toast below is shown either way.
      if (clipboard != null) {
        clipboard.setText(textBuilder);
      }
    } else {
      android.content.ClipboardManager clipboard =
          (android.content.ClipboardManager)
          context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard != null) {
        ClipData clip = android.content.ClipData.newPlainText("text", textBuilder);
        clipboard.setPrimaryClip(clip);
      }
    }
    
    Toast.makeText(context,
        context.getResources().getString(ResourceIds.sharing_copy_toast), Toast.LENGTH_SHORT).show();
  }
}
