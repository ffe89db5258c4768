// Stand-in backend (see Backend): the endpoints of the old version's screens
// (com/jalrodex/ad/jijing/main/** and utils/CheckVersion): exam periods with their open courses,
// the install counter, the developer's other apps, classic extra tests, the question sets of a
// period (speaking and writing), other forecasts, the version check, and the questions' audio.
// Answers are computed from the "old" part of seed.json plus the installs the app reports.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

public class OldApi {

    public static class Course {
        public int id, top, videoType;
        public String title, teacher, category, description, number, publishDate, picture, audioStream, vhallId;
    }

    /** One exam period ("一期机经"); newest first by publishDate. */
    public static class Period {
        public int id;
        public String title, publishDate;
        public List<Course> courses;
    }

    /** kind "talk" (speaking, with audio) or "write"; set = one of the app's Constant.TAOTI_STRINGS. */
    public static class Question {
        public int id, periodId;
        public String set, kind, title, summary, content, translation, essay;
        public int audioSeconds;
    }

    /** An "other forecast" line of a period; kind "talk" or "write". */
    public static class Other {
        public int periodId;
        public String kind, summary;
        public boolean zhan, zhu, dou;
    }

    public static class Classic {
        public String title, detail;
    }

    public static class App {
        public String name, intro, download, label;
    }

    public static class Version {
        public String number, version, downUrl, appName;
    }

    public static class Install {
        public String imei, model, systemVersion, platform, appName, appVersion, time;
    }

    public static class Data {
        public List<Period> periods;
        public List<Question> questions;
        public List<Other> others;
        public List<Classic> classics;
        public List<App> apps;
        public List<Version> versions;
        public transient List<Install> installs = new ArrayList<Install>();
    }

    /** The old data that goes with one State: a reset (a new State) starts again from the seed. */
    private static final Map<State, Data> DATA = new WeakHashMap<State, Data>();

    static synchronized Data of(State s) {
        Data d = DATA.get(s);
        if (d == null) {
            d = load();
            DATA.put(s, d);
        }
        return d;
    }

