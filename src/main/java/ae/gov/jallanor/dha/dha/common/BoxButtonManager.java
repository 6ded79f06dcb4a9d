/*
 * Fills in prebuilt box-button layouts on an Activity. Each method finds the container by
 * controlId, casts it to the layout type it expects, sets title text, a color resource and a
 * drawable resource on fixed child ids such as lblTitle, topImageBackground or topImageLayout, and
 * returns the container so the caller can go on configuring it. The controlId must name a layout
 * of that exact type holding those children, or the cast or the child lookup fails. Color
 * arguments are resource ids resolved through getResources().getColor, not color values.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.R;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BoxButtonManager {

	/**
	 * The title label, not the container, gets the color; a bgGradientId of -1 leaves the
	 * container's layout-defined background untouched.
	 */
	public static LinearLayout SetBigBoxButton(Activity activity,
			int controlId, String title, int bgColorId, int bgImageId,
			int bgGradientId) {
		LinearLayout control = (LinearLayout) activity
				.findViewById(controlId);
		if (bgGradientId != -1) {
			control.setBackgroundResource(bgGradientId);
		}

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setBackgroundColor(activity.getResources().getColor(
				bgColorId));
		lblTitle.setText(title);
		ImageView imgBackground = (ImageView) control
				.findViewById(R.id.imgBackground);
		imgBackground.setBackgroundResource(bgImageId);

		return control;
	}

	/**
	 * The top image is forced to 32 by 32 pixels unless allowFullImageSize is true, in which case
	 * it wraps its drawable's size; either way the new params replace those from the layout,
	 * dropping any rules or margins set there.
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity,
			int controlId, String title, int bgColorId, int bgImageId,
			boolean allowFullImageSize) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(
				bgColorId));

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				32, 32);

		ImageView topImageBackground = (ImageView) control
				.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);
		if (allowFullImageSize) {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		topImageBackground.setLayoutParams(layoutParams);

		return control;
	}
	
	/**
	 * Sizes the top image to the given pixel width and height and shifts it right by a quarter of
	 * CommonFunctions.GetScreenWidth, truncated by integer division, e.g. 720 gives a left margin
	 * of 180.
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity,
			int controlId, String title, int bgColorId, int bgImageId,int bgImageWidth,int bgImageHeight) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(
				bgColorId));

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				bgImageWidth, bgImageHeight);

		ImageView topImageBackground = (ImageView) control
				.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		int width = CommonFunctions.GetScreenWidth(activity);		
		layoutParams.leftMargin = width / 4;

		topImageBackground.setLayoutParams(layoutParams);

		return control;
	}

	/**
	 * Leaves the top image's layout params as the layout defines them, changing only its drawable.
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity,
			int controlId, String title, int bgColorId, int bgImageId) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(
				bgColorId));

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		ImageView topImageBackground = (ImageView) control
				.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		return control;
	}

	/**
	 * Like the plain small box but also fills lblAlternateTitle, so the layout must contain that
	 * second label.
	 */
	public static RelativeLayout SetBigImageTextBoxButton(Activity activity,
			int controlId, String title, String alternateTitle,
			int bgColorId, int bgImageId) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(
				bgColorId));

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		TextView lblAlternateTitle = (TextView) control
				.findViewById(R.id.lblAlternateTitle);
		lblAlternateTitle.setText(alternateTitle);

		ImageView topImageBackground = (ImageView) control
				.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		return control;
	}

	/**
	 * Sets no color; only the title and the imgSlider drawable change.
	 */
	public static RelativeLayout SetSliderBoxButton(Activity activity,
			int controlId, String title, int bgImageId) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		ImageView imgSlider = (ImageView) control
				.findViewById(R.id.imgSlider);
		imgSlider.setBackgroundResource(bgImageId);

		return control;
	}

	/**
	 * Here the drawable becomes the container's background and the color goes to the
	 * topImageLayout strip instead of an image.
	 */
	public static RelativeLayout SetImageBoxButton(Activity activity,
			int controlId, String title, int topImageBgColorId, int bgImageId) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundResource(bgImageId);

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		LinearLayout topImageLayout = (LinearLayout) control
				.findViewById(R.id.topImageLayout);
		topImageLayout.setBackgroundColor(activity.getResources().getColor(
				topImageBgColorId));

		return control;
	}

	/**
	 * Same as SetImageBoxButton plus the lblTopTitle text, which the layout must provide.
	 */
	public static RelativeLayout SetTextBoxButton(Activity activity,
			int controlId, String title, String topTitle,
			int topImageBgColorId, int bgImageId) {
		RelativeLayout control = (RelativeLayout) activity
				.findViewById(controlId);
		control.setBackgroundResource(bgImageId);

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		TextView lblTopTitle = (TextView) control
				.findViewById(R.id.lblTopTitle);
		lblTopTitle.setText(topTitle);

		LinearLayout topImageLayout = (LinearLayout) control
				.findViewById(R.id.topImageLayout);
		topImageLayout.setBackgroundColor(activity.getResources().getColor(
				topImageBgColorId));

		return control;
	}
}
