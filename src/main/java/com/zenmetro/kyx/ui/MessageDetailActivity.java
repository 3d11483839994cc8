/*
 * Loads one message, whose id arrives as the "id" intent extra, and shows its title, time and
 * content. initView captures the id and the views, setListener builds the endpoint url, and
 * setOthers posts the request. onSuccess fills the views from the reply's mib object. Failures and
 * data errors are ignored, so on those paths the views stay unfilled.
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

/**
 * MessageDetailActivity
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener,HttpResponse {
    private String url;
    private String id;
    private TextView title;
    private TextView time;
    private TextView content;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_messagedetail);
        findView(R.id.btn_goback).setOnClickListener(this);
        // Kept as a string because it is both sent as messId and appended to userMess for the
        // sign; a missing extra becomes "0".
        id=getIntent().getIntExtra("id",0)+"";
        title=findView(R.id.title);
        time=findView(R.id.time);
        content=findView(R.id.content);
        ((TextView)findView(R.id.top_title)).setText("消息详情");
    }

    @Override
    public void setListener() {
        // setOthers reads this url, so setListener has to run before it.
        url=BASE_URL+"/app/messageInfoApp_android.app";
    }

    @Override
    public void setOthers() {
        RequestParams params=new RequestParams();
        params.put("userMess",user.getRemark());
        params.put("messId",id);
        params.put("sign",Utils.encryption32(user.getRemark()+id));
        try {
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
    public void onSuccess(int statusCode, Header[] headers,JSONObject response, int result, String action) {
        L.i("===="+response.toString());
        JSONObject obj=response.optJSONObject("mb");
        // The views are filled only when mb's code is "1000".
        if(obj.optString("code").equals("1000")){
            JSONObject json=response.optJSONObject("mib");
            title.setText(json.optString("title"));
            time.setText(json.optString("addTime"));
            content.setText(json.optString("content"));
        }
    }

    @Override
    public void dataError(){}
}
