/*
 * Runnable posted by MenuFragment's handler; each run shows the next slide, which posts this
 * runnable again.
 */
package app.menu2;

class SlideshowTicker implements Runnable {
    final MenuFragment fragment;

    SlideshowTicker(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showNextSlide();
    }
}
