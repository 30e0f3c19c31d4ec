/*
 * Runs a module's script and shows text as page content; showMessage renders a string through the
 * content builder's parser.
 */
package app.ui;

import android.widget.RelativeLayout;

import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.pages.ContentListBuilder;
import script.ScriptRunner;

public class ScriptFragment extends SwipeRefreshTabFragment {

    final void showMessage(String str) {
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), this.contentContainer);
        contentListBuilder.reset();
        contentListBuilder.parseContent(this, str);
        contentListBuilder.showItems();
    }

    @Override
    public void populateContent(RelativeLayout relativeLayout2) {
        super.populateContent(relativeLayout2);
        String t = "";
        t += "var profile = " + ResourceCache.getInstance(getActivity()).getProfileJsonString() + '\n';
        String str = t + ResourceCache.getInstance(getActivity()).getResourceStringFor(this, 3);
        new ScriptRunner(getActivity()).run(str + '\n' + "main();", new StringCallback(this));
    }
}
