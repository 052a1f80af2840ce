// Stands in for the AMap SDK's WalkRouteResult (the app plans driving routes only).
package com.amap.api.services.route;

public class WalkRouteResult {
}
