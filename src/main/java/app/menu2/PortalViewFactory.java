/*
 * Static builders for the portal screens, driven by JSON settings or by MenuData. Each screen is
 * 500dp wide and centred on tablets, and full width on phones. Images come from BitmapLoader with
 * a server URL built from ApiUrls.buildsUrl and the buildId string. Image heights are set through
 * ScalableImageView.aspectRatio, which is the configured pixel height divided by a fixed design
 * width. Every tappable view goes to the caller's clickListener, and its tag tells the caller what
 * was tapped.
 */
package app.menu2;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;

import d1.MenuData;
import d1.MenuItem;

import uk.co.zalravan.ibtm.R;

public abstract class PortalViewFactory {

    /**
     * The QR, code and view-all buttons always get the listener. Their images are loaded only if
     * the matching key holds a non-empty string. With a null project, the inflated layout is
     * returned with only the listeners set. A JSONException leaves projectId null, so that image
     * is skipped.
     */
    public static View createSelectorView(Context context, View.OnClickListener clickListener, JSONObject project, boolean isTablet) {

        ViewGroup layout = null;
        LayoutInflater mInflater = LayoutInflater.from(context);

        // It is inflated with no parent, so layout params are set explicitly below.
        layout = (ViewGroup)mInflater.inflate(R.layout.portal_ui_default,null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isTablet ? AppUtils.dpToPx(500,context) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setLayoutParams(params);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                context, R.anim.table_layout);

        layout.setLayoutAnimation(controller);

        ImageView imageView = (ImageView)layout.findViewById(R.id.loader_button_qr);
        imageView.setOnClickListener(clickListener);

        // projectId holds each image name in turn and is reset to null before every section.
        String projectId = null;

        if (project != null) {

            if (project.has("imageScanQr")) {
                try {
                    projectId = project.getString("imageScanQr");
                } catch (JSONException e) {

                }

                if (!TextUtils.isEmpty(projectId)) {

                    // The English locale keeps number formatting in the URL fixed whatever the
                    // device language is.
                    String serverUrl = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
                    BitmapLoader.loadImage(context, imageView, projectId, serverUrl);
                }
            }
        }

        imageView = (ImageView)layout.findViewById(R.id.loader_button_code);
        imageView.setOnClickListener(clickListener);

        projectId = null;

        if (project != null) {

            if (project.has("imageEnterCode")) {
                try {
                    projectId = project.getString("imageEnterCode");
                } catch (JSONException e) {

                }

                if (!TextUtils.isEmpty(projectId)) {

                    String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl,context.getString(R.string.buildId));
                    BitmapLoader.loadImage(context, imageView, projectId, serverUrl);
                }
            }
        }

        imageView = (ImageView)layout.findViewById(R.id.loader_button_all);
        imageView.setOnClickListener(clickListener);

        projectId = null;

