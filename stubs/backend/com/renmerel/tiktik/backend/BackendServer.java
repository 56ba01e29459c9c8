// Stand-in for the app's backend (its server can't be reached from here): a small HTTP server on
// loopback (the JDK's com.sun.net.httpserver) serving every path of the app's ApiService and the
// media it links to. API answers are the {code, message, data} envelope RequestInterceptor reads,
// data being Base64 of the UTF-8 JSON text (as DataDecoder decodes it); state is kept in memory
// (sessions, favourites, reminders, rooms, seats, mutes, unread notices); titles, users and rules
// come from catalogue.json. The media are made by this code: WAV tones, PNG images, SRT/VTT files.
// start()/stop() are the stand-in's own API for the start command and the tests; start also points
// the app at it (system property tiktik.baseUrl, read by AppConfig). login() plays the login the
// Flutter side does, and requests() gives the requests received, oldest first.
package com.renmerel.tiktik.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendServer {
    public static final String BASE_URL_PROPERTY = "tiktik.baseUrl";
    private static final String SUCCESS = "00000";
    private static final int LOGGED_REQUESTS = 500;

    /** A request as the server received it: query and headers decoded, header names in lower case. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    private static BackendServer running;

    /** Starts the server on a free loopback port (once) and points the app at it; gives its base URL. */
    public static synchronized String start() {
        return start(0);
    }

    /** As start(), on the given port (0: a free one). */
    public static synchronized String start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend on port " + port, e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, running.base);
        return running.base;
    }

    /** Stops the server; its state is gone, and a later start() begins afresh. */
    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running.executor.shutdownNow();
        if (running.base.equals(System.getProperty(BASE_URL_PROPERTY))) System.clearProperty(BASE_URL_PROPERTY);
        running = null;
    }

    public static synchronized String baseUrl() {
        return server().base;
    }

    /**
     * Logs a user of the catalogue in, as the Flutter login page does with the server: the
     * LoginInfo JSON text (token and userInfo) for the app's session.
     */
    public static String login(int userId) {
        BackendServer s = server();
        synchronized (s) {
            Catalogue.User user = s.catalogue.user(userId);
            if (user == null) throw new IllegalArgumentException("no user " + userId + " in the catalogue");
            byte[] bytes = new byte[16];
            s.random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            s.sessions.put(token.toString(), userId);
            return s.gson.toJson(Catalogue.map("token", token.toString(), "userInfo", s.userInfo(user)));
        }
    }

    /** The UserInfo JSON text of a user of the catalogue. */
    public static String userInfo(int userId) {
        BackendServer s = server();
        Catalogue.User user = s.catalogue.user(userId);
        if (user == null) throw new IllegalArgumentException("no user " + userId + " in the catalogue");
        return s.gson.toJson(s.userInfo(user));
    }

    /** The API requests received so far (the last 500), oldest first. */
    public static List<Request> requests() {
        BackendServer s = server();
        synchronized (s.log) {
            return new ArrayList<>(s.log);
        }
    }

    private static synchronized BackendServer server() {
        if (running == null) throw new IllegalStateException("the backend is not started");
        return running;
    }

    private interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    /** One API call: its parameters and the user whose token it carries (null for a guest). */
    private static final class Call {
        final Map<String, String> query;
        final JsonObject body;
        final HttpExchange exchange;
        Catalogue.User user;

        Call(Map<String, String> query, JsonObject body, HttpExchange exchange) {
            this.query = query;
            this.body = body;
            this.exchange = exchange;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String query(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String requiredQuery(String name) {
            return required(name, query(name));
        }

        String string(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        String requiredString(String name) {
            return required(name, string(name));
        }

        int requiredInt(String name) {
            String value = requiredString(name);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.INVALID, "Bad " + name + ": " + value);
            }
        }

        boolean requiredBoolean(String name) {
            JsonElement value = body.get(name);
            if (value == null || value.isJsonNull()) throw new ApiError(ApiError.MISSING, "Missing parameter: " + name);
            return value.getAsBoolean();
        }

        int userId() {
            return user.userId;
        }

        private static String required(String name, String value) {
            if (value == null || value.isEmpty()) throw new ApiError(ApiError.MISSING, "Missing parameter: " + name);
            return value;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong eagleIds = new AtomicLong();
    private final Catalogue catalogue = Catalogue.load();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final ArrayDeque<Request> log = new ArrayDeque<>();

    // state, guarded by this
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Set<String>> devices = new HashMap<>();
    private final Map<Integer, String> lastDevice = new HashMap<>();
    private final Map<String, ArrayDeque<Long>> recentRequests = new HashMap<>();
    private final Map<Integer, Set<String>> favourites = new HashMap<>();
    private final Map<Integer, Set<String>> reservations = new HashMap<>();
    private final Map<Integer, Integer> unread = new HashMap<>();
    private final List<JsonObject> subtitleFeedback = new ArrayList<>();
    private final Rooms rooms;

    private BackendServer(int port) throws IOException {
        rooms = new Rooms(catalogue, userId -> unread.merge(userId, 1, Integer::sum));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        addRoutes();
        server.start();
    }

    private void addRoutes() {
        route("GET cms/app/movieDrama/get", false, this::videoDetail);
        route("GET cms/app/media/playInfo", true, c -> playInfo(c, false));
        route("GET cms/app/media/previewInfo", false, c -> playInfo(c, true));
        route("POST cms/app/favorite/add", true, this::addFavorite);
        route("POST cms/app/favorite/remove", true, this::removeFavorite);
        route("POST cms/app/reservation", true, this::reservation);
        route("POST cms/app/subtitle/feedback", false, this::subtitleFeedback);
        route("GET cms/app/room/get", true, c -> roomDetail(rooms.enter(c.userId(), c.requiredQuery("roomId")), c));
        route("POST cms/app/room/create", true, this::createRoom);
        route("POST cms/app/room/changeEpisode", true, this::changeEpisode);
        route("POST cms/app/room/settingSwitch", true, c -> {
            rooms.setPrivacy(c.userId(), c.requiredString("roomId"), c.requiredInt("privacy"));
            return null;
        });
        route("GET cms/app/room/recommend", false, this::roomRecommendList);
        route("POST cms/app/emoji/list", true, this::emojiList);
        route("GET cms/app/voiceRoom/seats", true, this::seats);
        route("POST cms/app/voiceRoom/micUp", true, c -> micUp(c, false));
        route("POST cms/app/voiceRoom/forceMicUp", true, c -> micUp(c, true));
        route("POST cms/app/voiceRoom/micSwitch", true, c -> {
            rooms.micSwitch(c.userId(), c.requiredString("roomId"), c.requiredInt("fromSeatNo"),
                    c.requiredInt("toSeatNo"), c.requiredInt("userId"));
            return null;
        });
        route("POST cms/app/voiceRoom/micDown", true, c -> {
            rooms.micDown(c.userId(), c.requiredString("roomId"), c.requiredInt("seatNo"), c.requiredInt("userId"));
            return null;
        });
        route("POST cms/app/voiceRoom/seatOperation", true, c -> {
            rooms.seatOperation(c.userId(), c.requiredString("roomId"), c.requiredInt("seatNo"), c.requiredString("type"));
            return null;
        });
        route("POST cms/app/voiceRoom/forbidVoice", true, c -> {
            rooms.forbidVoice(c.userId(), c.requiredString("roomId"), c.requiredInt("userId"), true);
            return null;
        });
        route("POST cms/app/voiceRoom/cancelForbidVoice", true, c -> {
            rooms.forbidVoice(c.userId(), c.requiredString("roomId"), c.requiredInt("userId"), false);
            return null;
        });
        route("GET cms/app/voiceRoom/refreshToken", true, c -> audioToken(rooms.memberOf(c.userId(), c.requiredQuery("roomId")), c));
        route("POST cms/app/voiceRoom/join", true, c -> {
            rooms.joinVoice(c.userId(), c.requiredQuery("roomId"));
            return audioToken(rooms.room(c.query("roomId")), c);
        });
        route("POST cms/app/voiceRoom/leave", true, c -> {
            rooms.leaveVoice(c.userId(), c.requiredQuery("roomId"));
            return null;
        });
    }

    private void route(String key, boolean login, Handler handler) {
        routes.put(key, new Route(login, handler));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/cms/app/")) api(exchange, path.substring(1));
            else if (path.startsWith("/media/")) media(exchange, path.split("/"));
            else if (path.startsWith("/subtitle/")) subtitle(exchange, path.split("/"));
            else if (path.startsWith("/image/")) image(exchange, path.split("/"));
            else send(exchange, 404, "text/plain", "No such path".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = decodeQuery(exchange.getRequestURI().getRawQuery());
        String bodyText = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        record(exchange, path, query, bodyText);
        Route route = routes.get(exchange.getRequestMethod() + " " + path);
        if (route == null) {
            boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
            send(exchange, known ? 405 : 404, "text/plain", "No such call".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body;
        try {
            JsonElement parsed = bodyText.isEmpty() ? null : JsonParser.parseString(bodyText);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        Call call = new Call(query, body, exchange);
        Map<String, Object> envelope = new LinkedHashMap<>();
        synchronized (this) {
            String previousDevice = null;
            try {
                previousDevice = authorize(call, route.login);
                Object data = route.handler.handle(call);
                envelope.put("code", SUCCESS);
                envelope.put("message", "success");
                envelope.put("data", data == null ? null : Base64.getEncoder().encodeToString(
                        gson.toJson(data).getBytes(StandardCharsets.UTF_8)));
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
                envelope.put("data", null);
            }
            exchange.getResponseHeaders().set("currentTime", String.valueOf(System.currentTimeMillis()));
            String versionCode = call.header("versionCode");
            exchange.getResponseHeaders().set("versionStatus",
                    String.valueOf(catalogue.app.versionUnderReview).equals(versionCode) ? "1" : "0");
            if (call.user != null) {
                exchange.getResponseHeaders().set("unreadCount", String.valueOf(unread.getOrDefault(call.userId(), 0)));
                exchange.getResponseHeaders().set("deviceId", previousDevice != null ? previousDevice : call.header("deviceId"));
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the client headers, the device's request rate and the token, and sets the call's
     * user; gives the device the user was last seen on.
     */
    private String authorize(Call call, boolean login) {
        String deviceId = call.header("deviceId");
        if (call.header("clientType") == null || deviceId == null) {
            throw new ApiError(ApiError.MISSING, "Missing header: " + (deviceId == null ? "deviceId" : "clientType"));
        }
        long now = System.currentTimeMillis();
        ArrayDeque<Long> recent = recentRequests.computeIfAbsent(deviceId, k -> new ArrayDeque<>());
        while (!recent.isEmpty() && recent.peekFirst() <= now - 1000) recent.removeFirst();
        if (recent.size() >= catalogue.app.requestsPerSecond) {
            throw new ApiError(ApiError.THROTTLED, "Too many requests from this device");
        }
        recent.addLast(now);

        String token = call.header("token");
        if (token == null) {
            if (login) throw new ApiError(ApiError.LOGIN_EXPIRED, "Please log in");
            return null;
        }
        Integer userId = sessions.get(token);
        if (userId == null) throw new ApiError(ApiError.LOGIN_EXPIRED, "Your login has expired");
        Catalogue.User user = catalogue.user(userId);
        if (user.frozen) throw new ApiError(ApiError.FROZEN, "This account is frozen");
        Set<String> seen = devices.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (!seen.contains(deviceId) && seen.size() >= catalogue.app.deviceLimit) {
            throw new ApiError(ApiError.DEVICE_LIMIT, "This account is used on " + seen.size() + " devices already");
        }
        seen.add(deviceId);
        call.user = user;
        return lastDevice.put(userId, deviceId);
    }

    private void record(HttpExchange exchange, String path, Map<String, String> query, String body) {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        synchronized (log) {
            if (log.size() == LOGGED_REQUESTS) log.removeFirst();
            log.addLast(new Request(exchange.getRequestMethod(), path, Collections.unmodifiableMap(query),
                    Collections.unmodifiableMap(headers), body));
        }
    }

    private static Map<String, String> decodeQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A file, or the byte range the request asks for. */
    private static void sendFile(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String[] ends = range.substring(6).split("-", -1);
            try {
                int from = ends[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
                int to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(ends[1]));
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    send(exchange, 416, type, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(bytes, from, part, 0, part.length);
                send(exchange, 206, type, part);
                return;
            } catch (NumberFormatException ignored) {
                // not a range this server reads: the whole file
            }
        }
        send(exchange, 200, type, bytes);
    }

    // ---- titles, play, favourites, reminders, subtitles ----

    private Object videoDetail(Call c) {
        requireSigned(c);
        return detail(title(c.requiredQuery("id"), c.query("category")), c.user);
    }

    private Map<String, Object> detail(Catalogue.Title t, Catalogue.User user) {
        boolean collect = user != null && favourites.getOrDefault(user.userId, Set.of()).contains(t.id);
        boolean reserved = user != null && reservations.getOrDefault(user.userId, Set.of()).contains(t.id);
        Rooms.Room room = rooms.watching(t);
        return catalogue.detail(base, t, collect, reserved, room == null ? null : roomCard(room, true));
    }

    /** The signed calls carry JsonUtil's sign, its key and its time; the key is RSA-encrypted for the real server, which alone can check the sign. */
    private static void requireSigned(Call c) {
        for (String name : new String[]{"sign", "aesKey", "time"}) {
            if (c.query(name) == null) throw new ApiError(ApiError.MISSING, "Missing signature parameter: " + name);
        }
        try {
            Long.parseLong(c.query("time"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID, "Bad signature time: " + c.query("time"));
        }
    }

    private Catalogue.Title title(String id, String category) {
        Catalogue.Title t = catalogue.title(id);
        if (t == null) throw new ApiError(ApiError.INVALID, "No title " + id);
        if (category != null && !category.equals(String.valueOf(t.category))) {
            throw new ApiError(ApiError.INVALID, "Title " + id + " is not in category " + category);
        }
        return t;
    }

    private static Catalogue.Episode episode(Catalogue.Title t, String episodeId) {
        Catalogue.Episode e = null;
        try {
            e = episodeId == null ? t.episodes.get(0) : t.episode(Long.parseLong(episodeId));
        } catch (NumberFormatException ignored) {
            // no such episode
        }
        if (e == null) throw new ApiError(ApiError.INVALID, "No episode " + episodeId + " in title " + t.id);
        return e;
    }

    private Catalogue.Definition definition(String code) {
        if (code == null) return catalogue.definitions.get(0);
        Catalogue.Definition d = catalogue.definition(code);
        if (d == null) throw new ApiError(ApiError.INVALID, "No quality " + code);
        return d;
    }

    /** A member's full play of the episode, or a guest's preview of its first seconds. */
    private Object playInfo(Call c, boolean preview) {
        if (!preview) requireSigned(c);
        Catalogue.Title t = title(c.requiredQuery("contentId"), c.query("category"));
        Catalogue.Episode e = episode(t, c.requiredQuery("episodeId"));
        Catalogue.Definition d = definition(c.query("definition"));
        return Catalogue.map(
                "mediaUrl", base + "/media/" + e.id + "/" + d.code + "/" + (preview ? "preview" : "full") + ".wav",
                "currentDefinition", d.code,
                "totalDuration", e.seconds,
                "movieEpisodeOpeningTime", e.openingSeconds,
                "movieEpisodeEndingTime", e.endingSeconds,
                "businessType", preview ? 0 : 1);
    }

    private Object addFavorite(Call c) {
        Catalogue.Title t = title(c.requiredString("contentId"), c.requiredString("type"));
        favourites.computeIfAbsent(c.userId(), k -> new LinkedHashSet<>()).add(t.id);
        return null;
    }

    private Object removeFavorite(Call c) {
        JsonElement list = c.body.get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new ApiError(ApiError.MISSING, "Missing parameter: list");
        }
        Set<String> mine = favourites.getOrDefault(c.userId(), new HashSet<>());
        for (JsonElement item : list.getAsJsonArray()) {
            JsonElement id = item.isJsonObject() ? item.getAsJsonObject().get("contentId") : null;
            if (id == null || id.isJsonNull()) throw new ApiError(ApiError.MISSING, "Missing parameter: contentId");
            mine.remove(id.getAsString());
        }
        return null;
    }

    private Object reservation(Call c) {
        Catalogue.Title t = title(c.requiredString("contentId"), c.requiredString("category"));
        c.requiredString("time");
        Set<String> mine = reservations.computeIfAbsent(c.userId(), k -> new LinkedHashSet<>());
        if (c.requiredBoolean("reserve")) mine.add(t.id);
        else mine.remove(t.id);
        return null;
    }

    private Object subtitleFeedback(Call c) {
        Catalogue.Title t = title(c.requiredString("subjectId"), c.string("typeId"));
        episode(t, c.requiredString("episodeId"));
        c.requiredString("uuid");
        JsonObject report = c.body.deepCopy();
        report.addProperty("userId", c.user == null ? null : c.userId());
        subtitleFeedback.add(report);
        return null;
    }

    // ---- rooms ----

    private Object createRoom(Call c) {
        Catalogue.Title t = title(c.requiredString("contentId"), null);
        Rooms.Room room = rooms.create(c.userId(), t, episode(t, c.string("episodeId")), definition(c.string("version")).code);
        return roomDetail(room, c);
    }

    private Object changeEpisode(Call c) {
        Catalogue.Title t = title(c.requiredString("seasonId"), null);
        rooms.changeEpisode(c.userId(), t, episode(t, c.requiredString("episodeId")), definition(c.string("version")).code);
        return null;
    }

    private Map<String, Object> roomDetail(Rooms.Room room, Call c) {
        Map<String, Object> progress = Catalogue.map("auto", false, "episodeId", String.valueOf(room.episode.id),
                "playing", true, "process", 0L, "roomId", room.id, "uploadTime", room.uploadTime);
        Map<String, Object> chat = Catalogue.map("privacy", room.privacy, "progressVo", progress, "roomId", room.id,
                "roomOwner", String.valueOf(room.owner), "allowVoiced", room.voiceEnabled);
        Map<String, Object> voice = Catalogue.map("token", agoraToken(room, c.userId()), "channel", room.id,
                "mikeStatus", room.seatOf(c.userId()) > 0 ? 1 : 0, "upperWheatUsers", room.speakers());
        Map<String, Object> season = detail(room.title, c.user);
        // the room's code reads a movie's one play from episodeVo too
        if (season.containsKey("mediaInfo")) season.put("episodeVo", List.of(season.get("mediaInfo")));
        return Catalogue.map("chatRoomVo", chat, "seasonVo", season, "voiceRoomVo", voice);
    }

    private Object roomRecommendList(Call c) {
        Integer category = null;
        int page, size;
        try {
            if (c.query("category") != null) category = Integer.parseInt(c.query("category"));
            page = Integer.parseInt(c.requiredQuery("page"));
            size = Integer.parseInt(c.requiredQuery("size"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.INVALID, "Bad page, size or category");
        }
        List<List<Rooms.Room>> lists = rooms.recommend(c.query("episodeId"), category, page, size);
        List<Map<String, Object>> onEpisode = new ArrayList<>(), others = new ArrayList<>();
        for (Rooms.Room room : lists.get(0)) onEpisode.add(roomCard(room, false));
        for (Rooms.Room room : lists.get(1)) others.add(roomCard(room, true));
        return Catalogue.map("roomList", onEpisode,
                "recommendList", Catalogue.map("page", page, "roomListVoList", others));
    }

    /** A room as the room lists show it; withMax adds the room's size (the recommended rooms' form). */
    private Map<String, Object> roomCard(Rooms.Room room, boolean withMax) {
        long played = Math.min(room.episode.seconds, (System.currentTimeMillis() - room.uploadTime) / 1000);
        Map<String, Object> card = Catalogue.map("audienceVoList", rooms.audience(base, room),
                "category", room.title.category, "showSetName", room.title.category == Catalogue.DRAMA,
                "episodeId", String.valueOf(room.episode.id), "episodeNumber", room.episode.seriesNo,
                "episodeName", room.episode.name, "seasonID", room.title.id, "seasonName", room.title.name,
                "number", room.members.size(), "playTime", played, "totalTime", room.episode.seconds,
                "roomId", room.id, "coverHorizontalUrl", base + "/image/cover-h/" + room.title.id + ".png");
        if (withMax) card.put("maxNumber", catalogue.app.maxRoomMembers);
        return card;
    }

    private Object emojiList(Call c) {
        List<Map<String, Object>> emojis = new ArrayList<>();
        if ("DEFAULT".equals(c.string("type"))) {
            for (String name : catalogue.emojis) {
                emojis.add(Catalogue.map("imageUrl", base + "/image/emoji/" + name + ".png", "name", name));
            }
        }
        return emojis;
    }

    private Object seats(Call c) {
        Rooms.Room room = rooms.memberOf(c.userId(), c.requiredQuery("roomId"));
        List<Map<String, Object>> seats = new ArrayList<>();
        for (int seat = 1; seat < room.seatUser.length; seat++) {
            seats.add(Catalogue.map("lock", room.seatLock[seat], "seatNo", seat,
                    "used", room.seatUser[seat] != null, "userId", room.seatUser[seat]));
        }
        return Catalogue.map("enable", room.voiceEnabled, "ownerForbidden", room.muted.contains(c.userId()),
                "backendForbid", false, "roomId", room.id, "roomSeats", seats);
    }

    private Object micUp(Call c, boolean force) {
        return rooms.micUp(c.userId(), c.requiredString("roomId"), c.requiredInt("seatNo"), c.requiredInt("userId"), force);
    }

    private Object audioToken(Rooms.Room room, Call c) {
        String token = agoraToken(room, c.userId());
        return Catalogue.map("agoraChannel", room.id, "agoraAppId", catalogue.app.agoraAppId,
                "agoraTokenUser", token, "agoraTokenSecret", token);
    }

    /** A voice channel token for the user, good for a day (the voice service is a stand-in too, which takes any). */
    private String agoraToken(Rooms.Room room, int userId) {
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        String text = room.id + ":" + userId + ":" + (System.currentTimeMillis() + 86_400_000L) + ":"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(nonce);
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> userInfo(Catalogue.User user) {
        return Catalogue.map("userId", user.userId, "nickName", user.nickName, "mobile", user.mobile,
                "headImgUrl", base + "/image/user/" + user.userId + ".png");
    }

    // ---- files ----

    /** /media/{episodeId}/{quality}/{full|preview}.wav: the episode as a tone, at the quality's sample rate. */
    private void media(HttpExchange exchange, String[] parts) throws IOException {
        Catalogue.Title t = null;
        Catalogue.Episode e = null;
        Catalogue.Definition d = parts.length == 5 ? catalogue.definition(parts[3]) : null;
        try {
            t = catalogue.titleOfEpisode(Long.parseLong(parts[2]));
            e = t == null ? null : t.episode(Long.parseLong(parts[2]));
        } catch (NumberFormatException ignored) {
            // no such episode
        }
        boolean full = parts.length == 5 && "full.wav".equals(parts[4]);
        if (e == null || d == null || !(full || "preview.wav".equals(parts[4]))) {
            send(exchange, 404, "text/plain", "No such media".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int seconds = full ? e.seconds : Math.min(e.seconds, catalogue.app.previewSeconds);
        double frequency = 220 * Math.pow(2, (t.seriesNo * 4 + e.seriesNo) / 12.0);
        exchange.getResponseHeaders().set("via", "1.1 tiktik-backend (loopback)");
        exchange.getResponseHeaders().set("eagleid", Long.toHexString(System.currentTimeMillis()) + eagleIds.incrementAndGet());
        sendFile(exchange, "audio/wav", MediaFiles.wav(d.sampleRate, seconds, frequency));
    }

    /** /subtitle/{episodeId}/{language}.{srt|vtt}: the episode's name and the title's lines in that language. */
    private void subtitle(HttpExchange exchange, String[] parts) throws IOException {
        Catalogue.Title t = null;
        Catalogue.Episode e = null;
        try {
            t = parts.length == 4 ? catalogue.titleOfEpisode(Long.parseLong(parts[2])) : null;
            e = t == null ? null : t.episode(Long.parseLong(parts[2]));
        } catch (NumberFormatException ignored) {
            // no such episode
        }
        int dot = parts.length == 4 ? parts[3].lastIndexOf('.') : -1;
        Catalogue.Subtitle s = e == null || dot < 0 ? null : t.subtitle(parts[3].substring(0, dot));
        String format = dot < 0 ? "" : parts[3].substring(dot + 1);
        if (s == null || !(format.equals("srt") || format.equals("vtt"))) {
            send(exchange, 404, "text/plain", "No such subtitle".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add(e.name);
        lines.addAll(s.lines);
        send(exchange, 200, format.equals("vtt") ? "text/vtt; charset=utf-8" : "application/x-subrip; charset=utf-8",
                MediaFiles.subtitles(lines, e.seconds, format).getBytes(StandardCharsets.UTF_8));
    }

    /** /image/{kind}/{id}.png: covers of titles, pictures of cast, uploaders, users and emojis. */
    private void image(HttpExchange exchange, String[] parts) throws IOException {
        String id = parts.length == 4 && parts[3].endsWith(".png") ? parts[3].substring(0, parts[3].length() - 4) : null;
        boolean known;
        int width = 64, height = 64;
        boolean round = true;
        try {
            switch (id == null ? "" : parts[2]) {
                case "cover-h":
                    known = catalogue.title(id) != null;
                    width = 320;
                    height = 180;
                    round = false;
                    break;
                case "cover-v":
                    known = catalogue.title(id) != null;
                    width = 180;
                    height = 240;
                    round = false;
                    break;
                case "star":
                    known = catalogue.hasStar(Integer.parseInt(id));
                    width = height = 96;
                    break;
                case "up":
                    known = catalogue.hasUp(Integer.parseInt(id));
                    break;
                case "user":
                    known = catalogue.user(Integer.parseInt(id)) != null;
                    break;
                case "emoji":
                    known = catalogue.emojis.contains(id);
                    width = height = 48;
                    break;
                default:
                    known = false;
            }
        } catch (NumberFormatException e) {
            known = false;
        }
        if (!known) {
            send(exchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendFile(exchange, "image/png", MediaFiles.png(width, height, MediaFiles.colourOf(parts[2] + "/" + id), round));
    }
}
