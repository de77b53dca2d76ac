// Stand-in for the Google Maps marker options (not served here): where a marker stands and what its info window says.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
