/*
 * Reads noteEditText when the click happens, so the share carries the current text, including
 * edits that have not been saved yet.
 */
package app.map;

import android.content.Intent;
import android.view.View;

/**
 * Shares the text being edited as plain text.
 */
class ShareNoteClickListener implements View.OnClickListener {

    final NoteFragment owner;

    ShareNoteClickListener(NoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, owner.noteEditText.getText().toString());
        // Wrapping the intent in a chooser makes the user pick the target app each time instead of
        // using a stored default.
        owner.startActivity(Intent.createChooser(intent, null));
    }
}
