/*
 * Turns the directory list screen into a paged message inbox. It keeps the parent's layout, list
 * view and binLists, but installs its own adapter, hides the search button and fetches pages by
 * number. Pull-down refresh restarts at page 1 and replaces the list, while pull-up load-more
 * moves nowPage forward and appends. nowPage, isRefresh and pageCount are shared between the list
 * callbacks and the reply handlers, and each failure path gives back the page that a load-more
 * moved to. Tapping a message opens MessageDetailActivity with its id.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MessageAdatpter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.MenuBin;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MessageListActivity
 * 消息列表页面
 */
public class MessageListActivity extends MenuListActivity {
    private LoadingDialog loading=null;
    private String messageListUrl=null;
    private int pageCount;
    /**
     * One-based page number sent as nowPage; onRefresh resets it to 1 and onLoadMore moves it
     * forward before requesting.
     */
    private int nowPage=1;
    private MessageAdatpter adapter;
    /**
     * Tells onSuccess whether the arriving page replaces binLists (true) or is appended to it
     * (false).
     */
    private boolean isRefresh=true;

    @Override
    public void initView() {
        // super.initView assigns title, so it must run before the text is overridden.
        super.initView();
        title.setText("消息");
    }

    @Override
    public void addActivity() {
        super.addActivity();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void setOthers() {
        try {
            RequestParams params=new RequestParams();
            params.put("userMess", user.getRemark());
            // The sign input is the userMess string followed by the page number: "abc" on page 2
            // gives "abc2".
            params.put("sign", Utils.encryption32(user.getRemark()+nowPage));
            params.put("nowPage", nowPage);
            // messageListUrl is set in setListener, so this request depends on setListener having
            // run first.
            MyApplication.useHttp(this, params, messageListUrl, new HttpResponseHandler(messageListUrl, this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        adapter=new MessageAdatpter(this);
        // This replaces the parent's MenuListAdapter on the list, so onSuccess must feed this
        // adapter instead.
        mXListView.setAdapter(adapter);
        loading=new LoadingDialog(this);
        btnSearch.setVisibility(View.INVISIBLE);
        messageListUrl=BASE_URL+getResources().getString(R.string.messageListUrl);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,String api) {
        // A failed load-more gives its page back, so the next one asks for it again.
        if(nowPage>1) nowPage--;
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        ToastUtils.toast(this, R.string.loadData_error, ToastUtils.ToastState.ERROR);
        showAndDismissLoading(loading, false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,JSONObject response,  int result, String action) {
        showAndDismissLoading(loading, false);
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        L.i(response.toString());
        JSONObject obj=response.optJSONObject("mb");
        if(obj.optString("code").equals("1000")){
            String msg=obj.optString("message");
            if(action.equals(messageListUrl)){
                JSONArray objArray=response.optJSONArray("messageInfoBean");
                if(objArray!=null){
                    // pageCount is read from mb, not from the array. Load-more stays on only while
                    // pages remain: with pageCount 3, page 2 turns it on and page 3 turns it off.
                    pageCount=obj.optInt("pageCount");
                    if(pageCount<=nowPage){
                        mXListView.setPullLoadEnable(false);
                    }else {
                        mXListView.setPullLoadEnable(true);
                    }
                    List<MenuBin> binList=new ArrayList<MenuBin>();
                    for(int i=0;i<objArray.length();i++){
                        JSONObject ob=objArray.optJSONObject(i);
                        MenuBin benu=new MenuBin();
                        benu.setContent(ob.optString("title"));
                        benu.setTime(ob.optString("addTime"));
                        benu.setId(ob.optInt("messId"));
                        binList.add(benu);
                    }
                    if(isRefresh){
                        // A refresh swaps in the new list, so the adapter is handed the new
                        // reference just below.
                        binLists=binList;
                    }else {
                        binLists.addAll(binList);
                    }
                    adapter.setList(binLists);
                }
            }
        }
    }

    @Override
    public void dataError() {
        // The same page rollback as in onFailure.
        if(nowPage>1) nowPage--;
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        showAndDismissLoading(loading, false);
    }

    @Override
    public void onRefresh() {
        isRefresh=true;
        nowPage=1;
        setOthers();
    }

    @Override
    public void onLoadMore() {
        isRefresh=false;
        nowPage++;
        setOthers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,  long id ){
        MenuBin bin=(MenuBin) parent.getAdapter().getItem(position);
        Intent intent=new Intent(MessageListActivity.this, MessageDetailActivity.class);
        intent.putExtra("id",bin.getId());
        startActivity(intent);
    }
}
