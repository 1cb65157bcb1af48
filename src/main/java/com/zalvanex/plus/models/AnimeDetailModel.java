/*
 * Holds one anime parsed from a JSON object, with every field kept as a string except the latest
 * episode. The constructor reads the keys in a fixed order. org.json's getString throws on a
 * missing key, and the catch only prints it, so the fields after that key stay null while the
 * object is still built. The latest episode is built only when "latest_update" exists and contains
 * "episode_location"; otherwise it is null.
 */
package com.zalvanex.plus.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimeDetailModel {

	private String animeName;
	private String animeLocation;
	private String animeOtherNames;
	private String animeGenres;
	private String animeStatus;
	private String animeSummary;
	private EpisodeDetailModel latestEpisode;
	private String coverURL;
	/**
	 * Both ratings stay strings exactly as the JSON gives them; nothing here converts them to
	 * numbers.
	 */
	private String totalRating;
	private String ratingCount;

	public AnimeDetailModel(JSONObject jsonObject) {
		try {
			setAnimeName(jsonObject.getString("anime_name"));
			setAnimeLocation(jsonObject.getString("anime_location"));
			setAnimeOtherNames(jsonObject.getString("anime_other_names"));
			setAnimeGenres(jsonObject.getString("anime_genres"));
			setAnimeStatus(jsonObject.getString("anime_status"));
			setAnimeSummary(jsonObject.getString("anime_summary"));
			setCoverURL(jsonObject.getString("cover_url"));
			setTotalRating(jsonObject.getString("total_rating"));
			setRatingCount(jsonObject.getString("rating_count"));
			// Checking "episode_location" first keeps EpisodeDetailModel from being built from an
			// update object that has no episode.
			if (jsonObject.has("latest_update")
						&& jsonObject.getJSONObject("latest_update").has(
								"episode_location"))
			setLatestEpisode(new EpisodeDetailModel(jsonObject
						.getJSONObject("latest_update")));
			else
				setLatestEpisode(null);
				

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getAnimeName() {
		return animeName;
	}

	public void setAnimeName(String animeName) {
		this.animeName = animeName;
	}

	public String getAnimeLocation() {
		return animeLocation;
	}

	public void setAnimeLocation(String animeLocation) {
		this.animeLocation = animeLocation;
	}

	public String getAnimeOtherNames() {
		return animeOtherNames;
	}

	public void setAnimeOtherNames(String animeOtherNames) {
		this.animeOtherNames = animeOtherNames;
	}

	/**
	 * GenreItem filters on this whole string with a lowercase substring match, so it can list
	 * several genres in one value.
	 */
	public String getAnimeGenres() {
		return animeGenres;
	}

	public void setAnimeGenres(String animeGenres) {
		this.animeGenres = animeGenres;
	}

	public String getAnimeStatus() {
		return animeStatus;
	}

	public void setAnimeStatus(String animeStatus) {
		this.animeStatus = animeStatus;
	}

	public String getAnimeSummary() {
		return animeSummary;
	}

	public void setAnimeSummary(String animeSummary) {
		this.animeSummary = animeSummary;
	}

	public EpisodeDetailModel getLatestEpisode() {
		return latestEpisode;
	}

	public void setLatestEpisode(EpisodeDetailModel latestEpisode) {
		this.latestEpisode = latestEpisode;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public String getTotalRating() {
		return totalRating;
	}

	public void setTotalRating(String totalRating) {
		this.totalRating = totalRating;
	}

	public String getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(String ratingCount) {
		this.ratingCount = ratingCount;
	}

}
