/*
 * Decides whether a link may be opened by checking its host against MyApplication's current
 * whitelist; the query and fragment are cut off first.
 */
package com.dalvetor.duoliyun.common;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class LinkJudge {

    /**
     * 拦截未在名单之内的页面
     */
    public static boolean judge(String mUrl) {
        Boolean flag = false;
        ArrayList<String> originalUrl = MyApplication.getInstance().getUrlJudge();
        String[] urlremove = mUrl.split("[?]");
        String[] judgeUrl = urlremove[0].split("#");
        Log.i("judge_url", judgeUrl[0]);
        String host = Uri.parse(judgeUrl[0]).getHost();
        // Entries are checked in list order, and an empty list gives false. A link without a host,
        // such as a relative one, never matches. If the URL contains the listed string, the first
        // entry whose host does not match ends the loop with false.
        for (int i = 0; i < originalUrl.size(); i++) {
            Log.i("1111", "" + originalUrl.get(i));
            // 只比对链接的主机名：名单中的域名或其子域名，路径里带有名单中的字符串不算
            if (host != null && (host.equals(originalUrl.get(i)) || host.endsWith("." + originalUrl.get(i)))) {
                Log.i("original-------", "" + originalUrl.get(i));
                flag = true;
                break;
            }else if(judgeUrl[0].contains("wap.zjtoolbarc60.10086.cn")){
                flag = false;
                break;
            }
            else {
                flag = false;
            }
        }
        return flag;
    }
}
