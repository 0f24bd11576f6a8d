/*
 * Debug menu dialog that lists test actions and runs the chosen one. onClick maps the tapped index
 * straight to a case, so each case number must match its label's position in the array. Most
 * actions reset or toggle stored preferences. Others drive ECStoreActivity directly: they show a
 * popup, a dialog, a tutorial or a web page, and one forces a crash. The cart reminder action
 * waits three seconds and then fetches the carts in the background before posting a notification.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification.NOTIFICATION_TYPE;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.ui.ECO2ONearbyCouponPopupWindow;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils.ReminderType;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECDebugSettingDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of these labels defines the case numbers in onClick; adding or moving one
        // means renumbering the cases.
        String[] array = new String[] {"clear SurpriseDeal", "clear UnlikeStore", "display NewCoupon reminder", "reset O2O ListToast",
            "display Crash handling page", "toggle coupon red dot", "reset SMART rating", "invite rating dialog", "send new shopping cart reminder",
            "clear marketing activity cache", "reset ImageQuality toast", "show image search tutorial", "reset Pref add to shortcut","show webview whitelist" };

        return new AlertDialog.Builder(getActivity()).setItems(array, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            PreferenceUtils.clearSurpriseDeal();
            break;
        case 1:
            PreferenceUtils.clearUnlikeStores();
            break;
        case 2:
            if (getActivity() instanceof ECStoreActivity) {
                final ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (activity.passportTabView != null) {
                    // The popup is created once and then cached on the activity. The listener is
                    // held through a WeakReference, so the popup does not keep the activity
                    // strongly reachable.
                    if (activity.nearbyCouponPopup == null) {
                        activity.nearbyCouponPopup = new ECO2ONearbyCouponPopupWindow(activity);
                        activity.nearbyCouponPopup.listenerRef = new WeakReference<>(activity);
                    }
                    ECO2ONearbyCouponPopupWindow nearbyCouponPopup = activity.nearbyCouponPopup;
                    String message = activity.getString(com.yahoo.mobile.client.android.ecstore.R.string.o2o_popup_message_everyday);
                    TextView messageView = nearbyCouponPopup.messageView;
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(message).append(" ?");
                    // replace the trailing '?' with an icon
                    int iconIndex = builder.length() - 1;
                    builder.setSpan(new ImageSpan(nearbyCouponPopup.getContentView().getContext(), 2130837846, ImageSpan.ALIGN_BASELINE),
                            iconIndex, iconIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    messageView.setText(builder);
                    // Posted to the tab view, so the flags are set and the popup shown on the UI
                    // thread after the current click handling completes.
                    activity.passportTabView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.mIsPopup = true;
                            activity.mIsRemindAlive = false;
                            activity.mCanShowRemindResult = false;
                            activity.mIsResumed = false;

                            activity.showNearbyCouponPopup();
                        }
                    });
                } else {
                    // Without the tab view no popup is shown, and one already showing is
                    // dismissed.
                    if (activity.nearbyCouponPopup != null && activity.nearbyCouponPopup.isShowing()) {
                        activity.nearbyCouponPopup.dismiss();
                    }
                }
            }
            break;
        case 3:
            PreferenceUtils.resetO2OListWithLbsToast();
            PreferenceUtils.resetO2OListWithoutLbsToast();
            break;
        case 4:
            // The flag is set first, then parsing a non-numeric string throws an uncaught
            // NumberFormatException that ends the current run.
            ECStoreApplication.setShowCrashScreen(true);
            String crashtest = "crash";
            Float.parseFloat(crashtest);
            break;
        case 5:
            // Flips the stored red-dot flag on each tap.
            PreferenceUtils.setHasNewOfflineCoupon(!PreferenceUtils.hasNewOfflineCoupon());
            break;
        case 6:
            PreferenceUtils.setSmartRatingEnabled(true);
            PreferenceUtils.setLastInviteRatingTime(0);
            PreferenceUtils.setFeedbackVersionCode(0);
            break;
        case 7:
            if (getActivity() instanceof ECStoreActivity) {
                ECInviteRatingDialogFragment dialogFragment = ECInviteRatingDialogFragment.newInstance(true);
                dialogFragment.show(((ECStoreActivity) getActivity()).getSupportFragmentManager(), null);
            }
            break;
        case 8:
            // The Handler uses the calling thread's looper, so the reminder starts three seconds
            // (3 * 1000 ms) later on the same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendNewShoppingCartReminder();
                }
            }, 3 * 1000);
            break;
        case 9:
            PreferenceUtils.setMarketingActivityCache(null);
            break;
        case 10:
            PreferenceUtils.setImageQualityToastShown(false);
            break;
        case 11:
            ((ECStoreActivity) getActivity()).showImageSearchTutorial();
            break;
        case 12:
            PreferenceUtils.setReminderAcknowledged(ReminderType.NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT, false);
            break;
        case 13:
            ((ECStoreActivity) getActivity()).pushFragment(ECCommonWebPageFragment.newInstance("http://debug.example/whitelist.html"), R.anim.slide_in_right, R.anim.slide_out_right);
            break;
        }
    }

    /**
     * Fetches the carts on the YQLAsyncTask thread pool, then builds and shows a shopping-cart
     * notification on the main thread with the item quantity filled into its text.
     */
    public void sendNewShoppingCartReminder() {
        // build local push notification
        new AsyncTask < Void, Void, ECCarts > () {
            @Override
            protected ECCarts doInBackground(Void... params) {
                return ECStoreClient.getInstance().getCarts(true);
            }

            @Override
            public void onPostExecute(ECCarts carts) {
                int quantity = 0;
                // Null carts or a null cart list leave the quantity at 0, and the notification is
                // still shown.
                if ((carts != null) && (carts.cart != null) && (carts.cart.size() >= 0)) {
                    quantity = carts.getTotalItemQuantity(0);
                }

                // The application context is used because this runs after the network call, when
                // the dialog may already be gone.
                Context context = ECStoreApplication.getAppContext();

                ECNotification notification = new ECNotification();
                notification.data.title = context.getString(R.string.items_in_your_cart);
                notification.data.alert = context.getString(R.string.local_push_new_notification_format, quantity);
                notification.data.type = NOTIFICATION_TYPE.TYPE_SHOPPINGCART;

                ViewUtils.showNotificationWithActions(context, notification.toString(),
                        context.getString(R.string.view_cart),
                        context.getString(R.string.close));
            }
        }.executeOnExecutor(YQLAsyncTask.threadPool);
    }
}
