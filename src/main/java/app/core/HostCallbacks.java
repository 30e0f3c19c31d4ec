package app.core;

import android.content.Context;

import androidx.fragment.app.l_2;

/**
 * Operations a hosted screen may ask of the activity that contains it.
 */
public interface HostCallbacks
{
	void refresh();

	void replaceFragment(l_2 fragment, int target, Boolean addToBackStack);

	void addFragment(l_2 fragment);

	void setOptionEnabled(String tag, boolean enabled);

	void scrollToTop();

	boolean isActive();

	void hideKeyboard();

	void showMessage(String title, String text);

	void openUrl(String url);

	void clearSelection();

	Context getContext();
}
