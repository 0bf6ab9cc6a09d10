/*
 * Test helpers that start MainActivity in Robolectric, tap list rows and read back the intents the
 * app started, so a test can move from screen to screen as a user would. Started intents queue on
 * the application's shadow. lastStarted takes one from the queue and empties it, so each call sees
 * only what was started since the previous call.
 */
package com.talvano.women.tipshome;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as its user does, for the tests.
 */
final class App {

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void click(ListView list, int position) {
		// Passes the adapter's row id, so onListItemClick gets the same id a real tap would. The
		// view may be null because the activities never read it.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** Opens the category at this position of the start screen. */
	static ActivityController<PostActivity> openCategory(int position) {
		MainActivity main = start();
		click(main.getListView(), position);
		// Builds PostActivity from the intent that MainActivity started, and setup takes it
		// through create, start and resume.
		return Robolectric.buildActivity(PostActivity.class, lastStarted()).setup();
	}

	/** The view of a page, once the pager is moved there. */
	static View page(PostActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Moves without smooth scrolling so the page is current at once. instantiateItem then
		// gives that position's Fragment, whose view holds the page.
		pager.setCurrentItem(position, false);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	/** The latest activity started, forgetting those before it. */
	static Intent lastStarted() {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Clears whatever else was queued, so later calls return null unless something new starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return last;
	}
}
