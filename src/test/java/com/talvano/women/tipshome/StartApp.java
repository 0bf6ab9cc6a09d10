/*
 * Starts MainActivity through create, start and resume in Robolectric, then prints the activity
 * title and each row's text. It asserts nothing, so it passes whenever the screen starts without
 * throwing.
 */
package com.talvano.women.tipshome;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, as the launcher does, and prints what its start screen lists.
 * Run by: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.getListView();
		System.out.println(activity.getTitle());
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("- " + ((android.widget.TextView) list.getChildAt(i)).getText());
	}
}
