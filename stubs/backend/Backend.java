// Stand-in for the app's REST backend (the server behind com.melvetra.gotcha.other.api.WebApi),
// which cannot be had here. A small HTTP server (JDK com.sun.net.httpserver) on the loopback
// address and a free port, keeping accounts, profiles, friends, posts, uploads, comments, likes,
// notifications, reviews and visits in memory. Requests come as JSON bodies, form fields or
// multipart uploads; answers use the JSON names of the app's response models. Point the app at
// it with the system property gotcha.baseUrl = url() before ApiManager is first used.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Backend {
    /** Countries served: ISO code | English name | continent | cities. */
    static final String[] COUNTRIES = {
        "AU|Australia|Australia|Sydney,Melbourne,Perth",
        "BR|Brazil|South America|Sao Paulo,Rio de Janeiro,Brasilia",
        "DE|Germany|Europe|Berlin,Munich,Hamburg",
        "ES|Spain|Europe|Madrid,Barcelona,Seville",
        "ID|Indonesia|Asia|Jakarta,Surabaya,Bandung",
        "JP|Japan|Asia|Tokyo,Osaka,Kyoto",
        "NG|Nigeria|Africa|Lagos,Abuja,Kano",
        "US|United States|North America|New York,Los Angeles,Chicago",
    };
    /** Profile fields every account has, empty, "0" or the creation time until set. */
    static final String EMPTY = "fullname displayName childhoodName username status interest primarySchool middleSchool "
        + "yearMiddleSchool highSchool yearHighSchool university yearUniversity work email gender phone token language "
        + "photo userProfileImage quote city country continent header socialLoginType";
    static final String ZERO = "birthday schoolShow workShow locationVisibility chatAvailability lockGallery lockProfile "
        + "lockFriends latitude longitude";
    static final String NOW = "activeDate lastActivity lastActivityUpdate lastUpdate createdDate";
    static final int USERS_PAGE = 20, POSTS_PAGE = 10, COMMENTS_PAGE = 20;
    static final double NEARBY_KM = 5;

    final HttpServer server;
    final Path dir;
    final Gson gson = new Gson();
    final Map<String, String> fileTypes = new HashMap<>();
    long seq;

    // The store. Handlers run one at a time on the server thread, under this object's lock.
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> comments = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> notifications = new LinkedHashMap<>();
    public final Map<String, Set<String>> friends = new HashMap<>(), postLikes = new HashMap<>(), commentLikes = new HashMap<>();
    public final List<Map<String, String>> reviews = new ArrayList<>(), visits = new ArrayList<>();
    /** Recorded sendPushChat requests, as sent. */
    public final List<Map<String, Object>> pushes = new ArrayList<>();
    /** Journey notification status by firebaseId. */
    public final Map<String, String> journeyStatus = new LinkedHashMap<>();

    Backend() throws IOException {
        dir = Files.createTempDirectory("backend-files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL, ending with "/". */
    public String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.delete(f);
            Files.delete(dir);
        } catch (IOException ignored) {
        }
    }

    // ---- seeding: the same code the requests use ----

    /** Adds an account (fields by their JSON names; firebaseId made up when absent). */
    public synchronized Map<String, String> addUser(Map<String, String> fields) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : EMPTY.split(" ")) u.put(k, "");
        for (String k : ZERO.split(" ")) u.put(k, "0");
        for (String k : NOW.split(" ")) u.put(k, now());
        u.put("visibilityStatus", "visible");
        u.putAll(fields);
        if (u.getOrDefault("firebaseId", "").isEmpty()) u.put("firebaseId", "user" + next());
        users.put(u.get("firebaseId"), u);
        return u;
    }

    /** Adds a gallery post of firebaseId (filepath, type "0" photo / "1" video, caption, city ...). */
    public synchronized Map<String, String> addPost(Map<String, String> fields) {
        Map<String, String> owner = users.get(fields.get("firebaseId"));
        if (owner == null) return null;
        String id = next();
        Map<String, String> p = map("id", id, "firebaseId", owner.get("firebaseId"), "caption", "", "city", owner.get("city"),
            "country", owner.get("country"), "createdDate", now(), "filepath", "", "type", "0");
        fields.forEach((k, v) -> { if (v != null && !v.isEmpty()) p.put(k, v); });
        p.put("id", id);
        posts.put(id, p);
        return p;
    }

    /** Runs the handler of an endpoint (its path, e.g. "sendFriendRequest") with these fields. */
    public synchronized Map<String, Object> call(String path, Map<String, ?> fields) throws IOException {
        return handle(path, new LinkedHashMap<>(fields));
    }

    // ---- HTTP ----

    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                String fileType;
                synchronized (this) { fileType = fileTypes.get(name); }
                if (fileType == null) {
                    status = 404;
                    out = new byte[0];
                } else {
                    type = fileType;
                    out = Files.readAllBytes(dir.resolve(name));
                }
            } else {
                Map<String, Object> req = parse(ex);
                Map<String, Object> res;
                synchronized (this) { res = handle(name, req); }
                if (res == null) status = 404;
                out = gson.toJson(res == null ? reply("0", "No such endpoint") : res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
    }

    /** Request fields from a JSON object, a form or a multipart body (files are stored, the field gets their URL). */
    Map<String, Object> parse(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> req = new LinkedHashMap<>();
        if (ct.startsWith("multipart/")) {
            parts(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } else if (body.length > 0) {
            for (Map.Entry<String, JsonElement> e : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray()) {
                    List<String> l = new ArrayList<>();
                    v.getAsJsonArray().forEach(x -> l.add(x.isJsonNull() ? "" : x.getAsString()));
                    req.put(e.getKey(), l);
                } else {
                    req.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return req;
    }

    static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\""),
        PART_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    void parts(byte[] body, String boundary, Map<String, Object> req) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = PART_NAME.matcher(head), f = FILE_NAME.matcher(head), t = PART_TYPE.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) {
                String file = next() + "_" + f.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(dir.resolve(file), content);
                synchronized (this) { fileTypes.put(file, t.find() ? t.group(1) : "application/octet-stream"); }
                req.put(name, url() + "files/" + file);
            } else {
                req.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints (named as in Constant / WebApi) ----

    Map<String, Object> handle(String path, Map<String, Object> q) throws IOException {
        String me = s(q, "firebaseId");
        Map<String, String> u = users.get(me);
        Map<String, Object> r;
        switch (path) {
            case "login": {
                Map<String, String> f = new LinkedHashMap<>();
                q.forEach((k, v) -> { if (!s(q, k).isEmpty()) f.put(k.equals("phonenumber") ? "phone" : k.equals("birthDate") ? "birthday" : k, s(q, k)); });
                Map<String, String> acc = u != null ? u : find("email", s(q, "email"));
                if (acc == null) {
                    acc = addUser(f);
                } else {
                    f.remove("firebaseId");
                    acc.putAll(f);
                }
                acc.put("lastActivity", now());
                return login(acc);
            }
            case "checkUserDataExist":
                if (u == null) return reply("2", "User not found");
                if (!s(q, "token").isEmpty()) u.put("token", s(q, "token"));
                return login(u);
            case "checkEmail": {
                Map<String, String> acc = find("email", s(q, "email"));
                return acc == null || !"email".equals(acc.get("socialLoginType")) ? ok("Successful.") : reply("2", "This email is already registered");
            }
            case "checkUserNameV2":
                return find("username", s(q, "username")) != null ? reply("4", "This username has been taken") : ok("Username available");
            case "checkUserEmailV2":
                return find("email", s(q, "email")) != null ? reply("4", "This email has been taken") : ok("Email available");
            case "checkUsername":
                if (find("username", s(q, "username")) != null) return reply("2", "This username has been taken");
                if (find("email", s(q, "email")) != null) return reply("2", "This email has been taken");
                if (find("phone", s(q, "phone")) != null) return reply("2", "This phone number has been taken");
                return ok("Successful.");
            case "getUserByUserName":
            case "getUserByUserName_addfriend": {
                Map<String, String> acc = find("username", s(q, "username"));
                if (acc == null) acc = find("email", s(q, "username"));
                // The login screen's lookup reads "1" without a user as "no such user"; add-friend reads a refusal.
                if (acc == null) return reply(path.equals("getUserByUserName") ? "1" : "2", "User not found");
                r = reply("1", "Successful.#" + relation(me, acc.get("firebaseId")));
                r.put("UserByUserName", view(acc, me, here(q, u)));
                return r;
            }
            case "getSingleUserProfile": {
                Map<String, String> acc = u != null ? u : find("username", s(q, "username"));
                return list("UserList", acc == null ? List.of() : List.of(view(acc, "", here(q, null))));
            }
            case "getUserProfile":
                if (u == null) return reply("2", "User not found");
                r = ok("Successful.");
                r.put("UserProfile", u);
                return r;
            case "getUserProfileById": {
                Map<String, String> acc = users.get(s(q, "visitingUserId"));
                if (acc == null) return reply("2", "User not found");
                if (u != null && u != acc) visits.add(map("id", next(), "visitor", me, "visited", acc.get("firebaseId"), "createdDate", now()));
                r = ok("Successful.");
                r.put("UserVisitingProfile", acc);
                return r;
            }
            case "addUpdateUserProfile":
            case "updateCountryAndContinentValue":
            case "updateCityWithCountryValue":
                if (u == null) return reply("2", "User not found");
                q.forEach((k, v) -> { if (!k.equals("firebaseId")) u.put(k, s(q, k)); });
                u.put("lastUpdate", now());
                return ok("Profile updated");
            case "updatSingleValue": {
                if (u == null) return reply("2", "User not found");
                String type = s(q, "type");
                String field = type.equals("profileImage") ? "userProfileImage" : type.equals("location") ? "locationVisibility"
                    : type.equals("chat") ? "chatAvailability" : type;
                if (q.containsKey("value")) u.put(field, s(q, "value"));
                return ok("Updated");
            }
            case "updateLocation": {
                if (u == null) return reply("2", "User not found");
                u.put("latitude", s(q, "latitude"));
                u.put("longitude", s(q, "longitude"));
                double[] here = here(q, u);
                return list("UserNearByList", others(me).filter(x -> km(here, x) <= NEARBY_KM)
                    .sorted(Comparator.comparingDouble(x -> km(here, x))).map(x -> view(x, me, here)).collect(Collectors.toList()));
            }
            case "getUsersNew":
            case "getUsersWithFilterNew":
            case "getUsersByInterest": {
                double[] here = here(q, u);
                if (u != null && coords(s(q, "latitude"), s(q, "longitude")) != null) {
                    u.put("latitude", s(q, "latitude"));
                    u.put("longitude", s(q, "longitude"));
                }
                String gender = "both".equalsIgnoreCase(s(q, "filter_gender")) ? "" : s(q, "filter_gender");
                Stream<Map<String, String>> st = (path.equals("getUsersNew") ? newest(users.values()) : new ArrayList<>(users.values())).stream()
                    .filter(x -> !x.get("firebaseId").equals(me) && fits(x, "country", s(q, "country")) && fits(x, "gender", gender)
                        && fits(x, "interest", s(q, "interest")) && fits(x, "status", s(q, "status")) && ageFits(x, q));
                if (!path.equals("getUsersNew")) st = st.sorted(Comparator.comparingDouble(x -> km(here, x)));
                return list("UserList", page(st.map(x -> view(x, me, here)).collect(Collectors.toList()), s(q, "list_count"), USERS_PAGE));
            }
            case "getUsersByRating": {
                String rating = s(q, "rating").toLowerCase(Locale.ROOT);
                ToIntFunction<String> votes = rating.contains("bad") ? id -> count(reviews, x -> x.get("userId").equals(id) && !"0".equals(x.get("reviewType")))
                    : rating.contains("friend") ? id -> count(reviews, x -> x.get("userId").equals(id) && "0".equals(x.get("reviewType")))
                    : rating.contains("view") ? id -> count(visits, x -> x.get("visited").equals(id))
                    : id -> posts.values().stream().filter(p -> p.get("firebaseId").equals(id)).mapToInt(p -> likes(p.get("id")).size()).sum();
                List<Map<String, Object>> l = others(me).filter(x -> fits(x, "gender", s(q, "gender")) && votes.applyAsInt(x.get("firebaseId")) > 0)
                    .sorted(Comparator.comparingInt((Map<String, String> x) -> votes.applyAsInt(x.get("firebaseId"))).reversed())
                    .map(x -> {
                        Map<String, Object> v = view(x, me, here(q, u));
                        v.put("votes", String.valueOf(votes.applyAsInt(x.get("firebaseId"))));
                        return v;
                    }).collect(Collectors.toList());
                return list("UserList", page(l, s(q, "list_count"), USERS_PAGE));
            }
            case "getUsers": {
                Map<String, String> target = users.get(s(q, "userId"));
                Stream<Map<String, String>> st = target != null ? Stream.of(target)
                    : friendsOf(me).stream().map(users::get).filter(x -> coords(x.get("latitude"), x.get("longitude")) != null);
                return list("UserList", st.map(x -> view(x, me, here(q, u))).collect(Collectors.toList()));
            }
            case "getAllUserNew":
                return list("UserFriends", others(me).map(x -> view(x, me, null)).collect(Collectors.toList()));
            case "getFriends": {
                String viewer = s(q, "ownUserId").isEmpty() ? me : s(q, "ownUserId");
                r = list("UserFriends", friendsOf(me).stream().map(f -> view(users.get(f), viewer, null)).collect(Collectors.toList()));
                r.put("ResponseMsg", r.get("ResponseMsg") + "#" + count(requests.values(), x -> x.get("to").equals(me)));
                return r;
            }
            case "sendFriendRequest": {
                String from = s(q, "friendId");
                if (u == null || !users.containsKey(from)) return reply("2", "User not found");
                Map<String, String> pending = pending(from, me);
                if ("0".equals(s(q, "flag"))) {
                    if (pending != null) requests.remove(pending.get("id"));
                    return ok("Friend request cancelled");
                }
                if (friendsOf(from).contains(me)) return reply("2", "You are already friends");
                if (pending == null) {
                    String id = next();
                    requests.put(id, map("id", id, "from", from, "to", me, "createdDate", now()));
                    notify(me, from, "13", "0");
                }
                return ok("Friend request sent");
            }
            case "getFriendRequest":
                return list("UserFriendRequest", newest(requests.values()).stream().filter(x -> x.get("to").equals(me)).map(x -> {
                    Map<String, Object> v = view(users.get(x.get("from")), me, null);
                    v.put("id", x.get("id"));
                    v.put("createdDate", x.get("createdDate"));
                    return v;
                }).collect(Collectors.toList()));
            case "acceptFriendRequest": {
                String from = s(q, "friendId");
                Map<String, String> pending = pending(from, me);
                if (pending == null) return reply("2", "Friend request not found");
                requests.remove(pending.get("id"));
                if (!"true".equals(s(q, "flag"))) return ok("Friend request declined");
                friendsOf(me).add(from);
                friendsOf(from).add(me);
                notify(from, me, "1", "0");
                return ok("Friend request accepted");
            }
            case "deleteFriendRequests":
                requests.values().removeIf(x -> x.get("to").equals(me) && strings(q, "requestIds").contains(x.get("id")));
                return ok("Friend requests deleted");
            case "removeFriend":
                friendsOf(me).remove(s(q, "friendId"));
                friendsOf(s(q, "friendId")).remove(me);
                return ok("Friend removed");
            case "upload.php": {
                Map<String, String> acc = users.get(s(q, "uid"));
                if (acc == null) return reply("2", "User not found");
                if ("header".equals(s(q, "type"))) {
                    acc.put("header", s(q, "file"));
                } else {
                    acc.put("userProfileImage", s(q, "file"));
                    acc.put("photo", s(q, "file"));
                }
                r = ok("File uploaded");
                r.put("Result", s(q, "file"));
                return r;
            }
            case "uploadChat.php":
                r = ok("File uploaded");
                r.put("Result", s(q, "file"));
                return r;
            case "uploadGallery.php":
            case "addUpdateUserGallery": {
                Map<String, String> f = new LinkedHashMap<>();
                q.forEach((k, v) -> f.put(k.equals("uid") ? "firebaseId" : k.equals("file") ? "filepath" : k, s(q, k)));
                Map<String, String> p = addPost(f);
                if (p == null) return reply("2", "User not found");
                r = ok("Post uploaded");
                r.put("Result", p.get("filepath"));
                return r;
            }
            case "updateCaption": {
                Map<String, String> p = posts.get(s(q, "id"));
                if (p == null || !p.get("firebaseId").equals(me)) return reply("2", "Post not found");
                p.put("caption", s(q, "caption"));
                return ok("Caption updated");
            }
            case "deletePost": {
                String id = s(q, "postId");
                Map<String, String> p = posts.get(id);
                if (p == null || !p.get("firebaseId").equals(me)) return reply("2", "Post not found");
                posts.remove(id);
                postLikes.remove(id);
                comments.values().removeIf(c -> c.get("postId").equals(id));
                notifications.values().removeIf(n -> n.get("postId").equals(id));
                return ok("Post deleted");
            }
            case "getUserGallery": {
                String viewer = s(q, "appUserId").isEmpty() ? me : s(q, "appUserId"), postId = s(q, "postId");
                boolean feed = "all".equals(s(q, "type")), one = feed && !postId.isEmpty() && !postId.equals("0");
                Stream<Map<String, String>> st = newest(posts.values()).stream().filter(p -> one ? p.get("id").equals(postId)
                    : p.get("firebaseId").equals(me) || feed && friendsOf(me).contains(p.get("firebaseId")));
                if ("popular".equals(s(q, "category"))) st = st.sorted(Comparator.comparingInt((Map<String, String> p) -> likes(p.get("id")).size()).reversed());
                double[] here = here(q, users.get(viewer));
                return list("UserGallery", page(st.map(p -> postView(p, viewer, here)).collect(Collectors.toList()), s(q, "list_count"), POSTS_PAGE));
            }
            case "explore-more-post-new": {
                String kind = s(q, "type"), country = s(q, "country");
                List<Map<String, String>> l = newest(posts.values()).stream().filter(p -> (country.isEmpty() || country.equalsIgnoreCase(p.get("country")))
                    && (kind.equals("video") ? "1".equals(p.get("type")) : !kind.equals("image") || !"1".equals(p.get("type")))).collect(Collectors.toList());
                l.sort(Comparator.comparing((Map<String, String> p) -> !p.get("id").equals(s(q, "postId"))));
                return list("UserGallery", page(l.stream().map(p -> postView(p, me, here(q, u))).collect(Collectors.toList()), s(q, "pageNumber"), POSTS_PAGE));
            }
            case "custom-gallery": {
                // Eight rows of 4,3,3,3,1,3,3,3 items; rows 3 and 7 show a video third, row 5 a video.
                List<Map<String, String>> all = newest(posts.values());
                if ("top".equals(s(q, "type"))) all.sort(Comparator.comparingInt((Map<String, String> p) -> likes(p.get("id")).size()).reversed());
                List<Map<String, String>> videos = all.stream().filter(p -> "1".equals(p.get("type"))).collect(Collectors.toList());
                if (videos.isEmpty()) videos = all;
                int[] sizes = {4, 3, 3, 3, 1, 3, 3, 3};
                String[] keys = {"one", "two", "three", "four", "five", "six", "seven", "eight"};
                int page = (int) num(s(q, "page")), i = page * 23, v = page * 3;
                Map<String, Object> data = new LinkedHashMap<>();
                for (int k = 0; k < 8; k++) {
                    List<Map<String, String>> items = new ArrayList<>();
                    for (int j = 0; j < sizes[k] && !all.isEmpty(); j++) {
                        boolean video = (k == 2 || k == 6) && j == 2 || k == 4;
                        Map<String, String> p = video ? videos.get(v++ % videos.size()) : all.get(i++ % all.size());
                        items.add(map("id", p.get("id"), "type", "1".equals(p.get("type")) ? "video" : "image", "filepath", p.get("filepath"), "country", p.get("country")));
                    }
                    data.put("content_item_" + keys[k], items);
                }
                r = new LinkedHashMap<>();
                r.put("data", data);
                return r;
            }
            case "addRemoveLike": {
                Map<String, String> p = posts.get(s(q, "postId"));
                if (p == null) return reply("2", "Post not found");
                if (likes(p.get("id")).remove(me)) {
                    notifications.values().removeIf(n -> n.get("senderId").equals(me) && n.get("postId").equals(p.get("id")) && "4".equals(n.get("notificationType")));
                    return ok("Like removed");
                }
                likes(p.get("id")).add(me);
                notify(p.get("firebaseId"), me, "4", p.get("id"));
                return ok("Post liked");
            }
            case "postLikeUserDetails": {
                String id = s(q, "postId");
                return list("post_user_like", likes(id).stream().map(users::get).map(x -> map("firebaseId", x.get("firebaseId"), "username", x.get("username"),
                    "userProfileImage", x.get("userProfileImage"), "postId", id, "fullname", x.get("fullname"))).collect(Collectors.toList()));
            }
            case "get-realtime-like-comment": {
                String id = s(q, "postId");
                r = ok("Successful.");
                r.put("PostComments", map("likes", String.valueOf(likes(id).size()), "isLiked", String.valueOf(likes(id).contains(me)),
                    "comments", String.valueOf(count(comments.values(), c -> c.get("postId").equals(id)))));
                return r;
            }
            case "addUserComments": {
                Map<String, String> p = posts.get(s(q, "postId"));
                if (p == null || u == null) return reply("2", "Post not found");
                String id = next(), parent = s(q, "parentCommentId").isEmpty() ? "0" : s(q, "parentCommentId");
                comments.put(id, map("id", id, "postId", p.get("id"), "comment", s(q, "comment"), "createdDate", now(), "firebaseId", me, "parentCommentId", parent));
                notify(p.get("firebaseId"), me, "3", p.get("id"));
                if (comments.containsKey(parent)) notify(comments.get(parent).get("firebaseId"), me, "14", p.get("id"));
                for (String name : s(q, "mention_username").split(",")) {
                    Map<String, String> acc = find("username", name.trim().replaceFirst("^@", ""));
                    if (acc != null) notify(acc.get("firebaseId"), me, "20", p.get("id"));
                }
                return reply("1", id); // the app takes the message as the new comment's id
            }
            case "getPostComments": {
                String id = s(q, "postId");
                List<Map<String, String>> top = newest(comments.values()).stream().filter(c -> c.get("postId").equals(id) && "0".equals(c.get("parentCommentId"))).collect(Collectors.toList());
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, String> c : top) {
                    l.add(commentView(c, me));
                    comments.values().stream().filter(x -> x.get("parentCommentId").equals(c.get("id"))).forEach(x -> l.add(commentView(x, me)));
                }
                return list("PostComments", page(l, s(q, "list_count"), COMMENTS_PAGE));
            }
            case "commentLike": {
                Map<String, String> c = comments.get(s(q, "commentId"));
                if (c == null) return reply("2", "Comment not found");
                Set<String> l = commentLikes.computeIfAbsent(c.get("id"), k -> new LinkedHashSet<>());
                if (!"1".equals(s(q, "status"))) l.remove(me);
                else if (l.add(me)) notify(c.get("firebaseId"), me, "15", c.get("postId"));
                return ok("Successful.");
            }
            case "deleteComment":
            case "deleteCommentVersionTwo": {
                String id = s(q, "commentId");
                Map<String, String> c = comments.get(id);
                Map<String, String> p = c == null ? null : posts.get(c.get("postId"));
                if (c == null || !me.equals(c.get("firebaseId")) && (p == null || !me.equals(p.get("firebaseId")))) return reply("2", "Comment not found");
                comments.values().removeIf(x -> x.get("id").equals(id) || x.get("parentCommentId").equals(id));
                commentLikes.remove(id);
                return ok("Comment deleted");
            }
            case "getNotifications":
                return list("UserNotifications", newest(notifications.values()).stream().filter(n -> n.get("receiverId").equals(me)).map(n -> {
                    Map<String, Object> v = new LinkedHashMap<>(n);
                    Map<String, String> sender = users.getOrDefault(n.get("senderId"), Map.of());
                    v.put("username", sender.get("username"));
                    v.put("userProfileImage", sender.get("userProfileImage"));
                    return v;
                }).collect(Collectors.toList()));
            case "deleteNotifications":
                notifications.values().removeIf(n -> n.get("receiverId").equals(me) && strings(q, "notificationIds").contains(n.get("id")));
                return ok("Notifications deleted");
            case "addUserReview": {
                // firebaseId: the reviewed user, friendId: the reviewer (as sendFriendRequest names them)
                if (u == null || !users.containsKey(s(q, "friendId"))) return reply("2", "User not found");
                reviews.add(map("userId", me, "firebaseId", s(q, "friendId"), "review", s(q, "review"), "reviewType", s(q, "reviewType"), "createdDate", now()));
                return ok("Review added");
            }
            case "getUserReviews":
                return list("UserFriendRequest", newest(reviews).stream().filter(x -> x.get("userId").equals(me)).map(x -> {
                    Map<String, String> by = users.getOrDefault(x.get("firebaseId"), Map.of());
                    Map<String, Object> v = new LinkedHashMap<>(x);
                    for (String k : new String[] {"username", "userProfileImage", "city", "country"}) v.put(k, by.get(k));
                    return v;
                }).collect(Collectors.toList()));
            case "getUserReviewsCount":
                r = ok("Successful.");
                r.put("getUserReviewsCount", map("bad", String.valueOf(count(reviews, x -> x.get("userId").equals(me) && !"0".equals(x.get("reviewType")))),
                    "friendly", String.valueOf(count(reviews, x -> x.get("userId").equals(me) && "0".equals(x.get("reviewType"))))));
                return r;
            case "getUserStatisticDataNew": {
                Set<String> seen = new LinkedHashSet<>();
                List<Map<String, String>> main = newest(visits).stream().filter(x -> x.get("visited").equals(me) && seen.add(x.get("visitor")))
                    .map(x -> map("id", x.get("id"), "firebaseId", x.get("visitor"), "visitorUserId", x.get("visitor"), "createdDate", x.get("createdDate"),
                        "userProfileImage", users.getOrDefault(x.get("visitor"), Map.of()).get("userProfileImage"))).collect(Collectors.toList());
                r = ok("Successful.");
                r.put("UserStatistic", Map.of("allTimeVisits", String.valueOf(count(visits, x -> x.get("visited").equals(me))), "main", main));
                return r;
            }
            case "sendPushChat":
                pushes.add(new LinkedHashMap<>(q));
                return ok("Push sent");
            case "user-notification-status-change":
                journeyStatus.put(me, s(q, "status"));
                if (u != null) u.put("journeyNotification", s(q, "status"));
                return ok("Status saved");
            case "getUserChatAvailability":
                if (u == null) return reply("2", "User not found");
                r = ok("Successful.");
                r.put("Result", u.get("chatAvailability"));
                return r;
            case "logout":
                if (u != null) u.put("token", "");
                return ok("Logged out");
            case "delete_appUser":
                if (u == null) return reply("2", "User not found");
                users.remove(me);
                posts.values().removeIf(p -> p.get("firebaseId").equals(me));
                comments.values().removeIf(c -> c.get("firebaseId").equals(me) || !posts.containsKey(c.get("postId")));
                requests.values().removeIf(x -> x.get("from").equals(me) || x.get("to").equals(me));
                notifications.values().removeIf(n -> n.get("receiverId").equals(me) || n.get("senderId").equals(me));
                friends.remove(me);
                friends.values().forEach(f -> f.remove(me));
                postLikes.values().forEach(l -> l.remove(me));
                commentLikes.values().forEach(l -> l.remove(me));
                return ok("Account deleted");
            case "getAllCountries":
            case "getAllCountriesWithContinent":
                return list("CountriesResponse", Arrays.stream(COUNTRIES).map(c -> c.split("\\|")).sorted(Comparator.comparing(c -> c[1]))
                    .map(c -> map("name", c[1], "continent", c[2])).collect(Collectors.toList()));
            case "getAllCitiesOfCountry":
                return list("CountriesResponse", Arrays.stream(COUNTRIES).map(c -> c.split("\\|")).filter(c -> c[0].equalsIgnoreCase(s(q, "country")) || c[1].equalsIgnoreCase(s(q, "country")))
                    .flatMap(c -> Arrays.stream(c[3].split(","))).map(city -> map("name", city)).collect(Collectors.toList()));
            case "getCity":
                r = ok("Successful.");
                r.put("Result", Arrays.stream(COUNTRIES).map(c -> c.split("\\|")[3]).collect(Collectors.joining(",")));
                return r;
            default:
                return null;
        }
    }

    // ---- views in the response models' JSON names ----

    Map<String, Object> login(Map<String, String> acc) {
        Map<String, Object> r = ok("Successful.");
        r.put("LoginData", map("username", acc.get("username"), "userProfileImage", acc.get("userProfileImage")));
        return r;
    }

    /** A user as UserList, UserNearByList, UserByUserName, UserFriend, UserFriendRequest and UserAll read it. */
    Map<String, Object> view(Map<String, String> x, String viewer, double[] here) {
        Map<String, Object> v = new LinkedHashMap<>(x);
        String id = x.get("firebaseId");
        v.remove("token");
        double d = km(here, x);
        v.put("distance", d == Double.MAX_VALUE ? "0" : String.format(Locale.ROOT, "%.2f", d));
        v.put("friendId", id);
        v.put("friendStatus", relation(viewer, id));
        v.put("requestSent", pending(viewer, id) != null);
        v.put("votes", "0");
        return v;
    }

    Map<String, Object> postView(Map<String, String> p, String viewer, double[] here) {
        Map<String, String> owner = users.get(p.get("firebaseId"));
        Map<String, Object> v = new LinkedHashMap<>(p);
        for (String k : new String[] {"username", "userProfileImage", "birthday", "visibilityStatus"}) v.put(k, owner.get(k));
        v.put("distance", view(owner, viewer, here).get("distance"));
        v.put("likes", String.valueOf(likes(p.get("id")).size()));
        v.put("isLiked", String.valueOf(likes(p.get("id")).contains(viewer)));
        v.put("comments", String.valueOf(count(comments.values(), c -> c.get("postId").equals(p.get("id")))));
        List<Map<String, String>> fav = newest(comments.values()).stream().filter(c -> c.get("postId").equals(p.get("id")) && "0".equals(c.get("parentCommentId"))).limit(2)
            .map(c -> map("id", c.get("id"), "username", users.get(c.get("firebaseId")).get("username"), "comment", c.get("comment"))).collect(Collectors.toList());
        if (!fav.isEmpty()) v.put("commentFav", fav); // the feeds read a present commentFav as holding at least one comment
        return v;
    }

    Map<String, Object> commentView(Map<String, String> c, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        Map<String, String> by = users.get(c.get("firebaseId"));
        Set<String> l = commentLikes.getOrDefault(c.get("id"), Set.of());
        v.put("username", by.get("username"));
        v.put("userProfileImage", by.get("userProfileImage"));
        v.put("total_like", String.valueOf(l.size()));
        v.put("user_like", l.contains(viewer) ? "1" : "0");
        return v;
    }

    // ---- helpers ----

    Map<String, Object> reply(String code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ResponseCode", code);
        r.put("ResponseMsg", msg);
        r.put("Result", code.equals("1") ? "Success" : "Failure");
        r.put("TimeZone", TimeZone.getDefault().getID());
        return r;
    }

    Map<String, Object> ok(String msg) {
        return reply("1", msg);
    }

    /** "1" with the items, or "2" (what the callers read as no data / no more pages) when there are none. */
    Map<String, Object> list(String key, List<?> items) {
        Map<String, Object> r = items.isEmpty() ? reply("2", "No data found") : ok("Successful.");
        r.put(key, items);
        return r;
    }

    static <T> List<T> page(List<T> l, String page, int size) {
        int from = (int) Math.min((long) l.size(), num(page) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** Latest first (by createdDate, later additions first among equals). */
    static List<Map<String, String>> newest(Iterable<Map<String, String>> items) {
        List<Map<String, String>> l = new ArrayList<>();
        items.forEach(l::add);
        Collections.reverse(l);
        l.sort(Comparator.comparingLong((Map<String, String> x) -> num(x.get("createdDate"))).reversed());
        return l;
    }

    Stream<Map<String, String>> others(String me) {
        return users.values().stream().filter(x -> !x.get("firebaseId").equals(me));
    }

    Map<String, String> find(String field, String value) {
        return value.isEmpty() ? null : users.values().stream().filter(x -> value.equalsIgnoreCase(x.get(field))).findFirst().orElse(null);
    }

    /** A filter value excludes only users whose own value is set and differs. */
    static boolean fits(Map<String, String> x, String field, String want) {
        String have = x.getOrDefault(field, "");
        return want.isEmpty() || have.isEmpty() || have.equalsIgnoreCase(want);
    }

    /** ageStart/ageEnd are the birthdays (epoch ms) of the youngest and the oldest age asked for. */
    static boolean ageFits(Map<String, String> x, Map<String, Object> q) {
        long b = num(x.get("birthday")), a = num(s(q, "ageStart")), e = num(s(q, "ageEnd"));
        return b == 0 || a == 0 || e == 0 || b >= Math.min(a, e) && b <= Math.max(a, e);
    }

    Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    Set<String> likes(String postId) {
        return postLikes.computeIfAbsent(postId, k -> new LinkedHashSet<>());
    }

    Map<String, String> pending(String from, String to) {
        return requests.values().stream().filter(x -> x.get("from").equals(from) && x.get("to").equals(to)).findFirst().orElse(null);
    }

    /** "2" friends (or the viewer), "1" a request pending either way, "0" none. */
    String relation(String a, String b) {
        if (a.equals(b) || friendsOf(a).contains(b)) return "2";
        return pending(a, b) != null || pending(b, a) != null ? "1" : "0";
    }

    void notify(String to, String from, String type, String postId) {
        if (to == null || to.equals(from) || !users.containsKey(to)) return;
        String id = next();
        notifications.put(id, map("id", id, "receiverId", to, "senderId", from, "notificationType", type, "postId", postId, "createdDate", now()));
    }

    double[] here(Map<String, Object> q, Map<String, String> viewer) {
        double[] c = coords(s(q, "latitude"), s(q, "longitude"));
        return c != null || viewer == null ? c : coords(viewer.get("latitude"), viewer.get("longitude"));
    }

    static double[] coords(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat), b = Double.parseDouble(lon);
            return a == 0 && b == 0 ? null : new double[] {a, b};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in km, or Double.MAX_VALUE when either side has no location. */
    static double km(double[] from, Map<String, String> x) {
        double[] to = coords(x.get("latitude"), x.get("longitude"));
        if (from == null || to == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(to[0] - from[0]), dLon = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static <T> int count(Iterable<T> items, Predicate<T> p) {
        int n = 0;
        for (T t : items) if (p.test(t)) n++;
        return n;
    }

    static String s(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<String>) v : List.of(s(m, k).split(","));
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    synchronized String next() {
        return String.valueOf(++seq);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
