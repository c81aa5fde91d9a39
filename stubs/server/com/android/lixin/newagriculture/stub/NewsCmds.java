/*
 * Stand-in for the app's backend: the launch, home and news cmds (start image, home page, channels, articles, search,
 * favourites, shares, comments), answered from db collections seeded by stubs/seed/news.json (its "_doc" lists the fields).
 */
package com.android.lixin.newagriculture.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class NewsCmds {
	private static final String[] ITEM_KEYS = {"informationId", "type", "informationTitle", "informationImage", "informationImages",
			"author", "source", "count", "informationTime"};

	public static void register(StubServer s) {
		s.cmd("qidongye", (req, f) -> s.db.optString("startImage").isEmpty() ? StubServer.fail("暂无启动图")
				: StubServer.ok().put("qidongimage", s.db.getString("startImage")));
		s.cmd("firstPage", (req, f) -> {
			JSONArray images = new JSONArray(), firsts = new JSONArray(), banners = s.list("banners"), channels = s.list("channels");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject a = article(s, banners.getJSONObject(i).getString("informationId"));
				images.put(new JSONObject().put("imageId", a.getString("informationId")).put("imageName", a.getString("informationTitle"))
						.put("imageUrl", banners.getJSONObject(i).getString("imageUrl")).put("imageDetailsUrl", detailsUrl(a)));
			}
			for (int i = 0; i < channels.length(); i++) {
				JSONObject c = channels.getJSONObject(i);
				firsts.put(new JSONObject().put("firstCategoryId", c.getString("firstCategoryId")).put("firstCategoryName", c.getString("firstCategoryName"))
						.put("secondCategoryNum", String.valueOf(c.getJSONArray("secondCategoryList").length())));
			}
			return StubServer.ok().put("totalPage", "1").put("searchText", s.db.getString("searchText")).put("imagesList", images).put("firstCategoryList", firsts);
		});
		s.cmd("columnsList", (req, f) -> {
			JSONArray mine = new JSONArray(), other = new JSONArray(), channels = s.list("channels");
			for (String id : myChannels(s, req.getString("uid"))) {
				JSONObject c = StubServer.find(channels, "firstCategoryId", id);
				mine.put(new JSONObject().put("mychannelId", id).put("mychannelName", c.getString("firstCategoryName")));
			}
			for (int i = 0; i < channels.length(); i++) {
				JSONObject c = channels.getJSONObject(i);
				if (StubServer.find(mine, "mychannelId", c.getString("firstCategoryId")) == null)
					other.put(new JSONObject().put("recommendedId", c.getString("firstCategoryId")).put("recommendedTitle", c.getString("firstCategoryName")));
			}
			return StubServer.ok().put("mychannelList", mine).put("recommendedList", other);
		});
		s.cmd("changeChannel", (req, f) -> { // "0-5-9": the leading "0" stands for 热门, which is not stored
			JSONObject u = s.user(req.getString("uid"));
			if (u == null) return StubServer.ok(); // a logged-out user keeps the default channels
			List<String> ids = new ArrayList<>();
			for (String id : req.getString("mycChannelID").split("-"))
				if (!id.equals("0") && !ids.contains(id) && StubServer.find(s.list("channels"), "firstCategoryId", id) != null) ids.add(id);
			u.put("myChannels", String.join("-", ids));
			return StubServer.ok().put("resultNote", "频道更改成功");
		});
		s.cmd("InformationDetailsList", (req, f) -> { // secondCategoryID: "0" = 热门 (all, most read first), a first or a second category id
			String id = req.getString("secondCategoryID");
			JSONObject first = StubServer.find(s.list("channels"), "firstCategoryId", id);
			List<JSONObject> list = id.equals("0") ? articles(s, a -> true) : first != null ? inFirst(s, first)
					: articles(s, a -> a.getString("secondCategoryID").equals(id));
			if (id.equals("0")) list.sort(Comparator.comparingInt((JSONObject a) -> a.optInt("count")).reversed());
			return items(s, list, req, "secondInformationList");
		});
		s.cmd("InformationDetails", (req, f) -> {
			JSONObject first = StubServer.find(s.list("channels"), "firstCategoryId", req.getString("firstCategoryId"));
			if (first == null) return StubServer.fail("没有该分类");
			return items(s, inFirst(s, first), req, "secondInformationList").put("secondCategoryList", first.getJSONArray("secondCategoryList"));
		});
		s.cmd("searchInformation", (req, f) -> {
			String text = req.getString("searchText");
			return items(s, articles(s, a -> a.getString("informationTitle").contains(text) || a.optString("text").contains(text)), req, "informationList");
		});
		s.cmd("favorite", (req, f) -> {
			String uid = req.getString("uid"), id = req.getString("articleId");
			if (s.user(uid) == null) return StubServer.fail("请先登录");
			if (article(s, id) == null) return StubServer.fail("文章不存在");
			JSONArray favs = s.list("favorites");
			for (int i = 0; i < favs.length(); i++)
				if (favs.getJSONObject(i).getString("uid").equals(uid) && favs.getJSONObject(i).getString("articleId").equals(id)) return StubServer.fail("您已收藏过该文章");
			favs.put(new JSONObject().put("favoriteId", StubServer.nextId(favs, "favoriteId")).put("uid", uid).put("articleId", id)
					.put("type", req.optString("type")).put("time", StubServer.now()));
			return StubServer.ok().put("resultNote", "收藏成功");
		});
		s.cmd("share", (req, f) -> {
			s.list("shares").put(new JSONObject().put("uid", req.getString("uid")).put("time", StubServer.now()));
			return StubServer.ok().put("resultNote", "分享成功");
		});
		s.cmd("articleList", (req, f) -> { // newest first
			JSONArray all = StubServer.filter(s.list("articleComments"), "articleId", req.getString("articleID")), r = new JSONArray();
			for (int i = all.length() - 1; i >= 0; i--) r.put(all.get(i));
			return StubServer.page(r, req.getInt("nowPage"), "articleCommentsList");
		});
		s.cmd("article", (req, f) -> {
			JSONObject u = s.user(req.getString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (article(s, req.getString("articleID")) == null) return StubServer.fail("文章不存在");
			if (req.getString("articleText").trim().isEmpty()) return StubServer.fail("请输入评论内容");
			s.list("articleComments").put(new JSONObject().put("articleId", req.getString("articleID")).put("uid", u.getString("uid"))
					.put("articleCommentsTitle", u.optString("nickName")).put("articleCommentsTime", StubServer.now())
					.put("articleCommentsDetails", req.getString("articleText")));
			return StubServer.ok().put("resultNote", "评论成功");
		});
	}

	/** The article with that informationId, or null. */
	public static JSONObject article(StubServer s, String id) { return StubServer.find(s.list("articles"), "informationId", id); }

	/** The article's page: type "1" (several images) is served at artlDetaill, others at infomaturll. */
	public static String detailsUrl(JSONObject a) {
		return StubServer.BASE + (a.optString("type").equals("1") ? "/web/artlDetaill?id=" : "/web/infomaturll?id=") + a.optString("informationId");
	}

	/** A list row for an article, with the keys of HomeBean.InformationBean / Home_SecondBean.SecondInformationList. */
	public static JSONObject item(StubServer s, JSONObject a) throws Exception {
		return new JSONObject(a, ITEM_KEYS).put("informationDetailsUrl", detailsUrl(a))
				.put("informationNum", String.valueOf(StubServer.filter(s.list("articleComments"), "articleId", a.getString("informationId")).length()));
	}

	/** User's channel ids in order: the stored "myChannels" ("1-3-2"), else db "defaultChannels" (also for an unknown uid). */
	private static String[] myChannels(StubServer s, String uid) {
		JSONObject u = s.user(uid);
		String ids = u != null && u.has("myChannels") ? u.optString("myChannels") : s.db.optString("defaultChannels");
		return ids.isEmpty() ? new String[0] : ids.split("-");
	}

	private interface Test { boolean ok(JSONObject a) throws Exception; }

	/** Articles passing the test, newest first. */
	private static List<JSONObject> articles(StubServer s, Test t) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		JSONArray all = s.list("articles");
		for (int i = 0; i < all.length(); i++) if (t.ok(all.getJSONObject(i))) r.add(all.getJSONObject(i));
		r.sort(Comparator.comparing((JSONObject a) -> a.optString("informationTime")).reversed());
		return r;
	}

	private static List<JSONObject> inFirst(StubServer s, JSONObject first) throws Exception {
		JSONArray seconds = first.getJSONArray("secondCategoryList");
		return articles(s, a -> StubServer.find(seconds, "secondCategoryID", a.getString("secondCategoryID")) != null);
	}

	private static JSONObject items(StubServer s, List<JSONObject> list, JSONObject req, String key) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONObject a : list) r.put(item(s, a));
		return StubServer.page(r, req.getInt("nowPage"), key);
	}
}
