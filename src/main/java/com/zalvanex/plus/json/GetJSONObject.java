/*
 * Fetches JSON over HTTP and caches compressed downloads in app storage, keyed by a stored
 * checksum. getJSONObject and getInputStream pick a JSONParser method by SDK level.
 * getDecodedJSONObject with a key and md5 downloads again only when the md5 saved under that key
 * differs or the cache file is gone. It then inflates the file with CompressUtil and parses it,
 * and saves the new md5 only when the JSON holds a true "status". The one-argument form inflates
 * the network stream directly, with no cache.
 */
package com.zalvanex.plus.json;

import android.os.Build;
import android.os.Bundle;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.fragments.LoadingFragment;
import com.zalvanex.plus.services.DownloadService;
import com.zalvanex.plus.utils.CompressUtil;
import com.zalvanex.plus.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSONObject {
	private static JSONObject masterJSON = null;
	private static boolean isHandled = false;

	public static JSONObject getJSONObject(String url) throws IOException,
			JSONException {

		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject;
		// Above FROYO the HttpURLConnection variant is used; FROYO and older fall back to the
		// HttpClient variant.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			jsonObject = jsonParser.getJSONHttpURLConnection(url);
		} else {
			jsonObject = jsonParser.getJSONHttpClient(url);
		}

		return jsonObject;
	}

	public static JSONObject getDecodedJSONObject(String url, String key,
			String md5) throws IOException, JSONException,
			NoSuchAlgorithmException {

		// Each key maps through getUniqueKey to its own file under getFilesDir.
		String fileID = RunTimeConstants.getUniqueKey(key);

		String existingValue = SharedPreferenceUtils.getAnimeString(key);

		String filePath = RunTimeConstants.getCurrentActivity().getFilesDir()
				+ File.separator + fileID;
		File file = new File(filePath);
		if (!md5.equals(existingValue) || !file.exists()) {

			InputStream in = getInputStream(url);

			// FileOutputStream truncates an existing file, so a new download replaces the old
			// cache completely.
			OutputStream os = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			long total = 0;
			int count, fileLength;

			// The length comes from RunTimeConstants, not from the response, and serves only the
			// progress percentage.
			fileLength = RunTimeConstants.getAnimeListLength();

			while ((count = in.read(buffer)) != -1) {
				total += count;
				// Only the anime_list download reports progress, as total * 100 / fileLength. For
				// example, 51200 of 204800 bytes gives 25. An unknown length reports 0.
				if (key.equalsIgnoreCase("anime_list")){
					Bundle resultData = new Bundle();  
			    	 resultData.putInt("progress" ,fileLength > 0 ? (int) (total * 100 / fileLength) : 0);  
			    	 LoadingFragment.instance.downloadReceiver.send(DownloadService.UPDATE_PROGRESS, resultData);
				}
			    
				os.write(buffer, 0, count);

			}
			in.close();

			os.flush();
			os.close();
		}

		// The file is read whether or not a download just ran, so a cache hit makes no network
		// call.
		InputStream is = new FileInputStream(filePath);
		String actualString = CompressUtil.inflate(is);

		JSONObject jsonObject = new JSONObject(actualString);

		// A parse error throws before this point, and a false status skips it, so in both cases
		// the old md5 stays and the next call downloads again.
		if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
			SharedPreferenceUtils.putAnimeString(key, md5);
		}

		return jsonObject;
	}

	public static JSONObject getDecodedJSONObject(String url)
			throws IOException, JSONException {

		InputStream in = getInputStream(url);

		String actualString = CompressUtil.inflate(in);

		return new JSONObject(actualString);
	}

	public static InputStream getInputStream(String url) throws IOException,
			JSONException {

		JSONParser jsonParser = new JSONParser();
		InputStream in;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			in = jsonParser.getByteArrayHttpURLConnection(url);
		} else {
			in = jsonParser.getByteArrayHttpClientStream(url);
		}

		return in;

	}

}
