/*
 * Declares four no-argument callbacks for confirm, action, close and dismiss events.
 */
package app.core;

public interface ActionCallbacks
{
	void onConfirm();
	void onAction();
	void onClose();
	void onDismiss();
}
