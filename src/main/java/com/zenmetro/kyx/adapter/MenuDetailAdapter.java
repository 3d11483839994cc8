/*
 * Shows each MenuDetail as a row with its text fields, a buy button that opens BuyGoodActivity
 * with the item, and a WebView that holds the item's description page while the row is expanded.
 * Tapping a row flips the item's open flag and calls notifyDataSetChanged, so getView then shows
 * or hides the WebView. The WebView's own tag records which item's page it last loaded, which lets
 * getView skip reloading on each redraw.
 */
package com.zenmetro.kyx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.entity.MenuDetail;
import com.zenmetro.kyx.entity.User;
import com.zenmetro.kyx.ui.BuyGoodActivity;
import com.zenmetro.kyx.util.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MenuDetailAdapter extends BasicAdapter<MenuDetail> {
	/**
	 * Read once per adapter, and only its base URL is used; the userMess parameter comes from a
	 * fresh UserUtils.getUserInfo call at each load.
	 */
	private User user=null;
	public MenuDetailAdapter(List<MenuDetail> list, Context context) {
		super(list, context);
		user=UserUtils.getUserInfo(context);
	}
	public MenuDetailAdapter(Context context) {
		super(context);
		user=UserUtils.getUserInfo(context);
	}
	class ViewHolder{
		TextView tile;
		TextView money;
		TextView buyMoney;
		TextView type;
		Button buy;
		WebView itemWeb;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.list_item_menudetail, null);
			holder.tile=(TextView) convertView.findViewById(R.id.title);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.buyMoney=(TextView) convertView.findViewById(R.id.buyMoney);
			holder.type=(TextView) convertView.findViewById(R.id.type);
			holder.buy=(Button) convertView.findViewById(R.id.buy);
			holder.itemWeb=(WebView) convertView.findViewById(R.id.itemWeb);
			// JavaScript is on for the description page, and because a WebViewClient is set, links
			// in that page load inside this WebView.
			holder.itemWeb.getSettings().setJavaScriptEnabled(true);
			holder.itemWeb.setWebViewClient(new HelloWebViewClient());
			holder.itemWeb.setWebChromeClient(new WebChromeClient());
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The list and context fields come from BasicAdapter. A null item leaves the recycled row
		// showing whatever it was last bound to.
		final MenuDetail mMenuDetail=list.get(position);
		if(mMenuDetail!=null){
			holder.tile.setText(mMenuDetail.getTitle());
			holder.money.setText("面值："+mMenuDetail.getMoney());
			holder.buyMoney.setText("￥"+mMenuDetail.getBuyMoney());
			holder.type.setText("商品类型："+mMenuDetail.getType());
			// The listener is replaced on every bind so that it carries this position's item, not
			// the item the recycled row showed before.
			holder.buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent get=new Intent(context, BuyGoodActivity.class);
					get.putExtra("MenuDetail", mMenuDetail);
					context.startActivity(get);
				}
			});
			if(mMenuDetail.isOpen()){
				holder.itemWeb.setVisibility(View.VISIBLE);
				// A recycled row's WebView holds another item's page, or none: load this item's.
				if(holder.itemWeb.getTag()!=mMenuDetail){
					RequestParams params=new RequestParams();
					params.put("userMess", UserUtils.getUserInfo(context).getRemark());
					params.put("goodMessage", mMenuDetail.getGoodMessage());
					holder.itemWeb.loadUrl(AsyncHttpClient.getUrlWithQueryString(false, user.getUrl()+"/app/showGoodMessApp.htm", params));
					holder.itemWeb.setTag(mMenuDetail);
				}
			}else{
				holder.itemWeb.setVisibility(View.GONE);
			}
			final ViewHolder finalHolder=holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Collapsing only flips the flag; the notifyDataSetChanged call below makes
					// getView set the WebView to GONE.
					if(mMenuDetail.isOpen()){
						mMenuDetail.setOpen(false);
					}else{
						// Expanding loads the page at once and tags the WebView with this item.
						// The getView pass that notifyDataSetChanged triggers then sees a matching
						// tag and does not load the page a second time.
						mMenuDetail.setOpen(true);
						RequestParams params=new RequestParams();
						User currentUser=UserUtils.getUserInfo(context);
						params.put("userMess", currentUser.getRemark());
						params.put("goodMessage", mMenuDetail.getGoodMessage());
						finalHolder.itemWeb.loadUrl(AsyncHttpClient.getUrlWithQueryString(false, MenuDetailAdapter.this.user.getUrl()+"/app/showGoodMessApp.htm", params));
						finalHolder.itemWeb.setTag(mMenuDetail);
					}
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Each override only calls through to WebViewClient.
	 */
	public class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
