/*
 * Header panel inflated from a layout holding an image, a title and a subtitle, with its
 * background and text colours taken from the resource cache. As a parallax item it exposes its
 * root view and height, but its offset stays 0 and setting an offset does nothing.
 */
package app.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

import app.core.ResourceCache;
import app.ui2.ParallaxItem;

import uk.co.zalravan.ibtm.R;

public class HeaderView implements ParallaxItem {
    private RelativeLayout root;
    private TextView titleView;
    private TextView subtitleView;

    public HeaderView(Context context, RelativeLayout.LayoutParams params) {
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent drops the layout root's own parameters, so the caller's params
        // are applied explicitly just below.
        root = (RelativeLayout) inflater.inflate(R.layout.interactive_standalone_header, null);
        root.setBackgroundColor(resourceCache.getColor(8));
        root.setLayoutParams(params);

        ScalableImageView blurImage = (ScalableImageView) root.findViewById(R.id.sh_blur);
        blurImage.aspectRatio = 9f/16f;

        titleView = (TextView) root.findViewById(R.id.sh_title);
        subtitleView = (TextView) root.findViewById(R.id.sh_subtitle);

        titleView.setTextColor(resourceCache.getColor(9));
        subtitleView.setTextColor(resourceCache.getColor(9));
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public int getHeight() {
        // Reads 0 until the view has been laid out.
        return root.getHeight();
    }

    @Override
    public int getParallaxOffset() {
        return 0;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setParallaxOffset(int offset) {

    }
}
