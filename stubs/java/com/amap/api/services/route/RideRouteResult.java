// Stand-in for the AMap search SDK's ride route answer.
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {
    private final RouteSearch.RideRouteQuery query;
    private final List<RidePath> paths;

    RideRouteResult(RouteSearch.RideRouteQuery query, List<RidePath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.RideRouteQuery getRideQuery() {
        return query;
    }

    public List<RidePath> getPaths() {
        return paths;
    }
}
