/*
 * Callback that receives the animated view on each animation update.
 */
package view.compat;

import android.view.View;

public interface AnimationTickListener {
    void onAnimationTick(View view);
}
