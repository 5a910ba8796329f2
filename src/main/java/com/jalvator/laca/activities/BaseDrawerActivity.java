package com.jalvator.laca.activities;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvator.laca.R;

/**
 * A screen that may have a navigation drawer and shows a progress bar over its content while it
 * waits for the network.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity {

	/**
	 * Made on the first showProgressBar and reused after; hiding only changes its visibility.
	 */
	private ProgressBar progressBar;

	/**
	 * @return the drawer layout, or null when this screen has no navigation drawer
	 */
	protected abstract DrawerLayout findDrawerLayout();

	/**
	 * @return the drawer view inside {@link #findDrawerLayout()}, or null
	 */
	protected abstract View findDrawer();

	/**
	 * Shows the fragment as this screen's content.
	 */
	protected void host(Fragment fragment) {
		// Replaces whatever the window's content frame holds, so a second call swaps the fragment.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawerLayout = findDrawerLayout();
		View drawer = findDrawer();
		// With no drawer, or a closed one, back behaves as usual.
		if (drawerLayout != null && drawer != null && drawerLayout.isDrawerOpen(drawer)) {
			drawerLayout.closeDrawer(drawer);
		} else {
			super.onBackPressed();
		}
	}

	public void showProgressBar() {
		// Added once to the content frame, centred over the fragment.
		if (progressBar == null) {
			progressBar = new ProgressBar(this, null, 0, R.style.ProgressBar);
			((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		// Does nothing if the bar was never shown.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
