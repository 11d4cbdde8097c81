/*
 * Stand-in for the Twitter web service, which cannot be reached from here. It serves, on
 * localhost, the requests that the jTwitter replacement in stubs/thinktank/twitter makes: the
 * public, friends and user timelines, the friends list, status updates, befriending, breaking
 * friendships, direct messages and the users' profile images. Accounts, follows and the first
 * statuses come from TwitterServiceData.json beside it; what is posted is kept in memory.
 * Start: java -cp target/tweeter.jar twitterservice.TwitterService [port]
 */
package twitterservice;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import thinktank.twitter.Twitter;

public class TwitterService implements HttpHandler {

    /** The port of the client's default address */
    public static final int DEFAULT_PORT = 8765;

    /** Accounts by screen name, each with its password */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Who follows whom: screen name to the screen names followed */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** Statuses, oldest first: id, text, created_at (a Date) and screen_name */
    private final List<JSONObject> statuses = new ArrayList<>();
    /** Direct messages, as sent */
    public final List<JSONObject> directMessages = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT), 0);
        server.createContext("/", new TwitterService());
        server.start();
        System.out.println("Twitter stand-in service on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public TwitterService() {
        JSONObject data = new JSONObject(new JSONTokener(TwitterService.class.getResourceAsStream("TwitterServiceData.json")));
        for (Object account : data.getJSONArray("users")) {
            accounts.put(((JSONObject) account).getString("screen_name"), (JSONObject) account);
            follows.put(((JSONObject) account).getString("screen_name"), new HashSet<>());
        }
        for (Object follow : data.getJSONArray("follows")) {
            follows.get(((JSONArray) follow).getString(0)).add(((JSONArray) follow).getString(1));
        }
        long now = System.currentTimeMillis();
        for (Object status : data.getJSONArray("statuses")) {
            JSONObject json = (JSONObject) status;
            addStatus(json.getString("screen_name"), json.getString("text"), new Date(now - json.getLong("minutes_ago") * 60000));
        }
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        // Query parameters such as count, since_id or page are never read, because only the path
        // is taken from the request, unlike Twitter, which honoured them on its timelines and
        // lists.
        String path = exchange.getRequestURI().getPath().substring(1);
        System.out.println(exchange.getRequestMethod() + " /" + path);
        try {
            if (path.startsWith("images/")) {
                sendImage(exchange, path.substring(7, path.lastIndexOf('.')));
                return;
            }
            int dot = path.lastIndexOf('.');
            String format = dot == -1 ? "" : path.substring(dot + 1);
            if (!format.equals("json") && !format.equals("xml")) {
                send(exchange, 404, "Not found");
                return;
            }
            path = path.substring(0, dot);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Object reply;
            if (path.equals("statuses/public_timeline")) {
                reply = timeline(accounts.keySet(), base);
            } else {
                String caller = caller(exchange);
                if (caller == null) {
                    send(exchange, 401, "Could not authenticate you.");
                    return;
                }
                Map<String, String> form = form(exchange);
                String other = path.substring(path.lastIndexOf('/') + 1);
                if (path.equals("statuses/friends_timeline")) {
                    Set<String> users = new HashSet<>(follows.get(caller));
                    users.add(caller);
                    reply = timeline(users, base);
                } else if (path.equals("statuses/user_timeline")) {
                    reply = timeline(Set.of(caller), base);
                } else if (path.equals("statuses/friends")) {
                    JSONArray friends = new JSONArray();
                    for (String friend : follows.get(caller)) {
                        friends.put(user(friend, base));
                    }
                    reply = friends;
                } else if (path.equals("statuses/update") && form.containsKey("status")) {
                    // A status of any length is stored and echoed as sent, unlike Twitter, which
                    // held statuses to 140 characters.
                    reply = status(addStatus(caller, form.get("status"), new Date()), base);
                    System.out.println("Stored status of " + caller + ": " + form.get("status"));
                } else if (path.matches("friendships/(create|destroy)/[^/]+") && accounts.containsKey(other)) {
                    if (path.startsWith("friendships/create/")) {
                        follows.get(caller).add(other);
                        System.out.println("Stored follow: " + caller + " follows " + other);
                    } else {
                        follows.get(caller).remove(other);
                        System.out.println("Dropped follow: " + caller + " no longer follows " + other);
                    }
                    reply = user(other, base);
                } else if (path.equals("direct_messages/new") && accounts.containsKey(form.get("user")) && form.containsKey("text")) {
                    // Direct message ids count up from 1 for this run only, from the size of the
                    // in-memory list, unlike Twitter, whose ids were unique across the whole
                    // service.
                    JSONObject message = new JSONObject().put("id", directMessages.size() + 1).put("text", form.get("text"))
                            .put("sender_screen_name", caller).put("recipient_screen_name", form.get("user"))
                            .put("created_at", date(new Date()));
                    directMessages.add(message);
                    System.out.println("Stored direct message: " + message);
                    reply = message;
                } else {
                    send(exchange, 404, "Not found");
                    return;
                }
            }
            if (format.equals("json")) {
                send(exchange, 200, reply.toString());
            } else {
                String tag = reply instanceof JSONArray ? "item" : "reply";
                // XML replies wrap an array as items of item elements and an object as replys of
                // one reply element, unlike Twitter, whose XML named elements after their content,
                // such as statuses, status and user.
                send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + tag + "s>" + XML.toString(reply, tag) + "</" + tag + "s>");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(exchange, 500, String.valueOf(ex));
        }
    }

    /** The screen name of valid Basic credentials, or null */
    private String caller(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        JSONObject account = colon == -1 ? null : accounts.get(credentials.substring(0, colon));
        if (account == null || !account.getString("password").equals(credentials.substring(colon + 1))) {
            return null;
        }
        return account.getString("screen_name");
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals != -1) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JSONObject addStatus(String screenName, String text, Date createdAt) {
        JSONObject status = new JSONObject().put("id", statuses.size() + 1).put("text", text)
                .put("created_at", createdAt).put("screen_name", screenName);
        statuses.add(status);
        return status;
    }

    /** The statuses of these users, newest first, at most 20 */
    private JSONArray timeline(Set<String> users, String base) {
        JSONArray timeline = new JSONArray();
        for (int i = statuses.size() - 1; i >= 0 && timeline.length() < 20; i--) {
            if (users.contains(statuses.get(i).getString("screen_name"))) {
                timeline.put(status(statuses.get(i), base));
            }
        }
        return timeline;
    }

    private JSONObject status(JSONObject stored, String base) {
        return new JSONObject().put("id", stored.getInt("id")).put("text", stored.getString("text"))
                .put("created_at", date((Date) stored.get("created_at"))).put("user", user(stored.getString("screen_name"), base));
    }

    private JSONObject user(String screenName, String base) {
        JSONObject account = accounts.get(screenName);
        return new JSONObject().put("screen_name", screenName).put("name", account.getString("name"))
                .put("location", account.getString("location")).put("url", account.getString("url"))
                .put("profile_image_url", base + "images/" + screenName + ".png");
    }

    private static String date(Date date) {
        return new SimpleDateFormat(Twitter.DATE_FORMAT, Locale.US).format(date);
    }

    /** A plain 48x48 image in a colour of the user's own */
    private void sendImage(HttpExchange exchange, String screenName) throws IOException {
        // Every profile image is a plain square filled with a colour from the screen name's hash
        // code, so the same name always gets the same colour, unlike Twitter, which served the
        // picture each user had uploaded.
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(screenName.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
