/*
 * Builds a full-screen dimmed layer in code, with a white card centred on it that holds a crown
 * image, the achievement's name and an optional description. The texts and the name's colour come
 * from the resource cache, keyed by the module id in the launching intent. The root layer is its
 * own click listener, so onClick finishes the activity and the overlay closes.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

/**
 * Shown over whatever is on screen when an achievement (template 236, extra "moduleId") is
 * unlocked: its crown, name and description on a dimmed background. A tap closes it.
 */
public class CoreAchievementOverlay extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives module id 0, and the lookups below still run for that id.
        int moduleId = getIntent().getIntExtra("moduleId", 0);
        ResourceCache res = ResourceCache.getInstance(this);
        // Density turns dp sizes into pixels. At a density of 2.0, the 20 dp padding becomes 40 px
        // and the 96 dp crown becomes 192 px.
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xB0000000);
        // The card has no click listener of its own, so taps on it are not consumed there and also
        // reach this listener.
        root.setOnClickListener(this);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (20 * density);
        card.setPadding(pad, pad, pad, pad);

        ImageView crown = new ImageView(this);
        crown.setImageResource(R.drawable.crown_gold);
        card.addView(crown, new LinearLayout.LayoutParams((int) (96 * density), (int) (96 * density)));

        TextView name = new TextView(this);
        name.setTextSize(22);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(res.getColor(11));
        name.setText(res.getResourceString(236, moduleId, 1));
        card.addView(name);

        String description = res.getResourceString(236, moduleId, 2);
        // isEmpty counts null as empty. Without string 2 the card holds only the crown and the
        // name.
        if (!TextUtils.isEmpty(description)) {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF222222);
            text.setText(description);
            card.addView(text);
        }

        // The card is fixed at 280 dp wide, is as tall as its content and sits centred on the
        // dimmed root.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, lp);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
