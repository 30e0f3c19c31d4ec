/*
 * Runs after a delay to mark the map's loading view as complete and stopped, then puts the map
 * image into the WebView.
 */
package app.map;

class ImageAddRunnable implements Runnable {
    final MapFragment fragment;

    ImageAddRunnable(MapFragment outer) {
        this.fragment = outer;
    }

    @Override
    public void run() {
        fragment.loadingView.setCurrent(100);
        fragment.loadingView.setRunning(false);
        fragment.addImageToMap();
    }
}
