/*
 * Lists the operations a fragment host offers to the content it shows: fragment navigation,
 * refresh, scrolling, keyboard hiding, messages, URL opening, selection clearing and access to a
 * Context.
 */
package app.core;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface HostCallbacks
{
	void refresh();

	void replaceFragment(Fragment fragment, int target, Boolean addToBackStack);

	void returnFromFragment(Fragment fragment);

	void closeFragment();

	void setOptionEnabled(String tag, boolean enabled);

	void scrollToTop();

	boolean isActive();

	void hideKeyboard();

	void showMessage(String title, String text);

	void openUrl(String url);

	void clearSelection();

	Context getContext();
}
