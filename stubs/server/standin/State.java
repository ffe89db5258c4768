// Stand-in backend state (part of the backend stand-in, see Backend): the seed data from seed.json
// plus everything the app has sent since, and the JSON shapes the app's beans read.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.Backend.obj;

public class State {
    public static class User {
        public int id, userType;
        public String userName, password, uniqueName, userEmail, userTel, userHead, title, thirdType, thirdToken;
        /** The nickname set in the "me" tab (pc/updateNickName); answered as userName in place of the account name. */
        public String nickName;
        transient String pwdMd5;
    }

    public static class ArticleType {
        public int id;
        public String name;
    }

    public static class Author {
        public int id, followBase;
        public String nickName, title, intro, head;
    }

    public static class Article {
        public int id, typeId, authorId, browseNum, zanBase, collectBase, showCover, isDraft;
        public String title, aummary, lable, cover, time, videoLink, body;
    }

    public static class Comment {
        public int id, articleId, userId, toUserId, zanBase;
        public String toUserName, content, time;
    }

    /** kind: "jj" (spoken forecast), "xz" (writing forecast), "hjky" (golden spoken 80). */
    public static class Question {
        public int id, qindex, browseCount, audioLength;
        public String kind, content, keys, translation, sample, tagIds, tags;
    }

    public static class Tag {
        public int id, tagType;
        public String tagText;
    }

    /** A saved recording (audioUrl = uploaded file) or essay (audioUrl = the text). */
    public static class Training {
        public int taid, userId, questionId, audioLength, listened, zanBase, xbpgStatus;
        public boolean opened;
        public String audioUrl, time;
    }

    public static class Message {
        public int id, userId, type, objId, triggerId, isRead;
        public String message, time;
    }

    /** A recording submitted for correction; reviewTime null = not reviewed yet. */
    public static class Correction {
        public int id, taid, userId, xiaobianId, deliveryScore, languageScore, topicScore;
        public String submitTime, reviewTime, pgComment, comprehensiveScore;
    }

    public static class Board {
        public String ftime1, ftime2, ftime3, examTime, notice, lastTime;
        public List<String> hitQuestions;
    }

    /** A zan (objType 2 article, 3 training, 4 comment), a collection (1 jj question, 2 article, 3 hjky question) or a follow (objId = author). */
    public static class Mark {
        public int userId, objType, objId;
        public String time;
    }

    public List<User> users;
    public List<ArticleType> articleTypes;
    public List<Author> authors;
    public List<Article> articles;
    public List<Comment> comments;
    public List<Question> questions;
    public List<Tag> tags;
    public List<Training> trainings;
    public List<Message> messages;
    public List<Correction> corrections;
    public List<Mark> zans, collections, follows;
    public Board board;
    /** Uploaded files by path under /files/; verification codes by account. */
    public transient Map<String, byte[]> files = new HashMap<String, byte[]>();
    public transient Map<String, String> codes = new HashMap<String, String>();

    static State load() {
        try (InputStream in = open()) {
            State s = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
            s.files = new HashMap<String, byte[]>();
            s.codes = new HashMap<String, String>();
            for (User u : s.users)
                u.pwdMd5 = u.password == null ? null : md5(u.password);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = State.class.getResourceAsStream("/seed.json");
        return in != null ? in : new FileInputStream("stubs/data/seed.json");
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- time: seed times are "yyyy-MM-dd HH:mm"

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static long millis(String time) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static String fmt(String time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis(time)));
    }

    public static String day(String time) {
        return fmt(time, "yyyy-MM-dd");
    }

