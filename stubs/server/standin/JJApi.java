// Stand-in backend (see Backend): the "小马机经" area — forecast board, spoken/writing forecast lists,
// golden-80 list and tags, question browse counts, saved recordings and essays (the writing screens
// use the same jjtraining paths: an essay is a training whose audioUrl holds the text), submitting a
// recording for correction, and my corrections.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.Backend.fail;
import static standin.Backend.ok;
import static standin.Backend.withUser;

public class JJApi {
    public static void register(Backend b) {
        b.route("jj/getNewForecast", r -> ok("ftime1", r.s.board.ftime1, "ftime2", r.s.board.ftime2, "ftime3", r.s.board.ftime3));
        // notices{examTime, notice}, hitQuestions: the question numbers (as strings) the last exam hit.
        b.route("notice/getNewNotice", r -> ok("notices", Backend.obj("examTime", r.s.board.examTime, "notice", r.s.board.notice),
                "hitQuestions", r.s.board.hitQuestions));
        // type 0 spoken / 1 writing, startQbIndex..endQbIndex (qindex, inclusive) -> ftime1..3, items[].
        b.route("jj/list", r -> {
            String kind = r.num("type", 0) == 0 ? "jj" : "xz";
            return ok("ftime1", r.s.board.ftime1, "ftime2", r.s.board.ftime2, "ftime3", r.s.board.ftime3,
                    "items", questions(r, kind, 0));
        });
        // For the tests: kind (jj / xz / hjky), above -> drops that kind's questions numbered above it (a shorter forecast).
        b.route("standin/dropQuestions", r -> {
            r.s.questions.removeIf(q -> q.kind.equals(r.str("kind")) && q.qindex > r.num("above", 0));
            return ok();
        });
        // tagId (0 = all), startQbIndex, endQbIndex -> items[].
        b.route("hjky/list", r -> ok("items", questions(r, "hjky", r.num("tagId", 0))));
        // type -> tags[]{id, tagText, tagType}.
        b.route("tag/find", r -> {
            JsonArray tags = new JsonArray();
            int type = r.num("type", 0);
            for (State.Tag t : r.s.tags)
                if (t.tagType == type)
                    tags.add(Backend.obj("id", t.id, "tagText", t.tagText, "tagType", t.tagType));
            return ok("tags", tags);
        });
        // question_id -> browseCount.
        b.route("browse/addQuestionBrowse", r -> {
            State.Question q = r.s.question(r.num("question_id", 0));
            if (q == null)
                return fail("题目不存在");
            q.browseCount++;
            return ok("browseCount", q.browseCount);
        });
        // Share pages.
        b.route("jj/sns", r -> {
            String kind = r.num("type", 0) == 0 ? "jj" : "xz";
            StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ol>");
            for (State.Question q : range(r, kind, 0))
                sb.append("<li>").append(InfoApi.esc(q.content)).append("</li>");
            return Backend.Raw.text("text/html", sb.append("</ol></body></html>").toString());
        });
        b.route("jj/detailSns", r -> {
            State.Question q = State.find(r.s.questions, x -> State.qfid(x) == r.num("qfid", 0));
            return Backend.Raw.text("text/html", q == null ? "<html><body>题目不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"></head><body><h3>" + State.title(q) + "第" + q.qindex + "题</h3><p>"
                    + InfoApi.esc(q.content) + "</p></body></html>");
        });

        // Save a recording (audioUrl = uploaded file URL, audio_length s) or an essay (audioUrl = text).
        // questionId, audioUrl, audio_length, qfid, openyy 0/1, hjkyId -> taid.
        b.route("jjtraining/save", r -> withUser(r, u -> {
            State.Question q = r.s.question(r.num("questionId", 0));
            String url = r.str("audioUrl");
            if (q == null)
                return fail("题目不存在");
            if (url == null || url.trim().isEmpty())
                return fail(q.kind.equals("xz") ? "作文内容不能为空" : "录音地址不能为空");
            State.Training t = new State.Training();
            t.taid = State.nextId(r.s.trainings, x -> x.taid);
            t.userId = u.id;
            t.questionId = q.id;
            t.audioUrl = url;
            t.audioLength = r.num("audio_length", 0);
            t.opened = r.num("openyy", 0) == 1;
            t.xbpgStatus = 1;
            t.time = State.now();
            r.s.trainings.add(t);
            return ok("taid", t.taid, "msg", "保存成功");
        }));
        // My trainings on one question: questionId, page, pageSize -> total, items[].
        b.route("jjtraining/record", r -> withUser(r, u -> trainings(r, State.all(r.s.trainings,
                t -> t.userId == u.id && t.questionId == r.num("questionId", 0)))));
        // Everybody's shared (openyy 1) trainings on one question: questionId, page, pageSize -> total, items[].
        b.route("jjtraining/openyy", r -> trainings(r, State.all(r.s.trainings,
                t -> t.opened && t.questionId == r.num("questionId", 0))));
        // trainAudioId -> deletes my training.
        b.route("jjtraining/delete", r -> withUser(r, u -> {
            State.Training t = r.s.training(r.num("trainAudioId", 0));
            if (t == null || t.userId != u.id)
                return fail("无法删除该记录");
            r.s.trainings.remove(t);
            r.s.zans.removeIf(m -> m.objType == 3 && m.objId == t.taid);
            r.s.corrections.removeIf(c -> c.taid == t.taid);
            return ok("msg", "已删除");
        }));
        // Submit a recording for correction (sent without userId): type, questionId, question,
        // questionSeqNum, answerId (taid), answer, studentId, studentNickName, studentAvatar, submitTime.
        b.route("submitPractice/submit", r -> {
            State.Training t = r.s.training(r.num("answerId", 0));
            if (t == null || t.userId != r.num("studentId", -1))
                return fail("录音不存在");
            if (t.xbpgStatus == 2)
                return fail("已经提交过了");
            State.Correction c = new State.Correction();
            c.id = State.nextId(r.s.corrections, x -> x.id);
            c.taid = t.taid;
            c.userId = t.userId;
            c.submitTime = r.str("submitTime") != null && State.millis(r.str("submitTime")) != 0 ? r.str("submitTime") : State.now();
            r.s.corrections.add(c);
            t.xbpgStatus = 2;
            return ok("msg", "提交成功");
        });
        // My corrections (MyCorrect with XbPractice), newest first; page, pageSize optional.
        // Not reviewed yet: xbPractice.pgType 0, pgTime 0, no scores.
        b.route("jjtraining/myCorrect", r -> withUser(r, u -> {
            List<State.Correction> list = State.all(r.s.corrections, c -> c.userId == u.id && r.s.training(c.taid) != null);
            list.sort(State.newestFirst(c -> c.submitTime));
            JsonArray items = new JsonArray();
            for (State.Correction c : State.page(list, r.num("page", 1), r.num("pageSize", 20))) {
                State.Training t = r.s.training(c.taid);
                State.Question q = r.s.question(t.questionId);
                boolean done = c.reviewTime != null;
                items.add(Backend.obj("answerTime", State.fmt(t.time, "yyyy-MM-dd HH:mm:ss"),
                        "audioLength", String.valueOf(t.audioLength), "audioUrl", t.audioUrl,
                        "position", q == null ? "" : State.title(q), "qfindex", q == null ? 0 : q.qindex,
                        "question", q == null ? "" : q.content,
                        "xbPractice", Backend.obj("id", c.id, "answerId", t.taid, "type", q != null && q.kind.equals("hjky") ? 2 : 1,
                                "pgType", done ? 1 : 0, "pgTime", done ? State.millis(c.reviewTime) : 0L,
                                "pgComment", done ? c.pgComment : "", "comprehensiveScore", done ? c.comprehensiveScore : "",
                                "deliveryScore", c.deliveryScore, "languageScore", c.languageScore,
                                "topicScore", c.topicScore, "xiaobianId", c.xiaobianId)));
            }
            return ok("items", items, "total", list.size());
        }));
    }

