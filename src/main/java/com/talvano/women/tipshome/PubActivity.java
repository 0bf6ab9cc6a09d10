/*
 * Shows an ad page in a full-screen WebView with a close button, and decides when to show it. The
 * public static fields hold ad and link settings shared with other screens. popup is called on a
 * plain instance with the caller's activity. It counts its calls in pubIsShowNumber and starts
 * this activity every pub_show_number-th call. The touch handler then opens link_clickable, which
 * popup sets just before starting the activity.
 */
package com.talvano.women.tipshome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

public class PubActivity extends Activity {

	public static String admob_ban;
	public static String admob_inter;
	public static String link_about;
	public static String link_clickable;
	public static String link_google_play;
	public static String pub_html;
	public static String pub_link;
	public static String pub_package;
	public static String pub_show;
	public static int pub_show_number;
	/**
	 * Static, so the count carries over between fragments and screens for the life of the process.
	 */
	public static int pubIsShowNumber = 0;
	public static boolean cnxIsShow = false;
	public static boolean adsIsShow = false;
	public static Boolean connected = false;

	private ImageButton ib_close;
	private WebView webView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub);
		
		ib_close = (ImageButton) findViewById(R.id.pub_close);

		// web view
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are enabled for the page loaded from pub_html.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		//si on a déjà remplir l'objet webView, et cela en cas de rotation par exemple
		if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		//premier chargement de la page web
		else
		{
			webView.loadUrl(pub_html);
		}


		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// A touch on the page opens link_clickable once, when the finger is lifted. Returning false
		// still lets the WebView receive the event.
		webView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				Intent intents = new Intent(Intent.ACTION_VIEW);
				intents.setData(Uri.parse(link_clickable));
				PackageManager pms = getPackageManager();
				if (pms.queryIntentActivities(intents, 0).size() > 0) {
					// intent pour ouvrir le lien de la pub
					startActivity(intents);
					finish();
				}
				else 
					Toast.makeText(PubActivity.this, getResources().getString(R.string.error) , Toast.LENGTH_LONG).show();
				return false;
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView state in the same bundle that onCreate passes to restoreState.
		webView.saveState(outState);
	}

	public void popup(Activity activity){

		// pas de code de pub
		if((pub_package == null || pub_package.trim().equals("")) && (pub_link == null || pub_link.trim().equals("")) || (pub_html == null || pub_html.trim().equals("")))
			return;

		// The count starts at 0, so with pub_show_number 3 the ad opens on the 1st, 4th and 7th
		// calls.
		if (pubIsShowNumber % pub_show_number == 0){
			
			// A package takes priority over pub_link. The ad opens only when that app is not
			// installed, and then it links to the app's store details page.
			if (pub_package != null && !pub_package.trim().equals(""))
			{
				boolean installed = appInstalledOrNot(pub_package,activity);
				if (!installed){
					link_clickable = "https://play.google.com/store/apps/details?id=" + pub_package;
					Intent intent = new Intent(activity, PubActivity.class);
					activity.startActivity(intent);
				}
			}
			else
			{
				link_clickable = pub_link;
				Intent intent1 = new Intent(activity, PubActivity.class);
				activity.startActivity(intent1);
			}
		}

		// incrementer
		pubIsShowNumber ++;

	}

	public boolean appInstalledOrNot(String packageName, Activity activity) {
		PackageManager pm = activity.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception is what decides the result.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
