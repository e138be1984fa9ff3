// Stand-in for AMap's BusRouteResult (the real SDK needs its online search service, not available here): the bus paths found between two points.
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {

    private final List<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = paths;
    }

    public List<BusPath> getPaths() {
        return paths;
    }
}
