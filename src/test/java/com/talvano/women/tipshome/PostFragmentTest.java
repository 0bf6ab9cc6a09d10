/*
 * Robolectric tests of a single post page: what its views show, and what its buttons and long
 * clicks do, covering sharing through a chooser, the clipboard, images and favorites. Pages come
 * from App.page on categories opened from the start screen, so the expected texts are the sample
 * rows of database.sql. chosen unwraps the intent that a chooser carries, which is how share
 * actions are checked.
 */
package com.talvano.women.tipshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvano.women.tipshome.database.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {

	private static TextView text(View page, int id) {
		return (TextView) page.findViewById(id);
	}

	private static ClipData clip(PostActivity activity) {
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
	}

	/** The intent that a chooser opened last wraps. */
	private static Intent chosen() {
		Intent chooser = App.lastStarted();
		// Shares must go through a chooser. The real send intent is its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void pageShowsNumberNoteAndPlainDescription() {
		View page = App.page(App.openCategory(0).get(), 0);
		// The first Kitchen post has a number and a note but no image, so the message and image
		// views are gone.
		assertEquals("Tip : 12", text(page, R.id.tv_number).getText().toString());
		assertEquals("Change the water every two days.", text(page, R.id.tv_note).getText().toString());
		assertEquals("Keep fresh herbs in a glass of water in the fridge.", text(page, R.id.tv_description).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.tv_message).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_image).getVisibility());
	}

	@Test
	public void htmlPostIsShownWithLinksAndSharedAndCopiedAsPlainText() {
		PostActivity activity = App.openCategory(0).get();
		View page = App.page(activity, 1);
		TextView description = text(page, R.id.tv_description);
		// This post's description is HTML. The view shows it without tags, and its anchor survives
		// as a URLSpan.
		String plain = "A sharp knife is safer than a dull one. Learn to sharpen";
		assertEquals(plain, description.getText().toString());
		URLSpan[] links = ((Spanned) description.getText()).getSpans(0, plain.length(), URLSpan.class);
		assertEquals("https://example.com/knives", links[0].getURL());

		page.findViewById(R.id.button_share).performClick();
		// The share carries the plain text, with no markup.
		assertEquals(plain, chosen().getStringExtra(Intent.EXTRA_TEXT));

		// A long click on the description copies the same plain text.
		description.performLongClick();
		assertEquals(plain, clip(activity).getItemAt(0).getText().toString());
	}

	@Test
	public void longClickOnNumberLowersIt() {
		TextView number = text(App.page(App.openCategory(0).get(), 0), R.id.tv_number);
		// A long click lowers the shown number by one, from 12 to 11.
		number.performLongClick();
		assertEquals("Tip : 11", number.getText().toString());
	}

	@Test
	public void shareSendsTheDescription() {
		View page = App.page(App.openCategory(0).get(), 0);
		page.findViewById(R.id.button_share).performClick();
		Intent send = chosen();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Keep fresh herbs in a glass of water in the fridge.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyPutsTheDescriptionOnTheClipboard() {
		PostActivity activity = App.openCategory(0).get();
		App.page(activity, 0).findViewById(R.id.button_copy).performClick();
		ClipData clip = clip(activity);
		// The clip is labelled with the post's title.
		assertEquals("Fresh herbs", clip.getDescription().getLabel());
		assertEquals("Keep fresh herbs in a glass of water in the fridge.", clip.getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageIsShownAndLongClickSharesItAsPng() {
		// The first Cleaning post has an image, so the message view shows and the image has a
		// drawable.
		View page = App.page(App.openCategory(1).get(), 0);
		ImageView image = (ImageView) page.findViewById(R.id.iv_image);
		assertEquals(View.VISIBLE, text(page, R.id.tv_message).getVisibility());
		assertNotNull(image.getDrawable());

		// A long click writes the image as a PNG under AndroidBegin on external storage and shares
		// that file's Uri. A non-empty file shows it was written.
		image.performLongClick();
		Intent send = chosen();
		File file = new File(Environment.getExternalStorageDirectory(), "AndroidBegin/shelves.png");
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(file.length() > 0);
	}

	@Test
	public void missingImageFileShowsThePlaceholderAndNoNumberOrNoteHidesThem() {
		new DAO(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO posts (_caid, po_description, po_html, po_image) VALUES (2, 'Gone.', '0', 'gone.png')");
		View page = App.page(App.openCategory(1).get(), 2);
		assertEquals(View.GONE, page.findViewById(R.id.tv_number).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_note).getVisibility());
		ImageView image = (ImageView) page.findViewById(R.id.iv_image);
		// When the image is missing, the placeholder is set as the background and no drawable is
		// set.
		assertEquals(R.drawable.no_image_available, shadowOf(image.getBackground()).getCreatedFromResId());
		assertNull(image.getDrawable());
	}

	@Test
	public void favouriteButtonAddsAndRemovesThePost() {
		PostActivity activity = App.openCategory(0).get();
		Button button = (Button) App.page(activity, 0).findViewById(R.id.button_favorite);
		assertEquals(activity.getString(R.string.favorite_add), button.getText().toString());

		// The first click marks the post as a favorite, switches the label and shows the
		// post_favorite toast.
		button.performClick();
		assertEquals(activity.getString(R.string.favorite_remove), button.getText().toString());
		assertEquals(activity.getString(R.string.post_favorite), ShadowToast.getTextOfLatestToast());
		ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
		// Two favorites: the one already in the sample data and this post.
		assertEquals(2, favorites.get().getListView().getCount());

		button.performClick();
		assertEquals(activity.getString(R.string.favorite_add), button.getText().toString());
		assertEquals(activity.getString(R.string.post_not_favorite), ShadowToast.getTextOfLatestToast());
		// FavoriteActivity reloads only in onResume, so pausing and resuming makes it read the
		// list again, now with one post.
		favorites.pause().resume();
		assertEquals(1, favorites.get().getListView().getCount());
	}
}
