/*
 * Receives a string result and shows it as a message on the owning script fragment.
 */
package app.ui;

import app.ui2.StringListener;

class StringCallback implements StringListener {
    final ScriptFragment owner;

    StringCallback(ScriptFragment owner) {
        this.owner = owner;
    }

    @Override
    public void deliver(String result) {
        owner.showMessage(result);
    }
}
