/*
 * Runs the register, login, forgotten-password and logout screens against StubServer, checking the
 * toasts, the stored users and MyApplication's login state. submitLogin and fillWithCode type into
 * a screen's fields; fillWithCode also asks for an SMS code and types back the one smsCode reports
 * for that phone. The server starts with two users, 13800000001 and 13800000002 with password
 * 123456, which the refusal and success cases rely on.
 */
package com.android.lixin.newagriculture.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.ForgetPwdActivity;
import com.android.lixin.newagriculture.app.activity.LoginActivity;
import com.android.lixin.newagriculture.app.activity.RegisterActivity;
import com.android.lixin.newagriculture.app.activity.SettingsActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Issue 3 jobs 1-4: register, login, forgotten password, logout; and the checks and refusals they rest on. */
public class AccountTest extends MineTestBase {

	/**
	 * Does not wait, so the caller checks the resulting toast.
	 */
	static void submitLogin(Activity login, String phone, String pwd) {
		type(login, R.id.et_userphone, phone);
		type(login, R.id.et_pwd, pwd);
		tap(login, R.id.btn_login);
	}

	/** Phone, SMS code (from the SMS replacement) and password on the register or forget-password screen. */
	void fillWithCode(Activity a, String phone, String pwd) {
		type(a, R.id.et_userphone, phone);
		tap(a, R.id.btn_getpin);
		toast("验证码已发送，请注意查收");
		// Once a code is requested, the get-code button stays disabled.
		assertFalse(a.findViewById(R.id.btn_getpin).isEnabled());
		type(a, R.id.et_passpin, smsCode(phone));
		type(a, R.id.et_pwd, pwd);
	}

