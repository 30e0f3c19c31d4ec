/*
 * Turns a click into one of several intents, chosen by a numeric action type and a string argument
 * fixed at construction. It uses the owning ModuleFragment for its activity, host activity,
 * position and module identity. Any failure shows a short toast with the failure label, whether
 * from an unknown type, a malformed argument or an exception thrown by the helper.
 */
package app.pages;

import android.view.View;
import android.widget.Toast;

import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.module.ModuleItem;

public class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick. Only 1 to 9 and 11 are handled; any other value
     * reaches the default and shows the failure toast.
     */
    private int actionType;
    private String argument;
    private ModuleFragment fragment;

    public ActionClickListener(ModuleFragment page, int functionType, String value) {
        fragment = page;
        this.actionType = functionType;
        this.argument = value;
    }

    @Override
    public void onClick(View sender) {

        try {
            switch (this.actionType) {
                case 1: {

                    IntentHelper.openFile(fragment.getActivity(), argument);
                    return;
                }

                case 2: {

                    // Passes an empty string as the second argument and the fragment position plus
                    // one, so position 2 is sent as 3.
                    IntentHelper.openDocument(fragment.getHostActivity(), "", argument, fragment.position + 1);
                    return;
                }

                case 3: {
                    // The argument must be two comma-separated integers, e.g. "4,7" passes 4 and
                    // 7. A missing second part throws ArrayIndexOutOfBoundsException and a
                    // non-number throws NumberFormatException; both are caught below.
                    String[] segments = argument.split(",");
                    // The third argument is a ModuleItem built from this fragment's module id and
                    // template id.
                    fragment.openModule(Integer.parseInt(segments[0]), Integer.parseInt(segments[1]), new ModuleItem(fragment.moduleId, fragment.template.templateId));
                    return;
                }

                case 4: {
                    IntentHelper.showConfirmDialog(fragment.getActivity(), argument);
                    return;
                }

                case 5: {
                    IntentHelper.sendEmail(fragment.getActivity(), argument);
                    return;
                }

                case 6: {
                    String[] segments = argument.split(",");
                    IntentHelper.openGeoLocation(fragment.getActivity(), segments[0], segments[1], "");
                    return;
                }

                case 9: {
                    String[] parts = argument.split(",");
                    // Expects a number and a text, e.g. "12,abc" passes 12 and "abc", together
                    // with position plus one and null.
                    IntentHelper.openItem(this.fragment.getHostActivity(), fragment.position + 1, Integer.parseInt(parts[0]), parts[1], null);
                    return;
                }

                case 7: {
                    String[] segments = argument.split(",");
                    IntentHelper.openMapsAt(fragment.getActivity(), segments[0], segments[1]);
                    return;
                }

                case 8: {
                    String[] segments = argument.split(",");
                    // Needs at least four comma-separated parts; fewer throws and ends in the
                    // toast.
                    IntentHelper.openDirections(fragment.getActivity(), segments[0], segments[1], segments[2], segments[3]);
                    return;
                }

                case 11: {
                    String[] segments = argument.split(",");
                    IntentHelper.openMapsAt(fragment.getActivity(), segments[0], segments[1]);
                    return;
                }

                default: {
                    // Throwing here sends unknown types down the same toast path as runtime
                    // failures.
                    throw new Exception();
                }
            }

        } catch (Exception error) {
            android.widget.Toast toast = android.widget.Toast.makeText(fragment.getActivity(), ResourceCache.getInstance(fragment.getContext()).getLabel(Logger.ACTION_FAILED_LABEL), android.widget.Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
