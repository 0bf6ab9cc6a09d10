/*
 * Shows the favorite posts in a plain list, using the title column from DAO.getFavoritePosts, and
 * reloads them on every resume. A tap opens PostActivity with the "favorite" category and the
 * tapped position. The DAO is opened once in onCreate and closed in onDestroy, and the adapter's
 * cursor is replaced on each resume.
 */
package com.talvano.women.tipshome;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.talvano.women.tipshome.database.DAO;

/**
 * Lists the favorite posts by name, or by description when they have none. A post opens the
 * favorites in PostActivity at its page.
 */
public class FavoriteActivity extends ListActivity {

	private DAO db;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new DAO(this);
		db.open();
		// The adapter starts with a null cursor. onResume always follows onCreate and supplies the
		// first cursor, and changeCursor closes each cursor it replaces.
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
				new String[]{"title"}, new int[]{android.R.id.text1}, 0);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// read again, since a post may have been added or removed meanwhile
		adapter.changeCursor(db.getFavoritePosts());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// same order as the pages of PostActivity
		Intent intent = new Intent(this, PostActivity.class);
		intent.putExtra("CategoryId", "favorite");
		// The list position is passed rather than the row id, so PostActivity finds the post by
		// its place in the same _poid order.
		intent.putExtra("PostPosition", position);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
	}
}
