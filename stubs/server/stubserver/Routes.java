// Stand-in for the app's REST server (not part of the app): the route table and the rules behind
// each endpoint that com.garvarex.api calls, plus the media upload target of video stories and the
// /_test hooks that tests use.
package stubserver;

import static stubserver.StubServer.Auth.NONE;
import static stubserver.StubServer.Auth.USER;
import static stubserver.StubServer.Auth.WRITE;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import stubserver.StubServer.Err;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Conv;
import stubserver.Store.Entry;
import stubserver.Store.Invite;
import stubserver.Store.Media;
import stubserver.Store.Msg;
import stubserver.Store.Note;
import stubserver.Store.School;
import stubserver.Store.Spot;
import stubserver.Store.SpotMsg;
import stubserver.Store.Story;
import stubserver.Store.Topic;
import stubserver.Store.User;

/**
 * Binds each HTTP method and path pattern, with its auth level, to a handler; handlers get the
 * Store, the parsed request (its regex groups via r.id(n) and r.g[n]) and the caller, read and
 * change the Store's maps, and return a JSON map or Raw bytes. They signal a failure by throwing
 * Err with a status and a message, sometimes with a field name and a code. Chat messages,
 * notifications and the purge hook raise the Store's ver, which yapull compares against the
 * client's version to pick what is new.
 */
final class Routes {
    private static final String N = "(\\d+)", STORY = "/topics/(\\d+)/stories/(\\d+)";

