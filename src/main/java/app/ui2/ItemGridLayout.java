/*
 * ViewGroup that shows one page of menu tiles in a three-column grid: items startIndex to
 * endIndex-1 of a shared ModulePair list. onSizeChanged works out the tile size, margins and one
 * Rect per tile from the view size, then rebuilds all children through populateViews. onLayout
 * places each tile, plus the alert and message badges, into those Rects. Tile clicks go through
 * DebouncedClickListener, which uses clickLocked to drop repeats, and report the full-list index
 * to the PagedMenuAdapter. This class applies newAlertsVisible and newMessagesVisible only when it
 * creates the badges.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import app.core.ResourceCache;
import app.menu.PagedMenuAdapter;
import app.module.ModulePair;

import uk.co.zalravan.ibtm.R;

public class ItemGridLayout extends ViewGroup {
    ArrayList items;
    private ArrayList cellViews;
    private ArrayList cellBounds;
    private PagedMenuAdapter callback;
    int startIndex;
    int endIndex;
    int cellHeight;
    int cellWidth;
    int horizontalMargin;
    int gap;
    int verticalGap;
    int offsetX = 0;
    int offsetY = 0;
    /**
     * These hold the badge tile's position within this page, or -1 when the page has no such tile.
     */
    int newMessagesIndex = -1;
    int newAlertsIndex = -1;
    public boolean newAlertsVisible = false;
    public boolean newMessagesVisible = false;
    ImageView newAlertIcon;
    ImageView newMessagesIcon;
    /**
     * Set by DebouncedClickListener after a click and cleared by ResetFlagTask, which runs on a
     * Timer thread.
     */
    boolean clickLocked = false;

    public ItemGridLayout(Context context, ArrayList items, int start, int end, PagedMenuAdapter callback) {
        super(context);
        this.endIndex = end;
        this.startIndex = start;
        this.items = items;
        this.callback = callback;
    }

    public void notifyItemClicked(int itemIndex) {
        callback.onItemClicked(itemIndex);
    }

    public void populateViews() {
        cellViews = new ArrayList();
        ResourceCache theme = ResourceCache.getInstance(getContext());
        int backgroundColor = 0;
        // Tiles get tint colour slot 4 only when this global background string is non-empty.
        // Otherwise they get tint 0, which ImageTextTile treats as no tint.
        String globalBackground = theme.getResourceString(3, 1, 4);
        if (!TextUtils.isEmpty(globalBackground)) {
            backgroundColor = theme.getColor(4);
        }

        final int textColor = theme.getColor(3);

        for (int i = startIndex; i < endIndex; i++) {
            ModulePair module = (ModulePair) items.get(i);
            ImageTextTile item;

            // The entry with template 9 and module 2 takes the page title from the callback and a
            // fixed image string, instead of its own resource strings.
            if (module.first.getTemplateId() == 9 && module.first.getModuleId() == 2) {
                item = new ImageTextTile(getContext(), callback.getTitle(), theme.getResourceString(1, 1, 8), backgroundColor, textColor);
            } else {
                item = new ImageTextTile(getContext(), theme.getResourceStringFor(module.first, 1), theme.getResourceStringFor(module.first, 130), backgroundColor, textColor);
            }

            item.setBackgroundResource(R.drawable.list_selector);
            // The tag holds the full-list index, which DebouncedClickListener reports on click.
            item.setTag(i);

            cellViews.add(item);
            addView(item);
            item.setOnClickListener(new DebouncedClickListener(this));

            // Badges depend on the pair's second module: template 46 or 45 gets the alert badge
            // and template 70 gets the message badge. The stored index is relative to the page.
            if (module.second.getTemplateId() == 46 || module.second.getTemplateId() == 45) {
                this.newAlertsIndex = i - startIndex;

                // The alert icon is kept across rebuilds. removeAllViews in onSizeChanged detaches
                // it, so it is added again when it has no parent.
                if (this.newAlertIcon == null) {
                    this.newAlertIcon = new ImageView(getContext());
                    this.newAlertIcon.setId(R.id.def_new_alerts);
                    this.newAlertIcon.setVisibility(this.newAlertsVisible ? VISIBLE : INVISIBLE);
                    this.newAlertIcon.setImageResource(R.drawable.new_alerts);
                    this.newAlertIcon.setScaleType(ImageView.ScaleType.FIT_START);

                    addView(this.newAlertIcon);
                } else if (this.newAlertIcon.getParent() == null) {
                    addView(this.newAlertIcon);
                }
            } else if (module.second.getTemplateId() == 70) {
                this.newMessagesIndex = i - startIndex;

                // Unlike the alert icon, the message icon is created fresh on each rebuild.
                newMessagesIcon = new ImageView(getContext());
                newMessagesIcon.setId(R.id.def_new_messages);
                newMessagesIcon.setVisibility(this.newMessagesVisible ? VISIBLE : INVISIBLE);
                newMessagesIcon.setImageResource(R.drawable.new_alerts);
                newMessagesIcon.setScaleType(ImageView.ScaleType.FIT_START);

                addView(newMessagesIcon);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // cellBounds comes from onSizeChanged and holds one Rect per tile, in the same order as
        // cellViews.
        for (int i = 0; i < cellBounds.size(); i++) {
            View cell = (View) cellViews.get(i);
            Rect bounds = (Rect) cellBounds.get(i);
            cell.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        // Badges get the whole tile's bounds, and FIT_START aligns their image to the top and
        // start.
        if (this.newAlertIcon != null && this.newAlertsIndex > -1) {
            Rect bounds = (Rect) cellBounds.get(this.newAlertsIndex);
            this.newAlertIcon.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        if (this.newMessagesIcon != null && this.newMessagesIndex > -1) {
            Rect bounds = (Rect) cellBounds.get(this.newMessagesIndex);
            this.newMessagesIcon.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A negative hSpace means the view is wider than it is tall: tiles then take 22% of the
        // width with 7% gaps, otherwise 24% with 4% gaps. The side margin is 10% either way.
        int hSpace = (h - w) / 2;
        float ar=1.125f;

        if (hSpace < 0) {
            cellWidth = (int)(w * 0.22f);
            horizontalMargin = (int)(w * 0.1f);
            gap = (int)(w * 0.07f);
        } else {
            cellWidth = (int)(w * 0.24f);
            horizontalMargin = (int)(w * 0.1f);
            gap = (int)(w * 0.04f);
        }

        // Height is 1.125 times width, capped so that three rows fit. For example, w=400 and h=500
        // give cellWidth 96, gap 16, cellHeight 108 and verticalGap (500-324)/4 = 44.
        this.cellHeight = (int)(cellWidth * ar);
        if (cellHeight * 3 > h) {
            cellHeight = h / 3;
            cellWidth = (int)(cellHeight / ar);
        }
        this.verticalGap = (h - (cellHeight * 3)) / 4;
        int row = 0;
        int col = 0;
        cellBounds = new ArrayList();
        int count = endIndex - startIndex;

        // Three columns, filled row by row
        for (int i = 0; i < count; i++) {
            // With the numbers above, the fifth tile (i=4) sits at col 1, row 1: x = 40 + 112 =
            // 152 and y = 44 + 152 = 196.
            int x = horizontalMargin + ((cellWidth + gap) * col);
            int y = verticalGap + ((cellHeight + verticalGap) * row);

            cellBounds.add(new Rect(x, y, x + cellWidth, y + cellHeight));

            if (col == 2) {
                col = 0;
                row++;
            } else {
                col++;
            }
        }

        // Every resize throws away all child views and builds new tiles, and each new tile renders
        // its bitmap when it is sized in turn.
        removeAllViews();
        populateViews();
    }
}
