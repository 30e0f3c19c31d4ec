/*
 * Runnable posted by the weather menu that advances its header slideshow by one slide.
 */
package app.menu;

class SlideshowRunnable implements Runnable {

  final WeatherMenuFragment fragment;

  SlideshowRunnable(WeatherMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.showNextSlide();
  }
}
