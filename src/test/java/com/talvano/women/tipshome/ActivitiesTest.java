/*
 * Robolectric tests that walk the screens through App's helpers, checking the start screen, the
 * post pager, favorites, the menu, the ad banner and the analytics event. Expected counts and
 * titles come from the sample rows of database.sql: two categories, with Kitchen holding three
 * posts. The AdView and Tracker used here log their calls under their class names, and that is how
 * the banner lifecycle and the analytics hit are observed.
 */
package com.talvano.women.tipshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.talvano.women.tipshome.database.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void startSetsAdsListsCategoriesAndOpensOne() {
		// Static fields outlive a test, so they are cleared first to prove that MainActivity
		// writes them.
		PubActivity.admob_ban = null;
		PubActivity.pub_show_number = 0;
		MainActivity main = App.start();
		assertEquals(main.getString(R.string.admob_ban), PubActivity.admob_ban);
		assertEquals(3, PubActivity.pub_show_number);

		ListView list = main.getListView();
		assertEquals(2, list.getCount());
		// Position 1 is the second category. Its extras carry its _caid "2" and its name.
		App.click(list, 1);
		Intent intent = App.lastStarted();
		assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("CategoryId"));
		assertEquals("Cleaning", intent.getStringExtra("CategoryName"));
	}

	@Test
	public void categoryPagesThroughItsPostsUnderItsName() {
		// Position 0 is Kitchen. Its three posts each become a page named by their title column.
		PostActivity activity = App.openCategory(0).get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("Kitchen", activity.getActionBar().getTitle());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Fresh herbs", pager.getAdapter().getPageTitle(0));
	}

	@Test
	public void postWithoutNameIsTitledByItsDescription() {
		// Writes through the helper directly, without open(), because only the insert is needed.
		// The new row takes the next _poid, so it becomes the fourth Kitchen page.
		new DAO(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO posts (_caid, po_description) VALUES (1, ' Short tip. ')");
		ViewPager pager = (ViewPager) App.openCategory(0).get().findViewById(R.id.pager);
		// Page 2 has no name, so its title is the first 30 characters of its description plus "
		// ... ". The short description of page 3 is only trimmed.
		assertEquals("Freeze leftover sauce in an ic ... ", pager.getAdapter().getPageTitle(2));
		assertEquals("Short tip.", pager.getAdapter().getPageTitle(3));
	}

	@Test
	public void emptyCategoryGivesNoPages() {
		// No category has _caid 99, so the cursor is empty and the pager gets no pages.
		Intent intent = new Intent().putExtra("CategoryId", "99").putExtra("CategoryName", "None");
		PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void favouriteOpensThePagerAtItsPost() {
		MainActivity main = App.start();
		DAO db = new DAO(main);
		db.open();
		// One sample post is already a favorite and has a lower id. After this update, post 4 is
		// the second favorite, at position 1.
		db.addOrRemoveFavorites("4", "1");
		// FavoriteActivity opens its own DAO on the same file, so it sees the update.
		FavoriteActivity favorites = Robolectric.setupActivity(FavoriteActivity.class);
		ListView list = favorites.getListView();
		assertEquals(2, list.getCount());
		App.click(list, 1);
		Intent intent = App.lastStarted();
		assertEquals("favorite", intent.getStringExtra("CategoryId"));

		// The intent from the list opens the favorites pager at position 1, with the action_favori
		// title.
		PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(main.getString(R.string.action_favori), activity.getActionBar().getTitle());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Tidy shelves", pager.getAdapter().getPageTitle(1));
	}

	@Test
	public void menuGoesHomeAndToFavourites() {
		PostActivity activity = App.openCategory(0).get();
		// The home item finishes the pager and starts MainActivity; the favorites item below does
		// the same with FavoriteActivity.
		shadowOf(activity).clickMenuItem(R.id.action_home);
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), App.lastStarted().getComponent().getClassName());

		activity = App.openCategory(0).get();
		shadowOf(activity).clickMenuItem(R.id.action_favori);
		assertTrue(activity.isFinishing());
		assertEquals(FavoriteActivity.class.getName(), App.lastStarted().getComponent().getClassName());
	}

	@Test
	public void menuLinksOpenOnlyWithAnAppToViewThem() {
		PostActivity activity = App.openCategory(0).get();
		// Drains the intents started while opening, such as the ad popup, so the null check below
		// sees only what the menu started.
		App.lastStarted();
		// No activity can view the about link here, so the menu shows the error toast and starts
		// nothing.
		shadowOf(activity).clickMenuItem(R.id.action_about);
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertNull(App.lastStarted());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PubActivity.link_google_play));
		// Registering a resolver for this exact view intent makes the Play link count as openable.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		shadowOf(activity).clickMenuItem(R.id.action_action_other_apps);
		assertEquals(PubActivity.link_google_play, App.lastStarted().getDataString());
	}

	@Test
	public void bannerLivesWithTheActivity() {
		ActivityController<PostActivity> controller = App.openCategory(0);
		LinearLayout slot = (LinearLayout) controller.get().findViewById(R.id.layout_ads);
		assertTrue(slot.getChildAt(0) instanceof AdView);
		// Runs the lifecycle to its end so that pause and destroy reach the banner.
		controller.pause().stop().destroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView"))
			calls.add(item.msg);
		// The banner is loaded once with admob_ban as its unit id, then resumed, paused and
		// destroyed in step with the activity.
		assertEquals("[load " + PubActivity.admob_ban + ", resume, pause, destroy]", calls.toString());
	}

	@Test
	public void openingPostsSendsAnEvent() {
		PostActivity activity = App.openCategory(0).get();
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		// Opening a category sends exactly one hit, logged with the tracking id in front.
		assertEquals(1, hits.size());
		assertTrue(hits.get(0).msg.startsWith(activity.getString(R.string.ga_trackingId) + " "));
	}
}
