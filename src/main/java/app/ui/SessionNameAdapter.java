/*
 * Adapter for SessionListFragmentBase that shows one single-line row per entry in the owner's
 * sessions list, with the session's name as its text.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import uk.co.zalravan.ibtm.R;

class SessionNameAdapter extends BaseAdapter{
    final SessionListFragmentBase owner;

    SessionNameAdapter(SessionListFragmentBase owner) {
        this.owner = owner;
    }

    public int getCount() {
        return this.owner.sessions.size();
    }

    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_1l,null);
        }

        // The root of the list_1l layout must be a TextView, since the row view itself is cast and
        // given the name; recycled views are reused as they are.
        TextView text = (TextView)view;
        SessionSummary session = (SessionSummary)this.owner.sessions.get(position);
        text.setText(session.name);
        return view;
    }
}
