/*
 * Builds a fixed alert saying no article could be fetched from the link. Its single button, with
 * no listener, only closes the dialog.
 */
package com.dalvetor.shangpinzhongtui.homepage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 链接获取不到文章时的提示框
 */
public class FetchArticleDialog extends AlertDialog {

	public FetchArticleDialog(Context context) {
		super(context);
		setTitle("提示");
		setMessage("未能从该链接获取文章，请确认链接后重试");
		setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
	}
}
