/*
 * Puts an already decoded bitmap into an ImageView, using BitmapLoader's animated showBitmap or
 * immediate showBitmapNow according to the owner's fadeIn flag. A null bitmap leaves the view
 * untouched.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapDisplayTask implements Runnable {
   Bitmap bitmap;
   ImageView target;
   final BitmapLoader owner;
   
   public BitmapDisplayTask(BitmapLoader outer, Bitmap bp, ImageView iv) {
   	owner = outer;
      bitmap = bp;
      target = iv;
   }

   @Override
   public void run() {
      if (bitmap != null) {
         // fadeIn is read when the task runs, not when it is constructed.
         if (owner.fadeIn) {
            BitmapLoader.showBitmap(target , bitmap);
         } else {
            BitmapLoader.showBitmapNow(target, bitmap);
         }
      }
   }
}
