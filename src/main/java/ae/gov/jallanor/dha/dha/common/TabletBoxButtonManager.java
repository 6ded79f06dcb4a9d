package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.R;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * File Name: TabletBoxButtonManager.java <br>
 * Description: This class is used to manage the button style functionality
 * throughout the application <br>
 */

public class TabletBoxButtonManager {

	/**
	 * Name:SetBigBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param bgColorId
	 *            : Background color id of title
	 * @param bgImageId
	 *            : Background image id
	 * @param bgGradientId
	 *            : Gradient Background image
	 * 
	 * 
	 *            Description: This method will set defaults values to big button
	 *            <br>
	 */
	public static LinearLayout SetBigBoxButton(Activity activity, int controlId, String title,
			int bgColorId, int bgImageId, int bgGradientId) {

		// Every setter here assumes the control and its child views exist in the layout; a wrong
		// id causes a NullPointerException.
		LinearLayout control = (LinearLayout) activity.findViewById(controlId);
		// -1 means keep the layout's own background; any other value is a drawable resource id.
		if (bgGradientId != -1)
			control.setBackgroundResource(bgGradientId);
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		// bgColorId must be a color resource id, not a color value, since it is resolved through
		// getResources().
		lblTitle.setBackgroundColor(activity.getResources().getColor(bgColorId));

		lblTitle.setText(title);
		ImageView imgBackground = (ImageView) control.findViewById(R.id.imgBackground);
		imgBackground.setBackgroundResource(bgImageId);
		return control;

	}

