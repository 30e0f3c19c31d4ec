/*
 * Reveals a badge with a pop-in animation when run: the badge is made visible at a tenth of its
 * size and turned a quarter turn back, then animated to full size and upright.
 */
package app.main;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Views.BadgeView;

class BadgeRevealRunnable implements Runnable {

    final ModuleFragment fragment;
    final BadgeView badge;

    BadgeRevealRunnable(ModuleFragment container, BadgeView badge) {
        this.badge = badge;
        this.fragment = container;
    }

    @Override
    public void run() {

        badge.setVisibility(View.VISIBLE);

        badge.setScaleX(0.1f);
        badge.setScaleY(0.1f);
        badge.setRotation(-90);

        // The overshoot interpolator makes the badge grow briefly past full size before settling,
        // so the start scale and rotation above must be set before the animation begins.
        badge
                .animate()
                .setInterpolator(new OvershootInterpolator())
                .scaleX(1.0f)
                .scaleY(1.0f)
                .rotation(0f)
                .start();
    }
}
