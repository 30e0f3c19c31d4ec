package app.core;

import android.content.Context;

import java.util.Comparator;

import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;

/*
 * Helper class to compare the dates of two events.
 */

public class EventComparator implements Comparator {

    ResourceCache rc;
    Context context;

    public EventComparator(Context context) {
        this.rc = ResourceCache.getInstance(context);
        this.context = context;
    }

    /**
     * Orders by the date of the template-21 ancestor, then start time, then end time, all compared
     * as strings.
     */
    public int compareEvents(Identifiable i1, Identifiable i2) {
        // Finding the parents of the events to be compared.
        ModuleItem parent1 = ModuleQueries.loadParentModule(context, i1.getTemplateId(), i1.getModuleId());
        ModuleItem parent2 = ModuleQueries.loadParentModule(context, i2.getTemplateId(), i2.getModuleId());

        String timeStart1 = rc.getResourceStringFor(i1, 100);
        String timeStart2 = rc.getResourceStringFor(i2, 100);
        String timeEnd1 = rc.getResourceStringFor(i1, 101);
        String timeEnd2 = rc.getResourceStringFor(i2, 101);

        // Bounds the walk so a missing template-21 ancestor cannot loop forever; the date is then
        // read from whatever node was reached.
        int MAX_LAYERS = 3;
        int parentLayers1 = 0;
        int parentLayers2 = 0;

        // Walk up at most MAX_LAYERS parents until one with template 21 is reached.
        while (parentLayers1 < MAX_LAYERS && parent1 != null) {
            if (parent1.getTemplateId() == 21)
                break;
            parent1 = ModuleQueries.loadParentModule(context, parent1.getTemplateId(), parent1.getModuleId());
            parentLayers1 += 1;
        }
        while (parentLayers2 < MAX_LAYERS && parent2 != null) {
            if (parent2.getTemplateId() == 21)
                break;
            parent2 = ModuleQueries.loadParentModule(context, parent2.getTemplateId(), parent2.getModuleId());
            parentLayers2 += 1;
        }

        // Get the parent dates and compare.
        String date1 = rc.getResourceStringFor(parent1, 2);
        String date2 = rc.getResourceStringFor(parent2, 2);


        int result;
        result = date1.compareTo(date2);

        // If the dates are equal, the event start times are compared.
        if (result == 0) {
            result = timeStart1.compareTo(timeStart2);
            // If the start times are equal too, the end times are compared.
            if (result == 0) {
                result = timeEnd1.compareTo(timeEnd2);
            }
        }

        return result;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        Identifiable o1 = (Identifiable) arg0;
        Identifiable o2 = (Identifiable) arg1;

        return compareEvents(o1, o2);
    }

}
