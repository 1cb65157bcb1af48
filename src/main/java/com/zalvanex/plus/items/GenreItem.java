/*
 * A fragment that shows one genre as a tappable tile with a name and a cover image, and on tap
 * filters the shared anime list by that genre. The constructor stores the genre and cover URL.
 * onCreateView inflates the layout, binds the views, blanks the name and registers the click
 * listener, then lets an AsyncTask's onPostExecute set the name, highlight colour and cover on the
 * UI thread. The selection state lives in RunTimeConstants: onClick records this genre, and
 * setDetails colours the name c25 when it matches and white otherwise.
 */
package com.zalvanex.plus.items;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.plus.R;
import com.zalvanex.plus.adapter.AnimeListAdapter;
import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;

@SuppressLint("ValidFragment") public class GenreItem extends Fragment implements View.OnClickListener {

	String coverURL = "";
	String genre = "";
	private AnimeListAdapter adapter;
	
	private TextView genreNameView;
	private ImageView coverImageView;
	
	private View rootView;

	/**
	 * Arguments arrive through this constructor rather than a Bundle, which is why the class
	 * carries the ValidFragment lint suppression.
	 */
	public GenreItem(String genre, String coverURL) {
		this.genre = genre;
		this.coverURL = coverURL;
	}
	
	public String getCoverURL() {
		return coverURL;
	}

	/**
	 * Before onCreateView the image view is null, so the URL is only stored here and is loaded
	 * later by setDetails.
	 */
	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
		if(coverImageView!=null) {
			RunTimeConstants.loadImageFromURL(coverImageView, coverURL);
		}
	}

	public String getGenre() {
		return genre;
	}

	/**
	 * Before the views are bound the name is only stored here, and onPostExecute shows it later.
	 */
	public void setGenre(String genre) {
		this.genre = genre;
		if(genreNameView!=null) {
			genreNameView.setText(genre);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// findView must run first, because loadDefaultValues and setDetails both use the
		// views it binds.
		rootView = inflater.inflate(R.layout.genre_item, container, false);
		findView(rootView);
		loadDefaultValues();
		setDetails();
		return rootView;
	}
	
	private void findView(View rootView) {
		genreNameView = (TextView) rootView.findViewById(R.id.genre_list_item_name);
		coverImageView = (ImageView) rootView.findViewById(R.id.genre_list_item_cover_image);
	}

	private void loadDefaultValues() {
		// The name starts blank. setDetails fills it in later, in onPostExecute.
		genreNameView.setText("");
		rootView.setOnClickListener(this);
	}
	
	private void setDetails() {
		
		new AsyncTask<Void, Void, Void>() {  
			@Override
			protected Void doInBackground(Void... params) {
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				genreNameView.setText(genre);
				// The match ignores case, so a stored "action" still highlights a tile named
				// "Action".
				if(genre.equalsIgnoreCase(RunTimeConstants.getLastSelectedGenre())){
					genreNameView.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.c25));
				}else{
					genreNameView.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.white));
				}
				RunTimeConstants.loadImageFromURL(coverImageView,coverURL);
			}
		}.execute();
	}
	
	/**
	 * Each call inflates a new view through onCreateView. This rebinds the view fields to the
	 * newest views and starts another AsyncTask.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The genre is stored first, so a tile rebuilt by setDetails after this tap is
		// highlighted.
		RunTimeConstants.setLastSelectedGenre(genre);
		genreNameView.setTextColor(RunTimeConstants.getActivity().getResources().getColor(R.color.c25));
		// The list fragment is loaded before getAnimeListFragment fetches it and hands it the
		// filtered list.
		RunTimeConstants.getActivity().loadAnimeListFragment();
		
		ArrayList<AnimeDetailModel> animeList = new ArrayList<AnimeDetailModel>();
		
		for (AnimeDetailModel item : RunTimeConstants.getAnimeList()) {
			// A case-insensitive substring match: the genre "Action" keeps an anime whose genres
			// string is "Comedy, Action".
			if(item.getAnimeGenres().toLowerCase().contains(genre.toLowerCase())){
				animeList.add(item);
			}
		}
		
		RunTimeConstants.getActivity().getAnimeListFragment().setAnimeListAdapter(animeList,false,genre);
	}
	

}