	@Test
	public void registerStoresUserWhoCanThenLogIn() throws Exception {
		ActivityController<MainActivity> main = mineTab(null);
		tap(main.get(), R.id.rl_usermessage);
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.tv_register);
		// Going to registration closes the login screen.
		assertTrue(login.isFinishing());
		RegisterActivity register = open(RegisterActivity.class);
		fillWithCode(register, "13900000003", "246810");
		tap(register, R.id.tv_jobkinds);
		pick("种植户");
		assertEquals("种植户", text(register, R.id.tv_jobkinds));
		tap(register, R.id.btn_register);
		toast("用户注册成功");
		JSONObject user = StubServer.find(server.list("users"), "phoneNum", "13900000003");
		// The stored password is the MD5 of the typed one, not the typed text.
		assertEquals(Md5Util.md5Encode("246810"), user.getString("password"));
		// Choosing 种植户 stores jobID "1".
		assertEquals("1", user.getString("jobID"));
		submitLogin(open(LoginActivity.class), "13900000003", "246810");
		toast("登录成功");
		assertEquals(user.getString("uid"), MyApplication.getuId());
	}

	@Test
	public void registerChecksCodeAndJobThenServerRefusesKnownPhone() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		fillWithCode(register, "13800000001", "123456");
		String code = text(register, R.id.et_passpin);
		// Whatever code was issued, this types a different six-digit one, so the wrong-code branch
		// is always hit.
		type(register, R.id.et_passpin, code.equals("111111") ? "222222" : "111111");
		tap(register, R.id.btn_register);
		// The checks come in this order: code, then job, then the server; the server refuses a
		// known phone, and the user count stays at the seeded 2.
		toast("验证码不正确，请重新输入");
		type(register, R.id.et_passpin, code);
		tap(register, R.id.btn_register);
		toast("请选择职业");
		tap(register, R.id.tv_jobkinds);
		pick("养殖户");
		tap(register, R.id.btn_register);
		toast("该手机号已注册");
		assertEquals(2, server.list("users").length());
	}

	@Test
	public void registerCodeIsForItsPhoneAndReplyBeatsJobList() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class, null);
		fillWithCode(register, "13900000003", "246810");
		tap(register, R.id.tv_jobkinds);
		pick("种植户");
		// Changing the phone after the code was sent makes the same code wrong, so a code only
		// works for the phone it was sent to.
		type(register, R.id.et_userphone, "13900000004");
		tap(register, R.id.btn_register);
		toast("验证码不正确，请重新输入");
		type(register, R.id.et_userphone, "13900000003");
		tap(register, R.id.btn_register);
		// The job list is opened again after submitting, but the server's success reply still
		// wins, and the new user is stored third.
		tap(register, R.id.tv_jobkinds);
		toast("用户注册成功");
		assertEquals("13900000003", server.list("users").getJSONObject(2).getString("phoneNum"));
	}

	@Test
	public void loginSavesUserAndMineTabShowsIt() throws Exception {
		ActivityController<MainActivity> main = mineTab(null);
		assertTrue(texts(main.get()).contains("未登录"));
		tap(main.get(), R.id.rl_usermessage);
		LoginActivity login = open(LoginActivity.class);
		submitLogin(login, "13800000002", "123456");
		toast("登录成功");
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.isLogined());
		assertEquals("2", MyApplication.getuId());
		for (String key : new String[] {"nickName", "userIcon", "phoneNum", "myProfess", "positionType", "jobType"}) {
			// Each profile field saved locally must equal the server's value; the key is the
			// assertion message.
			assertEquals(key, server.user("2").getString(key), SharedPreferencesUtil.getSharePreStr(login, key));
		}
		// Returning to MainActivity reloads the header with the logged-in user.
		back(main);
		waitUntil(() -> texts(main.get()).contains("王专家"));
	}

	@Test
	public void loginChecksInputAndShowsServerRefusals() {
		LoginActivity login = launch(LoginActivity.class, null);
		// Ten digits fail the phone check and four digits fail the password length, before any
		// request. Then the server refuses a wrong password and an unknown phone, and none of
		// these attempts logs in.
		submitLogin(login, "1380000000", "123456");
		toast("手机号码不正确，请核对后重新输入");
		submitLogin(login, "13800000001", "1234");
		toast("请输入6位密码");
		submitLogin(login, "13800000001", "654321");
		toast("密码错误");
		submitLogin(login, "13900000009", "123456");
		toast("该手机号未注册");
		assertFalse(MyApplication.isLogined());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgetPasswordReplacesThePassword() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		tap(login, R.id.tv_forgetpwd);
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		fillWithCode(forget, "13800000001", "654321");
		// The phone is changed after the code was sent, so the code is refused; then mismatched
		// confirmations are refused; only the third attempt succeeds.
		type(forget, R.id.et_userphone, "13800000002");
		type(forget, R.id.et_confirmpwd, "654321");
		tap(forget, R.id.btn_confirmupdate);
		toast("验证码不正确，请重新输入");
		type(forget, R.id.et_userphone, "13800000001");
		type(forget, R.id.et_confirmpwd, "654320");
		tap(forget, R.id.btn_confirmupdate);
		toast("两次输入密码不一致，请核对后重新输入");
		type(forget, R.id.et_confirmpwd, "654321");
		tap(forget, R.id.btn_confirmupdate);
		toast("用户找回密码成功");
		login = open(LoginActivity.class);
		// The old password 123456 no longer works, and the new one does.
		submitLogin(login, "13800000001", "123456");
		toast("密码错误");
		submitLogin(login, "13800000001", "654321");
		toast("登录成功");
	}

	@Test
	public void logoutClearsLoginAndMineTabShowsLoggedOut() throws Exception {
		ActivityController<MainActivity> main = mineTab("1");
		waitUntil(() -> texts(main.get()).contains("老农"));
		tap(main.get(), R.id.tv_aboutus);
		SettingsActivity settings = open(SettingsActivity.class);
		tap(settings, R.id.btn_loginout);
		toast("已安全退出账号");
		assertTrue(settings.isFinishing());
		assertFalse(MyApplication.isLogined());
		// Logging out leaves the uid as an empty string.
		assertEquals("", MyApplication.getuId());
		// Logout opens the login screen; going back to the mine tab shows it logged out.
		open(LoginActivity.class);
		back(main);
		assertTrue(texts(main.get()).contains("未登录"));
		assertFalse(texts(main.get()).contains("老农"));
	}
}
