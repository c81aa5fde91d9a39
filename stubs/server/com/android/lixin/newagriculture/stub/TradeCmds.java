/*
 * Stand-in for the app's backend: the trade and market cmds (demands, channels, market news, prices) and the "my lists" cmds
 * (my questions/articles/answers, answers to my question, system messages, questions sent to an expert, favourites),
 * answered from db collections seeded by stubs/seed/trade.json (its "_doc" lists the fields) and the other seed files.
 */
package com.android.lixin.newagriculture.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

final class TradeCmds {
	private static final String[] DEMAND_KEYS = {"demandId", "demandName", "demandImage", "demand", "demandAddress", "demandPrice", "demandTime"};
	private static final String[] DETAIL_KEYS = {"demandName", "demandPeople", "demandPrice", "demand", "demandTime", "demandAddress", "demandPhone",
			"demandImage", "demandDetailedText"};
	private static final String[] MESSAGE_KEYS = {"messageId", "messageTitle", "messageContent", "messageTime", "isRead"};

	public static void register(StubServer s) throws Exception {
		JSONArray markets = s.list("markets");
		for (int i = 0; i < markets.length(); i++) {
			JSONObject m = markets.getJSONObject(i);
			s.db.getJSONObject("pages").put("market" + m.getString("marketId"),
					"<h2>" + m.getString("marketTitle") + "</h2><p>" + m.getString("marketTime") + "</p><p>" + m.getString("text") + "</p>");
		}
		s.cmd("demandList", (req, f) -> { // the app reads the page count from newMessageNum
			JSONObject r = StubServer.page(rows(reversed(s.list("demands")), DEMAND_KEYS), req.getInt("nowPage"), "demandList");
			return r.put("newMessageNum", r.remove("totalPage"));
		});
		s.cmd("screeningList", (req, f) -> StubServer.ok().put("screeningList", s.list("screenings")));
		s.cmd("screeningContentList", (req, f) -> StubServer.page(
				rows(reversed(StubServer.filter(s.list("demands"), "demandCategory", req.getString("screeningID"))), DEMAND_KEYS),
				req.getInt("nowPage"), "screeningContentList"));
		s.cmd("demandDetails", (req, f) -> {
			JSONObject d = StubServer.find(s.list("demands"), "demandId", req.getString("demandId"));
			if (d == null) return StubServer.fail("该供求信息不存在");
			return StubServer.ok().put("screeningContentList", new JSONObject(d, DETAIL_KEYS)
					.put("demandCategory", StubServer.find(s.list("screenings"), "screeningID", d.getString("demandCategory")).getString("screeningText")));
		});
		s.cmd("releaseDemand", (req, f) -> {
			if (s.user(req.getString("uid")) == null) return StubServer.fail("请先登录");
			if (StubServer.find(s.list("screenings"), "screeningID", req.getString("demandCategory")) == null) return StubServer.fail("请选择供求类别");
			String image = req.getString("demandImage"); // Base64 of a JPEG, or "null" without a picture
			image = image.equals("null") ? "" : s.saveUpload(Base64.getMimeDecoder().decode(image), "jpg");
			JSONArray demands = s.list("demands");
			demands.put(new JSONObject(req, new String[]{"uid", "demand", "demandDetailedText", "demandCategory", "demandPrice", "demandPeople",
					"demandPhone", "demandAddress"}).put("demandId", StubServer.nextId(demands, "demandId")).put("demandName", req.getString("demandText"))
					.put("demandImage", image).put("demandTime", StubServer.now()));
			return StubServer.ok().put("resultNote", "发布成功");
		});
		s.cmd("marketList", (req, f) -> {
			JSONArray r = new JSONArray(), all = reversed(markets);
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				r.put(new JSONObject(m, new String[]{"marketTitle", "marketTime"}).put("marketDetailsUrl", StubServer.pageUrl("market" + m.getString("marketId"))));
			}
			return StubServer.page(r, req.getInt("nowPager"), "marketList");
		});
		s.cmd("praceDetails", (req, f) -> StubServer.ok().put("praceDetailsUrl", StubServer.pageUrl("price")));

