// Stand-in backend (see Backend): the "备考" area — articles, article types, comments, authors and
// follows — plus the zan, collection and browse endpoints that articles, questions, recordings and
// comments share.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.Backend.fail;
import static standin.Backend.ok;

/**
 * Registers the article-area routes on the given Backend; each handler reads its parameters
 * through r.num and r.str with defaults, works on the shared lists in r.s, and answers ok or fail
 * JSON, or raw HTML for the article page. Zans, collections and follows are all Mark records keyed
 * by user, objType and objId, with follows using objType 0. Add routes check the login and that
 * the target exists, then add a mark only when no matching one is found; cancel routes remove
 * whatever mark is found. A reply comment also adds a type 4 message for the replied-to user when
 * that user exists.
 */
public class InfoApi {
    public static void register(Backend b) {
        // GET type_id (optional), page, rows -> items[] MyArticleInfo, newest first.
        b.route("bk/getArticleList", r -> {
            int type = r.num("type_id", -1);
            List<State.Article> list = State.all(r.s.articles, a -> a.isDraft == 0 && (type == -1 || a.typeId == type));
            list.sort(State.newestFirst(a -> a.time));
            return ok("items", articles(r.s, State.page(list, r.num("page", 1), r.num("rows", 20))));
        });
        b.route("bk/getArticleTypeList", r -> {
            JsonArray items = new JsonArray();
            for (State.ArticleType t : r.s.articleTypes)
                items.add(Backend.obj("id", t.id, "name", t.name));
            return ok("items", items);
        });
        // The article page the WebView shows, and the page a share links to.
        Backend.Api page = r -> {
            State.Article a = r.s.article(r.num("id", 0));
            if (a == null)
                return Backend.Raw.text("text/html", "<html><body>文章不存在</body></html>");
            return Backend.Raw.text("text/html", "<html><head><meta charset=\"utf-8\"><title>" + esc(a.title) + "</title></head><body><h2>"
                    + esc(a.title) + "</h2><p>" + esc(a.body == null ? a.aummary : a.body) + "</p></body></html>");
        };
        b.route("bk/getArticleById", page);
        b.route("bk/articleSns", page);
        // GET article_id -> browseNum.
        b.route("browse/addArticleBrowse", r -> {
            State.Article a = r.s.article(r.num("article_id", 0));
            if (a == null)
                return fail("文章不存在");
            a.browseNum++;
            return ok("browseNum", a.browseNum);
        });

        // Zans. objType 2 article, 3 recording/essay (taid), 4 comment.
        b.route("zan/iszaned", r -> ok("zaned", r.s.zaned(r.user(), r.num("objType", 0), r.num("objId", 0))));
        b.route("zan/add", r -> zan(r, true));
        b.route("zan/cancel", r -> zan(r, false));

        // Collections. objType 1 forecast question, 3 golden-80 question (objId = questionBankId), 2 article.
        b.route("collection/is", r -> {
            State.User u = r.user();
            return ok("collectioned", u != null && r.s.mark(r.s.collections, u.id, r.num("objType", 0), r.num("objId", 0)) != null);
        });
        b.route("collection/add", r -> {
            State.User u = r.user();
            int type = r.num("objType", 0), id = r.num("objId", 0);
            if (u == null)
                return fail("请先登录");
            if (type == 2 ? r.s.article(id) == null : (type != 1 && type != 3) || r.s.question(id) == null)
                return fail("收藏的内容不存在");
            if (r.s.mark(r.s.collections, u.id, type, id) == null) {
                State.Mark m = new State.Mark();
                m.userId = u.id;
                m.objType = type;
                m.objId = id;
                m.time = State.now();
                r.s.collections.add(m);
            }
            return ok("collectioned", true, "msg", "收藏成功");
        });
        b.route("collection/cancel", r -> {
            State.User u = r.user();
            if (u == null)
                return fail("请先登录");
            r.s.collections.remove(r.s.mark(r.s.collections, u.id, r.num("objType", 0), r.num("objId", 0)));
            return ok("collectioned", false, "msg", "已取消收藏");
        });

        // Follows. GET author_id (+ user_id) -> result (boolean).
        b.route("author/checkFollow", r -> {
            State.User u = r.user();
            return ok("result", u != null && r.s.mark(r.s.follows, u.id, 0, r.num("author_id", 0)) != null);
        });
        b.route("author/addFollow", r -> {
            State.User u = r.user();
            int id = r.num("author_id", 0);
            if (u == null)
                return fail("请先登录", "result", false);
            if (r.s.author(id) == null)
                return fail("作者不存在", "result", false);
            if (r.s.mark(r.s.follows, u.id, 0, id) == null) {
                State.Mark m = new State.Mark();
                m.userId = u.id;
                m.objId = id;
                m.time = State.now();
                r.s.follows.add(m);
            }
            return ok("result", true);
        });
        b.route("author/removeFollow", r -> {
            State.User u = r.user();
            if (u == null)
                return fail("请先登录", "result", false);
            r.s.follows.remove(r.s.mark(r.s.follows, u.id, 0, r.num("author_id", 0)));
            return ok("result", true);
        });

        // POST article_id, comment, [to_user_id, to_user_name]: a reply also leaves a message for the replied-to user.
        b.route("bk/addComment", r -> {
            State.User u = r.user();
            State.Article a = r.s.article(r.num("article_id", 0));
            String text = r.str("comment");
            if (u == null)
                return fail("请先登录");
            if (a == null)
                return fail("文章不存在");
            if (text == null || text.trim().isEmpty())
                return fail("评论内容不能为空");
            State.Comment c = new State.Comment();
            c.id = State.nextId(r.s.comments, x -> x.id);
            c.articleId = a.id;
            c.userId = u.id;
            c.content = text;
            c.time = State.now();
            c.toUserId = r.num("to_user_id", 0);
            c.toUserName = r.str("to_user_name");
            r.s.comments.add(c);
            if (c.toUserId != 0 && r.s.user(c.toUserId) != null) {
                State.Message m = new State.Message();
                m.id = State.nextId(r.s.messages, x -> x.id);
                m.userId = c.toUserId;
                m.type = 4;
                m.objId = a.id;
                m.triggerId = u.id;
                m.message = u.uniqueName + "回复了你的评论：" + text;
                m.time = c.time;
                r.s.messages.add(m);
            }
            return ok("id", c.id, "msg", "评论成功");
        });
        // GET id (article) -> items[]: the most liked comments (at least one zan), at most 3, the most liked LAST:
        // CommentActivity puts each item on top of the one before.
        b.route("bk/getHotComment", r -> {
            int id = r.num("id", 0);
            List<State.Comment> list = State.all(r.s.comments, c -> c.articleId == id && r.s.zanCount(4, c.id) > 0);
            list.sort((x, y) -> r.s.zanCount(4, y.id) - r.s.zanCount(4, x.id));
            list = new java.util.ArrayList<State.Comment>(State.page(list, 1, 3));
            java.util.Collections.reverse(list);
            return ok("items", comments(r, list));
        });
        // GET id (article), page, rows -> items[] newest first (the later id first within one second).
        b.route("bk/getNewComment", r -> {
            int id = r.num("id", 0);
            List<State.Comment> list = State.all(r.s.comments, c -> c.articleId == id);
            list.sort(State.<State.Comment>newestFirst(c -> c.time).thenComparing((x, y) -> y.id - x.id));
            return ok("items", comments(r, State.page(list, r.num("page", 1), r.num("rows", 20))));
        });

        // Authors.
        b.route("author/getAuthorListApp", r -> {
            JsonArray items = new JsonArray();
            for (State.Author a : r.s.authors)
                items.add(r.s.authorJson(a, r.user()));
            return ok("items", items);
        });
        b.route("author/getAuthorById", r -> {
            State.Author a = r.s.author(r.num("id", 0));
            return a == null ? fail("作者不存在") : ok("items", r.s.authorJson(a, r.user()));
        });
        // GET id, page, rows -> rows[] MyArticleInfo.
        b.route("author/getArticleByAuthor", r -> {
            int id = r.num("id", 0);
            List<State.Article> list = State.all(r.s.articles, a -> a.authorId == id && a.isDraft == 0);
            list.sort(State.newestFirst(a -> a.time));
            List<State.Article> p = State.page(list, r.num("page", 1), r.num("rows", 20));
            return ok("rows", articles(r.s, p), "total", list.size());
        });
    }

