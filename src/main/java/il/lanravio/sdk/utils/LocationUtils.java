/*
 * Geometry helpers over android.location.Location: a bounds test, distances in meters from
 * Location.distanceBetween, a Location built from a map LatLng, and the newest last known fix
 * across providers.
 */
package il.lanravio.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    public static boolean isInCoordinateBounds(Location toCheck, double maxLatitude, double minLatitude, double maxLongitude, double minLongitude) {
        double lat  = toCheck.getLatitude();
        double lng = toCheck.getLongitude();
        // Bounds are inclusive, and the test assumes the box does not cross the 180th meridian.
        return minLatitude <= lat && lat <= maxLatitude && minLongitude <= lng && lng <= maxLongitude;
    }

    public static double distanceBetween(double fromLat, double fromLng, double toLat, double toLng) {
        float[] results = new float[1];
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
        // Location.distanceBetween writes the distance in meters into results[0].
        return results[0];
    }

    public static boolean inLowerDistance(Location src, Location dest, float maxDistance) {
        return inLowerDistance(src.getLatitude(), src.getLongitude(), dest.getLatitude(), dest.getLongitude(), maxDistance);
    }

    public static boolean inLowerDistance(double srcLat, double srcLng, double destLat, double destLng, float maxDistance) {
        float[] dist = new float[1];
        Location.distanceBetween(srcLat, srcLng, destLat, destLng, dist);
        // The comparison is strict: a distance equal to maxDistance counts as outside.
        return dist[0] < maxDistance;
    }

    public static Location createFromLatLng(LatLng ll) {
        // The passive provider name only labels the object; no provider is queried.
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(ll.latitude);
        location.setLongitude(ll.longitude);
        return location;
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(false) lists disabled providers too, so a stale fix from a disabled
        // provider can still be returned.
        List<String> providers = locationManager.getProviders(false);
        Location bestLocation = null;
        if (providers != null && !providers.isEmpty()) {
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                // A fix replaces the current best only when it is newer, but a null best is always
                // replaced, even by another null. The result is null when no provider has a fix.
                if ((bestLocation == null || (l != null && bestLocation.getTime() < l.getTime()))) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

}
