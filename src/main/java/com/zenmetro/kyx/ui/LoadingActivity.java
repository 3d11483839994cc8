/*
 * Start-up router that decides where the app opens. On first use it opens LauchActivity. If a
 * login state is saved, it resends the stored mobile and password to the login endpoint; otherwise
 * it opens LoginActivity. The request goes through MyApplication.useHttp with a
 * HttpResponseHandler that calls back onSuccess, onFailure or dataError here. Every outcome starts
 * the next screen and finishes this activity. Only an accepted auto-login reaches MainActivity.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.User;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.UserUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements HttpResponse {

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_loading);
        // The first-use check wins over a saved login, so a device flagged as first use always
        // sees LauchActivity, even if credentials are stored.
        if (UserUtils.isFirstUse(this)) {
            Intent intent = new Intent(this, LauchActivity.class);
            startActivity(intent);
            finish();
        } else if (UserUtils.loginState(this)) {
            L.i("Use=========");
            login();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {
    }

    private void login() {
        try {
            // The address is the inherited BASE_URL plus the UserLogin path. The manual screen
            // uses the same path after the server address the user typed or picked.
            String LOGINURL = BASE_URL + getResources().getString(R.string.UserLogin);
            RequestParams params = new RequestParams();
            User user = UserUtils.getUserInfo(this);
            params.put("loginName", user.getMobile());
            params.put("passWord", user.getPassWord());
            // The sign is Utils.encryption32 over the mobile followed by the password, the same
            // pattern LoginActivity uses, so a replayed login is signed like a manual one.
            params.put("sign", Utils.encryption32(user.getMobile() + user.getPassWord()));
            MyApplication.useHttp(this, params, LOGINURL, new HttpResponseHandler(LOGINURL, this, this));
        } catch (Exception e) {
            e.printStackTrace();
            dataError();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for a back key-down, consuming it so the splash can't be left by hand.
        // Every other key reports not handled.
        return event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        // The verdict sits in the nested "mb" object. Only the code string "1000" counts as
        // accepted; anything else falls to the login screen.
        JSONObject obj = response.optJSONObject("mb");
        if (obj.optString("code").equals("1000")) {
            obj.optString("message");
            String loginCode = response.optString("userMess");
            // The returned userMess is kept as the stored user's remark; later requests send it
            // back as their userMess parameter.
            user.setRemark(loginCode);
            UserUtils.setUserInfo(this, user);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Automatic login rejected: fall back to the login screen
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void dataError() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
