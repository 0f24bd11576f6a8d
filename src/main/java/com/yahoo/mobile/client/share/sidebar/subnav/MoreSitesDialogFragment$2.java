package com.yahoo.mobile.client.share.sidebar.subnav;

import android.content.DialogInterface;

/**
 * The more sites dialog's cancel button: closes the dialog.
 */
class MoreSitesDialogFragment$2
  implements DialogInterface.OnClickListener
{
  final MoreSitesDialogFragment fragment;

  MoreSitesDialogFragment$2(MoreSitesDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
