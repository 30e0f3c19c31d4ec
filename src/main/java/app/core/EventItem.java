/*
 * Event record with public fields and static helpers that sort event lists in place by date,
 * priority or distance using comparators. Sorting by distance first stores each item's
 * straight-line distance in meters from the given point into distanceMeters, then sorts with
 * DistanceComparator.
 */
package app.core;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class EventItem {

    public String title;
    public String subtitle;
    public String imageUrl;
    public Date startDate;
    public Date endDate;
    public String category;
    public String venue;
    public String suburb;
    public Double latitude;
    public Double longitude;
    public int priority;
    public float distanceMeters;

    public static void sortByDate(ArrayList<EventItem> items){
        Collections.sort(items, new DateComparator());
    }

    public static void sortByDistance(ArrayList<EventItem> items, double intLatitude, double intLongitude){

        for (EventItem item : items) {
            item.updateDistance(intLatitude, intLongitude);
        }

        Collections.sort(items, new DistanceComparator());
    }

    /**
     * Both coordinates must be set, because unboxing a null latitude or longitude throws;
     * Location.distanceBetween writes the distance in meters into distance[0].
     */
    public void updateDistance(double intLatitude, double intLongitude){
        float[] distance = new float[1];
        Location.distanceBetween(intLatitude, intLongitude, latitude, longitude, distance);

        distanceMeters = distance[0];
    }

    public static void sortByPriority(ArrayList<EventItem> items){
        Collections.sort(items, new PriorityComparator());
    }

    /**
     * The dates are compared to the millisecond, so an event that starts and ends at different
     * times on one day still gets a "start - end" range.
     */
    public String formatDateRange(SimpleDateFormat format){

        // If the dates are the same, single-day event, return date
        if(startDate.equals(endDate)){
            return format.format(startDate);
        }
        return String.format("%s - %s", format.format(startDate), format.format(endDate));
    }
}
