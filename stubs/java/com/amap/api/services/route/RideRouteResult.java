// Stands in for the AMap SDK's RideRouteResult (the app plans driving routes only).
package com.amap.api.services.route;

public class RideRouteResult {
}
