/*
 * Builds the rows of SessionDetailFragment's session list from the owner's ModuleItem list and
 * string cache. For module 76 each row is a bullet point with a Q label in cache colour 11 beside
 * the item's resource string 1. Other modules get a two-line row with a title, an optional
 * subtitle and a thumbnail loaded through the owner's image loader.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

class SessionRowAdapter extends BaseAdapter {
    final SessionDetailFragment owner;

    SessionRowAdapter(SessionDetailFragment owner) {
        this.owner = owner;
    }

    public int getCount() {
        return this.owner.sessions.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ModuleItem session = (ModuleItem)owner.sessions.get(position);


        // module 76 lists questions as bullet points
        if (owner.moduleId == 76) {
            view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater)this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.generic_bulletpoint, parent, false);
            }

            TextView text = (TextView)(view.findViewById(R.id.generic_bulletpoint_right));
            text.setText(this.owner.strings.getResourceString(session.getTemplateId(), session.getModuleId(), 1));

            TextView label = (TextView)(view.findViewById(R.id.generic_bulletpoint_left));
            label.setText("Q");
            label.setTextColor(owner.strings.getColor(11));

            return view;
        }


        view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_t2l,null);
        }
        TextView title = (TextView)view.findViewById(R.id.list_title);
        title.setText(this.owner.strings.getResourceString(session.getTemplateId(), session.getModuleId(), 1));
        TextView subtitle = (TextView)view.findViewById(R.id.list_subtitle);
        subtitle.setText(this.owner.strings.getResourceString(session.getTemplateId(), session.getModuleId(), 2));
        // With an empty subtitle the subtitle is hidden and the row is padded with 8 dp at the
        // sides and 16 dp at top and bottom; with a subtitle all four sides are 8 dp.
        if (subtitle.getText().length() == 0) {
            view.setPadding(this.owner.paddingSide,this.owner.paddingTop,this.owner.paddingSide,this.owner.paddingTop);
            subtitle.setVisibility(View.GONE);
        }
        else {
            view.setPadding(this.owner.paddingSide,this.owner.paddingSide,this.owner.paddingSide,this.owner.paddingSide);
            subtitle.setVisibility(View.VISIBLE);
        }
        String resourceId = owner.strings.getImageUrl(session.getTemplateId(), session.getModuleId(), 1);
        ImageView icon = (ImageView)(view.findViewById(R.id.list_image));
        // The blank thumbnail is set before any load, so a recycled row does not keep the previous
        // row's image when this item has none.
        icon.setImageResource(R.drawable.blank_thumbnail);
        if (resourceId != null && resourceId.length() > 0) {
            // Images are requested under the resource id prefixed with t_; a null or empty id
            // keeps the blank thumbnail.
            owner.imageLoader.load("t_" + resourceId, icon);
        }

        return view;
    }
}
