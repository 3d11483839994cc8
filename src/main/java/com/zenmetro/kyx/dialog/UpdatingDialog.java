/*
 * Shows a centered, slightly translucent progress dialog with a bar and a percentage label. Both
 * views are bound in onCreate, so setProgress only works after show().
 */
package com.zenmetro.kyx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmetro.kyx.R;

public class UpdatingDialog extends Dialog {
	
	private TextView mTextView = null;
	private ProgressBar mProgressBar = null;
	
	public UpdatingDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public UpdatingDialog(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_dialog);
        getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.8 makes the whole dialog window 80% opaque.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        
        mTextView = (TextView) findViewById(R.id.dialog_status_edittext);
        mProgressBar = (ProgressBar) findViewById(R.id.status_progressBar);
        // A maximum of 100 lets the value passed to setProgress be a plain percentage.
        mProgressBar.setMax(100);
    }
    
    /**
     * Writes the same number to the label and the bar; for example, 45 shows "45%" and fills the
     * bar to 45 of 100.
     */
    public void setProgress(int progressNum) {
    	mTextView.setText(progressNum + "%");
    	mProgressBar.setProgress(progressNum);
    }

}
