/*
 * Orders ModuleItems by a resource string that ResourceCache looks up for each item's template,
 * module and language id. The string is compared case-insensitively as text or parsed as an
 * "HH:MM" time, depending on sortMode. The lookups are repeated on every comparison. compare casts
 * both arguments to ModuleItem, so other element types throw ClassCastException.
 */
package app.core;

import android.content.Context;

import app.module.ModuleItem;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {
   public Context context;
   public int languageId;
   private SortMode sortMode;
   
   public SortComparator(Context context, int languageId, SortMode sortMode) {
      this.context = context;
      this.languageId = languageId;
      this.sortMode = sortMode;
   }
   
   public int compareItems(ModuleItem o1, ModuleItem o2) {
      ResourceCache cache = ResourceCache.getInstance(context);
      String k1 = cache.getResourceString(o1.getTemplateId(), o1.getModuleId(), languageId);
      String k2 = cache.getResourceString(o2.getTemplateId(), o2.getModuleId(), languageId);
      
      switch(sortMode) {
         case Alphabetical:
            return k1.toLowerCase().compareTo(k2.toLowerCase());
         case Time:
            try {
               // Characters 0-1 are the hours and 3-4 are the minutes, with the separator at index
               // 2 skipped. "09:30" against "10:05" gives 9 < 10, so the result is -1.
               int k1h = Integer.parseInt(k1.substring(0, 2));
               int k2h = Integer.parseInt(k2.substring(0, 2));
               
               if (k1h > k2h) {
                  return 1;
               } else if (k2h > k1h) {
                  return -1;
               } else {
                  int k1m = Integer.parseInt(k1.substring(3, 5));
                  int k2m = Integer.parseInt(k2.substring(3, 5));
                  
                  if (k1m > k2m) {
                     return 1;
                  } else if (k2m > k1m) {
                     return -1;
                  } else {
                     return 0;
                  }
               }
            } catch (Exception e) {
               // unparsable times compare as equal
            }
            // Strings that are too short or not numeric throw inside the try, and the pair then
            // compares as 0.
            return 0;
      }
         
         
      // Any mode other than these two returns 0, so a stable sort such as Collections.sort keeps
      // the input order.
      return 0;
   }

   @Override
   public int compare(Object lhs, Object rhs) {
      return compareItems((ModuleItem) lhs, (ModuleItem) rhs);
   }
}
