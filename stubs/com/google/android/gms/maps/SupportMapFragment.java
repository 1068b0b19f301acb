// Stand-in for Google Maps' SupportMapFragment: a fragment whose view is a plain map drawn by the
// stand-in GoogleMap (no tiles, no network); getMapAsync hands that map on from the main thread.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A FrameLayout, so that subclasses can lay their own views over the map.
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                map.draw(canvas);
            }
        };
        view.setWillNotDraw(false);
        map.view = view;
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
