/*
 * Installs handlers on the StubServer, keyed by cmd name; each takes the request JSON q, reads and
 * changes the server's shared in-memory lists, and answers with StubServer.ok() plus fields or
 * StubServer.fail() with a message. Users are looked up by phoneNum through byPhone or by uid
 * through s.user, and most handlers fail with 请先登录 when the uid matches no user. Passwords compare
 * ignoring case, phone changes refuse a number held by another user, and signIn adds SIGN_POINTS
 * once per calendar day, keyed on the yyyy-MM-dd date string.
 */
package com.android.lixin.newagriculture.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Stub backend: account cmds (register, login, passwords, profile edits, sign-in points, jobs, feedback, about/terms pages,
 * update check). Data: db users, jobs, signs, suggestions, pages (see _doc in stubs/seed/account.json), and news.json's appVersion.
 */
final class AccountCmds {
	static final int SIGN_POINTS = 5;

	public static void register(StubServer s) {
		s.cmd("userRegister", (q, f) -> {
			JSONObject job = StubServer.find(s.list("jobs"), "jobID", q.optString("myProfessID"));
			String phone = q.optString("userPhone");
			if (!phone.matches("1\\d{10}")) return StubServer.fail("手机号码不正确");
			if (byPhone(s, phone) != null) return StubServer.fail("该手机号已注册");
			if (job == null) return StubServer.fail("请选择职业");
			String uid = StubServer.nextId(s.list("users"), "uid");
			s.list("users").put(new JSONObject().put("uid", uid).put("phoneNum", phone).put("password", q.getString("password"))
					.put("nickName", "农友" + phone.substring(phone.length() - 4)).put("userIcon", StubServer.image("user" + uid))
					.put("jobID", job.getString("jobID")).put("myProfess", job.getString("jobName")).put("jobType", job.getString("jobType"))
					.put("positionType", job.getString("allowedType")).put("integral", "0"));
			return StubServer.ok();
		});
		s.cmd("userLogin", (q, f) -> {
			JSONObject u = byPhone(s, q.optString("userPhone"));
			if (u == null) return StubServer.fail("该手机号未注册");
			if (!u.getString("password").equalsIgnoreCase(q.optString("password"))) return StubServer.fail("密码错误");
			JSONObject info = new JSONObject();
			for (String k : new String[]{"uid", "nickName", "userIcon", "myProfess", "positionType", "phoneNum", "jobID"}) info.put(k, u.optString(k));
			return StubServer.ok().put("jobType", u.getString("jobType")).put("userInfo", info);
		});
		s.cmd("findPassword", (q, f) -> {
			JSONObject u = byPhone(s, q.optString("phone"));
			if (u == null) return StubServer.fail("该手机号未注册");
			u.put("password", q.getString("password"));
			return StubServer.ok();
		});
		s.cmd("getJobList", (q, f) -> {
			JSONArray jobs = new JSONArray();
			for (int i = 0; i < s.list("jobs").length(); i++) {
				JSONObject j = s.list("jobs").getJSONObject(i);
				jobs.put(new JSONObject().put("jobID", j.getString("jobID")).put("jobName", j.getString("jobName")).put("jobType", j.getString("jobType")));
			}
			return StubServer.ok().put("jobList", jobs);
		});
		s.cmd("signIn", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			String today = today();
			for (int i = 0; i < s.list("signs").length(); i++) {
				JSONObject g = s.list("signs").getJSONObject(i);
				if (g.getString("uid").equals(u.getString("uid")) && g.getString("date").equals(today)) return StubServer.fail("今天已经签到过了，明天再来吧");
			}
			String total = String.valueOf(Integer.parseInt(u.optString("integral", "0")) + SIGN_POINTS);
			u.put("integral", total);
			s.list("signs").put(new JSONObject().put("uid", u.getString("uid")).put("date", today)
					.put("signNum", "+" + SIGN_POINTS).put("signText", today + " 每日签到"));
			return StubServer.ok().put("integral", total);
		});
		s.cmd("integral", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			JSONArray mine = StubServer.filter(s.list("signs"), "uid", u.getString("uid"));
			JSONArray sign = new JSONArray();
			boolean signed = false;
			for (int i = mine.length() - 1; i >= 0; i--) {
				JSONObject g = mine.getJSONObject(i);
				signed |= g.getString("date").equals(today());
				sign.put(new JSONObject().put("signNum", g.getString("signNum")).put("signText", g.getString("signText")));
			}
			return StubServer.ok().put("integralNum", u.optString("integral", "0")).put("signIn", signed ? "1" : "0").put("sign", sign);
		});
		s.cmd("changeUserIcon", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			byte[] img = Base64.getMimeDecoder().decode(q.getString("userIcon"));
			String url = s.saveUpload(img, img.length > 1 && img[1] == 'P' ? "png" : "jpg");
			u.put("userIcon", url);
			return StubServer.ok().put("userIcon", url);
		});
		s.cmd("changeNickName", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (q.optString("nickName").trim().isEmpty()) return StubServer.fail("昵称不能为空");
			u.put("nickName", q.getString("nickName").trim());
			return StubServer.ok();
		});
		s.cmd("changePhone", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (!u.optString("phoneNum").equals(q.optString("oldPhone"))) return StubServer.fail("原手机号码不正确");
			return setPhone(s, u, q.optString("phone"));
		});
		s.cmd("bindPhone", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			return setPhone(s, u, q.optString("phone"));
		});
		s.cmd("changeProfess", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			JSONObject job = StubServer.find(s.list("jobs"), "jobID", q.optString("professID"));
			if (u == null) return StubServer.fail("请先登录");
			if (job == null) return StubServer.fail("职业不存在");
			u.put("jobID", job.getString("jobID")).put("myProfess", job.getString("jobName")).put("jobType", job.getString("jobType"))
					.put("positionType", job.getString("allowedType"));
			return StubServer.ok().put("allowedType", job.getString("allowedType"));
		});
		s.cmd("changePassword", (q, f) -> {
			JSONObject u = s.user(q.optString("uid"));
			if (u == null) return StubServer.fail("请先登录");
			if (!u.getString("password").equalsIgnoreCase(q.optString("oldPassword"))) return StubServer.fail("原密码错误");
			u.put("password", q.getString("password"));
			return StubServer.ok();
		});
		s.cmd("suggestion", (q, f) -> {
			if (q.optString("suggestionText").trim().isEmpty()) return StubServer.fail("反馈内容不能为空");
			s.list("suggestions").put(new JSONObject().put("uid", q.optString("uid")).put("suggestionText", q.getString("suggestionText"))
					.put("time", StubServer.now()));
			return StubServer.ok();
		});
		s.cmd("aboutMe", (q, f) -> StubServer.ok().put("newAboutMe", StubServer.pageUrl("aboutMe")));
		s.cmd("terms", (q, f) -> StubServer.ok().put("terms", StubServer.pageUrl("terms")));
		s.cmd("getUpdata", (q, f) -> {
			JSONObject v = s.db.getJSONObject("appVersion");
			return StubServer.ok().put("versionName", v.getString("versionName")).put("versionNumber", v.getString("versionNumber"))
					.put("updataAddress", v.getString("updataAddress"));
		});
	}

	private static JSONObject byPhone(StubServer s, String phone) {
		return StubServer.find(s.list("users"), "phoneNum", phone);
	}

	private static JSONObject setPhone(StubServer s, JSONObject u, String phone) throws Exception {
		JSONObject other = byPhone(s, phone);
		if (other != null && other != u) return StubServer.fail("该手机号已被使用");
		u.put("phoneNum", phone);
		return StubServer.ok();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
