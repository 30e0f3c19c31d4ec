/*
 * Scales the red, green and blue channels of a packed ARGB int toward black or white by a
 * fraction, keeping alpha unchanged.
 */
package app.core;

/** Provides convenience functions for lightening and darkening appcolors */
public abstract class ColorUtils {
   /** Darkens a colour */
   public static int darken(int color, float factor) {
      // The right shift sign-extends, but the 0xFF mask keeps alpha in the range 0..255.
      int a = (color >> 24) & 0xFF;
      // Each channel is multiplied by (1 - factor): red 200 at factor 0.25 gives 150. A factor of
      // 0 leaves the colour unchanged and 1 gives black.
      int r = (int)(((color >> 16) & 0xFF) * (1 - factor));
      int g = (int)(((color >> 8) & 0xFF) * (1 - factor));
      int b = (int)(((color >> 0) & 0xFF) * (1 - factor));

      return a << 24 | (r << 16) | (g << 8) | (b << 0);
   }
   
   /** Lightens a colour */
   public static int lighten(int color, float factor) {
      int a = (color >> 24) & 0xFF;
      int r = (int)(((color >> 16) & 0xFF) );
      int g = (int)(((color >> 8) & 0xFF));
      int b = (int)(((color >> 0) & 0xFF));
      
      // Each channel moves that fraction of its distance to 255: blue 100 at factor 0.5 gives 100
      // + 155 * 0.5 = 177.5, truncated to 177.
      b = (int)(b + (255 - b) * factor);
      r = (int)(r + (255 - r) * factor);
      g = (int)(g + (255 - g) * factor);

      return a << 24 | (r << 16) | (g << 8) | (b << 0);
   }
}
