/*
 * Shows the posts of one category, or the favourite posts, as pages the user can swipe through.
 * onCreate copies the selected rows from DAO into postsList as one map of trimmed strings per
 * post, then closes the cursor, so paging never goes back to the database. MyAdapter turns each
 * map into the argument bundle of a PostFragment. The DAO is opened in onCreate and onResume and
 * closed in onPause and onDestroy, and an optional banner ad follows the same pause, resume and
 * destroy steps. Menu items either move to other screens or open external links.
 */
package com.talvano.women.tipshome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talvano.women.tipshome.database.DAO;
import com.talvano.women.tipshome.utils.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class PostActivity extends FragmentActivity {

	private ViewPager viewPager = null;
	private DAO db;
	private AdView adView;

	/**
	 * Holds the row being copied. A new instance is made for each row, so no two entries of
	 * postsList share a map.
	 */
	private HashMap<String, String> map;
	/**
	 * Holds one map per post in cursor order, indexed by page position in MyAdapter. It stays null
	 * when the query returns no rows.
	 */
	private ArrayList<HashMap<String, String>> postsList;
	private String categoryID;
	private Cursor cursor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.send(new HitBuilders.EventBuilder().build());

		// status bar style
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_primary_dark));
		}


		db = new DAO(this);
		db.open();


		// Either the literal "favorite", which selects the favourite posts and a fixed title, or a
		// category id passed to getCategoryPosts, with CategoryName used as the title.
		categoryID = getIntent().getStringExtra("CategoryId");


		if(categoryID.equals("favorite")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setTitle(getResources().getString(R.string.action_favori));
			}
			cursor = db.getFavoritePosts();
		}
		else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setTitle(getIntent().getStringExtra("CategoryName"));
			}
			cursor = db.getCategoryPosts(categoryID);
		}

		if(cursor.getCount() != 0) {
			postsList = new ArrayList<HashMap<String, String>>();
			// The body reads the row the cursor is on before it calls moveToNext, so the first row
			// is read without a move and the loop ends when moveToNext returns false after the
			// last row.
			do{
				map = new HashMap<String, String>();
				// For the name fallback below: with po_name null and a 45-character description,
				// the name is its first 30 characters plus " ... ". A 20-character description is
				// used whole.
				map.put("_poid", cursor.isNull(cursor.getColumnIndex("_poid")) ? null : cursor.getString(cursor.getColumnIndex("_poid")).trim());
				// without a name, the first 30 characters of the description are used
				map.put("po_name", cursor.isNull(cursor.getColumnIndex("po_name")) ? 
						(cursor.getString(cursor.getColumnIndex("po_description")).trim().length() > 30 ? cursor.getString(cursor.getColumnIndex("po_description")).trim().substring(0,30) + " ... " : cursor.getString(cursor.getColumnIndex("po_description")).trim())
						: cursor.getString(cursor.getColumnIndex("po_name")).trim());
				map.put("po_description", cursor.isNull(cursor.getColumnIndex("po_description")) ? "" : cursor.getString(cursor.getColumnIndex("po_description")).trim());
				map.put("po_number", cursor.isNull(cursor.getColumnIndex("po_number")) ? null : cursor.getString(cursor.getColumnIndex("po_number")).trim());
				map.put("po_html", cursor.isNull(cursor.getColumnIndex("po_html")) ? "" : cursor.getString(cursor.getColumnIndex("po_html")).trim());
				map.put("po_note", cursor.isNull(cursor.getColumnIndex("po_note")) ? "" : cursor.getString(cursor.getColumnIndex("po_note")).trim());
				map.put("po_tag", cursor.isNull(cursor.getColumnIndex("po_tag")) ? null : cursor.getString(cursor.getColumnIndex("po_tag")).trim());
				// A null favourite flag becomes "0", which PostFragment compares with "0" to
				// choose between the add and remove labels.
				map.put("po_favorite", cursor.isNull(cursor.getColumnIndex("po_favorite")) ? "0" : cursor.getString(cursor.getColumnIndex("po_favorite")).trim());
				// isEmpty is checked before trim, so "" becomes null, while a value of only spaces
				// passes the check and is stored as "" after trimming.
				map.put("po_image", cursor.isNull(cursor.getColumnIndex("po_image")) ? null : 
					(cursor.getString(cursor.getColumnIndex("po_image")).isEmpty()? null : cursor.getString(cursor.getColumnIndex("po_image")).trim()));
				map.put("ca_name", cursor.isNull(cursor.getColumnIndex("ca_name")) ? null : cursor.getString(cursor.getColumnIndex("ca_name")).trim());
				postsList.add(map);
			}while (cursor.moveToNext());
		}
		// Closed here because every row is now held in postsList.
		cursor.close();



		// The banner is built in code and added to layout_ads only when show_ads is true.
		// Otherwise adView stays null, which the lifecycle methods check before using it.
		if (getResources().getBoolean(R.bool.show_ads)) {
			//ads
			adView = new AdView(this);
			adView.setAdUnitId(PubActivity.admob_ban);
			adView.setAdSize(AdSize.SMART_BANNER);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			layout.addView(adView);
			//request banner smart
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new MyAdapter(fragmentManager));
		// Opens on the tapped post and defaults to the first page. The index points into
		// postsList, so it follows the query's row order.
		viewPager.setCurrentItem(getIntent().getIntExtra("PostPosition", 0), true);
	}


	@Override
	protected void onResume() {
		// Pairs with closeDatabase in onPause, so this activity's connection is open only while
		// the screen is in the foreground.
		db.open();
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}


	@Override
	protected void onPause() {
		db.closeDatabase();

		//ads
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}


	@Override
	public void onDestroy() {
		db.closeDatabase();

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.post, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// Finishes this screen before starting MainActivity, so it is not left on the back stack.
		case R.id.action_home:
			// go to main activity
			this.finish();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			return true;

		case R.id.action_action_other_apps:
			// go to other apps
			String appsUrl = PubActivity.link_google_play;
			Intent intentApps = new Intent(Intent.ACTION_VIEW);
			intentApps.setData(Uri.parse(appsUrl));
			PackageManager pmApps = getPackageManager();
			// queryIntentActivities checks that some app can open the link before it is started.
			// Without such an app, startActivity would throw ActivityNotFoundException, so an
			// error toast is shown instead.
			if (pmApps.queryIntentActivities(intentApps, 0).size() > 0) {
				startActivity(intentApps);
			}
			// si le lien est cassé
			else 
				Toast.makeText(PostActivity.this, getResources().getString(R.string.error) , Toast.LENGTH_LONG).show();
			return true;

		case R.id.action_about:
			// A propos
			String url = PubActivity.link_about;
			Intent apropos = new Intent(Intent.ACTION_VIEW);
			apropos.setData(Uri.parse(url));
			// verifier si le lien est valide.
			PackageManager pmanager = getPackageManager();
			if (pmanager.queryIntentActivities(apropos, 0).size() > 0) {
				startActivity(apropos);
			}
			// si le lien est cassé
			else 
				Toast.makeText(PostActivity.this, getResources().getString(R.string.error) , Toast.LENGTH_LONG).show();
			return true;

		case R.id.action_favori:
			// go to favorites activity
			this.finish();
			Intent i = new Intent(this, FavoriteActivity.class);
			startActivity(i);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds a PostFragment for each position from the matching postsList map. The state pager
	 * adapter may drop fragments that are off screen and call getItem again later, which costs
	 * little because the maps are already in memory.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds the map last looked up by getItem or getPageTitle; each call overwrites it.
		 */
		HashMap<String, String> post = new HashMap<String, String>();

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// no list is built when the cursor is empty
			return postsList == null ? 0 : postsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {

			post = postsList.get(position);

			PostFragment f = new PostFragment();

			// The bundle keys differ from the column keys: name comes from po_name and id from
			// _poid.
			Bundle args = new Bundle();
			args.putString("name", post.get("po_name"));
			args.putString("html", post.get("po_html"));
			args.putString("id", post.get("_poid"));
			args.putString("favorite", post.get("po_favorite"));
			args.putString("description", post.get("po_description"));
			args.putString("note", post.get("po_note"));
			args.putString("image", post.get("po_image"));
			args.putString("number", post.get("po_number"));
			args.putString("category", post.get("ca_name"));
			f.setArguments(args);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position)  {
			post = postsList.get(position);

			return post.get("po_name");
		}
	}
}
