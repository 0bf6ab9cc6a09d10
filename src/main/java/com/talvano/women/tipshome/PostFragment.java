package com.talvano.women.tipshome;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvano.women.tipshome.database.DAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Post content fragment
 * */

public class PostFragment extends Fragment {

	/**
	 * Copies of the post fields, filled from the arguments in onCreate.
	 */
	private TextView tvNote;
	private TextView tvNumber;
	private TextView tvMessage;
	private TextView tvDescription;
	private Button buttonFavorite;
	private Button buttonShare;
	private ImageView ivImage;
	private Button buttonCopy;
	private DAO db;
	private String name;
	private String description;
	private String note;
	private String number;
	private String html;
	private String image;
	private String category;
	private String favorite;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must have been set by PostActivity.MyAdapter.getItem, and every key is
		// read from them.
		Bundle args = getArguments();

		this.description = args.getString("description");
		this.number = args.getString("number");
		this.name = args.getString("name");
		this.note = args.getString("note");
		this.image = args.getString("image");
		this.category = args.getString("category");
		this.favorite = args.getString("favorite");
		this.html = args.getString("html");
		this.id = args.getString("id");

		// afficher la pub popup si besoin
		PubActivity pub = new PubActivity();
		// This runs once per fragment created. The pager also builds neighbouring pages ahead of
		// time, so the popup counter advances per fragment built, not per page viewed.
		pub.popup(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_content, container, false);

		tvNote = (TextView) view.findViewById(R.id.tv_note);
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		tvMessage = (TextView) view.findViewById(R.id.tv_message);
		tvDescription = (TextView) view.findViewById(R.id.tv_description);
		ivImage = (ImageView) view.findViewById(R.id.iv_image);
		buttonFavorite =(Button) view.findViewById(R.id.button_favorite);
		buttonShare =(Button) view.findViewById(R.id.button_share);
		buttonCopy = (Button) view.findViewById(R.id.button_copy);

		db = new DAO(getActivity());
		// This DAO is used only by the favorite button.
		db.open();

