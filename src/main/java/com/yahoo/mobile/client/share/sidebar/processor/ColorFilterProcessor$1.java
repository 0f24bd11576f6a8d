package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;
import android.widget.ImageView;

class ColorFilterProcessor$1
  implements ViewVisitor
{
  final ColorFilterProcessor processor;

  ColorFilterProcessor$1(ColorFilterProcessor processor)
  {
    this.processor = processor;
  }

  @Override
  public final void visit(View view)
  {
    // Only ImageViews are tinted. Any other view type is skipped without error.
    if (view instanceof ImageView)
      ImageView.class.cast(view).setColorFilter(this.processor.colorFilter);
  }
}
