// Stand-in for the Getui push SDK, which no registry serves.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Getui's PushManager (the SDK is not served by any registry). It keeps the tags and
 * the feedback that the app sends; pushes reach the app as the broadcast the SDK sends
 * (extras "action" 10001, "payload", "taskid", "messageid").
 */
public class PushManager {
    public static final int MAX_TAGS = 200;
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private final List<String> tags = new ArrayList<String>();
    private final List<String> feedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context c) {
        context = c;
    }

    /** 0 on success, 20001 for too many tags, 20005 when not initialized or given no tags. */
    public int setTag(Context c, Tag[] tagParam) {
        if (context == null || tagParam == null) {
            return 20005;
        }
        if (tagParam.length > MAX_TAGS) {
            return 20001;
        }
        tags.clear();
        for (Tag t : tagParam) {
            tags.add(t.getName());
        }
        return 0;
    }

    public boolean sendFeedbackMessage(Context c, String taskid, String messageid, int actionid) {
        if (context == null || taskid == null || messageid == null) {
            return false;
        }
        feedback.add(taskid + ":" + messageid + ":" + actionid);
        return true;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getFeedback() {
        return feedback;
    }
}
