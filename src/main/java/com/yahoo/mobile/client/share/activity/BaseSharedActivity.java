/*
 * Base activity that wires optional header buttons. In onStart it looks up the header and four
 * navigation buttons by id and attaches a listener to each one present, so layouts without them
 * still work. The left button goes back, the right button finishes with RESULT_OK, and both cancel
 * buttons finish with RESULT_CANCELED. It also tracks whether it is resumed and consumes the
 * search key.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.yapps.R$id;

public class BaseSharedActivity extends Activity {
    static Toast currentToast = null;
    /**
     * True only between onResume and the next onPause.
     */
    private boolean resumed = false;
    protected View headerView = null;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so listeners are attached again each time the screen becomes
        // visible.
        headerView = findViewById(R$id.HeaderRoot);
        if (headerView != null) {
            headerView.requestLayout();
        }

        Button btnLeft = (Button)findViewById(R$id.leftNavButton);
        if (btnLeft != null) {
            // Each listener holds this activity so its click can set a result or finish it.
            btnLeft.setOnClickListener(new BackClickListener(this));
        }

        Button btnLeftCancel = (Button)findViewById(R$id.leftCancelButton);
        if (btnLeftCancel != null) {
            btnLeftCancel.setOnClickListener(new LeftCancelClickListener(this));
        }

        Button btnRight = (Button)findViewById(R$id.rightNavButton);
        if (btnRight != null) {
            btnRight.setOnClickListener(new DoneClickListener(this));
        }

        Button btnRightCancel = (Button)findViewById(R$id.rightCancelButton);
        if (btnRightCancel != null) {
            btnRightCancel.setOnClickListener(new RightCancelClickListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed on both key down and key up, so the search key never reaches default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // we will eat this action
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // we will eat this action
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The header's left (back) button goes back.
     */
    static class BackClickListener implements View.OnClickListener {
        final BaseSharedActivity activity;

        BackClickListener(BaseSharedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Going through onBackPressed lets any override in a subclass apply to the header
            // button too.
            activity.onBackPressed();
        }
    }

    /**
     * The header's left cancel button cancels the screen.
     */
    static class LeftCancelClickListener implements View.OnClickListener {
        final BaseSharedActivity activity;

        LeftCancelClickListener(BaseSharedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The result is set before finish so the caller receives RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * The header's right button ends the screen with its result.
     */
    static class DoneClickListener implements View.OnClickListener {
        final BaseSharedActivity activity;

        DoneClickListener(BaseSharedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // RESULT_OK is set before finish so the caller receives it.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * The header's right cancel button cancels the screen.
     */
    static class RightCancelClickListener implements View.OnClickListener {
        final BaseSharedActivity activity;

        RightCancelClickListener(BaseSharedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same outcome as the left cancel button: RESULT_CANCELED, then finish.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
