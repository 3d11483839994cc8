/*
 * Shows a centered dialog with a text field and a single submit button. On submit it trims the
 * field's text and passes it to the listener's onSubmitClick. Views are bound in onCreate, so
 * setContent and setTitle must run after the dialog has been shown.
 */
package com.zenmetro.kyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.port.PictureSelectOnclickListenner;

/**
 * 输入框密码Dialog
 */
public class InputPWDialog extends Dialog {
	/**
	 * If null, the submit tap neither reads the field nor reports anything.
	 */
	private PictureSelectOnclickListenner mTwoButtonOnclickListenner = null;
	private EditText dialog_twoselect_delete = null;
	private TextView dialog_title = null;

	public InputPWDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	public InputPWDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		getWindow().setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		dialog_twoselect_delete = (EditText) findViewById(R.id.dialog_twoselect_delete);
		dialog_title = (TextView) findViewById(R.id.dialogTitle);
		findViewById(R.id.dialog_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != mTwoButtonOnclickListenner) {
							// Trimming means input of only spaces arrives as an empty string.
							String pass=dialog_twoselect_delete.getText().toString().trim();
							mTwoButtonOnclickListenner.onSubmitClick(pass);
						}
					}
				});
		// This dialog has no cancel button; tapping outside is one way to close it, and that calls
		// no listener method.
		setCanceledOnTouchOutside(true);
	}

	public void setListenner(PictureSelectOnclickListenner listenner) {
		this.mTwoButtonOnclickListenner = listenner;
	}

	/**
	 * Pre-fills the input field; null or empty values leave it unchanged.
	 */
	public void setContent(String content) {
		if (content != null && content.length() > 0) {
			dialog_twoselect_delete.setText(content);
		}
	}

	/**
	 * Null or empty titles leave the layout's title.
	 */
	public void setTitle(String title) {
		if (title != null && title.length() > 0) {
			dialog_title.setText(title);
		}
	}

}
