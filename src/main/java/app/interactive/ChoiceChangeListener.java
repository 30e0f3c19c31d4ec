/*
 * Forwards a confirmed selection from the yes/no segmented control to the widget's input listener.
 */
package app.interactive;

import app.ui2.ActionCallback;

class ChoiceChangeListener implements ActionCallback {

    final SegmentedAnswerWidget owner;

    ChoiceChangeListener(SegmentedAnswerWidget widget) {
        owner = widget;
    }

    @Override
    public void onConfirmed() {
        owner.listener.onInput();
    }
}
