// Stands in for the app's backend server (R.string.heroku_end_point: getNearbyWifi, updateWifi, getOffers,
// getVersion, getVendor; placeImage for the Wi-Fi tab's picture), which cannot be had. Listens on 127.0.0.1 only
// and serves the data files under /stubserver/ on the class path; uploaded networks are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class StubServer {

    public static final int PORT = 8765;

    /** Fields of an uploaded network the server keeps; the app's local flags (id, scanned, blocked, uploaded) are not. */
    private static final String[] NETWORK_FIELDS = {"SSID", "macAddress", "level", "capability", "password",
            "latitude", "longitude", "countryName", "adminArea", "subAdminArea", "localityName", "subLocalityName"};
    private static final String[] AREA_PARAMS = {"localityName", "subAdminArea", "countryName"};

    private static StubServer sRunning;
    private static volatile int sVersionFree;
    private static volatile int sVersionPro;

    private final HttpServer mServer;
    /** Upper-case MAC to network, in the order first stored. */
    private final Map<String, JsonObject> mNetworks = new LinkedHashMap<>();
    /** Upper-case country code to its offers. */
    private final JsonObject mOffers;
    /** Upper-case "AA:BB:CC" prefix to vendor. */
    private final Map<String, String> mVendors = new HashMap<>();
    private byte[] mPlaceImage;

    /** Starts the server on 127.0.0.1:PORT, or returns the running one. */
    public static synchronized StubServer start() {
        if (sRunning == null) {
            try {
                sRunning = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sRunning;
    }

    /** Stops the running server, if any; the next start() begins again from the data files. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /** Changes what getVersion answers until the next fresh start. */
    public static void setVersion(int versionFree, int versionPro) {
        sVersionFree = versionFree;
        sVersionPro = versionPro;
    }

    private StubServer() throws IOException {
        for (JsonElement network : JsonParser.parseString(readResource("wifi.json")).getAsJsonArray()) {
            storeNetwork(network.getAsJsonObject());
        }
        mOffers = JsonParser.parseString(readResource("offers.json")).getAsJsonObject();

        Properties version = new Properties();
        version.load(new StringReader(readResource("version.properties")));
        setVersion(Integer.parseInt(version.getProperty("VersionFree").trim()),
                Integer.parseInt(version.getProperty("VersionPro").trim()));

        BufferedReader ouiReader = new BufferedReader(new StringReader(readResource("oui.txt")));
        String line;
        while ((line = ouiReader.readLine()) != null) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2 && !line.startsWith("#")) {
                mVendors.put(parts[0].trim().toUpperCase(), parts[1].trim());
            }
        }

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    // Malformed JSON and the like.
                    send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if ("GET".equals(method) && "/getNearbyWifi".equals(path)) {
            JsonArray networks = new JsonArray();
            for (JsonObject network : mNetworks.values()) {
                if (isInArea(network, query)) {
                    networks.add(network);
                }
            }
            sendJson(exchange, networks);
        } else if ("POST".equals(method) && "/updateWifi".equals(path)) {
            int count = 0;
            for (JsonElement network : JsonParser.parseString(readBody(exchange)).getAsJsonArray()) {
                if (storeNetwork(network.getAsJsonObject())) {
                    count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.addProperty("count", count);
            sendJson(exchange, answer);
        } else if ("GET".equals(method) && "/getOffers".equals(path)) {
            String countryCode = query.get("countryCode");
            JsonElement offers = (countryCode == null) ? null : mOffers.get(countryCode.trim().toUpperCase());
            sendJson(exchange, offers != null ? offers : new JsonArray());
        } else if ("GET".equals(method) && "/getVersion".equals(path)) {
            JsonObject version = new JsonObject();
            version.addProperty("VersionFree", sVersionFree);
            version.addProperty("VersionPro", sVersionPro);
            sendJson(exchange, version);
        } else if ("POST".equals(method) && "/getVendor".equals(path)) {
            JsonObject vendors = new JsonObject();
            for (JsonElement mac : JsonParser.parseString(readBody(exchange)).getAsJsonArray()) {
                if (mac.isJsonPrimitive()) {
                    String upperMac = mac.getAsString().trim().toUpperCase();
                    String vendor = mVendors.get(upperMac.length() >= 8 ? upperMac.substring(0, 8) : upperMac);
                    if (vendor != null) {
                        vendors.addProperty(upperMac, vendor);
                    }
                }
            }
            sendJson(exchange, vendors);
        } else if ("GET".equals(method) && "/placeImage".equals(path)) {
            send(exchange, 200, "image/png", placeImage());
        } else {
            send(exchange, 404, "text/plain", ("no such endpoint: " + method + " " + path).getBytes("UTF-8"));
        }
    }

    /** Keeps the network fields of one uploaded network under its MAC; false if it has no MAC. */
    private boolean storeNetwork(JsonObject network) {
        JsonElement mac = network.get("macAddress");
        if (mac == null || !mac.isJsonPrimitive() || mac.getAsString().trim().isEmpty()) {
            return false;
        }
        JsonObject kept = new JsonObject();
        for (String field : NETWORK_FIELDS) {
            JsonElement value = network.get(field);
            if (value != null && !value.isJsonNull()) {
                kept.add(field, value);
            }
        }
        mNetworks.put(mac.getAsString().trim().toUpperCase(), kept);
        return true;
    }

    /** True when every non-empty area parameter equals the network's field, ignoring case. */
    private static boolean isInArea(JsonObject network, Map<String, String> query) {
        for (String param : AREA_PARAMS) {
            String wanted = query.get(param);
            if (wanted != null && !wanted.trim().isEmpty()) {
                JsonElement value = network.get(param);
                if (value == null || !value.isJsonPrimitive()
                        || !value.getAsString().trim().equalsIgnoreCase(wanted.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    private byte[] placeImage() throws IOException {
        if (mPlaceImage == null) {
            int width = 64;
            int height = 40;
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, 0x3F7FBF);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            mPlaceImage = png.toByteArray();
        }
        return mPlaceImage;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), "UTF-8");
    }

    private static String readResource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            throw new IOException("missing data file /stubserver/" + name);
        }
        return new String(readAll(in), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
