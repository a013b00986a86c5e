// Stand-in for the app's REST server (not part of the app): the in-memory state, its seed data and
// the JSON shapes the app's parsers read (profile, user, topic, story, comment, hotspot, messages).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class User {
        long id, created, geoAt;
        int school, invited;
        String device, name, email = "", status = "active", avatar = "", push = "";
        double lng, lat;
        boolean deleted;
        final Set<Long> blocked = new LinkedHashSet<>();
    }

    static final class School {
        int id;
        String name;
        double lat, lng;
    }

    static final class Topic {
        long id, updated, created;
        String name, type;
        final Set<Long> followers = new LinkedHashSet<>();
    }

    static final class Story {
        long id, topic, user, ts, created;
        boolean anonymous, hidden, video;
        int orientation;
        String text = "", mediaId, thumb = "";
        final List<String> images = new ArrayList<>();
        final Set<Long> likes = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
    }

    static final class Comment {
        long id, story, user, parent, created;
        boolean anonymous, deleted;
        String text;
    }

    static final class Spot {
        String id, name;
        int school, base;
        double lat, lng, radius;
    }

    static final class SpotMsg {
        String spot, text;
        long user, ts;
        boolean anonymous;
        final List<String> images = new ArrayList<>();
    }

    static final class Conv {
        long id, owner, created;
        String audience;
        List<Long> party;
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Msg {
        long mid, uid, ts, ver;
        String mtype, text = "", url = "", status = "";
        long width, height;
    }

    static final class Note {
        long uid, ver;
        Map<String, Object> json;
    }

    /** A timeline entry: a new story or a new topic. */
    static final class Entry {
        long id, ref, created, user;
        String type;
    }

    static final class Invite {
        long owner, expires;
    }

    static final class Media {
        String id, signature;
        byte[] video = new byte[0], audio = new byte[0];
        int videoLen, audioLen;
        long first, last;
        boolean finished;
    }

    static final int INVITES_PER_USER = 3;
    static final SecureRandom RND = new SecureRandom();

    final String base;
    long seq, ver, lastStamp;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Integer, School> schools = new LinkedHashMap<>();
    final List<Map<String, Object>> schoolApplications = new ArrayList<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    final Map<String, Long> proposals = new LinkedHashMap<>();
    final Map<Long, Story> stories = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<String, Spot> spots = new LinkedHashMap<>();
    final List<SpotMsg> spotMsgs = new ArrayList<>();
    final Map<Long, Conv> convs = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final List<Entry> timeline = new ArrayList<>();
    final Map<String, Invite> invites = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();      // purpose|email -> code, expiry
    final Map<String, String> outbox = new HashMap<>();       // email -> last code mailed
    final Set<String> nameTaken = new LinkedHashSet<>();      // devices whose next register finds the name taken
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    String version = System.getProperty("stubserver.version", "1.0");
    String downloadUrl, description = "Bug fixes and improvements", streamingBackend = "default";
    long purgeStart, purgeEnd;
    int mediaFailures;                                        // media posts still to fail as if the media server were down

    Store(String base) {
        this.base = base;
        downloadUrl = base + "/files/uniuni.apk";
        seed();
    }

    // ---- seed: schools with coordinates, hotspots in each, topics (one of type video)

    private void seed() {
        Object[][] sc = {
            {"North Lake University", 31.2304, 121.4737},
            {"East River Institute of Technology", 39.9042, 116.4074},
            {"West Hill College", 22.5431, 114.0579},
            {"South Bay Normal University", 30.5728, 104.0668},
        };
        String[] spotNames = {"Library", "Canteen", "Sports field"};
        int[][] counts = {{12, 30, 5}, {8, 21, 14}, {3, 17, 9}, {25, 6, 11}};
        for (int k = 0; k < sc.length; k++) {
            School s = new School();
            s.id = k + 1;
            s.name = (String) sc[k][0];
            s.lat = (Double) sc[k][1];
            s.lng = (Double) sc[k][2];
            schools.put(s.id, s);
            for (int j = 0; j < spotNames.length; j++) {
                Spot p = new Spot();
                p.id = String.valueOf(100 * s.id + j + 1);
                p.name = spotNames[j];
                p.school = s.id;
                p.lat = s.lat + 0.002 * (j - 1);
                p.lng = s.lng + 0.0015 * j;
                p.base = counts[k][j];
                p.radius = 80 + 40 * j;
                spots.put(p.id, p);
            }
        }
        String[][] tp = {{"Campus life", "normal"}, {"Study", "normal"}, {"Food", "normal"},
            {"Lost and found", "normal"}, {"Video stories", "video"}};
        for (String[] t : tp) addTopic(t[0], t[1], 0);
    }

    Topic addTopic(String name, String type, long by) {
        Topic t = new Topic();
        t.id = ++seq;
        t.name = name;
        t.type = type;
        t.created = now();
        t.updated = stamp();
        topics.put(t.id, t);
        if (by != 0) addEntry("topic", t.id, by); // the seed's topics (by 0) stay out of the timeline
        return t;
    }

    void addEntry(String type, long ref, long user) {
        Entry e = new Entry();
        e.id = timeline.size() + 1;
        e.type = type;
        e.ref = ref;
        e.user = user;
        e.created = now();
        timeline.add(e);
    }

    // ---- helpers

    static long now() { return System.currentTimeMillis() / 1000; }

    /** A strictly increasing millisecond timestamp, used for story and hotspot-message "ts". */
    long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    static String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(1), dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    String saveFile(byte[] data) {
        String name = "f" + (++seq) + ".jpg";
        files.put(name, data);
        return base + "/files/" + name;
    }

    String issueToken(User u) {
        String t = random("0123456789abcdef", 40);
        tokens.put(t, u.id);
        return t;
    }

    User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    User byDevice(String device) {
        for (User u : users.values()) if (!u.deleted && device.equals(u.device)) return u;
        return null;
    }

    User byName(String name) {
        for (User u : users.values()) if (!u.deleted && name.equals(u.name)) return u;
        return null;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (!u.deleted && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null || u.deleted) throw new StubServer.Err(404, "user not found");
        return u;
    }

    Topic topic(long id) {
        Topic t = topics.get(id);
        if (t == null) throw new StubServer.Err(404, "topic not found");
        return t;
    }

    Story story(long topicId, long id) {
        Story s = stories.get(id);
        if (s == null || s.topic != topicId) throw new StubServer.Err(404, "story not found");
        return s;
    }

    Comment comment(Story s, long id) {
        Comment c = comments.get(id);
        if (c == null || c.story != s.id || c.deleted) throw new StubServer.Err(404, "comment not found");
        return c;
    }

    Spot spot(String id) {
        Spot p = spots.get(id);
        if (p == null) throw new StubServer.Err(404, "hotspot not found");
        return p;
    }

    Msg msg(Conv c, long mid) {
        if (mid < 1 || mid > c.msgs.size()) throw new StubServer.Err(404, "message not found");
        return c.msgs.get((int) mid - 1);
    }

    /** Comments on s that are not deleted. */
    int commentCount(Story s) {
        int n = 0;
        for (Comment c : comments.values()) if (c.story == s.id && !c.deleted) n++;
        return n;
    }

    /** A user's name as others see it (deleted accounts keep their last name). */
    String nameOf(long uid) {
        User u = users.get(uid);
        return u == null ? "" : u.name;
    }

    /** Counts seeded visitors plus users whose last reported position (last 30 min) is inside the spot. */
    int peopleAt(Spot p) {
        int n = p.base;
        for (User u : users.values()) {
            if (!u.deleted && u.geoAt > now() - 1800 && meters(p.lat, p.lng, u.lat, u.lng) <= p.radius) n++;
        }
        return n;
    }

    void notify(long uid, Map<String, Object> json) {
        Note n = new Note();
        n.uid = uid;
        n.ver = ++ver;
        n.json = json;
        notes.add(n);
    }

    // ---- JSON shapes read by the app

    Map<String, Object> profile(User u, String token) {
        School s = schools.get(u.school);
        Map<String, Object> m = Json.obj("id", u.id, "username", u.name, "status", u.status,
            "email", u.email, "avatar_url", u.avatar,
            "school", Json.obj("id", u.school, "name", s == null ? "" : s.name));
        if (token != null) m.put("access_token", token);
        return m;
    }

    Map<String, Object> user(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        int score = u.status.equals("verified") ? 100 : u.status.equals("active") ? 60 : 0;
        return Json.obj("id", u.id, "device_id", self ? u.device : "", "email", self ? u.email : "",
            "username", u.name, "avatar_url", u.avatar, "school_id", u.school,
            "credit_score", score, "created", u.created);
    }

    Map<String, Object> topic(Topic t) {
        return Json.obj("id", t.id, "name", t.name, "followers_count", t.followers.size(),
            "updated", t.updated, "created", t.created, "type", t.type);
    }

    Map<String, Object> story(Story s, User viewer) {
        long vid = viewer == null ? 0 : viewer.id;
        User author = users.get(s.user);
        boolean blocked = s.reports.size() >= 3 || (viewer != null && viewer.blocked.contains(s.user));
        Map<String, Object> m = Json.obj("id", s.id, "ts", s.ts, "anonymous", s.anonymous,
            "hidden", s.hidden, "reported", s.reports.contains(vid), "blocked", blocked,
            "liked", s.likes.contains(vid), "text", s.text, "created", s.created,
            "likes_count", s.likes.size(), "comments_count", commentCount(s), "images", s.images,
            "topic", topic(topics.get(s.topic)), "user", author == null ? Json.obj() : user(author, viewer));
        if (s.video) {
            m.put("video", Json.obj("url", base + "/media/" + s.mediaId, "orientation", s.orientation,
                "thumbnail_url", s.thumb));
        }
        return m;
    }

    Map<String, Object> comment(Comment c) {
        Story s = stories.get(c.story);
        Map<String, Object> m = Json.obj("id", c.id, "user_id", c.user, "topic_id", s.topic,
            "story_id", c.story, "username", nameOf(c.user), "created", c.created, "text", c.text,
            "anonymous", c.anonymous);
        Comment p = comments.get(c.parent);
        if (p != null) {
            m.put("parent", Json.obj("id", String.valueOf(p.id), "user_id", p.user, "username", nameOf(p.user)));
        }
        return m;
    }

    Map<String, Object> spot(Spot p) {
        return Json.obj("id", p.id, "name", p.name, "school_id", p.school,
            "location", Json.obj("type", "Point", "coordinates", List.of(p.lng, p.lat)),
            "user_count", peopleAt(p), "min_radius", p.radius);
    }

    Map<String, Object> spotMsg(SpotMsg m, User viewer) {
        User u = users.get(m.user);
        return Json.obj("username", nameOf(m.user), "text", m.text, "ts", m.ts, "anonymous", m.anonymous,
            "images", m.images, "user", u == null ? Json.obj() : user(u, viewer));
    }

    Map<String, Object> msg(Conv c, Msg m) {
        User u = users.get(m.uid);
        return Json.obj("pid", c.id, "mid", m.mid, "ts", m.ts, "status", m.status, "text", m.text,
            "mtype", m.mtype, "uid", m.uid, "name", nameOf(m.uid), "avatar", u == null ? "" : u.avatar,
            "url_r", m.url, "width", m.width, "height", m.height);
    }
}
