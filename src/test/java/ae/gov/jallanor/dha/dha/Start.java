/*
 * Launches the app under Robolectric with native graphics, optionally signs in with a card and
 * birth date taken from system properties, then saves the resulting screen as a PNG and prints its
 * visible texts. run sets the screen qualifier, starts a WebApiServer and opens home, and hands
 * over to SignIn when -Dcard is given. Show then draws the window's decor view into a bitmap, and
 * PrintTexts walks the view tree. SignIn goes through the same popups as the sign-in tests. It
 * stops at a shown card error or a refused code and returns whichever activity is then in front.
 */
package ae.gov.jallanor.dha.dha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/**
 * Starts the app as a person would on a device: the launcher activity, its two-second start, then
 * the screen it opens, saved as target/start-SCREEN.png with the texts it shows printed. Not a test:
 * run it with the README's start command (-Dscreen=large for a tablet; -Dcard=N -Ddob=dd/MM/yyyy to
 * sign in on a phone with a health card of the web API stand-in's data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		String screen = System.getProperty("screen", "normal");
		// Must run before any activity is built, so that home is laid out for the chosen size; the
		// default "normal" gives the phone layout.
		RuntimeEnvironment.setQualifiers(screen);
		WebApiServer api = WebApiHost.Start();
		System.out.println("[start] web API stand-in at " + api.GetBaseAddress());

		Activity home = UiWait.Home();
		String card = System.getProperty("card");
		// With -Dcard set, -Ddob must also be given as dd/MM/yyyy; its three parts become day,
		// month and year.
		if (card != null)
			home = SignIn(home, api, card, System.getProperty("dob").split("/"));
		// The last toast, if any, is printed to show why a sign-in failed.
		System.out.println("[start] signed in: " + ae.gov.jallanor.dha.dha.common.CommonFunctions.IsLoggedIn(home)
				+ (ShadowToast.getTextOfLatestToast() == null ? "" : ", last message: " + ShadowToast.getTextOfLatestToast()));
		Show(home, screen);
		api.stop();
	}

	/** Taps the header's profile area, then enters the card, its birth date and the code it brings. */
	private static Activity SignIn(Activity home, WebApiServer api, String card, String[] dob) throws Exception {
		home.findViewById(R.id.profileLayout).performClick();
		Activity login = UiWait.Open(shadowOf(home).getNextStartedActivity());
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.txtHCNumber)).setText(card);
		((Spinner) popup.findViewById(R.id.cbDate)).setSelection(Integer.parseInt(dob[0]) - 1);
		((Spinner) popup.findViewById(R.id.cbMonth)).setSelection(Integer.parseInt(dob[1]) - 1);
		Spinner years = popup.findViewById(R.id.cbYear);
		// Same count-back rule as the sign-in tests: the position is the first year listed minus
		// the wanted year.
		years.setSelection(Integer.parseInt(years.getItemAtPosition(0).toString()) - Integer.parseInt(dob[2]));
		popup.findViewById(R.id.btnSubmitHCNumber).performClick();
		View error = popup.findViewById(R.id.lblErrorMessage);
		String sent = login.getString(R.string.title_access_code_sms_send_message);
		// Waits for whichever comes first: the card error label or the "code sent" alert.
		UiWait.Until(() -> error.getVisibility() == View.VISIBLE || (ShadowAlertDialog.getLatestAlertDialog() != null
				&& sent.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		// On a card error the login activity is returned, so the picture shows the popup with its
		// error.
		if (error.getVisibility() == View.VISIBLE)
			return login;
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog codePopup = ShadowDialog.getLatestDialog();
		((EditText) codePopup.findViewById(R.id.txtAccessCode)).setText(api.GetLastCode(card));
		codePopup.findViewById(R.id.btnOK).performClick();
		// Either outcome ends the wait: a finishing login means success, and the toast means the
		// code was refused.
		UiWait.Until(() -> login.isFinishing() || "Invalid access code.".equals(ShadowToast.getTextOfLatestToast()));
		return login.isFinishing() ? UiWait.Open(shadowOf(login).getNextStartedActivity()) : login;
	}

	private static void Show(Activity activity, String screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; under GraphicsMode.NATIVE the draw
		// produces real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example -Dscreen=large writes target/start-large.png. FileOutputStream does not
		// create directories, so target must already exist.
		String file = "target/start-" + screen + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] " + activity.getClass().getSimpleName() + ", saved as " + file + ", shows:");
		PrintTexts(root);
	}

	private static void PrintTexts(View view) {
		// A hidden subtree is skipped whole, so none of its texts print.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews, so their labels print too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				PrintTexts(((ViewGroup) view).getChildAt(i));
	}
}
