/*
 * Base fragment that loads the saved user and the base server URL in onCreate, so subclasses can
 * use them from onCreateView onward. It also offers a helper to show or hide a loading dialog.
 */
package com.zenmetro.kyx.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.entity.User;
import com.zenmetro.kyx.util.UserUtils;

public class BaseFragment extends Fragment {
	
	protected User user=null;
	protected String HEAD_BASE_URL = null;
	protected String BASE_URL = null;
	protected String ACTIVITEIMAGEURL = null;//获得活动图片的url
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserUtils.getUserInfo(getActivity());
		BASE_URL = UserUtils.getUrl(getActivity());
	}
	
	/**
	 * Safe to call repeatedly: it shows the dialog only if it is hidden and dismisses it only if
	 * it is showing, and a null dialog is a no-op.
	 */
	protected void showAndDismissLoading(LoadingDialog loading, boolean isShow) {	
		if(loading != null) {
			if(isShow) {
				if(!loading.isShowing()) {
					loading.show();
				}
			} else {
				if(loading.isShowing()) {
					loading.dismiss();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
