/*
 * Ranks campus locations by how far they are from the device. sortListByLocations works out a
 * distance in miles for each location, keys them in a map and passes the map to sort, which
 * rebuilds the order by walking the distances from smallest to largest. The comparator instead
 * orders by a distance already stored on each location.
 */
package com.ixlato.nationwide.utils;

import android.location.Location;

import com.ixlato.nationwide.data.NWLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtils {

    /**
     * Wraps raw coordinates in a Location so they can be passed to distance.
     */
    public static Location toLocation(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Locations that are equal as map keys collapse into one entry holding the last distance.
     */
    public static List<NWLocation> sortListByLocations(List<NWLocation> unsortedList,
            Location currentLocation) {
        Map<NWLocation, Double> locationMap = new HashMap<NWLocation, Double>();
        for (NWLocation nwLoc : unsortedList) {
            locationMap.put(nwLoc, distance(nwLoc, currentLocation));
        }
        return sort(locationMap);
    }

    /**
     * For each distance in ascending order, it takes the first remaining location whose distance
     * is at most that value. Example: A=3, B=1, C=2 gives distances 1, 2, 3 and picks B, then C,
     * then A. Each picked entry is removed from the given map, so that map ends up empty.
     */
    public static List<NWLocation> sort(Map<NWLocation, Double> unSortedMap) {
        List<NWLocation> locations = new ArrayList<NWLocation>(unSortedMap.keySet());
        List<Double> distances = new ArrayList<Double>(unSortedMap.values());
        List<NWLocation> sortedList = new ArrayList<NWLocation>();

        Collections.sort(distances);
        for (double distance : distances) {
            for (NWLocation loc : locations) {
                if (unSortedMap.get(loc) <= distance) {
                    unSortedMap.remove(loc);
                    locations.remove(loc);
                    sortedList.add(loc);
                    // Breaking right after removing from locations is required, since the for-each
                    // would otherwise throw ConcurrentModificationException.
                    break;
                }
            }
        }
        return sortedList;
    }

    public static double distance(NWLocation loc, Location currentLocation) {
        double theta = loc.getLongitude() - currentLocation.getLongitude();
        // Spherical law of cosines: the cosine of the central angle between the two points.
        double dist =
                Math.sin(degreesToRadians(loc.getLatitude())) * Math.sin(degreesToRadians(currentLocation.getLatitude())) +
                        Math.cos(degreesToRadians(loc.getLatitude())) * Math.cos(degreesToRadians(currentLocation.getLatitude())) * Math.cos(degreesToRadians(theta));
        // Rounding can push the cosine just above 1, where acos gives NaN; clamping keeps
        // identical points at 0.
        dist = Math.acos(Math.min(1.0, dist));
        dist = dist * 180.0 / Math.PI;
        // Degrees of arc times 60 give nautical miles, and times 1.1515 give statute miles, so
        // points one degree of latitude apart come out near 69.09.
        dist = dist * 60 * 1.1515;
        return dist;
    }

    private static double degreesToRadians(double degrees) {
        return (degrees * Math.PI / 180.0);
    }

    public static class NwLocationDistanceComparator implements Comparator<NWLocation> {
        /**
         * Ascending by stored distance; equal distances compare as 0.
         */
        @Override
        public int compare(NWLocation loc1, NWLocation loc2) {
            double loc1Distance = loc1.getDistanceToLocation();
            double loc2Distance = loc2.getDistanceToLocation();
            if (loc1Distance < loc2Distance) {
                return -1;
            } else if (loc1Distance == loc2Distance) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
