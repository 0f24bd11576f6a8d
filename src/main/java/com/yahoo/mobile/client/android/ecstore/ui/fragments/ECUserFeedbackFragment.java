/*
 * Shows a feedback form whose name, phone, email and message are sent to the tracker on the send
 * button, after which the screen pops itself when hosted by an ECStoreActivity. A styled tip below
 * the form opens the order list: taps are debounced, a logged-in user gets the order list at once,
 * and anyone else is asked to log in first. After a successful login, the order list is pushed
 * half a second later if the fragment is still valid. The click and login listeners are static
 * nested classes that hold the fragment, and the login path reads it back through a weak
 * reference.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

import java.lang.ref.WeakReference;

/**
 * The user feedback fragment.
 */

public class ECUserFeedbackFragment extends ECFragment {
        
    private EditText mNameView;

    private EditText mPhoneView;

    private EditText mEmailView;

    private EditText mFeedbackMsgView;

    private TextView mGotoOrderQuery;

    public static ECUserFeedbackFragment newInstance() {
        return new ECUserFeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_feedback, container, false);

        // Sets the same string that getTitle returns.
        getActivity().setTitle(R.string.user_feedback);

        mNameView = (EditText) view.findViewById(R.id.user_feedback_input_name);
        mPhoneView = (EditText) view.findViewById(R.id.user_feedback_input_phone);
        mEmailView = (EditText) view.findViewById(R.id.user_feedback_input_email);
        mFeedbackMsgView = (EditText) view.findViewById(R.id.user_feedback_input_message);
        // The send listener reads the four EditText fields filled just above, so sendFeedback can
        // only run after this method has set them.
        view.findViewById(R.id.user_feedback_send_btn).setOnClickListener(new SendFeedbackClickListener(this));

        mGotoOrderQuery = (TextView) view.findViewById(R.id.user_feedback_order_details);

        String gotoOrderQueryTip = getString(R.string.user_feedback_goto_order_details);
        Spannable gotoOrderQuerySpannable = new SpannableString(gotoOrderQueryTip);

        int length = gotoOrderQuerySpannable.length();
        // Colors the last five characters orange; a 20-character tip gets the span from 15 to 20.
        // The tip must be at least five characters long, or setSpan throws.
        gotoOrderQuerySpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ec_orange)), length - 5, gotoOrderQueryTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bolds characters 1 through 8, since the end index 9 is exclusive, so the tip must be at
        // least nine characters long.
        gotoOrderQuerySpannable.setSpan(new StyleSpan(Typeface.BOLD), 1, 9,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mGotoOrderQuery.setText(gotoOrderQuerySpannable);

        mGotoOrderQuery.setOnClickListener(new OrderQueryClickListener(this));
        return view;
    }

    /**
     * getActivity is null once the fragment is detached, so in that case nothing is pushed.
     */
    final void showOrderQuery() {
        ECOrderListFragment fragment = ECOrderListFragment.newInstance();
        ECStoreActivity ecStoreActivity = (ECStoreActivity) getActivity();
        if (ecStoreActivity != null) {
            ecStoreActivity.pushFragment(fragment, R.anim.ec_fade_in_animation, R.anim.ec_stay_animation);
        }
    }

    /**
     * The login listener reaches the fragment through this weak reference and checks it before
     * each use.
     */
    final void askUserLoginForOrderQuery() {
        WeakReference<ECUserFeedbackFragment> weakReference = new WeakReference<ECUserFeedbackFragment>(this);
        NetworkUtils.loginWithListener(getActivity(), new OrderQueryLoginListener(this, weakReference));
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_feedback);
    }

    @Override
    protected void logScreen() {
        // Logs the "show" action with the "from_checkout" source each time this screen is logged.
        SplunkTracker.trackSmartRating("show", "from_checkout");
    }

    /**
     * Sends the raw text of all four fields with the "send" action, with no checks, so empty
     * fields are passed on as empty strings.
     */
    final void sendFeedback(){
        SplunkTracker.trackUserFeedback(mNameView.getText().toString(), mPhoneView.getText().toString(),
                mEmailView.getText().toString(), mFeedbackMsgView.getText().toString(), "send");
    }

    static class SendFeedbackClickListener implements View.OnClickListener {
        final ECUserFeedbackFragment fragment;

        SendFeedbackClickListener(ECUserFeedbackFragment ecUserFeedbackFragment) {
            super();
            fragment = ecUserFeedbackFragment;
        }

        @Override
        public void onClick(View v) {
            fragment.sendFeedback();
            // The screen only closes after sending when the host is an ECStoreActivity; any other
            // host leaves it open.
            if (fragment.getActivity() instanceof ECStoreActivity){
                ((ECStoreActivity) fragment.getActivity()).popCurrentFragment();
            }
        }
    }

    static class OrderQueryClickListener implements View.OnClickListener {
        final ECUserFeedbackFragment fragment;

        OrderQueryClickListener(ECUserFeedbackFragment ecUserFeedbackFragment) {
            super();
            fragment = ecUserFeedbackFragment;
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps are dropped, so one burst cannot push the order list or start a
            // login more than once.
            if (!FastClickUtils.isFastClick()) {
                if (NetworkUtils.isLoggedIn()) {
                    fragment.showOrderQuery();
                } else {
                    fragment.askUserLoginForOrderQuery();
                }
            }
        }
    }

    static class OrderQueryLoginListener implements IAccountLoginListener {
        final ECUserFeedbackFragment fragment;
        final WeakReference reference;

        OrderQueryLoginListener(ECUserFeedbackFragment ecUserFeedbackFragment, WeakReference weakReference) {
            super();
            fragment = ecUserFeedbackFragment;
            reference = weakReference;
        }

        @Override
        public void onAutoLoginSuccess(String accountId) {
            // An automatic login follows the same path as an explicit one.
            onLoginSuccess(accountId);
        }

        @Override
        public void onLoginSuccess(String accountId) {
            ECUserFeedbackFragment userFeedbackFragment = (ECUserFeedbackFragment) reference.get();
            // The fragment may have been collected or become invalid while the login ran, so the
            // order list is only scheduled for a live, valid fragment.
            if (userFeedbackFragment != null && userFeedbackFragment.isValid()) {
                View view = userFeedbackFragment.getView();
                if (view != null) {
                    // The 500 ms delay is posted on the fragment's own view, and the runnable
                    // checks the fragment again when it fires.
                    view.postDelayed(new ShowOrderQueryRunnable(this), 500L);
                }
            }
        }

        /**
         * A failed login does nothing, so the user stays on the feedback screen.
         */
        @Override
        public void onLoginFailure(int reasonCode, String messageKey) {}

        static class ShowOrderQueryRunnable implements Runnable {
            final OrderQueryLoginListener self;

            ShowOrderQueryRunnable(OrderQueryLoginListener loginListener) {
                super();
                self = loginListener;
            }

            @Override
            public void run() {
                ECUserFeedbackFragment userFeedbackFragment = (ECUserFeedbackFragment)self.reference.get();
                // This condition is the same as isValid() being true, and it guards against the
                // fragment going away during the 500 ms delay.
                if(userFeedbackFragment != null && userFeedbackFragment.isValid() != false) {
                    userFeedbackFragment.showOrderQuery();
                    return;
                }
            }
        }
    }
}
