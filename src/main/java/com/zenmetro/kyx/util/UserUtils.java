/*
 * Persists the signed-in user's fields in the private SharedPreferences file "userInfo" and reads
 * them back. Every method opens that same file, so keys written by one method are seen by the
 * others. setUserInfo and getUserInfo form a round trip, and loginState builds on getUserInfo.
 * deleteUserInfo wipes every key, including url, saveUrl and isFirst. Writes use commit, which
 * finishes before the method returns.
 */
package com.zenmetro.kyx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenmetro.kyx.entity.User;

public class UserUtils {
	public static void setUserInfo(Context context, User user) {
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		Editor editor = mPreferencesInfo.edit();
		// Each key here must match the key read in getUserInfo; a key spelled differently reads
		// back as its default.
		editor.putString("passWord", user.getPassWord());
		editor.putString("mobile", user.getMobile());
		editor.putLong("uid", user.getUserId());
		editor.putString("url", user.getUrl());
		editor.putString("head", user.getHeadImage());
		editor.putInt("sex", user.getSex());
		editor.putString("remark", user.getRemark());
		editor.putBoolean("isFirst", user.isFirst());
		L.i("userFirs_________" + user.isFirst());
		editor.commit();

	}

	public static User getUserInfo(Context context) {
		User user = null;
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		if (mPreferencesInfo == null)
			return null;
		String passWord = mPreferencesInfo.getString("passWord", null);
		String head = mPreferencesInfo.getString("head", null);
		String mobile = mPreferencesInfo.getString("mobile", null);
		int sex = mPreferencesInfo.getInt("sex", 0);
		String remark = mPreferencesInfo.getString("remark", null);
		String url = mPreferencesInfo.getString("url", null);
		boolean isFirst = mPreferencesInfo.getBoolean("isFirst", true);
		// Missing values fall back to defaults: uid 0, sex 0, isFirst true, and null for the text
		// fields.
		long uid = mPreferencesInfo.getLong("uid", 0l);
		// A stored user needs both mobile and password; if either is absent the method returns
		// null even when other keys exist.
		if (mobile == null || passWord == null)
			return null;
		// Fills the object returned by User.getInstance() rather than constructing a new User.
		user = User.getInstance();
		user.setPassWord(passWord);
		user.setUserId(uid);
		user.setHeadImage(head);
		user.setRemark(remark);
		user.setFirst(isFirst);
		user.setSex(sex);
		user.setUrl(url);
		user.setMobile(mobile);
		return user;
	}

	/**
	 * 返回首页地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getUrl(Context context) {
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		if (mPreferencesInfo == null)
			return "";
		return mPreferencesInfo.getString("url", null);
	}

	public static void setUrl(Context context, String url) {
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		Editor editor = mPreferencesInfo.edit();
		editor.putString("url", url);
		editor.commit();
	}

	public static boolean isFirstUse(Context context) {
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		if (mPreferencesInfo != null) {
			return mPreferencesInfo.getBoolean("isFirst", true);
		}
		return true;
	}

	public static void deleteUserInfo(Context context) {
		L.i("zidonddddddddddddd");
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		Editor editor = mPreferencesInfo.edit();
		// Clearing the file also removes isFirst, so isFirstUse returns true again afterwards.
		editor.clear().commit();
	}

	/**
	 * 判断用户是否登录成功
	 * 
	 * @param context
	 * @return
	 */
	public static boolean loginState(Context context) {
		User user = UserUtils.getUserInfo(context);
		// getUserInfo already guarantees that both strings are non-null, so trim is never called
		// on null; blank values such as "  " still count as logged out.
		if (user == null || user.getPassWord().trim().length() <= 0
				|| user.getMobile().trim().length() <= 0) {
			return false;
		}
		return true;
	}
	public static void saveUrl(Context context,String url){
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		Editor editor = mPreferencesInfo.edit();
		// Appends to the stored value instead of replacing it: with "a" stored, saveUrl(context,
		// "b") stores "ab".
		url=getAllUrl(context)+url;
		editor.putString("saveUrl", url);
		editor.commit();
	}
	public static String getAllUrl(Context context){
		SharedPreferences mPreferencesInfo = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		if (mPreferencesInfo == null)
			return "";
		return mPreferencesInfo.getString("saveUrl", "");
	}
}
