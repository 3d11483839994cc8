/*
 * Provides the shared template for the app's screens: onCreate loads the saved user and server
 * base URL, then calls addActivity, initView, setListener and setOthers in that order, so every
 * hook can use user and BASE_URL. It also offers helpers for views, the keyboard, a date picker,
 * the loading dialog and window alpha. checkVersion starts the update flow: a version request, a
 * prompt dialog, a download thread reporting through the handler, a signature check, and then the
 * package installer.
 */
package com.zenmetro.kyx.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.MyApplication;
import com.zenmetro.kyx.constant.Constants;
import com.zenmetro.kyx.dialog.ExitAppDialog;
import com.zenmetro.kyx.dialog.LoadingDialog;
import com.zenmetro.kyx.dialog.UpdatingDialog;
import com.zenmetro.kyx.entity.User;
import com.zenmetro.kyx.port.BaseUI;
import com.zenmetro.kyx.port.HttpResponse;
import com.zenmetro.kyx.port.HttpResponseHandler;
import com.zenmetro.kyx.port.PictureSelectOnclickListenner;
import com.zenmetro.kyx.util.DownLoadFileTask;
import com.zenmetro.kyx.util.L;
import com.zenmetro.kyx.util.ToastUtils;
import com.zenmetro.kyx.util.UserUtils;
import com.zenmetro.kyx.util.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements BaseUI {

	

	/**
	 * Message codes for the handler: NEW_VERSION opens the update prompt and UPDATA opens the
	 * progress dialog.
	 */
	protected static final int NEW_VERSION = 0x2222;
	protected static final int UPDATA = 0x33333;

	protected User user = null;
	
	/**
	 * Read from UserUtils in onCreate; checkVersion and the download address are both built on it.
	 */
	public String BASE_URL = null;
	public String HEAD_BASE_URL = null;
	public String ACTIVITEIMAGEURL = null;

	/**
	 * Shared by every date dialog this activity opens, so each new dialog starts on the date last
	 * picked.
	 */
	private Calendar c = Calendar.getInstance();
	private String checkVersion_Url = null;
	private UpdatingDialog updataDialog = null;
	private ExitAppDialog dialog = null;
	private String updataStr = "优化程序性能";
	private String downAddr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserUtils.getUserInfo(this);
		BASE_URL = UserUtils.getUrl(this);
		addActivity();
		initView();
		setListener();
		setOthers();
	}

	public boolean isNetWorkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return (mNetworkInfo != null) ? mNetworkInfo.isAvailable() : false;
	}

	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and logged, so the call then does nothing.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showDateDialog(final TextView v) {
		DatePickerDialog dialog_date = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// The picker's zero-based month matches Calendar.MONTH, so it is stored
						// directly, and the pattern prints the month one-based and zero-padded.
						String dateStr = new SimpleDateFormat("yyyy-MM-dd")
								.format(c.getTime());
						v.setText(dateStr);

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog_date.show();
	}

	/**
	 * isShowing is checked both ways, so repeated show or dismiss calls do nothing extra, and a
	 * null dialog is ignored.
	 */
	protected void showAndDismissLoading(LoadingDialog loading, boolean isShow) {
		if (loading != null) {
			if (isShow) {
				if (!loading.isShowing()) {
					loading.show();
				}
			} else {
				if (loading.isShowing()) {
					loading.dismiss();
				}
			}
		}
	}

	protected void setPopbackground(float al) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = al; // 背景透明度
		this.getWindow().setAttributes(params);
	}

	public void checkVersion() {
		checkVersion_Url = BASE_URL + "/app/checkVersionApp_android.app";
		try {
			RequestParams params = new RequestParams();
			params.put("version", Utils.getVersion(this));

			MyApplication.useHttp(
					this,
					params,
					checkVersion_Url,
					new HttpResponseHandler(checkVersion_Url,
							new VersionCheckListener(), this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class VersionCheckListener implements HttpResponse {

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String tag) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject res,
				int codeInt, String tag) {
			L.i("版本更新===" + res.toString());
			// Only top-level code "001" is handled; the reply's version code is saved into the
			// stored user even when no prompt follows.
			if (res.optString("code").equals("001")) {
				JSONObject obj = res.optJSONObject("data");
				boolean mark = obj.optBoolean("isLatest");
				String code = obj.optString("code");
				User user = UserUtils.getUserInfo(BaseActivity.this);
				user.setVersion(code);
				UserUtils.setUserInfo(BaseActivity.this, user);
				// A true isLatest triggers the prompt; the feature text and download address are
				// stored first because the handler and the dialog listener read them later.
				if (mark) {
					updataStr = obj.optString("updateFeature");
					// The server's url field is appended directly after the upload path, so it has
					// to carry its own leading separator.
					downAddr = BASE_URL + "/uploadFile/appVersion"
							+ obj.optString("url");
					handler.sendEmptyMessage(NEW_VERSION);
				}
			}
		}

		@Override
		public void dataError() {
		}
	}

	protected boolean isNull(String str) {
		if (str == null || str.length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts the downloaded archive only when its package name equals this app's and its signing
	 * certificates equal the installed ones in the same order; an unreadable archive, missing
	 * signatures or any exception gives false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void install(File file) {
		// A rejected file is deleted, and the handler closes the progress dialog through
		// UPDATA_APP_VERSION_ERROR.
		if (!isSignedLikeThisApp(file)) {
			file.delete();
			handler.sendEmptyMessage(Constants.UPDATA_APP_VERSION_ERROR);
			return;
		}
		if (updataDialog != null && updataDialog.isShowing()) {
			updataDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		finish();
		startActivity(intent);
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that creates
	 * the activity; the download thread posts progress and errors here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_VERSION:
				// The prompt dialog and its listener are created once and reused on later checks;
				// title and content are set again on every show.
				if (dialog == null) {
					dialog = new ExitAppDialog(BaseActivity.this);
					dialog.setListenner(new UpdateDialogListener());
				}
				dialog.setCancelable(false);
				dialog.show();
				dialog.setContent(updataStr);
				dialog.setTitle("升级提示：");
				break;
			case Constants.UPDATA_APP_VERSION:// 更新下载进度
				int progressNum = msg.getData().getInt("progress");
				if (updataDialog != null) {
					updataDialog.setProgress(progressNum);
				}
				break;
			// 0x66 is what DownLoadFileThreadTask sends when the download or install throws; both
			// cases only close the progress dialog.
			case 0x66:// 下载失败
			case Constants.UPDATA_APP_VERSION_ERROR:
				if (updataDialog != null && updataDialog.isShowing()) {
					updataDialog.dismiss();
				}
				break;

			case UPDATA:
				if (updataDialog == null)
					updataDialog = new UpdatingDialog(BaseActivity.this);
				updataDialog.setCancelable(false);
				updataDialog.show();
				break;
			}
		}
	};

	public class UpdateDialogListener implements PictureSelectOnclickListenner {

		@Override
		public void onTopButtonClick() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The download needs mounted external storage; without it a toast is shown and no
			// thread starts.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/zyz.apk");
				DownLoadFileThreadTask task = new DownLoadFileThreadTask(
						downAddr, file);
				new Thread(task).start();
				handler.sendEmptyMessage(UPDATA);
			} else {
				ToastUtils.toast(BaseActivity.this, R.string.SDCardError,
						ToastUtils.ToastState.ERROR);
			}
		}

		@Override
		public void onBottomButtonClick() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSubmitClick(String str) {

		}
	}

	/**
	 * Runs on its own thread: it downloads path into the file through DownLoadFileTask, then
	 * checks and installs it, and any exception turns into message 0x66.
	 */
	public class DownLoadFileThreadTask implements Runnable {
		private String path;
		private File files;

		public DownLoadFileThreadTask(String path, File file) {
			this.path = path;
			files = file;
		}

		public void run() {
			try {
				DownLoadFileTask mDownLoadFileTask = new DownLoadFileTask(
						handler);
				mDownLoadFileTask.getFile(path, files);
				install(files);
			} catch (Exception e) {
				handler.obtainMessage(0x66).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
