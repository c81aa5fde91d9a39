/*
 * Stand-in for the app's backend: the Q&A and publishing cmds (Q&A tab, likes, comments, question search, 真假难辨, publish menu,
 * publishing a question or an article, expert qualification), answered from db collections seeded by stubs/seed/qa.json
 * (its "_doc" lists the fields). Each question has its own page, pages["question<id>"], rewritten when it changes.
 */
package com.android.lixin.newagriculture.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class QaCmds {

	public static void register(StubServer s) throws Exception {
		JSONArray all = s.list("questions");
		for (int i = 0; i < all.length(); i++) writePage(s, all.getJSONObject(i));
		s.cmd("onlinePage", (q, f) -> StubServer.ok().put("searchText", s.db.optString("qaSearchText")).put("firstCategoryList", s.list("questionCategories")));
		s.cmd("onlinefirstCategory", (q, f) -> items(s, questions(s, "firstCategoryId", q.getString("firstCategoryId")), q.getInt("nowPage")));
		s.cmd("searchQuestion", (q, f) -> {
			String text = q.getString("searchQuestionText");
			List<JSONObject> r = new ArrayList<>();
			for (JSONObject x : questions(s, null, null)) if (x.getString("text").contains(text)) r.add(x);
			return items(s, r, q.getInt("nowPage"));
		});
		s.cmd("thumbUp", (q, f) -> {
			JSONObject u = s.user(q.optString("uid")), x = question(s, q.optString("questionID"));
			if (u == null) return StubServer.fail("请先登录");
			if (x == null) return StubServer.fail("问题不存在");
			JSONArray likes = x.getJSONArray("likes");
			for (int i = 0; i < likes.length(); i++) if (likes.getString(i).equals(u.getString("uid"))) return StubServer.fail("您已经点过赞了");
			likes.put(u.getString("uid"));
			return StubServer.ok().put("resultNote", "点赞成功");
		});
		s.cmd("commentsList", (q, f) -> { // newest first, so a new comment shows on page 1
			JSONObject x = question(s, q.optString("questionID"));
			if (x == null) return StubServer.fail("问题不存在");
			JSONArray mine = comments(s, x), r = new JSONArray();
			for (int i = mine.length() - 1; i >= 0; i--) {
				JSONObject c = mine.getJSONObject(i), u = s.user(c.getString("uid"));
				r.put(new JSONObject().put("commentsTitle", u.optString("nickName")).put("imageIcon", u.optString("userIcon"))
						.put("commentsTime", c.getString("time")).put("commentsDetails", c.getString("text")));
			}
			return StubServer.page(r, q.getInt("nowPage"), "commentsList").put("onlineAsk", item(s, x));
		});
		s.cmd("postComments", (q, f) -> {
			JSONObject u = s.user(q.optString("uid")), x = question(s, q.optString("questionID"));
			if (u == null) return StubServer.fail("请先登录");
			if (x == null) return StubServer.fail("问题不存在");
			if (q.optString("questionText").trim().isEmpty()) return StubServer.fail("请输入回答");
			JSONArray c = s.list("questionComments");
			c.put(new JSONObject().put("commentId", StubServer.nextId(c, "commentId")).put("questionId", x.getString("questionId"))
					.put("uid", u.getString("uid")).put("text", q.getString("questionText").trim()).put("time", StubServer.now()));
			writePage(s, x);
			return StubServer.ok().put("resultNote", "评论成功");
		});
		s.cmd("trueOrfalse", (q, f) -> StubServer.ok().put("trueOrfalseUrl", StubServer.pageUrl("trueOrfalse")));
		s.cmd("release", (q, f) -> {
			JSONObject r = StubServer.ok(), labels = s.db.getJSONObject("publishLabels");
			for (String k : labels.keySet()) r.put(k, labels.getString(k));
			return r;
		});
		s.cmd("sendOnline", (q, f) -> {
			JSONObject u = s.user(q.optString("wenti.uid"));
			List<byte[]> files = f.containsKey("wenti.questionImages") ? f.get("wenti.questionImages") : new ArrayList<>();
			if (u == null) return StubServer.fail("请先登录");
			if (StubServer.find(s.list("questionCategories"), "firstCategoryId", q.optString("wenti.problemCategoryID")) == null) return StubServer.fail("请选择问题类别");
			if (StubServer.find(s.list("jobs"), "jobID", q.optString("wenti.expertsID")) == null) return StubServer.fail("请选择专家");
			if (q.optString("wenti.questionText").trim().isEmpty() && files.isEmpty()) return StubServer.fail("你未发布任何内容，请至少完成一项进行发布");
			JSONArray images = new JSONArray();
			for (byte[] b : files) images.put(s.saveUpload(b, "jpg"));
			JSONObject x = new JSONObject().put("questionId", StubServer.nextId(s.list("questions"), "questionId")).put("uid", u.getString("uid"))
					.put("firstCategoryId", q.getString("wenti.problemCategoryID")).put("expertsID", q.getString("wenti.expertsID"))
					.put("text", q.optString("wenti.questionText").trim()).put("images", images).put("time", StubServer.now()).put("likes", new JSONArray());
			s.list("questions").put(x);
			writePage(s, x);
			return StubServer.ok().put("resultNote", "发布问题成功");
		});
		s.cmd("sendQualification", (q, f) -> {
			JSONObject u = s.user(q.optString("zizhi.uid"));
			List<byte[]> files = f.containsKey("zizhi.certificateImages") ? f.get("zizhi.certificateImages") : new ArrayList<>();
			if (u == null) return StubServer.fail("请先登录");
			if (files.isEmpty()) return StubServer.fail("请上传证件照片");
			JSONArray certificates = new JSONArray();
			for (byte[] b : files) certificates.put(s.saveUpload(b, "jpg"));
			String licence = q.optString("zizhi.qualificationImage");
			JSONObject z = new JSONObject().put("uid", u.getString("uid")).put("certificateImages", certificates).put("time", StubServer.now())
					.put("qualificationImage", licence.isEmpty() ? "" : s.saveUpload(Base64.getMimeDecoder().decode(licence), "jpg"));
			for (String k : new String[]{"userName", "expertType", "goodCrops", "professionalField", "area", "introduction"}) z.put(k, q.optString("zizhi." + k));
			s.list("qualifications").put(z);
			u.put("positionType", "1");
			return StubServer.ok().put("resultNote", "提交成功，等待审核");
		});
		s.cmd("releaseArticle", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (!u.optString("positionType").equals("3")) return StubServer.fail("只有认证专家才能发表文章");
			if (q.optString("articleTitle").trim().isEmpty() || q.optString("articleText").trim().isEmpty()) return StubServer.fail("标题和内容不能为空");
			JSONArray articles = s.list("articles");
			String id = StubServer.nextId(articles, "informationId");
			articles.put(new JSONObject().put("informationId", id).put("secondCategoryID", "").put("type", "0")
					.put("informationTitle", q.getString("articleTitle").trim()).put("informationImage", StubServer.image("article" + id))
					.put("author", u.optString("nickName")).put("source", "专家原创").put("count", "0").put("informationTime", StubServer.now())
					.put("text", q.getString("articleText").trim()).put("uid", u.getString("uid")));
			return StubServer.ok().put("resultNote", "发布文章成功");
		});
	}

	/** A question as the app's AnswerBean.OnlineBean. */
	public static JSONObject item(StubServer s, JSONObject x) throws Exception {
		JSONObject u = s.user(x.getString("uid"));
		return new JSONObject().put("questionId", x.getString("questionId")).put("userId", x.getString("uid"))
				.put("userName", u.optString("nickName")).put("imageIcon", u.optString("userIcon")).put("informationTitle", title(x))
				.put("informationTime", x.getString("time")).put("thumbUp", String.valueOf(x.getJSONArray("likes").length()))
				.put("informationImages", x.getJSONArray("images")).put("informationDetailsUrl", detailsUrl(x));
	}

	/** The question's page (written by writePage). */
	public static String detailsUrl(JSONObject x) throws Exception {
		return StubServer.pageUrl("question" + x.getString("questionId"));
	}

	private static String title(JSONObject x) throws Exception {
		return x.getString("text").isEmpty() ? "图片提问" : x.getString("text");
	}

	private static JSONObject question(StubServer s, String id) {
		return StubServer.find(s.list("questions"), "questionId", id);
	}

	private static JSONArray comments(StubServer s, JSONObject x) throws Exception {
		return StubServer.filter(s.list("questionComments"), "questionId", x.getString("questionId"));
	}

	/** Questions (all when key is null, else those whose key equals value), newest first. */
	private static List<JSONObject> questions(StubServer s, String key, String value) throws Exception {
		JSONArray all = key == null ? s.list("questions") : StubServer.filter(s.list("questions"), key, value);
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) r.add(all.getJSONObject(i));
		r.sort(Comparator.comparing((JSONObject x) -> x.optString("time")).thenComparing(x -> x.optInt("questionId")).reversed());
		return r;
	}

	private static JSONObject items(StubServer s, List<JSONObject> list, int nowPage) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject x : list) r.put(item(s, x));
		return StubServer.page(r, nowPage, "onlineList");
	}

	/** The question's page: the question, its images and its answers, oldest first. */
	private static void writePage(StubServer s, JSONObject x) throws Exception {
		JSONObject u = s.user(x.getString("uid"));
		StringBuilder h = new StringBuilder("<h2>").append(title(x)).append("</h2><p>").append(u.optString("nickName")).append(" ").append(x.getString("time")).append("</p>");
		JSONArray im = x.getJSONArray("images"), c = comments(s, x);
		for (int i = 0; i < im.length(); i++) h.append("<img src=\"").append(im.getString(i)).append("\" width=\"100%\">");
		h.append("<h3>回答 (").append(c.length()).append(")</h3>");
		for (int i = 0; i < c.length(); i++)
			h.append("<p><b>").append(s.user(c.getJSONObject(i).getString("uid")).optString("nickName")).append("</b> ").append(c.getJSONObject(i).getString("time"))
					.append("<br>").append(c.getJSONObject(i).getString("text")).append("</p>");
		s.db.getJSONObject("pages").put("question" + x.getString("questionId"), h.toString());
	}
}
