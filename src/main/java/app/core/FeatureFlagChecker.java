package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;

public abstract class FeatureFlagChecker {
   
   /** Checks the feature flag
    * Will only return true if string 10 of module template 47 exists AND is set to 1 */
   public static boolean isFeatureEnabled(Context context) {
      SQLiteDatabase db = null;
      
      try {
         db = AppUtils.getDatabase(context);
         
         // Any matching row means enabled; the value is matched as the string '1'.
         Cursor cur = db.rawQuery("SELECT * FROM res_string WHERE module_template_id = 47 AND string_id = 10 AND string_value = '" + "1" + "'", null);
         
         if (cur != null) {
            if (cur.moveToFirst()) {
               return true;
            }
         }
      } catch(Exception e) {
         // any failure counts as disabled
      } finally {
         // The cursor is never closed explicitly; only the database is closed, even on the early
         // return true.
         if (db != null) {db.close();}
      }
      
      return false;
   }
}
