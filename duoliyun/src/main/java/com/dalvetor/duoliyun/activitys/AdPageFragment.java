/*
 * Renders one page of the ad editor pager. With an ad from setAd it fills seven edit fields and
 * the ad image; without one it shows a page whose button asks the server to add an ad. Saving is
 * driven from outside: the editor broadcasts the save action with an ad id, and only the page
 * holding that id posts its fields. Save, delete and add all go through send, which on a JSON
 * status of 200 broadcasts a "type" back to the editor. Field focus broadcasts the types that lock
 * and unlock paging. setAd must run before onCreateView.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.bean.AdsBean;
import com.dalvetor.duoliyun.common.MyApplication;
import com.dalvetor.duoliyun.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 广告编辑页的一页：编辑、保存、删除一个广告；没有广告时是添加广告的页面
 */
public class AdPageFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Base for every request in send; the path argument is appended directly, so each path starts
     * with a slash.
     */
    private static final String API = "http://api.adservice.example";
    // 可编辑的字段及对应的输入框
    private static final String[] FIELDS = {"title", "link_to", "name", "mobile", "address", "description", "amount"};
    /**
     * Parallel to FIELDS and to the values array in onCreateView: index i pairs a request key with
     * its EditText, so reordering one array without the others sends text under the wrong key.
     */
    private static final int[] FIELD_IDS = {R.id.ad_title, R.id.ad_link, R.id.ad_name, R.id.ad_mobile,
            R.id.ad_address, R.id.ad_description, R.id.ad_amount};

    /**
     * Null selects the add layout and also decides whether saveReceiver is registered, so it must
     * not change between onCreateView and onDestroyView.
     */
    private AdsBean.Ads ad;
    /**
     * Kept so fields() can read the current text of the edit boxes when a save broadcast arrives
     * later.
     */
    private View view;

    // 编辑页点击保存时，保存本页的广告
    private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered page receives the same save broadcast, so each compares its own id,
            // turned into a string, with the "adid" extra; for ad 17 only the page whose id gives
            // "17" posts.
            if (ad != null && String.valueOf(ad.getAdvertising_id()).equals(intent.getStringExtra("adid"))) {
                send("/api/ad/save/", fields(), "saveAd");
            }
        }
    };

    /**
     * Must be called before the fragment's view is created; a later call does not rebuild the
     * page.
     */
    public void setAd(AdsBean.Ads ad) {
        this.ad = ad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Add page: no fields, no image and no receiver; only the add button is wired.
        if (ad == null) {
            view = inflater.inflate(R.layout.ad_add, container, false);
            view.findViewById(R.id.ad_add_button).setOnClickListener(this);
            return view;
        }
        view = inflater.inflate(R.layout.ad_page, container, false);
        // Same order as FIELD_IDS, so values[i] lands in the box that fields() later reads under
        // FIELDS[i].
        String[] values = {ad.getTitle(), ad.getLink_to(), ad.getName(), ad.getMobile(),
                ad.getAddress(), ad.getDescription(), ad.getAmount()};
        for (int i = 0; i < FIELD_IDS.length; i++) {
            EditText field = (EditText) view.findViewById(FIELD_IDS[i]);
            field.setText(values[i]);
            field.setOnFocusChangeListener(this);
            field.setOnEditorActionListener(this);
        }
        // A value containing "http" is used as is; anything else is treated as a path on the
        // application's base URL, so "/img/a.jpg" becomes that base followed by "/img/a.jpg".
        String image = ad.getShow_image();
        showImage.show(image.contains("http") ? image : MyApplication.getInstance().getUrl() + image,
                (ImageView) view.findViewById(R.id.ad_image));
        view.findViewById(R.id.ad_delete).setOnClickListener(this);
        // Registered only on ad pages; onDestroyView unregisters under the same ad != null test,
        // because unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(saveReceiver, new IntentFilter("android.provider.userad.savead"));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (ad != null) {
            getActivity().unregisterReceiver(saveReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only two views use this listener, ad_delete on an ad page and ad_add_button on the add
        // page, so the else branch is the add request; both pass empty params that send fills with
        // uid and, on ad pages, advertising_id.
        if (v.getId() == R.id.ad_delete) {
            send("/api/ad/delete/", new RequestParams(), "deleteAd");
        } else {
            // 添加后刷新列表
            send("/api/ad/add/", new RequestParams(), "deleteAd");
        }
    }

    // 编辑字段时禁止翻页，编辑完成后恢复
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        notifyEditor(hasFocus ? "scrollViewPageDisable" : "scrollViewPageEnable");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Clearing focus triggers onFocusChange(false), which re-enables paging; returning false
        // leaves the keyboard's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.clearFocus();
        }
        return false;
    }

    /**
     * Reads the text currently in each box; it needs the fields of an ad page, so it is only
     * reached through the save receiver, which an add page never registers.
     */
    private RequestParams fields() {
        RequestParams params = new RequestParams();
        for (int i = 0; i < FIELDS.length; i++) {
            params.put(FIELDS[i], ((EditText) view.findViewById(FIELD_IDS[i])).getText().toString());
        }
        return params;
    }

    // 提交到服务端，成功后以 type 通知编辑页
    private void send(String path, RequestParams params, final String type) {
        // The user id comes from default preferences and is empty when none is stored.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userId", ""));
        if (ad != null) {
            params.put("advertising_id", String.valueOf(ad.getAdvertising_id()));
        }
        // Application context is captured now so the callbacks can still toast and broadcast if
        // the fragment has been detached by the time the response arrives.
        final Context context = getActivity().getApplicationContext();
        new AsyncHttpClient().post(API + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Only a body whose JSON status is 200 counts as success; any other status, a
                    // body that is not JSON or a missing key falls through to onFailure with a
                    // null error, which shows the retry toast.
                    if (new JSONObject(new String(responseBody)).getInt("status") == 200) {
                        notifyEditor(context, type);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFailure(statusCode, headers, responseBody, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Instance shortcut for the UI-side broadcasts; send uses the static form with its saved
     * context.
     */
    private void notifyEditor(String type) {
        notifyEditor(getActivity(), type);
    }

    private static void notifyEditor(Context context, String type) {
        // Every type uses this one action because it is the only one KSYEditUserAdActivity listens
        // to; the receiver there branches on the "type" extra.
        Intent intent = new Intent("android.provider.userad.deletead");
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }
}