    // ---- look-ups

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list)
            if (p.test(t))
                return t;
        return null;
    }

    static <T> List<T> all(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    /** Items of a 1-based page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static <T> Comparator<T> newestFirst(java.util.function.Function<T, String> time) {
        return (a, b) -> Long.compare(millis(time.apply(b)), millis(time.apply(a)));
    }

    User user(int id) {
        return id == 0 ? null : find(users, u -> u.id == id);
    }

    /** The user named by user name, phone or email. */
    User account(String name) {
        return name == null ? null : find(users, u -> name.equals(u.userName) || name.equals(u.userTel) || name.equals(u.userEmail));
    }

    Article article(int id) {
        return find(articles, a -> a.id == id);
    }

    Author author(int id) {
        return find(authors, a -> a.id == id);
    }

    Question question(int id) {
        return find(questions, q -> q.id == id);
    }

    Training training(int taid) {
        return find(trainings, t -> t.taid == taid);
    }

    static <T> int nextId(List<T> list, java.util.function.ToIntFunction<T> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    Mark mark(List<Mark> list, int userId, int objType, int objId) {
        return find(list, m -> m.userId == userId && m.objType == objType && m.objId == objId);
    }

    int count(List<Mark> list, int objType, int objId) {
        return all(list, m -> m.objType == objType && m.objId == objId).size();
    }

    boolean zaned(User u, int objType, int objId) {
        return u != null && mark(zans, u.id, objType, objId) != null;
    }

    int zanCount(int objType, int objId) {
        int base = 0;
        if (objType == 2 && article(objId) != null)
            base = article(objId).zanBase;
        if (objType == 3 && training(objId) != null)
            base = training(objId).zanBase;
        if (objType == 4) {
            Comment c = find(comments, x -> x.id == objId);
            base = c == null ? 0 : c.zanBase;
        }
        return base + count(zans, objType, objId);
    }

    // ---- JSON shapes the app reads

    /** The user as LoginUtils/UserData read it (top-level fields of the login answer). */
    JsonObject userJson(User u) {
        return obj("id", u.id, "userName", u.nickName != null ? u.nickName : u.userName, "uniqueName", u.uniqueName, "userEmail", u.userEmail,
                "userTel", u.userTel, "userHead", u.userHead, "userType", u.userType, "title", u.title,
                "thirdType", u.thirdType);
    }

    /** MyArticleInfo (Gson) / ArticleInfo (fastjson). */
    JsonObject articleJson(Article a) {
        ArticleType t = find(articleTypes, x -> x.id == a.typeId);
        Author au = author(a.authorId);
        return obj("id", a.id, "articleType", obj("id", a.typeId, "name", t == null ? "" : t.name),
                "author", au == null ? obj() : obj("id", au.id, "nickName", au.nickName, "title", au.title, "intro", au.intro, "head", au.head),
                "browseNum", a.browseNum, "collectionNum", a.collectBase + count(collections, 2, a.id),
                "commentNum", all(comments, c -> c.articleId == a.id).size(), "cover", a.cover, "dateTime", day(a.time),
                "isDraft", a.isDraft, "lable", a.lable, "showCover", a.showCover, "title", a.title,
                "updateTime", millis(a.time), "zanNum", zanCount(2, a.id), "aummary", a.aummary, "videoLink", a.videoLink);
    }

    /** The article as MsgArticle (message list) reads it. */
    JsonObject msgArticleJson(Article a, User u) {
        JsonObject j = articleJson(a);
        Author au = author(a.authorId);
        return obj("acid", a.id, "articleTypeName", j.getAsJsonObject("articleType").get("name"), "auid", a.authorId,
                "nick_name", au == null ? "" : au.nickName, "browseNum", a.browseNum, "colNum", j.get("collectionNum"),
                "accNum", j.get("commentNum"), "is_draft", a.isDraft, "lable", a.lable, "show_cover", a.showCover,
                "title", a.title, "updateTime", fmt(a.time, "yyyy-MM-dd HH:mm:ss"), "zanNum", j.get("zanNum"),
                "aummary", a.aummary, "cover", a.cover,
                "isCollection", u != null && mark(collections, u.id, 2, a.id) != null ? 1 : 0,
                "isFollow", u != null && mark(follows, u.id, 0, a.authorId) != null ? 1 : 0);
    }

    /** AuthorInfo. */
    JsonObject authorJson(Author a, User u) {
        return obj("id", a.id, "nickName", a.nickName, "title", a.title, "intro", a.intro, "head", a.head,
                "articleNum", all(articles, x -> x.authorId == a.id && x.isDraft == 0).size(),
                "followNum", a.followBase + count(follows, 0, a.id),
                "isfollow", u != null && mark(follows, u.id, 0, a.id) != null ? 1 : 0);
    }

    /** CommentInfo. */
    JsonObject commentJson(Comment c, User me) {
        User u = user(c.userId);
        JsonObject j = obj("id", c.id, "content", c.content, "createTime", String.valueOf(millis(c.time)),
                "zanNum", zanCount(4, c.id), "zaned", zaned(me, 4, c.id),
                "userInfo", obj("id", c.userId, "userName", u == null ? "" : u.userName));
        if (c.toUserId != 0)
            j.add("toUserInfo", obj("id", c.toUserId, "userName", c.toUserName));
        return j;
    }

    static String typeName(Question q) {
        return q.kind.equals("jj") ? "机经" : q.kind.equals("xz") ? "写作" : "口语";
    }

    static String title(Question q) {
        return q.kind.equals("jj") ? "最新口语机经" : q.kind.equals("xz") ? "写作机经" : "黄金口语";
    }

    static int qfid(Question q) {
        return q.kind.equals("hjky") ? 0 : 1000 + q.id;
    }

    static int hjkyId(Question q) {
        return q.kind.equals("hjky") ? q.qindex : 0;
    }

    static String audioUrl(Question q) {
        return "http://api.example/audio/q" + q.id + ".mp3";
    }

    /** A question as JJQuestion (Gson) and TopicInfo.formatting (fastjson) both read it. */
    JsonObject questionJson(Question q) {
        boolean spoken = !q.kind.equals("xz");
        JsonObject audios = spoken ? obj("a1", obj("id", q.id, "audioUrl", audioUrl(q), "audioIndex", 1,
                "audioLength", String.valueOf(q.audioLength))) : obj();
        return obj("questionBankId", q.id, "qfid", qfid(q), "hjkyId", hjkyId(q), "forecastId", q.kind.equals("hjky") ? 0 : 1,
                "qindex", q.qindex, "content", q.content, "keys", q.keys, "translation", q.translation,
                "tags", q.tags == null ? "" : q.tags, "tagIds", q.tagIds == null ? "" : q.tagIds, "sample", q.sample,
                "lastTime", board.lastTime, "browseCount", q.browseCount,
                "done", all(trainings, t -> t.questionId == q.id).size(),
                "zan", all(trainings, t -> t.questionId == q.id).stream().mapToInt(t -> zanCount(3, t.taid)).sum(),
                "type", typeName(q), "myType", q.kind.equals("jj") ? 1 : q.kind.equals("xz") ? 2 : 3, "title", title(q),
                "audio", spoken ? audioUrl(q) : "", "audios", audios,
                "samples", obj("s1", obj("id", q.id, "sample", q.sample, "sampleIndex", "1")),
                "video", "", "videos", obj());
    }

    /** AudioInfo (fastjson: audioLength) and MyRecord (Gson: audio_length) for one training. */
    JsonObject trainingJson(Training t, User me) {
        User u = user(t.userId);
        Question q = question(t.questionId);
        return obj("taid", t.taid, "questionId", t.questionId, "audioUrl", t.audioUrl, "audioLength", t.audioLength,
                "audio_length", t.audioLength, "qfid", q == null ? 0 : qfid(q), "hjkyId", q == null ? 0 : hjkyId(q),
                "listened", t.listened, "opened", t.opened, "zan", zanCount(3, t.taid), "zaned", zaned(me, 3, t.taid),
                "trainingTime", day(t.time), "answerTime", fmt(t.time, "yyyy-MM-dd HH:mm:ss"),
                "userHead", u == null ? "" : u.userHead, "userNickName", u == null ? "" : u.uniqueName,
                "xbpgStatus", t.xbpgStatus);
    }

    /** Groups (newest day first) of question items, each item carrying its day as dateTime. */
    JsonArray dayGroups(List<String[]> dayAndQuestion) {
        Map<String, List<Integer>> byDay = new java.util.TreeMap<String, List<Integer>>(Comparator.reverseOrder());
        for (String[] dq : dayAndQuestion) {
            List<Integer> ids = byDay.computeIfAbsent(dq[0], k -> new ArrayList<Integer>());
            if (!ids.contains(Integer.valueOf(dq[1])))
                ids.add(Integer.valueOf(dq[1]));
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<Integer>> e : byDay.entrySet()) {
            JsonArray g = new JsonArray();
            for (int id : e.getValue()) {
                Question q = question(id);
                if (q == null)
                    continue;
                JsonObject j = questionJson(q);
                j.addProperty("dateTime", e.getKey());
                g.add(j);
            }
            groups.add(g);
        }
        return groups;
    }
}