	/**
	 * Name:SetSmallBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param bgColorId
	 *            : Background color id of the button
	 * @param bgImageId
	 *            : Background image id
	 * @param allowFullImageSize
	 *            : Allow full size image
	 * 
	 * 
	 *            Description: This method will set defaults values to small
	 *            button <br>
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity, int controlId, String title,
			int bgColorId, int bgImageId, boolean allowFullImageSize) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(bgColorId));
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		// The default icon size is 32 by 32 pixels; these are raw pixels, not dp, so on screens of
		// higher density it looks smaller.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(32, 32);
		ImageView topImageBackground = (ImageView) control.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		// Full size replaces the fixed box with WRAP_CONTENT, so the image takes its natural size.
		if (allowFullImageSize)
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		topImageBackground.setLayoutParams(layoutParams);

		return control;

	}

	/**
	 * Name:SetSmallBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param bgColorId
	 *            : Background color id of the button
	 * @param bgImageId
	 *            : Background image id
	 * @param bgImageWidth
	 *            : Image width
	 * @param bgImageHeight
	 *            : Image Height
	 * 
	 * 
	 *            Description: This method will set defaults values to small
	 *            button <br>
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity, int controlId, String title,
			int bgColorId, int bgImageId, int bgImageWidth, int bgImageHeight) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(bgColorId));
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		// Width and height are in pixels and passed straight to the layout params.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgImageWidth, bgImageHeight);
		ImageView topImageBackground = (ImageView) control.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		// The icon is shifted right by a quarter of the screen width: on a 1080-pixel-wide screen
		// the left margin is 270.
		int quarterScreenWidth = ((CommonFunctions.GetScreenWidth(activity)) / 4);

		// Layout param left margin
		layoutParams.leftMargin = quarterScreenWidth;

		// These new params replace any rules set in XML, such as centering or alignment, on this
		// image.
		topImageBackground.setLayoutParams(layoutParams);

		return control;

	}

	/**
	 * Name:SetSmallBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param bgColorId
	 *            : Background color id of the button
	 * @param bgImageId
	 *            : Background image id
	 * 
	 * 
	 *            Description: This method will set defaults values to small
	 *            button <br>
	 */
	public static RelativeLayout SetSmallBoxButton(Activity activity, int controlId, String title,
			int bgColorId, int bgImageId) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(bgColorId));
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		ImageView topImageBackground = (ImageView) control.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);
		return control;

	}

	/**
	 * Name:SetBigImageTextBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param alternateTitle
	 *            : Alternate info for the button
	 * @param bgColorId
	 *            Background color id of the button.
	 * @param bgImageId
	 *            Id of the image background
	 * 
	 * 
	 *            Description: This method will set defaults values to Image Text
	 *            button <br>
	 */
	public static RelativeLayout SetBigImageTextBoxButton(Activity activity, int controlId,
			String title, String alternateTitle, int bgColorId, int bgImageId) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		control.setBackgroundColor(activity.getResources().getColor(bgColorId));
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		TextView lblAlternateTitle = (TextView) control.findViewById(R.id.lblAlternateTitle);
		lblAlternateTitle.setText(alternateTitle);

		ImageView topImageBackground = (ImageView) control.findViewById(R.id.topImageBackground);
		topImageBackground.setBackgroundResource(bgImageId);

		return control;

	}

	/**
	 * Name:SetSliderBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param bgImageId
	 *            : Image resource for the slider.
	 * 
	 * 
	 *            Description: This method will set defaults values to slider
	 *            button <br>
	 */
	public static RelativeLayout SetSliderBoxButton(Activity activity, int controlId, String title,
			int bgImageId) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		ImageView imgSlider = (ImageView) control.findViewById(R.id.imgSlider);
		imgSlider.setBackgroundResource(bgImageId);
		return control;

	}

	/**
	 * Name:SetImageBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param titleBgColorId
	 *            : Color id of the button
	 * @param imgLeftId
	 *            : Left side image id.
	 * @param bgImageId
	 *            : Background image id.
	 * @param bgColorId
	 *            : Backgroud color id.
	 * 
	 * 
	 *            Description: This method will set defaults values to Image box
	 *            button <br>
	 */
	public static RelativeLayout SetImageBoxButton(Activity activity, int controlId, String title,
			int titleBgColorId, int imgLeftId, int bgImageId, int bgColorId) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);

		// Backgroud color id.
		if (bgColorId > 0)
			control.setBackgroundColor(activity.getResources().getColor(bgColorId));

		// Background image id.
		if (bgImageId > 0) {
			// When both are given, the background resource is applied after the colour and
			// replaces it.
			control.setBackgroundResource(bgImageId);

		}

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		lblTitle.setBackgroundColor(activity.getResources().getColor(titleBgColorId));

		Drawable arrowImageIcon = null;

		Resources res = activity.getResources();
		// imgLeftId must be a valid drawable id; unlike the background ids it is not checked
		// against 0.
		arrowImageIcon = res.getDrawable(imgLeftId);

		// In Arabic the icon goes on the right side of the title to match right-to-left reading;
		// otherwise it goes on the left.
		if (EnumManager.CULTURE_ARABIC)
			lblTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowImageIcon, null);
		else
			lblTitle.setCompoundDrawablesWithIntrinsicBounds(arrowImageIcon, null, null, null);

		return control;

	}

	/**
	 * Name:SetCenterImageBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param titleBgColorId
	 *            : Color id of the button
	 * @param imgLeftId
	 *            : Left side image id.
	 * @param bgImageId
	 *            : Center image id.
	 * @param bgColorId
	 *            : Backgroud color id.
	 * 
	 * 
	 *            Description: This method will set defaults values to Image box
	 *            button <br>
	 */
	public static RelativeLayout SetCenterImageBoxButton(Activity activity, int controlId,
			String title, int titleBgColorId, int imgLeftId, int bgImageId, int bgColorId) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);

		// Backgroud color id.
		if (bgColorId > 0)
			control.setBackgroundColor(activity.getResources().getColor(bgColorId));

		// Center image id.
		if (bgImageId > 0) {
			// The centre image is put into the view with id imgLeft, so layouts used here must
			// contain that id.
			ImageView imgCenter = (ImageView) control.findViewById(R.id.imgLeft);
			imgCenter.setImageResource(bgImageId);

		}

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		lblTitle.setBackgroundColor(activity.getResources().getColor(titleBgColorId));

		Drawable arrowImageIcon = null;

		Resources res = activity.getResources();
		arrowImageIcon = res.getDrawable(imgLeftId);

		if (EnumManager.CULTURE_ARABIC)
			lblTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowImageIcon, null);
		else
			lblTitle.setCompoundDrawablesWithIntrinsicBounds(arrowImageIcon, null, null, null);

		return control;

	}

	/**
	 * Name:SetTextBoxButton() <br>
	 * 
	 * @param activity
	 *            : Activity instance
	 * @param controlId
	 *            : Control id of the button
	 * @param title
	 *            : Title of the button
	 * @param titleBgColorId
	 *            : Color id of the button
	 * @param bgImageId
	 *            : Background image id.
	 * @param alpha
	 *            : Alpha value.
	 * 
	 * 
	 *            Description: This method will set defaults values to text box
	 *            button <br>
	 */
	public static RelativeLayout SetTextBoxButton(Activity activity, int controlId, String title,
			int titleBgColorId, int bgImageId, float alpha) {

		RelativeLayout control = (RelativeLayout) activity.findViewById(controlId);
		// bgImageId is applied without any check, so it must always be a valid resource id.
		control.setBackgroundResource(bgImageId);

		TextView lblTitle = (TextView) control.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		// Only the title's opacity changes; alpha runs from 0, fully transparent, to 1, fully
		// opaque, and the background of the control is unaffected.
		lblTitle.setAlpha(alpha);

		lblTitle.setBackgroundColor(activity.getResources().getColor(titleBgColorId));

		return control;

	}

}
