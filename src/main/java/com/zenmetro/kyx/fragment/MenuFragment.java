/*
 * Shows a pull-to-refresh list of menu entries fetched from the server and opens a detail screen
 * for a tapped entry. onCreateView runs initView before setListener, which relies on the list view
 * initView finds. onActivityCreated then calls setOthers to post the signed request, using the
 * menuURL and resultListener that setListener built. HttpResponseHandler passes the reply to
 * ResultListener, which refills binLists, the list shared with MenuListAdapter, and stops the
 * list's loading indicators. Tapping an entry opens MenuListActivity with its id, and the search
 * button opens SearchActivity.
 */
package com.zenmetro.kyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.adapter.MenuListAdapter;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.entity.MenuBin;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.ui.MenuListActivity;
import com.zenmetro.kyx.ui.SearchActivity;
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

public class MenuFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private XListView mXListView = null;
    private ResultListener resultListener = null;
    /**
     * The single list MenuListAdapter shows; onSuccess clears and refills it in place and hands
     * the same object back to the adapter.
     */
    private List<MenuBin> binLists = null;
    private View view = null;
    private View noData = null;
    private Button btnSearch = null;
    private String menuURL = null;
    private MenuListAdapter mMenuListAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        initView();
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOthers();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView() {
        // The shared title bar's back button is hidden but keeps its space, and its send button is
        // reused as an icon-only search button.
        view.findViewById(R.id.btn_goback).setVisibility(View.INVISIBLE);
        btnSearch = (Button) view.findViewById(R.id.btn_send);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setBackgroundResource(R.drawable.search);
        btnSearch.setText("");
        ((TextView) view.findViewById(R.id.top_title)).setText(R.string.activite);
        btnSearch.setOnClickListener(this);
        mXListView = (XListView) view.findViewById(R.id.homeListView);
        noData = view.findViewById(R.id.noData);
        binLists = new ArrayList<MenuBin>();
        mMenuListAdapter = new MenuListAdapter(getActivity());
        mMenuListAdapter.setList(binLists);
        mXListView.setAdapter(mMenuListAdapter);
    }

    public void setListener() {
        mXListView.setXListViewListener(this);
        // Only pull-to-refresh is switched on; onRefresh and onLoadMore both reload the whole list
        // through setOthers.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setOnItemClickListener(this);
        resultListener = new ResultListener();
        // menuURL is also the action tag that ResultListener checks before accepting a response, so
        // both must use this exact string.
        menuURL = BASE_URL + getResources().getString(R.string.menuList_url);
    }


    /**
     * Sends the user's remark as userMess together with sign, the Utils.encryption32 value of that
     * same remark; user is inherited from BaseFragment. Exceptions are printed and swallowed.
     */
    public void setOthers() {
        try {
            RequestParams params = new RequestParams();
            params.put("userMess", user.getRemark());
            params.put("sign", Utils.encryption32(user.getRemark()));
            MyApplication.useHttp(getActivity(), params, menuURL, new HttpResponseHandler(menuURL, resultListener, getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btn_send:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;


            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        setOthers();
    }

    @Override
    public void onLoadMore() {
        setOthers();
    }


    class ResultListener implements HttpResponse {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
            ToastUtils.toast(getActivity(), R.string.loadData_error, ToastUtils.ToastState.ERROR);
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
            // The indicators are stopped before any parsing, so they end even when the reply is
            // rejected or carries no list.
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
            L.i(response.toString());
            JSONObject obj = response.optJSONObject("mb");
            String code = obj.optString("code");
            // Only code 1000 with the menu action rebuilds the list, and code 002 swaps the list
            // for the noData view; any other code leaves the screen as it was.
            if (code.equals("1000")) {
                String message = obj.optString("message");
                if (action.equals(menuURL)) {
                    JSONArray objArray = response.optJSONArray("dirInfoBean");
                    // A reply without a dirInfoBean array keeps the entries already shown.
                    if (objArray == null) {
                        return;
                    }

                    // Clearing first makes a refresh replace the entries: a reply with three items
                    // leaves binLists holding exactly three MenuBin objects, titled from objtitle
                    // and keyed by objid, which optInt reads as 0 when absent.
                    binLists.clear();
                    for (int i = 0; i < objArray.length(); i++) {
                        JSONObject ob = objArray.optJSONObject(i);
                        MenuBin benu = new MenuBin();
                        benu.setContent(ob.optString("objtitle"));
                        benu.setId(ob.optInt("objid"));
                        binLists.add(benu);
                    }
                    mMenuListAdapter.setList(binLists);
                }

            } else if (code.equals("002")) {
                noData.setVisibility(View.VISIBLE);
                mXListView.setVisibility(View.GONE);

            }
        }

        @Override
        public void dataError() {
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the entry's numeric id goes to MenuListActivity, under the extra key id.
        MenuBin bin = (MenuBin) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MenuListActivity.class);
        intent.putExtra("id", bin.getId());
        startActivity(intent);
    }

}
