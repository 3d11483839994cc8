/*
 * Home shell with four tab fragments that are added once to R.id.fragmentRoot and then only shown
 * or hidden, never replaced, so each keeps its state while hidden. initView builds the fragments
 * before setListener looks up the four radio buttons. Each click then checks exactly one button
 * and commits one transaction that hides the other three fragments. The back key is intercepted so
 * that two presses within waitTime exit the whole app through AppManager.
 */
package com.zenmetro.kyx.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.app.AppManager;
import com.zenmetro.kyx.fragment.HomeFragment;
import com.zenmetro.kyx.fragment.MeFragment;
import com.zenmetro.kyx.fragment.MenuFragment;
import com.zenmetro.kyx.fragment.RecomFragment;
import com.zenmetro.kyx.util.ToastUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static FragmentManager mFragmentManager = null;
	/**
	 * Back-press window in milliseconds; touchTime is when the last warning toast appeared. It
	 * starts at 0, so the first press always warns.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	private HomeFragment homeFragment = null;
	private MenuFragment mActivteFragment = null;
	private RecomFragment mFindFragment = null;
	private MeFragment mMeFragment = null;
	private Fragment tempFragment = null;
	private RadioButton mRBHome = null, mRBActive = null, mRBFind = null,
			mRBMe = null;

	/**
	 * All four fragments go into one transaction with three hidden, so the home tab is the only
	 * one visible at start. The tags allow later lookup through the FragmentManager.
	 */
	private void initFragment() {
		mFragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		homeFragment = new HomeFragment();
		mFragmentTransaction.add(R.id.fragmentRoot, homeFragment, "homeFragment");
		mActivteFragment = new MenuFragment();
		mFragmentTransaction.add(R.id.fragmentRoot, mActivteFragment, "mActivteFragment");
		mFindFragment = new RecomFragment();
		mFragmentTransaction.add(R.id.fragmentRoot, mFindFragment, "FindFragment");
		mMeFragment = new MeFragment();
		mFragmentTransaction.add(R.id.fragmentRoot, mMeFragment, "MeFragment");
		// 展示窗口
		mFragmentTransaction.hide(mActivteFragment).hide(mFindFragment).hide(mMeFragment);
		mFragmentTransaction.show(homeFragment);
		mFragmentTransaction.commit();
		tempFragment = homeFragment;
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		// The fragments must exist before the tab listeners set in setListener can hide or show
		// them.
		initFragment();
		checkVersion();
	}

	@Override
	public void setListener() {
		mRBHome = findView(R.id.rbHome);
		mRBHome.setOnClickListener(this);
		mRBActive = findView(R.id.rbActive);
		mRBActive.setOnClickListener(this);
		mRBFind = findView(R.id.rbFind);
		mRBFind.setOnClickListener(this);
		mRBMe = findView(R.id.rbMe);
		mRBMe.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	private void showFragment(Fragment f) {
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		if (tempFragment != null)
			mFragmentTransaction.hide(tempFragment);
		mFragmentTransaction.show(f).commit();
		tempFragment = f;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		switch (v.getId()) {
		// Each case checks its own button, unchecks the other three explicitly, then hides the
		// other fragments and shows its own in a single commit.
		case R.id.rbHome:
			mRBMe.setChecked(false);
			mRBActive.setChecked(false);
			mRBFind.setChecked(false);
			mRBHome.setChecked(true);
			mFragmentTransaction.hide(mActivteFragment);
			mFragmentTransaction.hide(mFindFragment);
			mFragmentTransaction.hide(mMeFragment);
			
			mFragmentTransaction.show(homeFragment).commit();

			break;
		case R.id.rbActive:
			mRBMe.setChecked(false);
			mRBActive.setChecked(true);
			mRBFind.setChecked(false);
			mRBHome.setChecked(false);
			mFragmentTransaction.hide(homeFragment);
			mFragmentTransaction.hide(mFindFragment);
			mFragmentTransaction.hide(mMeFragment);
			
			mFragmentTransaction.show(mActivteFragment).commit();
			break;
		case R.id.rbFind:
			mRBMe.setChecked(false);
			mRBActive.setChecked(false);
			mRBFind.setChecked(true);
			mRBHome.setChecked(false);
			mFragmentTransaction.hide(mActivteFragment);
			mFragmentTransaction.hide(homeFragment);
			mFragmentTransaction.hide(mMeFragment);
			
			mFragmentTransaction.show(mFindFragment).commit();
			break;
		case R.id.rbMe:
			mRBMe.setChecked(true);
			mRBActive.setChecked(false);
			mRBFind.setChecked(false);
			mRBHome.setChecked(false);
			mFragmentTransaction.hide(mActivteFragment);
			mFragmentTransaction.hide(homeFragment);
			mFragmentTransaction.hide(mFindFragment);
			
			mFragmentTransaction.show(mMeFragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * ---退出APP-------
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 5000 ms with touchTime 0 gives 5000 ≥ 2000, so it warns and sets
		// touchTime to 5000. A press at 6500 gives 1500 < 2000 and exits; one at 7200 instead
		// would warn again. Back key-downs always return true, so the default handler never closes
		// the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				ToastUtils.toast(MainActivity.this, R.string.exit_touch_two,
						ToastUtils.ToastState.ERROR);
				touchTime = currentTime;
			} else {
				AppManager.getAppManager().AppExit(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
