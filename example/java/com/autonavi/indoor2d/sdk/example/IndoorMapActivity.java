/*
 * Builds one screen that stacks a map view, a compass, a scale bar and a status label in a single
 * FrameLayout. It links the widgets and the map to each other, then asks for one building's data.
 * Loading and error callbacks from the map view come back to this Activity, which shows them as
 * short texts in the status label. The other callbacks are left empty.
 */
package com.autonavi.indoor2d.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.indoor2d.sdk.view.IndoorCallBack;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.indoor2d.sdk.view.IndoorScaleWidget;

/**
 * The README's example: an app's Activity that shows a building with a compass and a scale bar.
 * The intent extra "server_url" points it at the indoor data server (the stand-in from stubs/).
 */
public class IndoorMapActivity extends Activity implements IndoorCallBack {
    /**
     * Status label that the callbacks update; it is assigned in onCreate before the map is told to
     * call back here.
     */
    private TextView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IndoorMapView mapView = new IndoorMapView(this);
        IndoorCompassWidget compass = new IndoorCompassWidget(this, null);
        IndoorScaleWidget scale = new IndoorScaleWidget(this, null);
        mStatusView = new TextView(this);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(mapView);
        // The compass is pinned at 96 by 96 pixels in the top-right corner, and the scale spans
        // the bottom edge. The map is added first, so the widgets draw above it.
        layout.addView(compass, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.RIGHT));
        layout.addView(scale, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 96, Gravity.BOTTOM));
        layout.addView(mStatusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        setContentView(layout);

        // The compass and scale get the map view, and the map gets them back, so each side can
        // reach the other. This wiring happens before requestIndoorData, so the widgets are
        // attached when the data arrives.
        compass.setIndoorCompassResource(android.R.drawable.ic_menu_compass, mapView);
        scale.setIndoorMapView(mapView);
        mapView.setIndoorCompassWidget(compass);
        mapView.setIndoorScaleWidget(scale);
        mapView.setIndoorCallBack(this);

        // A missing "server_url" extra falls back to the built-in local address below.
        String serverUrl = getIntent().getStringExtra("server_url");
        mapView.setServerURL(serverUrl != null ? serverUrl : "http://127.0.0.1:8080/");
        mapView.requestIndoorData(this, "B000IND001", 0); // floor 0: the building's default floor
    }

    @Override
    public void loadingStart() {
        mStatusView.setText("loading");
    }

    @Override
    public void loadingEnd(boolean success) {
        // The success flag picks one of two status texts; failures reported through onRetErrorTips
        // overwrite it with the error number.
        mStatusView.setText(success ? "loaded" : "failed");
    }

    @Override
    public void switchFloorEnd(int curFloor) {
    }

    @Override
    public void onSingleClickTap(MotionEvent event) {
    }

    @Override
    public void onActionUpEvent(MotionEvent event) {
    }

    @Override
    public void onChangedZoomState(boolean zoomIn, boolean zoomOut) {
    }

    @Override
    public void onRetErrorTips(int errorMsgID) {
        // Shows the raw error number that the map view reports.
        mStatusView.setText("error " + errorMsgID);
    }
}