    private static Data load() {
        InputStream in = State.class.getResourceAsStream("/seed.json");
        try {
            if (in == null)
                in = new FileInputStream("stubs/data/seed.json");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Data d = Backend.GSON.fromJson(seed.get("old"), Data.class);
            d.installs = new ArrayList<Install>();
            return d;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String audioUrl(Question q) {
        return "http://appbg.example/xmjj/audio/" + q.id + ".wav";
    }

    public static void register(Backend b) {
        // GET -> data[]: {title, id, open_courses[]: {data: course}}, newest period first.
        b.route("xmjj/v1/api/exam_list", r -> {
            List<Period> periods = new ArrayList<Period>(of(r.s).periods);
            periods.sort(State.newestFirst(p -> p.publishDate));
            JsonArray data = new JsonArray();
            for (Period p : periods) {
                JsonArray courses = new JsonArray();
                for (Course c : p.courses)
                    courses.add(obj("data", obj("audio_stream", c.audioStream, "category", c.category,
                            "course_picture", c.picture, "created_at", c.publishDate, "description", c.description,
                            "forecast_topic_id", p.id, "id", c.id, "number", c.number, "pub_status", 1,
                            "publish_date", c.publishDate, "teacher", c.teacher, "title", c.title, "top", c.top,
                            "updated_at", c.publishDate, "vhall_id", c.vhallId, "video_type", c.videoType)));
                data.add(obj("title", p.title, "id", p.id, "open_courses", courses));
            }
            return faulty(r, ok("data", data));
        });

        // POST imei, system_version, platform, model, app_name, app_version: counts one install.
        b.route("api/v1/analyses/create", r -> {
            String imei = r.str("imei"), version = r.str("app_version");
            if (imei == null || imei.isEmpty() || version == null || version.isEmpty())
                return fail("缺少设备或版本信息");
            Data d = of(r.s);
            Install i = new Install();
            i.imei = imei;
            i.model = r.str("model");
            i.systemVersion = r.str("system_version");
            i.platform = r.str("platform");
            i.appName = r.str("app_name");
            i.appVersion = version;
            i.time = State.now();
            d.installs.add(i);
            long count = d.installs.stream().filter(x -> version.equals(x.appVersion)).count();
            return ok("msg", "已记录", "count", count);
        });

        // GET label -> {total, data[]: {name, intro, download}} of the apps for that platform.
        b.route("more_apps/category.json", r -> {
            String label = r.str("label");
            JsonArray data = new JsonArray();
            for (App a : of(r.s).apps)
                if (label == null || label.equals(a.label))
                    data.add(obj("name", a.name, "intro", a.intro, "download", a.download));
            return ok("total", data.size(), "data", data);
        });

        // GET -> {total, data[]: {title, detail}}.
        b.route("classic_tests/all_classic.json", r -> {
            JsonArray data = new JsonArray();
            for (Classic c : of(r.s).classics)
                data.add(obj("title", c.title, "detail", c.detail));
            return ok("total", data.size(), "data", data);
        });

        // GET id = period id -> data[]: {summary, zhan, zhu, dou}.
        b.route("xmjj/v1/api/other_talk", r -> others(r, "talk"));
        b.route("xmjj/v1/api/other_write", r -> others(r, "write"));

        // GET forecast_topic_id = period id, topic_id = set name -> data[] of that set's questions.
        b.route("xmjj/v1/api/talk_all", r -> questions(r, "talk"));
        b.route("xmjj/v1/api/write_all", r -> questions(r, "write"));

        // GET number = the app's version-check key -> data[]: {version, down_url, app_name}, highest first.
        b.route("version_manages/version_update.json", r -> {
            String number = r.str("number");
            List<Version> list = State.all(of(r.s).versions, v -> v.number.equals(number));
            list.sort((x, y) -> Double.compare(Double.parseDouble(y.version), Double.parseDouble(x.version)));
            JsonArray data = new JsonArray();
            for (Version v : list)
                data.add(obj("version", v.version, "down_url", v.downUrl, "app_name", v.appName));
            return ok("data", data);
        });

        // GET xmjj/audio/<question id>.wav: that question's audio, a tone as long as its audioSeconds.
        b.prefix("xmjj/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (!r.path.startsWith("xmjj/audio/") || !name.endsWith(".wav"))
                return new Backend.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            int id;
            try {
                id = Integer.parseInt(name.substring(0, name.length() - 4));
            } catch (NumberFormatException e) {
                id = -1;
            }
            final int qid = id;
            Question q = State.find(of(r.s).questions, x -> x.id == qid && x.kind.equals("talk"));
            if (q == null)
                return new Backend.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return new Backend.Raw(200, "audio/wav", wav(q.audioSeconds, 220 + 20 * (q.id % 10)));
        });
    }

    private static Object others(Backend.Req r, String kind) {
        int id = r.num("id", -1);
        if (id == -1)
            return fail("缺少机经期号");
        JsonArray data = new JsonArray();
        for (Other o : of(r.s).others)
            if (o.periodId == id && o.kind.equals(kind))
                data.add(obj("summary", o.summary, "zhan", o.zhan, "zhu", o.zhu, "dou", o.dou));
        return faulty(r, ok("data", data));
    }

    private static Object questions(Backend.Req r, String kind) {
        int period = r.num("forecast_topic_id", -1);
        String set = r.str("topic_id");
        if (period == -1 || set == null)
            return fail("缺少机经期号或套题");
        JsonArray data = new JsonArray();
        for (Question q : of(r.s).questions) {
            if (q.periodId != period || !q.set.equals(set) || !q.kind.equals(kind))
                continue;
            JsonObject j = obj("title", q.title, "summary", q.summary, "content", q.content,
                    "translation", q.translation, "essay", q.essay);
            if (kind.equals("talk"))
                j.addProperty("audio", audioUrl(q));
            data.add(j);
        }
        return ok("data", data);
    }

    /**
     * A faulty server, for tests: while the system property "standin.old.faulty" names the endpoint
     * (a property reaches the server from any class loader), the last item of its data keeps only its
     * first field.
     */
    static JsonObject faulty(Backend.Req r, JsonObject reply) {
        JsonArray data = reply.getAsJsonArray("data");
        if (r.path.equals(System.getProperty("standin.old.faulty")) && data.size() > 0) {
            JsonObject last = data.get(data.size() - 1).getAsJsonObject();
            String first = last.keySet().iterator().next();
            data.set(data.size() - 1, obj(first, last.get(first)));
        }
        return reply;
    }

    /** A 16-bit mono 8 kHz PCM WAV of a sine tone. */
    static byte[] wav(int seconds, int hz) {
        int rate = 8000, n = rate * Math.max(1, seconds);
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++)
            bb.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return bb.array();
    }
}