    static void install(StubServer s) {
        // accounts
        s.on("POST", "/auth/register", NONE, Routes::register);
        s.on("POST", "/auth/login", NONE, Routes::login);
        s.on("POST", "/auth/logout", USER, (d, r, u) -> { d.tokens.remove(r.token); u.device = null; return ok(); });
        s.on("PUT", "/auth/email", NONE, Routes::requestEmailLogin);
        s.on("POST", "/auth/email", NONE, Routes::emailLogin);
        s.on("PUT", "/users/self/email", USER, Routes::requestEmailBind);
        s.on("POST", "/users/self/email", USER, Routes::bindEmail);
        s.on("PATCH", "/users/self/account", USER, Routes::rename);
        s.on("DELETE", "/users/self/account", USER, Routes::deleteAccount);
        s.on("GET", "/users/self", USER, (d, r, u) -> {
            Map<String, Object> m = d.profile(u, null);
            m.put("prefs", Json.obj("hotspot_check", true));
            return m;
        });
        s.on("POST", "/users/self/geo", USER, (d, r, u) -> {
            u.lng = r.needDbl("lng");
            u.lat = r.needDbl("lat");
            u.geoAt = Store.now();
            return ok();
        });
        s.on("POST", "/users/self/push", USER, (d, r, u) -> { u.push = r.p("token", ""); return ok(); });
        s.on("POST", "/users/self/avatar", USER, (d, r, u) -> {
            u.avatar = d.saveFile(file(r, "image"));
            return Json.obj("avatar_url", u.avatar);
        });
        s.on("GET", "/users/self/stories", USER, (d, r, u) ->
            data(d, storiesWhere(d, x -> x.user == u.id), u, Integer.MAX_VALUE));
        s.on("GET", "/users/self/following", USER, (d, r, u) -> {
            List<Object> out = new ArrayList<>();
            d.topics.values().stream().filter(t -> t.followers.contains(u.id))
                .sorted(Comparator.comparingLong((Topic t) -> t.updated).reversed()).forEach(t -> out.add(d.topic(t)));
            return Json.obj("data", out);
        });
        s.on("GET", "/users/" + N, USER, (d, r, u) -> {
            User o = d.user(r.id(1));
            Map<String, Object> m = d.user(o, u);
            m.put("blocked", u.blocked.contains(o.id));
            return m;
        });
        s.on("POST", "/users/" + N + "/block", USER, (d, r, u) -> {
            User o = d.user(r.id(1));
            if (o.id == u.id) throw new Err(400, "cannot block yourself");
            u.blocked.add(o.id);
            return ok();
        });
        s.on("GET", "/invite", USER, Routes::inviteInfo);
        s.on("POST", "/invite", USER, Routes::redeemInvite);
        s.on("GET", "/purge/countdown", USER, (d, r, u) -> purge(d));
        s.on("POST", "/purge/survive", USER, Routes::survive);
        s.on("GET", "/version", NONE, (d, r, u) -> version(d));

        // schools
        s.on("GET", "/schools/search", NONE, (d, r, u) -> {
            String q = r.p("name", "").trim().toLowerCase();
            return schools(d, x -> x.name.toLowerCase().contains(q), null);
        });
        s.on("GET", "/schools/near", NONE, (d, r, u) -> {
            double lat = r.needDbl("lat"), lng = r.needDbl("lng");
            return schools(d, x -> Store.meters(lat, lng, x.lat, x.lng) <= 50000,
                Comparator.comparingDouble(x -> Store.meters(lat, lng, x.lat, x.lng)));
        });
        s.on("POST", "/schools/apply", NONE, (d, r, u) -> {
            String name = r.need("name").trim();
            for (School x : d.schools.values()) {
                if (x.name.equalsIgnoreCase(name)) throw new Err(400, name + " is already open", "name", "already_exists");
            }
            d.schoolApplications.add(Json.obj("name", name, "lat", r.dbl("lat"), "lng", r.dbl("lng")));
            return Json.obj("message", "Thanks! We will let you know when " + name + " opens.");
        });

        // topics, stories, comments, likes, timeline
        s.on("GET", "/topics", USER, Routes::topics);
        s.on("GET", "/topics/popular", USER, (d, r, u) -> {
            List<Story> l = storiesWhere(d, x -> !x.hidden);
            Map<Story, Integer> score = new IdentityHashMap<>();
            for (Story x : l) score.put(x, x.likes.size() * 2 + d.commentCount(x));
            l.sort(Comparator.comparingInt((Story x) -> score.get(x)).reversed()
                .thenComparing(Comparator.comparingLong((Story x) -> x.ts).reversed()));
            return data(d, l, u, 20);
        });
        s.on("GET", "/topics/timeline", USER, Routes::timeline);
        s.on("POST", "/topics/proposals", WRITE, (d, r, u) -> {
            String name = r.need("name").trim();
            if (topicByName(d, name) != null) throw new Err(400, "topic already exists", "name", "already_exists");
            d.proposals.putIfAbsent(name, u.id);
            return Json.obj("message", "Your topic is under review");
        });
        s.on("GET", "/topics/" + N, USER, (d, r, u) -> {
            Topic t = d.topic(r.id(1));
            Map<String, Object> m = d.topic(t);
            m.put("followed", t.followers.contains(u.id));
            return m;
        });
        s.on("POST", "/topics/" + N + "/followers", USER, (d, r, u) -> {
            d.topic(r.id(1)).followers.add(u.id);
            return ok();
        });
        s.on("DELETE", "/topics/" + N + "/followers", USER, (d, r, u) -> {
            d.topic(r.id(1)).followers.remove(u.id);
            return ok();
        });
        s.on("GET", "/topics/" + N + "/stories", USER, (d, r, u) -> {
            long tid = d.topic(r.id(1)).id, max = r.num("max_timestamp", Long.MAX_VALUE);
            return data(d, storiesWhere(d, x -> x.topic == tid && x.ts <= max), u, (int) r.num("count", 20));
        });
        s.on("POST", "/topics/" + N + "/stories", WRITE, Routes::postStory);
        s.on("GET", STORY, USER, (d, r, u) -> d.story(d.story(r.id(1), r.id(2)), u));
        s.on("PATCH", STORY, WRITE, (d, r, u) -> {
            Story x = own(d.story(r.id(1), r.id(2)), u);
            x.text = r.p("text", "");
            return d.story(x, u);
        });
        s.on("POST", STORY + "/hide", USER, (d, r, u) -> { own(d.story(r.id(1), r.id(2)), u).hidden = true; return ok(); });
        s.on("POST", STORY + "/reports", USER, (d, r, u) -> { d.story(r.id(1), r.id(2)).reports.add(u.id); return ok(); });
        s.on("POST", STORY + "/likes", WRITE, (d, r, u) -> { d.story(r.id(1), r.id(2)).likes.add(u.id); return ok(); });
        s.on("DELETE", STORY + "/likes/" + N, WRITE, (d, r, u) -> {
            if (r.id(3) != u.id) throw new Err(403, "cannot remove another user's like");
            d.story(r.id(1), r.id(2)).likes.remove(u.id);
            return ok();
        });
        s.on("GET", STORY + "/comments", USER, (d, r, u) -> {
            Story x = d.story(r.id(1), r.id(2));
            long min = r.num("min_id", 0);
            List<Object> out = new ArrayList<>();
            for (Comment c : d.comments.values()) {
                if (c.story == x.id && !c.deleted && c.id >= min && out.size() < 20) out.add(d.comment(c));
            }
            return Json.obj("data", out);
        });
        s.on("POST", STORY + "/comments", WRITE, (d, r, u) -> comment(d, r, u, 0));
        s.on("POST", STORY + "/comments/" + N + "/reply", WRITE, (d, r, u) -> comment(d, r, u, r.id(3)));
        s.on("DELETE", STORY + "/comments/" + N, USER, (d, r, u) -> {
            Story x = d.story(r.id(1), r.id(2));
            Comment c = d.comment(x, r.id(3));
            if (c.user != u.id && x.user != u.id) throw new Err(403, "not your comment");
            c.deleted = true;
            return ok();
        });

        // search
        s.on("GET", "/search", USER, (d, r, u) -> {
            String q = r.p("q", "");
            return Json.obj("topics", search(d, "topics", q, 1, 5, u), "users", search(d, "users", q, 1, 5, u),
                "stories", search(d, "stories", q, 1, 5, u));
        });
        s.on("GET", "/search/(users|topics|stories)", USER, (d, r, u) ->
            search(d, r.g[1], r.p("q", ""), (int) r.num("page", 1), (int) r.num("per_page", 20), u));

        // hotspots
        s.on("GET", "/hotspots", USER, (d, r, u) -> {
            List<Object> out = new ArrayList<>();
            for (Spot p : d.spots.values()) if (p.school == u.school) out.add(d.spot(p));
            return Json.obj("data", out);
        });
        s.on("GET", "/hotspots/nearby", USER, (d, r, u) -> {
            double lat = r.needDbl("lat"), lng = r.needDbl("lng");
            long school = r.num("school_id", u.school);
            Spot best = null;
            double bestM = 0;
            for (Spot p : d.spots.values()) {
                double m = Store.meters(lat, lng, p.lat, p.lng);
                if (p.school == school && m <= 500 && (best == null || m < bestM)) {
                    best = p;
                    bestM = m;
                }
            }
            return best == null ? ok() : d.spot(best);
        });
        s.on("GET", "/hotspots/([^/]+)/history", USER, Routes::spotHistory);
        s.on("POST", "/hotspots/([^/]+)/history", WRITE, (d, r, u) -> {
            d.spot(r.g[1]);
            SpotMsg m = new SpotMsg();
            m.spot = r.g[1];
            m.user = u.id;
            m.text = r.p("text", "");
            m.anonymous = r.bool("anonymous");
            if (r.files.containsKey("image")) m.images.add(d.saveFile(r.files.get("image")));
            if (m.text.trim().isEmpty() && m.images.isEmpty()) throw new Err(400, "empty message", "text", "missing");
            m.ts = d.stamp();
            d.spotMsgs.add(m);
            return d.spotMsg(m, u);
        });

        // chat and sync
        s.on("POST", "/msg/publish", WRITE, Routes::publish);
        s.on("GET", "/im/conversation", USER, (d, r, u) -> {
            Conv c = member(d, r.num("pid", 0), u);
            long before = r.num("before", 0), num = r.num("num", 20);
            List<Object> out = new ArrayList<>();
            for (int k = c.msgs.size() - 1; k >= 0 && out.size() < num; k--) {
                Msg m = c.msgs.get(k);
                if (before <= 0 || m.mid < before) out.add(d.msg(c, m));
            }
            return Json.obj("pid", c.id, "messages", out);
        });
        s.on("DELETE", "/im/conversation/msg", USER, (d, r, u) -> {
            Conv c = member(d, r.num("pid", 0), u);
            Msg m = d.msg(c, r.num("mid", 0));
            m.status = "d";
            m.text = "";
            m.url = "";
            return ok();
        });
        s.on("GET", "/msg/yapull", USER, Routes::pull);

        // uploads and the media upload target of video stories
        s.on("GET", "/files/([^/]+)_(\\d+)x(\\d+)(\\.[^/.]+)", NONE, Routes::thumbnail);
        s.on("GET", "/files/([^/]+)", NONE, (d, r, u) -> {
            byte[] b = d.files.get(r.g[1]);
            if (b == null) throw new Err(404, "no such file");
            return new Raw("image/jpeg", b);
        });
        s.on("POST", "/media/([^/.]+)", NONE, Routes::mediaUpload);
        s.on("GET", "/media/([^/.]+)\\.m3u8", NONE, Routes::playlist);
        s.on("GET", "/media/([^/.]+)/(video|audio)", NONE, (d, r, u) -> {
            Media m = media(d, r.g[1]);
            return new Raw(r.g[2] + "/mp4", r.g[2].equals("video") ? java.util.Arrays.copyOf(m.video, m.videoLen)
                : java.util.Arrays.copyOf(m.audio, m.audioLen));
        });

        // hooks for tests
        s.on("GET", "/_test/outbox", NONE, (d, r, u) -> {
            String email = email(r), code = d.outbox.get(email);
            if (code == null) throw new Err(404, "nothing mailed to " + email);
            return Json.obj("email", email, "code", code);
        });
        s.on("POST", "/_test/version", NONE, (d, r, u) -> {
            d.version = r.p("version", d.version);
            d.downloadUrl = r.p("download_url", d.downloadUrl);
            d.description = r.p("description", d.description);
            d.streamingBackend = r.p("streaming_backend", d.streamingBackend);
            return version(d);
        });
        s.on("POST", "/_test/taken", NONE, (d, r, u) -> { d.nameTaken.add(r.need("device")); return ok(); });
        s.on("POST", "/_test/status", NONE, (d, r, u) -> {
            User o = r.p("device") != null ? d.byDevice(r.p("device")) : d.user(r.num("user", 0));
            if (o == null) throw new Err(404, "user not found"); // byDevice skips deleted users
            String st = r.need("status");
            if (!List.of("active", "verified", "suspended").contains(st)) throw new Err(400, "bad status", "status", "invalid");
            o.status = st;
            return d.profile(o, null);
        });
        s.on("POST", "/_test/purge", NONE, (d, r, u) -> {
            d.purgeStart = r.num("start", 0);
            d.purgeEnd = r.num("end", 0);
            d.ver++; // a new sync version, so clients take in the window
            return purge(d);
        });
        s.on("POST", "/_test/approve", NONE, (d, r, u) -> {
            String name = r.need("name").trim();
            Long by = d.proposals.remove(name);
            if (by == null) throw new Err(404, "no such proposal");
            Topic t = d.addTopic(name, "normal", by);
            d.notify(by, system("Your topic \"" + name + "\" is open now"));
            return d.topic(t);
        });
        s.on("POST", "/_test/system", NONE, (d, r, u) -> {
            String text = r.need("message");
            long to = r.num("user", 0);
            for (User o : new ArrayList<>(d.users.values())) {
                if (!o.deleted && (to == 0 || o.id == to)) d.notify(o.id, system(text));
            }
            return ok();
        });
        s.on("GET", "/_test/push", NONE, (d, r, u) -> Json.obj("token", d.users.get(r.num("user", 0)).push));
        s.on("POST", "/_test/media", NONE, (d, r, u) -> {
            d.mediaFailures = (int) r.num("fail", 0);
            return ok();
        });
        s.on("POST", "/_test/reset", NONE, (d, r, u) -> {
            Store n = new Store(d.base);
            // Ids and sync versions keep counting, so clients never see an old id or version again.
            n.seq = Math.max(n.seq, d.seq);
            n.ver = d.ver;
            s.store = n;
            return ok();
        });
    }

