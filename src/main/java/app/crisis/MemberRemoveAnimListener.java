/*
 * Runs once a discarded new-member form has faded out. It removes the form, then re-attaches the
 * intro header when needed, the add button, the import button and the footer, in that order, which
 * rebuilds what AddMemberClickListener took away.
 */
package app.crisis;

import android.animation.Animator;

/**
 *  Animation listener that removes a new risk member form once it has faded out.
 */

class MemberRemoveAnimListener
        implements Animator.AnimatorListener
{
    final MemberFadeClickListener holder;

    MemberRemoveAnimListener(MemberFadeClickListener holder)
    {
        this.holder = holder;
    }


    @Override
    public void onAnimationStart(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) { }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        holder.parent.fragment.rowBuilder.removeItem(holder.item);
        holder.parent.fragment.rowBuilder.removeItem(holder.parent.fragment.footerView);

        // The intro header comes back only when no contacts are stored, so a non-empty list never
        // shows it.
        if (holder.parent.fragment.storedContacts.length() == 0)
            holder.parent.fragment.rowBuilder.attachView(holder.parent.fragment.headerView4);

        holder.parent.fragment.rowBuilder.attachView(holder.parent.fragment.addButton);
        holder.parent.fragment.rowBuilder.attachView(holder.parent.fragment.importContactsButton);
        holder.parent.fragment.rowBuilder.attachView(holder.parent.fragment.footerView);
    }
}
