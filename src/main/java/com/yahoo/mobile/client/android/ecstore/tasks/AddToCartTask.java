/*
 * Sends one list of cart-item predicates to the inherited client on a background thread and reacts
 * on the UI thread when the insert finishes. The activity is held weakly, and the result is
 * dropped if the activity is gone, is finishing or reports itself destroyed. On success, mode 1
 * opens the cart of the store named by the "storeId" predicate. Any other mode shows a short
 * toast, and a failure shows a different toast.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECShoppingCartFragment;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddToCartTask extends YQLAsyncTask {

    /**
     * Weak, so a pending insert does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityRef;
    private List<Predicate> predicates;
    /**
     * Mode 1 opens the cart after a successful insert; every other value only shows a toast.
     */
    private int mode;

    public AddToCartTask(final Activity activity, final int mode, final List<Predicate> predicates) {
        activityRef = new WeakReference<Activity>(activity);
        this.predicates = predicates;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // The Boolean from insertCartItems is returned as an Object, and onPostExecute casts it
        // back.
        return client.insertCartItems(predicates);
    }

    @Override
    protected void onPostExecute(final Object result) {
        final Boolean isSuccess = (Boolean) result;
        final Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() &&
                // Skip if the activity has already been destroyed
                !(activity instanceof ECStoreActivity && ((ECStoreActivity) activity).isActivityDestroyed())) {
            // A null result counts as a failure, the same as false.
            if (isSuccess != null && isSuccess) {
                if (mode == 1) {
                    String storeId = null;
                    // The first predicate named "storeId" wins. For example, [specId, storeId=s1,
                    // storeId=s2] gives s1. If none matches, storeId stays null and nothing is
                    // pushed.
                    for (final Predicate p : predicates) {
                        if (p.name.equals("storeId")) {
                            storeId = p.stringValue;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(storeId)) {
                        // Only an ECStoreActivity can push the fragment; any other activity gets
                        // neither navigation nor a toast on this path.
                        if (activity instanceof ECStoreActivity) {
                            final ECShoppingCartFragment fragment = ECShoppingCartFragment.newInstance(storeId,
                                    false, 1);
                            ((ECStoreActivity) activity).pushFragment(fragment, R.anim.enter, R.anim.exit);
                        }
                    }
                } else {
                    Toast.makeText(activity, 2131231193,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, 2131231192,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
