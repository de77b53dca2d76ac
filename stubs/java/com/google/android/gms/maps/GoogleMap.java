// Stand-in for the Google Maps map (not served here): keeps its markers, camera and info-window listener, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores markers, the camera and the listener without drawing or animating anything, unlike the
 * real map, and never calls the info-window listener.
 */
public class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraUpdate camera;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
