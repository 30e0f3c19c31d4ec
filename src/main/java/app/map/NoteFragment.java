package app.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.LinedEditText;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;
import sync.SyncEntry;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

/**
 * Edits one note and saves it through SyncManager when the fragment is paused.
 */
public class NoteFragment extends Fragment {

    private TextView headingView;

    private String noteId, noteTitle;
    private int noteType;
    private SyncEntry note;
    private String savedText = "";

    LinedEditText noteEditText;

    /**
     * Wraps the text in a JSON object with the note title, unless the note type is 2.
     *
     * @param text the text of the note
     */
    private String buildNoteContent(String text) {
        // Type 2 notes are stored as plain text; all others are stored as JSON with "title" and
        // "notes", with "New Note" when there is no title.
        if (noteType == 2)
            return text;

        JSONObject json = new JSONObject();
        try {
            json.put("title", TextUtils.isEmpty(noteTitle) ? "New Note" : noteTitle);
            json.put("notes", text);
            text = json.toString();
        } catch (Exception ignored) { }
        return text;
    }

    /**
     * This method saves the note by creating a new sync entry if there is no entry otherwise saves the sync
     */
    private void saveNote() {
        try {
            String text = noteEditText.getText().toString();
            if (note != null) {
                // Only a change from the last saved text is saved, which avoids a needless sync and
                // timestamp bump.
                if (!savedText.equals(text)) {
                    note.data = buildNoteContent(text);
                    note.updateClientUpdated();
                    SyncManager.saveAndSync(getContext(), note, true);
                    savedText = text;
                }
            } else if (!TextUtils.isEmpty(text)) {
                SyncManager.store(getContext(), noteId, noteType, buildNoteContent(text));
                note = new SyncManager(getContext()).getEntry(noteId, noteType);
                savedText = text;
            }
        } catch (Exception ignored) { }
    }

    /**
     * Saves the note before calling the superclass.
     */
    @Override
    public void onPause() {
        // Saving before super.onPause() keeps edits made right before the fragment leaves the screen.
        saveNote();
        super.onPause();
    }

    /**
     * @param id the ID of the note
     * @param type the type of the note
     * @param title the title shown in the heading
     */
    public void setNoteArguments(String id, int type, String title) {
        noteId = id;
        noteType = type;
        noteTitle = title;
    }

    /**
     *
     * @param inState the saved instance state
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        View root = inflater.inflate(R.layout.notes_main, null, false);
        noteEditText = (LinedEditText) root.findViewById(R.id.notes_edittext);
        note = new SyncManager(getContext()).getEntry(noteId, noteType);
        if (note != null) {
            // Types 3, 7 and 10 hold JSON whose "notes" field is edited; unparsable data leaves
            // the editor empty.
            switch (note.type) {
                case 2:
                    savedText = note.data;
                    break;
                case 3:
                case 7:
                case 10:
                    try {
                        JSONObject json = new JSONObject(note.data);
                        savedText = json.getString("notes");
                    } catch (Exception ignored) { }
                    break;
                default:
                    savedText = note.data;
                    break;
            }
            noteEditText.setText(savedText);
        }
        ((ImageView) root.findViewById(R.id.notes_share)).setOnClickListener(new ShareNoteClickListener(this));
        View details = root.findViewById(R.id.notes_details);
        if (AppUtils.hasStatusBarSpace()) {
            int pad = AppUtils.dpToPx(8, getActivity());
            details.setPadding(0, AppUtils.getStatusBarHeight(getActivity()) + pad, 0, pad);
        }
        details.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));

        headingView = (TextView) root.findViewById(R.id.notes_heading);
        headingView.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_NOTES));
        // A given title replaces the generic notes label in the heading.
        if (!TextUtils.isEmpty(noteTitle))
            headingView.setText(noteTitle);
        headingView.setTextColor(ResourceCache.getInstance(getActivity()).getColor(9));
        return root;
    }

    @Override
    public void onDestroyView() { super.onDestroyView(); }
}
