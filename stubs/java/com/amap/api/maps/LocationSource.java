// Stands in for the AMap SDK's LocationSource: the map activates it once it is loaded with the
// location layer enabled, and deactivates it when the MapView is destroyed.
package com.amap.api.maps;

public interface LocationSource {
    /**
     * Has no methods in this stub, unlike the SDK's, which passes fixes through onLocationChanged.
     */
    interface OnLocationChangedListener {
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
