/*
 * A text-input dialog for naming an image. When the user confirms, it builds an ImageLogEntry from
 * the stored URI's path and the typed text, then adds it to the owning ImageLogFragment while that
 * fragment's loading indicator is shown.
 */
package app.map;

import android.content.Context;
import android.net.Uri;

import app.core.TextInputDialog;

class ImageRenameTask extends TextInputDialog
{

    final Uri uri;
    final ImageLogFragment owner;

    ImageRenameTask(ImageLogFragment frag, Context ctxt, int title, int hint, Uri filename)
    {
        super(ctxt, title, hint);
        this.uri = filename;
        this.owner = frag;
    }

    @Override
    public boolean onInputConfirmed(String text)
    {
        owner.setLoadingVisible(true);
        ImageLogEntry nent = new ImageLogEntry(owner, uri.getPath(), text);
        owner.addEntry(nent);
        owner.setLoadingVisible(false);
        return true;
    }
}
