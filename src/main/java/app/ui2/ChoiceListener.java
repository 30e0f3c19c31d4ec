/*
 * Lets a LoginDialog ask whether a position may be selected and report selection changes.
 */
package app.ui2;

public interface ChoiceListener {

    void onSelectionChanged(LoginDialog dialog, int position, boolean isChecked);

    boolean shouldSelect(LoginDialog dialog, int position);
}