    // ---- small helpers

    static Map<String, Object> ok() { return Json.obj(); }

    /** The purge window as /purge/countdown, /_test/purge and the sync pull show it. */
    static Map<String, Object> purge(Store d) {
        return Json.obj("current_time", Store.now(), "start_time", d.purgeStart, "end_time", d.purgeEnd);
    }

    /** The served version as /version and /_test/version show it. */
    static Map<String, Object> version(Store d) {
        return Json.obj("version", d.version, "download_url", d.downloadUrl, "description", d.description,
            "config", Json.obj("streaming_backend", d.streamingBackend));
    }

    static byte[] file(Req r, String part) {
        byte[] b = r.files.get(part);
        if (b == null || b.length == 0) throw new Err(400, "file part " + part + " is required", part, "missing");
        return b;
    }

    static Map<String, Object> system(String text) {
        return Json.obj("type", "system", "payload", Json.obj("message", text));
    }

    static Story own(Story x, User u) {
        if (x.user != u.id) throw new Err(403, "not your story");
        return x;
    }

    static Topic topicByName(Store d, String name) {
        for (Topic t : d.topics.values()) if (t.name.equalsIgnoreCase(name)) return t;
        return null;
    }

    /** Stories matching p, newest first. */
    static List<Story> storiesWhere(Store d, Predicate<Story> p) {
        List<Story> l = new ArrayList<>();
        for (Story x : d.stories.values()) if (p.test(x)) l.add(x);
        l.sort(Comparator.comparingLong((Story x) -> x.ts).reversed());
        return l;
    }

