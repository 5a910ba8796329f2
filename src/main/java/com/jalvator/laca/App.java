package com.jalvator.laca;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalvator.laca.util.ConfigUtils;

public class App extends Application {

	/**
	 * Marks a method that a control on the screen triggers.
	 */
	public @interface IBAction {
	}

	/**
	 * Null until onCreate runs; set once per process.
	 */
	private static App instance;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Taps the view once it is laid out, which focuses a text field and brings up its keyboard.
	 */
	public static void showSoftKeyboardBySimulatingTouchEvent(final View view) {
		// Posted so the touch runs after the current layout pass, once the view can take focus.
		view.post(new Runnable() {
			@Override
			public void run() {
				long time = SystemClock.uptimeMillis();
				// Down and up at the view's top-left corner (0, 0) with one timestamp count as a
				// single tap.
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
	}

	/**
	 * Shows a one-button alert; a titleRes of -1 shows no title.
	 */
	public static void showAlertDialog(Activity activity, int titleRes, int messageRes, int buttonRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (titleRes != -1) {
			// The title is spanned so it takes the theme colour.
			builder.setTitle(getSpannedWithColor(activity.getString(titleRes), ConfigUtils.getInstance().getThemeColor()));
		}
		builder.setMessage(messageRes);
		builder.setPositiveButton(buttonRes, null);
		showCustomizedAlertDialog(activity, builder.create());
	}

	public static Spanned getSpannedWithColor(String text, int color) {
		SpannableString spanned = new SpannableString(text);
		// The span covers the whole text, 0 to length; exclusive ends leave text inserted at
		// either edge uncoloured.
		spanned.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanned;
	}

	/**
	 * Shows the dialog with its buttons in the theme colour, unless the activity is closing.
	 */
	public static void showCustomizedAlertDialog(Activity activity, AlertDialog dialog) {
		// Showing a dialog over a closing activity can fail with a window error, so nothing is
		// shown.
		if (activity.isFinishing()) {
			return;
		}
		// The buttons are only built by show(), so colouring must come after it.
		dialog.show();
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		for (int which : buttons) {
			Button button = dialog.getButton(which);
			// getButton can return null; such buttons are skipped.
			if (button != null) {
				button.setTextColor(ConfigUtils.getInstance().getThemeColor());
			}
		}
	}
}
