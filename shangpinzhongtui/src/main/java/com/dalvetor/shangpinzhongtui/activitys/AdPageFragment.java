/*
 * Shows one page of the ad editor. With no ad set, it inflates the add page, whose button posts an
 * add request. With an ad set, it fills seven edit fields from the ad, loads its image and wires
 * the delete button. Server calls go through post, which adds uid and the ad id and, on a 200
 * status, broadcasts a type string on the deletead action that the editing activity listens to.
 * Focus changes in the fields broadcast paging lock and unlock. setAd must be called before the
 * view is created.
 */
package com.dalvetor.shangpinzhongtui.activitys;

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

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.bean.AdsBean;
import com.dalvetor.shangpinzhongtui.common.MyApplication;
import com.dalvetor.shangpinzhongtui.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 广告编辑页中的一页
 * 编辑、保存、删除一个广告，没有广告时为添加广告页
 */
public class AdPageFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener {
	/**
	 * Base url that every request path is appended to.
	 */
	private static final String api = "http://api.m.appserver.example";
	/**
	 * 可编辑的字段和对应的输入框
	 */
	private static final String[] keys = {"title", "link_to", "name", "mobile", "address", "description", "amount"};
	/**
	 * Kept in the same order as keys: keys[i] names the request field read from the EditText
	 * editIds[i], so the two arrays must stay aligned.
	 */
	private static final int[] editIds = {R.id.ad_title, R.id.ad_link, R.id.ad_name, R.id.ad_mobile,
			R.id.ad_address, R.id.ad_description, R.id.ad_amount};
	private AdsBean.Ads ad;
	private View rootView;

	/**
	 * 编辑页点击保存时保存本页的广告
	 */
	private final BroadcastReceiver saveAdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String adid = intent.getStringExtra("adid");
			// The broadcast carries the id as a string, so the ad's int id is converted before
			// comparing. Pages without an ad ignore the broadcast.
			if (ad != null && String.valueOf(ad.getAdvertising_id()).equals(adid)) {
				post("/api/ad/save/", getEditParams(), "saveAd");
			}
		}
	};

	public void setAd(AdsBean.Ads ad) {
		this.ad = ad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The add page registers no save receiver, which is why onDestroyView unregisters only
		// when an ad is set.
		if (ad == null) {
			rootView = inflater.inflate(R.layout.ad_add, container, false);
			rootView.findViewById(R.id.ad_add_button).setOnClickListener(this);
			return rootView;
		}
		rootView = inflater.inflate(R.layout.ad_page, container, false);
		String[] values = {ad.getTitle(), ad.getLink_to(), ad.getName(), ad.getMobile(),
				ad.getAddress(), ad.getDescription(), ad.getAmount()};
		for (int i = 0; i < editIds.length; i++) {
			EditText editText = (EditText) rootView.findViewById(editIds[i]);
			editText.setText(values[i]);
			editText.setOnFocusChangeListener(this);
			editText.setOnEditorActionListener(this);
		}
		String image_url = ad.getShow_image();
		// An image path that does not contain "http" is treated as relative and prefixed with the
		// application's base url.
		if (!image_url.contains("http")) {
			image_url = MyApplication.getInstance().getUrl() + image_url;
		}
		showImage.show(image_url, (ImageView) rootView.findViewById(R.id.ad_image));
		rootView.findViewById(R.id.ad_delete).setOnClickListener(this);
		// Each ad page registers its own receiver on the activity. A save broadcast reaches every
		// such page, and each page filters by id itself.
		IntentFilter intentFilter = new IntentFilter("android.provider.userad.savead");
		getActivity().registerReceiver(saveAdReceiver, intentFilter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Mirrors the registration in onCreateView, which happens only for a page holding an ad.
		if (ad != null) {
			getActivity().unregisterReceiver(saveAdReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ad_delete) {
			// Delete and add both send "deleteAd", the type on which the editing activity reloads
			// its list.
			post("/api/ad/delete/", new RequestParams(), "deleteAd");
		}else{
			/**
			 * 添加广告后刷新列表
			 */
			post("/api/ad/add/", new RequestParams(), "deleteAd");
		}
	}

	/**
	 * 编辑字段时禁止翻页，编辑完后恢复
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			sendType("scrollViewPageDisable");
		}else{
			sendType("scrollViewPageEnable");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done clears focus, so onFocusChange unlocks paging again; returning false still lets the
		// default handling run.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			v.clearFocus();
		}
		return false;
	}

	/**
	 * Called only from the save receiver, which acts on ad pages, where all seven edit fields
	 * exist.
	 */
	private RequestParams getEditParams() {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keys.length; i++) {
			EditText editText = (EditText) rootView.findViewById(editIds[i]);
			params.put(keys[i], editText.getText().toString());
		}
		return params;
	}

	/**
	 * 提交到服务端，成功后用type通知编辑页
	 */
	private void post(String path, RequestParams params, final String type) {
		// uid comes from the stored userId preference; advertising_id is added only on pages
		// holding an ad.
		String userId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userId", "");
		params.put("uid", userId);
		if (ad != null) {
			params.put("advertising_id", String.valueOf(ad.getAdvertising_id()));
		}
		// The application context is captured now, so the callbacks can toast and broadcast even
		// if the fragment has detached by the time the reply arrives.
		final Context appContext = getActivity().getApplicationContext();
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(api + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// A non-200 status and an unparsable body both fall through to onFailure,
					// which gives the same failure toast as a failed request.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getInt("status") == 200) {
						sendType(appContext, type);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onFailure(statusCode, headers, responseBody, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(appContext, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * This overload resolves the context through getActivity, so it needs the fragment attached;
	 * the static overload takes the context the response callback captured.
	 */
	private void sendType(String type) {
		sendType(getActivity(), type);
	}

	private static void sendType(Context context, String type) {
		Intent intent = new Intent("android.provider.userad.deletead");
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}
}
