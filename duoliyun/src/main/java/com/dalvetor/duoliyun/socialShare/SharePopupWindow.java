/*
 * Popup with three actions: share to WeChat friends or WeChat Moments through ShareSDK, or copy a
 * link to the clipboard. The caller supplies the share content, link and platform listener, then
 * calls showShareWindow, which only builds and configures the content view; displaying the popup
 * is left to the caller. A share raises a progress dialog and sets isloading, and within this
 * class only hideHUD resets that flag.
 */
package com.dalvetor.duoliyun.socialShare;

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

import com.dalvetor.duoliyun.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享弹窗：微信好友、朋友圈、复制链接
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private PlatformActionListener platformActionListener;
    private ShareModel shareModel;
    private String copyUrl;
    private OnShareDismissListener shareListner;
    private ProgressDialog hud;
    // 分享进行中
    public boolean isloading = false;

    public SharePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Every dismissal, whether from the copy action, an outside touch or back, reaches this
        // one listener; a null shareListner is skipped.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shareListner != null) {
                    shareListner.onShareDismiss();
                }
            }
        });
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void initShareParams(ShareModel model) {
        shareModel = model;
    }

    public void setCopyUrl(String url) {
        copyUrl = url;
    }

    public void setShareListner(OnShareDismissListener listener) {
        shareListner = listener;
    }

    /**
     * Must run before the popup is shown, since it supplies the content view; it wires the three
     * buttons to onClick and makes the popup full width, content height, focusable and dismissible
     * by outside touches.
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_moments).setOnClickListener(this);
        view.findViewById(R.id.share_copy).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                share(Wechat.NAME);
                break;
            case R.id.share_moments:
                share(WechatMoments.NAME);
                break;
            case R.id.share_copy:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("url", copyUrl));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                // Only the copy branch closes the popup; the share branches leave it open under
                // the progress dialog.
                dismiss();
                break;
            default:
                break;
        }
    }

    // 直接分享到朋友圈
    public void sendTimelineMsg() {
        // Needs initShareParams first, like the buttons, but not showShareWindow, since share
        // reads only shareModel.
        share(WechatMoments.NAME);
    }

    /**
     * shareModel must be set before any share or its getters fail. The dialog is indeterminate and
     * cancelable, yet cancelling it leaves isloading true until hideHUD.
     */
    private void share(String platformName) {
        isloading = true;
        hud = ProgressDialog.show(activity, null, "正在分享...", true, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("title", shareModel.getTitle());
        params.put("text", shareModel.getText());
        params.put("url", shareModel.getUrl());
        params.put("imageUrl", shareModel.getImageUrl());
        params.put("shareType", shareModel.getShareType());
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener, possibly null, is attached on each share, so a later
        // setPlatformActionListener takes effect on the next share.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(params);
    }

    /**
     * Works even before any share: a null hud is skipped and isloading is cleared either way.
     */
    public void hideHUD() {
        if (hud != null) {
            hud.dismiss();
        }
        isloading = false;
    }

    public interface OnShareDismissListener {
        void onShareDismiss();
    }
}
