/*
 * Drives the profile-editing screens as user 1. For each form it checks the local refusals, the
 * server's refusals, and where an accepted change lands: the view, the shared preferences read by
 * pref, and the server's user record. Each test walks a form from its failing inputs to the
 * passing one and waits for every toast in turn. The phone tests read the verification code from
 * the server's SMS log, not from a screen.
 */
package com.android.lixin.newagriculture.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.BindPhoneActivity;
import com.android.lixin.newagriculture.app.activity.LoginActivity;
import com.android.lixin.newagriculture.app.activity.ModifyInformationActivity;
import com.android.lixin.newagriculture.app.activity.ModifyNameActivity;
import com.android.lixin.newagriculture.app.activity.ModifyPhoneActivity;
import com.android.lixin.newagriculture.app.activity.ModifyPwdActivity;
import com.android.lixin.newagriculture.app.activity.MyInformationActivity;
import com.android.lixin.newagriculture.app.activity.QualificationsActivity;
import com.android.lixin.newagriculture.app.util.Md5Util;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 3 job 8: the profile edits reached from my info, and the server's refusals. */
public class ProfileTest extends MineTestBase {

	/**
	 * Reads a value saved through SharedPreferencesUtil, the store these tests check after each
	 * edit.
	 */
	static String pref(String key) {
		return SharedPreferencesUtil.getSharePreStr(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void nicknameChangeShowsOnMyInfoAndNextLogin() throws Exception {
		login("1");
		ActivityController<MyInformationActivity> info = Robolectric.buildActivity(MyInformationActivity.class).setup();
		tap(info.get(), R.id.btn_modifyinformation);
		// Each open call names the class the previous tap is expected to have started.
		tap(open(ModifyInformationActivity.class), R.id.tv_modifyname);
		ModifyNameActivity name = open(ModifyNameActivity.class);
		// Confirming with the name field still empty must give the empty-nickname toast before a
		// valid name is typed.
		tap(name, R.id.btn_confirm);
		toast("昵称不能为空");
		type(name, R.id.et_myname, "种粮大户");
		tap(name, R.id.btn_confirm);
		toast("修改昵称成功");
		// back restarts my info instead of rebuilding it, so the new nickname must show after a
		// restart alone.
		back(info);
		assertEquals("种粮大户", text(info.get(), R.id.tv_myname));
		// Blanking the saved nickname means the last assertion passes only if logging in again
		// stores the server's value.
		SharedPreferencesUtil.putSharePre(RuntimeEnvironment.getApplication(), "nickName", "");
		LoginActivity login = launch(LoginActivity.class, null);
		AccountTest.submitLogin(login, "13800000001", "123456");
		toast("登录成功");
		assertEquals("种粮大户", pref("nickName"));
	}

	@Test
	public void phoneChangeSendsCodeToOldPhoneAndServerChecksBothPhones() throws Exception {
		login("1");
		ModifyPhoneActivity phone = launch(ModifyPhoneActivity.class, null);
		// The code is requested for a wrong old phone. It is still sent there, and confirming is
		// then refused because the old phone does not match.
		type(phone, R.id.et_oldphone, "13800000009");
		tap(phone, R.id.btn_getpin);
		toast("验证码已发送，请注意查收");
		type(phone, R.id.et_pin, smsCode("13800000009"));
		type(phone, R.id.et_newphone, "13900000001");
		tap(phone, R.id.btn_confirm);
		toast("原手机号码不正确");
		// With the old phone corrected, the code sent to 13800000009 no longer fits, so confirming
		// now fails on the code.
		type(phone, R.id.et_oldphone, "13800000001");
		tap(phone, R.id.btn_confirm);
		toast("验证码不正确，请重新输入");
		// A fresh code goes to the right old phone, and smsCode returns the newest line for it.
		tap(phone, R.id.btn_getpin);
		toast("验证码已发送，请注意查收");
		type(phone, R.id.et_pin, smsCode("13800000001"));
		// The new phone is first the same as the old one, then one already in use, then a free
		// one, reaching each refusal in turn before success.
		type(phone, R.id.et_newphone, "13800000001");
		tap(phone, R.id.btn_confirm);
		toast("新手机号码与原手机号码相同，无需更改");
		type(phone, R.id.et_newphone, "13800000002");
		tap(phone, R.id.btn_confirm);
		toast("该手机号已被使用");
		type(phone, R.id.et_newphone, "13900000001");
		tap(phone, R.id.btn_confirm);
		toast("修改手机号成功");
		// Checked on both sides: saved locally and on the server's user 1.
		assertEquals("13900000001", pref("phoneNum"));
		assertEquals("13900000001", server.user("1").getString("phoneNum"));
	}

	@Test
	public void bindPhoneSavesPhone() {
		login("1");
		BindPhoneActivity bind = launch(BindPhoneActivity.class, null);
		type(bind, R.id.et_phone, "13900000002");
		tap(bind, R.id.btn_getpin);
		type(bind, R.id.et_pin, smsCode("13900000002"));
		// The phone is changed after its code was fetched, so the code no longer matches the phone
		// sent and is refused.
		type(bind, R.id.et_phone, "13900000003");
		tap(bind, R.id.btn_confirm);
		toast("验证码不正确，请重新输入");
		// Restoring the phone the code was sent to lets the same code pass.
		type(bind, R.id.et_phone, "13900000002");
		tap(bind, R.id.btn_confirm);
		toast("绑定手机号成功");
		assertEquals("13900000002", pref("phoneNum"));
		assertEquals("13900000002", server.user("1").optString("phoneNum"));
	}

	@Test
	public void roleChangeToPlainJobOrToExpertJob() throws Exception {
		login("1");
		ModifyInformationActivity modify = launch(ModifyInformationActivity.class, null);
		tap(modify, R.id.tv_modifyjob);
		// A plain job is applied at once and the edit screen closes.
		pick("种植户");
		toast("更改角色成功");
		assertTrue(modify.isFinishing());
		assertEquals("种植户", pref("myProfess"));
		modify = launch(ModifyInformationActivity.class, null);
		tap(modify, R.id.tv_modifyjob);
		// An expert job is only requested. positionType becomes 0, and the toast points the user
		// to the qualifications screen.
		pick("植保专家");
		toast("更改角色申请成功，请前往资质提交页面提交资质信息");
		assertEquals("0", pref("positionType"));
		open(QualificationsActivity.class);
		// After the request the server's user holds jobType 0 and the chosen job name.
		assertEquals("0", server.user("1").getString("jobType"));
		assertEquals("植保专家", server.user("1").getString("myProfess"));
	}

	@Test
	public void passwordChangeChecksRepeatAndOldPassword() throws Exception {
		login("1");
		tap(launch(ModifyInformationActivity.class, null), R.id.tv_modifypwd);
		ModifyPwdActivity pwd = open(ModifyPwdActivity.class);
		type(pwd, R.id.et_oldpwd, "123456");
		// A five-digit new password is refused for length, although the repeat matches.
		type(pwd, R.id.et_newpwd, "65432");
		type(pwd, R.id.et_confirmpwd, "65432");
		tap(pwd, R.id.btn_confirm);
		toast("请输入6位密码");
		type(pwd, R.id.et_newpwd, "654321");
		type(pwd, R.id.et_confirmpwd, "654320");
		tap(pwd, R.id.btn_confirm);
		toast("两次输入密码不一致，请核对后重新输入");
		// The new password and its repeat now agree, so the wrong old password is the only check
		// left to fail.
		type(pwd, R.id.et_oldpwd, "111111");
		type(pwd, R.id.et_confirmpwd, "654321");
		tap(pwd, R.id.btn_confirm);
		toast("原密码错误");
		type(pwd, R.id.et_oldpwd, "123456");
		tap(pwd, R.id.btn_confirm);
		toast("修改密码成功");
		assertTrue(pwd.isFinishing());
		// The server holds the MD5 of the new password, computed here with the app's own Md5Util.
		assertEquals(Md5Util.md5Encode("654321"), server.user("1").getString("password"));
	}
}
