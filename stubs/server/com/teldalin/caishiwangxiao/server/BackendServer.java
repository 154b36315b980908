/*
 * Backend stand-in: no part of the app. The real backend (every placeholder host in the code) can't
 * be had here, so this plain HTTP server answers its endpoints (gaps/api.md) from an in-memory
 * store seeded from stubs/server/data.json; writes change the store, later reads show them.
 * okhttp's MockWebServer with a Dispatcher; the live-count WebSocket through withWebSocketUpgrade.
 * Run: java ... com.teldalin.caishiwangxiao.server.BackendServer <port> <data.json>
 * Tests: BackendServer.start(file) -> baseUrl() -> shutdown().
 */
package com.teldalin.caishiwangxiao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request that ends with an envelope of another code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        final boolean open;

        Route(String method, String path, Handler handler, boolean open) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.handler = handler;
            this.open = open;
        }
    }

    /** One request: path variables, query and JSON body, and the user its token names. */
    class Req {
        RecordedRequest raw;
        String[] v;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;
        String token;

        JsonObject user() {
            if (user == null) throw new Fail(10001, "未登录");
            return user;
        }

        String uid() {
            return str(user(), "id");
        }

        /** A parameter from the JSON body or the query. */
        String p(String key) {
            String s = str(body, key);
            return s != null ? s : query.get(key);
        }

        String p(String key, String def) {
            String s = p(key);
            return s == null || s.isEmpty() ? def : s;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String key) {
            String s = p(key);
            return s != null && !s.isEmpty() && !"null".equals(s);
        }
    }

    /** MockWebServer logs every request; tests keep it quiet. */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> expired = new HashMap<>();
    private final Map<String, String> credentials = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;
    private String base = "";

    public BackendServer(File data) throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // an unpaid order is inside its 30-minute payment window: made as the stand-in starts
        for (JsonObject o : rows("orders", "payStatus", "unpaid")) o.addProperty("createTime", now());
        routes();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (BackendServer.this) {
                    return answer(request);
                }
            }
        });
    }

    /** Starts a server on a free port, for tests. */
    public static BackendServer start(File data) throws IOException {
        QUIET.setLevel(Level.WARNING);
        return start(0, data);
    }

    public static BackendServer start(int port, File data) throws IOException {
        BackendServer s = new BackendServer(data);
        s.server.start(port);
        s.base = s.server.url("/").toString().replaceAll("/$", "");
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Moves every issued token to the expired ones, as the real backend does after a while. */
    public synchronized void expireTokens() {
        expired.putAll(tokens);
        tokens.clear();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        BackendServer s = start(port, data);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private MockResponse answer(RecordedRequest rr) {
        HttpUrl url = rr.getRequestUrl();
        String path = "/" + String.join("/", url.pathSegments());
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(rr.getMethod()) || !m.matches()) continue;
            Req r = new Req();
            r.raw = rr;
            r.v = new String[m.groupCount()];
            for (int g = 0; g < r.v.length; g++) r.v[g] = m.group(g + 1);
            for (String name : url.queryParameterNames()) r.query.put(name.trim(), url.queryParameter(name));
            String text = rr.getBody().clone().readUtf8();
            String type = rr.getHeader("Content-Type");
            if (text.trim().startsWith("{")) {
                try {
                    r.body = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) r.body.addProperty(decode(kv[0]).trim(), decode(kv[1]));
                }
            }
            String token = rr.getHeader("token");
            if (token == null) token = rr.getHeader("x-authorize-token");
            r.token = token;
            if (token != null && !token.isEmpty() && !"null".equals(token)) {
                String uid = tokens.get(token);
                if (uid != null) {
                    r.user = user(uid);
                } else if (!route.open) {
                    // token expired or unknown: 10402; a known user gets the next token in the header
                    MockResponse expiredAnswer = envelope(10402, "token已失效", null);
                    String owner = expired.get(token);
                    if (owner != null) {
                        String next = issue(owner);
                        expiredAnswer.setHeader("token", next).setHeader("x-authorize-token", next);
                    }
                    return expiredAnswer;
                }
            }
            try {
                Object out = route.handler.handle(r);
                return out instanceof MockResponse ? (MockResponse) out : ok(out);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(500, "服务器错误: " + e, null).setResponseCode(500);
            }
        }
        return new MockResponse().setResponseCode(404)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody("{\"code\":404,\"message\":\"Not Found\",\"error\":\"" + path + "\",\"object\":null}");
    }

    private void route(String method, String path, Handler h) {
        routes.add(new Route(method, path, h, false));
    }

    /** A route that answers without a valid token too (login, public settings, files). */
    private void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, h, true));
    }

    // ---------------------------------------------------------------- envelopes

    private MockResponse json(JsonElement e) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(GSON.toJson(e).replace("{base}", base).replace("{host}", base.replaceFirst("^https?://", "")));
    }

    private MockResponse envelope(int code, String message, Object object) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("error", code == 0 ? JsonNull.INSTANCE : new JsonPrimitive(message));
        o.add("object", tree(object));
        return json(o);
    }

    private MockResponse ok(Object object) {
        return envelope(0, "操作成功", object);
    }

    /** The older shape the homework screens read: code 200, msg, data. */
    private MockResponse l200(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        o.addProperty("message", "操作成功");
        o.add("data", tree(data));
        return json(o);
    }

    private static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** MyBatis-Plus page: records, total, size, current, pages. */
    private JsonObject mp(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int current = Math.max(1, r.has("currentPage") ? r.i("currentPage", 1) : r.i("pageNum", 1));
        JsonObject page = new JsonObject();
        page.add("records", slice(all, current, size));
        page.addProperty("total", all.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.addProperty("searchCount", true);
        page.add("orders", new JsonArray());
        return page;
    }

    /** Spring-Data / Elasticsearch page: content, totalPages, totalElements, number... */
    private JsonObject es(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int current = Math.max(1, r.i("currentPage", 1));
        JsonArray content = slice(all, current, size);
        int pages = (all.size() + size - 1) / size;
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("totalPages", pages);
        page.addProperty("totalElements", all.size());
        page.addProperty("number", current - 1);
        page.addProperty("size", size);
        page.addProperty("numberOfElements", content.size());
        page.addProperty("first", current == 1);
        page.addProperty("last", current >= pages);
        page.addProperty("empty", content.size() == 0);
        page.add("pageable", obj("offset", (current - 1) * size, "pageNumber", current - 1, "pageSize", size,
                "paged", true, "unpaged", false, "sort", obj("sorted", false, "unsorted", true, "empty", true)));
        page.add("sort", obj("sorted", false, "unsorted", true, "empty", true));
        page.add("facets", new JsonArray());
        page.add("aggregations", JsonNull.INSTANCE);
        page.add("scrollId", JsonNull.INSTANCE);
        page.addProperty("maxScore", 1.0);
        return page;
    }

    private static JsonArray slice(List<JsonObject> all, int current, int size) {
        JsonArray a = new JsonArray();
        for (int i = (current - 1) * size; i < all.size() && i < current * size; i++) a.add(all.get(i));
        return a;
    }

    // ---------------------------------------------------------------- store helpers

    private JsonArray t(String table) {
        if (!db.has(table) || !db.get(table).isJsonArray()) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    /** Rows of a table whose fields equal the given key/value pairs. */
    private List<JsonObject> rows(String table, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) {
                String s = str(o, kv[i]);
                if (kv[i + 1] == null ? s != null : !kv[i + 1].equals(s)) match = false;
            }
            if (match) out.add(o);
        }
        return out;
    }

    private JsonObject row(String table, String... kv) {
        List<JsonObject> l = rows(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject byId(String table, String id) {
        return row(table, "id", id);
    }

    private JsonObject need(String table, String id) {
        JsonObject o = byId(table, id);
        if (o == null) throw new Fail(10404, "数据不存在");
        return o;
    }

    private void delete(String table, JsonObject o) {
        t(table).remove(o);
    }

    private static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return 0;
        if ("true".equals(s)) return 1;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A copy of o with only the named fields. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) c.add(k, o != null && o.has(k) ? o.get(k).deepCopy() : JsonNull.INSTANCE);
        return c;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
        return l;
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long millis(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    /** A live's length in seconds, from its expected start to its expected end. */
    private static long liveSeconds(JsonObject live) throws Exception {
        return (millis(str(live, "expectEndTime")) - millis(str(live, "expectStartTime"))) / 1000;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject user(String id) {
        JsonObject u = byId("users", id);
        return u != null ? u : byId("teachers", id);
    }

    private String issue(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    // ---------------------------------------------------------------- views

    private JsonObject loginView(JsonObject u, String credential) {
        JsonObject o = pick(u, "id", "nickname", "headerUrl", "studentIdeaId", "studentNo", "sex", "userType", "birthday", "mobile");
        o.addProperty("credential", credential);
        return o;
    }

    private JsonObject simpleUser(String id) {
        JsonObject u = user(id);
        JsonObject o = pick(u, "id", "nickname", "headerUrl", "sex", "userType");
        o.addProperty("id", id);
        o.add("avatar", o.get("headerUrl"));
        return o;
    }

    private JsonObject teacherView(String id) {
        return pick(byId("teachers", id), "id", "nickname", "headerUrl", "introduce", "sex", "userType");
    }

    private JsonObject articleView(JsonObject a) {
        JsonObject o = pick(a, "id", "title", "content", "contentType", "constructionType", "link", "images", "createTime",
                "authorId", "labels", "esKeys", "level", "recommends", "sort", "studentIdeaId", "industryId");
        o.add("author", simpleUser(str(a, "authorId")));
        return o;
    }

    private JsonObject chapterOf(JsonObject lecture) {
        return byId("chapters", str(lecture, "chapterId"));
    }

    private String courseOfLecture(JsonObject lecture) {
        JsonObject room = byId("classrooms", str(chapterOf(lecture), "classroomId"));
        return str(room, "courseId");
    }

    private JsonObject videoView(JsonObject v, Req r) {
        JsonObject o = v.deepCopy();
        String watch = "0";
        if (r.user != null)
            for (JsonObject log : rows("studyLogs", "userId", str(r.user, "id"), "activeSourceId", str(v, "videoId")))
                watch = str(log, "watchTime") == null ? watch : str(log, "watchTime");
        o.addProperty("watchTime", watch);
        return o;
    }

    private JsonObject liveView(JsonObject l, Req r) {
        JsonObject o = l.deepCopy();
        o.add("teacher", teacherView(str(l, "teacherId")));
        o.addProperty("subscribeNumber", num(l, "subscribeNumber") + rows("subscriptions", "liveId", str(l, "id")).size());
        o.addProperty("isSubscribe", r.user != null && row("subscriptions", "userId", str(r.user, "id"), "liveId", str(l, "id")) != null);
        return o;
    }

    private JsonObject lectureView(JsonObject l, Req r) {
        JsonObject o = l.deepCopy();
        String id = str(l, "id");
        o.addProperty("likeCount", rows("likes", "sourceType", "lecture", "sourceId", id).size());
        o.addProperty("commentCount", rows("comments", "sourceType", "lecture", "sourceId", id).size());
        o.addProperty("collectionCount", rows("collections", "sourceType", "lecture", "sourceId", id).size());
        JsonObject chapter = chapterOf(l);
        o.addProperty("recommendShowName", str(chapter, "recommendShowName"));
        o.addProperty("createTime", "2026-01-01 10:00:00");
        o.addProperty("modifyTime", "2026-01-01 10:00:00");
        if ("live".equals(str(l, "lectureType"))) {
            JsonObject live = byId("lives", str(l, "entityId"));
            o.add("entity", live == null ? JsonNull.INSTANCE : liveView(live, r));
        } else {
            JsonObject v = byId("videos", str(l, "entityId"));
            o.add("entity", v == null ? JsonNull.INSTANCE : videoView(v, r));
        }
        return o;
    }

    private JsonObject courseView(JsonObject c, Req r) {
        JsonObject o = c.deepCopy();
        String id = str(c, "id");
        List<String> rooms = new ArrayList<>();
        for (JsonObject room : rows("classrooms", "courseId", id)) rooms.add(str(room, "id"));
        o.addProperty("classroomIds", String.join(",", rooms));
        JsonArray teachers = new JsonArray();
        for (String t : strings(c, "teacherIds")) teachers.add(teacherView(t));
        o.add("teachers", teachers);
        JsonArray tags = new JsonArray();
        for (JsonElement e : t("tagCodes")) {
            JsonObject tag = e.getAsJsonObject();
            if (str(tag, "parentId") == null || ("," + str(c, "tagCode") + ",").contains("," + str(tag, "code") + ",")) tags.add(tag);
        }
        o.add("tagCodes", tags);
        o.addProperty("likeCount", num(c, "likeCount") + rows("likes", "sourceType", "course", "sourceId", id).size());
        o.addProperty("userLike", r.user != null && row("likes", "userId", str(r.user, "id"), "sourceType", "course", "sourceId", id) != null);
        JsonArray lectures = new JsonArray();
        for (JsonObject l : courseLectures(id, "video")) lectures.add(pick(l, "id", "name", "isFree", "entityId"));
        o.add("lectures", lectures);
        return o;
    }

    private List<JsonObject> courseLectures(String courseId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : rows("classrooms", "courseId", courseId))
            for (JsonObject ch : rows("chapters", "classroomId", str(room, "id")))
                for (JsonObject l : rows("lectures", "chapterId", str(ch, "id")))
                    if (type == null || type.equals(str(l, "lectureType"))) out.add(l);
        return out;
    }

    private JsonObject packageView(JsonObject p, Req r) {
        JsonObject o = pick(p, "id", "defaultCourseId", "sort", "priceLow", "priceUp", "name", "studentIdeaId");
        JsonArray lectures = new JsonArray();
        JsonArray where = new JsonArray();
        for (String lid : strings(p, "recommendedLectureIds")) {
            JsonObject l = byId("lectures", lid);
            if (l == null) continue;
            JsonObject v = byId("videos", str(l, "entityId"));
            JsonObject lo = pick(l, "id", "name", "entityId", "isFree");
            if (v != null) lo.add("entity", pick(v, "videoId", "isFree", "coverUrl", "duration")); // a lecture whose video is gone comes without it
            lectures.add(lo);
            where.add(obj("courseId", courseOfLecture(l), "chapterId", str(l, "chapterId")));
        }
        o.addProperty("recommendedLecture", GSON.toJson(lectures));
        o.addProperty("recommendedLectureArray", GSON.toJson(where));
        return o;
    }

    private boolean owns(Req r, String courseId) {
        return r.user != null && row("assets", "userId", str(r.user, "id"), "courseId", courseId, "status", "effective") != null;
    }

    // ---------------------------------------------------------------- question helpers

    private JsonObject questionView(JsonObject q, Req r, String userAnswer) {
        JsonObject o = q.deepCopy();
        o.addProperty("userAnswer", userAnswer == null ? "" : userAnswer);
        o.addProperty("collectFlag", r.user != null && row("questionCollects", "userId", str(r.user, "id"), "questionId", str(q, "id")) != null ? 1 : 0);
        return o;
    }

    /** Whether an answer is right: options compared as letter sets (a judge question's 1/0 with its rightFlag), blanks by text, else the client's flag. */
    private int judge(JsonObject q, String answer, String clientFlag) {
        int type = q.getAsJsonObject("questionType").get("type").getAsInt();
        if (answer == null) answer = "";
        StringBuilder right = new StringBuilder();
        List<String> blanks = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("answerList")) {
            JsonObject a = e.getAsJsonObject();
            if (type == 5) right.append(str(a, "rightFlag"));
            else if (num(a, "rightFlag") == 1) right.append(str(a, "option"));
            blanks.add(str(a, "content"));
        }
        if (type == 0 || type == 1 || type == 2 || type == 5) {
            char[] x = answer.replace("|", "").replace(",", "").toCharArray();
            char[] y = right.toString().toCharArray();
            Arrays.sort(x);
            Arrays.sort(y);
            return Arrays.equals(x, y) ? 1 : 0;
        }
        if (type == 3) {
            List<String> given = new ArrayList<>();
            for (String s : answer.split("\\|")) if (!s.isEmpty()) given.add(s.trim());
            return given.equals(blanks) ? 1 : 0;
        }
        return "1".equals(clientFlag) || "true".equals(clientFlag) ? 1 : 0;
    }

    /** A chapter and its sub-chapters. */
    private List<String> subtree(String chapterId) {
        List<String> ids = new ArrayList<>();
        ids.add(chapterId);
        for (int i = 0; i < ids.size(); i++)
            for (JsonObject c : rows("qchapters", "parentId", ids.get(i))) ids.add(str(c, "id"));
        return ids;
    }

    private List<JsonObject> questionsIn(String chapterId) {
        List<JsonObject> out = new ArrayList<>();
        for (String c : subtree(chapterId)) out.addAll(rows("questions", "chapterId", c));
        return out;
    }

    private String practiceAnswer(Req r, String questionId) {
        String a = null;
        for (JsonObject log : rows("answerLogs", "userId", r.uid(), "questionId", questionId)) a = str(log, "answer");
        return a;
    }

    private JsonObject qchapterView(JsonObject c, Req r) {
        String id = str(c, "id");
        List<JsonObject> qs = questionsIn(id);
        int done = 0;
        for (JsonObject q : qs) if (r.user != null && practiceAnswer(r, str(q, "id")) != null) done++;
        JsonObject o = pick(c, "id", "chapterName", "freeFlag");
        o.addProperty("chapterId", id);
        o.addProperty("questionCount", qs.size());
        o.addProperty("questionQuantity", done);
        o.addProperty("childrenFlag", rows("qchapters", "parentId", id).isEmpty() ? 0 : 1);
        return o;
    }

    /** The user's error or collection book rows. */
    private String book(String kind) {
        return "error".equals(kind) ? "errors" : "questionCollects";
    }

    private List<JsonObject> bookChapters(Req r, String kind, List<JsonObject> chapters) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : chapters) {
            int n = 0;
            for (String sub : subtree(str(c, "id"))) n += rows(book(kind), "userId", r.uid(), "chapterId", sub).size();
            if (n == 0) continue;
            boolean junior = false;
            for (JsonObject child : rows("qchapters", "parentId", str(c, "id")))
                for (String sub : subtree(str(child, "id")))
                    junior |= !rows(book(kind), "userId", r.uid(), "chapterId", sub).isEmpty();
            out.add(obj("chapterId", str(c, "id"), "chapterName", str(c, "chapterName"), "errorNumber", n, "ifJunior", junior ? "1" : "0"));
        }
        return out;
    }

    private void markError(Req r, JsonObject q, int right) {
        if (right == 1) return;
        JsonObject e = row("errors", "userId", r.uid(), "questionId", str(q, "id"));
        if (e == null) {
            e = obj("userId", r.uid(), "questionId", str(q, "id"), "chapterId", str(q, "chapterId"), "classroomId", r.p("classroomId"),
                    "courseId", r.p("courseId"), "testPageRuleId", r.p("testPageRuleId"), "number", 0, "crtDate", now());
            t("errors").add(e);
        }
        e.addProperty("number", num(e, "number") + 1);
        e.addProperty("crtDate", now());
    }

    private JsonObject bookItem(JsonObject b) {
        JsonObject q = byId("questions", str(b, "questionId"));
        JsonObject c = byId("qchapters", str(b, "chapterId"));
        JsonObject o = pick(b, "questionId", "chapterId", "classroomId", "courseId", "testPageRuleId", "crtDate", "number");
        o.addProperty("stem", str(q, "stem"));
        o.addProperty("source", str(c, "chapterName"));
        return o;
    }

    private JsonObject openExamLog(Req r, String chapterId) {
        JsonObject log = row("examLogs", "userId", r.uid(), "chapterId", chapterId, "status", "open");
        if (log == null) {
            log = obj("id", id("el"), "userId", r.uid(), "chapterId", chapterId, "testPageRuleId", r.p("testPageRuleId"),
                    "classroomId", r.p("classroomId"), "courseId", r.p("courseId"), "status", "open", "answers", new JsonArray(), "createTime", now());
            t("examLogs").add(log);
        }
        return log;
    }

    private String examAnswer(JsonObject log, String questionId) {
        for (JsonElement e : log.getAsJsonArray("answers"))
            if (questionId.equals(str(e.getAsJsonObject(), "questionId"))) return str(e.getAsJsonObject(), "answer");
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // 1. auth, user, system
        open("POST", "/v3/api/login", this::login);
        open("POST", "/v3/api/token-exchange", this::tokenExchange);
        open("GET", "/v3/api/phone-code/{phone}", r -> {
            String code = db.getAsJsonObject("smsCodes").has(r.v[0]) ? str(db.getAsJsonObject("smsCodes"), r.v[0])
                    : String.format("%06d", random.nextInt(1000000));
            db.getAsJsonObject("smsCodes").addProperty(r.v[0], code);
            System.out.println("SMS code for " + r.v[0] + ": " + code);
            return null;
        });
        open("GET", "/v3/api/personal/validate/mobile/{phone}", r -> {
            if (!r.v[0].matches("1[3-9]\\d{9}")) throw new Fail(10400, "手机号格式不正确");
            return true;
        });
        open("GET", "/v3/api/sys/user/phone-have-use", r -> row("users", "mobile", r.p("phone")) != null);
        open("POST", "/v3/api/forget-pass", r -> {
            String phone = r.p("phone", r.p("mobile", r.p("userAccount")));
            JsonObject u = row("users", "mobile", phone);
            checkCode(phone, r.p("code"));
            if (u == null) throw new Fail(10404, "账号不存在");
            String pass = r.p("credential", r.p("password"));
            u.addProperty("credential", pass != null && pass.matches("[0-9a-f]{32}") ? pass : md5(pass));
            return null;
        });
        route("POST", "/v3/api/sys/user/bind-mobile", r -> {
            String phone = r.p("phone", r.p("mobile"));
            checkCode(phone, r.p("code"));
            JsonObject other = row("users", "mobile", phone);
            if (other != null && other != r.user()) throw new Fail(10002, "手机号已被使用");
            r.user().addProperty("mobile", phone);
            return loginView(r.user(), null);
        });
        route("POST", "/v3/api/sys/user/tourists-positive", r -> {
            r.user().addProperty("userType", "member");
            r.user().addProperty("inviteCode", r.p("inviteCode", r.p("code")));
            return loginView(r.user(), null);
        });
        route("GET", "/v3/api/sys/user/user-bind-status", r -> obj("mobile", str(r.user(), "mobile") != null && !str(r.user(), "mobile").isEmpty(),
                "weixin", str(r.user(), "wechatCode") != null));
        route("GET", "/v3/api/sys/user/user-im-type", r -> str(r.user(), "imType"));
        route("POST", "/v3/api/device", r -> {
            JsonObject d = row("devices", "userId", r.uid(), "deviceId", r.p("deviceId"));
            if (d == null) t("devices").add(d = obj("userId", r.uid(), "deviceId", r.p("deviceId")));
            d.addProperty("deviceType", r.p("deviceType"));
            d.addProperty("deviceVersion", r.p("deviceVersion"));
            d.addProperty("time", now());
            return null;
        });
        open("GET", "/v3/api/sys/conf/value/{key}", r -> db.getAsJsonObject("config").get(r.v[0]));
        open("GET", "/v3/api/sys/version/android", r -> db.get("version"));
        open("POST", "/v3/api/sys/dbp/log", r -> {
            JsonObject e = r.body.deepCopy();
            e.addProperty("userId", r.user == null ? null : r.uid());
            e.addProperty("time", now());
            t("events").add(e);
            return null;
        });
        route("POST", "/v3/api/sys/dbp/study/log", r -> {
            JsonObject e = r.body.deepCopy();
            e.addProperty("userId", r.uid());
            t("studyLogs").add(e);
            return null;
        });
        route("GET", "/v3/api/sys/user/detail/simple/{userId}", r -> simpleUser(r.v[0]));
        route("GET", "/v3/api/personal/info/{userId}", r -> loginView(need("users", r.v[0]), null));
        route("POST", "/v3/api/personal/update/info", r -> {
            for (String k : new String[]{"nickname", "sex", "birthday", "headerUrl"})
                if (r.body.has(k)) r.user().add(k, r.body.get(k));
            return loginView(r.user(), null);
        });
        route("POST", "/v3/api/upload/image", this::upload);
        route("POST", "/v3/api/personal/feedback", r -> {
            JsonObject f = r.body.deepCopy();
            f.addProperty("id", id("fb"));
            f.addProperty("authorId", r.uid());
            f.addProperty("createTime", now());
            if ("live".equals(r.p("type"))) {
                f.addProperty("liveId", r.p("typeId"));
                t("liveFeedback").add(f);
            } else {
                t("feedbacks").add(f);
            }
            return f;
        });

        // 2. learning intention
        route("GET", "/v3/api/kc/studentIdea/industry-student-idea", r -> db.get("intentions"));
        route("POST", "/v3/api/kc/studentIdea/choose/{id}", r -> {
            r.user().addProperty("studentIdeaId", r.v[0]);
            return null;
        });
        route("POST", "/v3/api/kc/studentIdea/detail/{id}", r -> {
            for (JsonElement e : t("intentions"))
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children"))
                    if (r.v[0].equals(str(c.getAsJsonObject(), "id"))) {
                        JsonObject o = c.getAsJsonObject().deepCopy();
                        o.addProperty("industryId", str(e.getAsJsonObject(), "id"));
                        o.addProperty("industryName", str(e.getAsJsonObject(), "showName"));
                        return o;
                    }
            throw new Fail(10404, "意向不存在");
        });

        // 3. home, recommendation, search
        route("GET", "/v3/api/sys/adv/banner", r -> db.get("banners"));
        route("GET", "/v3/api/search/recommend/{sid}/{place}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : rows("articles", "studentIdeaId", r.v[0]))
                if (strings(a, "recommend").contains(r.v[1])) out.add(articleView(a));
            return es(out, r);
        });
        route("GET", "/v3/api/search/mentoring", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : rows("mentoring", "status", "answered"))
                if (contains(m, r.p("searchKey"), "question", "answer")) {
                    // the search hit list reads createTime as epoch ms
                    JsonObject o = mentoringView(m);
                    o.addProperty("createTime", millis(str(m, "createTime")));
                    out.add(o);
                }
            return es(out, r);
        });
        route("GET", "/v3/api/search/{kind}", this::search);
        route("GET", "/v3/api/search/{sid}/{kind}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : rows("articles", "studentIdeaId", r.v[0], "kind", r.v[1])) out.add(articleView(a));
            return es(out, r);
        });
        route("POST", "/v3/api/recommend/common-select", r -> {
            JsonArray out = new JsonArray();
            Set<String> courses = new LinkedHashSet<>();
            for (JsonElement d : r.body.has("dos") ? r.body.getAsJsonArray("dos") : new JsonArray()) {
                JsonObject live = byId("lives", str(d.getAsJsonObject(), "id"));
                if (live != null) courses.add(str(live, "courseId"));
            }
            for (JsonElement e : t("packages")) {
                JsonObject p = e.getAsJsonObject();
                for (String c : strings(p, "courseIds"))
                    if (courses.contains(c)) {
                        // here the lectures come as an array (the screen parses them with Gson)
                        JsonObject entity = packageView(p, r);
                        entity.add("recommendedLecture", new JsonParser().parse(str(entity, "recommendedLecture")));
                        out.add(obj("recommendEntity", entity));
                        break;
                    }
            }
            return out;
        });
        route("GET", "/v3/api/recommend/home/questionBank/classroom/{sid}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("courses", "studentIdeaId", r.v[0]))
                for (JsonObject room : rows("classrooms", "courseId", str(c, "id"), "classroomType", "1"))
                    out.add(obj("classroomId", str(room, "id"), "classroomName", str(room, "name"), "courseId", str(c, "id")));
            return out;
        });
        route("GET", "/v3/api/instruction/time/{sid}", r -> {
            JsonObject own = row("examTimes", "studentIdeaId", r.v[0], "userId", r.uid());
            return pick(own != null ? own : row("examTimes", "studentIdeaId", r.v[0], "userId", null), "name", "year", "time", "studentIdeaId");
        });
        route("POST", "/v3/api/instruction/time/set", r -> {
            JsonObject own = row("examTimes", "studentIdeaId", r.p("studentIdeaId"), "userId", r.uid());
            if (own == null) t("examTimes").add(own = obj("studentIdeaId", r.p("studentIdeaId"), "userId", r.uid()));
            for (String k : new String[]{"name", "year", "time"}) own.addProperty(k, r.p(k));
            return null;
        });
        route("GET", "/v3/api/instruction/{sid}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : rows("articles", "studentIdeaId", r.v[0], "kind", "instruction")) out.add(articleView(a));
            return es(out, r);
        });

        // 4. courses and study assets
        route("POST", "/v3/api/kc/app/course/package-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : rows("packages", "studentIdeaId", r.p("studentIdeaId", str(r.user(), "studentIdeaId"))))
                if (!r.has("type") || r.p("type").equals(str(p, "type"))) out.add(packageView(p, r));
            return mp(out, r);
        });
        route("GET", "/v3/api/kc/course-package/{id}", r -> {
            JsonObject p = need("packages", r.v[0]);
            JsonArray courses = new JsonArray();
            for (String c : strings(p, "courseIds")) courses.add(courseView(need("courses", c), r));
            return obj("id", r.v[0], "name", str(p, "name"), "tagCodes", t("tagCodes"), "course", courses);
        });
        route("GET", "/v3/api/kc/course/detail/{id}", r -> courseView(need("courses", r.v[0]), r));
        route("GET", "/v3/api/kc/course/classroom/{id}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject room : rows("classrooms", "courseId", r.v[0]))
                if (!r.has("classroomType") || r.p("classroomType").equals(str(room, "classroomType"))) out.add(room);
            return arr(out);
        });
        route("GET", "/v3/api/kc/course/{teacherId}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : t("packages"))
                for (String c : strings(e.getAsJsonObject(), "courseIds"))
                    if (strings(byId("courses", c), "teacherIds").contains(r.v[0])) {
                        out.add(packageView(e.getAsJsonObject(), r));
                        break;
                    }
            return mp(out, r);
        });
        route("GET", "/v3/api/kc/classroom/chapter/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject ch : rows("chapters", "classroomId", r.v[0])) {
                if (r.has("type") && !r.p("type").equals(str(ch, "type"))) continue;
                out.add(chapterView(ch, r));
            }
            return out;
        });
        route("GET", "/v3/api/kc/chapter/detail/{id}", r -> chapterView(need("chapters", r.v[0]), r));
        route("GET", "/v3/api/kc/chapter/lecture/{id}", r -> chapterView(need("chapters", r.v[0]), r).get("lectures"));
        route("GET", "/v3/api/kc/chapter/{id}", r -> chapterView(need("chapters", r.v[0]), r));
        route("GET", "/v3/api/kc/curriculum/study/count", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("videoCount", rows("studyLogs", "userId", r.uid()).size());
            o.addProperty("questionCount", rows("answerLogs", "userId", r.uid()).size());
            return o;
        });
        route("GET", "/v3/api/kc/curriculum/{id}", r -> videoView(need("videos", r.v[0]), r));
        route("GET", "/v3/api/kc/lecture/detail/{id}", r -> {
            JsonObject l = lectureView(need("lectures", r.v[0]), r);
            JsonElement e = l.get("entity");
            l.addProperty("duration", e.isJsonObject() ? num(e.getAsJsonObject(), "duration") : 0);
            return l;
        });
        route("GET", "/v3/api/kc/video-auth/{vid}", this::videoAuth);
        route("GET", "/v3/api/kc/statistic/{kind}/{courseId}", this::statistic);
        route("GET", "/v3/api/kc/question/column/{id}", r -> arr(rows("columns", "classroomId", r.v[0])));
        route("GET", "/v3/api/kc/home/question/column/{id}", r -> arr(rows("columns", "classroomId", r.v[0])));
        route("GET", "/v3/api/kc/home/question/statistic", r -> {
            JsonObject s = questionStats(r, r.p("courseId"), r.p("classroomId"));
            return obj("totalCount", s.get("questionTotalCount"), "finishCount", s.get("questionFinishCount"), "accuracy", s.get("questionAccuracy"));
        });
        route("GET", "/v3/api/cu/assets/course/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : rows("assets", "userId", r.uid())) {
                JsonObject c = byId("courses", str(a, "courseId"));
                out.add(obj("course", pick(c, "id", "icon", "showName", "name", "detailsDesc", "price", "isFree", "introduction"),
                        "startTime", str(a, "startTime"), "endTime", str(a, "endTime"), "status", str(a, "status")));
            }
            return out;
        });

        // 5. live broadcast
        route("GET", "/v3/api/kc/direct-broadcast/detail/{id}", r -> liveView(need("lives", r.v[0]), r));
        route("GET", "/v3/api/kc/direct-broadcast/info/{id}", r -> {
            JsonObject l = need("lives", r.v[0]);
            JsonObject o = pick(l, "id", "status", "pushUrl", "videoId", "chatRoomId");
            o.add("broadcastSourceVO", pick(l, "classroomId", "courseId"));
            return o;
        });
        route("GET", "/v3/api/kc/direct-broadcast/subscribe/count/{id}", r -> liveView(need("lives", r.v[0]), r).get("subscribeNumber"));
        route("GET", "/v3/api/kc/direct-broadcast/feedback/{id}", r -> mp(rows("liveFeedback", "liveId", r.v[0]), r));
        route("GET", "/v3/api/kc/direct-broadcast/{status}/{sid}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : rows("lives", "status", r.v[0], "studentIdeaId", r.v[1])) out.add(liveView(l, r));
            return mp(out, r);
        });
        route("POST", "/v3/api/cu/log/member-subscribe-log", r -> {
            JsonObject s = row("subscriptions", "userId", r.uid(), "liveId", r.p("directId"));
            boolean book = !"false".equals(r.p("type"));
            if (book && s == null) t("subscriptions").add(obj("userId", r.uid(), "liveId", r.p("directId"), "createTime", now()));
            if (!book && s != null) delete("subscriptions", s);
            return book;
        });
        route("POST", "/v3/api/cu/log/user-have-subscribe-live", r -> row("subscriptions", "userId", r.uid(), "liveId", r.p("liveId")) != null);
        open("GET", "/v3/live-number/{id}", r -> new MockResponse().withWebSocketUpgrade(new LiveRoom(r.v[0])));

        // 6. teachers and mentoring
        route("GET", "/v3/api/teacher/info/{id}", r -> teacherView(need("teachers", r.v[0]).get("id").getAsString()));
        route("GET", "/v3/api/teacher/label/{id}", r -> need("teachers", r.v[0]).get("labels"));
        route("GET", "/v3/api/teacher/dynamic/{id}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : rows("articles", "kind", "dynamic", "authorId", r.v[0])) out.add(articleView(a));
            return es(out, r);
        });
        route("GET", "/v3/api/teacher/list/{courseId}", r -> {
            JsonArray out = new JsonArray();
            for (String t : strings(need("courses", r.v[0]), "teacherIds")) out.add(teacherView(t));
            return out;
        });
        route("GET", "/v3/api/mentoring/list/{type}/{sourceId}/{scope}", r -> {
            List<JsonObject> out = new ArrayList<>();
            boolean personal = "personal".equals(r.v[2]);
            for (JsonObject m : rows("mentoring", "sourceType", r.v[0], "sourceId", r.v[1]))
                if (personal ? r.uid().equals(str(m, "authorId")) : "answered".equals(str(m, "status"))) out.add(mentoringView(m));
            Collections.reverse(out);
            return mp(out, r);
        });
        route("POST", "/v3/api/mentoring/ask", r -> {
            String type = r.p("questionSourceType", "2");
            JsonArray labels = new JsonArray();
            for (String l : r.p("labels", "").split(",")) if (!l.isEmpty()) labels.add(l);
            JsonObject m = obj("id", id("m"), "sourceType", "3".equals(type) ? "lecture" : "1".equals(type) ? "group" : "course",
                    "sourceId", r.p("questionSourceId"), "authorId", r.uid(), "question", r.p("question"), "answer", null,
                    "answerAuthorId", null, "status", "pending", "labelIds", labels, "createTime", now());
            t("mentoring").add(m);
            return m;
        });
        route("GET", "/v3/api/labels/list/{sid}", r -> arr(rows("labels", "studentIdeaId", r.v[0])));

        // 7. articles, likes, collections, comments
        route("GET", "/v3/api/acl/detail/{id}", r -> articleView(need("articles", r.v[0])));
        route("GET", "/v3/api/acl/es/article/{id}", r -> articleView(need("articles", r.v[0])));
        route("POST", "/v3/api/acl/like/click", r -> toggle("likes", r));
        route("GET", "/v3/api/acl/like/count", r -> rows("likes", "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId")).size());
        route("GET", "/v3/api/acl/like/have", r -> row("likes", "userId", r.uid(), "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId")) != null);
        route("POST", "/v3/api/acl/collection/click", r -> toggle("collections", r));
        route("GET", "/v3/api/acl/collection/have", r -> row("collections", "userId", r.uid(), "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId")) != null);
        route("GET", "/v3/api/acl/user/comment/count", r -> rows("comments", "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId")).size());
        route("GET", "/v3/api/acl/user/comment/view", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows("comments", "sourceType", r.p("commentSourceType"), "sourceId", r.p("commentSourceId")))
                out.add(commentView(c, r, r.i("detailCount", 2)));
            Collections.reverse(out);
            return mp(out, r);
        });
        route("POST", "/v3/api/acl/comment/published", r -> {
            JsonObject c = obj("id", id("cm"), "commentType", r.p("commentType", "commonComment"), "sourceType", r.p("commentSourceType"),
                    "sourceId", r.p("commentSourceId"), "authorId", r.uid(), "content", r.p("content"), "createTime", now());
            t("comments").add(c);
            return commentView(c, r, 0);
        });
        route("POST", "/v3/api/acl/report", r -> {
            JsonObject rep = r.body.deepCopy();
            rep.addProperty("id", id("rp"));
            rep.addProperty("userId", r.uid());
            rep.addProperty("createTime", now());
            t("reports").add(rep);
            return null;
        });
        route("GET", "/v3/api/acl/user/collection", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows("collections", "userId", r.uid())) {
                if (r.has("sourceType") && !r.p("sourceType").equals(str(c, "sourceType"))) continue;
                out.add(obj("id", str(c, "id"), "createTime", str(c, "createTime"), "collectionSourceType", str(c, "sourceType"),
                        "collectionSourceId", str(c, "sourceId"), "authorId", r.uid(), "status", "normal", "sourceModel", sourceModel(str(c, "sourceType"), str(c, "sourceId"), r)));
            }
            Collections.reverse(out);
            return mp(out, r);
        });
        route("GET", "/v3/api/acl/user/dynamic", r -> {
            // others' likes and comments on the member's own comments: authorId is the other member
            List<JsonObject> out = new ArrayList<>();
            boolean like = "like".equals(r.p("dynamicType"));
            for (JsonObject mine : rows("comments", "authorId", r.uid()))
                for (JsonObject x : rows(like ? "likes" : "comments", "sourceType", "comment", "sourceId", str(mine, "id"))) {
                    String author = str(x, like ? "userId" : "authorId");
                    if (!r.uid().equals(author))
                        out.add(obj("id", str(x, "id"), "authorId", author, "createTime", str(x, "createTime"), "content", like ? "" : str(x, "content"),
                                "commentSourceType", "comment", "sourceType", "comment", "sourceId", str(mine, "id"), "sourceModel", sourceModel("comment", str(mine, "id"), r)));
                }
            out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            return mp(out, r);
        });

        // 8. question bank: lists and books
        route("GET", "/v3/api/chapter/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("qchapters", "columnId", r.p("testPageRuleId"), "parentId", null)) out.add(qchapterView(c, r));
            return out;
        });
        route("GET", "/v3/api/chapter/children/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("qchapters", "parentId", r.p("chapterId"))) out.add(qchapterView(c, r));
            return out;
        });
        route("GET", "/v3/api/chapter/children/{kind}/list", r -> arr(bookChapters(r, r.v[0], rows("qchapters", "parentId", r.p("chapterId")))));
        route("GET", "/v3/api/chapter/{kind}/list", r -> arr(bookChapters(r, r.v[0], rows("qchapters", "columnId", r.p("testPageRuleId"), "parentId", null))));
        route("POST", "/v3/api/question/chapter/{kind}/list", r -> {
            JsonArray out = new JsonArray();
            boolean redo = "1".equals(r.p("showType"));
            for (String c : subtree(r.p("chapterId")))
                for (JsonObject b : rows(book(r.v[0]), "userId", r.uid(), "chapterId", c)) {
                    JsonObject q = byId("questions", str(b, "questionId"));
                    if (q != null) out.add(questionView(q, r, redo ? "" : practiceAnswer(r, str(q, "id"))));
                }
            return out;
        });
        route("GET", "/v3/api/question/{kind}/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : rows(book(r.v[0]), "userId", r.uid()))
                if (matchesRoom(r, b)) out.add(bookItem(b));
            Collections.reverse(out);
            return mp(out, r);
        });
        route("POST", "/v3/api/question/{kind}/rank", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : rows(book(r.v[0]), "userId", r.uid()))
                if (matchesRoom(r, b)) out.add(bookItem(b));
            out.sort((a, b) -> num(b, "number") - num(a, "number"));
            return mp(out, r).get("records");
        });

        // 9. question bank: answering
        route("POST", "/v3/api/question/list", this::questionList);
        route("POST", "/v3/api/question/detail", r -> {
            JsonObject q = need("questions", r.p("questionId"));
            return questionView(q, r, practiceAnswer(r, str(q, "id")));
        });
        route("POST", "/v3/api/question/member/collect", r -> {
            JsonObject q = need("questions", r.p("questionId"));
            boolean collect = "1".equals(r.p("collectType", r.p("type", "0")));
            JsonObject c = row("questionCollects", "userId", r.uid(), "questionId", str(q, "id"));
            if (collect && c == null)
                t("questionCollects").add(obj("userId", r.uid(), "questionId", str(q, "id"), "chapterId", str(q, "chapterId"), "classroomId", r.p("classroomId"),
                        "courseId", r.p("courseId"), "testPageRuleId", r.p("testPageRuleId"), "number", rows("questionCollects", "questionId", str(q, "id")).size() + 1, "crtDate", now()));
            if (!collect && c != null) delete("questionCollects", c);
            return r.has("homeworkId") ? l200(collect) : ok(collect);
        });
        route("POST", "/v3/api/question/add/member/question/log", r -> {
            JsonObject q = need("questions", r.p("questionId"));
            int right = judge(q, r.p("answer"), r.p("rightFlag"));
            t("answerLogs").add(obj("userId", r.uid(), "questionId", str(q, "id"), "chapterId", str(q, "chapterId"), "answer", r.p("answer"),
                    "rightFlag", right, "courseId", r.p("courseId"), "classroomId", r.p("classroomId"), "testPageId", r.p("testPageId"), "time", now()));
            markError(r, q, right);
            return right;
        });
        route("POST", "/v3/api/question/member/testing/log", r -> {
            JsonObject q = need("questions", r.p("questionId"));
            JsonObject log = r.has("examLogId") ? need("examLogs", r.p("examLogId")) : openExamLog(r, str(q, "chapterId"));
            int right = judge(q, r.p("answer"), r.p("rightFlag"));
            JsonArray answers = log.getAsJsonArray("answers");
            for (int i = answers.size() - 1; i >= 0; i--)
                if (str(q, "id").equals(str(answers.get(i).getAsJsonObject(), "questionId"))) answers.remove(i);
            answers.add(obj("questionId", str(q, "id"), "answer", r.p("answer"), "rightFlag", right, "score", num(q, "fraction")));
            markError(r, q, right);
            return right;
        });
        route("POST", "/v3/api/question/change/module", r -> {
            boolean homework = !r.has("examLogId");
            String chapter = r.p("chapterId", "");
            JsonObject m = row("modes", "userId", r.uid(), "chapterId", chapter);
            if (m == null) t("modes").add(m = obj("userId", r.uid(), "chapterId", chapter));
            m.addProperty("answerModel", r.i("answerModel", 0));
            return homework ? l200(null) : ok(null);
        });
        route("POST", "/v3/api/question/exam/over", this::examOver);
        route("POST", "/v3/api/question/member/rollback/log", r -> {
            String chapter = r.p("chapterId", "");
            JsonObject b = row("rollbacks", "userId", r.uid(), "chapterId", chapter);
            if (b == null) t("rollbacks").add(b = obj("userId", r.uid(), "chapterId", chapter));
            b.addProperty("questionId", r.p("questionId"));
            b.addProperty("timer", r.p("timer"));
            return byId("qchapters", chapter) == null ? l200(null) : ok(null);
        });
        route("POST", "/v3/api/question/member/cancel/rollback/log", r -> {
            for (String c : subtree(r.p("chapterId"))) {
                for (JsonObject log : rows("answerLogs", "userId", r.uid(), "chapterId", c)) delete("answerLogs", log);
                for (JsonObject b : rows("rollbacks", "userId", r.uid(), "chapterId", c)) delete("rollbacks", b);
                for (JsonObject e : rows("examLogs", "userId", r.uid(), "chapterId", c, "status", "open")) e.addProperty("status", "cancel");
            }
            return null;
        });
        route("POST", "/v3/api/question/error/correction", r -> {
            JsonObject c = r.body.deepCopy();
            c.addProperty("userId", r.uid());
            c.addProperty("createTime", now());
            t(r.has("analysisContent") ? "analyses" : "corrections").add(c);
            JsonObject o = obj("code", 0, "message", "操作成功", "msg", "提交成功", "error", null, "object", null);
            return json(o);
        });
        route("POST", "/v3/api/question/clear/error/question/log", r -> {
            JsonObject e = row("errors", "userId", r.uid(), "questionId", r.p("questionId"));
            if (e != null) delete("errors", e);
            return json(obj("code", e != null ? 1 : 0, "message", e != null ? "操作成功" : "该题不在错题本中",
                    "msg", e != null ? "操作成功" : "该题不在错题本中", "object", null));
        });
        route("POST", "/v3/api/question/analysis/correction", r -> {
            JsonObject c = r.body.deepCopy();
            c.addProperty("userId", r.uid());
            c.addProperty("createTime", now());
            t("analyses").add(c);
            return l200(null);
        });

        // 10. homework
        route("GET", "/v3/api/homework/haveHomework/{lectureId}", r -> !rows("homework", "lectureId", r.v[0]).isEmpty());
        route("GET", "/v3/api/homework/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : rows("homework", "lectureId", r.p("lectureId"))) {
                int done = rows("homeworkLogs", "userId", r.uid(), "homeworkId", str(h, "id")).size();
                out.add(obj("id", str(h, "id"), "name", str(h, "name"), "count", strings(h, "questionIds").size(), "doCount", done));
            }
            return out;
        });
        route("GET", "/v3/api/homework/question/list", r -> {
            JsonArray out = new JsonArray();
            for (String qid : strings(need("homework", r.p("homeworkId")), "questionIds")) {
                JsonObject log = row("homeworkLogs", "userId", r.uid(), "homeworkId", r.p("homeworkId"), "questionId", qid);
                out.add(questionView(need("questions", qid), r, str(log, "answer")));
            }
            return out;
        });
        route("POST", "/v3/api/homework/add/member/question/log", r -> {
            JsonObject q = need("questions", r.p("questionId"));
            JsonObject log = row("homeworkLogs", "userId", r.uid(), "homeworkId", r.p("homeworkId"), "questionId", str(q, "id"));
            if (log == null) t("homeworkLogs").add(log = obj("userId", r.uid(), "homeworkId", r.p("homeworkId"), "questionId", str(q, "id")));
            int right = judge(q, r.p("answer"), r.p("rightFlag"));
            log.addProperty("answer", r.p("answer"));
            log.addProperty("rightFlag", right);
            log.addProperty("time", now());
            markError(r, q, right);
            String message = right == 1 ? "回答正确" : "回答错误";
            return json(obj("code", 200, "msg", message, "message", message, "data", right));
        });
        route("POST", "/v3/api/homework/remove/member/question/log", r -> {
            for (JsonObject log : rows("homeworkLogs", "userId", r.uid(), "homeworkId", r.p("homeworkId"))) delete("homeworkLogs", log);
            return l200(null);
        });
        route("POST", "/v3/api/homework/error/correction", r -> {
            JsonObject c = r.body.deepCopy();
            c.addProperty("userId", r.uid());
            c.addProperty("createTime", now());
            t("corrections").add(c);
            return l200(null);
        });

        // 11. chat groups and messages
        route("GET", "/v3/api/chat/group/info/{jmGroupId}", r -> {
            JsonObject g = row("groups", "jmGroupId", r.v[0]);
            if (g == null) throw new Fail(10404, "群不存在");
            JsonObject o = pick(g, "id", "jmGroupId", "courseId", "name");
            o.addProperty("memberCount", g.getAsJsonArray("members").size());
            return o;
        });
        route("GET", "/v3/api/chat/group/member/list/{id}", r -> need("groups", r.v[0]).get("members"));
        route("GET", "/v3/api/chat/group/notice/list/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : need("groups", r.v[0]).getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                JsonObject a = simpleUser(str(n, "authorId"));
                n.add("authorInfo", obj("avatar", a.get("headerUrl"), "nickname", a.get("nickname")));
                out.add(n);
            }
            return out;
        });
        route("GET", "/v3/api/chat/group/data/classify/list/{groupId}", r -> classifies(rows("classifies", "groupId", r.v[0], "parentId", null)));
        route("GET", "/v3/api/chat/group/data/classify/children/list/{id}", r -> classifies(rows("classifies", "parentId", r.v[0])));
        route("GET", "/v3/api/chat/group/data/instance/list/{id}", r -> arr(rows("groupFiles", "classifyId", r.v[0])));
        route("GET", "/v3/api/chat/group/list/{courseId}", r -> arr(rows("groups", "courseId", r.v[0])));
        route("GET", "/v3/api/chat/message/system/msg/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : t("systemNotices")) {
                String to = str(e.getAsJsonObject(), "userId");
                if (to == null || to.equals(r.uid())) out.add(e.getAsJsonObject());
            }
            out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            return mp(out, r);
        });
        route("GET", "/v3/api/chat/message/conversation/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : t("groups"))
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members"))
                    if (r.uid().equals(str(m.getAsJsonObject(), "loginId"))) out.add(pick(e.getAsJsonObject(), "id", "jmGroupId", "name", "courseId"));
            return mp(out, r);
        });

        // 12. orders, payment, address
        route("POST", "/v3/api/cu/order/user-order", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : rows("orders", "userId", r.uid())) {
                if ("deleted".equals(str(o, "orderStatus"))) continue;
                if (r.has("orderStatus") && !r.p("orderStatus").equals(str(o, "orderStatus"))) continue;
                out.add(orderView(o));
            }
            Collections.reverse(out);
            return mp(out, r).get("records");
        });
        route("GET", "/v3/api/sys/order-detail/{id}", r -> orderView(mine("orders", r.v[0], r)));
        route("POST", "/v3/api/cu/order/status-change", r -> {
            mine("orders", r.p("orderId"), r).addProperty("orderStatus", "delete".equals(r.p("type")) ? "deleted" : r.p("type"));
            return null;
        });
        route("POST", "/v3/api/cu/order/create-order", r -> {
            JsonObject course = need("courses", r.p("entityId"));
            JsonObject o = obj("id", id("o"), "userId", r.uid(), "orderSn", "CS" + System.currentTimeMillis(), "price", course.get("price"),
                    "createTime", now(), "orderStatus", "waitPay", "payStatus", "unpaid", "entityType", r.p("entityType", "course"),
                    "entityId", str(course, "id"), "addressId", r.p("addressId"), "remark", r.p("remark"));
            t("orders").add(o);
            return orderView(o);
        });
        route("POST", "/v3/api/cu/order/address-change", r -> {
            mine("orders", r.p("orderId"), r).addProperty("addressId", r.p("addressId"));
            return null;
        });
        route("GET", "/v3/api/cu/pay/sign", r -> {
            JsonObject o = mine("orders", r.p("orderId"), r);
            o.addProperty("paymentType", r.p("type"));
            String price = String.format("%.2f", Double.parseDouble(str(o, "price")));
            if ("weixin".equals(r.p("type")))
                return obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + str(o, "orderSn"),
                        "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + System.currentTimeMillis() / 1000,
                        "package", "Sign=WXPay", "sign", md5(str(o, "orderSn") + price), "payProtocol", "app", "paymentType", "weixin");
            String body = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + str(o, "orderSn")
                    + "&total_amount=" + price + "&subject=" + str(o, "entityId") + "&sign=" + md5(str(o, "orderSn") + price);
            return obj("body", body, "code", "10000", "msg", "Success", "subCode", null, "subMsg", null, "outTradeNo", str(o, "orderSn"),
                    "tradeNo", null, "merchantOrderNo", str(o, "orderSn"), "sellerId", "2088000000000000", "totalAmount", price,
                    "params", null, "payProtocol", "app", "paymentType", "alipay");
        });
        route("GET", "/v3/api/cu/pay/pre-success", r -> {
            JsonObject o = mine("orders", r.p("orderId"), r);
            o.addProperty("orderStatus", "success");
            o.addProperty("payStatus", "paid");
            JsonObject course = byId("courses", str(o, "entityId"));
            if (course != null && !owns(r, str(course, "id"))) {
                long days = Math.max(1, num(course, "soldTimeDay"));
                String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
                t("assets").add(obj("userId", r.uid(), "courseId", str(course, "id"), "startTime", now(), "endTime", end, "status", "effective"));
                t("systemNotices").add(obj("id", id("n"), "userId", r.uid(), "type", "buy_suc", "typeName", "购买成功",
                        "noticeBody", "您已成功购买《" + str(course, "name") + "》", "createTime", now(),
                        "content", GSON.toJson(obj("id", str(course, "id"), "courseId", str(course, "id"), "courseName", str(course, "name")))));
            }
            return null;
        });
        route("GET", "/v3/api/address/list/{userId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : rows("addresses", "userId", r.uid())) out.add(addressView(a));
            return out;
        });
        route("GET", "/v3/api/address/default/{userId}", r -> {
            JsonObject a = row("addresses", "userId", r.uid(), "defaultAddr", "1");
            return a == null ? null : addressView(a);
        });
        route("POST", "/v3/api/address/add", r -> {
            JsonObject a = obj("id", id("ad"), "userId", r.uid());
            t("addresses").add(a);
            return addressView(saveAddress(a, r));
        });
        route("POST", "/v3/api/address/update", r -> addressView(saveAddress(mine("addresses", r.p("id"), r), r)));
        route("DELETE", "/v3/api/address/delete/{id}", r -> {
            delete("addresses", mine("addresses", r.v[0], r));
            return null;
        });
        open("GET", "/v3/api/address/cities/list", r -> db.get("cities"));

        // 14. legacy v1 question API: payload under data
        route("POST", "/question/v1/query/chapter/list", r -> legacy(legacyChapters(rows("qchapters", "columnId", r.p("columnId"), "parentId", null), r)));
        route("POST", "/question/v1/query/children/chapter/list", r -> legacy(legacyChapters(rows("qchapters", "parentId", r.p("chapterId")), r)));
        route("POST", "/question/v1/test/page/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("qchapters", "columnId", r.p("columnId"), "parentId", null)) {
                JsonObject v = qchapterView(c, r);
                out.add(obj("id", str(c, "id"), "name", str(c, "chapterName"), "chapterId", str(c, "id"), "questionQuantity", v.get("questionCount"),
                        "freeFlag", c.get("freeFlag"), "tkProductSetmealId", "", "productId", r.p("categoryId")));
            }
            return legacy(out);
        });

        // files: uploads, images, downloads
        open("GET", "/upload/{name}", r -> {
            byte[] b = uploads.get("/upload/" + r.v[0]);
            if (b == null) throw new Fail(10404, "文件不存在");
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(b));
        });
        open("GET", "/img/{name}", r -> new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));
        open("GET", "/files/{name}", r -> {
            JsonObject files = db.getAsJsonObject("files");
            String key = "/files/" + r.v[0];
            if (!files.has(key)) return new MockResponse().setResponseCode(404);
            byte[] b = files.get(key).getAsString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            String type = key.endsWith(".html") ? "text/html;charset=UTF-8" : key.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
        });
    }

    // ---------------------------------------------------------------- handlers

    private Object login(Req r) {
        String type = r.p("type", "");
        String account = r.p("userAccount");
        JsonObject u;
        if ("tourists".equals(type)) {
            String device = r.p("deviceId", account);
            if (device == null) throw new Fail(10003, "缺少设备号");
            u = row("users", "userType", "tourists", "deviceId", device);
            if (u == null) {
                u = obj("id", id("u"), "userType", "tourists", "deviceId", device, "mobile", "", "credential", null,
                        "nickname", "游客" + device.substring(Math.max(0, device.length() - 4)), "headerUrl", "", "sex", "boy",
                        "birthday", null, "studentIdeaId", "", "studentNo", "", "imType", "none");
                t("users").add(u);
            }
        } else if ("username".equals(type)) {
            u = account == null ? null : row("users", "mobile", account, "credential", r.p("credential"));
            if (u == null) throw new Fail(10003, "账号或密码错误");
        } else if (account != null && account.matches("1[3-9]\\d{9}") && (r.has("code") || r.has("credential"))) {
            // SMS-code login (any other type with a phone and the code sent by /v3/api/phone-code/)
            checkCode(account, r.p("code", r.p("credential")));
            u = row("users", "mobile", account);
            if (u == null) {
                u = obj("id", id("u"), "userType", "member", "mobile", account, "credential", null, "nickname", "学员" + account.substring(7),
                        "headerUrl", "", "sex", "boy", "birthday", null, "studentIdeaId", "", "studentNo", "CS" + seq, "imType", "jmessage");
                t("users").add(u);
            }
        } else if ("weixin".equals(type)) {
            // the code stands for the WeChat account: an unseen one makes a member bound to it
            if (!r.has("code")) throw new Fail(10003, "微信登录失败");
            u = row("users", "wechatCode", r.p("code"));
            if (u == null) {
                u = obj("id", id("u"), "userType", "member", "wechatCode", r.p("code"), "mobile", "", "credential", null, "nickname", "微信用户" + seq,
                        "headerUrl", "", "sex", "boy", "birthday", null, "studentIdeaId", "", "studentNo", "CS" + seq, "imType", "jmessage");
                t("users").add(u);
            }
        } else {
            throw new Fail(10003, "不支持的登录方式");
        }
        String uid = str(u, "id");
        String credential = UUID.randomUUID().toString().replace("-", "");
        credentials.put(credential, uid);
        String token = issue(uid);
        return ok(loginView(u, credential)).setHeader("token", token);
    }

    /** A new token for the holder of a known (live or expired) token or of the login credential. */
    private Object tokenExchange(Req r) {
        String uid = r.token == null ? null : tokens.containsKey(r.token) ? tokens.get(r.token) : expired.get(r.token);
        String credential = r.p("credential", r.raw.getHeader("credential"));
        if (uid == null && credential != null) uid = credentials.get(credential);
        if (uid == null) throw new Fail(10001, "未登录");
        if (r.token != null && tokens.remove(r.token) != null) expired.put(r.token, uid);
        String token = issue(uid);
        return ok(obj("token", token, "credential", credential)).setHeader("token", token);
    }

    private void checkCode(String phone, String code) {
        JsonObject codes = db.getAsJsonObject("smsCodes");
        if (phone == null || code == null || !code.equals(str(codes, phone))) throw new Fail(10004, "验证码错误");
    }

    private Object upload(Req r) throws IOException {
        String type = r.raw.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Fail(10400, "没有文件");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String all = r.raw.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("filename=")) continue;
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            String name = m.find() ? m.group(1) : "file";
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String path = "/upload/" + id("img") + ext;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            uploads.put(path, bytes);
            t("uploads").add(obj("path", path, "name", name, "size", bytes.length, "userId", r.uid()));
            return path;
        }
        throw new Fail(10400, "没有文件");
    }

    private Object search(Req r) {
        String key = r.p("searchKey", "");
        List<JsonObject> out = new ArrayList<>();
        switch (r.v[0]) {
            case "course":
                for (JsonElement e : t("packages")) {
                    JsonObject p = e.getAsJsonObject();
                    boolean hit = contains(p, key, "name");
                    for (String c : strings(p, "courseIds")) hit |= contains(byId("courses", c), key, "name", "introduction");
                    if (hit) out.add(packageView(p, r));
                }
                return mp(out, r);
            case "live":
                for (JsonElement e : t("lives"))
                    if (contains(e.getAsJsonObject(), key, "title", "name")) out.add(liveView(e.getAsJsonObject(), r));
                return mp(out, r);
            case "teacher":
                for (JsonElement e : t("teachers"))
                    if (contains(e.getAsJsonObject(), key, "nickname", "introduce")) out.add(teacherView(str(e.getAsJsonObject(), "id")));
                return mp(out, r);
            case "information":
                for (JsonObject a : rows("articles", "kind", "information"))
                    if (contains(a, key, "title", "content", "esKeys")) out.add(articleView(a));
                return es(out, r);
            default:
                throw new Fail(10404, "不支持的搜索类型");
        }
    }

    private static boolean contains(JsonObject o, String key, String... fields) {
        if (key == null || key.isEmpty()) return true;
        for (String f : fields) {
            String s = str(o, f);
            if (s != null && s.contains(key)) return true;
        }
        return false;
    }

    private JsonObject mentoringView(JsonObject m) {
        JsonObject o = pick(m, "id", "question", "answer", "createTime", "status", "sourceType", "sourceId");
        o.add("questionAuthor", simpleUser(str(m, "authorId")));
        o.add("answerAuthor", str(m, "answerAuthorId") == null || str(m, "answer") == null ? JsonNull.INSTANCE : simpleUser(str(m, "answerAuthorId")));
        JsonArray labels = new JsonArray();
        for (String l : strings(m, "labelIds")) labels.add(pick(byId("labels", l), "id", "name"));
        o.add("labels", labels);
        o.add("labelModels", labels);
        return o;
    }

    private JsonObject chapterView(JsonObject ch, Req r) {
        JsonObject o = ch.deepCopy();
        JsonArray lectures = new JsonArray();
        for (JsonObject l : rows("lectures", "chapterId", str(ch, "id"))) lectures.add(lectureView(l, r));
        o.add("lectures", lectures);
        return o;
    }

    private Object videoAuth(Req r) throws Exception {
        JsonObject v = row("videos", "videoId", r.v[0]);
        // a live's replay video: the live stands for the recorded video (its length the live's)
        JsonObject live = v == null ? row("lives", "videoId", r.v[0]) : null;
        if (v == null && live == null) throw new Fail(10404, "视频不存在");
        JsonObject l = r.has("lectureId") ? need("lectures", r.p("lectureId")) : row("lectures", "entityId", str(v != null ? v : live, "id"));
        String course = l != null ? courseOfLecture(l) : str(live, "courseId");
        boolean free = num(l != null ? l : live, "isFree") == 1;
        boolean sold = owns(r, course);
        JsonObject lecture = l == null ? null : lectureView(l, r);
        if (lecture != null) lecture.remove("entity");
        JsonArray courses = new JsonArray();
        courses.add(course);
        long length = v != null ? num(v, "duration") : liveSeconds(live);
        return obj("accessKeyId", "STS.stand-in", "accessKeySecret", md5("secret" + r.v[0]), "securityToken", UUID.randomUUID().toString(),
                "expiration", "2099-12-31T00:00:00Z", "seconds", free || sold ? length : num(l, "freeSeconds"),
                "haveAuth", free || sold, "soldFlag", sold, "recommendCourseId", course, "course", courses,
                "playAuth", Base64.getEncoder().encodeToString(("{\"vid\":\"" + r.v[0] + "\"}").getBytes(StandardCharsets.UTF_8)),
                "lectureModel", lecture);
    }

    private JsonObject questionStats(Req r, String courseId, String classroomId) {
        int total = 0, finished = 0, failed = 0;
        for (JsonObject room : rows("classrooms", "courseId", courseId, "classroomType", "1")) {
            if (classroomId != null && !classroomId.isEmpty() && !classroomId.equals(str(room, "id"))) continue;
            for (JsonObject col : rows("columns", "classroomId", str(room, "id")))
                for (JsonObject c : rows("qchapters", "columnId", str(col, "id")))
                    for (JsonObject q : rows("questions", "chapterId", str(c, "id"))) {
                        total++;
                        JsonObject last = null;
                        for (JsonObject log : rows("answerLogs", "userId", r.uid(), "questionId", str(q, "id"))) last = log;
                        if (last != null) {
                            finished++;
                            if (num(last, "rightFlag") != 1) failed++;
                        }
                    }
        }
        return answered(total, finished, failed);
    }

    private static JsonObject answered(int total, int finished, int failed) {
        return obj("questionTotalCount", total, "questionFinishCount", finished, "questionFailCount", failed,
                "questionAccuracy", finished == 0 ? "0" : String.valueOf(Math.round(100.0 * (finished - failed) / finished)));
    }

    /** One report card: videos and lives from the study logs, chapter questions and homework from their answer logs. */
    private Object statistic(Req r) throws Exception {
        String course = r.v[1];
        if ("question".equals(r.v[0])) return questionStats(r, course, null);
        if ("homework".equals(r.v[0])) {
            int total = 0, finished = 0, failed = 0;
            for (JsonObject h : rows("homework", "courseId", course))
                for (String q : strings(h, "questionIds")) {
                    total++;
                    JsonObject log = row("homeworkLogs", "userId", r.uid(), "homeworkId", str(h, "id"), "questionId", q);
                    if (log != null) finished++;
                    if (log != null && num(log, "rightFlag") != 1) failed++;
                }
            return answered(total, finished, failed);
        }
        boolean live = "live".equals(r.v[0]);
        List<JsonObject> videos = live ? rows("lives", "courseId", course) : courseLectures(course, "video");
        int done = 0;
        long watched = 0;
        for (JsonObject l : videos) {
            JsonObject v = live ? l : byId("videos", str(l, "entityId"));
            List<JsonObject> logs = rows("studyLogs", "userId", r.uid(), "activeSourceId", str(v, "videoId"));
            if (live) logs.removeIf(log -> !course.equals(str(log, "topSourceId")));
            long best = 0;
            for (JsonObject log : logs) best = Math.max(best, num(log, "watchTime"));
            watched += best;
            if (!logs.isEmpty() && best * 10 >= (live ? liveSeconds(v) : num(v, "duration")) * 9L) done++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("videoTotalCount", videos.size());
        o.addProperty("videoFinishCount", done);
        o.addProperty("videoWatchTime", Math.round(watched / 360.0) / 10.0);
        o.addProperty("videoCompleteAccuracy", videos.isEmpty() ? "0" : String.valueOf(Math.round(100.0 * done / videos.size())));
        return o;
    }

    private Object questionList(Req r) {
        String chapter = r.p("chapterId");
        need("qchapters", chapter);
        JsonObject m = row("modes", "userId", r.uid(), "chapterId", chapter);
        int mode = m == null ? 0 : num(m, "answerModel");
        JsonArray modes = new JsonArray();
        for (int i = 0; i < 3; i++) modes.add(obj("answerModel", i, "isDefault", i == mode ? 0 : 1));
        JsonObject log = openExamLog(r, chapter);
        JsonArray list = new JsonArray();
        List<JsonObject> qs = questionsIn(chapter);
        JsonObject back = row("rollbacks", "userId", r.uid(), "chapterId", chapter);
        int index = 0;
        for (int i = 0; i < qs.size(); i++) {
            String qid = str(qs.get(i), "id");
            list.add(questionView(qs.get(i), r, mode == 1 ? examAnswer(log, qid) : practiceAnswer(r, qid)));
            if (back != null && qid.equals(str(back, "questionId"))) index = i;
        }
        return obj("list", modes, "memberExamLogId", str(log, "id"), "index", index, "questionList", list);
    }

    private Object examOver(Req r) {
        JsonObject log = r.has("id") ? byId("examLogs", r.p("id")) : null;
        if (log == null) {
            // the homework screen sends no exam log: its last homework is graded from its answers
            JsonObject last = null;
            for (JsonObject h : rows("homeworkLogs", "userId", r.uid())) last = h;
            if (last == null) return l200(0);
            List<String> ids = strings(byId("homework", str(last, "homeworkId")), "questionIds");
            int right = 0;
            for (JsonObject h : rows("homeworkLogs", "userId", r.uid(), "homeworkId", str(last, "homeworkId"))) right += num(h, "rightFlag");
            return l200(ids.isEmpty() || right * 10 < ids.size() * 6 ? 0 : 1);
        }
        int total = 0, score = 0, right = 0;
        List<JsonObject> qs = questionsIn(str(log, "chapterId"));
        for (JsonObject q : qs) total += Math.max(1, num(q, "fraction"));
        for (JsonElement e : log.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "rightFlag") == 1) {
                right++;
                score += Math.max(1, num(a, "score"));
            }
        }
        int qualified = total > 0 && score * 10 >= total * 6 ? 1 : 0;
        log.addProperty("status", "over");
        log.addProperty("timer", r.p("timer"));
        log.addProperty("score", score);
        log.addProperty("qualifiedFlag", qualified);
        return obj("id", str(log, "id"), "qualifiedFlag", qualified, "score", score, "totalScore", total,
                "rightCount", right, "questionCount", qs.size(), "timer", r.p("timer"));
    }

    private Object toggle(String table, Req r) {
        JsonObject row = row(table, "userId", r.uid(), "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId"));
        if (row != null) {
            delete(table, row);
            return false;
        }
        t(table).add(obj("id", id("s"), "userId", r.uid(), "sourceType", r.p("sourceType"), "sourceId", r.p("sourceId"), "createTime", now()));
        return true;
    }

    private JsonObject commentView(JsonObject c, Req r, int replies) {
        String id = str(c, "id");
        JsonObject o = pick(c, "id", "authorId", "createTime", "content");
        o.addProperty("commentSourceType", str(c, "sourceType"));
        o.addProperty("commentSourceId", str(c, "sourceId"));
        o.add("author", simpleUser(str(c, "authorId")));
        o.addProperty("likeCount", rows("likes", "sourceType", "comment", "sourceId", id).size());
        o.addProperty("userLike", r.user != null && row("likes", "userId", str(r.user, "id"), "sourceType", "comment", "sourceId", id) != null);
        List<JsonObject> sub = new ArrayList<>();
        for (JsonObject reply : rows("comments", "sourceType", "comment", "sourceId", id))
            if (sub.size() < replies) sub.add(pick(reply, "id", "authorId", "content", "createTime"));
        o.add("comment", obj("total", rows("comments", "sourceType", "comment", "sourceId", id).size(), "records", arr(sub)));
        return o;
    }

    /** The liked, commented or collected thing; the dynamic lists read its id and content. */
    private JsonElement sourceModel(String type, String id, Req r) {
        JsonObject o = null;
        if ("article".equals(type) && byId("articles", id) != null) o = articleView(byId("articles", id));
        if ("lecture".equals(type) && byId("lectures", id) != null) o = lectureView(byId("lectures", id), r);
        if ("comment".equals(type) && byId("comments", id) != null) o = pick(byId("comments", id), "id", "content", "authorId", "createTime");
        if ("course".equals(type) && byId("courses", id) != null) o = pick(byId("courses", id), "id", "name", "icon");
        if ("live".equals(type) && byId("lives", id) != null) o = pick(byId("lives", id), "id", "name", "title", "videoImg");
        if (o == null) return JsonNull.INSTANCE;
        if (!o.has("content")) o.addProperty("content", str(o, o.has("title") ? "title" : "name"));
        return o;
    }

    private boolean matchesRoom(Req r, JsonObject b) {
        return (!r.has("classroomId") || r.p("classroomId").equals(str(b, "classroomId")))
                && (!r.has("courseId") || r.p("courseId").equals(str(b, "courseId")));
    }

    private JsonArray classifies(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list)
            out.add(obj("id", str(c, "id"), "name", str(c, "name"), "hasChildren", !rows("classifies", "parentId", str(c, "id")).isEmpty()));
        return out;
    }

    /** A row of the user's own, or 10404. */
    private JsonObject mine(String table, String id, Req r) {
        JsonObject o = byId(table, id);
        if (o == null || !r.uid().equals(str(o, "userId"))) throw new Fail(10404, "数据不存在");
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = pick(o, "id", "orderSn", "price", "createTime", "orderStatus", "payStatus", "remark");
        JsonArray detail = new JsonArray();
        detail.add(obj("entityId", str(o, "entityId"), "entityType", str(o, "entityType"), "totalCount", 1));
        v.add("orderDetail", detail);
        v.add("payModel", obj("orderId", str(o, "id"), "paymentType", str(o, "paymentType"), "payStatus", str(o, "payStatus")));
        JsonObject a = byId("addresses", str(o, "addressId"));
        v.add("addressModel", a == null ? JsonNull.INSTANCE : pick(addressView(a), "id", "consignee", "mobile", "fullAddr"));
        return v;
    }

    private JsonObject addressView(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("fullAddr", nz(str(a, "provinceName")) + nz(str(a, "urbanName")) + nz(str(a, "districtName")) + nz(str(a, "detailAddr")));
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private JsonObject saveAddress(JsonObject a, Req r) {
        for (String k : new String[]{"consignee", "mobile", "province", "provinceName", "urban", "urbanName", "district", "districtName", "detailAddr"})
            if (r.has(k)) a.addProperty(k, r.p(k));
        if (r.has("defaultAddr") || !a.has("defaultAddr")) {
            int def = r.i("defaultAddr", 0);
            if (def == 1)
                for (JsonObject other : rows("addresses", "userId", r.uid())) other.addProperty("defaultAddr", 0);
            a.addProperty("defaultAddr", def);
        }
        return a;
    }

    private JsonArray legacyChapters(List<JsonObject> chapters, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : chapters) {
            JsonObject v = qchapterView(c, r);
            v.addProperty("tkProductSetmealId", "");
            v.addProperty("productId", r.p("categoryId"));
            out.add(v);
        }
        return out;
    }

    private MockResponse legacy(JsonElement data) {
        return json(obj("code", 0, "msg", "操作成功", "message", "操作成功", "data", data));
    }

    /** The live-count socket: every viewer is told the number of open sockets of its room. */
    class LiveRoom extends WebSocketListener {
        final String liveId;

        LiveRoom(String liveId) {
            this.liveId = liveId;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (BackendServer.this) {
                rooms.computeIfAbsent(liveId, k -> new LinkedHashSet<>()).add(ws);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            broadcast();
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            leave(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            leave(ws);
        }

        private void leave(WebSocket ws) {
            synchronized (BackendServer.this) {
                Set<WebSocket> room = rooms.get(liveId);
                if (room != null && room.remove(ws)) broadcast();
            }
        }

        private void broadcast() {
            synchronized (BackendServer.this) {
                Set<WebSocket> room = rooms.get(liveId);
                if (room == null) return;
                for (WebSocket s : room) s.send(String.valueOf(room.size()));
            }
        }
    }
}
