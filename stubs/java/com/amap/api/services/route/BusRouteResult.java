// Stands in for the AMap SDK's BusRouteResult (the app plans driving routes only).
package com.amap.api.services.route;

public class BusRouteResult {
}