    static Map<String, Object> data(Store d, List<Story> l, User viewer, int limit) {
        List<Object> out = new ArrayList<>();
        for (Story x : l) if (out.size() < limit) out.add(d.story(x, viewer));
        return Json.obj("data", out);
    }

    static Map<String, Object> schools(Store d, Predicate<School> p, Comparator<School> order) {
        List<School> l = new ArrayList<>();
        for (School x : d.schools.values()) if (p.test(x)) l.add(x);
        if (order != null) l.sort(order);
        List<Object> out = new ArrayList<>();
        for (School x : l) if (out.size() < 20) out.add(Json.obj("id", x.id, "name", x.name));
        return Json.obj("data", out);
    }

    // ---- accounts

    static Object register(Store d, Req r, User none) {
        String device = r.need("device_id"), name = r.need("username").trim();
        int school = (int) r.num("school_id", 0);
        if (d.byDevice(device) != null) throw new Err(400, "device already registered", "device_id", "already_exists");
        if (d.byName(name) != null || d.nameTaken.remove(device)) throw new Err(400, "user name already exists", "username", "already_exists");
        if (!d.schools.containsKey(school)) throw new Err(400, "unknown school", "school_id", "invalid");
        User u = new User();
        u.id = ++d.seq;
        u.device = device;
        u.name = name;
        u.school = school;
        u.created = Store.now();
        d.users.put(u.id, u);
        long student = d.users.values().stream().filter(x -> x.school == school).count();
        Map<String, Object> m = d.profile(u, d.issueToken(u));
        m.put("student_id", student);
        return m;
    }

