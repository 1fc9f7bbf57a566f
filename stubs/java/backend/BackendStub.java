// Stand-in for the app's backend, the server that the code names as backend.example:8080 and
// app-backend.example:8080 (stubs/hosts points both at this machine). A small HTTPS server on 127.0.0.1:8080,
// with the key in the JVM's javax.net.ssl.keyStore (res.sh makes it; the tests' JVM trusts it), over the
// customers and rides of stubs/backend/data.json and the images in stubs/backend/images;
// sign-in tokens and driver ratings live in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class BackendStub {

    private final File dir;
    private final JSONObject data;
    private final HttpsServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();    // customerId -> auth token
    private final Map<String, Integer> ratings = new ConcurrentHashMap<String, Integer>(); // rideId -> driver rating

    public BackendStub(File dir) throws IOException, JSONException, NoSuchAlgorithmException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/Kaawa/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rating that a customer gave the driver of this ride, or null. */
    public Integer rating(String rideId) {
        return ratings.get(rideId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/Kaawa/images/")) {
                File image = new File(dir, "images/" + new File(path).getName());
                send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0], "image/png");
            } else if (path.equals("/Kaawa/api/login/customer/")) {
                send(exchange, login(body(exchange)));
            } else if (path.startsWith("/Kaawa/api/customer/logout/")) {
                boolean signedIn = tokens.remove(path.substring("/Kaawa/api/customer/logout/".length())) != null;
                send(exchange, new JSONObject().put("success", signedIn ? 1 : 0));
            } else if (path.equals("/Kaawa/api/ride/driver_rating")) {
                send(exchange, rate(body(exchange), exchange.getRequestHeaders().getFirst("authToken")));
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            if (customer.getString("phone").equals(request.optString("phone"))
                    && customer.getString("password").equals(request.optString("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(customer.getString("customerId"), token);
                JSONObject response = new JSONObject(customer.toString()).put("success", 1).put("authToken", token);
                response.remove("password");
                return response;
            }
        }
        return new JSONObject().put("success", 0);
    }

    private JSONObject rate(JSONObject request, String token) throws JSONException {
        String rideId = request.getString("rideId");
        JSONArray rides = data.getJSONArray("rides");
        for (int i = 0; i < rides.length(); i++) {
            if (rides.getString(i).equals(rideId) && token != null && tokens.containsValue(token)) {
                ratings.put(rideId, request.getInt("driverRating"));
                return new JSONObject().put("success", 1);
            }
        }
        return new JSONObject().put("success", 0);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, JSONObject response) throws IOException {
        send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