		// My lists: every cmd below answers "请先登录" for an unknown uid.
		mine(s, "myQuestionList", (req, u) -> {
			JSONArray all = reversed(StubServer.filter(s.list("questions"), "uid", u)), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject q = QaCmds.item(s, all.getJSONObject(i));
				r.put(new JSONObject(q, new String[]{"informationTitle", "informationTime"}).put("informationUrl", q.getString("informationDetailsUrl"))
						.put("questionID", q.getString("questionId")));
			}
			return StubServer.page(r, req.getInt("nowPage"), "myQuestionList");
		});
		mine(s, "myArticleList", (req, u) -> {
			JSONArray all = reversed(StubServer.filter(s.list("articles"), "uid", u)), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				r.put(new JSONObject(a, new String[]{"informationImage", "informationImages"}).put("articleTitle", a.getString("informationTitle"))
						.put("articleUrl", NewsCmds.detailsUrl(a)).put("articleTime", a.getString("informationTime")));
			}
			return StubServer.page(r, req.getInt("nowPage"), "myArticleList");
		});
		mine(s, "myAnswerList", (req, u) -> {
			JSONArray all = reversed(StubServer.filter(s.list("questionComments"), "uid", u)), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i), q = QaCmds.item(s, StubServer.find(s.list("questions"), "questionId", c.getString("questionId")));
				r.put(new JSONObject().put("myAnsweId", c.getString("commentId")).put("questionTitle", q.getString("informationTitle"))
						.put("questionTime", q.getString("informationTime")).put("answerContent", c.getString("text"))
						.put("answerUrl", q.getString("informationDetailsUrl")));
			}
			return StubServer.page(r, req.getInt("nowPage"), "myAnswerList");
		});
		mine(s, "myGetAnswerList", (req, u) -> { // the answers others gave to one of my questions, newest first
			JSONObject q = StubServer.find(s.list("questions"), "questionId", req.getString("questionID"));
			if (q == null || !q.getString("uid").equals(u)) return StubServer.fail("没有找到该提问");
			JSONArray all = reversed(StubServer.filter(s.list("questionComments"), "questionId", q.getString("questionId"))), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (!c.getString("uid").equals(u))
					r.put(new JSONObject().put("uidName", s.user(c.getString("uid")).optString("nickName")).put("commentsTitle", QaCmds.item(s, q).getString("informationTitle"))
							.put("commentsDetails", c.getString("text")).put("commentsTime", c.getString("time")));
			}
			return StubServer.page(r, req.getInt("nowPage"), "myGetAnswerList");
		});
		mine(s, "getSystemMessage", (req, u) -> StubServer.page(rows(reversed(StubServer.filter(s.list("messages"), "uid", u)), MESSAGE_KEYS),
				req.getInt("nowPage"), "messageList"));
		mine(s, "readMessage", (req, u) -> {
			JSONObject m = message(s, req, u);
			if (m == null) return StubServer.fail("消息不存在");
			m.put("isRead", "1");
			return StubServer.ok();
		});
		mine(s, "deleteMessage", (req, u) -> {
			JSONObject m = message(s, req, u);
			if (m == null) return StubServer.fail("消息不存在");
			remove(s.list("messages"), m);
			return StubServer.ok();
		});
		mine(s, "getQuestionList", (req, u) -> { // questions sent to the expert job this user holds
			JSONArray all = reversed(StubServer.filter(s.list("questions"), "expertsID", s.user(u).getString("jobID"))), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject q = all.getJSONObject(i);
				r.put(QaCmds.item(s, q).put("questionid", q.getString("questionId"))
						.put("informationNum", String.valueOf(StubServer.filter(s.list("questionComments"), "questionId", q.getString("questionId")).length())));
			}
			return StubServer.page(r, req.getInt("nowPage"), "getQuestionList");
		});
		mine(s, "myFavoriteDriver", (req, u) -> {
			JSONArray all = reversed(StubServer.filter(s.list("favorites"), "uid", u)), r = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject fav = all.getJSONObject(i), a = NewsCmds.article(s, fav.getString("articleId"));
				r.put(new JSONObject(a, new String[]{"type", "informationImage", "source", "author", "count"})
						.put("favoriteId", fav.getString("favoriteId")).put("articleId", a.getString("informationId"))
						.put("articleText", a.getString("informationTitle")).put("articleUrl", NewsCmds.detailsUrl(a)));
			}
			return StubServer.page(r, req.getInt("nowPage"), "driverList");
		});
		mine(s, "deleteyFavorite", (req, u) -> {
			JSONObject fav = StubServer.find(s.list("favorites"), "favoriteId", req.getString("favoriteId"));
			if (fav == null || !fav.getString("uid").equals(u)) return StubServer.fail("收藏不存在");
			remove(s.list("favorites"), fav);
			return StubServer.ok();
		});
	}

	private interface MyCmd { JSONObject run(JSONObject req, String uid) throws Exception; }

	/** Registers a cmd of the logged-in user: it answers "请先登录" when the request's uid names no user. */
	private static void mine(StubServer s, String name, MyCmd c) {
		s.cmd(name, (req, f) -> s.user(req.optString("uid")) == null ? StubServer.fail("请先登录") : c.run(req, req.getString("uid")));
	}

	private static JSONObject message(StubServer s, JSONObject req, String uid) {
		JSONObject m = StubServer.find(s.list("messages"), "messageId", req.optString("messageId"));
		return m != null && m.optString("uid").equals(uid) ? m : null;
	}

	private static void remove(JSONArray a, JSONObject o) {
		for (int i = a.length() - 1; i >= 0; i--) if (a.opt(i) == o) a.remove(i);
	}

	/** The array in reverse order: the collections are kept oldest first, the lists show newest first. */
	private static JSONArray reversed(JSONArray a) {
		JSONArray r = new JSONArray();
		for (int i = a.length() - 1; i >= 0; i--) r.put(a.opt(i));
		return r;
	}

	/** Each object cut down to the given keys. */
	private static JSONArray rows(JSONArray a, String[] keys) throws Exception {
		JSONArray r = new JSONArray();
		for (int i = 0; i < a.length(); i++) r.put(new JSONObject(a.getJSONObject(i), keys));
		return r;
	}
}
