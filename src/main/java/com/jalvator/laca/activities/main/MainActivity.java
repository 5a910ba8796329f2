/*
 * Entry screen with no navigation drawer that only hosts the booking fragment as its whole
 * content.
 */
package com.jalvator.laca.activities.main;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jalvator.laca.activities.BaseDrawerActivity;

public class MainActivity extends BaseDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainFragment fragment = new MainFragment();
		host(fragment);
	}

	@Override
	protected DrawerLayout findDrawerLayout() {
		// With no drawer, the base back handling always falls through to the default back
		// behaviour.
		return null;
	}

	@Override
	protected View findDrawer() {
		return null;
	}
}
