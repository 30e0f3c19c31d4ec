/*
 * One-method callback interface whose implementers react in onConfirmed.
 */
package app.ui2;

public interface ActionCallback
{
    public void onConfirmed ();
}
