/*
 * List adapter over ArticleListFragment.articles, which it reads on every call, so it always
 * reflects the fragment's current list. getView binds one ListItem per row. The fragment's
 * showAuthors, showDates and showThumbnails flags pick the layout, the subtitle form, the date
 * column and the thumbnail loading.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Date;

import app.core.Logger;
import app.feed.ListItem;
import uk.co.zalravan.ibtm.R;

class SessionListAdapter extends BaseAdapter {
    final ArticleListFragment fragment;

    SessionListAdapter(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public int getCount() {
        return fragment.articles.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItem listItem = (ListItem) fragment.articles.get(i);
        // The layout is chosen only when a row is inflated. Recycled rows keep their layout, so
        // showThumbnails must not change while rows are being recycled.
        if (view == null) {
            view = ((LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(fragment.showThumbnails ? R.layout.list_t3lr : R.layout.list_3lr, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.list_title)).setText(listItem.getTitle());
        TextView textView = (TextView) view.findViewById(R.id.list_subtitle);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // With authors, the subtitle takes three lines: a "By author" line, then the description
        // run through Html.fromHtml and joined as plain text, which drops any styling.
        if (fragment.showAuthors) {
            textView.setLines(3);
            textView.setMaxLines(3);
            textView.setText("By " + listItem.getAuthor() + "\n" + Html.fromHtml(listItem.getDescription()));
        } else {
            textView.setLines(2);
            textView.setMaxLines(2);
            // Without authors, the subtitle takes two lines. The regex removes anchors that wrap
            // images, and closing img tags, before the HTML is parsed.
            textView.setText(Html.fromHtml(listItem.getDescription().toString().replaceAll("<a.+?><img.+?>|(<(/)img>)", "")));
        }
        TextView textView2 = (TextView) view.findViewById(R.id.list_right);
        if (fragment.showDates) {
            try {
                // getDate is treated as epoch milliseconds. If formatting fails, a recycled row
                // keeps its previous date text.
                textView2.setText(fragment.dateFormat.format(new Date(listItem.getDate())));
            } catch (Exception unused) {
            }
        } else {
            textView2.setVisibility(View.GONE);
        }
        if (fragment.showThumbnails) {
            ImageView imageView = (ImageView) view.findViewById(R.id.list_image);
            // The blank thumbnail is set first so a recycled row does not show the old image while
            // Picasso loads. A null image URL throws and is ignored, which leaves the blank in
            // place.
            imageView.setImageResource(R.drawable.blank_thumbnail);
            try {
                Logger.logDebug(listItem.getImageUrl().toString());
                Picasso.get().load(listItem.getImageUrl().toString()).into(imageView);
            } catch (Exception unused2) {
            }
        }
        return view;
    }
}
