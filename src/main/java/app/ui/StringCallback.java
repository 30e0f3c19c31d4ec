package app.ui;

import app.callback.StringListener;

class StringCallback implements StringListener {
    final ScriptFragment owner;

    StringCallback(ScriptFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        // The script result is shown as a message in the owning fragment.
        owner.showMessage(result);
    }
}
