// Stand-in for the Google Places web API (text search, details, photo) that the finder screens
// call: a small HTTP server on 127.0.0.1 answering from places.json and photo.png beside this file.
// Start: see README ("Places stand-in"); the app follows it when the system property places.host
// is set to the address it prints.
package places;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesServer {

    private final HttpServer server;
    private final JsonArray places;
    private final byte[] photo;

    /**
     * Serves on 127.0.0.1 at the given port (0 picks a free one), reading the data from dataDir.
     */
    public PlacesServer(int port, File dataDir) throws IOException {
        try (Reader reader = new FileReader(new File(dataDir, "places.json"))) {
            places = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places");
        }
        photo = Files.readAllBytes(new File(dataDir, "photo.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/place/textsearch/json", this::textSearch);
        server.createContext("/maps/api/place/details/json", this::details);
        server.createContext("/maps/api/place/photo", this::photo);
        server.start();
    }

    /** The value for the places.host property. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The places whose category is the query word, nearest to "location" first. */
    private void textSearch(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String[] location = query.getOrDefault("location", "0,0").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("category").getAsString().equalsIgnoreCase(query.get("query"))) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            JsonObject result = new JsonObject();
            for (String key : new String[]{"name", "reference", "vicinity", "formatted_address", "rating", "geometry"}) {
                result.add(key, place.get(key));
            }
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The place whose reference is "placeid". */
    private void details(HttpExchange exchange) throws IOException {
        String reference = query(exchange).get("placeid");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "NOT_FOUND");
        reply.addProperty("error_message", "No place with this placeid.");
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.get("reference").getAsString().equals(reference)) {
                JsonObject result = place.deepCopy();
                result.remove("category");
                reply = new JsonObject();
                reply.addProperty("status", "OK");
                reply.add("result", result);
            }
        }
        send(exchange, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The same small image for every photo reference. */
    private void photo(HttpExchange exchange) throws IOException {
        send(exchange, "image/png", photo);
    }

    /** Squared degrees, scaled for longitude: enough to order places near one spot. */
    private static double distance(JsonObject place, double lat, double lng) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        double dLat = location.get("lat").getAsDouble() - lat;
        double dLng = (location.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** README command: serves stubs/places until stopped; args: [port], default 8089. */
    public static void main(String[] args) throws IOException {
        PlacesServer server = new PlacesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/places"));
        System.out.println("Places stand-in serving on " + server.getHost() + " (places.host)");
    }
}
