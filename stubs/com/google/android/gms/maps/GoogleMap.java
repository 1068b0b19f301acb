// Stand-in for Google Maps' GoogleMap: keeps the markers, polylines and camera it is given and
// draws them plainly in Web Mercator around the camera's centre, on a plain background with no
// tiles: each marker as a dot in its hue with its title beside it, each polyline as straight
// segments in its colour and width.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing added can be removed, because the returned Marker and Polyline hold no link back, unlike
 * the real ones, which can be removed or changed after they are added.
 */
public final class GoogleMap {
    private static final int LAND = Color.rgb(236, 234, 226);
    private static final int TITLE = Color.rgb(51, 51, 51);
    private static final float MARKER_RADIUS_DP = 8, TITLE_SIZE_DP = 12;

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng centre = new LatLng(0, 0);
    private float zoom;
    View view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
        return new Polyline();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        centre = update.target;
        // Zoom is stored as given, with no clamp to the minimum and maximum zoom that the real map
        // enforces.
        zoom = update.zoom;
        redraw();
    }

    private void redraw() {
        if (view != null) view.invalidate();
    }

    void draw(Canvas canvas) {
        float density = view.getResources().getDisplayMetrics().density;
        canvas.drawColor(LAND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : polylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                PointF p = toScreen(point, density);
                if (path.isEmpty()) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TITLE_SIZE_DP * density);
        for (MarkerOptions marker : markers) {
            PointF p = toScreen(marker.getPosition(), density);
            float radius = MARKER_RADIUS_DP * density;
            float hue = marker.getIcon() == null ? 0 : marker.getIcon().getHue();
            paint.setColor(Color.HSVToColor(new float[]{hue, 1, 0.85f}));
            canvas.drawCircle(p.x, p.y, radius, paint);
            // The title is always drawn beside the dot, whereas the real map shows it only in an
            // info window when the marker is tapped.
            if (marker.getTitle() != null) {
                paint.setColor(TITLE);
                canvas.drawText(marker.getTitle(), p.x + radius * 1.5f, p.y + paint.getTextSize() / 3, paint);
            }
        }
    }

    /** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    private PointF toScreen(LatLng point, float density) {
        double worldSize = 256 * density * Math.pow(2, zoom);
        return new PointF(
                (float) (view.getWidth() / 2f + (mercatorX(point) - mercatorX(centre)) * worldSize),
                (float) (view.getHeight() / 2f + (mercatorY(point) - mercatorY(centre)) * worldSize));
    }

    private static double mercatorX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
