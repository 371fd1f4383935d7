// Stand-in for the AMap search SDK's WalkRouteResult (only named in listener signatures; never produced).
package com.amap.api.services.route;

public class WalkRouteResult {
}
