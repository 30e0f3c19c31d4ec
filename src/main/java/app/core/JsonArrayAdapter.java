/*
 * List adapter that shows each element of a JSON array as a row. Each row has the user's name and
 * handle, the status text rendered from HTML, and a profile picture. getView reuses the recycled
 * row when one is given, resets its thumbnail before filling it, and asks ImageLoader for the
 * "bigger" variant of the profile image URL.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class JsonArrayAdapter extends BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    JSONArray tweets;

    public JsonArrayAdapter(Context context, JSONArray tweets) {
        this.tweets = tweets;
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return this.tweets.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return this.tweets.get(position);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_t2l, null);
        }
        try {
            ImageView imageView = ((ImageView) convertView.findViewById(R.id.list_image));
            // Set to the blank placeholder first, so a recycled row never keeps the previous row's
            // picture.
            imageView.setImageResource(R.drawable.blank_thumbnail);
            JSONObject tweet = this.tweets.getJSONObject(position);
            JSONObject user = tweet.getJSONObject("user");
            ((TextView) convertView.findViewById(R.id.list_title)).setText(String.format("%s (@%s)", new Object[] {user.getString("name"), user.getString("screen_name")}));
            ((TextView) convertView.findViewById(R.id.list_subtitle)).setText(Html.fromHtml(tweet.getString("text")));
            ImageLoader loader = this.imageLoader;
            String imageUrl = user.getString("profile_image_url");
            // replace changes every occurrence of "normal" in the URL, so a path ending
            // abc_normal.jpg becomes abc_bigger.jpg.
            loader.displayImage(imageUrl.replace("normal", "bigger"), imageView);
        }
        catch (JSONException e) {
        }
        // Returned even when a field was missing. The row then keeps whatever was set before the
        // JSONException and shows the placeholder image.
        return convertView;
    }
}
