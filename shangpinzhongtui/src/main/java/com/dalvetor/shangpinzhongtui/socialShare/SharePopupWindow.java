/*
 * Builds a full-width pop-up with three choices: share to a friend, share to moments, or copy a
 * link. Callers set the ShareModel through initShareParams, and the copy url for copying, before
 * any choice is made. showShareWindow only builds and configures the content; displaying the
 * window is left to the caller. A share sets isloading, shows a progress dialog and hands a
 * parameter map to the ShareSDK platform with the caller's action listener; only hideHUD closes
 * that dialog. Every dismissal of the pop-up notifies the optional OnShareDismissListener.
 */
package com.dalvetor.shangpinzhongtui.socialShare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvetor.shangpinzhongtui.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享弹窗
 * 微信好友、朋友圈、复制链接
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	private final Activity context;
	private PlatformActionListener platformActionListener;
	private ShareModel shareModel;
	private String copyUrl;
	private OnShareDismissListener shareListner;
	private ProgressDialog progressDialog;
	/**
	 * 是否正在分享
	 */
	public boolean isloading = false;

	public SharePopupWindow(Activity context) {
		super(context);
		this.context = context;
		// Runs on every dismissal, including the one after copying.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (shareListner != null) {
					shareListner.onShareDismiss();
				}
			}
		});
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public void initShareParams(ShareModel shareModel) {
		this.shareModel = shareModel;
	}

	public void setCopyUrl(String copyUrl) {
		this.copyUrl = copyUrl;
	}

	public void setShareListner(OnShareDismissListener shareListner) {
		this.shareListner = shareListner;
	}

	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		view.findViewById(R.id.share_wechat).setOnClickListener(this);
		view.findViewById(R.id.share_moments).setOnClickListener(this);
		view.findViewById(R.id.share_copy).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a touch outside, or the back key, close
		// the window.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			// Sharing leaves the pop-up open; only the copy choice dismisses it.
			share(Wechat.NAME);
			break;
		case R.id.share_moments:
			share(WechatMoments.NAME);
			break;
		case R.id.share_copy:
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip is labelled url, and its text is the value last passed to setCopyUrl.
			cm.setPrimaryClip(ClipData.newPlainText("url", copyUrl));
			Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 直接分享到朋友圈
	 */
	public void sendTimelineMsg() {
		// Shares to moments without the pop-up, so initShareParams must have been called first.
		share(WechatMoments.NAME);
	}

	/**
	 * Needs shareModel to be set; a null model throws at the first getter below.
	 */
	private void share(String name) {
		isloading = true;
		// The dialog can be cancelled by the user, but isloading then stays true until hideHUD
		// runs.
		progressDialog = ProgressDialog.show(context, null, "正在分享...", true, true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", shareModel.getTitle());
		map.put("text", shareModel.getText());
		map.put("url", shareModel.getUrl());
		map.put("imageUrl", shareModel.getImageUrl());
		// shareType goes into the map boxed as an Integer.
		map.put("shareType", shareModel.getShareType());
		Platform platform = ShareSDK.getPlatform(name);
		// The listener is attached before share is called, so this share's results reach it.
		platform.setPlatformActionListener(platformActionListener);
		platform.share(map);
	}

	public void hideHUD() {
		// Guards against hideHUD being called before any share has started.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isloading = false;
	}

	public interface OnShareDismissListener {
		void onShareDismiss();
	}
}