    static Object login(Store d, Req r, User none) {
        User u = d.byDevice(r.need("device_id"));
        if (u == null) throw new Err(404, "no account for this device");
        return d.profile(u, d.issueToken(u));
    }

    static Object deleteAccount(Store d, Req r, User u) {
        u.deleted = true;
        u.device = null;
        d.tokens.values().removeIf(id -> id == u.id);
        return ok();
    }

    static Object rename(Store d, Req r, User u) {
        String name = r.need("username").trim();
        User o = d.byName(name);
        if (o != null && o != u) throw new Err(400, "user name already exists", "username", "already_exists");
        u.name = name;
        return d.profile(u, null);
    }

    /** "Mails" a random 6-character code: printed to stdout and kept in the outbox for tests. */
    static Object mail(Store d, String purpose, String email) {
        String code = Store.random("0123456789", 6);
        d.codes.put(purpose + "|" + email, new String[] {code, String.valueOf(Store.now() + 600)});
        d.outbox.put(email, code);
        System.out.println("[mail] to " + email + ": your code is " + code);
        return ok();
    }

    static void checkCode(Store d, String purpose, String email, String code) {
        String[] c = d.codes.get(purpose + "|" + email);
        if (c == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < Store.now()) {
            throw new Err(401, "wrong or expired code", "code", "invalid");
        }
        d.codes.remove(purpose + "|" + email);
    }

    static String email(Req r) { return r.need("email").trim().toLowerCase(); }

    static Object requestEmailLogin(Store d, Req r, User none) {
        String email = email(r);
        if (d.byEmail(email) == null) throw new Err(404, "this e-mail is not bound to an account");
        return mail(d, "login", email);
    }

    static Object emailLogin(Store d, Req r, User none) {
        String email = email(r), device = r.need("device_id");
        checkCode(d, "login", email, r.need("code"));
        User u = d.byEmail(email);
        if (u == null) throw new Err(404, "this e-mail is not bound to an account");
        User old = d.byDevice(device);
        if (old != null && old != u) old.device = null;
        u.device = device;
        return d.profile(u, d.issueToken(u));
    }

    static Object requestEmailBind(Store d, Req r, User u) {
        String email = email(r);
        User o = d.byEmail(email);
        if (o != null && o != u) throw new Err(400, "e-mail already in use", "email", "already_exists");
        return mail(d, "bind" + u.id, email);
    }

    static Object bindEmail(Store d, Req r, User u) {
        String email = email(r);
        checkCode(d, "bind" + u.id, email, r.need("code"));
        User o = d.byEmail(email);
        if (o != null && o != u) throw new Err(400, "e-mail already in use", "email", "already_exists");
        u.email = email;
        return Json.obj("email", email);
    }

    // ---- credit status: invite codes and the purge window

