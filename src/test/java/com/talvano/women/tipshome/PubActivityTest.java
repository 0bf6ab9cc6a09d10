/*
 * Robolectric tests of the full-screen ad: when popup starts PubActivity, which page and link it
 * uses, and how a touch, a rotation and the close button act. PubActivity keeps its settings and
 * show counter in static fields that persist between tests. Each test therefore sets the fields it
 * depends on before acting.
 */
package com.talvano.women.tipshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PubActivityTest {

	/**
	 * Sends a whole down, move and up gesture, to check that the link opens once per gesture and
	 * not once per event.
	 */
	private static void touch(WebView webView) {
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1, 40, 0));
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1, 40, 0));
	}

	@Test
	public void firstPostShowsTheAdWhichClosesAndOpensItsLink() {
		// With the counter at 0, the first post opened triggers the popup.
		PubActivity.pubIsShowNumber = 0;
		App.openCategory(0);
		Intent intent = App.lastStarted();
		assertEquals(PubActivity.class.getName(), intent.getComponent().getClassName());
		// When pub_package is set, the link is that package's Play Store page.
		assertEquals("https://play.google.com/store/apps/details?id=" + PubActivity.pub_package, PubActivity.link_clickable);

		ActivityController<PubActivity> controller = Robolectric.buildActivity(PubActivity.class, intent).setup();
		WebView webView = (WebView) controller.get().findViewById(R.id.webView);
		// pub_html is loaded as the WebView's URL.
		assertEquals(PubActivity.pub_html, shadowOf(webView).getLastLoadedUrl());
		// a rotation keeps the page, once the WebView has loaded it
		shadowOf(webView).pushEntryToHistory(PubActivity.pub_html);
		PubActivity pub = controller.recreate().get();
		assertEquals(PubActivity.pub_html, ((WebView) pub.findViewById(R.id.webView)).getUrl());
		pub.findViewById(R.id.pub_close).performClick();
		assertTrue(pub.isFinishing());
	}

	@Test
	public void touchOpensTheLinkOnlyWithAnAppToViewIt() {
		// Set directly, because this test starts PubActivity without calling popup.
		PubActivity.link_clickable = "https://example.com/offer";
		PubActivity pub = Robolectric.setupActivity(PubActivity.class);
		touch((WebView) pub.findViewById(R.id.webView));
		assertEquals(pub.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		// One toast for the whole gesture, not one per touch event.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(App.lastStarted());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PubActivity.link_clickable));
		shadowOf(pub.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		touch((WebView) pub.findViewById(R.id.webView));
		// once for the whole gesture
		assertEquals(PubActivity.link_clickable, shadowOf(pub.getApplication()).getNextStartedActivity().getDataString());
		assertNull(App.lastStarted());
		// Opening the link also finishes the ad.
		assertTrue(pub.isFinishing());
	}

	@Test
	public void popupShowsEveryNthTimeAnAdThatIsSetAndNotInstalled() {
		MainActivity activity = App.start();
		PubActivity pub = new PubActivity();
		PubActivity.pubIsShowNumber = 0;
		// A blank pub_html counts as no ad: nothing starts and the counter stays at 0.
		PubActivity.pub_html = " ";
		pub.popup(activity);
		assertNull(App.lastStarted());
		assertEquals(0, PubActivity.pubIsShowNumber);

		// no package, but a link
		PubActivity.pub_html = activity.getString(R.string.pub_html);
		// With an empty package, the ad still shows and uses pub_link as its link.
		PubActivity.pub_package = "";
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			pub.popup(activity);
			if (App.lastStarted() != null)
				shown.add(i);
		}
		// App.start set pub_show_number to 3, so showing on calls 0 and 3 means every third call,
		// starting with the first.
		assertEquals("[0, 3]", shown.toString());
		assertEquals(PubActivity.pub_link, PubActivity.link_clickable);

		// the advertised app is installed
		PackageInfo installed = new PackageInfo();
		// The advertised app is now installed, so nothing starts, but the counter still advances
		// to 1.
		installed.packageName = PubActivity.pub_package = "com.example.recipes";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		PubActivity.pubIsShowNumber = 0;
		pub.popup(activity);
		assertNull(App.lastStarted());
		assertEquals(1, PubActivity.pubIsShowNumber);
	}
}
