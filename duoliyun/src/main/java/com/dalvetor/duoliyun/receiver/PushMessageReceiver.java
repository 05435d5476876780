package com.dalvetor.duoliyun.receiver;

import android.content.BroadcastReceiver;

/**
 * 个推透传消息的接收者，首页注册其子类
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    // 收到的透传内容
    public static StringBuilder payloadData = new StringBuilder();
}
