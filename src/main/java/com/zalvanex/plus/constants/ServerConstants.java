package com.zalvanex.plus.constants;

/**
 * This class is the collection point for few web service and services which is
 * used in our application.
 */
public class ServerConstants {

	/**
	 * URLs containing the master path for the JSON application files
	 */
	public static final String[] URL_MASTER_JSON = { "http://mirror.catalog.example/MasterManifestService?data=",
			"http://mirror2.catalog.example/MasterManifestService?data=",
			"http://mirror3.catalog.example/MasterManifestService?data=", "http://mirror.catalog.example/MasterManifestService?data=",
			"http://mirror2.catalog.example/MasterManifestService?data=", "http://mirror3.catalog.example/MasterManifestService?data=",
			"http://mirror.catalog.example/MasterManifestService?data=", "http://mirror2.catalog.example/MasterManifestService?data=",
			"http://mirror3.catalog.example/MasterManifestService?data=" };
}
