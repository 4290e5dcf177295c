// Stand-in for the laundry's backend, which can't be had here: a small HTTP server on this
// machine that answers the app's form POSTs ("<name>.php") with real logic over in-memory data,
// seeded from seed.json beside this file. It prints each OTP it makes instead of mailing it.
// Start it with: mvn -q compile exec:java  (port: system property yoyolaundry.port, default 8089)
package laundrybackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Each request goes through handle, which merges the query-string and body form fields (a body
 * field replaces a query field of the same name). It turns the path into a name by dropping the
 * leading slash and a trailing .php, and lets answer pick the reply: a null reply or a
 * RuntimeException gives 404 "Not found", a String goes out as text/plain and anything else as
 * JSON. Table lookups in where and find compare case-insensitively, while carts are keyed by the
 * exact string given. insert_tempcart and fetch_tempcart key the cart by the email field, but
 * insert_cart_new reads and then clears the cart under user_id, so an order needs the same string
 * in both. new_pass succeeds only with the OTP from the latest forgot_pass for that user and then
 * removes it, so each OTP works once, and order ids count up from the last order's id or start at
 * 1.
 */
public class LaundryBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The tables of seed.json: users, categories, subcategories, items, coupons, orders, order_items. */
    public final Map<String, List<Map<String, String>>> data;
    /** The last OTP made for each email. */
    public final Map<String, String> otps = new HashMap<>();
    private final Map<String, Map<String, Map<String, String>>> carts = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public LaundryBackend(String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        }
    }

    public static void main(String[] args) throws IOException {
        new LaundryBackend("stubs/laundrybackend/seed.json").start(Integer.getInteger("yoyolaundry.port", 8089));
    }

    public LaundryBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Laundry backend stand-in on http://localhost:" + port + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String name = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.php$", "");
        Object answer;
        try {
            answer = answer(name, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        int status = answer == null ? 404 : 200;
        String text = answer == null ? "Not found" : answer instanceof String ? (String) answer : GSON.toJson(answer);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (answer instanceof String ? "text/plain" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String name, Map<String, String> p) {
        Map<String, String> user = find("users", "email", p.get("email"));
        switch (name) {
            case "login":
                return success(user != null && user.get("password").equals(p.get("password")) ? "1" : "0");
            case "forgot_pass":
                if (user == null) return "Failed";
                String otp = String.valueOf(100000 + random.nextInt(900000));
                otps.put(user.get("email"), otp);
                System.out.println("OTP for " + user.get("email") + ": " + otp);
                return "Success";
            case "new_pass":
                if (user == null || p.get("otp") == null || !p.get("otp").equals(otps.get(user.get("email")))) {
                    return success("0");
                }
                otps.remove(user.get("email"));
                user.put("password", p.get("newpass"));
                return success("1");
            case "profile_fetch":
                return rows(user == null ? new ArrayList<>() : Collections.singletonList(user),
                        "name", "email", "mobile", "city", "address", "address1", "address2");
            case "address_update":
                if (user == null) return success("0");
                for (String key : new String[]{"address", "address1", "address2"}) user.put(key, p.get(key));
                return success("1");
            case "category_fetch":
                return rows(data.get("categories"), "id", "name", "image", "time");
            case "subcategory_fetch":
                return rows(where("subcategories", "cid", p.get("cid")), "id", "name");
            case "cat_sabcat_fetch":
                List<Map<String, String>> items = new ArrayList<>();
                for (Map<String, String> item : where("items", "cid", p.get("cid"))) {
                    if (item.get("scid").equals(p.get("scid")) && item.get("city").equalsIgnoreCase(p.get("city"))) {
                        items.add(item);
                    }
                }
                if (items.isEmpty()) return new HashMap<>();
                return rows(items, "s_no", "title", "image", "price", "qty", "service", "subservice", "wash", "dry", "iron");
            case "insert_tempcart":
                Map<String, Map<String, String>> cart = cart(p.get("email"));
                if (Double.parseDouble(p.get("qty")) <= 0) {
                    cart.remove(p.get("product_id"));
                } else {
                    Map<String, String> line = new HashMap<>();
                    for (String key : new String[]{"qty", "amount", "product_name", "category", "subcategory"}) {
                        line.put(key, p.get(key));
                    }
                    cart.put(p.get("product_id"), line);
                }
                return success("1");
            case "fetch_tempcart":
                return rows(new ArrayList<>(cart(p.get("email")).values()),
                        "qty", "amount", "product_name", "category", "subcategory");
            case "coupon_fetch":
                return rows(data.get("coupons"), "code", "name", "image", "price");
            case "apply_coupon":
                Map<String, String> coupon = find("coupons", "code", p.get("code"));
                if (coupon == null) return success("Coupon Code Does Not Match.");
                for (Map<String, String> order : where("orders", "user_id", p.get("user_id"))) {
                    if (order.get("dis_code").equalsIgnoreCase(coupon.get("code"))) return success("Coupon is already used.");
                }
                Map<String, Object> percent = new HashMap<>();
                percent.put("price", Integer.parseInt(coupon.get("price")));
                return success(percent);
            case "insert_cart_new":
                return success(placeOrder(p) ? "1" : "0");
            case "fetch_cart":
                return fetchCart(p.get("user_id"));
            case "order_fetch":
                return orderFetch(p.get("order_id"));
            case "generateChecksum":
                return checksum(p);
            default:
                return null;
        }
    }

    private boolean placeOrder(Map<String, String> p) {
        Map<String, Map<String, String>> cart = cart(p.get("user_id"));
        if (cart.isEmpty()) return false;
        List<Map<String, String>> orders = data.get("orders");
        String id = String.valueOf(orders.isEmpty() ? 1 : Integer.parseInt(orders.get(orders.size() - 1).get("order_id")) + 1);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_id", id);
        for (String key : new String[]{"user_id", "mobile", "address", "pdate", "ptime", "pstatus", "ptype", "price",
                "delivery_type", "dis_amount", "dis_code"}) {
            order.put(key, p.get(key) == null ? "" : p.get(key));
        }
        order.put("status", "Pending");
        orders.add(order);
        for (Map<String, String> line : cart.values()) {
            Map<String, String> item = new HashMap<>(line);
            item.put("order_id", id);
            data.get("order_items").add(item);
        }
        cart.clear();
        return true;
    }

    private Map<String, Object> fetchCart(String userId) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> order : where("orders", "user_id", userId)) {
            int qty = 0;
            StringBuilder title = new StringBuilder();
            for (Map<String, String> item : where("order_items", "order_id", order.get("order_id"))) {
                qty += (int) Double.parseDouble(item.get("qty"));
                title.append(title.length() == 0 ? "" : ", ").append(item.get("product_name"));
            }
            Map<String, String> row = new HashMap<>();
            row.put("order_id", order.get("order_id"));
            row.put("pdate", order.get("pdate"));
            row.put("amount", order.get("price"));
            row.put("delivery_type", order.get("delivery_type"));
            row.put("qty", String.valueOf(qty));
            row.put("title", title.toString());
            row.put("status", order.get("status"));
            result.add(row);
        }
        return dataOf(result);
    }

    private Map<String, Object> orderFetch(String orderId) {
        List<Map<String, String>> result = new ArrayList<>();
        Map<String, String> order = find("orders", "order_id", orderId);
        if (order != null) {
            Map<String, String> user = find("users", "email", order.get("user_id"));
            for (Map<String, String> item : where("order_items", "order_id", orderId)) {
                double qty = Double.parseDouble(item.get("qty"));
                double amount = Double.parseDouble(item.get("amount"));
                Map<String, String> row = new HashMap<>();
                row.put("title", item.get("product_name"));
                row.put("item_qty", String.valueOf((int) qty));
                row.put("item_price", String.valueOf(amount / qty));
                row.put("item_amount", item.get("amount"));
                row.put("amount", order.get("price"));
                row.put("name", user == null ? "" : user.get("name"));
                row.put("mobile", order.get("mobile"));
                row.put("address", order.get("address"));
                row.put("pdate", order.get("pdate"));
                row.put("ptime", order.get("ptime"));
                row.put("discount_amount", order.get("dis_amount"));
                row.put("discount_code", order.get("dis_code"));
                result.add(row);
            }
        }
        return dataOf(result);
    }

    private Map<String, String> checksum(Map<String, String> fields) {
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('|');
            }
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            Map<String, String> answer = new HashMap<>();
            answer.put("CHECKSUMHASH", Base64.getEncoder().encodeToString(hash));
            return answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Map<String, String>> cart(String email) {
        return carts.computeIfAbsent(email, k -> new LinkedHashMap<>());
    }

    private Map<String, String> find(String table, String key, String value) {
        List<Map<String, String>> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<Map<String, String>> where(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : data.get(table)) {
            if (value != null && value.equalsIgnoreCase(row.get(key))) found.add(row);
        }
        return found;
    }

    private static Map<String, Object> rows(List<Map<String, String>> table, String... keys) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : table) {
            Map<String, String> picked = new LinkedHashMap<>();
            for (String key : keys) picked.put(key, row.get(key));
            result.add(picked);
        }
        return dataOf(result);
    }

    private static Map<String, Object> dataOf(Object rows) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("data", rows);
        return answer;
    }

    private static Map<String, Object> success(Object value) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", value);
        return answer;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
