/*
 * Shows a short custom toast built from the R.layout.toast view. It pairs an icon chosen by
 * ToastState with a message and centres it with a vertical offset. The two toast overloads run the
 * same steps and differ only in whether the message is a string resource id or a literal String.
 */
package com.zenmetro.kyx.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.kyx.R;

public class ToastUtils {
	public enum ToastState {
		ERROR, SUCCESS, FAILED;
	}

	/**
	 * A null type throws NullPointerException at the switch, because switching on an enum reads
	 * its ordinal.
	 */
	public static void toast(Context context, int message, ToastState type) {
		// The success icon is only a fallback, since the switch overwrites it for every current
		// ToastState value.
		int resID = R.drawable.toast_success_icon;
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast,
				null);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		switch (type) {
		case ERROR:
			resID = R.drawable.toast_error_icon;
			break;
		case SUCCESS:
			resID = R.drawable.toast_success_icon;
			break;
		case FAILED:
			resID = R.drawable.toast_failed_icon;
			break;
		default:
			break;
		}
		Drawable marker = context.getResources().getDrawable(resID);
		// The inflated layout must hold an ImageView with id toast_icon and a TextView with id
		// toast_msg; otherwise the cast or the later call on null fails.
		ImageView im = (ImageView) toastRoot.findViewById(R.id.toast_icon);
		im.setImageDrawable(marker);
		TextView tv = (TextView) toastRoot.findViewById(R.id.toast_msg);
		tv.setText(message);
		toast.setGravity(Gravity.CENTER, 0, Utils.getDpi(context, 60));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void toast(Context context, String message, ToastState type) {
		int resID = R.drawable.toast_success_icon;
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast,
				null);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		switch (type) {
		case ERROR:
			resID = R.drawable.toast_error_icon;
			break;
		case SUCCESS:
			resID = R.drawable.toast_success_icon;
			break;
		case FAILED:
			resID = R.drawable.toast_failed_icon;
			break;
		default:
			break;
		}
		Drawable marker = context.getResources().getDrawable(resID);
		ImageView im = (ImageView) toastRoot.findViewById(R.id.toast_icon);
		im.setImageDrawable(marker);
		TextView tv = (TextView) toastRoot.findViewById(R.id.toast_msg);
		tv.setText(message);
		toast.setGravity(Gravity.CENTER, 0, Utils.getDpi(context, 60));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
