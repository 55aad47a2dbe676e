// Stand-in for Smart Counter's backend (setplayername.php), which can't be had here: a small HTTP
// server on loopback that keeps each player's tag in memory. Tests point PlayerNameApi.baseUrl at url().
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PlayerNameBackend {

    private static final String TAG_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final Map<String, String> tags = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public PlayerNameBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/smartcounter/android/setplayername.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body = setPlayerName(query.getOrDefault("playerid", ""), query.getOrDefault("playertag", ""))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** A non-empty tag becomes the player's; an empty one gets the stored tag, or a new one. */
    synchronized String setPlayerName(String playerId, String playerTag) {
        if (!playerTag.isEmpty()) {
            tags.put(playerId, playerTag);
        }
        return tags.computeIfAbsent(playerId, id -> newTag());
    }

    private String newTag() {
        StringBuilder tag = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            tag.append(TAG_CHARACTERS.charAt(random.nextInt(TAG_CHARACTERS.length())));
        }
        return tag.toString();
    }

    public synchronized String tagOf(String playerId) {
        return tags.get(playerId);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/smartcounter/android/";
    }
}
