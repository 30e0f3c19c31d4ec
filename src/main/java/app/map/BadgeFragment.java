/*
 * Fills a badge screen from the resource cache: a title, header colours, and four text rows, each
 * taking a profile value, a colour and a size from numbered resource keys. A progress bar goes
 * onto rootView before any reading starts. If a cached QR file exists and forceRefresh is false,
 * the bar is removed at once; otherwise a BadgeLayoutListener is attached to the view tree.
 * setBadgeType must be called before the view is created, since getModuleId returns it.
 */
package app.map;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.PortalActivity;
import app.module.Identifiable;
import app.module.ModuleItem;
import uk.co.zalravan.ibtm.R;

public class BadgeFragment extends Fragment implements Identifiable {

	int badgeType;
	private int badgeId;

	ModuleItem badge;
	View rootView;

	/**
	 * When true, onCreateView ignores an existing cached QR file and takes the layout-listener
	 * path instead.
	 */
	boolean forceRefresh = false;

	/**
	 * Maps a stored size number to an ImageSize by ordinal; any index at or above the constant
	 * count falls back to SMALL, so a size of 99 gives SMALL.
	 */
	private ImageSize toBadgeSize(int i) {
		return i < ImageSize.values().length ? ImageSize.values()[i] : ImageSize.SMALL;
	}

	/**
	 * Sets the text and colour, then a font size in sp from Logger.TEXT_SIZES: sizes with ordinal
	 * 0 to 2 index the table by their own getValue(), and any later ordinal uses entry 0.
	 */
	private void applyTextStyle(TextView textView, String string, ImageSize imageSize, int color) {
		textView.setText(string);
		textView.setTextColor(color);

		switch (imageSize.ordinal()) {
		case 0:
		case 1:
		case 2:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Logger.TEXT_SIZES[imageSize.getValue()]);
			break;
		default:
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Logger.TEXT_SIZES[0]);
		}
	}

	/**
	 * Removes the progress bar from rootView, but only while attached to a PortalActivity;
	 * otherwise it does nothing.
	 */
	public void notifyBadgeShown() {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof PortalActivity) {
			((PortalActivity) getActivity()).removeProgressBar((ViewGroup) rootView);

		} 
		}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}

	public void setBadgeId(int id) {
		badgeId = id;
	}

	public void notifyBadgeHidden() {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof PortalActivity) {
			((PortalActivity) getActivity()).addProgressBar((ViewGroup) rootView);

		} 
	}

	@Override
	public int getModuleId() {
		return badgeType;
	}

	@Override
	public int getTemplateId() {
		return 261;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.badge_fragment, null, false);

		notifyBadgeHidden();

		badge = new ModuleItem(getModuleId(), getTemplateId());

		ResourceCache cache = ResourceCache.getInstance(getContext());
		String title = cache.getResourceStringFor(badge, 1);
		int pageColor = cache.getColor(9);

		TextView pageName = (TextView) rootView.findViewById(R.id.badge_page_name);

		pageName.setText(title);
		pageName.setTextColor(pageColor);

		View pageDetails = rootView.findViewById(R.id.badge_page_details);
		pageDetails.setBackgroundColor(cache.getColor(8));

		if (AppUtils.hasStatusBarSpace()) {
			int padding = AppUtils.dpToPx(10, getActivity());
			pageDetails.setPadding(padding, padding + AppUtils.getStatusBarHeight(getActivity()), padding, padding);
		}

		int badgeAmount = 4;
		String[] texts = new String[badgeAmount];
		String[] colors = new String[badgeAmount];
		int[] sizes = new int[badgeAmount];

		// Row i reads text key 10+i, colour key 20+i and size key 30+i, so row 0 uses 10, 20 and
		// 30.
		for (int i = 0; i < badgeAmount; i++) {
			texts[i] = cache.getResourceStringFor(badge, i + 10);
			colors[i] = cache.getResourceStringFor(badge, i + 20);

			// A colour without a leading # gets one and is checked: "FF0000" becomes "#FF0000",
			// while "zz" fails parsing and becomes "#000000". A value that already starts with #
			// is not checked here.
			if (!colors[i].startsWith("#")) {
				colors[i] = "#" + colors[i];
				try {
					Color.parseColor(colors[i]);
				} catch (IllegalArgumentException e) {
					colors[i] = "#000000";
				}
			}

			try {
				// A size that is not an integer becomes 0, which toBadgeSize turns into the first
				// ImageSize constant.
				sizes[i] = Integer.parseInt(cache.getResourceStringFor(badge, i + 30));
			} catch (NumberFormatException e) {
				sizes[i] = 0;
			}

		}

		TextView codeApp = (TextView) rootView.findViewById(R.id.badge_text_view_1);

		TextView studentNumber = (TextView) rootView.findViewById(R.id.badge_text_view_2);
		TextView studentName = (TextView) rootView.findViewById(R.id.badge_text_view_3);
		TextView conferenceName = (TextView) rootView.findViewById(R.id.badge_text_view_4);

		View backColor = rootView.findViewById(R.id.badge_relative_layout);
		backColor.setBackgroundColor(cache.getColor(30));

		codeApp.setBackgroundColor(cache.getColor(8));

		// Color.parseColor throws IllegalArgumentException on a bad colour, so one bad value stops
		// styling of that row and of every row after it.
		try {

			applyTextStyle(codeApp, cache.getProfileString(texts[0]), toBadgeSize(sizes[0]), Color.parseColor(colors[0]));
			applyTextStyle(studentNumber, cache.getProfileString(texts[1]), toBadgeSize(sizes[1]), Color.parseColor(colors[1]));
			applyTextStyle(studentName, cache.getProfileString(texts[2]), toBadgeSize(sizes[2]), Color.parseColor(colors[2]));
			applyTextStyle(conferenceName, cache.getProfileString(texts[3]), toBadgeSize(sizes[3]), Color.parseColor(colors[3]));

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		String badgeReference;

		if (!TextUtils.isEmpty(cache.getProfileString("badgeReference"))) {
			badgeReference = cache.getProfileString("badgeReference");
		} else {
			badgeReference = "sb~" + cache.getProfileString("internalReference");
		}

		// The cache file name comes from the reference's hashCode, so the same reference maps to
		// the same file each time the view is built.
		File qrCache = new File(AppUtils.getCacheDirectory(getContext()).getPath() + badgeReference.hashCode());
		Logger.log(AppUtils.getCacheDirectory(getContext()).getPath() + badgeReference.hashCode());

		if (qrCache.exists() && !forceRefresh) {
			ImageView code = (ImageView) rootView.findViewById(R.id.badge_qr_code);
			Picasso.get().load(qrCache).into(code);
			notifyBadgeShown();
		} else {
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BadgeLayoutListener(BadgeFragment.this));
		}

		return rootView;
	}

	
}
