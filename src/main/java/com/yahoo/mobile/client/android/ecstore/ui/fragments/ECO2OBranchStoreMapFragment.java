/*
 * Shows a coupon's branches on a map with a details panel. The coupon, branch list and starting
 * position arrive as arguments, and the panel is filled in onCreateView before the map exists.
 * When the child map reports ready, onMapReady adds one marker per branch in list order, so
 * mMarkers and mBranches share indices, and focuses the starting branch. A marker tap maps the
 * marker back to its index and calls focusBranch, which swaps the two icons, moves the camera and
 * refills the panel.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches that take a coupon, on a map: one marker a branch, the chosen one focused, and its
 * name, address, phone and distance below the map. Tapping another marker focuses that branch.
 */
public class ECO2OBranchStoreMapFragment extends ECFragment implements ECMapFragment$OnMapReadyListener,
        OnMarkerClickListener {

    private static final String ARG_COUPON = "coupon";
    private static final String ARG_BRANCHES = "branches";
    private static final String ARG_POSITION = "position";
    /**
     * Camera zoom used each time a branch is focused.
     */
    private static final float BRANCH_ZOOM = 16f;

    private ECO2OCoupon mCoupon;
    /**
     * Index-aligned with mMarkers once the map is ready.
     */
    private List<ECO2OBranch> mBranches;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    /**
     * Index of the focused branch; kept across marker taps and used to give the old marker back
     * its normal icon.
     */
    private int mFocusedPosition;
    private SupportMapFragment mMapFragment;
    private TextView mBranchName;
    private TextView mBranchAddress;
    private TextView mBranchPhone;
    private TextView mBranchDistance;

    /**
     * @param coupon the coupon whose branches are shown
     * @param branches the branches, in list order
     * @param position the branch to focus first
     */
    public static ECO2OBranchStoreMapFragment newInstance(ECO2OCoupon coupon, List<ECO2OBranch> branches, int position) {
        ECO2OBranchStoreMapFragment fragment = new ECO2OBranchStoreMapFragment();
        Bundle args = new Bundle();
        // The coupon travels as its string form and is parsed back in onCreate.
        args.putString(ARG_COUPON, coupon.toString());
        // Copied into an ArrayList, the list type the bundle's parcelable list method takes.
        args.putParcelableArrayList(ARG_BRANCHES, new ArrayList<ECO2OBranch>(branches));
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mCoupon = ECO2OCoupon.parseArgument(getArguments().getString(ARG_COUPON), ECO2OCoupon.class);
        mBranches = getArguments().getParcelableArrayList(ARG_BRANCHES);
        mFocusedPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_o2o_branch_store_map_fragment, container, false);
        mBranchName = (TextView) view.findViewById(R.id.branch_map_name);
        mBranchAddress = (TextView) view.findViewById(R.id.branch_map_address);
        mBranchPhone = (TextView) view.findViewById(R.id.branch_map_phone);
        mBranchDistance = (TextView) view.findViewById(R.id.branch_map_distance);
        mMapFragment = new ECMapFragment();
        // A new map fragment replaces any earlier one each time the view is built.
        getChildFragmentManager().beginTransaction().replace(R.id.branch_map_container, mMapFragment).commit();
        // Fills the panel for the starting branch now, as markers only come later in onMapReady.
        showBranch(mFocusedPosition);
        return view;
    }

    @Override
    public void onMapReady() {
        GoogleMap map = mMapFragment.getMap();
        // With no map, no markers are added and focusBranch is not reached.
        if (map == null) {
            return;
        }
        // Clearing both the map and mMarkers first keeps one marker per branch if the map reports
        // ready more than once.
        map.clear();
        mMarkers.clear();
        for (ECO2OBranch branch : mBranches) {
            MarkerOptions options = new MarkerOptions().position(toLatLng(branch))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ec_o2o_map_marker));
            mMarkers.add(map.addMarker(options));
        }
        map.setOnMarkerClickListener(this);
        // Gives the starting branch the focused icon and centres the camera on it.
        focusBranch(map, mFocusedPosition);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The index in mMarkers is the branch's index in mBranches.
        int position = mMarkers.indexOf(marker);
        if (position < 0) {
            // An unknown marker returns false so the map handles the tap in its default way.
            return false;
        }
        focusBranch(mMapFragment.getMap(), position);
        // Returning true consumes the tap, so the map's own centring and info window do not
        // replace the zoom set by focusBranch.
        return true;
    }

    private void focusBranch(GoogleMap map, int position) {
        // Positions outside the markers are ignored, which also covers a map that has no markers
        // yet.
        if (position < 0 || position >= mMarkers.size()) {
            return;
        }
        // The old focus gets the normal icon before the new one gets the focused icon; when both
        // are the same marker it ends up focused.
        mMarkers.get(mFocusedPosition).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ec_o2o_map_marker));
        mMarkers.get(position).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ec_o2o_map_marker_focused));
        mFocusedPosition = position;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(mBranches.get(position)), BRANCH_ZOOM));
        showBranch(position);
    }

    private void showBranch(int position) {
        // Bounded by the branch list rather than the markers, so it works before any marker
        // exists.
        if (position < 0 || position >= mBranches.size()) {
            return;
        }
        ECO2OBranch branch = mBranches.get(position);
        mBranchName.setText(getString(R.string.ec_store_branch_name_format, branch.storeName, branch.name));
        mBranchAddress.setText(branch.addr);
        mBranchPhone.setText(branch.phone);
        mBranchDistance.setText(StringUtils.formatDistance(branch.distance));
        // A NaN distance hides the distance line.
        mBranchDistance.setVisibility(Float.isNaN(branch.distance) ? View.GONE : View.VISIBLE);
    }

    private static LatLng toLatLng(ECO2OBranch branch) {
        // Coordinates are kept as strings on the branch and parsed to doubles here.
        return new LatLng(Double.parseDouble(branch.latitude), Double.parseDouble(branch.longitude));
    }

    @Override
    protected void logScreen() {
        // The screen is tracked under the coupon's store name and id.
        YI13NTracker.trackScreen(YI13NTracker.branchesMap, new ECScreenParams(mCoupon.storeName, mCoupon.storeId, null, null));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.branchesMap).withLoginStatus().withBcookie());
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_store_branches, mCoupon.storeName);
    }
}
