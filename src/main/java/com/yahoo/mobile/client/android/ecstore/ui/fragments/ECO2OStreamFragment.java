/*
 * Hosts one child fragment in the o2o_content container, either a coupon list or, in map mode, a
 * coupon map or a location-access reminder. It keeps a header spinner and a map/list toggle button
 * in step with the current browse mode, nearby mode and coupon counts. When the fragment first
 * becomes visible it checks both location permissions. If they are granted it shows all coupons as
 * a list; otherwise it requests them and defers the outcome to onResume. Visibility hints are
 * forwarded to the child fragment, and list children report their counts back through
 * onCouponCountChanged. Mode changes go through switchBrowseMode and switchNearbyMode, each of
 * which ends by refreshing the header through updateOptionComponent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECO2ONearbyModePopupWindow;
import com.yahoo.mobile.client.android.ecstore.ui.ECO2ONearbyModePopupWindow$OnNearbyModeEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ICouponCountListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

/**
 * Switches between the O2O coupon list and the coupon map.
 */
public class ECO2OStreamFragment extends ECFragment
        implements ECO2ONearbyModePopupWindow$OnNearbyModeEventListener, ICouponCountListener, ECO2OLocationAccessReminderFragment$OnEnableLocationAccessListener {

    /**
     * COUPON_MAP covers both the coupon map and the location reminder that replaces it when no
     * valid location exists.
     */
    public enum BrowseMode {
        COUPON_LIST,
        COUPON_MAP,
    }

    /**
     * Shows the nearby mode title with its coupon count; it opens the mode popup only while a
     * valid location exists.
     */
    private TextView mNearbyModeSpinner;
    private TextView mToggleMapButton; // For switching between map and list mode

    /**
     * Stays null until the first switchBrowseMode call; while it is null, switchNearbyMode is
     * still allowed and updateOptionComponent changes nothing.
     */
    BrowseMode mCurBrowseMode;
    /**
     * Null until the first switchNearbyMode call; it is handed to a newly created list fragment
     * and persisted through PreferenceUtils.
     */
    private ECConstants$NearbyMode mCurNearbyMode;
    /**
     * Last counts reported by the child list; they feed both the spinner title and the popup
     * option titles.
     */
    private int mAllCouponCount = 0;
    private int mNearbyCouponCount = 0;

    /**
     * Created lazily by popupNearbyModeDialog and discarded when the fragment becomes invisible,
     * so the next popup is built afresh.
     */
    private ECO2ONearbyModePopupWindow mNearbyModePopupWindow;

    // Store the info if this fragment is visible to user. Need to pass down to child fragments (coupon
    // list or map) because child fragments won't receive direct call to "setUserVisibleHint".
    private boolean mIsVisibleToUser = false;

    /**
     * Runnables deferred until the fragment becomes visible to user or is resumed.
     */
    private Runnable mPendingRunOnVisibleToUser;
    /**
     * Set by onRequestPermissionsResult and consumed once by onResume, so mode switches happen
     * only after the fragment has resumed.
     */
    private Runnable mPendingRunOnResume;

    public static ECO2OStreamFragment newInstance() {
        ECO2OStreamFragment fragment = new ECO2OStreamFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_o2o_stream, container, false);
        mNearbyModeSpinner = (TextView) view.findViewById(R.id.nearby_mode_spinner);
        mToggleMapButton = (TextView) view.findViewById(R.id.toggle_map);
        mToggleMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between list and map and logs the matching click event; when no browse
                // mode is set yet, a tap does nothing.
                if (mCurBrowseMode == BrowseMode.COUPON_LIST) {
                    switchBrowseMode(BrowseMode.COUPON_MAP);
                    FlurryTracker.logEvent("nearbylist_map_click", new ECFlurryParams());
                } else if (mCurBrowseMode == BrowseMode.COUPON_MAP) {
                    switchBrowseMode(BrowseMode.COUPON_LIST);
                    FlurryTracker.logEvent("nearbymap_list_click", new ECFlurryParams());
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If location permission is granted, show all coupons in list mode,
        // else request the location permission
        mPendingRunOnVisibleToUser = new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    switchNearbyMode(ECConstants$NearbyMode.ALL_COUPON);
                    switchBrowseMode(BrowseMode.COUPON_LIST);
                } else {
                    // Request code 1 is the value onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 1);
                }
            }
        };

        // Runs at once when the hint is already true; otherwise setUserVisibleHint(true) runs it
        // later.
        if (getUserVisibleHint()) {
            mPendingRunOnVisibleToUser.run();
            // Clearing the field makes the permission check run at most once per activity
            // creation.
            mPendingRunOnVisibleToUser = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingRunOnResume != null) {
            mPendingRunOnResume.run();
            mPendingRunOnResume = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 1) {
            // The grant path requires exactly two results, in the order they were requested and
            // both granted. Any other shape, including empty arrays, falls to the denied branch.
            if (permissions.length == 2 && grantResults.length == 2 &&
                    Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                    Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[1]) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The case where onRequestPermissionsResult() is called before onResume()
                // we need to wait for onResume() before operations
                mPendingRunOnResume = new Runnable() {
                    public void run() {
                        // Nearby mode is set before browse mode so that the list fragment created
                        // by switchBrowseMode starts with NEARBY_COUPON.
                        switchNearbyMode(ECConstants$NearbyMode.NEARBY_COUPON);
                        switchBrowseMode(BrowseMode.COUPON_LIST);
                    }
                };
            } else {
                mPendingRunOnResume = new Runnable() {
                    public void run() {
                        // Permissions denied.
                        switchNearbyMode(ECConstants$NearbyMode.ALL_COUPON);
                        switchBrowseMode(BrowseMode.COUPON_LIST);
                        // The toast text depends on whether LocationGetter already holds a valid
                        // location.
                        if (LocationGetter.getInstance().hasValidLocation()) {
                            Toast.makeText(getActivity(), R.string.o2o_location_toast_use_last_recorded_location, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.o2o_location_toast_use_current_location, Toast.LENGTH_LONG).show();
                        }
                    }
                };
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Propagate the user visible hint status down to Fragment for map or list
        if (mIsVisibleToUser != isVisibleToUser) {
            ECFragment curFragment = getCurrentFragment();
            if (curFragment != null && curFragment.isValid() && curFragment.getUserVisibleHint() != isVisibleToUser) {
                curFragment.setUserVisibleHint(isVisibleToUser);
            }
        }

        // Updated after forwarding, so the comparison above sees the previous value.
        mIsVisibleToUser = isVisibleToUser;
        if (mIsVisibleToUser) {
            // Run the work deferred until the fragment is visible to user
            if (mPendingRunOnVisibleToUser != null) {
                mPendingRunOnVisibleToUser.run();
                mPendingRunOnVisibleToUser = null;
            }
        } else { // clean up when fragment becomes invisible
            if (mNearbyModePopupWindow != null) {
                if (mNearbyModePopupWindow.isShowing())
                    mNearbyModePopupWindow.dismiss();

                mNearbyModePopupWindow = null;
            }
        }
    }

    @Override
    protected void logScreen() {
        // Screen logging is delegated to whichever child is shown; nothing is logged when no valid
        // ECFragment child exists.
        if (isValid()) {
            ECFragment curFragment = getCurrentFragment();
            if (curFragment != null && curFragment.isValid()) {
                curFragment.logScreen();
            }
        }
    }

    /**
     * Opens or closes the nearby mode popup.
     */
    private final View.OnClickListener mOnSpinnerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupNearbyModeDialog(true);
        }
    };

    @Override
    public String getTitle() {
        return getResources().getString(R.string.nav_item_o2o_stream);
    }

    /**
     * Callback from the nearby mode popup; switchNearbyMode ignores it outside list mode.
     */
    @Override
    public void onNearbyModeChanged(ECConstants$NearbyMode nearbyMode) {
        if (isValid()) {
            switchNearbyMode(nearbyMode);
        }
    }

    /**
     * Callback from the location reminder. Switching from COUPON_MAP to COUPON_LIST pops the back
     * stack, which removes the reminder.
     */
    @Override
    public void onEnableLocationAccess() {
        if (isValid()) {
            switchBrowseMode(BrowseMode.COUPON_LIST);
        }
    }

    /**
     * Does nothing when the mode is unchanged. Going from map to list pops the back stack to
     * restore the earlier list. Going to list with no prior mode creates a list fragment with the
     * current nearby mode, without a back stack entry. Map mode pushes a map, or the reminder when
     * there is no valid location, onto the back stack with fade animations, so a later pop returns
     * to the list.
     */
    public void switchBrowseMode(BrowseMode mode) {
        if (mCurBrowseMode != mode) {

            if (mode == BrowseMode.COUPON_LIST) {
                if (mCurBrowseMode == BrowseMode.COUPON_MAP) {
                    getChildFragmentManager().popBackStack();
                } else {
                    ECO2OCouponListFragment fragment = ECO2OCouponListFragment.newInstance(mCurNearbyMode, this);
                    // The new child gets the parent's visibility at creation, because later hints
                    // are forwarded only on a change.
                    fragment.setUserVisibleHint(mIsVisibleToUser);
                    getChildFragmentManager().beginTransaction().replace(R.id.o2o_content, fragment).commit();
                }
            } else if (mode == BrowseMode.COUPON_MAP) {
                Fragment fragment = null;
                if (LocationGetter.getInstance().hasValidLocation()) {
                    fragment = ECO2OCouponMapFragment.newInstance();
                } else {
                    fragment = ECO2OLocationAccessReminderFragment.newInstance(this);
                }

                if (fragment != null) {
                    fragment.setUserVisibleHint(mIsVisibleToUser);
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                                    android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.o2o_content, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            }

            // The mode is recorded before updateOptionComponent, which reads it to lay out the
            // header.
            mCurBrowseMode = mode;
            updateOptionComponent();
        }
    }

    /**
     * Ignored while the map is shown. For example, the permission runnable calls this before any
     * browse mode exists. With no child present, the mode is only saved and recorded, and the
     * following switchBrowseMode(COUPON_LIST) then builds the list with it.
     */
    public void switchNearbyMode(ECConstants$NearbyMode mode) {
        // only allow in list mode or before any browse mode is set
        if ((mCurBrowseMode == null || mCurBrowseMode == BrowseMode.COUPON_LIST) && mCurNearbyMode != mode) {
            ECFragment curFragment = getCurrentFragment();
            if (curFragment instanceof ECO2OCouponListFragment) {
                ((ECO2OCouponListFragment) curFragment).onNearbyModeChanged(mode);
            }
            PreferenceUtils.saveNearbyMode(mode);
            mCurNearbyMode = mode;
            updateOptionComponent();
        }
    }

    /**
     * In list mode with a valid location, ALL_COUPON shows the all-coupon title and NEARBY_COUPON
     * shows the nearby title, and the spinner is tappable. Without a location it shows offline
     * text with no background or click handling. In map mode the spinner is hidden and the toggle
     * shows the list icon, unselected.
     */
    private void updateOptionComponent() {
        if (mCurBrowseMode == BrowseMode.COUPON_LIST) {
            mNearbyModeSpinner.setVisibility(View.VISIBLE);
            mToggleMapButton.setVisibility(View.VISIBLE);

            if (LocationGetter.getInstance().hasValidLocation()) {
                if (mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON) {
                    mToggleMapButton.setVisibility(View.INVISIBLE); //map button takes space if invisible
                    mNearbyModeSpinner.setText(ECO2ONearbyModePopupWindow.getAllCouponTitle(getActivity(), mAllCouponCount));
                } else if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
                    mNearbyModeSpinner.setText(ECO2ONearbyModePopupWindow.getNearbyTitle(getActivity(), mNearbyCouponCount));
                }
                mNearbyModeSpinner.setBackgroundResource(R.drawable.popup_spinner_selector);
                mNearbyModeSpinner.setOnClickListener(mOnSpinnerClickListener);
            } else {
                mNearbyModeSpinner.setText(getOfflineCouponCountText(mAllCouponCount));
                mNearbyModeSpinner.setBackgroundResource(0);
                mNearbyModeSpinner.setOnClickListener(null);
            }

            mToggleMapButton.setText(R.string.o2o_menu_toggle_map_icon);
            mToggleMapButton.setSelected(true);

        } else if (mCurBrowseMode == BrowseMode.COUPON_MAP) {
            mNearbyModeSpinner.setVisibility(View.INVISIBLE);
            mToggleMapButton.setVisibility(View.VISIBLE);
            mToggleMapButton.setText(R.string.o2o_menu_toggle_list_icon);
            mToggleMapButton.setSelected(false);
        }
    }

    /**
     * Acts as a toggle: a showing popup is dismissed; otherwise the popup is created if needed,
     * its selection, titles and touchability are refreshed, and it is shown below the spinner.
     */
    final void popupNearbyModeDialog(boolean isTouchable) {
        if (isValid() && mNearbyModeSpinner != null) {
            if (mNearbyModePopupWindow != null && mNearbyModePopupWindow.isShowing()) {
                mNearbyModePopupWindow.dismiss();
            } else {
                if (mNearbyModePopupWindow == null) {
                    mNearbyModePopupWindow = new ECO2ONearbyModePopupWindow(getActivity(), this);
                }

                // Update popup dialog before showing it
                mNearbyModePopupWindow.mNearbyCouponOption.setSelected(mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON);
                mNearbyModePopupWindow.mAllCouponOption.setSelected(mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON);
                mNearbyModePopupWindow.mAllCouponOption.setText(ECO2ONearbyModePopupWindow.getAllCouponTitle(
                        mNearbyModePopupWindow.getContentView().getContext(), mAllCouponCount));
                mNearbyModePopupWindow.mNearbyCouponOption.setText(ECO2ONearbyModePopupWindow.getNearbyTitle(
                        mNearbyModePopupWindow.getContentView().getContext(), mNearbyCouponCount));
                mNearbyModePopupWindow.updateTouchable(isTouchable);

                Rect displayFrame = new Rect();
                mNearbyModeSpinner.getGlobalVisibleRect(displayFrame);

                View contentView = mNearbyModePopupWindow.getContentView();
                // Measuring with UNSPECIFIED gives the content its natural width, which is needed
                // to align it before it is shown.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int marginLeft = getResources().getDimensionPixelOffset(R.dimen.nearby_popup_margin_left);
                // Aligns the popup's right edge with the spinner's right edge, shifted by the
                // margin. For example, a spinner right of 700, popup width 400 and margin 16 give
                // an x of 316. The y offset is the spinner's bottom in screen coordinates.
                int xOff = mNearbyModeSpinner.getRight() - contentView.getMeasuredWidth() + marginLeft;
                mNearbyModePopupWindow.showAtLocation(mNearbyModeSpinner, Gravity.TOP | Gravity.LEFT, xOff, displayFrame.bottom);
            }
        }
    }

    /**
     * Ignored when the fragment is not valid. The counts are stored before the title is chosen, so
     * updateOptionComponent and the popup use them.
     */
    @Override
    public void onCouponCountChanged(int allCouponCount, int nearbyCouponCount) {
        if (!isValid()) {
            return;
        }

        mAllCouponCount = allCouponCount;
        mNearbyCouponCount = nearbyCouponCount;

        String title = "";
        if (LocationGetter.getInstance().hasValidLocation()) {
            if (mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON) {
                title = ECO2ONearbyModePopupWindow.getAllCouponTitle(getActivity(), allCouponCount);
            } else if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
                title = ECO2ONearbyModePopupWindow.getNearbyTitle(getActivity(), nearbyCouponCount);
                // In nearby mode the map toggle is disabled while there are zero nearby coupons.
                if (nearbyCouponCount == 0) {
                    mToggleMapButton.setEnabled(false);
                } else {
                    mToggleMapButton.setEnabled(true);
                }
            }
        } else {
            // Without a location the offline title is used and the toggle is always enabled.
            title = getOfflineCouponCountText(allCouponCount);
            mToggleMapButton.setEnabled(true);
        }

        mNearbyModeSpinner.setText(title);

        // In list mode this sets the spinner title again from the stored counts, along with the
        // visibility and click handling.
        updateOptionComponent();
    }

    @Override
    protected void onScrollToTop() {
        // Scrolling to the top applies only to the list child; the map is left alone.
        if (mCurBrowseMode == BrowseMode.COUPON_LIST) {
            ECFragment curFragment = getCurrentFragment();
            if (curFragment instanceof ECO2OCouponListFragment) {
                ((ECO2OCouponListFragment) curFragment).scrollToTop();
            }
        }
    }

    /**
     * A count of 0 returns the offline title alone. A count of 5 formats the spinner title string
     * with the offline title and 5.
     */
    public String getOfflineCouponCountText(int allCouponCnt) {
        String offlineText = getString(R.string.o2o_offline_mode_title);
        if (allCouponCnt > 0) {
            offlineText = String.format(getString(R.string.o2o_option_spinner_title), offlineText, allCouponCnt);
        }

        return offlineText;
    }

    /**
     * Returns null when the container is empty or holds a fragment that is not an ECFragment.
     */
    private ECFragment getCurrentFragment() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.o2o_content);
        if (frag instanceof ECFragment) {
            return (ECFragment) frag;
        }

        return null;
    }
}
