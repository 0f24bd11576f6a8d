/*
 * A map fragment whose view is wrapped in a TouchableWrapper, so touches on the map are also
 * reported to TabMenuScrollManager. onAttach finds an ECMapFragment$OnMapReadyListener, checking
 * the parent fragment before the activity. The listener is called in onViewCreated and dropped in
 * onDetach.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.yahoo.mobile.client.android.ecstore.ui.TabMenuScrollManager;
import com.yahoo.mobile.client.android.ecstore.ui.TouchableWrapper;
import com.yahoo.mobile.client.android.ecstore.ui.TouchableWrapper$OnDispatchTouchEventListener;

public class ECMapFragment extends SupportMapFragment implements TouchableWrapper$OnDispatchTouchEventListener {

    private ECMapFragment$OnMapReadyListener mOnMapReadyListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // look for onMapReadyListener on parent first, then activity
        Fragment parentFragment = getParentFragment();
        // If both the parent and the activity implement the listener, only the parent is used; if
        // neither does, no callback is made.
        if (parentFragment != null && parentFragment instanceof ECMapFragment$OnMapReadyListener) {
            mOnMapReadyListener = (ECMapFragment$OnMapReadyListener) getParentFragment();
        } else if (activity instanceof ECMapFragment$OnMapReadyListener) {
            mOnMapReadyListener = (ECMapFragment$OnMapReadyListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // add touch listener to map for tabstrip gesture override
        TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.setOnDispatchTouchEventListener(this);
        touchableWrapper.addView(view);

        // The wrapper, not the map view, is returned, so it becomes the fragment's root view and
        // is the view passed to onViewCreated.
        return touchableWrapper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mOnMapReadyListener != null) {
            mOnMapReadyListener.onMapReady();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a detached fragment keeps no reference to its former host.
        mOnMapReadyListener = null;

        super.onDetach();
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        // Down, move and up map to scroll begin, scroll and scroll end, using the event's
        // view-relative coordinates truncated to ints; the end call passes 0 as its last argument,
        // and other actions such as ACTION_CANCEL are not forwarded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TabMenuScrollManager.getInstance().onScrollBegin(null, (int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TabMenuScrollManager.getInstance().onScroll(null, (int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TabMenuScrollManager.getInstance().onScrollEnd(null, (int) event.getX(), (int) event.getY(), 0);
        }
    }
}
