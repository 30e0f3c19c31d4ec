/*
 * Builds an alert dialog with one text field and two buttons whose labels come from ResourceCache.
 * Subclasses implement onInputConfirmed to accept or reject the entered text. create() rewires the
 * positive button once the dialog is shown, so rejected input keeps the dialog open. The negative
 * button goes through dismissDialog.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public abstract class TextInputDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener
{
    private final EditText input;

    /**
     * Pre-fills the field with currentValue and leaves the input type at the EditText default,
     * unlike the other constructor.
     */
    public TextInputDialog(Context context, int titleResId, int msgResId, String currentValue)
    {
        super(context);

        // These calls dispatch to the int overrides below, so the ids are looked up in
        // ResourceCache rather than in app resources.
        setTitle(titleResId);
        setMessage(msgResId);

        // Create input field
        input = new EditText(context);
        input.setText(currentValue);
        setView(input);

        // Create buttons
        setPositiveButton(ResourceCache.getInstance(context).getString(34), this);
        setNegativeButton(ResourceCache.getInstance(context).getString(40), this);
    }

    public TextInputDialog(Context context, int titleResId, int msgResId)
    {
        super(context);

        setTitle(titleResId);
        setMessage(msgResId);

        // Create input field
        input = new EditText(context);
        // Capitalises each word and starts with an empty field.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setView(input);

        // Create buttons
        setPositiveButton(ResourceCache.getInstance(context).getString(34), this);
        setNegativeButton(ResourceCache.getInstance(context).getString(40), this);
    }

    public abstract boolean onInputConfirmed(String text);

    /**
     * Called for every button except positive. Subclasses can override it to react to cancelling.
     */
    public void dismissDialog(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
            case AlertDialog.BUTTON_POSITIVE:
                // The dialog closes only when the subclass accepts the text.
                if(onInputConfirmed(input.getText().toString()))
                {
                    dialog.dismiss();
                }
                break;

            default:
                dismissDialog(dialog);
                break;
        }
    }

    @Override
    public AlertDialog create()
    {
        final AlertDialog dialog = super.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface d)
            {
                // Replacing the button's click listener after show bypasses AlertDialog's
                // automatic dismiss, which would otherwise close the dialog even when
                // onInputConfirmed returns false.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TextInputDialog.this.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public AlertDialog.Builder setMessage(int resId)
    {
        // Resource ids are resolved through ResourceCache so titles and messages follow its strings.
        return setMessage(ResourceCache.getInstance(getContext()).getString(resId));
    }

    @Override
    public AlertDialog.Builder setTitle(int resId)
    {
        return setTitle(ResourceCache.getInstance(getContext()).getString(resId));
    }
}
