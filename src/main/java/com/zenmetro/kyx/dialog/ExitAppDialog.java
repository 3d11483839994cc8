/*
 * Shows a centered, fully opaque dialog with two buttons that forward taps to a
 * PictureSelectOnclickListenner: the exit button calls onTopButtonClick and the cancel button
 * calls onBottomButtonClick. Its views are looked up in onCreate, which runs when the dialog is
 * first shown, so setContent and setTitle only work after show(). The listener is read at click
 * time, so it can be set before or after showing.
 */
package com.zenmetro.kyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.port.PictureSelectOnclickListenner;

/**
 * 两个按钮的
 *  
 */
public class ExitAppDialog extends Dialog {
	/**
	 * May stay null; both buttons then do nothing when tapped.
	 */
	private PictureSelectOnclickListenner mTwoButtonOnclickListenner = null;
	private TextView dialog_twoselect_delete = null;
	private TextView dialog_title = null;

	public ExitAppDialog(Context context) {
		// Uses the shared CommonDialog style unless a theme is passed to the other constructor.
		super(context, R.style.CommonDialog);
	}

	public ExitAppDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		getWindow().setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		dialog_twoselect_delete = (TextView) findViewById(R.id.dialog_twoselect_delete);
		dialog_title = (TextView) findViewById(R.id.dialogTitle);
		// Neither handler dismisses the dialog itself, so the listener must call dismiss() if it
		// wants the dialog closed.
		findViewById(R.id.dialog_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != mTwoButtonOnclickListenner)
							mTwoButtonOnclickListenner.onTopButtonClick();
					}
				});
		findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != mTwoButtonOnclickListenner)
							mTwoButtonOnclickListenner.onBottomButtonClick();
					}
				});
		// A tap outside the dialog closes it without calling either listener method.
		setCanceledOnTouchOutside(true);
	}

	public void setListenner(PictureSelectOnclickListenner listenner) {
		this.mTwoButtonOnclickListenner = listenner;
	}

	/**
	 * Null or empty text is ignored, so the layout's default message stays in place.
	 */
	public void setContent(String content) {
		if (content != null && content.length() > 0) {
			dialog_twoselect_delete.setText(content);
		}
	}

	/**
	 * Null or empty titles are ignored, keeping the layout's default title.
	 */
	public void setTitle(String title) {
		if (title != null && title.length() > 0) {
			dialog_title.setText(title);
		}
	}

}
