/*
 * Collects a recharge amount and hands it, with the chosen channel, to PayService.pay, which
 * answers at once with a boolean. Success closes the screen; any other answer leaves it open with
 * a toast.
 */
package com.zenmetro.kyx.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.util.ToastUtils;

import payment.PayService;

/**
 * Account recharge: the amount goes to the chosen payment channel.
 */
public class InputMoneyActivity extends BaseActivity implements View.OnClickListener {

	protected EditText edMoney = null;
	protected Button input = null;
	/**
	 * Starts as WEIXIN to match the weixin option that initView marks selected; change one and the
	 * other must follow.
	 */
	private String channel = PayService.WEIXIN;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_inputmoney);
		((TextView) findView(R.id.top_title)).setText("账户充值");
		edMoney = findView(R.id.edMoney);
		input = findView(R.id.input);
		findView(R.id.weixin).setSelected(true);
	}

	@Override
	public void setListener() {
		findView(R.id.btn_goback).setOnClickListener(this);
		findView(R.id.weixin).setOnClickListener(this);
		findView(R.id.zhifubao).setOnClickListener(this);
		input.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.weixin:
		case R.id.zhifubao:
			// Both options share one case. The tapped id picks the channel, and each option's
			// selected state comes from the same test, so exactly one stays highlighted.
			channel = v.getId() == R.id.weixin ? PayService.WEIXIN : PayService.ZHIFUBAO;
			findView(R.id.weixin).setSelected(v.getId() == R.id.weixin);
			findView(R.id.zhifubao).setSelected(v.getId() == R.id.zhifubao);
			break;
		case R.id.input:
			String money = edMoney.getText().toString().trim();
			// Only emptiness is checked; the amount goes on as the raw trimmed string.
			if (isNull(money)) {
				ToastUtils.toast(this, "请输入充值金额", ToastUtils.ToastState.FAILED);
			} else if (PayService.pay(channel, money)) {
				ToastUtils.toast(this, "支付成功", ToastUtils.ToastState.SUCCESS);
				finish();
			} else {
				ToastUtils.toast(this, "支付未完成", ToastUtils.ToastState.FAILED);
			}
			break;
		default:
			break;
		}
	}
}
