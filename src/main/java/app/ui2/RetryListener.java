/*
 * One-method listener interface whose implementers provide onRetry, with no arguments and no
 * result.
 */
package app.ui2;

public interface RetryListener
{
	public void onRetry ();
}
