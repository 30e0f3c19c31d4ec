/*
 * Checks that ObservableScrollView passes the four arguments of onScrollChanged, unchanged and in
 * order, to the LayoutChangeListener set through setOnScrollListener.
 */
package app.ui2;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {
    @Test
    public void scrollIsReportedToTheListener() {
        ObservableScrollView view = new ObservableScrollView(RuntimeEnvironment.getApplication());
        final int[] seen = new int[4];
        view.setOnScrollListener(new LayoutChangeListener() {
            @Override
            public void onLayoutChanged(View v, int a, int b, int c, int d) {
                seen[0] = a; seen[1] = b; seen[2] = c; seen[3] = d;
            }
        });
        // Calling onScrollChanged directly skips real scrolling; the different values 40 and 10
        // would reveal swapped vertical arguments.
        view.onScrollChanged(0, 40, 0, 10);
        assertArrayEquals(new int[] {0, 40, 0, 10}, seen);
    }
}