		// afficher ou cacher NUMBER
		if(number != null && !number.isEmpty()){
			tvNumber.setText(getString(R.string.text_number) + " : " + number);
			// supprimer 1 au numero de l'article si long-click sur le numero
			tvNumber.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Lowers only the shown number, for example "12" to "11", and does not touch
					// the database. number must hold an integer string for parseInt.
					number = ""+(Integer.parseInt(number) - 1);
					tvNumber.setText(getString(R.string.text_number) + " : " + number);
					return true;
				}
			});
		}
		else{
			tvNumber.setVisibility(View.GONE); 
		}

		if(note!= null && !note.isEmpty()){
			tvNote.setText(note);
		}else{
			tvNote.setVisibility(View.GONE);
		}

		// regarder si IMAGE est vide ou pas
		if(image != null && !image.isEmpty()){
			// cette tvMessage sera affichée si une image est pressente
			tvMessage.setText(R.string.message);
		}else{
			tvMessage.setVisibility(View.GONE);
		}


		// Afficher le TEXTE : html ou text simple
		if(this.html.equals("1")){
			// An html value of "1" means the description is HTML markup. Any other value is shown
			// as plain text.
			tvDescription.setText(Html.fromHtml(this.description));
		}else{
			tvDescription.setText(this.description);
		}

		// cette ligne rend le lien cliquable
		tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

		// Afficher l'image si elle existe
		if (image != null){

			// Images are read from the assets folder posts_images/<name>. If opening fails, istr
			// stays null and the placeholder is set as the view's background.
			InputStream istr = null;
			try {
				AssetManager assetManager = getResources().getAssets();
				istr = assetManager.open("posts_images/"+image);
				Bitmap bmpPost = BitmapFactory.decodeStream(istr);
				istr.close();
				ivImage.setImageBitmap(bmpPost);
			} catch (IOException e) {
				// si l'image ne se trouve pas dans le dossier "assets" on affichera une image par défaut
				ivImage.setBackgroundResource(R.drawable.no_image_available);
				e.printStackTrace();
			}
		}else{
			ivImage.setVisibility(View.GONE);
		}



		// changer le text au BUTTON favorite suivant la valeur de favorite
		if(favorite.equals("0")){
			buttonFavorite.setText(R.string.favorite_add);
		}else{
			buttonFavorite.setText(R.string.favorite_remove);
		}


		// buttonShare listener
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// HTML descriptions are shared as their plain text, without markup.
				if(html.equals("1")){
					shareIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(description).toString());
				}else{
					shareIntent.putExtra(Intent.EXTRA_TEXT, description);
				}

				Intent mIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.share_chooser_title));
				startActivity(mIntent);
			}
		});


		// buttonCopy listener
		buttonCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				copy();
			}
		});


		// tvDescription listener
		tvDescription.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				copy();
				return true;
			}
		});


		// ivImage listener
		ivImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				// charger le bitmap à partir du dossier ASSETS si elle existe
				InputStream istr = null;
				try {
					AssetManager assetManager = getResources().getAssets();
					// Reloads the same asset, writes it as a PNG into the AndroidBegin folder on
					// external storage, then shares it by file Uri. PNG is lossless, so the
					// quality value 100 has no effect.
					istr = assetManager.open("posts_images/"+image);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// chemin de stockage de l'image sur le téléphone
				File filepath = Environment.getExternalStorageDirectory();
				File dir = new File(filepath.getAbsolutePath() + "/AndroidBegin/");
				dir.mkdirs();
				// creation d'un fichier
				File file = new File(dir, image);


				try{
					Bitmap bitmap = BitmapFactory.decodeStream(istr);
					istr.close();
					// lancer share Intent
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/png");
					// creation d'un flux de données 
					OutputStream out = new FileOutputStream(file);
					// En compressant une image bitmap et en la sauvegardant dans SDCARD
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					// convertir un fichier en format "quelque chose"
					Uri uri = Uri.fromFile(file);
					// paramètres de l'Intent
					share.putExtra(Intent.EXTRA_STREAM, uri);
					// lancer share Activity
					startActivity(Intent.createChooser(share, getString(R.string.share_chooser_title)));
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
				}

				return true;
			}
		});


		// buttonFavorite listener
		buttonFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//test retourne le nombre de lignes affectées, 0 si non
				String message; //le message du Toast
				// The local flag and the button text change before the database write. The toast
				// appears only when the update reports at least one changed row.
				if(favorite.equals("0")){
					favorite = "1";
					message = getString(R.string.post_favorite);
					buttonFavorite.setText(R.string.favorite_remove);
				}
				else{
					buttonFavorite.setText(R.string.favorite_add);
					favorite = "0";
					message = getString(R.string.post_not_favorite);
				}
				int test = db.addOrRemoveFavorites(id, favorite);
				//si l'opération a affecté une ligne
				if (test > 0)
				{
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				} 

			}
		});


		return view;
	}


	/**
	 * Copies the description as plain text, with the post name as the clip label. API levels below
	 * 11 use the older text ClipboardManager.
	 */
	private void copy(){
		// pour les versions >= 3.0 de l'API (HONEYCOMB and newer)
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
			ClipData clip;
			if(html.equals("1")){
				clip = ClipData.newPlainText(name, Html.fromHtml(description).toString());
			}else{
				clip = ClipData.newPlainText(name, description);
			}
			clipboard.setPrimaryClip(clip);
		}
		// pour les versions < 3.0 de l'API (older than HONEYCOMB)
		else{
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
			if(html.equals("1")){
				clipboard.setText(Html.fromHtml(description).toString());
			}else{
				clipboard.setText(description);
			}
		}
		// afficher un Toast
		Toast.makeText(getActivity(), getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onDestroyView() {
		db.closeDatabase();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		onDestroy();
	}


}
