package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.yahoo.mobile.client.share.logging.Log;

public class StateDrawable extends LayerDrawable {

    private int selectedColor;
    private int unselectedColor;

    public StateDrawable(
            Drawable[] layers) {
        super(layers);
    }
    /**
     * The one-argument constructor leaves both colors 0.
     */
    public StateDrawable(int selectedColor, int unselectedColor,
            Drawable[] layers) {
        super(layers);
        this.unselectedColor=unselectedColor;
        this.selectedColor=selectedColor;
    }

    /**
     * The filter is set per state, in order; a selected state wins, otherwise the last state other than accelerated wins.
     * An empty state array leaves the filter unchanged.
     */
    @Override
    protected boolean onStateChange(int []states) {
        for(int state:states){
            if (state == android.R.attr.state_selected)  {
                super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                Log.debug("StateDrawable", "selected");
                break;
            } else if (state == android.R.attr.state_accelerated) {
                // do not change
            } else {
                super.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                Log.debug("StateDrawable", "other than selected:"+state);
            }

        }
        return super.onStateChange(states);
    }

    /**
     * Always stateful, so onStateChange is called on every state change.
     */
    @Override
    public boolean isStateful() {
        return true;
      }
}
