/*
 * Shows the child entries of one directory in a pull-to-refresh list and opens a detail screen for
 * a tapped entry; the parent id arrives as the "id" intent extra. initView reads the id and the
 * title view, and setListener wires the list, the adapter and the buttons and creates binLists.
 * setOthers hands the request to MyApplication.useHttp with a handler keyed by its url, and the
 * reply comes back in onSuccess, onFailure or dataError. binLists is shared with the adapter and
 * refilled in place on each accepted reply. Pull-up loading stays off, so pull-down refresh, which
 * repeats setOthers, is the only way to reload.
 */
package com.zenmetro.kyx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MenuListAdapter;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.MenuBin;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.Utils;
import com.zenmetro.kyx.view.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MenuListActivity
 * 二级目录列表
 */
public class MenuListActivity  extends BaseActivity implements View.OnClickListener,HttpResponse,XListView.IXListViewListener,AdapterView.OnItemClickListener{
    /**
     * Parent directory id, sent as parentId; it is 0 when the intent has no "id" extra.
     */
    private int id;
    protected TextView title=null;
    private String menuListUrl=null;
    private LoadingDialog loading=null;
    protected Button btnSearch=null;
    /**
     * Protected so that subclasses can swap pages into this list or append to it.
     */
    protected List<MenuBin> binLists=null;
    private MenuListAdapter mMenuListAdapter=null;
    protected XListView mXListView =null;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.fragment_home);
        title=findView(R.id.top_title);
        id=getIntent().getIntExtra("id", 0);
        title.setText("二级目录");
    }

    @Override
    public void setListener() {
        findView(R.id.btn_goback).setOnClickListener(this);
        mXListView =findView(R.id.homeListView);
        // Only one page is ever fetched here, so pull-up load-more is disabled and onLoadMore is
        // left empty.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        btnSearch=findView(R.id.btn_send);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setBackgroundResource(R.drawable.search);
        btnSearch.setText("");
        // The list is created before the adapter, so the adapter starts with an empty, non-null
        // list.
        binLists=new ArrayList<MenuBin>();
        mMenuListAdapter=new MenuListAdapter(this);
        mMenuListAdapter.setList(binLists);
        mXListView.setAdapter(mMenuListAdapter);
        mXListView.setOnItemClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        menuListUrl=BASE_URL+getResources().getString(R.string.childDirListUrl);
        try {
            RequestParams params=new RequestParams();
            params.put("userMess", user.getRemark());
            params.put("parentId", id+"");
            // The sign input is the userMess string with parentId appended as text: remark "abc"
            // with id 7 gives "abc7".
            params.put("sign", Utils.encryption32(user.getRemark()+id));
            // The url is also given to the handler, and onSuccess compares the returned action
            // with menuListUrl to recognise this reply.
            MyApplication.useHttp(this, params, menuListUrl, new HttpResponseHandler(menuListUrl, this, this));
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

            case R.id.btn_send:
                Intent searchIntent=new Intent(MenuListActivity.this, SearchActivity.class);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,String api) {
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
        // Entries are read only when the mb object's code is "1000"; any other code leaves the
        // current rows as they are.
        if(obj.optString("code").equals("1000")){
            String msg=obj.optString("message");
            if(action.equals(menuListUrl)){
                JSONArray objArray=response.optJSONArray("dirInfoBean");
                if(objArray!=null){
                    // Clearing in place, rather than assigning a new list, keeps the instance the
                    // adapter already holds, so a refresh replaces the old rows instead of adding
                    // to them.
                    binLists.clear();
                    for(int i=0;i<objArray.length();i++){
                        JSONObject ob=objArray.optJSONObject(i);
                        MenuBin benu=new MenuBin();
                        benu.setContent(ob.optString("objtitle"));
                        benu.setId(ob.optInt("objid"));
                        binLists.add(benu);
                    }
                    mMenuListAdapter.setList(binLists);
                }
            }
        }
    }

    @Override
    public void dataError() {
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        showAndDismissLoading(loading, false);
    }

    @Override
    public void onRefresh() {
        // A refresh re-runs the whole request and rebuilds the url from resources each time.
        setOthers();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id ){
        // The tapped entry's objid becomes the detail screen's "id" extra.
        MenuBin bin=(MenuBin) parent.getAdapter().getItem(position);
        Intent intent=new Intent(MenuListActivity.this, MenuDetailActivity.class);
        intent.putExtra("id", bin.getId());
        intent.putExtra("Tag", -1);
        startActivity(intent);
    }
}
