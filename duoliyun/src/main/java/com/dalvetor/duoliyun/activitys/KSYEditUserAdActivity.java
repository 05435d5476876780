/*
 * Edits the user's ads one page at a time. loadUserAds fetches the list, moves the ad passed as
 * "adID" to the front, then builds a new adapter, pager and indicator; the page at position equal
 * to the list size hides the save button. AdPageFragment pages answer through one broadcast action
 * whose "type" extra reloads the list, closes the screen after a save, or locks and unlocks
 * paging, while the save button broadcasts the shown ad's id so the matching page saves itself.
 * The caller gets "flag" "false" on back and "true" on save, and MainActivity.isLoadUserAds is
 * raised so the home screen reloads ads.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.bean.AdsBean;
import com.dalvetor.duoliyun.customView.MyViewPager;
import com.dalvetor.duoliyun.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSYEditUserAdActivity extends BaseSampleActivity implements View.OnClickListener{

    /**
     * Same order as the pager pages, so selectPage indexes straight into it when saving.
     */
    private ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
    /**
     * Set by the indicator listener and reset to 0 whenever a new adapter is built, since the
     * rebuilt pager starts at its first page.
     */
    private int selectPage = 0;
    private String TAG = "KSYEditUserAdActivity";
    /**
     * Id of the ad to show first; consumed by the first load and then cleared, so reloads after an
     * add or delete keep server order.
     */
    private String locAdID = "";


    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // AdPageFragment.notifyEditor always sets "type" on this action.
            String type = intent.getExtras().get("type").toString();
            Log.e("onReceive", "type:"+type);
            if(type.equals("deleteAd")){
                // Sent after both delete and add, so the pager is rebuilt from the server list.
                loadUserAds(); //刷新列表
                MainActivity.isLoadUserAds = true;
            }else if(type.equals("saveAd")){
                // The save click already set RESULT_OK with flag "true", so finishing here returns
                // that to the caller.
                finish();
                MainActivity.isLoadUserAds = true;
            }else if(type.equals("scrollViewPageDisable")){
                // Paging stays locked until the field loses focus and the enable type arrives.
                mPager.setDisableScroll(true);
            }else if(type.equals("scrollViewPageEnable")){
                mPager.setDisableScroll(false);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_circles);
        // getExtras() must be non-null: MainActivity always passes "adID", empty from the bottom
        // edit button or an ad id from a JavaScript click.
        locAdID = getIntent().getExtras().getString("adID");

        loadUserAds();

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_saveAd).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter("android.provider.userad.deletead");
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Runs on create and after each "deleteAd"; the response callback replaces adData and rebuilds
     * every pager component, so no earlier adapter is reused.
     */
    public void loadUserAds(){


        Log.e("loadUserAds", "loadUserAds");

        //获取广告
        AsyncHttpClient client = new AsyncHttpClient();

        String url = "http://api.adservice.example/api/ad/models/";
        RequestParams params = new RequestParams();
        String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("userId","");
        params.put("uid",userId);

        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                String data = new String(responseBody);
                Log.e("dsdsdsd",data);

                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    String adslist = json.getString("data");
                    Log.d("SampleCircles","adslist:"+adslist);

                    // Cleared before parsing; if parsing fails partway the list keeps the ads read
                    // so far while the previously set adapter stays on the pager.
                    adData.clear();

                    JSONArray jsonAr = new JSONArray(adslist);
                    for(int i=0;i<jsonAr.length();i++){

                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd = new AdsBean.Ads();
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));

                        // Moves the ad whose id equals the "adID" extra to index 0 and appends the
                        // rest in server order: ids 5, 8, 9 with "8" give 8, 5, 9.
                        if(locAdID.length() > 0 ){
                            //点击的广告放到最前面
                            if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){

                                userAd.setPageIndex(0);
                                adData.add(0,userAd);

                            }else {
                                userAd.setPageIndex(i);
                                adData.add(userAd);
                            }
                        }else {
                            userAd.setPageIndex(i);
                            adData.add(userAd);
                        }
                    }



                    // Clearing makes later reloads keep server order; selectPage returns to 0 to
                    // match the new pager's first page.
                    locAdID = "";
                    selectPage = 0;
                    mAdapter = new TestFragmentAdapter(getSupportFragmentManager());



                    Date dt = new Date();
                    System.out.println(dt.toString());
                    // Current time in whole seconds since the epoch, handed to the adapter with
                    // the list.
                    long lSysTime = dt.getTime() / 1000;


                    mAdapter.setContext(KSYEditUserAdActivity.this);
                    mAdapter.setAdData(adData, lSysTime);


                    mPager = (MyViewPager)findViewById(R.id.pager);
                    mPager.setAdapter(mAdapter);
                    // A reload starts unlocked even if a focused field had disabled paging on the
                    // old pages.
                    mPager.setDisableScroll(false);




                    mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
                    // Linked after setAdapter so the indicator reads the new page count and
                    // current item.
                    mIndicator.setViewPager(mPager);
                    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            // Position equal to the list size is the page after the last ad, where
                            // there is nothing to save, so the save button is hidden there.
                            if(position == adData.size()){
                                findViewById(R.id.btn_saveAd).setVisibility(View.GONE);
                            }else {
                                findViewById(R.id.btn_saveAd).setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Only a settled selection changes which ad the save button targets.
                            selectPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();


                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // The current pages stay; the user can still leave with Back.
                ToastUtil.showToast(KSYEditUserAdActivity.this, "广告加载失败，请稍后再试");

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_back:
                // The incoming intent is reused as the result; MainActivity reads "flag" for
                // WEB_SKIP.
                Intent intent=getIntent();
                Bundle bundle=new Bundle();
                bundle.putString("flag", "false");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.btn_saveAd:
                if (selectPage >= adData.size()) {
                    break; // 没有可保存的广告（列表为空、未加载或在添加页）
                }
                Intent intent2=getIntent();
                Bundle bundle2=new Bundle();
                bundle2.putString("flag", "true");
                intent2.putExtras(bundle2);
                // The result is set before the save is confirmed; the screen only closes when the
                // matching page reports "saveAd", so a failed save leaves it open with the page's
                // toast.
                setResult(RESULT_OK, intent2);

                Intent intent3 = new Intent();
                intent3.setAction("android.provider.userad.savead");
                AdsBean.Ads uad = adData.get(selectPage);
                // Sent as a string so AdPageFragment can compare it with String.valueOf of its own
                // id.
                intent3.putExtra("adid",""+uad.getAdvertising_id());
                sendBroadcast(intent3);

                break;

            default:
                break;
        }

    }
}
