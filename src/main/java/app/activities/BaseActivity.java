/*
 * Lets fragments that implement BackPressHandler handle the back key first, and falls back to the
 * default back behaviour when none of them handles it.
 */
package app.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.newspapers.BackPressHandler;

import haibison.android.fad7.ActivityWithFragments;

import java.util.List;

/**
 * Base activity that lets its fragments handle the back key first.
 */
public class BaseActivity extends ActivityWithFragments {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> fragments = null;
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null)
			fragments = fm.getFragments();

		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f instanceof BackPressHandler) {
					// The first handler that returns true ends the method, and later fragments are
					// not asked.
					if (((BackPressHandler) f).onBackPressed())
						return;
				}
			}
		}

		super.onBackPressed();
	}
}
