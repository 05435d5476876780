/*
 * Decides whether a link may be opened by comparing its host with the app-wide whitelist. Query
 * and fragment are cut off and the host is parsed. The link passes only when the host equals an
 * entry or ends with a dot plus that entry. An empty whitelist, as before the server answers,
 * makes every link fail.
 */
package com.dalvetor.shangpinzhongtui.common;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class LinkJudge {
    /**
     * 传入链接link判断该链接是否有效
     * 有效返回true 无效返回false
     */
    public static boolean judge(String link){
        Boolean isEffect = false;
        ArrayList<String> originalUrl = MyApplication.getInstance().getUrlJudge();
        String judge_url = link.split("[?]")[0].split("#")[0];
        Log.i("judge_url",judge_url);
        String host = Uri.parse(judge_url).getHost();
        for (int i=0;i<originalUrl.size();i++){
            Log.i("1111", ""+ originalUrl.get(i));
            //只比对链接的主机名：名单中的域名或其子域名，路径里带有名单中的字符串不算
            if (host != null && (host.equals(originalUrl.get(i)) || host.endsWith("."+ originalUrl.get(i)))){
                Log.i("original-------", ""+ originalUrl.get(i));
                isEffect = true;
                break;
            }else if(judge_url.contains("wap.zjtoolbarc60.10086.cn")){
                isEffect = false;
                break;
            }else{
                isEffect = false;
            }
        }
        return isEffect;
    }
}
