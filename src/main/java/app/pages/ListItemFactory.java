/*
 * Builds a list row view for a module according to a page style code. Styles 100 and 102 give a
 * title, subtitle and thumbnail row. The large-image group gives a header-style row whose title
 * moves when the subtitle is empty. Texts and image names come from ResourceCache by template id,
 * module id and slot number, and images load asynchronously with Picasso. Any other style returns
 * null, so callers must handle that.
 */
package app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;

import app.core.ApiUrls;
import app.core.ResourceCache;
import app.module.ModuleItem;

import uk.co.zalravan.ibtm.R;

public abstract class ListItemFactory {

    public static View createItemView(Context context, LayoutInflater inflater, ModuleItem module, int pageStyle) {

        ResourceCache settings = ResourceCache.getInstance(context);

        switch (pageStyle) {

            case 100:
            case 102: {
                View contentView = inflater.inflate(R.layout.list_t2l, null, false);

                // title
                TextView titleView = (TextView) contentView.findViewById(R.id.list_title);
                // Slot 1 feeds the title and slot 2 the subtitle below; the image name is slot 1
                // of the image set.
                titleView.setText(settings.getResourceString(module.getTemplateId(), module.getModuleId(), 1));

                // subtitle
                TextView subtitleView = (TextView) contentView.findViewById(R.id.list_subtitle);
                subtitleView.setText(settings.getResourceString(module.getTemplateId(), module.getModuleId(), 2));

                // image
                String urlValue = settings.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.list_image);
                // The blank thumbnail is set first, so the row shows it when there is no URL or
                // until Picasso finishes.
                imageView.setImageResource(R.drawable.blank_thumbnail);

                if (urlValue != null && urlValue.length() > 0) {
                    // The "t_" prefix is added to the image name only in this style; the large
                    // style below loads the name unchanged.
                    Picasso.get().load(ApiUrls.imagesUrl + "t_" + urlValue).into(imageView);
                }

                return contentView;
            }

            case 103:
            case 104:
            case 200:
            case 203:
            case 207:
            case 250:
            case 251: {
                View contentView = inflater.inflate(R.layout.list_large_image, null, false);

                TextView title = (TextView)contentView.findViewById(R.id.list_title);
                title.setText(settings.getResourceString(module.getTemplateId(), module.getModuleId(), 1));

                TextView subTitle = (TextView)contentView.findViewById(R.id.list_subtitle);
                subTitle.setText(settings.getResourceString(module.getTemplateId(), module.getModuleId(), 2));

                // With no subtitle, the title is detached from it and pinned to the parent's
                // bottom; otherwise it sits above the subtitle. Each branch clears the other's
                // rule with addRule(rule, 0), so the two rules never apply together.
                if (subTitle.getText().length() == 0) {
                    subTitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    title.setLayoutParams(layoutParams);
                }
                else {
                    subTitle.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, subTitle.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    title.setLayoutParams(layoutParams);
                }


                // image
                String imageUrl = settings.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                ScalableImageView imageView = (ScalableImageView)contentView.findViewById(R.id.list_image);
                imageView.setImageResource(R.drawable.header_generic);
                // Style 251 uses aspect ratio 0.55 and the rest of this group 0.35.
                if (pageStyle == 251) {
                    imageView.aspectRatio = 0.55f;
                }
                else {
                    imageView.aspectRatio = 0.35f;
                }

                if (imageUrl != null && imageUrl.length() > 0) {
                    // The placeholder repeats the header image while loading.
                    Picasso.get().load(ApiUrls.imagesUrl + imageUrl).placeholder(R.drawable.header_generic).into(imageView);
                }

                return contentView;
            }
        }

        // Reached for every style not listed above.
        return null;
    }
}
