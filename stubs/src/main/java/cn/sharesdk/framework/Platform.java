// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a ShareSDK share platform. No network: share() checks the parameters and reports
 * to the listener, as the SDK does once the platform's client answers.
 */
public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** params: "title", "text", "url", "imageUrl", "shareType"; a share needs a title and a url. */
    public void share(Map<String, Object> params) {
        if (listener == null) {
            return;
        }
        Object title = params.get("title");
        Object url = params.get("url");
        if (title == null || url == null || title.toString().isEmpty() || url.toString().isEmpty()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("share needs a title and a url"));
            return;
        }
        HashMap<String, Object> result = new HashMap<String, Object>(params);
        result.put("platform", getName());
        listener.onComplete(this, ACTION_SHARE, result);
    }
}
