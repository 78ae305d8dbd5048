// Stand-in for the Baidu map SDK's Polyline (not served here): a line overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points;

    Polyline(List<LatLng> points) {
        super(0);
        this.points = points;
    }
}
