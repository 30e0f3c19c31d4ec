/*
 * Shows the bundled licenses text asset in a text view, padded below the status bar when needed.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import app.core.AppUtils;

import uk.co.zalravan.ibtm.R;

public class LicenceFragment extends androidx.fragment.app.Fragment {
    
    /**
     * Reads the whole asset in a single read into a buffer sized by available() and decodes it
     * with the platform default charset. Any IOException leaves the result empty.
     */
    private String readAsset(String fileName) {
        InputStream is;
        String content = "";
        try {
            is = getActivity().getAssets().open(fileName);
            byte[] buffer =
                new byte[is
                    .available()];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException e) {
            // Error reading asset
        }
        return content;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.licence, null, false);
        // Top padding equal to the status bar height keeps the text from sitting under the bar.
        if (AppUtils.hasStatusBarSpace()) {
            rootView.setPadding(
                0,
                AppUtils.getStatusBarHeight(getContext()),
                0,
                0);
        }
        String licenses = readAsset("licenses.txt");
        ((TextView) rootView.findViewById(R.id.licence_text))
            .setText(licenses);
        return rootView;
    }
}
