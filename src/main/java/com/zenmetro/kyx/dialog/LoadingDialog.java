/*
 * Shows a modal loading indicator with a caption. Its layout is inflated in the constructor,
 * unlike the other dialogs, so setLoadText works before show().
 */
package com.zenmetro.kyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmetro.kyx.R;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView loadtext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context) {
		super(context, R.style.CommonDialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then set as the content view, so the window supplies the
		// layout params.
		View layout = inflater.inflate(R.layout.loading_dialog_ll, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// Darkens the screen behind the dialog by half while the dialog stays fully opaque.
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public void setLoadText(String content) {
		loadtext.setText(content);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setLoadText(int content) {
		loadtext.setText(content);
	}
}
