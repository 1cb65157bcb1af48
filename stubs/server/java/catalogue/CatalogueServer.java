/*
 * Stand-in for the app's catalogue server (not part of the app). Tests start it on 127.0.0.1 and
 * point http.proxyHost/http.proxyPort at it, so the app's plain-http requests to
 * *.catalog.example arrive here in proxy form. Every reply is computed from the request, the data
 * file and the state below.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the master manifest, the lists, the per-item calls, covers (solid-colour PNGs) and video
 * bytes. Service replies are zlib-compressed UTF-8 JSON with a Content-Length. Handlers are
 * synchronized on this object; hold that lock to read the public state consistently.
 */
public class CatalogueServer implements HttpHandler {

    /** Host used in handed-out links when the request named no *.catalog.example host. */
    public static final String DEFAULT_HOST = "mirror.catalog.example";
    private static final long MEMBERSHIP_MS = 30L * 24 * 60 * 60 * 1000;
    private static final String SESSION_COOKIE = "catalogue_session=";

    /** The data file; read live on every request, so changes apply to the next reply. */
    public final JSONObject data;
    /** email -> {display_name, coins, download_credits, ad_free{active_device, expiry_date}}. */
    public final Map<String, JSONObject> accounts = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** email -> anime_locations, in the order added. */
    public final Map<String, List<String>> favorites = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    /** access_key -> {email, episode_id, quality, price, coins_charged, credits_charged}. */
    public final Map<String, JSONObject> purchases = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** Path of every request, in order of arrival. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Every accepted report: {anime_location, episode_location, comments}. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    /**
     * The account a purchase is charged to: the app's purchase request carries no email, so this
     * is the email of the last request that carried one (account details follows every sign-in).
     * A test may set it directly.
     */
    public volatile String currentEmail;

    /** When set, videos are sent in chunks, with no Content-Length. */
    public volatile boolean chunkedVideos;

    /** Cookie values handed out with video links; a video GET must send one back. */
    private final Set<String> sessions = new HashSet<String>();
    private final HttpServer server;

