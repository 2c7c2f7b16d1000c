/*
 * Builds one server at the first start call, from antiaddiction.json, and registers each path with
 * StubServer under the API prefix. serve parses each request's body and runs its endpoint while
 * holding this object's lock, so one request at a time changes the user, token and play maps. It
 * sends a Failure's code and message in place of data. Seeded tokens, tokens linked by an identify
 * GET, and session tokens handed out by state all lead through caller to a User. heartbeat and
 * play-duration add play to today's total, which remaining turns into the limit that every status
 * reply reports.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the anti-addiction server, which can't be had here. It keeps users, their
 * identities and tokens, checks identity numbers, adds up play per user and day, and allows or
 * refuses payments by age band; its rules, seeded users and dialog texts come from
 * antiaddiction.json beside it. Answers are {"success", "data"} envelopes.
 */
public final class AntiAddictionServer {

    static final String HOST = "https://api.service.example";
    private static final String PREFIX = "/anti-addiction/v1/";
    private static final String DATA = "stubs/server/stubserver/antiaddiction.json";
    private static final int ADULT_AGE = 18;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private static AntiAddictionServer instance;

    private static final class User {
        String name = "";
        String idCard = "";
        LocalDate birth;
        final List<long[]> play = new ArrayList<>();
        final Map<LocalDate, Long> daily = new HashMap<>();
        final Map<YearMonth, Long> spent = new HashMap<>();
    }

    /** An answer other than success: code 200 sends success false with the message as data. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        Object answer(HttpExchange exchange, JsonObject body, Map<String, String> query) throws Failure;
    }

    private final JsonObject data;
    private final Map<String, User> users = new HashMap<>();
    /** User and session tokens, each naming a user id. */
    private final Map<String, String> tokens = new HashMap<>();

