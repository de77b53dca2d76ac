// Stand-in for a Google Maps marker (not served here): its id, its options, and whether its info window is open.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
