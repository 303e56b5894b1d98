package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location listener (not served by any registry reached here):
 * the one callback that SellItemhomeActivity implements.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
