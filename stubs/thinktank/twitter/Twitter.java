/*
 * Stand-in for the jTwitter library (package thinktank.twitter), which no registry serves. It
 * holds only the members that Tweeter! calls, written from those calls. It talks over HTTP to the
 * service whose address is the system property thinktank.twitter.url (by default the stand-in
 * Twitter service of stubs/twitterservice on localhost), with HttpURLConnection, so the proxy
 * properties and the default Authenticator set in Preferences apply to its requests.
 */
package thinktank.twitter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Twitter {

    /** The default address of the service, the stand-in Twitter service on this machine */
    public static final String DEFAULT_URL = "http://localhost:8765/";
    /** Twitter's date form, as in "Wed Dec 16 18:01:29 +0000 2026" */
    public static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    /** The suffix of the reply asked for; only JSON replies can be read */
    public enum Format { json, xml, rss, atom }

    public static class User {
        public String screenName;
        public String name;
        public String location;
        public String website;
        public String profileImageUrl;

        User(JSONObject json) {
            screenName = json.getString("screen_name");
            name = json.optString("name");
            location = json.optString("location");
            website = json.optString("url");
            profileImageUrl = json.optString("profile_image_url");
        }

        @Override
        public String toString() {
            return screenName;
        }
    }

    public static class Status {
        public int id;
        public String text;
        public User user;
        public Date createdAt;

        Status(JSONObject json) {
            id = json.getInt("id");
            text = json.getString("text");
            user = new User(json.getJSONObject("user"));
            try {
                createdAt = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(json.getString("created_at"));
            } catch (java.text.ParseException ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
    }

    private final String userName;
    private final String password;
    private Format format = Format.json;

    public Twitter(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public List getPublicTimeline() {
        return statuses("statuses/public_timeline");
    }

    public List getFriendsTimeline() {
        return statuses("statuses/friends_timeline");
    }

    /** The users that the logged-in user follows */
    public List getFriends() {
        JSONArray json = new JSONArray(request("statuses/friends", null));
        ArrayList friends = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            friends.add(new User(json.getJSONObject(i)));
        }
        return friends;
    }

    /** The logged-in user's newest status, or null if there is none */
    public Status getStatus() {
        List statuses = statuses("statuses/user_timeline");
        return statuses.isEmpty() ? null : (Status) statuses.get(0);
    }

    /** Posts the text as the new status and returns the service's reply */
    public String updateStatus(String text) {
        return request("statuses/update", "status=" + encode(text));
    }

    public String befriend(String screenName) {
        return request("friendships/create/" + encode(screenName), "");
    }

    public String breakFriendship(String screenName) {
        return request("friendships/destroy/" + encode(screenName), "");
    }

    public String sendMessage(String recipient, String text) {
        return request("direct_messages/new", "user=" + encode(recipient) + "&text=" + encode(text));
    }

    /** The user of that screen name in the list, or null */
    public static User getUser(String screenName, List users) {
        for (Object user : users) {
            if (((User) user).screenName.equalsIgnoreCase(screenName)) {
                return (User) user;
            }
        }
        return null;
    }

    private List statuses(String path) {
        JSONArray json = new JSONArray(request(path, null));
        ArrayList statuses = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            statuses.add(new Status(json.getJSONObject(i)));
        }
        return statuses;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * GETs the path, or POSTs the form when one is given, with the user's name and password as
     * HTTP Basic credentials, and returns the reply's text. Failures leave as unchecked exceptions
     * that keep the underlying message, such as "Server returned HTTP response code: 401".
     */
    private String request(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("thinktank.twitter.url", DEFAULT_URL) + path + "." + format).openConnection();
            if (userName != null && password != null) {
                String credentials = userName + ":" + password;
                connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
