/*
 * Fetches the user's account balances and shows six amounts from the reply's accountMoneyInfoBean
 * object; the request is signed over the userMess string alone. initView binds the six text views,
 * and setListener builds the endpoint url that setOthers then uses. onSuccess fills the views only
 * when mb's code is "1000" and the reply is for that url. Failures and data errors leave the views
 * unchanged.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener,HttpResponse{
    private String url;
    private TextView allMoney;
    private TextView useMoney;
    private TextView noUseMoney;
    private TextView qianMoney;
    private TextView wZhuanMoney;
    private TextView tiCMoney;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mymoney);
        ((TextView)findView(R.id.top_title)).setText("账户资金");
        allMoney=findView(R.id.allMoney);
        useMoney=findView(R.id.useMoney);
        noUseMoney=findView(R.id.noUseMoney);
        qianMoney=findView(R.id.qianMoney);
        wZhuanMoney=findView(R.id.wZhuanMoney);
        tiCMoney=findView(R.id.tiCMoney);
    }

    @Override
    public void setListener() {
        findView(R.id.btn_goback).setOnClickListener(this);
        // setOthers sends to this url and onSuccess matches it against action, so it must be set
        // before setOthers runs.
        url=BASE_URL+getResources().getString(R.string.myMoneyUrl);
    }

    @Override
    public void setOthers() {
        try {
            RequestParams params=new RequestParams();
            params.put("userMess", user.getRemark());
            // Unlike on the list screens, nothing but userMess is sent or signed here.
            params.put("sign", Utils.encryption32(user.getRemark()));
            MyApplication.useHttp(this, params, url, new HttpResponseHandler(url, this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goback:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,String api) {}

    @Override
    public void onSuccess(int statusCode, Header[] headers,JSONObject response,  int result, String action) {
        L.i("============>"+response.toString());
        JSONObject obj=response.optJSONObject("mb");
        if(obj.optString("code").equals("1000")){
            if(action.equals(url)){
                JSONObject json=response.optJSONObject("accountMoneyInfoBean");
                allMoney.setText(json.optString("allMoney"));
                useMoney.setText(json.optString("useMoney"));
                // From here on the keys differ from the view names: noUseMoney shows freezeMoney,
                // qianMoney shows notReturnMoney, wZhuanMoney shows notTurnMoney, and tiCMoney
                // shows levelMoney.
                noUseMoney.setText(json.optString("freezeMoney"));
                qianMoney.setText(json.optString("notReturnMoney"));
                wZhuanMoney.setText(json.optString("notTurnMoney"));
                tiCMoney.setText(json.optString("levelMoney"));
            }
        }
    }

    @Override
    public void dataError() {}
}
