/*
 * Shows one order's details fetched from the server. setOthers posts a signed request whose
 * endpoint and id parameter depend on the "tag" extra, and onSuccess turns the returned
 * "orderInfoBean" object into one TextView per field. initView reads the extras and builds the
 * shared layout params, and setListener creates the loading dialog; setOthers uses both, so those
 * two must run before it. Each response callback dismisses the dialog that setOthers showed. Rows
 * go into three containers: order fields into orderParent, goods fields and handler notes into
 * goodParent, and delivery data (address and cards, or account details) into inputParent, chosen
 * by typeId.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * description:订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

	/**
	 * Endpoint chosen in setOthers; the same string is given to HttpResponseHandler along with the
	 * request.
	 */
	private String URL = null;
	/**
	 * Id from the "orderId" extra; it is sent as orderId or as orderNum depending on tag, and it
	 * is part of the signed string in both cases.
	 */
	String orderId;
	private LoadingDialog loading;
	
	private LinearLayout goodParent = null,orderParent=null,inputParent=null;
	
	private TextView bottom;
	/**
	 * Read from the "tag" extra with default 0; only -1 selects lookup by order id, and every
	 * other value looks up by order number.
	 */
	private int tag;
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_orderdetail);
		findView(R.id.btn_goback).setOnClickListener(this);
		((TextView)findView(R.id.top_title)).setText("订单详情");
		goodParent = findView(R.id.goodParent);
		bottom=findView(R.id.bottom);
		orderParent=findView(R.id.orderParent);
		inputParent=findView(R.id.inputParent);
		orderId=getIntent().getStringExtra("orderId");
		// The result of Utils.Dp2Px for 16 becomes the left, top and right margin; the bottom
		// margin is 0, so stacked rows are spaced only by their top margins.
		margin=Utils.Dp2Px(this, 16);
		// This single LayoutParams object is reused for every row added in onSuccess, so a change
		// to it affects all of them.
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, 0);
		tag=getIntent().getIntExtra("tag", 0);
	}

	@Override
	public void setListener() {
		loading = new LoadingDialog(this);
	}

	@Override
	public void setOthers() {
		// This local params shadows the LayoutParams field of the same name and holds only the
		// request parameters.
		RequestParams params = new RequestParams();
		params.put("userMess", user.getRemark());
		// tag -1 hides the bottom view; otherwise it shows 充值完成 unless onSuccess later replaces
		// that text for typeId 3 or 4.
		if(tag==-1){
			params.put("orderId", orderId);
			URL = BASE_URL + "/app/orderMessageApp_android.app";
			bottom.setVisibility(View.GONE);
		}else{
			params.put("orderNum", orderId);
			URL = BASE_URL + "/app/orderMessageNumApp_android.app";
			bottom.setText("充值完成");
		}
		// The signed string is the user remark followed by orderId, whichever parameter name
		// carried the id above.
		params.put("sign", Utils.encryption32(user.getRemark()+orderId));
		L.i("chognzhi----------"+params.toString());
		try {
			MyApplication.useHttp(OrderDetailActivity.this, params, URL,
					new HttpResponseHandler(URL, this, this));
			L.i("chognzhi----------"+URL);
			// The dialog is shown only after useHttp returns; if useHttp throws, the catch skips
			// this line and no dialog appears.
			showAndDismissLoading(loading, true);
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
	public void onFailure(int code, Header[] headers, Throwable error,
			String responseString) {
		showAndDismissLoading(loading, false);
	}

	/**
	 * Shared by every row view and set up once in initView.
	 */
	private LinearLayout.LayoutParams params;
	@Override
	public void onSuccess(int code, Header[] headers, JSONObject obj, int tag,
			String url) {
		showAndDismissLoading(loading, false);
		L.i(obj.toString());
		// Rows are built only when mb.code equals "1000"; any other code just dismisses the dialog
		// and leaves the containers as they were.
		JSONObject json1 = obj.optJSONObject("mb");
		String result = json1.optString("code");
		if (result.equals("1000")) {
			json1.optString("message");
			JSONObject orderInfo=obj.optJSONObject("orderInfoBean");
			
			// Rows are only added and never removed, so each successful response adds a full new
			// set below any existing rows.
			TextView order=new TextView(this);
			order.setText("订单号："+orderInfo.optString("orderNum"));
			order.setTextColor(getResources().getColor(R.color.text_color));
			order.setLayoutParams(params);
			orderParent.addView(order);
			
			TextView orderCount=new TextView(this);
			orderCount.setTextColor(getResources().getColor(R.color.text_color));
			orderCount.setText("订单数量："+orderInfo.optString("orderCount"));
			orderCount.setLayoutParams(params);
			orderParent.addView(orderCount);
			
			TextView unitPrice=new TextView(this);
			unitPrice.setTextColor(getResources().getColor(R.color.text_color));
			unitPrice.setText("购买单价："+orderInfo.optString("unitPrice"));
			unitPrice.setLayoutParams(params);
			orderParent.addView(unitPrice);
			
			TextView allPrice=new TextView(this);
			allPrice.setTextColor(getResources().getColor(R.color.text_color));
			allPrice.setText("购买总价："+orderInfo.optString("allPrice"));
			allPrice.setLayoutParams(params);
			orderParent.addView(allPrice);
			
			TextView addTime=new TextView(this);
			addTime.setTextColor(getResources().getColor(R.color.text_color));
			addTime.setText("购买时间："+orderInfo.optString("addTime"));
			addTime.setLayoutParams(params);
			orderParent.addView(addTime);
			
			TextView dualTime=new TextView(this);
			dualTime.setTextColor(getResources().getColor(R.color.text_color));
			dualTime.setText("处理时间："+orderInfo.optString("dualTime"));
			dualTime.setLayoutParams(params);
			orderParent.addView(dualTime);
			
			TextView title=new TextView(this);
			title.setTextColor(getResources().getColor(R.color.text_color));
			title.setText("商品名称："+orderInfo.optString("title"));
			title.setLayoutParams(params);
			goodParent.addView(title);
			
			TextView type=new TextView(this);
			type.setTextColor(getResources().getColor(R.color.text_color));
			type.setText("商品类型："+orderInfo.optString("type"));
			type.setLayoutParams(params);
			goodParent.addView(type);
			
			TextView faceValue=new TextView(this);
			faceValue.setTextColor(getResources().getColor(R.color.text_color));
			faceValue.setText("商品面值："+orderInfo.optString("faceValue"));
			faceValue.setLayoutParams(params);
			goodParent.addView(faceValue);
			
			// typeId 1, 2 or 5 adds a delivery address plus card rows, and 3 or 4 adds account
			// rows and changes the bottom text; any other value adds nothing to inputParent.
			String typeId=orderInfo.optString("typeId");
			if("1".equals(typeId)||"2".equals(typeId)||"5".equals(typeId)){
				TextView urlT=new TextView(this);
				urlT.setTextColor(getResources().getColor(R.color.text_color));
				urlT.setText("充值地址："+orderInfo.optString("url"));
				urlT.setLayoutParams(params);
				inputParent.addView(urlT);
				
				// optString returns an empty string for a missing key, so a missing cardMess is
				// handled the same as an empty one.
				String cardMess=orderInfo.optString("cardMess");
				// Expected format is comma-separated cards, each of four "||"-separated fields:
				// number, password, gift, expiry. For example "A||B||C||D,E||F||G||H" yields two
				// cards and eight rows. An empty cardMess (no card issued yet) yields no rows.
				String [] mm= cardMess.split(",");
				if(cardMess.length()>0){
					for(int i=0;i<mm.length;i++){
						// split takes a regex, so each | is escaped. An unescaped "||" would split
						// between every character. The limit -1 keeps empty trailing fields.
						String [] msg= mm[i].split("\\|\\|", -1);
						TextView cardName=new TextView(this);
						cardName.setTextColor(getResources().getColor(R.color.text_color));
						cardName.setText("卡号："+msg[0]);
						cardName.setLayoutParams(params);
						inputParent.addView(cardName);
						
						TextView password=new TextView(this);
						password.setTextColor(getResources().getColor(R.color.text_color));
						password.setText("密码："+msg[1]);
						password.setLayoutParams(params);
						inputParent.addView(password);
						
						TextView zengPin=new TextView(this);
						zengPin.setTextColor(getResources().getColor(R.color.text_color));
						zengPin.setText("赠品："+msg[2]);
						zengPin.setLayoutParams(params);
						inputParent.addView(zengPin);
						
						TextView extime=new TextView(this);
						extime.setTextColor(getResources().getColor(R.color.text_color));
						extime.setText("到期时间："+msg[3]);
						extime.setLayoutParams(params);
						inputParent.addView(extime);
					}
				}
			}else if("3".equals(typeId)||"4".equals(typeId)){
				// When tag is -1 the bottom view is already GONE, so this text change is not seen.
				bottom.setText("正在充值");
				TextView count=new TextView(this);
				count.setTextColor(getResources().getColor(R.color.text_color));
				count.setText("账号："+orderInfo.optString("account"));
				count.setLayoutParams(params);
				inputParent.addView(count);
				
				TextView pass=new TextView(this);
				pass.setTextColor(getResources().getColor(R.color.text_color));
				pass.setText("密码："+orderInfo.optString("passwd"));
				pass.setLayoutParams(params);
				inputParent.addView(pass);
				
				TextView area=new TextView(this);
				area.setTextColor(getResources().getColor(R.color.text_color));
				area.setText("充值区域："+orderInfo.optString("area"));
				area.setLayoutParams(params);
				inputParent.addView(area);
				
				TextView server=new TextView(this);
				server.setTextColor(getResources().getColor(R.color.text_color));
				server.setText("充值服务器："+orderInfo.optString("server"));
				server.setLayoutParams(params);
				inputParent.addView(server);
				
				TextView recharge=new TextView(this);
				recharge.setTextColor(getResources().getColor(R.color.text_color));
				recharge.setText("充值信息："+orderInfo.optString("recharge"));
				recharge.setLayoutParams(params);
				inputParent.addView(recharge);
				
			}
			
			// dualStateId 3 or 4 appends handler and comment rows to goodParent after the goods
			// rows; other values add neither row.
			String dualStateId =orderInfo.optString("dualStateId");
			if("3".equals(dualStateId)||"4".equals(dualStateId)){
				TextView textPeople=new TextView(this);
				textPeople.setTextColor(getResources().getColor(R.color.text_color));
				textPeople.setText("处理人："+orderInfo.optString("dualper"));
				textPeople.setLayoutParams(params);
				TextView textMessage=new TextView(this);
				textMessage.setTextColor(getResources().getColor(R.color.text_color));
				textMessage.setText("信息："+orderInfo.optString("comment"));
				textMessage.setLayoutParams(params);
				goodParent.addView(textPeople);
				goodParent.addView(textMessage);
			}
			
		}
	}

	/**
	 * Pixel margin computed once in initView and used only to build the shared params.
	 */
	private int margin;
	@Override
	public void dataError() {
		// Like the other two callbacks, this only dismisses the dialog; no rows are added.
		showAndDismissLoading(loading, false);
	}


}
