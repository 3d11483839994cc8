/*
 * Shows the account's fund transactions. It reuses the order list screen's layout, list and paging
 * fields, relabels the tabs as all, expense and income, and hides the date selector, the ig view
 * and the fail tab. setOthers sets the endpoint, turns off item taps, switches the adapter into
 * money-detail mode and fetches the first page through getData. Tab clicks, pull-down refresh and
 * pull-up load-more each adjust orderStatus, nowPage and isRefresh and then call getData.
 * onSuccess either replaces infoLists or appends to it, then hands it to the adapter.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.OrderInfo;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MoneyListActivity
 * 资金明细
 */
public class MoneyListActivity extends OrderListActivity {
    private LoadingDialog loading;
    /**
     * Rows shown by the adapter; created in setOthers, replaced on a refresh and appended to on
     * load-more.
     */
    private List<OrderInfo> infoLists=null;

    @Override
    public void initView() {
        super.initView();
        dateSelector.setVisibility(View.INVISIBLE);
        findView(R.id.ig).setVisibility(View.GONE);
        title.setText("资金明细");
        all.setText("所有");
        suceess.setText("支出");
        fail.setVisibility(View.GONE);
        run.setText("收入");
    }

    @Override
    public void setOthers() {
        url=BASE_URL+getResources().getString(R.string.moneyDetailAppUrl);
        // With the listener removed and onItemClick left empty, tapping a row does nothing.
        homeListView.setOnItemClickListener(null);
        loading=new LoadingDialog(this);
        infoLists=new ArrayList<OrderInfo>();
        mOrderInfoAdapter.setMoneyDetail(true);
        getData();
    }

    private void getData(){
        try {
            RequestParams params=new RequestParams();
            params.put("userMess", user.getRemark());
            params.put("state", orderStatus);
            params.put("nowPage", nowPage);
            L.i("PARAMS========"+params.toString());
            // The sign input is userMess, orderStatus and nowPage joined as text, so state "1" on
            // page 2 appends "12". The params are logged before the sign is added.
            params.put("sign", Utils.encryption32(user.getRemark()+orderStatus+nowPage));
            MyApplication.useHttp(this, params, url, new HttpResponseHandler(url, this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,String api) {
        super.onFailure(statusCode, headers, throwable, api);
        showAndDismissLoading(loading, false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,JSONObject response,  int result, String action) {
        showAndDismissLoading(loading, false);
        homeListView.stopLoadMore();
        homeListView.stopRefresh();
        L.i("============>"+response.toString());
        JSONObject obj=response.optJSONObject("mb");
        if(obj.optString("code").equals("1000")){
            if(action.equals(url)){
                JSONArray array=response.optJSONArray("moneyDetailInfoBean");
                if(array!=null){
                    // With pageCount 4, load-more stays on for pages 1 to 3 and turns off at page
                    // 4.
                    pageCount=obj.optInt("pageCount");
                    if(pageCount<=nowPage){
                        homeListView.setPullLoadEnable(false);
                    }else {
                        homeListView.setPullLoadEnable(true);
                    }
                    List<OrderInfo> infoL=new ArrayList<OrderInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json=array.optJSONObject(i);
                        OrderInfo info=new OrderInfo();
                        // Fields are mapped onto the OrderInfo setters by position, not by name:
                        // tradType fills both content and type, money goes into status, and state
                        // goes into url.
                        info.setContent(json.optString("tradType"));
                        info.setStatus(json.optString("money"));
                        info.setTime(json.optString("addTime"));
                        info.setType(json.optString("tradType"));
                        info.setUrl(json.optString("state"));
                        infoL.add(info);
                    }
                    // A refresh replaces the list with this page's rows, and load-more appends
                    // them to the rows already shown.
                    if(isRefresh){
                        infoLists.clear();
                        infoLists=infoL;
                    }else {
                        infoLists.addAll(infoL);
                    }
                    mOrderInfoAdapter.setList(infoLists);
                }
            }
        }
    }

    @Override
    public void dataError() {
        super.dataError();
        showAndDismissLoading(loading, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                all.setBackgroundResource(R.drawable.d2_1);
                suceess.setBackgroundResource(android.R.color.white);
                fail.setBackgroundResource(android.R.color.white);
                run.setBackgroundResource(android.R.color.white);
                // Each tab sends its own state value: "0" for all, "1" for the tab labelled
                // expense, and "2" for the tab labelled income.
                orderStatus="0";
                break;

            case R.id.suceess:
                all.setBackgroundResource(android.R.color.white);
                suceess.setBackgroundResource(R.color.blue);
                fail.setBackgroundResource(android.R.color.white);
                run.setBackgroundResource(android.R.color.white);
                orderStatus="1";
                break;

            case R.id.run:
                all.setBackgroundResource(android.R.color.white);
                suceess.setBackgroundResource(android.R.color.white);
                fail.setBackgroundResource(android.R.color.white);
                run.setBackgroundResource(R.drawable.d2_3);
                orderStatus="2";
                break;

            case R.id.btn_goback:
                finish();
                // Returning here skips the reload below, which every other click goes through,
                // including clicks on unknown ids.
                return;

            default:
                break;
        }
        // After any tab click the request starts again at page 1 in replace mode, so rows from the
        // previous tab are dropped.
        isRefresh=true;
        nowPage=1;
        getData();
        showAndDismissLoading(loading, true);
    }

    @Override
    public void onRefresh() {
        isRefresh=true;
        nowPage=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isRefresh=false;
        // Load-more asks for the next page with the current tab's state.
        nowPage++;
        getData();
    }
}