    static Object inviteInfo(Store d, Req r, User u) {
        if (!u.status.equals("verified")) throw new Err(403, "only verified users can invite");
        String code = null;
        for (Map.Entry<String, Invite> e : d.invites.entrySet()) {
            if (e.getValue().owner == u.id && e.getValue().expires > Store.now()) code = e.getKey();
        }
        if (code == null) {
            code = Store.random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 48);
            Invite inv = new Invite();
            inv.owner = u.id;
            inv.expires = Store.now() + 86400;
            d.invites.put(code, inv);
        }
        int left = Store.INVITES_PER_USER - u.invited;
        return Json.obj("code", code, "count", left > 0 ? left : -1);
    }

    /** Redeeming raises the redeemer one step: suspended becomes active, active becomes verified. */
    static Object redeemInvite(Store d, Req r, User u) {
        Invite inv = d.invites.get(r.need("code").trim());
        if (inv == null || inv.expires < Store.now()) throw new Err(404, "invite code expired");
        User owner = d.users.get(inv.owner);
        if (owner == null || owner.deleted || !owner.status.equals("verified") || owner.invited >= Store.INVITES_PER_USER) {
            throw new Err(403, "invite code unavailable");
        }
        if (owner == u) throw new Err(400, "this is your own invite code");
        if (u.status.equals("verified")) throw new Err(400, "already verified");
        u.status = u.status.equals("suspended") ? "active" : "verified";
        owner.invited++;
        d.notify(owner.id, system(u.name + " was validated with your invite code"));
        return Json.obj("status", u.status);
    }

    static Object survive(Store d, Req r, User u) {
        if (u.status.equals("suspended")) throw new Err(403, "account suspended");
        long now = Store.now();
        if (u.status.equals("active")) {
            if (now < d.purgeStart || now > d.purgeEnd) throw new Err(403, "not in the purge window");
            u.status = "verified";
        }
        return Json.obj("status", u.status);
    }

    // ---- topics and stories

    static Object topics(Store d, Req r, User u) {
        String type = r.p("type", "all"), name = r.p("name");
        List<Object> out = new ArrayList<>();
        for (Topic t : d.topics.values()) {
            if ((name == null || t.name.equalsIgnoreCase(name.trim())) && (type.equals("all") || type.equals(t.type))) {
                out.add(d.topic(t));
            }
        }
        return Json.obj("data", out);
    }

    static Object timeline(Store d, Req r, User u) {
        long max = r.num("max_id", Long.MAX_VALUE), count = r.num("count", 20);
        List<Object> out = new ArrayList<>();
        for (int k = d.timeline.size() - 1; k >= 0 && out.size() < count; k--) {
            Entry e = d.timeline.get(k);
            if (e.id > max) continue;
            Object payload = e.type.equals("story") ? d.story(d.stories.get(e.ref), u) : d.topic(d.topics.get(e.ref));
            out.add(Json.obj("id", e.id, "type", e.type, "payload", payload, "created", e.created,
                "user", Json.obj("username", d.nameOf(e.user))));
        }
        return Json.obj("data", out);
    }

    /** A text story (optionally with an image), or with type=video a story whose recording goes to /media. */
    @SuppressWarnings("unchecked")
    static Object postStory(Store d, Req r, User u) {
        Topic t = d.topic(r.id(1));
        Story x = new Story();
        x.video = "video".equals(r.p("type"));
        x.text = r.p("text", "");
        byte[] image = r.files.get("image");
        if (!x.video && x.text.trim().isEmpty() && image == null) throw new Err(400, "empty story", "text", "missing");
        x.id = ++d.seq;
        x.topic = t.id;
        x.user = u.id;
        x.anonymous = r.bool("anonymous");
        x.ts = d.stamp();
        x.created = Store.now();
        Map<String, Object> extra = null;
        if (x.video) {
            x.orientation = (int) r.num("orientation", 0);
            x.thumb = image == null ? "" : d.saveFile(image);
            // the app reads a video story's thumbnail as its first image
            if (image != null) x.images.add(x.thumb);
            Media m = new Media();
            m.id = "v" + x.id;
            m.signature = Store.random("0123456789abcdef", 32);
            d.media.put(m.id, m);
            x.mediaId = m.id;
        } else if (image != null) {
            x.images.add(d.saveFile(image));
        }
        d.stories.put(x.id, x);
        t.updated = x.ts;
        d.addEntry("story", x.id, u.id);
        Map<String, Object> out = d.story(x, u);
        if (x.video) ((Map<String, Object>) out.get("video")).put("signature", d.media.get(x.mediaId).signature);
        return out;
    }

    /** A comment (parent 0) or a reply; notifies the story's author and the replied-to author. */
    static Object comment(Store d, Req r, User u, long parent) {
        Story x = d.story(r.id(1), r.id(2));
        if (x.hidden) throw new Err(400, "this story takes no more comments");
        Comment p = parent == 0 ? null : d.comment(x, parent);
        Comment c = new Comment();
        c.text = r.need("text");
        c.id = ++d.seq;
        c.story = x.id;
        c.user = u.id;
        c.parent = parent;
        c.anonymous = r.bool("anonymous");
        c.created = Store.now();
        d.comments.put(c.id, c);
        Map<String, Object> cj = d.comment(c);
        if (p != null && p.user != u.id) {
            d.notify(p.user, Json.obj("type", "reply", "payload", Json.obj("story", d.story(x, d.users.get(p.user)), "comment", cj)));
        }
        if (x.user != u.id && (p == null || p.user != x.user)) {
            d.notify(x.user, Json.obj("type", "comment", "payload", Json.obj("story", d.story(x, d.users.get(x.user)), "comment", cj)));
        }
        return cj;
    }

    static Map<String, Object> search(Store d, String kind, String q, int page, int perPage, User u) {
        String k = q.trim().toLowerCase();
        List<Object> all = new ArrayList<>();
        if (!k.isEmpty()) {
            if (kind.equals("topics")) {
                for (Topic t : d.topics.values()) if (t.name.toLowerCase().contains(k)) all.add(d.topic(t));
            } else if (kind.equals("users")) {
                for (User o : d.users.values()) if (!o.deleted && o.name.toLowerCase().contains(k)) all.add(d.user(o, u));
            } else {
                for (Story x : storiesWhere(d, x -> x.text.toLowerCase().contains(k))) all.add(d.story(x, u));
            }
        }
        int from = Math.max(0, (page - 1) * perPage);
        List<Object> items = all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size()));
        return Json.obj("items", new ArrayList<>(items), "total_count", all.size(), "page", page);
    }

    // ---- hotspots

    /** Messages in ascending time: newer than min_timestamp, else older than max_timestamp, else the latest. */
    static Object spotHistory(Store d, Req r, User u) {
        d.spot(r.g[1]);
        long max = r.num("max_timestamp", Long.MAX_VALUE), min = r.num("min_timestamp", Long.MIN_VALUE);
        List<SpotMsg> l = new ArrayList<>();
        for (SpotMsg m : d.spotMsgs) if (m.spot.equals(r.g[1]) && m.ts < max && m.ts > min) l.add(m);
        if (l.size() > 50) l = r.p("min_timestamp") != null ? l.subList(0, 50) : l.subList(l.size() - 50, l.size());
        List<Object> out = new ArrayList<>();
        for (SpotMsg m : l) out.add(d.spotMsg(m, u));
        return Json.obj("data", out);
    }

    // ---- chat

    static Conv member(Store d, long pid, User u) {
        Conv c = d.convs.get(pid);
        if (c == null) throw new Err(404, "conversation not found");
        if (!c.party.contains(u.id)) throw new Err(403, "not a member of this conversation");
        return c;
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(o.toString());
        } catch (NumberFormatException e) {
            throw new Err(400, "invalid number " + o);
        }
    }

    /** obj = {pid | party[] + public, ptype, mtype, text, width, height}; a photo or web card adds a file "payload". */
    @SuppressWarnings("unchecked")
    static Object publish(Store d, Req r, User u) {
        Map<String, Object> obj;
        try {
            obj = (Map<String, Object>) Json.parse(r.need("obj"));
        } catch (RuntimeException e) {
            throw new Err(400, "obj is not a JSON object", "obj", "invalid");
        }
        Conv c;
        long pid = num(obj.get("pid"));
        if (pid > 0) {
            c = member(d, pid, u);
        } else {
            if (!(obj.get("party") instanceof List)) throw new Err(400, "party is required", "party", "missing");
            Set<Long> party = new LinkedHashSet<>();
            for (Object o : (List<Object>) obj.get("party")) party.add(d.user(num(o)).id);
            party.add(u.id);
            c = null;
            for (Conv x : d.convs.values()) {
                if (party.size() == 2 && x.party.size() == 2 && party.containsAll(x.party)) c = x;
            }
            if (c == null) {
                c = new Conv();
                c.id = ++d.seq;
                c.owner = u.id;
                c.created = Store.now();
                c.audience = obj.get("public") == null ? "p" : obj.get("public").toString();
                c.party = new ArrayList<>(party);
                d.convs.put(c.id, c);
            }
        }
        for (long o : c.party) {
            User x = d.users.get(o);
            if (x != null && x.blocked.contains(u.id)) throw new Err(403, "you are blocked by a member of this conversation");
        }
        Msg m = new Msg();
        m.mtype = String.valueOf(obj.getOrDefault("mtype", "t"));
        m.text = obj.get("text") == null ? "" : obj.get("text").toString();
        m.width = num(obj.get("width"));
        m.height = num(obj.get("height"));
        if (m.mtype.equals("p")) m.url = d.saveFile(file(r, "payload"));
        else if (m.mtype.equals("w") && r.files.containsKey("payload")) m.url = d.saveFile(r.files.get("payload"));
        else if (m.mtype.equals("f")) forward(d, u, m);
        else if (m.mtype.equals("t") && m.text.isEmpty()) throw new Err(400, "empty message", "text", "missing");
        m.mid = c.msgs.size() + 1;
        m.uid = u.id;
        m.ts = Store.now();
        m.ver = ++d.ver;
        c.msgs.add(m);
        return d.msg(c, m);
    }

    /** text = {"i":{pid,mid}} forwards one message, {"b":{pid}} the latest one of that conversation. */
    @SuppressWarnings("unchecked")
    static void forward(Store d, User u, Msg m) {
        Map<String, Object> desc, ref;
        try {
            desc = (Map<String, Object>) Json.parse(m.text);
            ref = (Map<String, Object>) (desc.containsKey("i") ? desc.get("i") : desc.get("b"));
        } catch (RuntimeException e) {
            throw new Err(400, "bad forward descriptor", "text", "invalid");
        }
        if (ref == null) throw new Err(400, "bad forward descriptor", "text", "invalid");
        Conv src = member(d, num(ref.get("pid")), u);
        long mid = ref.containsKey("mid") ? num(ref.get("mid")) : src.msgs.size();
        Msg o = d.msg(src, mid);
        if (o.status.equals("d")) throw new Err(404, "message not found");
        m.mtype = o.mtype;
        m.text = o.text;
        m.url = o.url;
        m.width = o.width;
        m.height = o.height;
    }

    /** What changed for the caller since "version": new messages from others by conversation, notifications. */
    static Object pull(Store d, Req r, User u) {
        long v = r.num("version", 0);
        List<Object> inbox = new ArrayList<>(), notes = new ArrayList<>();
        for (Conv c : d.convs.values()) {
            if (!c.party.contains(u.id)) continue;
            List<Object> news = new ArrayList<>();
            int total = 0;
            for (Msg m : c.msgs) {
                if (m.status.equals("d")) continue;
                total++;
                if (m.ver > v && m.uid != u.id) news.add(d.msg(c, m));
            }
            if (news.isEmpty()) continue;
            Collections.reverse(news);
            inbox.add(Json.obj("id", c.id, "uid", c.owner, "party", c.party, "ts", c.created, "public", c.audience,
                "mute", false, "unread", news.size(), "total", total, "messages", news));
        }
        for (Note n : d.notes) if (n.uid == u.id && n.ver > v) notes.add(n.json);
        Map<String, Object> out = Json.obj("version", d.ver, "inbox", inbox, "notifications", notes);
        if (d.purgeEnd > 0) {
            out.put("purge", purge(d));
        }
        return out;
    }

    // ---- media upload target

    static Media media(Store d, String id) {
        Media m = d.media.get(id);
        if (m == null) throw new Err(404, "no such media");
        return m;
    }

    static Object mediaUpload(Store d, Req r, User none) {
        if (d.mediaFailures > 0) {
            d.mediaFailures--;
            throw new Err(503, "media server unavailable");
        }
        Media m = media(d, r.g[1]);
        if (!m.signature.equals(r.p("signature"))) throw new Err(403, "bad signature");
        if ("1".equals(r.p("finish"))) {
            m.finished = true;
            return Json.obj("received", m.videoLen + m.audioLen);
        }
        String track = r.p("track", "");
        if (!track.equals("video") && !track.equals("audio")) throw new Err(400, "track must be video or audio", "track", "invalid");
        int off = (int) r.num("offset", 0);
        if (off < 0) throw new Err(400, "bad offset", "offset", "invalid");
        boolean video = track.equals("video");
        byte[] cur = video ? m.video : m.audio;
        int len = Math.max(video ? m.videoLen : m.audioLen, off + r.body.length);
        if (len > cur.length) cur = java.util.Arrays.copyOf(cur, Math.max(len, cur.length * 2));
        System.arraycopy(r.body, 0, cur, off, r.body.length);
        if (video) { m.video = cur; m.videoLen = len; }
        else { m.audio = cur; m.audioLen = len; }
        long now = System.currentTimeMillis();
        if (m.first == 0) m.first = now;
        m.last = now;
        return Json.obj("received", len);
    }

    /** "<name>_<w>x<h>.<ext>", the name a chat photo's thumbnail is asked by: the stored "<name>.<ext>" scaled to w x h. */
    static Object thumbnail(Store d, Req r, User none) {
        byte[] b = d.files.get(r.g[1] + r.g[4]);
        if (b == null) throw new Err(404, "no such file");
        BufferedImage out = new BufferedImage((int) r.id(2), (int) r.id(3), BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            out.createGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(b)), 0, 0, out.getWidth(), out.getHeight(), null);
            ImageIO.write(out, "jpg", o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("image/jpeg", o.toByteArray());
    }

    static Object playlist(Store d, Req r, User none) {
        Media m = media(d, r.g[1]);
        long secs = Math.max(1, (m.last - m.first + 999) / 1000);
        String url = d.base + "/media/" + m.id;
        String p = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + secs + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
            + "#EXTINF:" + secs + ",\n" + url + "/video\n" + (m.finished ? "#EXT-X-ENDLIST\n" : "");
        return new Raw("application/vnd.apple.mpegurl", p.getBytes(StandardCharsets.UTF_8));
    }
}
