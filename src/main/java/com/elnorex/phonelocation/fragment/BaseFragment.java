/*
 * Base for the app's fragments. It takes the host activity as context in onCreate and keeps one
 * lazily built progress dialog that showLoading and hideLoading share. It also provides an empty
 * default click handler and a confirm-dialog helper.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract  class BaseFragment extends Fragment implements View.OnClickListener{

	private ProgressDialog progressDialog;
	/**
	 * Set in onCreate, so it is null before then.
	 */
	public Context context;
	public long createdAt;

	public BaseFragment() {
		createdAt = System.currentTimeMillis();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	/**
	 * 显示loading
	 */
	public  void showLoading() {
		showProgress(true);
	}

	/**
	 * 显示加载中
	 *
	 * @param cancelable 是否可以取消
	 */
	public void showProgress(boolean cancelable) {
		// Cancelability is fixed when the dialog is first built. A later call with a different
		// flag reuses the existing dialog unchanged, and a call while the dialog is showing does
		// nothing.
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(cancelable);
			progressDialog.setMessage("");
		}
		if (progressDialog.isShowing() || getActivity() == null) {
			return;
		}
		progressDialog.show();
	}

	/**
	 * 隐藏loading
	 */
	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * 显示确认对话框
	 *
	 * @param title      标题
	 * @param content    内容
	 * @param confirmListener 确定点击事件
	 * @param cancelListener  取消点击事件
	 */
	protected void showConfirmDialog(String title,
									 final String content, final DialogInterface.OnClickListener confirmListener,
									 final DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(content);
		// A button is added only for a non-null listener, so passing null for both gives a dialog
		// with no buttons.
		if (confirmListener != null) {
			builder.setPositiveButton("", confirmListener);
		}
		if (cancelListener != null) {
			builder.setNegativeButton("", cancelListener);
		}
		builder.create().show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing when the fragment is destroyed.
		hideLoading();
	}
}
