/*
 * Holds the name text and image views of one achievement row, so an adapter can bind them without
 * looking them up again.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uk.co.zalravan.ibtm.R;

public class AchievementViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView imageView;

    /**
     * Looks both views up once by id; a row layout without these ids leaves the fields null.
     */
    public AchievementViewHolder(View view){
        super(view);
        nameView = (TextView) view.findViewById(R.id.achievement_name);
        imageView = (ImageView) view.findViewById(R.id.achievement_image);
    }
}
