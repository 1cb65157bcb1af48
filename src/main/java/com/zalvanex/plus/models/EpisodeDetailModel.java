/*
 * Holds one episode, either parsed from a JSON object or filled through setters after the empty
 * constructor. "episode_id" is optional; the other keys are read in order, and a missing one stops
 * parsing at that point, leaving the later fields unset. episodeDirectURL is never read from JSON
 * and is set only through its setter.
 */
package com.zalvanex.plus.models;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeDetailModel {

	private String episodeID;
	private String episodeName;
	private String episodeLocation;
	private String coverURL;
	private int episodeDuration;
	private String episodeDirectURL;

	/**
	 * All fields start null and the duration starts at 0.
	 */
	public EpisodeDetailModel() {
	}

	public EpisodeDetailModel(JSONObject jsonObject) {
		try {
			if (jsonObject.has("episode_id")) {
				setEpisodeID(jsonObject.getString("episode_id"));
			}
			setEpisodeLocation(jsonObject.getString("episode_location"));
			setCoverURL(jsonObject.getString("cover_url"));
			// org.json's getInt accepts a number or a numeric string such as "1440". Any other
			// value throws, so episode_name is then left null.
			setEpisodeDuration(jsonObject.getInt("length_seconds"));
			setEpisodeName(jsonObject.getString("episode_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getEpisodeID() {
		return episodeID;
	}

	public void setEpisodeID(String episodeID) {
		this.episodeID = episodeID;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getEpisodeLocation() {
		return episodeLocation;
	}

	public void setEpisodeLocation(String episodeLocation) {
		this.episodeLocation = episodeLocation;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	public int getEpisodeDuration() {
		return episodeDuration;
	}

	public void setEpisodeDuration(int episodeDuration) {
		this.episodeDuration = episodeDuration;
	}

	public String getEpisodeDirectURL() {
		return episodeDirectURL;
	}

	public void setEpisodeDirectURL(String episodeDirectURL) {
		this.episodeDirectURL = episodeDirectURL;
	}

}
