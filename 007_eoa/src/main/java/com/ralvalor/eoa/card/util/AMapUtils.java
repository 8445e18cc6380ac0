package com.ralvalor.eoa.card.util;

/**
 * Distances between points on the earth, computed locally (no map service is called).
 */
public final class AMapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    private AMapUtils() {
    }

    /** The great-circle distance in metres (haversine). */
    public static double calculateLineDistance(LngLat start, LngLat end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
