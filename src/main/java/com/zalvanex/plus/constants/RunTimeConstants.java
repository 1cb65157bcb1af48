/*
 * Keeps the app's run-time state in static fields shared by the whole process: the current
 * MainActivity, service URLs with their MD5 strings, model lists, the selected anime and episode,
 * account details and assorted flags. Most members are plain static getter and setter pairs, and
 * the getters return the stored object itself, so editing a returned list or map changes what
 * every other caller sees. setActivity has to run before the image helpers, because getImageLoader
 * builds its configuration from that activity on first use, and loadImageFromURL draws nothing
 * until setLoadRealView(true).
 */
package com.zalvanex.plus.constants;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.zalvanex.plus.MainActivity;
import com.zalvanex.plus.fragments.home.FavoritesTabContainer;
import com.zalvanex.plus.fragments.home.MyAccountContainerFragment;
import com.zalvanex.plus.items.EpisodeDownloadItem;
import com.zalvanex.plus.models.AnimeDetailModel;
import com.zalvanex.plus.models.EpisodeDetailModel;
import com.zalvanex.plus.models.VideoPlayerModel;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class RunTimeConstants {

	/**
	 * Null until setActivity is called; the three getters below all return this one reference
	 * under different static types.
	 */
	private static MainActivity activity;

	public static AppCompatActivity getCurrentActivity() {
		return activity;
	}

	/**
	 * Service name to on/off state, written only by activateService and deActivateService, so
	 * every stored value is true or false and never null.
	 */
	private static HashMap<String, Boolean> runningServices = new HashMap<String, Boolean>();

	public static Context getCurrentContext() {
		return activity;
	}

	public static MainActivity getActivity() {
		return activity;
	}

	/**
	 * Must run before getImageLoader or loadImageFromURL; passing null makes all three activity
	 * getters return null again.
	 */
	public static void setActivity(MainActivity tempActivity) {
		activity = tempActivity;
	}

	/**
	 * Returns true when the service is activated or else false
	 * 
	 * @param serviceName
	 * @return
	 */
	public static boolean isServiceActive(String serviceName) {

		// A name that was never activated or deactivated reads as false; otherwise the stored
		// Boolean is unboxed, so a deactivated name also reads false.
		return !runningServices.containsKey(serviceName) ? false : runningServices.get(serviceName);
	}

	/**
	 * Activates the given service
	 * 
	 * @param serviceName
	 */
	public static void activateService(String serviceName) {
		runningServices.put(serviceName, true);
	}

	/**
	 * De-activates the given service
	 * 
	 * @param serviceName
	 */
	public static void deActivateService(String serviceName) {
		// The name stays in the map with false rather than being removed, which isServiceActive
		// treats the same as an unknown name.
		runningServices.put(serviceName, false);
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the path's bytes in the platform default
	 * charset; a null path throws NullPointerException at getBytes.
	 */
	public static String getUniqueKey(String path) {
		String md5Hash = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(path.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing 0x100 forces a three-digit hex string so that substring(1, 3) keeps a
				// leading zero: byte 0x0A gives 0x10A, then "10a", then "0a", and byte 0xFF gives
				// 0x1FF, then "1ff", then "ff".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			md5Hash = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the unhashed path itself is returned, so keys are not always
			// 32 hex characters.
			md5Hash = path;
		}
		return md5Hash;
	}

	// **************************************URL - START
	// ************************************
	private static VideoPlayerModel currentVideoPlayerModel = new VideoPlayerModel();
	/**
	 * These lists start empty, not null, so callers can iterate before any data arrives; their
	 * setters replace the list object rather than filling the existing one.
	 */
	private static ArrayList<AnimeDetailModel> latestUpdateList = new ArrayList<AnimeDetailModel>();
	private static ArrayList<AnimeDetailModel> mostPopularList = new ArrayList<AnimeDetailModel>();

	private static ArrayList<AnimeDetailModel> animeList = new ArrayList<AnimeDetailModel>();

	private static AnimeDetailModel selectedAnimeModel;
	/**
	 * Public, so it can be assigned directly as well as through the lazily creating
	 * getMyAccountFragment.
	 */
	public static MyAccountContainerFragment myAccountFragment;
	private static FavoritesTabContainer favoriteTabContainer;

	/**
	 * The ID and URL strings here start as empty strings rather than null, while videoPrice,
	 * episodeName and the profile fields below start null.
	 */
	private static String selectedEpisodeID = "";
	private static String deviceID = "";
	private static String videoPrice;
	private static String getFavoritesURL = "";
	private static String addToFavoritesURL = "";
	private static String removeFromFavoritesURL = "";
	private static String animeListURL = "";
	/**
	 * Each MD5 string sits beside its URL and both start empty; this class only stores them and
	 * never compares them.
	 */
	private static String animeListMD5 = "";
	private static String episodeCoverURL = "";

	private static String masterCapabilityURL = "";
	private static String masterCapabilityMD5 = "";

	private static String latestUpdateURL = "";
	private static String latestUpdateMD5 = "";

	private static String mostPopularURL = "";
	private static String mostPopularMD5 = "";

	private static String animeDetailsURL = "";
	private static String episodeListURL = "";
	private static String videoLinkURL = "";

	private static String rateAnimeURL = "";
	private static String reportAnimeURL = "";
	private static String accountsDetailServiceURL = "";
	private static String activateMembershipURL = "";
	private static String reportVideoURL = "";

	public static String getReportVideoURL() {
		return reportVideoURL;
	}

	public static void setReportVideoURL(String reportVideoURL) {
		RunTimeConstants.reportVideoURL = reportVideoURL;
	}

	private static String episodeName;
	private static String emailAddress;
	private static String displayName;
	private static String profileCoverURL;
	/**
	 * Coins are kept as a string starting at "0"; downloadCredits further down follows the same
	 * pattern.
	 */
	private static String availableCoins = "0";
	/**
	 * Starts at -1 and keeps that value until setAppStatus supplies another.
	 */
	private static int appStatus=-1;

	private static ArrayList<EpisodeDetailModel> episodeList = new ArrayList<EpisodeDetailModel>();
	private static long monthlyFees;

	public static String getAnimeListURL() {
		return animeListURL;
	}

	public static void setAnimeListURL(String animeListURL) {
		RunTimeConstants.animeListURL = animeListURL;
	}

	public static String getAnimeListMD5() {
		return animeListMD5;
	}

	public static void setAnimeListMD5(String animeListMD5) {
		RunTimeConstants.animeListMD5 = animeListMD5;
	}

	public static String getMasterCapabilityURL() {
		return masterCapabilityURL;
	}

	public static void setMasterCapabilityURL(String masterCapabilityURL) {
		RunTimeConstants.masterCapabilityURL = masterCapabilityURL;
	}

	public static String getMasterCapabilityMD5() {
		return masterCapabilityMD5;
	}

	public static void setMasterCapabilityMD5(String masterCapabilityMD5) {
		RunTimeConstants.masterCapabilityMD5 = masterCapabilityMD5;
	}

	public static String getLatestUpdateURL() {
		return latestUpdateURL;
	}

	public static void setLatestUpdateURL(String latestUpdateURL) {
		RunTimeConstants.latestUpdateURL = latestUpdateURL;
	}

	public static String getLatestUpdateMD5() {
		return latestUpdateMD5;
	}

	public static void setLatestUpdateMD5(String latestUpdateMD5) {
		RunTimeConstants.latestUpdateMD5 = latestUpdateMD5;
	}

	public static String getMostPopularURL() {
		return mostPopularURL;
	}

	public static void setMostPopularURL(String mostPopularURL) {
		RunTimeConstants.mostPopularURL = mostPopularURL;
	}

	public static String getMostPopularMD5() {
		return mostPopularMD5;
	}

	public static void setMostPopularMD5(String mostPopularMD5) {
		RunTimeConstants.mostPopularMD5 = mostPopularMD5;
	}

	/**
	 * Starts as a fresh VideoPlayerModel, so this is non-null unless a caller passes null to the
	 * setter.
	 */
	public static VideoPlayerModel getCurrentVideoPlayerModel() {
		return currentVideoPlayerModel;
	}

	public static void setCurrentVideoPlayerModel(VideoPlayerModel currentVideoPlayerModel) {
		RunTimeConstants.currentVideoPlayerModel = currentVideoPlayerModel;
	}

	public static String getAnimeDetailsURL() {
		return animeDetailsURL;
	}

	public static void setAnimeDetailsURL(String animeDetailsURL) {
		RunTimeConstants.animeDetailsURL = animeDetailsURL;
	}

	public static String getEpisodeListURL() {
		return episodeListURL;
	}

	public static void setEpisodeListURL(String episodeListURL) {
		RunTimeConstants.episodeListURL = episodeListURL;
	}

	public static String getVideoLinkURL() {
		return videoLinkURL;
	}

	public static void setVideoLinkURL(String videoLinkURL) {
		RunTimeConstants.videoLinkURL = videoLinkURL;
	}

	/**
	 * Returns the stored list itself, not a copy; changes made through it are seen by every later
	 * reader.
	 */
	public static ArrayList<AnimeDetailModel> getLatestUpdateList() {
		return latestUpdateList;
	}

	public static void setLatestUpdateList(ArrayList<AnimeDetailModel> latestUpdateList) {
		RunTimeConstants.latestUpdateList = latestUpdateList;
	}

	public static ArrayList<AnimeDetailModel> getMostPopularList() {
		return mostPopularList;
	}

	public static void setMostPopularList(ArrayList<AnimeDetailModel> mostPopularList) {
		RunTimeConstants.mostPopularList = mostPopularList;
	}
	/**
	 * Public and also returned by getAnimeListMap, so direct field access and the getter share one
	 * map; this class never replaces it.
	 */
	public static HashMap<String, AnimeDetailModel> animeListMap = new HashMap<String, AnimeDetailModel>();
	// ************************* RATE & HATE ********************************

	private static float totalRating;

	public static HashMap<String, AnimeDetailModel> getAnimeListMap() {
		return animeListMap;
	}

	public static ArrayList<EpisodeDetailModel> getEpisodeList() {
		return episodeList;
	}

	/**
	 * Public map with no setter; callers add and remove entries on this single instance.
	 */
	public static HashMap<String, EpisodeDownloadItem> downloadItems = new HashMap<String, EpisodeDownloadItem>();
	public static void setEpisodeList(ArrayList<EpisodeDetailModel> episodeList) {
		RunTimeConstants.episodeList = episodeList;
	}

	public static AnimeDetailModel getSelectedAnimeModel() {
		return selectedAnimeModel;
	}

	public static void setSelectedAnimeModel(AnimeDetailModel selectedAnimeModel) {
		RunTimeConstants.selectedAnimeModel = selectedAnimeModel;
	}

	public static String getSelectedEpisodeID() {
		return selectedEpisodeID;
	}

	public static void setSelectedEpisodeID(String selectedEpisodeID) {
		RunTimeConstants.selectedEpisodeID = selectedEpisodeID;
	}

	/**
	 * Null until the first getImageLoader call configures the library.
	 */
	private static ImageLoader imageLoader;

	public static ImageLoader getImageLoader() {

		// Configuration happens only once; later calls reuse the stored loader, so the options and
		// cache settings in force at the first call are the ones that stay.
		if (imageLoader == null) {

			// getActivity() supplies the Context, so setActivity must have run first; memory uses
			// WeakMemoryCache and the disc cache is capped at 100 * 1024 * 1024 = 104,857,600
			// bytes.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
					.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();
			// The library's own shared instance is initialised and then kept, so this class and
			// direct ImageLoader.getInstance() callers use the same loader.
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
		}

		return imageLoader;
	}

	/**
	 * A static field initialiser that runs when the class loads, before any call to
	 * getImageLoader, even though it is declared after that method; images are cached on disc and
	 * in memory, stretched exactly to the view and faded in over 300 ms.
	 */
	static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new FadeInBitmapDisplayer(300)).build();

	public static void loadImageFromURL(ImageView image, String imageURL) {

		// loadRealView starts false, so each call is ignored and the ImageView keeps its current
		// content until setLoadRealView(true) has run.
		if (isLoadRealView()) {

			getImageLoader().displayImage(imageURL, image);
		}
	}

	public static String getRateAnimeURL() {
		return rateAnimeURL;
	}

	public static void setRateAnimeURL(String rateAnimeURL) {
		RunTimeConstants.rateAnimeURL = rateAnimeURL;
	}

	public static String getReportAnimeURL() {
		return reportAnimeURL;
	}

	public static void setReportAnimeURL(String reportAnimeURL) {
		RunTimeConstants.reportAnimeURL = reportAnimeURL;
	}

	public static float getTotalRating() {
		return totalRating;
	}

	public static void setTotalRating(float totalRating) {
		RunTimeConstants.totalRating = totalRating;
	}

	public static String getEmailAddress() {
		return emailAddress;
	}

	public static void setEmailAddress(String emailAddress) {
		RunTimeConstants.emailAddress = emailAddress;
	}

	public static String getDisplayName() {
		return displayName;
	}

	public static void setDisplayName(String displayName) {
		RunTimeConstants.displayName = displayName;
	}

	public static String getProfileCoverURL() {
		return profileCoverURL;
	}

	public static void setProfileCoverURL(String profileCoverURL) {
		RunTimeConstants.profileCoverURL = profileCoverURL;
	}

	public static String getAvailableCoins() {
		return availableCoins;
	}

	public static void setAvailableCoins(String availableCoins) {
		RunTimeConstants.availableCoins = availableCoins;
	}

	public static String getAccountsDetailServiceURL() {
		return accountsDetailServiceURL;
	}

	public static void setAccountsDetailServiceURL(String accountsDetailServiceURL) {
		RunTimeConstants.accountsDetailServiceURL = accountsDetailServiceURL;
	}

	public static MyAccountContainerFragment getMyAccountFragment() {

		// Created on the first request and then reused, so every caller gets the same fragment
		// unless the public field is reassigned.
		if (myAccountFragment == null) {
			myAccountFragment = new MyAccountContainerFragment();
		}

		return myAccountFragment;
	}

	public static String getActivateMembershipURL() {
		return activateMembershipURL;
	}

	public static void setActivateMembershipURL(String activateMembershipURL) {
		RunTimeConstants.activateMembershipURL = activateMembershipURL;
	}

	public static long getMonthlyFees() {
		return monthlyFees;
	}

	public static void setMonthlyFees(long monthlyFees) {
		RunTimeConstants.monthlyFees = monthlyFees;
	}

	public static String getDeviceID() {
		return deviceID;
	}

	public static void setDeviceID(String deviceID) {
		RunTimeConstants.deviceID = deviceID;
	}

	public static ArrayList<AnimeDetailModel> getAnimeList() {
		return animeList;
	}

	public static void setAnimeList(ArrayList<AnimeDetailModel> animeList) {
		RunTimeConstants.animeList = animeList;
	}

	// ************************************FAVORITES -START
	// ***********************************************

	public static FavoritesTabContainer getFavoriteTabContainer() {
		// Null until setFavoriteTabContainer is called; unlike getMyAccountFragment, nothing is
		// created here on demand.
		return favoriteTabContainer;
	}

	public static void setFavoriteTabContainer(FavoritesTabContainer favoriteTabContainer) {
		RunTimeConstants.favoriteTabContainer = favoriteTabContainer;
	}

	public static String getGetFavoritesURL() {
		return getFavoritesURL;
	}

	public static void setGetFavoritesURL(String getFavoritesURL) {
		RunTimeConstants.getFavoritesURL = getFavoritesURL;
	}

	public static String getAddToFavoritesURL() {
		return addToFavoritesURL;
	}

	public static void setAddToFavoritesURL(String addToFavoritesURL) {
		RunTimeConstants.addToFavoritesURL = addToFavoritesURL;
	}

	public static String getRemoveFromFavoritesURL() {
		return removeFromFavoritesURL;
	}

	public static void setRemoveFromFavoritesURL(String removeFromFavoritesURL) {
		RunTimeConstants.removeFromFavoritesURL = removeFromFavoritesURL;
	}

	/**
	 * Remote and device favourites are held as two plain strings, both starting empty.
	 */
	private static String remoteFavs = "";
	private static String deviceFavs = "";

	public static String getRemoteFavs() {
		return remoteFavs;
	}

	public static void setRemoteFavs(String remoteFavs) {
		RunTimeConstants.remoteFavs = remoteFavs;
	}

	public static String getDeviceFavs() {
		return deviceFavs;
	}

	public static void setDeviceFavs(String deviceFavs) {
		RunTimeConstants.deviceFavs = deviceFavs;
	}

	// ************************** VIDEO DOWNLOADER *******************************

	private static String quality;

	public static String getQuality() {
		return quality;
	}

	public static void setQuality(String quality) {
		RunTimeConstants.quality = quality;
	}

	private static String downloadVideoURL = "";

	public static String getDownloadVideoURL() {
		return downloadVideoURL;
	}

	public static void setDownloadVideoURL(String downloadVideoURL) {
		RunTimeConstants.downloadVideoURL = downloadVideoURL;
	}

	private static String purchaseVideoURL = "";

	public static String getPurchaseVideoURL() {
		return purchaseVideoURL;
	}

	public static void setPurchaseVideoURL(String purchaseVideoURL) {
		RunTimeConstants.purchaseVideoURL = purchaseVideoURL;
	}

	public static String getEpisodeName() {
		return episodeName;
	}

	public static void setEpisodeName(String episodeName) {
		RunTimeConstants.episodeName = episodeName;
	}

	public static String getVideoPrice() {
		return videoPrice;
	}

	public static void setVideoPrice(String videoPrice) {
		RunTimeConstants.videoPrice = videoPrice;
	}

	public static String getEpisodeCoverURL() {
		return episodeCoverURL;
	}

	public static void setEpisodeCoverURL(String episodeCoverURL) {
		RunTimeConstants.episodeCoverURL = episodeCoverURL;
	}

	/**
	 * Starts false and only reflects the last value passed to setDownloadingVideo.
	 */
	private static boolean downloadingVideo = false;

	public static boolean isDownloadingVideo() {
		return downloadingVideo;
	}

	public static void setDownloadingVideo(boolean downloadingVideo) {
		RunTimeConstants.downloadingVideo = downloadingVideo;
	}

	private static String accessKey;

	public static String getAccessKey() {
		return accessKey;
	}

	public static void setAccessKey(String accessKey) {
		RunTimeConstants.accessKey = accessKey;
	}

	/**
	 * Kept apart from currentVideoPlayerModel and, unlike it, starts null.
	 */
	private static VideoPlayerModel downloadVideoPlayerModel;

	public static VideoPlayerModel getDownloadVideoPlayerModel() {
		return downloadVideoPlayerModel;
	}

	public static void setDownloadVideoPlayerModel(VideoPlayerModel downloadVideoPlayerModel) {
		RunTimeConstants.downloadVideoPlayerModel = downloadVideoPlayerModel;
	}

	
	
	private static String episodeLocation;

	
	


	public static String getEpisodeLocation() {
		return episodeLocation;
	}

	public static void setEpisodeLocation(String episodeLocation) {
		RunTimeConstants.episodeLocation = episodeLocation;
	}

	private static String comments;

	public static String getComments() {
		return comments;
	}

	public static void setComments(String comments) {
		RunTimeConstants.comments = comments;
	}

	/**
	 * Has no initialiser, so unlike the other lists this returns null until setWatchedAnimeList is
	 * called.
	 */
	private static ArrayList<AnimeDetailModel> watchedAnimeList;
	public static ArrayList<AnimeDetailModel> getWatchedAnimeList() {
		return watchedAnimeList;
	}
	
	/**
	 * Public map with no accessor methods; callers work on it directly.
	 */
	public static HashMap<String,String> availableGenres=new HashMap<String,String>();
	
	public static void setWatchedAnimeList(ArrayList<AnimeDetailModel> watchedAnimeList) {
		RunTimeConstants.watchedAnimeList = watchedAnimeList;
	}

	/**
	 * Stored separately from animeList and not updated when that list changes, so the two values
	 * can disagree.
	 */
	private static int animeListLength;
	public static int getAnimeListLength() {
		return animeListLength;
	}

	public static void setAnimeListLength(int animeListLength) {
		RunTimeConstants.animeListLength = animeListLength;
	}
	/**
	 * Gate for loadImageFromURL; it stays false until setLoadRealView(true) is called.
	 */
	private static boolean loadRealView=false;
	
	
	
	

	public static boolean isLoadRealView() {
		return loadRealView;
	}

	public static void setLoadRealView(boolean loadRealView) {
		RunTimeConstants.loadRealView = loadRealView;
	}

	
	private static boolean fromAnimeSearch;

	public static boolean isFromAnimeSearch() {
		return fromAnimeSearch;
	}

	public static void setFromAnimeSearch(boolean fromAnimeSearch) {
		RunTimeConstants.fromAnimeSearch = fromAnimeSearch;
	}
	
	/**
	 * appUpdateURL, appMaintenanceURL and coinPurchaseAppURL start null, unlike the service URLs
	 * above that start empty.
	 */
	private static String appUpdateURL;
	
	
	
	

	public static String getAppUpdateURL() {
		return appUpdateURL;
	}

	public static void setAppUpdateURL(String appUpdateURL) {
		RunTimeConstants.appUpdateURL = appUpdateURL;
	}
	private static String appMaintenanceURL;

	public static String getAppMaintenanceURL() {
		return appMaintenanceURL;
	}

	public static void setAppMaintenanceURL(String appMaintenanceURL) {
		RunTimeConstants.appMaintenanceURL = appMaintenanceURL;
	}

	private static String coinPurchaseAppURL;

	public static String getCoinPurchaseAppURL() {
		return coinPurchaseAppURL;
	}

	public static void setCoinPurchaseAppURL(String coinPurchaseAppURL) {
		RunTimeConstants.coinPurchaseAppURL = coinPurchaseAppURL;
	}

	
	
	public static int getAppStatus() {
		return appStatus;
	}

	public static void setAppStatus(int appStatus) {
		RunTimeConstants.appStatus = appStatus;
	}
	
	/**
	 * Starts as an empty string rather than null.
	 */
	private static String lastSelectedGenre="";
	
	
	

	public static String getLastSelectedGenre() {
		return lastSelectedGenre;
	}

	public static void setLastSelectedGenre(String lastSelectedGenre) {
		RunTimeConstants.lastSelectedGenre = lastSelectedGenre;
	}

	private static String downloadCredits="0";
	
	
	
	public static String getDownloadCredits() {
		return downloadCredits;
	}

	public static void setDownloadCredits(String downloadCredits) {
		RunTimeConstants.downloadCredits = downloadCredits;
	}

	/**
	 * Starts false and changes only through setAbleToLoadAds.
	 */
	private static boolean ableToLoadAds=false;
	
	
	

	public static boolean isAbleToLoadAds() {
		return ableToLoadAds;
	}

	public static void setAbleToLoadAds(boolean ableToLoadAds) {
		RunTimeConstants.ableToLoadAds = ableToLoadAds;
	}

	/**
	 * Public map with no accessors; callers read and write it directly.
	 */
	public static HashMap<String,Boolean> reported=new HashMap<String,Boolean>();
	/**
	 * Public and never assigned in this class, so it stays null until other code sets it.
	 */
	public static GoogleApiClient mGoogleApiClient;
	
	/**
	 * Null until setMessage is called.
	 */
	private static String message;

	public static String getMessage() {
		return message;
	}
	public static void setMessage(String message) {
		RunTimeConstants.message = message;
	}
}