    /** Questions of one kind (and tag, when tagId != 0) with startQbIndex <= qindex <= endQbIndex. */
    static List<State.Question> range(Backend.Req r, String kind, int tagId) {
        int from = r.num("startQbIndex", 1), to = r.num("endQbIndex", Integer.MAX_VALUE);
        List<State.Question> list = State.all(r.s.questions, q -> q.kind.equals(kind) && q.qindex >= from && q.qindex <= to
                && (tagId == 0 || String.valueOf(tagId).equals(q.tagIds)));
        list.sort((x, y) -> x.qindex - y.qindex);
        return list;
    }

    static JsonArray questions(Backend.Req r, String kind, int tagId) {
        JsonArray items = new JsonArray();
        for (State.Question q : range(r, kind, tagId))
            items.add(r.s.questionJson(q));
        return items;
    }

    /** total + one page (page, pageSize) of trainings, newest first. */
    static JsonObject trainings(Backend.Req r, List<State.Training> list) {
        list.sort(State.newestFirst(t -> t.time));
        JsonArray items = new JsonArray();
        State.User me = r.user();
        for (State.Training t : State.page(list, r.num("page", 1), r.num("pageSize", 20)))
            items.add(r.s.trainingJson(t, me));
        return ok("total", list.size(), "items", items);
    }
}
