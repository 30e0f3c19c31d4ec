package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public class LanguageDialog extends Dialog implements View.OnClickListener
{
    /* List of languages offered to the user */
    private JSONArray languages;

    private TextView titleView;
    private RecyclerView list;
    private LanguageAdapter adapter;
    private Button doneButton;

    /* Callback used to return the language selected by the user */
    private LanguageCallback listener;

    private int accentColor;

    /* The language code selected by the user */
    String selectedCode = "";

    public LanguageDialog (Context context, JSONArray languages, LanguageCallback listener)
    {
        super (context);

        this.languages = languages;
        this.listener = listener;
    }

    final void selectLanguage (int position)
    {
        // Row 0 is the built-in English row, so JSON entries are read at position minus one.
        if (position == 0)
        {
            selectedCode = "EN";
        }
        else
        {
            try
            {
                if (languages.getJSONObject (position - 1).has ("Code"))
                    selectedCode = languages.getJSONObject (position - 1).getString ("Code");
                else
                    selectedCode = languages.getJSONObject (position - 1).getString ("code");
            }
            catch (JSONException e)
            {
                // Invalid JSON objects are ignored
            }
        }

        refreshAdapter ();
        updateDoneButton ();
    }

    // ------------------------------------------------------------------------------
    //
    // Rebuild the displayed language list
    //
    // ------------------------------------------------------------------------------

    private void refreshAdapter ()
    {
        try
        {
            // The adapter is null before onCreate, which is why the exception is caught here.
            adapter.notifyDataSetChanged ();
        }
        catch (NullPointerException e)
        {
            // Ignored: if we're invoked before onCreate, this will generate an exception that
            // we can ignore since the collection will be loaded when the control is created
        }
    }
    /*
     * Synchronize the Done button with the user's current language selection
     */
    private void updateDoneButton ()
    {
        // Dimmed to 30% when nothing is chosen; the button still gets clicks, which onClick
        // ignores.
        // Before onCreate there is no button yet; onCreate synchronizes it once created.
        if (doneButton == null)
            return;

        if (TextUtils.isEmpty (selectedCode))
            doneButton.setAlpha (0.3f);
        else
            doneButton.setAlpha (1f);
    }

    private void showHeader ()
    {
        titleView.setText ("Select your language");
    }

    @Override
    public void onClick (View v)
    {
        // If the user has confirmed a selection within the dialog, return it by invoking the callback
        if (!TextUtils.isEmpty (selectedCode))
        {
            // The callback runs before dismiss, and only with a non-empty code.
            listener.onLanguageChosen (selectedCode);
            dismiss ();
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // Remove the Dialog title
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.core_feedback_popup_dialog_material);

        ResourceCache preferences = ResourceCache.getInstance (getContext ());

        accentColor = preferences.getColor (11);

        titleView = (TextView) findViewById (R.id.dialog_header);
        titleView.setTextColor (getContext ().getResources ().getColor (R.color.textPrimary));

        showHeader ();

        // Construct the language list
        list = (RecyclerView) findViewById (R.id.recycler_view);
        // This layout manager sizes the list to its rows so the dialog wraps its content.
        list.setLayoutManager
        (
            new MeasuringLayoutManager 
                (
                    this,
                    getContext ()
                )
        );
        
        adapter = new LanguageAdapter (this, getContext (), languages);
        list.setAdapter (adapter);

        doneButton = ((Button) findViewById (R.id.done_button));
        doneButton.setTextColor (getContext ().getResources ().getColor (R.color.textPrimary));
        doneButton.setBackgroundResource (R.drawable.list_selector);
        doneButton.setOnClickListener (this);
        doneButton.setText ("CONTINUE");
        updateDoneButton ();

        Button cancelButton = ((Button) findViewById (R.id.cancel_button));
        // Cancel is hidden and the dialog is not cancelable, so a language must be chosen to close
        // it.
        cancelButton.setVisibility (View.GONE);
        setCancelable (false);

        // Rebuilds rows for any selection made before the dialog was created.
        refreshAdapter ();
    }

    @Override
    protected void onStart ()
    {
        super.onStart ();

        refreshAdapter ();
    }

    @Override
    public void show ()
    {
        // The window attributes are set after show, once the window exists.
        super.show ();

        WindowManager.LayoutParams params = getWindow ().getAttributes ();

        if (getContext ().getResources ().getBoolean (R.bool.is_tablet))
        {
            WindowManager window = (WindowManager) getContext ().getSystemService (Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay ();
            Point size = new Point ();
            display.getSize (size);

            // Tablets get 30% of the display width; phones take the full width.
            params.width = (int) (size.x * 0.3);
        }
        else
        {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        getWindow ().setAttributes (params);
    }
}