    private CatalogueServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Binds 127.0.0.1:port (0 picks a free port) and reads the data file named by the system
     * property catalogue.data (default stubs/server/catalogue.json, relative to the working dir).
     */
    public static CatalogueServer start(int port) throws IOException {
        String file = System.getProperty("catalogue.data", "stubs/server/catalogue.json");
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        } catch (Exception e) {
            throw new IOException("Unable to read catalogue data " + file, e);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CatalogueServer catalogue = new CatalogueServer(httpServer, data);
        httpServer.createContext("/", catalogue);
        httpServer.start();
        return catalogue;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String host = host(exchange);
            if (path.startsWith("/Cover/") && path.endsWith(".png")) {
                String name = path.substring("/Cover/".length(), path.length() - ".png".length());
                if (findAnime(name) == null && findEpisodeByLocation(name) == null) {
                    send(exchange, 404, new byte[0], "text/plain");
                } else {
                    // Every known name gets the same 48 by 64 image of one flat colour, so a cover
                    // shows no real artwork; an anime and an episode that share a location would
                    // get the same picture.
                    send(exchange, 200, png(48, 64, colour(name)), "image/png");
                }
            } else if (path.startsWith("/Video/")) {
                video(exchange, path);
            } else {
                JSONObject reply = answer(path, request(exchange), host);
                if (reply == null) {
                    send(exchange, 404, new byte[0], "text/plain");
                } else {
                    send(exchange, 200, compress(reply), "application/octet-stream");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0], "text/plain");
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply for a service path, or null for an unknown path. */
    private JSONObject answer(String path, JSONObject request, String host) throws Exception {
        String email = request.optString("email", "");
        if (email.length() > 0) {
            currentEmail = email;
        }
        if ("/MasterManifestService".equals(path)) {
            return manifest(request, host);
        } else if ("/Capability".equals(path)) {
            JSONObject reply = new JSONObject();
            reply.put("status", true);
            JSONObject flags = data.getJSONObject("capability");
            for (String key : new String[] { "enable_my_device", "enable_anime_list", "enable_latest_update",
                    "enable_most_popular" }) {
                reply.put(key, flags.optBoolean(key, true));
            }
            return reply;
        } else if ("/AnimeList".equals(path)) {
            return animeList(ordered(null), host);
        } else if ("/MostPopular".equals(path)) {
            return animeList(ordered(new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(average(b), average(a));
                }
            }), host);
        } else if ("/LatestUpdate".equals(path)) {
            return animeList(ordered(new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return latestEpisode(b).optString("released").compareTo(latestEpisode(a).optString("released"));
                }
            }), host);
        } else if ("/AnimeDetails".equals(path)) {
            JSONObject anime = findAnime(request.optString("anime_location"));
            JSONObject reply = anime == null ? new JSONObject() : animeEntry(anime, host);
            reply.put("status", anime != null);
            return reply;
        } else if ("/EpisodeList".equals(path)) {
            return episodeList(request, host);
        } else if ("/VideoLink".equals(path)) {
            return videoLink(request, host);
        } else if ("/PurchaseVideo".equals(path)) {
            return purchase(request);
        } else if ("/DownloadVideo".equals(path)) {
            return downloadLink(request, host);
        } else if ("/RateAnime".equals(path)) {
            return rate(request);
        } else if ("/ReportVideo".equals(path)) {
            JSONObject reply = new JSONObject();
            boolean known = findAnime(request.optString("anime_location")) != null;
            if (known) {
                JSONObject report = new JSONObject();
                report.put("anime_location", request.optString("anime_location"));
                report.put("episode_location", request.optString("episode_location"));
                report.put("comments", request.optString("comments"));
                reports.add(report);
            }
            reply.put("status", known);
            return reply;
        } else if ("/AccountDetails".equals(path)) {
            return accountDetails(request, email);
        } else if ("/ActivateMembership".equals(path)) {
            return activateMembership(request, email);
        } else if ("/GetFavorites".equals(path) || "/AddToFavorites".equals(path)
                || "/RemoveFromFavorites".equals(path)) {
            return favorites(path, request, email);
        }
        return null;
    }

    // ----------------------------------------------------------------- manifest and lists

    private JSONObject manifest(JSONObject request, String host) throws Exception {
        String base = "http://" + host + "/";
        JSONObject reply = new JSONObject();
        reply.put("status", true);
        reply.put("signature", data.getString("signature"));
        reply.put("app_status", data.getInt("app_status"));
        reply.put("app_update_url", data.getString("app_update_url"));
        reply.put("app_maintenance_url", data.getString("app_maintenance_url"));
        reply.put("purchase_coins_app_url", data.getString("purchase_coins_app_url"));
        reply.put("load_real_view", data.getBoolean("load_real_view"));
        putAdFree(reply, request.optString("email", ""));
        // Each list's md5 is that of its reply bytes as they would be sent now.
        String[][] lists = { { "capability", "Capability" }, { "anime_list", "AnimeList" },
                { "most_popular", "MostPopular" }, { "latest_update", "LatestUpdate" } };
        for (String[] list : lists) {
            JSONObject link = new JSONObject();
            link.put("link", base + list[1] + "?data=");
            link.put("md5", md5(compress(answer("/" + list[1], new JSONObject(), host))));
            reply.put(list[0], link);
        }
        reply.put("anime_details_url", base + "AnimeDetails?data=");
        reply.put("episode_list_url", base + "EpisodeList?data=");
        reply.put("video_link_url", base + "VideoLink?data=");
        reply.put("rate_anime_url", base + "RateAnime?data=");
        reply.put("account_details_url", base + "AccountDetails?data=");
        reply.put("activate_membership_url", base + "ActivateMembership?data=");
        reply.put("monthly_fees", data.getLong("monthly_fees"));
        reply.put("get_favorites_url", base + "GetFavorites?data=");
        reply.put("add_to_favorites_url", base + "AddToFavorites?data=");
        reply.put("remove_from_favorites_url", base + "RemoveFromFavorites?data=");
        reply.put("purchase_video_url", base + "PurchaseVideo?data=");
        reply.put("download_video_url", base + "DownloadVideo?data=");
        reply.put("report_video_url", base + "ReportVideo?data=");
        return reply;
    }

    /** The data file's anime, stably sorted by the comparator (data-file order when null). */
    private List<JSONObject> ordered(Comparator<JSONObject> order) throws Exception {
        JSONArray anime = data.getJSONArray("anime");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < anime.length(); i++) {
            result.add(anime.getJSONObject(i));
        }
        if (order != null) {
            Collections.sort(result, order);
        }
        return result;
    }

    private JSONObject animeList(List<JSONObject> anime, String host) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("status", true);
        reply.put("count", anime.size());
        for (int i = 0; i < anime.size(); i++) {
            reply.put(String.valueOf(i), animeEntry(anime.get(i), host));
        }
        return reply;
    }

    private JSONObject animeEntry(JSONObject anime, String host) throws Exception {
        JSONObject entry = new JSONObject();
        entry.put("anime_name", anime.getString("name"));
        entry.put("anime_location", anime.getString("location"));
        entry.put("anime_other_names", anime.getString("other_names"));
        entry.put("anime_genres", anime.getString("genres"));
        entry.put("anime_status", anime.getString("status"));
        entry.put("anime_summary", anime.getString("summary"));
        entry.put("cover_url", coverURL(host, anime.getString("location")));
        // Strings of whole numbers: the player parses both with Long.valueOf.
        entry.put("total_rating", String.valueOf(anime.getLong("total_rating")));
        entry.put("rating_count", String.valueOf(anime.getLong("rating_count")));
        entry.put("latest_update", episodeEntry(latestEpisode(anime), host));
        return entry;
    }

    private JSONObject episodeEntry(JSONObject episode, String host) throws Exception {
        JSONObject entry = new JSONObject();
        entry.put("episode_id", episode.getString("id"));
        entry.put("episode_location", episode.getString("location"));
        entry.put("cover_url", coverURL(host, episode.getString("location")));
        entry.put("length_seconds", episode.getInt("length_seconds"));
        entry.put("episode_name", episode.getString("name"));
        return entry;
    }

    private static double average(JSONObject anime) {
        long count = anime.optLong("rating_count");
        return count == 0 ? 0 : (double) anime.optLong("total_rating") / count;
    }

    /** The episode with the latest "released" date (the later one in the file on a tie). */
    private static JSONObject latestEpisode(JSONObject anime) {
        try {
            JSONArray episodes = anime.getJSONArray("episodes");
            JSONObject latest = episodes.getJSONObject(0);
            for (int i = 1; i < episodes.length(); i++) {
                JSONObject episode = episodes.getJSONObject(i);
                if (episode.getString("released").compareTo(latest.getString("released")) >= 0) {
                    latest = episode;
                }
            }
            return latest;
        } catch (Exception e) {
            throw new IllegalStateException("Anime without episodes: " + anime.optString("location"), e);
        }
    }

    // ----------------------------------------------------------------- episodes and videos

    private JSONObject episodeList(JSONObject request, String host) throws Exception {
        JSONObject anime = findAnime(request.optString("anime_location"));
        JSONObject reply = new JSONObject();
        reply.put("status", anime != null);
        putAdFree(reply, request.optString("email", ""));
        JSONArray episodes = anime == null ? new JSONArray() : anime.getJSONArray("episodes");
        // Newest first: the player takes the episode one index earlier as the next one.
        List<JSONObject> newestFirst = new ArrayList<JSONObject>();
        for (int i = 0; i < episodes.length(); i++) {
            newestFirst.add(episodes.getJSONObject(i));
        }
        Collections.sort(newestFirst, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("released").compareTo(a.optString("released"));
            }
        });
        reply.put("count", newestFirst.size());
        for (int i = 0; i < newestFirst.size(); i++) {
            reply.put(String.valueOf(i), episodeEntry(newestFirst.get(i), host));
        }
        return reply;
    }

    /** Links for every quality in the data file, with their prices as strings. */
    private JSONObject videoLink(JSONObject request, String host) throws Exception {
        String episodeID = request.optString("episode_id");
        JSONObject reply = new JSONObject();
        if (findEpisodeByID(episodeID) == null) {
            reply.put("status", false);
            return reply;
        }
        reply.put("status", true);
        putAdFree(reply, request.optString("email", ""));
        reply.put("headers", videoHeaders());
        JSONObject qualities = data.getJSONObject("qualities");
        JSONObject videos = new JSONObject();
        JSONObject price = new JSONObject();
        for (String quality : sortedKeys(qualities)) {
            videos.put(quality, videoURL(host, episodeID, quality));
            price.put(quality, String.valueOf(qualities.getLong(quality)));
        }
        reply.put("videos", videos);
        reply.put("price", price);
        return reply;
    }

    /**
     * Charges the current account the quality's price, download credits first and then coins
     * (the app lets coins plus credits cover a price), and issues an access key.
     */
    private JSONObject purchase(JSONObject request) throws Exception {
        String episodeID = request.optString("episode_id");
        String quality = request.optString("quality");
        JSONObject qualities = data.getJSONObject("qualities");
        JSONObject reply = new JSONObject();
        String email = currentEmail;
        if (findEpisodeByID(episodeID) == null || !qualities.has(quality) || email == null) {
            reply.put("status", false);
            return reply;
        }
        JSONObject account = account(email);
        long price = qualities.getLong(quality);
        long coins = account.optLong("coins");
        long credits = account.optLong("download_credits");
        long fromCredits = Math.min(credits, price);
        if (coins < price - fromCredits) {
            reply.put("status", false);
            return reply;
        }
        account.put("download_credits", credits - fromCredits);
        account.put("coins", coins - (price - fromCredits));
        String accessKey = UUID.randomUUID().toString().replace("-", "");
        JSONObject purchase = new JSONObject();
        purchase.put("email", email);
        purchase.put("episode_id", episodeID);
        purchase.put("quality", quality);
        purchase.put("price", price);
        purchase.put("coins_charged", price - fromCredits);
        purchase.put("credits_charged", fromCredits);
        purchases.put(accessKey, purchase);
        reply.put("status", true);
        reply.put("access_key", accessKey);
        return reply;
    }

    /** The link for an issued access key, as videos{"0": url}. */
    private JSONObject downloadLink(JSONObject request, String host) throws Exception {
        JSONObject purchase = purchases.get(request.optString("access_key"));
        JSONObject reply = new JSONObject();
        reply.put("status", purchase != null);
        if (purchase != null) {
            putAdFree(reply, purchase.getString("email"));
            reply.put("headers", videoHeaders());
            JSONObject videos = new JSONObject();
            videos.put("0", videoURL(host, purchase.getString("episode_id"), purchase.getString("quality")));
            reply.put("videos", videos);
        }
        return reply;
    }

    /** The app sends these back as User-Agent and Cookie when it fetches a video. */
    private JSONObject videoHeaders() throws Exception {
        String cookie = SESSION_COOKIE + UUID.randomUUID().toString().replace("-", "");
        sessions.add(cookie);
        JSONObject headers = new JSONObject();
        headers.put("User-Agent", data.getString("video_user_agent"));
        headers.put("Set-Cookie", cookie);
        return headers;
    }

    /**
     * GET /Video/<episode_id>/<quality>.mp4: 16 generated bytes per line of resolution, e.g. 3840
     * for 240. 403 unless the User-Agent and a handed-out cookie come back.
     */
    private void video(HttpExchange exchange, String path) throws Exception {
        String[] parts = path.substring("/Video/".length()).split("/");
        String quality = parts.length == 2 && parts[1].endsWith(".mp4")
                ? parts[1].substring(0, parts[1].length() - ".mp4".length()) : "";
        if (parts.length != 2 || findEpisodeByID(parts[0]) == null || !data.getJSONObject("qualities").has(quality)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        boolean session = false;
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                session |= sessions.contains(cookie.trim());
            }
        }
        if (!data.getString("video_user_agent").equals(userAgent) || !session) {
            send(exchange, 403, new byte[0], "text/plain");
            return;
        }
        byte[] bytes = new byte[16 * Integer.parseInt(quality)];
        // The generator is seeded from the episode id and quality, so every fetch of one video
        // gives the same bytes, but these bytes are only filler with no MP4 structure, even though
        // the reply is labelled video/mp4.
        new Random((parts[0] + "/" + quality).hashCode()).nextBytes(bytes);
        send(exchange, 200, bytes, "video/mp4", chunkedVideos ? 0 : bytes.length);
    }

    // ----------------------------------------------------------------- ratings and accounts

    /** Adds the user's rating, rounded to whole stars, to total_rating and counts it. */
    private JSONObject rate(JSONObject request) throws Exception {
        JSONObject anime = findAnime(request.optString("anime_location"));
        double rating = request.optDouble("total_rating", 0);
        JSONObject reply = new JSONObject();
        boolean accepted = anime != null && rating > 0 && rating <= 5;
        if (accepted) {
            anime.put("total_rating", anime.getLong("total_rating") + Math.round(rating));
            anime.put("rating_count", anime.getLong("rating_count") + 1);
        }
        reply.put("status", accepted);
        return reply;
    }

    /** Every account starts unpaid: 0 coins, 0 download credits, no membership. */
    private JSONObject account(String email) throws Exception {
        JSONObject account = accounts.get(email);
        if (account == null) {
            account = new JSONObject();
            account.put("coins", 0);
            account.put("download_credits", 0);
            accounts.put(email, account);
        }
        return account;
    }

    private JSONObject accountDetails(JSONObject request, String email) throws Exception {
        JSONObject reply = new JSONObject();
        if (email.length() == 0) {
            reply.put("status", false);
            return reply;
        }
        JSONObject account = account(email);
        if (request.has("display_name")) {
            account.put("display_name", request.getString("display_name"));
        }
        reply.put("status", true);
        reply.put("coins", account.optInt("coins"));
        reply.put("download_credits", account.optInt("download_credits"));
        putAdFree(reply, email);
        return reply;
    }

    /**
     * Charges monthly_fees coins for 30 days without ads (from the current expiry if still running)
     * and grants monthly_fees / 2 download credits, the benefit the app advertises.
     */
    private JSONObject activateMembership(JSONObject request, String email) throws Exception {
        JSONObject reply = new JSONObject();
        if (email.length() == 0) {
            reply.put("status", false);
            return reply;
        }
        JSONObject account = account(email);
        long fees = data.getLong("monthly_fees");
        long coins = account.optLong("coins");
        if (coins < fees) {
            reply.put("status", false);
            reply.put("coins", coins);
            return reply;
        }
        account.put("coins", coins - fees);
        account.put("download_credits", account.optLong("download_credits") + fees / 2);
        long now = System.currentTimeMillis();
        JSONObject adFree = account.optJSONObject("ad_free");
        long from = adFree == null ? now : Math.max(now, adFree.optLong("expiry_date"));
        adFree = new JSONObject();
        // The app sends no device id and compares against RunTimeConstants.getDeviceID(), which
        // stays "", so the membership is bound to no device.
        adFree.put("active_device", "");
        adFree.put("expiry_date", from + MEMBERSHIP_MS);
        account.put("ad_free", adFree);
        reply.put("status", true);
        reply.put("coins", account.getLong("coins"));
        reply.put("download_credits", account.getLong("download_credits"));
        reply.put("ad_free", adFree);
        return reply;
    }

    private void putAdFree(JSONObject reply, String email) throws Exception {
        JSONObject account = email.length() == 0 ? null : accounts.get(email);
        if (account != null && account.has("ad_free")) {
            reply.put("ad_free", account.getJSONObject("ad_free"));
        }
    }

    /**
     * get: the stored list; add: the request's '/'-joined favorites merged in; remove: the named
     * ones taken out. The reply holds the resulting '/'-joined string, except that an empty list is
     * left out of the get reply (the app would store "" as a favourite).
     */
    private JSONObject favorites(String path, JSONObject request, String email) throws Exception {
        JSONObject reply = new JSONObject();
        if (email.length() == 0) {
            reply.put("status", false);
            return reply;
        }
        account(email);
        List<String> list = favorites.get(email);
        if (list == null) {
            list = new ArrayList<String>();
            favorites.put(email, list);
        }
        for (String location : request.optString("favorites", "").split("/")) {
            location = location.trim();
            if (location.length() == 0) {
                continue;
            }
            if ("/AddToFavorites".equals(path) && !list.contains(location)) {
                list.add(location);
            } else if ("/RemoveFromFavorites".equals(path)) {
                list.remove(location);
            }
        }
        StringBuilder joined = new StringBuilder();
        for (String location : list) {
            joined.append(joined.length() > 0 ? "/" : "").append(location);
        }
        reply.put("status", true);
        if (joined.length() > 0 || !"/GetFavorites".equals(path)) {
            reply.put("favorites", joined.toString());
        }
        return reply;
    }

    // ----------------------------------------------------------------- helpers

    private JSONObject findAnime(String location) throws Exception {
        for (JSONObject anime : ordered(null)) {
            if (anime.getString("location").equals(location)) {
                return anime;
            }
        }
        return null;
    }

    private JSONObject findEpisodeByID(String id) throws Exception {
        return findEpisode("id", id);
    }

    private JSONObject findEpisodeByLocation(String location) throws Exception {
        return findEpisode("location", location);
    }

    private JSONObject findEpisode(String key, String value) throws Exception {
        for (JSONObject anime : ordered(null)) {
            JSONArray episodes = anime.getJSONArray("episodes");
            for (int i = 0; i < episodes.length(); i++) {
                if (episodes.getJSONObject(i).getString(key).equals(value)) {
                    return episodes.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static List<String> sortedKeys(JSONObject object) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.valueOf(a).compareTo(Integer.valueOf(b));
            }
        });
        return keys;
    }

    private static String coverURL(String host, String name) {
        return "http://" + host + "/Cover/" + name + ".png";
    }

    private static String videoURL(String host, String episodeID, String quality) {
        return "http://" + host + "/Video/" + episodeID + "/" + quality + ".mp4";
    }

    /** The *.catalog.example host the request was sent to (links go back to it), else DEFAULT_HOST. */
    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        return host != null && host.toLowerCase().endsWith(".catalog.example") ? host.toLowerCase() : DEFAULT_HOST;
    }

    /** The JSON in the query's data= parameter; empty when absent or unreadable. */
    private static JSONObject request(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("data=")) {
                    try {
                        return new JSONObject(URLDecoder.decode(parameter.substring("data=".length()), "UTF-8"));
                    } catch (Exception e) {
                        return new JSONObject();
                    }
                }
            }
        }
        return new JSONObject();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        send(exchange, code, body, type, body.length == 0 ? -1 : body.length);
    }

    /** length as sendResponseHeaders takes it: -1 for no body, 0 for a body sent in chunks. */
    private static void send(HttpExchange exchange, int code, byte[] body, String type, long length) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] compress(JSONObject json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(bytes);
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** An RGB colour from the name's MD5, kept mid-bright so it shows on light and dark rows. */
    private static int colour(String name) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
        int rgb = 0;
        for (int i = 0; i < 3; i++) {
            rgb = (rgb << 8) | (64 + (digest[i] & 0xFF) * 160 / 255);
        }
        return rgb;
    }

    /** A solid-colour 8-bit RGB PNG, written by hand. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
        raw.writeTo(deflater);
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.writeByte(8);
        ihdr.writeByte(2);
        ihdr.writeByte(0);
        ihdr.writeByte(0);
        ihdr.writeByte(0);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
