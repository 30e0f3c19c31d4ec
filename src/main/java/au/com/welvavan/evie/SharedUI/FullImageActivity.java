package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one picture full screen: a web picture ("imageUrl"), or a stored one ("imageUri", a file
 * path or a content/file URI) with its description ("imageDesc") below. A tap closes it.
 */
public class FullImageActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        root.setOnClickListener(this);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra("imageUrl");
        String stored = getIntent().getStringExtra("imageUri");
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(image);
        } else if (!TextUtils.isEmpty(stored)) {
            if (stored.startsWith("/"))
                Picasso.get().load(new File(stored)).into(image);
            else
                Picasso.get().load(Uri.parse(stored)).into(image);
        }

        String description = getIntent().getStringExtra("imageDesc");
        if (!TextUtils.isEmpty(description)) {
            TextView text = new TextView(this);
            text.setText(description);
            text.setTextColor(0xFFFFFFFF);
            text.setBackgroundColor(0x99000000);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
