package ae.gov.jallanor.dha.dha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts the app from its launcher as a person would, and waits for the screen to
 * show what an AsyncTask's background part (an HTTP call to the web API stand-in) leads to.
 */
final class UiWait {

	/** Idles the main looper until the condition holds; fails after thirty seconds. */
	static void Until(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, since the background part runs on a real thread outside
		// the looper's clock.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the screen");
			// Gives that thread real time before the next idle and check.
			Thread.sleep(20);
		}
	}

	/** The launcher activity, its two-second start, then the screen it opens. */
	static Activity Home() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three looper seconds cover the splash screen's two-second start.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return Open(shadowOf(splash).getNextStartedActivity());
	}

	/** Builds the activity an intent names, with that intent. */
	static Activity Open(Intent intent) throws Exception {
		// The intent must name its component; an intent without one gives a NullPointerException
		// here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}
}
