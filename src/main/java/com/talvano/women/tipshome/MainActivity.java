/*
 * Copies the ad settings from resources into PubActivity's static fields, then lists the
 * categories by ca_name. A tap sends the category key and name to PostActivity. The static fields
 * are written on every onCreate, so other screens and tests see current values only after this
 * activity has been created. The DAO lives from onCreate to onDestroy, and the adapter's cursor
 * reads from it for that whole time.
 */
package com.talvano.women.tipshome;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.talvano.women.tipshome.database.DAO;

/**
 * Start screen: sets the ad settings of PubActivity, then lists the categories. A category opens
 * its posts in PostActivity.
 */
public class MainActivity extends ListActivity {

	private DAO db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// the ad settings, read by PostActivity, PostFragment and PubActivity
		PubActivity.admob_ban = getString(R.string.admob_ban);
		PubActivity.link_about = getString(R.string.link_about);
		PubActivity.link_google_play = getString(R.string.link_google_play);
		PubActivity.pub_html = getString(R.string.pub_html);
		PubActivity.pub_link = getString(R.string.pub_link);
		PubActivity.pub_package = getString(R.string.pub_package);
		PubActivity.pub_show_number = getResources().getInteger(R.integer.pub_show_number);

		db = new DAO(this);
		db.open();
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, db.getCategories(),
				new String[]{"ca_name"}, new int[]{android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// getItem returns the adapter's cursor, already moved to this position, so ca_name below
		// is read from the tapped row.
		Cursor category = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(this, PostActivity.class);
		// id is the row's _id, which getCategories aliases from _caid. It goes as a String because
		// the same extra also carries "favorite" from FavoriteActivity.
		intent.putExtra("CategoryId", String.valueOf(id));
		intent.putExtra("CategoryName", category.getString(category.getColumnIndex("ca_name")));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
	}
}
