package com.midafen.utils;

import android.content.Context;

/**
 * SCAFFOLD: the stored route of location fixes; the Dealers developer completes it.
 */
public class Utilities {
    public Utilities(Context context) {
    }

    public void truncateDatabase() {
    }

    public String getLocationRouteHistory() {
        return "";
    }

    public void broadcastLocation(Context context, double latitude, double longitude) {
    }
}
