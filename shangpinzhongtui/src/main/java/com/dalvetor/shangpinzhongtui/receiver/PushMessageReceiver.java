package com.dalvetor.shangpinzhongtui.receiver;

import android.content.BroadcastReceiver;

/**
 * 个推透传消息接收者，首页注册它的子类
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * 收到的透传内容
	 */
	public static StringBuilder payloadData = new StringBuilder();
}
