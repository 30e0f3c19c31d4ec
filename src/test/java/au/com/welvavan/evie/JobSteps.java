package au.com.welvavan.evie;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** Steps the job tests share: a tap on the row or button that shows a text. */
final class JobSteps {

    private JobSteps() {
    }

    /** The shown view whose text is the given one, or null. */
    static View viewWithText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Presses Back and lets the screen settle. */
    static void back(Activity activity) throws InterruptedException {
        activity.onBackPressed();
        StartApp.waitFor(() -> false, 800);
    }

    /**
     * Taps the nearest clickable view or list row around the text; false when the text is not
     * shown.
     */
    static boolean tap(View root, String text) throws InterruptedException {
        View view = viewWithText(root, text);
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)
                && view.getParent() instanceof View)
            view = (View) view.getParent();
        if (view != null && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view != null && view.hasOnClickListeners()) {
            view.performClick();
        } else {
            return false;
        }
        StartApp.waitFor(() -> false, 800);
        return true;
    }
}
