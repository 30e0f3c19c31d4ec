/*
 * Defers one AccountStore.openModule call until the fragment back stack next changes, holding
 * every argument of that call as final fields set at construction. It does not register itself, so
 * whoever adds it to a FragmentManager must pass that same manager as owner.
 */
package app.pages;

import android.content.Context;

import app.core.HostCallbacks;
import app.module.Identifiable;

class DismissCallback implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener
{
    final androidx.fragment.app.FragmentManager owner;
    final Identifiable listener;
    final int code;
    final Object payload;
    final int flags;
    final Context context;
    final HostCallbacks callback;
    final int attempt;
    final int retryCount;

    DismissCallback(Context context, HostCallbacks callback, int code, int flags, Object payload, Identifiable listener, int attempt, int retryCount, androidx.fragment.app.FragmentManager owner)
    {
        this.context = context;
        this.callback = callback;
        this.code = code;
        this.flags = flags;
        this.payload = payload;
        this.listener = listener;
        this.attempt = attempt;
        this.retryCount = retryCount;
        this.owner = owner;
    }

    @Override
    public void onBackStackChanged()
    {
        AccountStore.openModule(this.context, this.callback, this.code, this.flags, this.payload, this.listener, this.attempt, this.retryCount);
        // Removing itself after the first change makes the deferred open run once; left attached,
        // every later back stack change would open the module again.
        this.owner.removeOnBackStackChangedListener(this);
    }
}
