/*
 * Runs once a validated new-member form has faded out. It replaces the form with a contact row
 * built from the form's name, phone and member id, then re-attaches the add and import buttons.
 * parent is the validate listener and parent.parent is the AddMemberClickListener, which holds the
 * fragment.
 */
package app.crisis;

import android.animation.Animator;

/**
 *  Animation listener that replaces a validated risk member form with a contact row.
 */

class MemberDeleteAnimListener
        implements Animator.AnimatorListener
{
    final MemberValidateClickListener parent;

    MemberDeleteAnimListener(MemberValidateClickListener parent)
    {
        this.parent = parent;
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
        // The values are read before the form is removed from the list.
        String name = parent.item.getName(),
                phone = parent.item.getPhone(),
                id = parent.item.getMemberID();

        parent.parent.fragment.rowBuilder.removeItem(parent.item);
        parent.parent.fragment.addContactRow(name, phone, id, true);
        // The footer is detached and then attached again after the buttons, so it stays at the
        // bottom.
        parent.parent.fragment.rowBuilder.removeItem(parent.parent.fragment.footerView);
        parent.parent.fragment.rowBuilder.attachView(parent.parent.fragment.addButton);
        parent.parent.fragment.rowBuilder.attachView(parent.parent.fragment.importContactsButton);
        parent.parent.fragment.rowBuilder.attachView(parent.parent.fragment.footerView);
    }
}
