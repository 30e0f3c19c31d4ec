/*
 * One-shot pre-draw listener that resizes an ImageView so its width becomes sizes[0] * scale,
 * scaling the height by the same ratio. It needs the view's layout params to be
 * LinearLayout.LayoutParams.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ScaleOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
   final ImageView imageView;
   final int[] sizes;
   final float scale;

   ScaleOnPreDraw(ImageView imageView, int[] sizes, float scale) {
      this.imageView = imageView;
      this.sizes = sizes;
      this.scale = scale;
   }

   @Override
   public boolean onPreDraw() {
      // Removed first so the listener runs only once, even though the resize triggers another
      // layout pass.
      this.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
      if ((float)this.imageView.getWidth() != (float)this.sizes[0] * this.scale) {
         // Example: sizes[0] = 100, scale = 2 and a laid-out width of 100 give a ratio of 2, so
         // the params become 200 wide and twice as tall. Returning false cancels this frame so the
         // new size can be drawn instead.
         float ratio = (float)this.sizes[0] * this.scale / (float)this.imageView.getWidth();
         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.imageView.getLayoutParams();
         layoutParams.width = (int)((float)this.imageView.getWidth() * ratio);
         layoutParams.height = (int)((float)this.imageView.getHeight() * ratio);
         this.imageView.setLayoutParams(layoutParams);
         return false;
      }

      return true;
   }
}
