// Stand-in backend (see Backend): the "我" tab — its four counts, profile edits, messages, practice
// records, collections and followed authors.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Backend.fail;
import static standin.Backend.ok;
import static standin.Backend.withUser;

/**
 * Registers the "me"-tab routes on the given Backend, most of them wrapped in withUser so they run
 * only for the current user. Counts come from filtering the shared lists in r.s by user id.
 * Profile edits reject empty values and values another user already holds. Messages are paged 20
 * at a time, and each carries its question or article. Practice records and collected questions
 * are turned into [day, id] pairs and grouped by dayGroups.
 */
public class MeApi {
    public static void register(Backend b) {
        // The four counts of the "me" tab.
        b.route("userMessageApp/getUnreadCount", r -> withUser(r, u ->
                ok("unReadNum", State.all(r.s.messages, m -> m.userId == u.id && m.isRead == 0).size())));
        b.route("jjtraining/getMyRecordNum", r -> withUser(r, u ->
                ok("count", State.all(r.s.trainings, t -> t.userId == u.id).size())));
        b.route("collection/getTotalNum", r -> withUser(r, u ->
                ok("count", State.all(r.s.collections, m -> m.userId == u.id).size())));
        b.route("pc/getMyFollowNum", r -> withUser(r, u ->
                ok("count", State.all(r.s.follows, m -> m.userId == u.id).size())));

        // Profile edits. updateEmail takes the address under "tel", as MeFragment sends it; the nickname is
        // the userName the app shows and gets back at the next login (the account name still logs in).
        b.route("pc/updateTel", r -> withUser(r, u -> {
            String tel = r.str("tel");
            if (tel == null || tel.trim().isEmpty())
                return fail("手机号不能为空");
            if (State.find(r.s.users, x -> x != u && tel.equals(x.userTel)) != null)
                return fail("该手机号已被使用");
            u.userTel = tel;
            return ok("msg", "修改成功");
        }));
        b.route("pc/updateNickName", r -> withUser(r, u -> {
            String name = r.str("nick_name");
            if (name == null || name.trim().isEmpty())
                return fail("昵称不能为空");
            if (State.find(r.s.users, x -> x != u && (name.equals(x.nickName) || name.equals(x.userName))) != null)
                return fail("该昵称已被使用");
            u.nickName = name;
            return ok("msg", "修改成功");
        }));
        b.route("pc/updateEmail", r -> withUser(r, u -> {
            String mail = r.str("email") != null ? r.str("email") : r.str("tel");
            if (mail == null || !mail.contains("@"))
                return fail("邮箱格式有误");
            if (State.find(r.s.users, x -> x != u && mail.equals(x.userEmail)) != null)
                return fail("该邮箱已被使用");
            u.userEmail = mail;
            return ok("msg", "修改成功");
        }));

        // GET page -> items[]{message, question (types 1, 2) | article (types 3-5)}, newest first, 20 a page.
        b.route("userMessageApp/getMessages", r -> withUser(r, u -> {
            List<State.Message> list = State.all(r.s.messages, m -> m.userId == u.id
                    && (m.type > 2 || r.s.question(m.objId) != null));
            list.sort(State.newestFirst(m -> m.time));
            JsonArray items = new JsonArray();
            for (State.Message m : State.page(list, r.num("page", 1), 20)) {
                JsonObject item = Backend.obj("message", Backend.obj("id", m.id, "type", m.type, "message", m.message,
                        "isRead", m.isRead, "addTime", State.millis(m.time), "dateTime", State.day(m.time),
                        "objId", m.objId, "userId", m.userId, "triggerId", m.triggerId));
                if (m.type <= 2)
                    item.add("question", r.s.questionJson(r.s.question(m.objId)));
                else if (r.s.article(m.objId) != null)
                    item.add("article", r.s.msgArticleJson(r.s.article(m.objId), u));
                items.add(item);
            }
            return ok("items", items, "total", list.size());
        }));
        // GET id -> marks the message read.
        b.route("userMessageApp/editMsgStatus", r -> {
            State.User u = r.user();
            State.Message m = State.find(r.s.messages, x -> x.id == r.num("id", 0));
            if (m == null || (u != null && m.userId != u.id))
                return fail("消息不存在");
            m.isRead = 1;
            return ok();
        });

        // GET [start_time]: my practised questions grouped by day (only days before start_time when sent).
        b.route("jjtraining/getRecordByDate", r -> withUser(r, u -> {
            String before = r.str("start_time");
            List<State.Training> list = State.all(r.s.trainings, t -> t.userId == u.id
                    && (before == null || before.isEmpty() || State.day(t.time).compareTo(before) < 0));
            list.sort(State.newestFirst(t -> t.time));
            List<String[]> dq = new ArrayList<String[]>();
            for (State.Training t : list)
                dq.add(new String[]{State.day(t.time), String.valueOf(t.questionId)});
            return ok("items", r.s.dayGroups(dq));
        }));

        // type 2 (POST): items[0] = [{article, collectionTime, dateTime, hjkyId, objType, qfid}], items = [] when none;
        // type 1 / 3 (GET): items = day groups of collected questions (objType 1 / 3).
        b.route("pc/getMyCollectionList", r -> withUser(r, u -> {
            int type = r.num("type", 0);
            List<State.Mark> list = State.all(r.s.collections, m -> m.userId == u.id && m.objType == type);
            list.sort(State.newestFirst(m -> m.time));
            JsonArray items = new JsonArray();
            if (type == 2 && !list.isEmpty()) {
                JsonArray group = new JsonArray();
                for (State.Mark m : list) {
                    State.Article a = r.s.article(m.objId);
                    if (a != null)
                        group.add(Backend.obj("article", r.s.articleJson(a), "collectionTime", State.millis(m.time),
                                "dateTime", State.day(m.time), "hjkyId", 0, "objType", 2, "qfid", 0));
                }
                items.add(group);
            } else if (type == 1 || type == 3) {
                List<String[]> dq = new ArrayList<String[]>();
                for (State.Mark m : list)
                    dq.add(new String[]{State.day(m.time), String.valueOf(m.objId)});
                items = r.s.dayGroups(dq);
            }
            return ok("items", items);
        }));
        // GET page, rows: the authors I follow (AuthorInfo), most recent first.
        b.route("pc/getMyFollowList", r -> withUser(r, u -> {
            List<State.Mark> list = State.all(r.s.follows, m -> m.userId == u.id);
            list.sort(State.newestFirst(m -> m.time));
            JsonArray items = new JsonArray();
            for (State.Mark m : State.page(list, r.num("page", 1), r.num("rows", 20)))
                if (r.s.author(m.objId) != null)
                    items.add(r.s.authorJson(r.s.author(m.objId), u));
            return ok("items", items);
        }));
    }
}
