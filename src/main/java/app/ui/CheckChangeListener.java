/*
 * Keeps two selection records in step with one checkbox. When it is checked, the pair's second
 * value is appended to the shared selected list and the checkbox's Integer tag is added to the
 * owning fragment's checkedIds. When it is unchecked, both are removed again.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import app.core.Pair;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ArrayList selected;
    final Pair item;
    final CheckBox checkBox;
    final ScheduleFragment2 owner;
    CheckChangeListener(ScheduleFragment2 fragment, ArrayList arrayList, Pair pair, CheckBox checkBox)
    {
        this.selected = arrayList;
        this.item = pair;
        this.checkBox = checkBox;
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z)
    {
        if (z)
        {
            // This list gets a new entry on every check, while checkedIds below is only added to
            // when the tag is absent.
            this.selected.add((Integer) this.item.getSecond());
            if (!this.owner.checkedIds.contains(((Integer) this.checkBox.getTag()).intValue()))
            {
                this.owner.checkedIds.add((Integer) this.checkBox.getTag());
                return;
            }
            return;
        }
        // Removal is by value and drops one matching entry.
        this.selected.remove(this.item.getSecond());
        if (this.owner.checkedIds.contains(((Integer) this.checkBox.getTag()).intValue()))
        {
            this.owner.checkedIds.remove((Integer) this.checkBox.getTag());
        }
    }
}
