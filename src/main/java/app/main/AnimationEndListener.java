/*
 * Removes a view from its parent once an animation finishes. The view is captured at construction
 * and the removal is handed to the owning activity.
 */
package app.main;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
	final View view;
	final PortalActivity owner;
	
	AnimationEndListener(PortalActivity portalActivity, View view0){
		view = view0;
		owner = portalActivity;
	}
	
	@Override
	public void onAnimationEnd(Animator animator){
		owner.removeFromParent(view);
	}
}
