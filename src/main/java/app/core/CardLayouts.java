/*
 * Builds a white card with rounded corners as a vertical LinearLayout. It wraps the card in an
 * outer vertical layout filled with the action bar background colour and adds that wrapper to the
 * given container. createCard uses default margins of 16dp horizontally and 8dp vertically and
 * passes them to createCardWithMargins. That method returns the inner card, so callers add their
 * content to the card rather than to the wrapper.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uk.co.zalravan.ibtm.R;

public abstract class CardLayouts
{
	public static LinearLayout createCard(Context context, ViewGroup container)
	{
		int horizontal = AppUtils.dpToPx(16, context);
		int vertical = AppUtils.dpToPx(8, context);
		// The order matches setMargins: left, top, right, bottom. For example, on a density of 2
		// this gives {32, 16, 32, 16} pixels.
		int[] margins = new int[] { horizontal, vertical, horizontal, vertical };
		return createCardWithMargins(context, container, margins);
	}

	public static LinearLayout createCardWithMargins(Context context, ViewGroup container, int[] margins)
	{
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setBackgroundColor(context.getResources().getColor(R.color.actionBarBackground));

		LinearLayout card = new LinearLayout(context);
		// The 2dp elevation is applied only when AppUtils.useCircularReveal() returns true;
		// otherwise the card is flat.
		if (AppUtils.useCircularReveal()) card.setElevation(AppUtils.dpToPx(2, context));
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundDrawable(new GradientDrawable());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		card.setLayoutParams(params);

		try
		{
			// mutate() gives this card its own drawable state, so the corner radius and colour do
			// not spread to other drawables sharing it. If anything here throws, the message is
			// logged and the card keeps the plain unstyled background.
			GradientDrawable shape = (GradientDrawable) card.getBackground().mutate();
			shape.setCornerRadius(AppUtils.dpToPx(2, context));
			shape.setColor(Color.WHITE);
			shape.invalidateSelf();
		}
		catch (Exception e)
		{
			Logger.debug(e.getMessage());
		}

		outerLayout.addView(card);
		container.addView(outerLayout);

		return card;
	}
}
