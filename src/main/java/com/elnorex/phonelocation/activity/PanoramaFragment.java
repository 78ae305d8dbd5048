/*
 * Shows a Baidu street-level panorama for the LatLng in its arguments, or for the cached last
 * location when that argument is missing or has a zero coordinate. The position goes through
 * CoordinateConverter from COMMON coordinates and is passed to PanoramaView only when a network is
 * connected. The view's load callbacks change its visibility on the UI thread, and the fragment
 * forwards pause, resume and destroy to the view.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.cache.LocationCache;
import com.elnorex.phonelocation.fragment.BaseFragment;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

public class PanoramaFragment extends BaseFragment implements PanoramaViewListener {
    private PanoramaView panoramaView;
    private LatLng position;

    public static PanoramaFragment newInstance(LatLng latLng) {
        PanoramaFragment fragment = new PanoramaFragment();
        Bundle args = new Bundle();
        args.putParcelable("latLng", latLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, and so before onCreateView creates the PanoramaView.
        initBMapManager();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_panorama, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initBMapManager() {
        boolean illegalPanoSDKUser = BMapManager.isIllegalPanoSDKUser();
        // The manager is initialized only when isIllegalPanoSDKUser returns false, and any init
        // error is ignored.
        if (!illegalPanoSDKUser) {
            BMapManager bMapManager = new BMapManager(getActivity().getApplicationContext());
            bMapManager.init(iError -> {
            });
        }
    }

    public void initViews(View rootView) {
        if (getArguments() != null) {
            position = getArguments().getParcelable("latLng");
        }
        panoramaView = rootView.findViewById(R.id.panorama);
        // Requests medium-definition panorama images.
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        panoramaView.setPanoramaViewListener(this);
        updatePanorama();
    }

    private void updatePanorama() {
        // For example, a position of (0, 116.4) is replaced by the cached coordinates.
        if (position == null || position.latitude == 0 || position.longitude == 0) {
            LocationCache locationCache = new LocationCache(context);
            position = new LatLng(locationCache.getLatitude(), locationCache.getLongitude());
        }
        // Converts from COMMON coordinates into the map SDK's own coordinate system before the
        // panorama lookup.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(position);
        LatLng convert = converter.convert();
        double latitude = convert.latitude;
        double longitude = convert.longitude;
        if (NetworkUtils.isNetworkConnected(context)) {
            // setPanorama takes longitude first.
            panoramaView.setPanorama(longitude, latitude);
            panoramaView.setVisibility(View.VISIBLE);
        } else {
            // Offline, the view is hidden and a message is shown instead.
            panoramaView.setVisibility(View.GONE);
            ToastUtils.showMessage(context, "");
        }
    }

    @Override
    public void onDescriptionLoadEnd(String s) {
    }

    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        // Visibility changes are posted to the UI thread because this is a view listener callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panoramaView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String s) {
        getActivity().runOnUiThread(() -> {
            // INVISIBLE keeps the view's layout space while the toast reports the load error.
            panoramaView.setVisibility(View.INVISIBLE);
            Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onMessage(String s, int i) {
    }

    @Override
    public void onCustomMarkerClick(String s) {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (panoramaView != null) {
            panoramaView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment whose view was never created.
        if (panoramaView != null) {
            panoramaView.destroy();
        }
        super.onDestroy();
    }
}