    private AntiAddictionServer(JsonObject data) {
        this.data = data;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject seed = element.getAsJsonObject();
            User user = user(seed.get("user_id").getAsString());
            tokens.put(seed.get("token").getAsString(), seed.get("user_id").getAsString());
            if (seed.has("id_card")) {
                user.name = seed.get("name").getAsString();
                user.idCard = seed.get("id_card").getAsString();
                user.birth = birth(user.idCard);
            }
        }
    }

    public static synchronized AntiAddictionServer start() throws IOException {
        if (instance == null) {
            String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
            AntiAddictionServer s = new AntiAddictionServer(JsonParser.parseString(text).getAsJsonObject());
            StubServer server = StubServer.start();
            s.serve(server, "config", (ex, body, query) -> s.data.get("config"));
            s.serve(server, "identify", (ex, body, query) -> ex.getRequestMethod().equals("GET")
                    ? s.state(s.users.get(query.get("user_id")), s.link(ex, query.get("user_id")))
                    : s.identify(ex, body));
            s.serve(server, "identify/manual", (ex, body, query) ->
                    s.identify(ex, JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject()));
            s.serve(server, "authorize", (ex, body, query) -> s.authorize(body));
            s.serve(server, "account", (ex, body, query) -> s.account(ex));
            s.serve(server, "limit", (ex, body, query) -> s.limit(s.caller(ex)));
            s.serve(server, "heartbeat", (ex, body, query) -> s.heartbeat(s.caller(ex), body));
            s.serve(server, "play-duration", (ex, body, query) -> s.playDuration(s.caller(ex), body));
            s.serve(server, "play-history", (ex, body, query) -> s.history(s.caller(ex), Long.parseLong(query.get("since"))));
            s.serve(server, "payment", (ex, body, query) -> s.payment(s.caller(ex), body.get("amount").getAsLong()));
            instance = s;
        }
        return instance;
    }

    private void serve(StubServer server, String path, Endpoint endpoint) {
        server.serve(HOST, PREFIX + path, exchange -> {
            String text = StubServer.readBody(exchange);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Map<String, Object> envelope = new LinkedHashMap<>();
            int code = 200;
            synchronized (this) {
                try {
                    envelope.put("data", endpoint.answer(exchange, body, StubServer.query(exchange)));
                    envelope.put("success", true);
                } catch (Failure failure) {
                    code = failure.code;
                    envelope.put("data", failure.getMessage());
                    envelope.put("success", false);
                }
            }
            StubServer.sendJson(exchange, code, com.tds.common.net.TdsApiClient.GSON.toJson(envelope));
        });
    }

    private User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            users.put(userId, user);
        }
        return user;
    }

    private static String token(HttpExchange exchange) {
        return exchange.getRequestHeaders().getFirst("Authorization");
    }

    /** The user the request's token names. */
    private User caller(HttpExchange exchange) throws Failure {
        String userId = tokens.get(token(exchange));
        if (userId == null) {
            throw new Failure(401, "unknown token");
        }
        return users.get(userId);
    }

    /** Links the request's token, if any, to the user id; returns the user id. */
    private String link(HttpExchange exchange, String userId) {
        if (token(exchange) != null && userId != null) {
            tokens.put(token(exchange), userId);
        }
        return userId;
    }

    /** The birth date of a valid 18-digit identity number (date and check digit), else null. */
    static LocalDate birth(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_DIGITS.charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int age(User user) {
        return Period.between(user.birth, LocalDate.now()).getYears();
    }

    /** The age band of an identified user: the last band whose min_age the user has reached. */
    private JsonObject band(User user) {
        JsonObject band = null;
        for (JsonElement element : data.getAsJsonArray("age_bands")) {
            if (element.getAsJsonObject().get("min_age").getAsInt() <= age(user)) {
                band = element.getAsJsonObject();
            }
        }
        return band;
    }

    private static boolean restricted(User user) {
        return user.birth == null || age(user) < ADULT_AGE;
    }

    /** Seconds left to play today: -1 for no limit. */
    private long remaining(User user) {
        if (user.birth == null) {
            return 0;
        }
        if (!restricted(user)) {
            return -1;
        }
        long played = user.daily.getOrDefault(LocalDate.now(), 0L);
        return Math.max(0, data.get("minor_daily_seconds").getAsLong() - played);
    }

    /** The user's IdentifyState, with a new session token when an identity is on record. */
    private Map<String, Object> state(User user, String userId) {
        Map<String, Object> state = new LinkedHashMap<>();
        boolean known = user != null && user.birth != null;
        state.put("has_auth_record", known);
        state.put("status", !known ? 2 : remaining(user) == 0 ? 1 : 0);
        state.put("age_limit", known ? band(user).get("min_age").getAsInt() : -1);
        String session = "";
        if (known) {
            session = UUID.randomUUID().toString();
            tokens.put(session, userId);
        }
        state.put("anti_addiction_token", session);
        return state;
    }

    private Map<String, Object> identify(HttpExchange exchange, JsonObject info) {
        String userId = info.get("user_id").getAsString();
        String name = info.get("name").getAsString();
        String idCard = info.get("id_card").getAsString();
        LocalDate birth = birth(idCard);
        // Any non-empty name passes with a number whose format, check digit and birth date hold,
        // because the name is never checked against the number. A real-name check matches the name
        // to the number.
        if (name.isEmpty() || birth == null) {
            Map<String, Object> state = state(null, userId);
            state.put("has_auth_record", users.containsKey(userId) && users.get(userId).birth != null);
            return state;
        }
        User user = user(link(exchange, userId));
        user.name = name;
        user.idCard = idCard;
        user.birth = birth;
        return state(user, userId);
    }

    /** Identifies user_id with the identity the account of auth_token has on record. */
    private Map<String, Object> authorize(JsonObject body) throws Failure {
        String accountId = tokens.get(body.get("auth_token").getAsString());
        if (accountId == null) {
            throw new Failure(401, "unknown token");
        }
        User account = users.get(accountId);
        String userId = body.get("user_id").getAsString();
        if (account.birth == null) {
            return state(null, userId);
        }
        User user = user(userId);
        user.name = account.name;
        user.idCard = account.idCard;
        user.birth = account.birth;
        return state(user, userId);
    }

    private Map<String, Object> account(HttpExchange exchange) throws Failure {
        User user = caller(exchange);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", user.name);
        info.put("id_card", user.idCard);
        info.put("auth_token", user.birth != null ? token(exchange) : "");
        return info;
    }

    private Map<String, Object> limit(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("remain_time", remaining(user));
        info.put("user_type", user.birth != null ? band(user).get("min_age").getAsInt() : -1);
        info.put("restricted", restricted(user));
        return info;
    }

    /** Adds the play logs' [start, end] times (epoch seconds) to the user's play, counted to today. */
    private void addPlay(User user, JsonObject record) {
        for (JsonElement element : record.getAsJsonObject("play_logs").getAsJsonArray("server_times")) {
            JsonArray times = element.getAsJsonArray();
            long start = times.get(0).getAsLong();
            long end = times.get(1).getAsLong();
            user.play.add(new long[]{start, end});
            user.daily.merge(LocalDate.now(), Math.max(0, end - start), Long::sum);
        }
    }

    private Map<String, Object> heartbeat(User user, JsonObject record) {
        addPlay(user, record);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", remaining(user) != 0);
        return result;
    }

    private Map<String, Object> playDuration(User user, JsonObject record) {
        addPlay(user, record);
        Map<String, Object> notice = new LinkedHashMap<>();
        boolean up = remaining(user) == 0;
        notice.put("status", up);
        if (up) {
            JsonObject tip = data.getAsJsonObject("config").getAsJsonObject("limit_tip");
            notice.put("title", tip.get("title").getAsString());
            notice.put("description", tip.get("description").getAsString());
        }
        return notice;
    }

    private Map<String, Object> history(User user, long since) {
        long duration = 0;
        for (long[] times : user.play) {
            duration += Math.max(0, times[1] - Math.max(times[0], since));
        }
        Map<String, Object> history = new LinkedHashMap<>();
        history.put("since", since);
        history.put("duration", duration);
        return history;
    }

    /** Allows a payment within the band's limits per payment and per month (-1: none) and books it. */
    private String payment(User user, long amount) throws Failure {
        if (user.birth == null) {
            throw new Failure(200, "no identity on record");
        }
        JsonObject band = band(user);
        long perPayment = band.get("per_payment").getAsLong();
        long perMonth = band.get("per_month").getAsLong();
        long spent = user.spent.getOrDefault(YearMonth.now(), 0L);
        if (perPayment >= 0 && amount > perPayment) {
            throw new Failure(200, "over the limit per payment for age " + band.get("min_age") + "+");
        }
        if (perMonth >= 0 && spent + amount > perMonth) {
            throw new Failure(200, "over the monthly limit for age " + band.get("min_age") + "+");
        }
        user.spent.put(YearMonth.now(), spent + amount);
        return "allowed";
    }
}