        if (project != null) {

            if (project.has("imageViewAll")) {
                try {
                    projectId = project.getString("imageViewAll");
                } catch (JSONException e) {

                }

                if (!TextUtils.isEmpty(projectId)) {

                    String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl,context.getString(R.string.buildId));
                    BitmapLoader.loadImage(context, imageView, projectId, serverUrl);
                }
            }
        }

        projectId = null;

        if (project != null) {
            if (project.has("imageLogo")) {
                try {
                    projectId = project.getString("imageLogo");
                } catch (JSONException e) {

                }

                if (!TextUtils.isEmpty(projectId)) {

                    // The logo view is loaded only when imageLogo is present. Otherwise it keeps
                    // the layout's default and gets no listener.
                    imageView = (ImageView)layout.findViewById(R.id.loader_logo);
                    String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl,context.getString(R.string.buildId));
                    BitmapLoader.loadImage(context, imageView, projectId, serverUrl);

                    if (project.has("logoClickProject")) {

                        try {

                            // The tag carries the logoClickProject value to the listener. If
                            // reading it throws, the listener is never attached, so the logo stays
                            // untappable.
                            imageView.setTag(project.getString("logoClickProject"));
                            imageView.setOnClickListener(clickListener);

                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }

        return layout;
    }


    /**
     * Builds one tappable full-width image. It throws JSONException if dimenMain or imageMain is
     * missing.
     */
    public static View createMainView(Context context, View.OnClickListener clickListener, JSONObject json, boolean isTablet) throws JSONException {

        ScalableImageView view = new ScalableImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isTablet ? AppUtils.dpToPx(500,context) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        view.setLayoutParams(params);

        String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl,context.getString(R.string.buildId));

        float height = json.getInt("dimenMain");
        String imageUrl = json.getString("imageMain");

        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The configured height is measured against a 640-wide design. For example, dimenMain 320
        // gives a ratio of 0.5.
        view.aspectRatio = height / 640f;
        BitmapLoader.loadImage(context, view, imageUrl, serverUrl);

        view.setClickable(true);
        view.setOnClickListener(clickListener);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.layout_in);
        // The entrance animation starts as soon as the view is built.
        view.startAnimation(animation);

        return view;
    }

    /**
     * Inflates the list screen and loads its header image. The header height is taken from a
     * 640-wide design.
     */
    public static View createListView(Context context, JSONObject json, boolean isTablet) throws JSONException {

        ViewGroup layout = null;
        LayoutInflater mInflater = LayoutInflater.from(context);

        layout = (ViewGroup)mInflater.inflate(R.layout.portal_ui_list,null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isTablet ? AppUtils.dpToPx(500,context) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Phones span the full width, so only tablets need horizontal centring.
        if (isTablet) params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);

        if (AppUtils.hasStatusBarSpace()) {
            // Top padding equal to the status bar height keeps the content below the status bar.
            layout.setPadding(0, AppUtils.getStatusBarHeight(context),0,0);
        }

        // Without dimenHeader the height is 300, giving a ratio of 300/640 = 0.46875.
        float height = json.has("dimenHeader") ? json.getInt("dimenHeader") : 300;
        String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl,context.getString(R.string.buildId));

        ScalableImageView image = (ScalableImageView) layout.findViewById(R.id.portal_list_header);

        image.aspectRatio = height / 640f;

        image.alignTop = true;

        // imageHeader is required; if it is missing, this throws JSONException.
        BitmapLoader.loadImage(context, image, json.getString("imageHeader"), serverUrl);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                context, R.anim.table_layout);

        layout.setLayoutAnimation(controller);

        return layout;
    }

    /**
     * Builds a header image followed by one tappable tile per entry in the projects array, all in
     * the predefined holder. Each tile is tagged with its projectId string.
     */
    public static View createProjectListView(Context context, View.OnClickListener clickListener, JSONObject json, boolean isTablet) throws JSONException {

        ViewGroup layout = null;
        LayoutInflater mInflater = LayoutInflater.from(context);

        layout = (ViewGroup)mInflater.inflate(R.layout.portal_ui_predefined,null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isTablet ? AppUtils.dpToPx(500,context) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (isTablet) params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);

        String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
        JSONArray projects = json.getJSONArray("projects");

        LinearLayout dataContainer = (LinearLayout)layout.findViewById(R.id.portal_predefined_app_holder);


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScalableImageView imageView = new ScalableImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        float headerHeight = json.has("dimenHeader") ? json.getInt("dimenHeader") : 300;
        // Without dimenTile the height is 200, giving a tile ratio of 200/640 = 0.3125.
        float tileHeight = json.has("dimenTile") ? json.getInt("dimenTile") : 200;

       imageView.aspectRatio = headerHeight / 640f;
       imageView.alignTop = true;
       BitmapLoader.loadImage(context,imageView,json.getString("imageHeader"),serverUrl);
       imageView.setLayoutParams(params2);
       dataContainer.addView(imageView);

        if (AppUtils.hasStatusBarSpace()) {
            // The padding goes on the holder, so the header added above also starts below the
            // status bar.
            dataContainer.setPadding(0, AppUtils.getStatusBarHeight(context),0,0);
        }

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                context, R.anim.table_layout);

        dataContainer.setLayoutAnimation(controller);

        JSONObject data;

        // imageName is optional, and an empty name is passed to the loader as is. A missing
        // projectId throws and stops the whole screen from being built.
        for(int i = 0; i < projects.length(); i++) {

            data = projects.getJSONObject(i);

            String imageUrl = "";

            if (data.has("imageName")) {

                imageUrl = data.getString("imageName");
            }

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ScalableImageView imageView2 = new ScalableImageView(context);
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView2.aspectRatio = tileHeight / 640f;
            BitmapLoader.loadImage(context,imageView2,imageUrl,serverUrl);
            imageView2.setLayoutParams(params4);
            imageView2.alignTop = true;
            // The click listener gets the projectId string through the tag.
            imageView2.setTag(data.getString("projectId"));
            imageView2.setClickable(true);
            imageView2.setOnClickListener(clickListener);
            imageView2.setBackgroundResource(R.drawable.list_selector);
            dataContainer.addView(imageView2);
        }

        return layout;

    }

    /**
     * Builds a menu from MenuData items: an optional spacer and a tappable image for each item
     * that is shown. The item's MenuItem object is stored as the image's tag. Sizes are scaled
     * from a 720-wide design.
     */
    public static View createMenuView(Context context, View.OnClickListener clickListener, MenuData menuData, boolean isTablet) {

        ViewGroup layout = null;
        LayoutInflater mInflater = LayoutInflater.from(context);

        layout = (ViewGroup)mInflater.inflate(R.layout.portal_ui_predefined,null);

        int width = 0;

        if (isTablet) {
            width = AppUtils.dpToPx(500, context);
        }
        else
        {
            // On phones, the display width in pixels is needed to scale the spacer heights.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isTablet ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (isTablet) params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);

        String serverUrl =  String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));

        LinearLayout dataContainer = (LinearLayout)layout.findViewById(R.id.portal_predefined_app_holder);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                context, R.anim.table_layout);

        dataContainer.setLayoutAnimation(controller);

        if (AppUtils.hasStatusBarSpace()) {
            dataContainer.setPadding(0, AppUtils.getStatusBarHeight(context),0,0);
        }

        MenuItem data;

        for(int i = 0; i < menuData.items.size(); i++) {

            data = (MenuItem) menuData.items.get(i);

            // Hidden items and items without an image are skipped completely, spacer included.
            if (!data.visible || TextUtils.isEmpty(data.image)) continue;

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Optional blank spacer above the item, scaled from a 720-wide design
            if (data.spacing > 0) {

                int space;

                if (isTablet) {
                    // 0.69444 is 500/720, which maps the 720 design onto the 500dp tablet width.
                    // For example, spacing 72 gives 50dp.
                    space = AppUtils.dpToPx((int)(data.spacing * 0.69444444444f), context);
                }
                else
                {
                    // On a phone 1080 pixels wide, spacing 72 gives 1.5 × 72 = 108 pixels.
                    space = (int)((width / 720.f) * data.spacing);
                }

                View blankView = new View(context);
                blankView.setLayoutParams(new RelativeLayout.LayoutParams(isTablet ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT, space));
                dataContainer.addView(blankView);
            }

            ScalableImageView imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The item height is measured against a 720-wide design. For example, height 360 gives
            // a ratio of 0.5.
            imageView.aspectRatio = data.height / 720f;
            BitmapLoader.loadImage(context, imageView, data.image, serverUrl);
            imageView.setLayoutParams(params4);
            imageView.alignTop = true;
            // The tag is the MenuItem object itself, not a string as on the project tiles.
            imageView.setTag(data);
            imageView.setClickable(true);
            imageView.setOnClickListener(clickListener);
            imageView.setBackgroundResource(R.drawable.list_selector);
            imageView.setAlpha(data.alpha);
            dataContainer.addView(imageView);
        }

        return layout;

    }
}
