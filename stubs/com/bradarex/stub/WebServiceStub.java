/*
 * Stand-in for the Bradarex web service at App.BASE_URL (mobileversion/ws_new), which can't be had.
 * A small working replacement: every call of RetroInterface and WsExecuter's image upload, with users,
 * listings, uploaded images, email alerts and enquiries kept in memory and the seed data read from
 * stubs/seed.json. The info, terms and game pages are plain stand-in pages (no game server is rebuilt).
 * The app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
 */
package com.bradarex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class WebServiceStub {

    private static final String PREFIX = "/mobileversion/ws_new";
    private static final int PAGE_SIZE = 8;
    /** The colour of each seed image, so that the partners, the banner and the logo can be told apart */
    private static final Map<String, Integer> IMAGE_COLOURS = Map.of("/images/partner1.png", 0x4DB6AC,
            "/images/partner2.png", 0xF06292, "/images/banner.png", 0xFFB74D, "/images/logo.png", 0x9575CD);

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final HttpServer server;
    private final Map<Integer, Map<String, String>> users = new LinkedHashMap<>();
    private final TreeMap<Integer, Map<String, Object>> products = new TreeMap<>();
    private final Map<Integer, Map<String, String>> alerts = new LinkedHashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    /** The enquiries sent to sellers, each with its product_id, userid and message */
    public final List<Map<String, String>> enquiries = new ArrayList<>();
    /** The parameters of the last search request */
    public volatile Map<String, String> lastSearch;
    private int nextId = 1;

    public WebServiceStub(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/seed.json"))) {
            seed = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in listening on 127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX;
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        try {
            if (path.startsWith("/images/")) {
                send(exchange, "image/png", solidImage(path));
            } else if (path.equals("/image.php") && images.containsKey(num(p.get("id")))) {
                send(exchange, "image/jpeg", images.get(num(p.get("id"))));
            } else if (path.endsWith("page.php") || path.equals("/terms_conditions.php") || path.equals("/game.php")) {
                send(exchange, "text/html", htmlPage(path, p.get("userid")).getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer = answer(path, p, base);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    send(exchange, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private Object answer(String path, Map<String, String> p, String base) {
        Map<String, String> user = users.get(num(p.get("userid")));
        switch (path) {
            case "/login.php":
                return map("userid", findUser(p.get("email"), p.get("password")));
            case "/forgot_password.php":
                return findUser(p.get("email"), null) != 0 ? result(1, "Password reset link sent")
                        : result(0, "No account is registered with " + p.get("email"));
            case "/register.php":
                return register(p);
            case "/categories.php":
                return categories("0");
            case "/subcategories.php":
                return categories(p.get("parent_id"));
            case "/regions.php":
                return map("country", "Australia", "response", seed.get("regions"));
            case "/suburbs.php": {
                JsonArray list = suburbs(p.get("state"));
                return map("count", list.size(), "country", "Australia", "region", p.get("state"), "response", list);
            }
            case "/countries.php":
                return seed.get("countries");
            case "/customer_group.php":
                return seed.get("customer_group");
            case "/advertising.php": {
                JsonObject ad = gson.fromJson(seed.get("advertisement"), JsonObject.class);
                absolute(ad, "partner_advertisement_banner", base);
                absolute(ad, "partner_logo", base);
                return List.of(ad);
            }
            case "/partners.php": {
                JsonArray partners = gson.fromJson(seed.get("partners"), JsonArray.class);
                for (JsonElement partner : partners)
                    absolute(partner.getAsJsonObject(), "image", base);
                return partners;
            }
            case "/game_list.php":
                return seed.get("games");
            case "/search_listing.php":
                return search(p);
            case "/product_listing.php": {
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> product : products.descendingMap().values())
                    if (p.get("userid").equals(product.get("userid")))
                        own.add(product);
                return page(own, num(p.get("last_id")));
            }
            case "/send_enquiry.php": {
                if (!products.containsKey(num(p.get("product_id"))) || blank(p.get("message")))
                    return result(0, "Enquiry not sent");
                enquiries.add(map("product_id", p.get("product_id"), "userid", p.get("userid"),
                        "message", p.get("message"), "send_copy", p.get("send_copy")));
                return result(1, "Enquiry sent");
            }
            case "/add_listing.php": {
                if (user == null)
                    return result(0, "Unknown user");
                int id = nextId++;
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("product_id", String.valueOf(id));
                product.put("sku", "BRX" + id);
                product.put("userid", p.get("userid"));
                product.put("product_images", new ArrayList<String>());
                products.put(id, product);
                fillProduct(product, p);
                return map("status", 1, "message", "Listing added", "product_id", String.valueOf(id));
            }
            case "/edit_listing.php": {
                Map<String, Object> product = ownProduct(p);
                if (product == null)
                    return result(0, "No such listing");
                fillProduct(product, p);
                return result(1, "Listing updated");
            }
            case "/add_listing_images.php": {
                Map<String, Object> product = ownProduct(p);
                if (product == null)
                    return result(0, "No such listing");
                List<String> urls = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    if (!blank(p.get("image" + i))) {
                        int imageId = nextId++;
                        images.put(imageId, Base64.getMimeDecoder().decode(p.get("image" + i)));
                        urls.add(base + "/image.php?id=" + imageId);
                    }
                }
                product.put("product_images", urls);
                return result(1, "Images uploaded");
            }
            case "/delete_listing.php":
                return ownProduct(p) != null && products.remove(num(p.get("product_id"))) != null
                        ? result(1, "Listing deleted") : result(0, "No such listing");
            case "/alert_listing.php": {
                List<Map<String, String>> own = new ArrayList<>();
                for (Map<String, String> alert : alerts.values())
                    if (alert.get("userid").equals(p.get("userid")))
                        own.add(alert);
                return map("count", own.size(), "data", own);
            }
            case "/delete_alert.php": {
                Map<String, String> alert = alerts.get(num(p.get("searchalert_id")));
                if (alert == null || !alert.get("userid").equals(p.get("userid")))
                    return result(0, "No such alert");
                alerts.remove(num(p.get("searchalert_id")));
                return result(1, "Alert deleted");
            }
            case "/profile.php":
                return user;
            case "/edit_profile.php": {
                if (user == null)
                    return result(0, "Unknown user");
                int other = findUser(p.get("email"), null);
                if (other != 0 && other != num(p.get("userid")))
                    return result(0, "This email is already registered");
                fillUser(user, p);
                return result(1, "Profile updated");
            }
            default:
                return null;
        }
    }

    private Object register(Map<String, String> p) {
        if (blank(p.get("email")) || blank(p.get("password")))
            return result(0, "Email and password are required");
        if (findUser(p.get("email"), null) != 0)
            return result(0, "This email is already registered");
        int id = nextId++;
        Map<String, String> user = new LinkedHashMap<>();
        user.put("userid", String.valueOf(id));
        user.put("group_id", p.get("group_id"));
        user.put("tradie_type", p.get("tradie_type"));
        users.put(id, user);
        fillUser(user, p);
        return map("status", 1, "message", "Registered", "userid", id);
    }

    private void fillUser(Map<String, String> user, Map<String, String> p) {
        for (String key : new String[] {"firstname", "lastname", "email", "password", "company", "fax", "mobile",
                "telephone", "street", "city", "postcode", "country_id"})
            if (p.containsKey(key))
                user.put(key, p.get(key));
        user.put("region_name", p.get("region"));
        user.put("region", value(seed.getAsJsonArray("regions"), "name", p.get("region"), "value"));
        user.put("country_name", value(seed.getAsJsonArray("countries"), "value", p.get("country_id"), "label"));
    }

    private void fillProduct(Map<String, Object> product, Map<String, String> p) {
        for (String key : new String[] {"name", "description", "price", "condition", "payment", "state_id", "suburb",
                "category_id", "subcategory_id"})
            product.put(key, p.get(key));
        product.put("customer_mobile", p.get("mobile"));
        product.put("state", value(seed.getAsJsonArray("regions"), "value", p.get("state_id"), "name"));
        product.put("category_name", value(seed.getAsJsonArray("categories"), "category_id", p.get("category_id"), "name"));
        product.put("subcategory_name", value(seed.getAsJsonArray("categories"), "category_id", p.get("subcategory_id"), "name"));
    }

    private Object search(Map<String, String> p) {
        lastSearch = p;
        String key = p.getOrDefault("searchkey", "").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> product : products.descendingMap().values()) {
            boolean match;
            if ("category".equals(p.get("mode"))) {
                match = p.get("category_id").equals(product.get("category_id"))
                        || p.get("category_id").equals(product.get("subcategory_id"));
            } else {
                match = (product.get("name") + " " + product.get("description")).toLowerCase().contains(key)
                        && (blank(p.get("state_id")) || "0".equals(p.get("state_id")) || p.get("state_id").equals(product.get("state_id")))
                        && (blank(p.get("suburb")) || p.get("suburb").equalsIgnoreCase((String) product.get("suburb")));
            }
            if (match)
                found.add(product);
        }
        if ("1".equals(p.get("email_alert")) && num(p.get("last_id")) == 0 && users.containsKey(num(p.get("userid")))) {
            int id = nextId++;
            alerts.put(id, map("searchalert_id", String.valueOf(id), "userid", p.get("userid"),
                    "search_title", "category".equals(p.get("mode")) ? "" : p.get("searchkey"),
                    "category", value(seed.getAsJsonArray("categories"), "category_id", p.get("category_id"), "name"),
                    "created_at", LocalDate.now().toString()));
        }
        return page(found, num(p.get("last_id")));
    }

    // The next page of a newest-first list: the items after the one whose id is lastId
    private Map<String, Object> page(List<Map<String, Object>> list, int lastId) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> product : list)
            if ((lastId == 0 || num((String) product.get("product_id")) < lastId) && data.size() < PAGE_SIZE)
                data.add(product);
        return map("count", data.size(), "data", data);
    }

    private Map<String, Object> ownProduct(Map<String, String> p) {
        Map<String, Object> product = products.get(num(p.get("product_id")));
        return product != null && product.get("userid").equals(p.get("userid")) ? product : null;
    }

    private int findUser(String email, String password) {
        for (Map.Entry<Integer, Map<String, String>> user : users.entrySet())
            if (user.getValue().get("email").equalsIgnoreCase(String.valueOf(email))
                    && (password == null || user.getValue().get("password").equals(password)))
                return user.getKey();
        return 0;
    }

    private JsonArray categories(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement category : seed.getAsJsonArray("categories"))
            if (category.getAsJsonObject().get("parent_id").getAsString().equals(parentId))
                list.add(category);
        return list;
    }

    private JsonArray suburbs(String state) {
        JsonElement list = seed.getAsJsonObject("suburbs").get(String.valueOf(state));
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    // The field wanted of the seed entry whose field key has the value given, or "" when none has
    private static String value(JsonArray entries, String key, String wanted, String field) {
        for (JsonElement entry : entries)
            if (entry.getAsJsonObject().get(key).getAsString().equals(wanted))
                return entry.getAsJsonObject().get(field).getAsString();
        return "";
    }

    private static void absolute(JsonObject object, String field, String base) {
        object.addProperty(field, base + object.get(field).getAsString());
    }

    private static String htmlPage(String path, String userid) {
        String title = path.equals("/game.php") ? "Driving game" : path.equals("/terms_conditions.php")
                ? "Terms and conditions" : "Info";
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>Stand-in page for user "
                + userid + ".</p></body></html>";
    }

    /** A seed image: one solid rectangle in the image's own colour, wide for the banner */
    private static byte[] solidImage(String path) throws IOException {
        boolean banner = path.equals("/images/banner.png");
        BufferedImage image = new BufferedImage(banner ? 320 : 100, banner ? 60 : 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(IMAGE_COLOURS.getOrDefault(path, 0x9E9E9E)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> result(int status, String message) {
        return map("status", status, "message", message);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... pairs) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], (V) pairs[i + 1]);
        return map;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
