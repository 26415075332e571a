// Part of the backend stand-in (see BackendServer): /Api/Ask/* — the Q&A community: questions
// (questype 1 故障维修, 2 汽车保养, 3 行车知识), answers and follow-ups, adoption, collections, follows,
// reports, daily sign-in with experience points, user pages and rankings.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class AskApi extends Controller {

    static final String[] CLASS_NAMES = {"", "故障维修", "汽车保养", "行车知识"};
    static final int SIGN_EXP = 5, ADOPT_EXP = 20, ANSWER_EXP = 2;

    AskApi(BackendServer server) {
        super(server, "Ask");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "asklist": return askList(r);
            case "askdetail": return askDetail(r);
            case "askdetailforuser": return thread(r);
            case "newques": return newQuestion(r);
            case "newanswers": return newAnswer(r);
            case "addquestion": return followUp(r);
            case "adoptionanswers": return adopt(r);
            case "collectquestion": return collect(r, true);
            case "cancelcollectquestion": return collect(r, false);
            case "attention": return follow(r, true);
            case "cancelattention": return follow(r, false);
            case "tipquestion": {
                JSONObject u = r.needUser();
                JSONObject q = question(r.str("id"));
                table("reports").add(obj("askid", q.get("id"), "userid", u.get("userid"), "tid", r.str("tid"), "addtime", now()));
                return done("举报成功");
            }
            case "signinfo": return signInfo(r);
            case "signin": return signIn(r);
            case "askuser": return askUser(r);
            case "answerlist": {
                long uid = r.num("uid", r.num("id", 0));
                if (uid == 0) uid = r.uid();
                return ok(views(answeredBy(uid), r));
            }
            case "myanswerlist": return ok(views(answeredBy(r.uid()), r));
            case "myasklist": {
                int uid = r.uid();
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject q : sorted()) if (q.getIntValue("userid") == uid && matches(q, r.integer("classid", 0), r.str("keyword"))) list.add(q);
                return ok(views(list, r));
            }
            case "mycollectlist": {
                int uid = r.uid();
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject q : sorted()) if (collected(uid, q.getIntValue("id"))) list.add(q);
                return ok(views(list, r));
            }
            case "myattentuserlist": {
                int uid = r.uid();
                List<Object> out = new ArrayList<>();
                for (JSONObject f : page(where("follows", "userid", uid), r)) {
                    JSONObject u = find(table("users"), "userid", f.get("targetid"));
                    if (u != null) out.add(userView(u, uid, 0));
                }
                return ok(out);
            }
            case "ranklist": return rankList(r);
            default: return null;
        }
    }

    JSONObject question(String id) {
        if (id == null || id.isEmpty()) throw refuse("请选择问题");
        JSONObject q = byId("questions", id);
        if (q == null) throw refuse("问题不存在");
        return q;
    }

    List<JSONObject> sorted() {
        List<JSONObject> list = rows("questions");
        list.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
        return list;
    }

    private static boolean matches(JSONObject q, int classid, String kw) {
        if (classid != 0 && q.getIntValue("questype") != classid) return false;
        return kw == null || kw.isEmpty() || q.getString("newstitle").contains(kw) || q.getString("content").contains(kw);
    }

    boolean collected(int uid, int askid) {
        for (JSONObject c : where("collects", "userid", uid)) if (c.getIntValue("askid") == askid) return true;
        return false;
    }

    int collectCount(int askid) {
        return where("collects", "askid", askid).size();
    }

    List<JSONObject> answersOf(int askid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : where("answers", "askid", askid)) if (a.getIntValue("type") == 0) list.add(a);
        list.sort(Comparator.comparing(a -> a.getString("addtime")));
        return list;
    }

    List<JSONObject> answeredBy(long uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : sorted()) {
            boolean hit = false;
            for (JSONObject a : answersOf(q.getIntValue("id"))) hit |= a.getLongValue("userid") == uid;
            if (hit) list.add(q);
        }
        return list;
    }

    private List<Object> views(List<JSONObject> list, Req r) {
        int cur = r.user == null ? 0 : r.user.getIntValue("userid");
        List<Object> out = new ArrayList<>();
        for (JSONObject q : page(list, r)) out.add(view(q, cur));
        return out;
    }

    JSONObject view(JSONObject q, int curuid) {
        int id = q.getIntValue("id");
        return obj("id", id, "newstitle", q.get("newstitle"), "classname", q.get("classname"), "carmodelname", q.get("carmodelname"),
                "answernum", answersOf(id).size(), "collectnum", collectCount(id), "iscollect", collected(curuid, id) ? 1 : 0);
    }

    /** Questions by class (0 all), keyword and asker (uid), newest first; iscollect for curuid (or the Token's user). */
    private Object askList(Req r) {
        long uid = r.num("uid", 0);
        int cur = (int) r.num("curuid", 0);
        if (cur == 0 && r.user != null) cur = r.user.getIntValue("userid");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : sorted())
            if (matches(q, r.integer("classid", 0), r.str("keyword")) && (uid == 0 || q.getLongValue("userid") == uid)) list.add(q);
        List<Object> out = new ArrayList<>();
        for (JSONObject q : page(list, r)) out.add(view(q, cur));
        return ok(out);
    }

    private JSONObject entry(JSONObject src, String title, int type, int adoption) {
        JSONObject u = find(table("users"), "userid", src.get("userid"));
        String content = src.getString("content");
        String images = src.getString("images") == null ? "" : src.getString("images");
        return obj("id", src.get("id"), "userid", src.get("userid"), "username", u == null ? "" : u.get("userniname"),
                "useravatar", u == null ? "" : u.get("avatar"), "addtime", src.get("addtime"), "newstitle", title,
                "newsconten", content, "images", images, "contenttype", (content == null || content.isEmpty()) && !images.isEmpty() ? 2 : 1,
                "type", type, "isadoption", adoption);
    }

    private Object askDetail(Req r) {
        JSONObject q = question(r.str("askid"));
        int cur = r.user == null ? 0 : r.user.getIntValue("userid");
        int id = q.getIntValue("id");
        boolean adopted = false;
        List<Object> answers = new ArrayList<>();
        for (JSONObject a : answersOf(id)) adopted |= a.getIntValue("isadoption") == 1;
        List<JSONObject> all = answersOf(id);
        all.sort(Comparator.comparingInt(a -> -a.getIntValue("isadoption")));
        for (JSONObject a : page(all, r)) answers.add(entry(a, q.getString("newstitle"), 0, a.getIntValue("isadoption")));
        JSONObject d = entry(q, q.getString("newstitle"), 1, adopted ? 1 : 0);
        d.put("classname", q.get("classname"));
        d.put("carmodelname", q.get("carmodelname"));
        d.put("collectnum", collectCount(id));
        d.put("iscollect", collected(cur, id) ? 1 : 0);
        d.put("answerslist", answers);
        return one(d);
    }

    /** The question, then the talk between its asker and one answerer (type 1 from the asker, 0 from the answerer). */
    private Object thread(Req r) {
        JSONObject q = question(r.str("askid"));
        long other = r.num("userid", 0);
        if (other == 0) other = r.uid();
        List<Object> out = new ArrayList<>();
        out.add(entry(q, q.getString("newstitle"), 1, 0));
        List<JSONObject> talk = new ArrayList<>();
        for (JSONObject a : where("answers", "askid", q.get("id"))) {
            if (a.getIntValue("type") == 0 && a.getLongValue("userid") == other) talk.add(a);
            if (a.getIntValue("type") == 1 && a.getLongValue("touserid") == other) talk.add(a);
        }
        talk.sort(Comparator.comparing(a -> a.getString("addtime")));
        for (JSONObject a : talk) out.add(entry(a, q.getString("newstitle"), a.getIntValue("type"), a.getIntValue("isadoption")));
        return ok(out);
    }

    private Object newQuestion(Req r) {
        JSONObject u = r.needUser();
        String title = r.str("title"), content = r.str("content");
        if (title.isEmpty() && content.isEmpty()) throw refuse("请输入提问内容");
        int type = r.integer("questype", 1);
        if (type < 1 || type > 3) throw refuse("请选择问题分类");
        if (r.num("carmodelid", 0) == 0) throw refuse("您还没有选车，请先选择车型再发布问题");
        int id = (int) nextId("questions", "id", 1);
        table("questions").add(obj("id", id, "userid", u.get("userid"), "newstitle", title.isEmpty() ? content : title,
                "content", content.isEmpty() ? title : content, "questype", type, "classname", CLASS_NAMES[type],
                "carmodelname", (r.str("factoryname") + " " + r.str("carmodel")).trim(), "factoryid", r.num("factoryid", 0),
                "carmodelid", r.num("carmodelid", 0), "yearid", r.num("yearid", 0), "images", r.str("images"), "addtime", now()));
        return keyValue("发布成功", "id", "" + id);
    }

    private Object newAnswer(Req r) {
        JSONObject u = r.needUser();
        JSONObject q = question(r.str("qid"));
        if (q.getIntValue("userid") == u.getIntValue("userid")) throw refuse("不能回答自己的问题");
        if (!r.has("answercontent") && !r.has("images")) throw refuse("请输入回答内容");
        int id = (int) nextId("answers", "id", 1);
        table("answers").add(obj("id", id, "askid", q.get("id"), "userid", u.get("userid"), "content", r.str("answercontent"),
                "images", r.str("images"), "addtime", now(), "isadoption", 0, "type", 0));
        u.put("exp", u.getIntValue("exp") + ANSWER_EXP);
        ((PassportApi) server.controller("passport")).message(q.getIntValue("userid"), 5, q.getIntValue("id"),
                "新回答", u.getString("userniname") + " 回答了您的问题：" + q.getString("newstitle"));
        return keyValue("回答成功", "id", "" + id);
    }

    /** The asker writes again to one answerer (answeruserid). */
    private Object followUp(Req r) {
        JSONObject u = r.needUser();
        JSONObject q = question(r.str("qid"));
        if (q.getIntValue("userid") != u.getIntValue("userid")) throw refuse("只有提问者可以追问");
        long to = r.num("answeruserid", 0);
        boolean answered = false;
        for (JSONObject a : answersOf(q.getIntValue("id"))) answered |= a.getLongValue("userid") == to;
        if (!answered) throw refuse("该用户没有回答这个问题");
        if (!r.has("answercontent") && !r.has("images")) throw refuse("请输入追问内容");
        int id = (int) nextId("answers", "id", 1);
        table("answers").add(obj("id", id, "askid", q.get("id"), "userid", u.get("userid"), "touserid", to, "content", r.str("answercontent"),
                "images", r.str("images"), "addtime", now(), "isadoption", 0, "type", 1));
        ((PassportApi) server.controller("passport")).message((int) to, 5, q.getIntValue("id"), "新追问",
                u.getString("userniname") + " 追问了：" + q.getString("newstitle"));
        return keyValue("追问成功", "id", "" + id);
    }

    private Object adopt(Req r) {
        JSONObject u = r.needUser();
        JSONObject a = byId("answers", r.str("id"));
        if (a == null || a.getIntValue("type") != 0) throw refuse("回答不存在");
        JSONObject q = question(a.getString("askid"));
        if (q.getIntValue("userid") != u.getIntValue("userid")) throw refuse("只有提问者可以采纳回答");
        for (JSONObject o : answersOf(q.getIntValue("id"))) if (o.getIntValue("isadoption") == 1) throw refuse("该问题已采纳过回答");
        a.put("isadoption", 1);
        JSONObject answerer = find(table("users"), "userid", a.get("userid"));
        if (answerer != null) answerer.put("exp", answerer.getIntValue("exp") + ADOPT_EXP);
        return done("采纳成功");
    }

    private Object collect(Req r, boolean on) {
        int uid = r.uid();
        JSONObject q = question(r.str("id"));
        boolean has = collected(uid, q.getIntValue("id"));
        if (on) {
            if (has) throw refuse("已经收藏过这个问题");
            table("collects").add(obj("userid", uid, "askid", q.getIntValue("id")));
            return done("问题收藏成功");
        }
        if (!has) throw refuse("没有收藏这个问题");
        for (JSONObject c : where("collects", "userid", uid)) if (c.getIntValue("askid") == q.getIntValue("id")) table("collects").remove(c);
        return done("取消收藏成功");
    }

    private Object follow(Req r, boolean on) {
        int uid = r.uid();
        long target = r.num("id", 0);
        if (find(table("users"), "userid", target) == null) throw refuse("用户不存在");
        if (target == uid) throw refuse("不能关注自己哦");
        JSONObject has = null;
        for (JSONObject f : where("follows", "userid", uid)) if (f.getLongValue("targetid") == target) has = f;
        if (on) {
            if (has != null) throw refuse("已经关注过了");
            table("follows").add(obj("userid", uid, "targetid", target));
            return done("关注成功");
        }
        if (has == null) throw refuse("没有关注该用户");
        table("follows").remove(has);
        return done("取消关注成功");
    }

    static String day(long offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, (int) offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Consecutive days signed up to today (or yesterday when today is not signed yet). */
    private int streak(int uid) {
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JSONObject s : where("signs", "userid", uid)) days.add(s.getString("date"));
        int n = 0;
        long d = days.contains(day(0)) ? 0 : -1;
        while (days.contains(day(d))) {
            n++;
            d--;
        }
        return n;
    }

    private boolean signedToday(int uid) {
        for (JSONObject s : where("signs", "userid", uid)) if (day(0).equals(s.getString("date"))) return true;
        return false;
    }

    private Object signInfo(Req r) {
        int uid = (int) r.num("id", 0);
        if (uid == 0) uid = r.uid();
        if (find(table("users"), "userid", uid) == null) throw refuse("用户不存在");
        return one(obj("signnum", streak(uid), "signed", signedToday(uid) ? 1 : 0, "addexp", SIGN_EXP));
    }

    private Object signIn(Req r) {
        JSONObject u = r.needUser();
        int uid = u.getIntValue("userid");
        if (signedToday(uid)) throw refuse("今天已经签到过了");
        table("signs").add(obj("userid", uid, "date", day(0), "time", new SimpleDateFormat("HH:mm:ss").format(new Date())));
        u.put("exp", u.getIntValue("exp") + SIGN_EXP);
        return one("签到成功", obj("signnum", streak(uid), "signed", 1, "addexp", SIGN_EXP));
    }

    static int level(JSONObject u) {
        return Math.min(10, 1 + u.getIntValue("exp") / 150);
    }

    JSONObject userView(JSONObject u, int viewer, int sortno) {
        int id = u.getIntValue("userid");
        int questions = 0, solved = 0, answers = 0, adopted = 0, unread = 0;
        for (JSONObject q : rows("questions"))
            if (q.getIntValue("userid") == id) {
                questions++;
                for (JSONObject a : answersOf(q.getIntValue("id"))) if (a.getIntValue("isadoption") == 1) solved++;
            }
        for (JSONObject a : rows("answers"))
            if (a.getIntValue("userid") == id && a.getIntValue("type") == 0) {
                answers++;
                if (a.getIntValue("isadoption") == 1) adopted++;
            }
        for (JSONObject m : where("messages", "userid", id)) if (m.getIntValue("classid") == 5 && m.getIntValue("isread") == 0) unread++;
        boolean atten = false;
        for (JSONObject f : where("follows", "userid", viewer)) atten |= f.getIntValue("targetid") == id;
        return obj("userid", id, "avatar", u.get("avatar"), "niname", u.get("userniname"), "levelid", level(u),
                "adoptionnum", adopted, "fansnum", where("follows", "targetid", id).size(), "attentionnum", where("follows", "userid", id).size(),
                "newmsgcount", id == viewer ? unread : 0, "isatten", atten ? 1 : 0, "questions", questions, "answer", answers,
                "questionssolved", solved, "answeradoption", adopted, "sortno", sortno);
    }

    private Object askUser(Req r) {
        long id = r.num("id", 0);
        int viewer = r.user == null ? 0 : r.user.getIntValue("userid");
        if (id == 0) id = r.uid();
        JSONObject u = find(table("users"), "userid", id);
        if (u == null) throw refuse("用户不存在");
        return one(userView(u, viewer, 0));
    }

    /** classid 1: by adopted answers, 2: by fans; ties by experience. */
    private Object rankList(Req r) {
        int classid = r.integer("classid", 1);
        int viewer = r.user == null ? 0 : r.user.getIntValue("userid");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject u : rows("users")) views.add(userView(u, viewer, 0));
        String key = classid == 2 ? "fansnum" : "adoptionnum";
        views.sort((a, b) -> b.getIntValue(key) != a.getIntValue(key) ? b.getIntValue(key) - a.getIntValue(key)
                : b.getIntValue("levelid") - a.getIntValue("levelid"));
        for (int i = 0; i < views.size(); i++) views.get(i).put("sortno", i + 1);
        return ok(page(views, r));
    }
}