    static JsonObject zan(Backend.Req r, boolean add) {
        State.User u = r.user();
        int type = r.num("objType", 0), id = r.num("objId", 0);
        if (u == null)
            return fail("请先登录");
        boolean exists = type == 2 ? r.s.article(id) != null : type == 3 ? r.s.training(id) != null
                : type == 4 && State.find(r.s.comments, c -> c.id == id) != null;
        if (!exists)
            return fail("点赞的内容不存在");
        State.Mark m = r.s.mark(r.s.zans, u.id, type, id);
        if (add && m == null) {
            m = new State.Mark();
            m.userId = u.id;
            m.objType = type;
            m.objId = id;
            m.time = State.now();
            r.s.zans.add(m);
        } else if (!add && m != null) {
            r.s.zans.remove(m);
        }
        return ok("zanCount", r.s.zanCount(type, id), "zaned", add);
    }

    static JsonArray articles(State s, List<State.Article> list) {
        JsonArray items = new JsonArray();
        for (State.Article a : list)
            items.add(s.articleJson(a));
        return items;
    }

    static JsonArray comments(Backend.Req r, List<State.Comment> list) {
        JsonArray items = new JsonArray();
        State.User me = r.user();
        for (State.Comment c : list)
            items.add(r.s.commentJson(c, me));
        return items;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
