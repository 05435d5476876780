/*
 * Drives the home screen: six home-page image links, a bottom ad carousel, a top ad, a sliding
 * sidebar and a paste button that turns a copied article link into a post page. Two WebViews
 * bridge to JavaScript: pweb exposes JsOperation as "js_obj" for ads, photos, copying and sharing,
 * and fetchwebView loads a pasted address and hands its HTML back through "local_obj". Worker
 * threads, timers and JavaScript calls report through the Handler built in onCreate, whose message
 * codes route results to UI work. Static lists and isLoadUserAds are shared with Login and the ad
 * editor, and onCreate must wire the views before onStart touches them.
 */
package com.dalvetor.duoliyun.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.bean.AdsBean;
import com.dalvetor.duoliyun.bean.ArticleBean;
import com.dalvetor.duoliyun.bean.ChangeName;
import com.dalvetor.duoliyun.bean.PersonInfo;
import com.dalvetor.duoliyun.bean.PostBean;
import com.dalvetor.duoliyun.bean.PushMessageBean;
import com.dalvetor.duoliyun.bean.SideMenu;
import com.dalvetor.duoliyun.bottomAD.BottomAD;
import com.dalvetor.duoliyun.common.BaseActivity;
import com.dalvetor.duoliyun.common.Constant;
import com.dalvetor.duoliyun.common.LinkJudge;
import com.dalvetor.duoliyun.common.MyApplication;
import com.dalvetor.duoliyun.common.ServerProxy;
import com.dalvetor.duoliyun.homepage.FetchArticleDialog;
import com.dalvetor.duoliyun.homepage.SaveImageManager;
import com.dalvetor.duoliyun.homepage.StartingOEM;
import com.dalvetor.duoliyun.homepage.VerticalScrollTextView;
import com.dalvetor.duoliyun.homepage.indexTopScrollTextView;
import com.dalvetor.duoliyun.receiver.PushMessageReceiver;
import com.dalvetor.duoliyun.sliding.ListViewAdapter;
import com.dalvetor.duoliyun.socialShare.ShareModel;
import com.dalvetor.duoliyun.socialShare.SharePopupWindow;
import com.dalvetor.duoliyun.util.AsyncUtil;
import com.dalvetor.duoliyun.util.FileUtils;
import com.dalvetor.duoliyun.util.LogUtil;
import com.dalvetor.duoliyun.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        PlatformActionListener, Handler.Callback, View.OnClickListener {
    /**
     * Address list from the side-menu response, handed to MyApplication.setUrlJudge once
     * getSideMenu succeeds.
     */
    ArrayList<String> whiteUrl;
    /**
     * Folder the camera writes into; showPostMenu names each photo from the current time.
     */
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Request code for web pages and the ad editor; onActivityResult reads the "flag" extra for
     * it.
     */
    private static final int WEB_SKIP = 11;
    public static final int EXIT_APP = 400;

    private static boolean mBackKeyPressed = false;

    private final int HANDLE_CODE_FETCH = 1;// 从url获取内容失败
    /**
     * Message codes for the Handler in onCreate; they share one switch with LOAD_USED_BOTTOM_AD
     * (133), so each value must differ.
     */
    private final int HANDLE_CODE_GETPOSTID = 200;
    private final int HANDLE_CODE_TAKEPHOTO = 22;
    private final int HANDLE_CODE_COPYURL = 12;
    private final int HANDLE_CODE_DOWNIMAGE = 123;// 下载啊
    private final int HANDLE_CODE_UPIMAGE = 125;
    /**
     * Lines for the top scrolling text: getPersonInfo puts the title first and index_top_count
     * appends the view count.
     */
    public static List<String> index_top_msg = new ArrayList<String>();
    /**
     * Expiry reminders for the vertical scroller; getOutDateTime appends, Login clears them for a
     * new user, and being static they survive recreation of this activity.
     */
    public static List<String> prompts = new ArrayList<String>();
    /**
     * Targets of image1 to image6 by index 0 to 5, read in onClick; entries without "http" are
     * prefixed with original_url.
     */
    public static List<String> homePageImageURLs = new ArrayList<String>();
    public static ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
    public static boolean isLogin = false;
    /**
     * True at start; onStart loads the bottom ads once and lowers it, and Login and the ad editor
     * raise it so the next onStart reloads.
     */
    public static boolean isLoadUserAds = true;

    /**
     * fetchwebView loads the pasted page off-screen to capture its HTML; pweb shows the main page
     * and carries js_obj.
     */
    private WebView fetchwebView;
    private WebView pweb;
    private ProgressBar bar;
    private List<ImageView> images;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 状态码
    public static final int RESULT_OK = -1;
    // 请求码
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Request codes must stay distinct from WEB_SKIP (11) and TOP_UPDATE (15), since
     * onActivityResult switches on one requestCode.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Intent key shared with KSYCropPhotoActivity; both sides read this constant, so its text only
     * has to match itself.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Set just before the camera starts and read when REQ_CODE_CAMERA returns; the camera writes
     * the photo there through EXTRA_OUTPUT.
     */
    public Uri mCameraImageUri;
    /**
     * Set to this in initHomePage and again in onCreate; dialogs, preferences and the push tag
     * call use it.
     */
    private Context context;
    /**
     * Address for the next donwloadImages call, picked from urls by the download handler.
     */
    private String downloadurl;

    /**
     * Text from the clipboard: either a platform post link for getPostId or any page for dofetch.
     */
    private String fetchUrl;
    /**
     * Read in onCreate; uploadAvatarImg re-reads it from preferences before sending.
     */
    private String userId;
    /**
     * uploadImages[i] holds the base64 of urls[i]; the download handler compares the two sizes to
     * know when every image is in.
     */
    private List<String> uploadImages = new ArrayList<String>();
    private List<String> urls = new ArrayList<String>();
    /**
     * The image currently being uploaded; set right before each uploadImage call from the lists at
     * index uploadcount.
     */
    private String base64IMG;
    private String src;

    /**
     * Posted by loadUserAds once BottomAD.adData is filled, so the carousel is rebuilt on the main
     * thread.
     */
    private final int LOAD_USED_BOTTOM_AD = 133;
    private static final int TOP_UPDATE = 15;
    private final int GET_PHOTO = 1;
    /**
     * Bitmap from the last download; the download handler base64-encodes it.
     */
    private Bitmap downloadBitmap;
    /**
     * Base of most requests here; endpoint paths are appended to it.
     */
    private String api = "http://api.m.sample.example";
    /**
     * The paste flow swaps these: paste hidden and progress shown while a paste runs, and every
     * end or failure path shows paste again.
     */
    private LinearLayout createButton;
    private LinearLayout pasteButton;
    private RelativeLayout pasteLayout;

    private SlideMenu slideMenu;
    private SharedPreferences sp;
    /**
     * Built in onCreate; worker threads, timers and JavaScript callbacks post to it so view work
     * happens on the main thread.
     */
    private Handler handler;
    private String original_url;
    private Button top_edit;
    private TextView top_text;
    private InputMethodManager imm;
    private ListViewAdapter listViewAdapter;
    private ListView listView;
    /**
     * Rights from user_right, where 1 means granted; can_paste_link decides whether the paste area
     * fetches a link or opens the pay page.
     */
    private int is_member = 0;
    int top_ad_edit = 0;
    int bottom_ad_edit = 0;
    int article_edit = 0;
    int can_paste_link = 0;
    private EditText userName;
    private ImageView writeName;
    private TextView mobile;
    /**
     * Mobile number from getPersonInfo; changeName sends it with the new name.
     */
    public String phone;
    private PushMessageBean pushMsg;
    // 侧边栏CELL
    private ImageView imageView;
    private TextView textView;
    private List<Map<String, Object>> listItems;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView layout_image;
    // 首页顶部侧边栏
    private TextView appName;
    private TextView appVersion;
    private ImageView appLogo;
    private ImageView top_ads;
    private ImageView head;
    private RelativeLayout layout_menu;
    //获得域名等信息
    public String domain;
    public String logo_url;
    public String back_url;
    public String head_url;
    private String index_url;
    /**
     * Link from the profile; sidebar items with action 1 use it instead of their own link.
     */
    public String link;
    /**
     * Brand mark sent with both side-menu requests.
     */
    public String mark;
    private boolean flag;
    private Boolean urlFlags;
    /**
     * shareAritcle opens its popup only while this is false; every dismiss path sets it false.
     */
    private Boolean showShare;
    //判断链接是否为空
    private Boolean isEmpty;
    public List<String> sideAction;
    public String side_icon;
    private String index_title_bar_name;
    private String viewCount;
    private LinearLayout index_button;
    //免登录状态判断
    private String uid;
    //分享信息
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;
    private String shareUrl;
    private SharePopupWindow share;
    private Timer timer;
    private String fetchContent;
    /**
     * Set true by showSource when captured HTML first arrives and back to false when a fetch ends;
     * it blocks repeat showSource calls and decides whether fetchFail and fetchContenst show the
     * failure dialog.
     */
    private Boolean isFetch;
    /**
     * Post id from getPostId or from the fetch flow; used to build the post page address.
     */
    private int post_id;
    private Intent datas;
    //提示框
    private ProgressDialog pd;
    /**
     * Index of the next image to upload and the count of upload replies so far.
     */
    private int uploadcount;
    /**
     * Time of the last Back press, for the two-second double-press exit.
     */
    private long exitTime = 0L;
    /**
     * When non-empty, loadUserAds moves the ad with this id to the front; cleared after every
     * load.
     */
    private String locAdID = "";

    // 收到刷新底部广告的广播后重新加载
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action reloads; the logout action registered in onCreate also
            // arrives here and changes nothing.
            if ("updata_bottom_ad".equals(intent.getAction())) {
                loadUserAds();
            }
        }
    };

    /**
     * Object exposed to pweb pages as "js_obj". Its methods run on the WebView's JavaScript
     * thread, so takePhoto and copyUrl post to handler for UI work, while the others start
     * activities or build popups directly.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void clickAd(String adId) {
            Log.d("JsOperation", "adId:" + adId);
            // Opens the ad editor with the tapped ad first; KSYEditUserAdActivity parses the id
            // with Integer.parseInt.
            Intent adIntent = new Intent(MainActivity.this, KSYEditUserAdActivity.class);
            adIntent.putExtra("adID", adId);
            startActivityForResult(adIntent, WEB_SKIP);

        }

        @JavascriptInterface
        public void userInfo(int userId, String tags) {
            Log.e("userInfo", "userId:" + userId);
            Log.e("userInfo", "tags:" + tags);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor editor = sp.edit();
            // Stored as a string because every reader uses getString("userId", "").
            editor.putString("userId", userId + "");
            editor.commit();

            String tel = sp.getString("userId", "");
            Log.d("userid", "userid:" + tel);

            // The comma-separated tags become one push Tag each, so "a,b" gives two tags; the
            // result code is only logged, with 0 as success and 20001 meaning too many tags per
            // the messages.
            String[] tagArr = tags.split(",");
            Tag[] tagParam = new Tag[tagArr.length];
            for (int i = 0; i < tagArr.length; i++) {
                Tag t = new Tag();
                t.setName(tagArr[i]);
                tagParam[i] = t;
            }
            int result = PushManager.getInstance().setTag(context, tagParam);
            String text;
            switch (result) {
                case 0:
                    text = "设置标签成功";
                    break;

                case 20001:
                    text = "设置标签失败，tag数量过大";
                    break;

                default:
                    text = "设置标签失败，setTag异常";
                    break;
            }

            Log.e("userInfo", "settagResult:" + text);
        }

        @JavascriptInterface
        public void takePhoto() {
            Log.e("takePhoto", "takePhoto");
            // Posted to handler because the photo menu is a dialog that must be built on the UI
            // thread.
            Message message = new Message();
            message.what = HANDLE_CODE_TAKEPHOTO;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void copyUrl() {
            Log.e("copyUrl", "copyUrl");
            Message message = new Message();
            message.what = HANDLE_CODE_COPYURL;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void imageAdAction() {
            Intent intentAddImage = new Intent(MainActivity.this,
                    AddImageActivity.class);
            startActivity(intentAddImage);
        }


        @JavascriptInterface
        public void shareAritcle(String url,String title, String descption, String imageUrl) {
            Log.d("shareAritcle", "shareAritcle");
            // All three share methods first copy their arguments into the share fields, then build
            // a ShareModel from those fields.
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);

            // Builds and shows the popup only when none is open; the dismiss listener resets the
            // flag.
            if (showShare == false) {
                share = new SharePopupWindow(MainActivity.this);
                share.setPlatformActionListener(MainActivity.this);
                ShareModel model = new ShareModel();
                model.setImageUrl(shareImageurl);
                model.setText(ShareText);
                model.setTitle(shareTitle);
                model.setUrl(shareUrl);
                model.setShareType(4);
                share.initShareParams(model);
                share.showShareWindow();
                share.setCopyUrl(shareUrl);
                share.showAtLocation((View) findViewById(R.id.mainact),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                share.setShareListner(new SharePopupWindow.OnShareDismissListener() {

                    @Override
                    public void onShareDismiss() {
                        showShare = false;
                        Log.d("shareListner", "shareListner");
                    }
                });

            }
        }

        /**
         * Builds the same model as shareAritcle but calls sendTimelineMsg instead of showing the
         * popup, and skips the showShare check.
         */
        @JavascriptInterface
        public void shareDirectAritcle(String url,String title, String descption, String imageUrl) {
            Log.d("shareDirectAritcle", "shareDirectAritcle");
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            share = new SharePopupWindow(MainActivity.this);
            share.setPlatformActionListener(MainActivity.this);
            ShareModel model = new ShareModel();
            model.setImageUrl(shareImageurl);
            model.setText(ShareText);
            model.setTitle(shareTitle);
            model.setUrl(shareUrl);
            model.setShareType(4);
            share.initShareParams(model);
            share.setCopyUrl(shareUrl);
            share.sendTimelineMsg();
        }

        /**
         * 首页分享
         */
        @JavascriptInterface
        public void shareUrl(String url,String title, String descption, String imageUrl) {
            // Same model again, always shown without the showShare check; the popup is anchored at
            // the bottom centre of the main layout.
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            shareUrl = url;
            Log.i("shareUrl descption", descption);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            share = new SharePopupWindow(MainActivity.this);
            share.setPlatformActionListener(MainActivity.this);
            ShareModel model = new ShareModel();
            model.setImageUrl(shareImageurl);
            model.setText(ShareText);
            model.setTitle(shareTitle);
            model.setUrl(shareUrl);
            model.setShareType(4);
            share.initShareParams(model);
            share.setCopyUrl(shareUrl);
            share.showShareWindow();
            share.showAtLocation((View) findViewById(R.id.mainact),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }

    }

    public String base64Image = "";

    /**
     * Runs every time the screen becomes visible: it restores the paste button, which a running
     * paste may have hidden, and rereads the user id. With an id it asks for the expiry reminder
     * and loads the bottom ads only when isLoadUserAds is set; without one it shows the top text
     * instead of the top ad, opens Empty to reach the login page, and loads the ads with an empty
     * uid.
     */
    @Override
    protected void onStart() {
        Log.d("onStart", "onStart");
        super.onStart();
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);
        uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        if (!uid.equals("")) {
            isLogin = true;
            // Sent on every start, and each non-empty reply is appended to prompts.
            getOutDateTime(uid);
            if (isLoadUserAds) {
                // Lowered before the request, so a second onStart before the response does not
                // load again.
                isLoadUserAds = false;
                loadUserAds();
            }
        } else {
            top_text.setVisibility(View.VISIBLE);
            top_ads.setVisibility(View.GONE);
            Intent intent = new Intent(this, Empty.class);
            startActivity(intent);
            loadUserAds();
        }
    }

    @Override
    protected void onRestart() {
        // A share can leave the popup showing its loading indicator when another app takes over;
        // coming back hides it.
        if (share != null && share.isloading == true) {
            share.hideHUD();
        }
        super.onRestart();
    }

    /**
     * Sets up both WebViews: pweb gets js_obj and WVClient, fetchwebView gets local_obj and
     * MywebViewClient. Called from onCreate after context is set and before anything can load a
     * page.
     */
    private void initControl() {
        pweb = (WebView) findViewById(R.id.preloadweb);
        //WebView加载web资源
        pweb.getSettings().setJavaScriptEnabled(true);
        pweb.requestFocus();
        //wevView自适应手机屏幕
        pweb.getSettings().setLoadWithOverviewMode(true);
        //支持获取手势焦点
        pweb.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        pweb.getSettings().setBuiltInZoomControls(true);

        //DOM 存储
        pweb.getSettings().setDomStorageEnabled(true);

        //自适应屏幕
        pweb.getSettings().setUseWideViewPort(true);

        // fetchwebView gets the same display settings as pweb.
        fetchwebView = (WebView) findViewById(R.id.fetchweb);
        fetchwebView.getSettings().setJavaScriptEnabled(true);
        // The name must match the injected script in MywebViewClient.onPageFinished, which calls
        // window.local_obj.showSource.
        fetchwebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        fetchwebView.requestFocus();
        fetchwebView.getSettings().setLoadWithOverviewMode(true);
        //    支持获取手势焦点
        fetchwebView.getSettings().setSupportZoom(true);
        fetchwebView.getSettings().setBuiltInZoomControls(true);
        //DOM 存储
        fetchwebView.getSettings().setDomStorageEnabled(true);
        //自适应屏幕
        fetchwebView.getSettings().setUseWideViewPort(true);
        fetchwebView.setWebViewClient(new MywebViewClient());
        pweb.addJavascriptInterface(new JsOperation(this), "js_obj");
        pweb.setWebViewClient(new WVClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Prefix for every address the server sends without "http".
        original_url = MyApplication.getInstance().getUrl();
        // Must run before onStart and the paste flow, since it finds pasteButton, createButton and
        // the home images.
        initHomePage();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("updata_bottom_ad");
        mIntentFilter.addAction("android_login_user_exit");
        // Registered here and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, mIntentFilter);

        // Cache folder, screen size and density go into Constant statics for other classes to
        // read.
        Constant.CACHEPATH = new FileUtils(this).makeAppDir();
        Log.d(TAG, "Constant.CACHEPATH = " + Constant.CACHEPATH);
        Display display = getWindowManager().getDefaultDisplay();
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Log.d(TAG, "Constant.displayWidth = " + Constant.displayWidth
                + "-- Constant.displayHeight = " + Constant.displayHeight);
        Constant.scale = getResources().getDisplayMetrics().density;
        Log.d(TAG, "scale = " + Constant.scale);

        // Brand mark read once; getSideMenu and sideItem send it.
        mark = MyApplication.getInstance().getMark();
        // 取得SlidingMenu对象
        slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
        ImageView menuImg = (ImageView) findViewById(R.id.sidebar_id);
        menuImg.setOnClickListener(this);
        top_edit = (Button) findViewById(R.id.top_edit);

        top_ads = (ImageView) findViewById(R.id.top_ads);
        top_text = (TextView) findViewById(R.id.top_text);
        //主界面按钮设置可点击
        index_button = (LinearLayout) findViewById(R.id.index_button);
        //设置不可点击
        index_button.setClickable(false);
        //获得手机唯一标示deviceID字符串
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        Log.d(">>>>", "Android ID: " + Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID));
        Log.d(">>>>", "Device ID : " + tm.getDeviceId());

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here; the logged-in setup below and getSideMenu's call to getPersonInfo both
        // test it.
        userId = sp.getString("userId", "");
        System.out.println("userID-----" + userId);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        context = this;
        initControl();

        Log.d("GetuiSdkDemo", "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());
        isFetch = false;
        // Fresh paste state: no fetch in progress and no images uploaded.
        uploadcount = 0;

        // The share SDK is started before any share popup can open; onDestroy stops it.
        ShareSDK.initSDK(this);
        showShare = false;

        setupNoti();

        // Runs on the main thread and receives, by code, the results of worker threads, timers and
        // JavaScript calls.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Also posted by dofetch's ten-second timer, so it arrives even after a
                    // successful fetch.
                    case HANDLE_CODE_FETCH: {
                        fetchFail();
                    }
                    break;

                    // From JavaScript copyUrl and from the paste button; clears isFetch before
                    // reading the clipboard.
                    case HANDLE_CODE_COPYURL: {
                        isFetch = false;
                        clipAction();
                    }
                    break;
                    case HANDLE_CODE_TAKEPHOTO: {
                        doPickPhotoAction();
                    }
                    break;

                    case HANDLE_CODE_DOWNIMAGE: {
                        // One entry is added per finished download, because donwloadImages posts
                        // from finally even on failure. When every address has an entry, uploading
                        // starts at index uploadcount; otherwise progress moves toward 40 and the
                        // next address is urls[uploadImages.size()]. For 3 addresses after the
                        // first download, 40 / 3 is 13 in int arithmetic, so progress is 13 and
                        // the next address urls[1].
                        String base64 = bitmapToBase64(downloadBitmap);

                        Log.d("base64", "base64:" + base64);
                        uploadImages.add(base64);

                        if (urls.size() == uploadImages.size()) {
                            Log.e("doneDownload", "uploadImages.size():" + uploadImages.size());

                            // The first upload uses uploadcount, which dofetch reset to 0.
                            src = urls.get(uploadcount);
                            base64IMG = "data:image/jpeg;base64," + uploadImages.get(uploadcount);
                            uploadImage();
                        } else {
                            int progress = 40 / (urls.size()) * (uploadImages.size());
                            pd.setProgress(progress);
                            Log.e(" progress", "down progress:" + progress);
                            downloadurl = urls.get(uploadImages.size());
                            donwloadImages();
                        }

                    }
                    break;
                    case HANDLE_CODE_UPIMAGE: {
                        // Counts finished uploads; uploadImage posts this after every reply,
                        // failed ones included. When all are done the dialog closes and the post
                        // page opens; otherwise progress is 40 / n × count + 40 and the next image
                        // goes up. For 3 images after the first reply that is 13 × 1 + 40 = 53,
                        // then urls[1] is sent.
                        uploadcount++;
                        Log.e("uploadcount", "uploadcount:" + uploadcount);

                        if (uploadcount == uploadImages.size()) {
                            pd.dismiss();
                            pd.setProgress(100);

                            Intent intent = new Intent(MainActivity.this, WebActivity.class);

                            // Post page address built from post_id.
                            String url = "http://h5.m.sample.example/index/" + post_id + "?vl=1";
                            intent.putExtra("posturl", url);
                            String posturl = "http://h5.m.sample.example/index/" + post_id + "?vl=1";
                            Intent intent3 = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                            intent3.putExtra("posturl", posturl);
                            startActivity(intent3);

                        } else {
                            int progress = 40 / (urls.size()) * (uploadcount) + 40;
                            pd.setProgress(progress);
                            Log.e(" progress", "upload progress:" + progress);

                            src = urls.get(uploadcount);
                            base64IMG = "data:image/jpeg;base64," + uploadImages.get(uploadcount);
                            uploadImage();
                        }
                    }
                    break;
                    case HANDLE_CODE_GETPOSTID: {
                        // The post id of a copied platform link is known: restore the paste button
                        // and open the post page.
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);

                        String url = "http://h5.m.sample.example/index/" + post_id + "?vl=1";
                        Intent intent3 = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                        intent3.putExtra("posturl", url);
                        startActivity(intent3);
                    }
                    break;
                    case LOAD_USED_BOTTOM_AD: {
                        // Rebuilt here so the carousel view is created on the main thread.
                        refreshBottomAD();
                    }
                    break;
                }

                super.handleMessage(msg);
            }
        };

        // Always fetched; on success it also requests the profile when an id is stored.
        getSideMenu();
        // Profile controls are wired only in this branch; getPersonInfo, called from getSideMenu
        // under the same test, writes into userName and head, which are found here.
        if (userId != "") {
            MyApplication.getInstance().getAppName();
            getTopAd();

            // 头像
            head = (ImageView) findViewById(R.id.head);
            head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Avatar change: photo menu, then crop, then upload from onActivityResult.
                    doPickPhotoAction();
                }
            });

            ImageView ksy_exit = (ImageView) findViewById(R.id.ksy_exit);
            ksy_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("确认退出当前账号吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Logout clears WebView cookies and the stored id, domain and app
                            // name, then opens the login page with the menu closed.
                            removeCookie(MainActivity.this);
                            sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.remove("userId");
                            editor.remove("domain");
                            editor.remove("appName");
                            editor.commit();
                            Intent login = new Intent(MainActivity.this, Login.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("register", "");
                            login.putExtras(bundle);
                            slideMenu.closeMenu();
                            startActivity(login);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            // 邀请
            ImageView invite = (ImageView) findViewById(R.id.invite_id);
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("domain---" + domain);
                    final String invite_url = original_url + "/invite_friend/?vl=1";
                    // The invite page opens only when LinkJudge accepts the address.
                    urlFlags = LinkJudge.judge(invite_url);
                    if (urlFlags) {
                        Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", invite_url);
                        startActivity(intent);
                    }
                }
            });
            // 获得光标焦点地所在的EditText的内容
            userName = (EditText) findViewById(R.id.name);
            writeName = (ImageView) findViewById(R.id.writeName);
            RelativeLayout bottom_menu = (RelativeLayout) findViewById(R.id.bottom_menu);
            // Touching the bottom menu ends name editing without saving and hides the keyboard.
            bottom_menu.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化输入法管理对象
                    userName.setCursorVisible(false);
                    userName.setEnabled(false);
                    return imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
            });
            // Enables the name box and shows the keyboard; the Done key sends the new name through
            // changeName and disables the box again.
            writeName.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            slideMenu.enableChildrenCache();
                        }
                    };
                    userName.addTextChangedListener(textWatcher);
                    // 键盘显示时光标在EditText的末尾
                    userName.setSelection(userName.length());
                    userName.setEnabled(true);
                    userName.setCursorVisible(true);
                    userName.setFocusable(true);
                    userName.requestFocus(); // 获得焦点
                    userName.setFocusableInTouchMode(true);
                    InputMethodManager inputManager = (InputMethodManager) userName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(userName, 0);

                    userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            switch (actionId) {
                                case EditorInfo.IME_ACTION_DONE:
                                    String changeName = userName.getText().toString();
                                    changeName(changeName, phone);
                                    userName.setCursorVisible(false);
                                    userName.setEnabled(false);
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
            RelativeLayout layout_menu = (RelativeLayout) findViewById(R.id.layout_menu);
            // Touching the menu while the keyboard is active saves the typed name, unlike the
            // bottom menu.
            layout_menu.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化输入法管理对象
                    if (imm.isActive()) {
                        userName.setCursorVisible(false);
                        userName.setEnabled(false);
                        String changeName = userName.getText().toString();
                        changeName(changeName, phone);
                    }
                    return imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
            });

            // Found here for the logged-in case; sideItem looks them up again before filling the
            // list.
            listView = (ListView) findViewById(R.id.sidebar_list);
            imageView = (ImageView) findViewById(R.id.side_picture);
            textView = (TextView) findViewById(R.id.side_title);
        }

    }

    /**
     * Builds, shows and returns a progress dialog with the given options.
     */
    public static ProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    // 获取post_id
    private void getPostId() {

        // Asks the server for the post id of a copied platform post link. The blocking request
        // runs on its own thread; a 200 reply is parsed with Gson, its msg stored in post_id and
        // HANDLE_CODE_GETPOSTID posted, while another status or any exception runs fail on the UI
        // thread.
        Log.i("PostId-------", fetchUrl);
        Thread newThread = new Thread() {
            @Override
            public void run() {
                // 取不到post_id时回到粘贴按钮并提示（视图只能在主线程改）
                Runnable fail = new Runnable() {
                    @Override
                    public void run() {
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        FetchArticleDialog dialog = new FetchArticleDialog(context);
                        dialog.show();
                    }
                };
                // Uri.encode escapes the pasted address, so its own "?" and "&" stay inside the
                // url parameter instead of splitting the query.
                String uriAPI = api + "/api/post/id/?url=" + Uri.encode(fetchUrl);
                HttpGet httpRequest = new HttpGet(uriAPI);
                Log.e("uriAPI", "uriAPI:" + uriAPI);

                try {
                    HttpResponse httpResponse = new DefaultHttpClient()
                            .execute(httpRequest);

                    Log.d("request", "code:" + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());
                        Log.e("result", strResult);

                        Gson gson = new Gson();
                        PostBean ab = gson.fromJson(strResult, PostBean.class);

                        // Written on this worker thread before the message is sent; the handler
                        // reads it on the main thread afterwards.
                        post_id = ab.getMsg();
                        Log.i("psoettttttttt", post_id + "");
                        Message message = new Message();
                        message.what = HANDLE_CODE_GETPOSTID;
                        handler.sendMessage(message);


                    } else {
                        runOnUiThread(fail);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    runOnUiThread(fail);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(fail);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(fail);
                }

            }
        };
        newThread.start();
    }


    /**
     * Handles the ten-second timeout that dofetch always schedules. The paste button comes back in
     * every case; the failure dialog shows only while isFetch is still true, that is when HTML was
     * captured but fetchContenst has not cleared it.
     */
    private void fetchFail() {
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);

        if (isFetch == true) {
            createButton.setVisibility(View.INVISIBLE);
            pasteButton.setVisibility(View.VISIBLE);
            FetchArticleDialog dialog = new FetchArticleDialog(context);
            dialog.show();
            Log.e("xie", "paste_error_3");
        }

    }

    /**
     * Reads the clipboard and picks a path: text containing the platform's post path goes to
     * getPostId, other text of at least 3 characters goes to dofetch, and an empty clipboard or
     * shorter text shows the failure dialog. The newer clipboard API is used only above API 11;
     * API 11 and below take the older one.
     */
    private void clipAction() {
        isFetch = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(mClipboard.hasPrimaryClip())) {
                isFetch = false;
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);

                FetchArticleDialog dialog = new FetchArticleDialog(context);
                dialog.show();
                Log.e("xie", "paste_error_4");
            } else {
                ClipData clipData = mClipboard.getPrimaryClip();
                clipData.getItemCount();
                // Only the first item counts; coerceToText turns a Uri or Intent clip into text.
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence clipText = item.coerceToText(this);
                fetchUrl = clipText.toString();
                Log.i("fetchurl-----", fetchUrl);
                if (fetchUrl.contains("m.sample.example/post")) {
                    Log.d("contain", "fetchUrl:" + fetchUrl);
                    getPostId();

                } else {
                    Log.e("copy dsdsd fetchUrl", fetchUrl);
                    // Fewer than 3 characters is treated as no link.
                    if (fetchUrl != null && fetchUrl.length() >= 3) {

                        dofetch();
                    } else {
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        FetchArticleDialog dialog = new FetchArticleDialog(context);
                        dialog.show();
                        Log.e("xie", "paste_error_5");
                    }
                }
            }
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (c.getText() == null) {
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);

                FetchArticleDialog dialog = new FetchArticleDialog(context);
                dialog.show();
                Log.e("xie", "paste_error_6");
                isFetch = false;
            } else {
                // The older clipboard path skips both the post-link check and the length check.
                fetchUrl = c.getText().toString();

                dofetch();
            }
        }
    }

    /**
     * 初始化通知
     */
    private void setupNoti() {
        // Handles push messages in this activity: a payload is parsed as JSON into PushMessageBean
        // and shown as a system notification when another app is on top, or as a dialog whose view
        // button opens PushNewsActivity with the message's url.
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

                switch (bundle.getInt("action")) {
                    case 10001:
                        // 获取透传数据
                        byte[] payload = bundle.getByteArray("payload");

                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // 第三方回执调用接口
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                        // A null payload is acknowledged and otherwise ignored.
                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            // payloadData is a static buffer on PushMessageReceiver that onDestroy
                            // empties.
                            payloadData.append(data);
                            payloadData.append("\n");
                            AlertDialog.Builder builder2 = null;
                            Gson gson = new Gson();
                            pushMsg = gson.fromJson(data, PushMessageBean.class);
                            if(isApplicationBroughtToBackground(context)) {
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground YES");
                                Log.e("sendNotification", "dssdds");
                                sendNotification(context, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getUrl());

                            } else {
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground NO");
                                builder2 = new AlertDialog.Builder(context);
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground NO");
                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(pushMsg.getTitle());
                                builder2.setMessage(pushMsg.getContent());
                                builder2.setPositiveButton("查看",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Intent notificationIntent = new Intent(
                                                        MainActivity.this,
                                                        PushNewsActivity.class);
                                                notificationIntent.putExtra("url", pushMsg.getUrl());
                                                startActivity(notificationIntent);
                                            }
                                        }
                                );

                                builder2.setNegativeButton("忽略",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }
                                );
                                builder2.create().show();
                            }
                        }
                        break;
                    case 10002:
                        // 获取ClientID(CID)
                        String cid = bundle.getString("clientid");
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.igexin.sdk.action.GETUI_APP_ID");
        // Registered for this one action only.
        registerReceiver(pmReceiver, filter);

    }

    /**
     * 通知
     */

    private void sendNotification(Context context, String title,
                                  String content, String url) {
        // Builds a notification that opens PushNewsActivity with url. PendingIntent request code
        // 11 with FLAG_UPDATE_CURRENT means each new notification replaces the url in the pending
        // intent, and notify id 0 replaces the previous notification, so only the latest message
        // is shown.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        // 定义Notification的各种属性
        Intent notificationIntent = new Intent(context, PushNewsActivity.class); // 点击该通知后要跳转的Activity
        notificationIntent.putExtra("url", url);
        PendingIntent contentItent = PendingIntent.getActivity(context, 11,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        // 创建通知
        Notification notification = builder.setContentIntent(contentItent)
                // 该通知要启动的Intent
                .setSmallIcon(R.drawable.ic_launcher)
                // 设置顶部状态栏的小图标
                .setTicker(title)
                // 在顶部状态栏中的提示信息
                .setContentTitle(title)
                // 设置通知中心的标题
                .setContentText(content)
                // 设置通知中心中的内容
                .build();
        // 设置为正在进行的通知
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 点击清除按钮时不清除
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // 开启指示灯
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 点击后自动取消
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The next assignment overwrites this one, so the effective defaults are sound and lights.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 默认提示音与指示灯
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; // 闪光时间，毫秒

        // 将通知显示出来
        notificationManager.notify(0, notification);
    }

    /**
     * Starts fetching a pasted page: schedules a ten-second timeout that posts HANDLE_CODE_FETCH
     * whatever happens, resets the previous fetch's upload state, and loads the address in
     * fetchwebView, whose onPageFinished sends the HTML to showSource.
     */
    public void dofetch() {
        timer = new Timer();
        new Timer().schedule(new TimerTask() {

            public void run() {
                Message message = new Message();
                message.what = HANDLE_CODE_FETCH;
                handler.sendMessage(message);
            }
        }, 10000);

        // Counters and lists start empty so the download and upload handlers count from zero for
        // this page.
        base64IMG = "";
        src = "";
        post_id = 0;
        uploadcount = 0;
        urls.clear();
        uploadImages.clear();
        downloadBitmap = null;
        fetchwebView.loadUrl(fetchUrl);
    }

    //判断应用在前台还是后台
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Looks only at the top task: true when its package differs from this app's, false when it
        // is this app or the list is empty.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends the pasted address, its captured HTML and the user id to the fetch endpoint through
     * doAsync. A null reply shows the failure dialog if isFetch is still set; otherwise the reply
     * is parsed as ArticleBean, pweb loads the image-fetch endpoint for the new post, and the post
     * page opens if LinkJudge accepts it. A parse error shows the dialog and clears isFetch.
     */
    private void fetchContenst() {
        doAsync(new Callable<String>() {
                    public String call() throws Exception {
                        Log.d("fetchContent", "fetchContent");
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        String userId = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("userId", "");
                        Log.d("userid", "userid:" + userId);
                        params.add(new BasicNameValuePair("url", fetchUrl));
                        params.add(new BasicNameValuePair("content", fetchContent));
                        params.add(new BasicNameValuePair("user_id", userId));
                        String json = ServerProxy.invokes(api + "/api/url/fetch/", params);
                        Log.e("doAsync", "doAsync");
                        return json;
                    }
                },

                new AsyncUtil.Callback<String>() {
                    public void onCallback(String json) {
                        if (json == null) {
                            Log.d("onCallback", "json == null");
                            if (isFetch == true) {
                                createButton.setVisibility(View.INVISIBLE);
                                pasteButton.setVisibility(View.VISIBLE);

                                FetchArticleDialog dialog = new FetchArticleDialog(context);
                                dialog.show();
                                Log.e("xie", "paste_error_1");
                                Log.e("doAsync", "null");
                            }
                        } else {
                            try {
                                Gson gson = new Gson();
                                ArticleBean ab = gson.fromJson(json, ArticleBean.class);
                                String spiderUrl = api + "/api/post/image/fetch/?post_id=" + ab.getArticle().getPost_id();
                                // pweb's WVClient intercepts any navigation this page triggers.
                                pweb.loadUrl(spiderUrl);

                                String url = original_url + "/index/" + ab.getArticle().getPost_id() + "?vl=1";
                                urlFlags = LinkJudge.judge(url);//判断链接的可跳转性
                                if (urlFlags) {
                                    Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                                    intent.putExtra("posturl", url);
                                    startActivity(intent);
                                    // Cleared only when the page opens; if LinkJudge refuses,
                                    // isFetch stays true and the pending timeout later shows the
                                    // failure dialog.
                                    isFetch = false;
                                }
                            } catch (Exception e) {
                                createButton.setVisibility(View.INVISIBLE);
                                pasteButton.setVisibility(View.VISIBLE);

                                FetchArticleDialog dialog = new FetchArticleDialog(context);
                                dialog.show();
                                Log.e("xie", "paste_error_2");
                                isFetch = false;
                                Log.d("Exception", "Exception?/" + e.toString());
                                LogUtil.e(e);
                            }

                        }
                    }
                }

        );
    }

    /**
     * Downloads downloadurl on its own thread with a six-second connect timeout and decodes it
     * into downloadBitmap. The message is posted from finally, so the download handler advances
     * after a failure as well.
     */
    public void donwloadImages() {

        Thread newThread = new Thread() {
            @Override
            public void run() {

                Log.e("donwloadImages ImageURL", "ImageURL:" + downloadurl);
                try {
                    URL myFileURL = new URL(downloadurl);
                    HttpURLConnection conn = (HttpURLConnection) myFileURL
                            .openConnection();
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    InputStream is = conn.getInputStream();
                    downloadBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Message message = new Message();
                    message.what = HANDLE_CODE_DOWNIMAGE;
                    handler.sendMessage(message);
                }
            }
        };

        newThread.start();
    }

    /**
     * Reads the whole file into one buffer sized from its length and encodes it; Base64.DEFAULT
     * inserts a line break every 76 characters.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    @Override
    protected void onDestroy() {
        Log.d("GetuiSdkDemo", "onDestroy()");
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());

        super.onDestroy();
        // 释放分享资源
        ShareSDK.stopSDK(this);
        unregisterReceiver(mBroadcastReceiver);
        System.exit(0);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("share", "onCancel");
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
        Log.e("share", "onComplete");
        Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
        // what stays 0 and obj carries the platform; UIHandler delivers the message to this
        // activity's handleMessage, which shows the success toast only for the platform class
        // named there.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
        Log.e("share", "onError");
        Log.e("onError", " msg.what: onError arg1：" + action);
        Log.e("onError", " msg.what: onError arg0：" + platform.getName());
        Message msg = new Message();
        // Reuses the value 1, which handleMessage reads as a failed share.
        msg.what = HANDLE_CODE_FETCH;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("share", "handleMessage");
        int what = msg.what;
        Log.e("handleMessage", " msg.what:" + msg.what);
        Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
        if (what == 1) {
            Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (what == 0) {
            if (msg.obj != null
                    && msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")) {
                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

        }
        if (share != null) {
            showShare = false;
            share.dismiss();
        }

        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session pause; any share popup is closed when the screen leaves the
        // foreground.
        MobclickAgent.onPause(this);
        if (share != null) {
            showShare = false;
            share.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Back exits only when pressed twice within two seconds: a press at time t shows the toast and
     * records t, a press before t + 2000 ms calls MyApplication's exit, and one at t + 2500 shows
     * the toast again. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exit();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Starts the intent in a new task and turns a missing target or a permission refusal into a
     * toast instead of a crash.
     */
    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the six image cases, which open the tapped link in the web screen.
        final Intent intent = new Intent(this, KSYCoreWebViewActivity.class);

        switch (v.getId()) {
            // index_button covers the main area while the sidebar is open; a tap closes the menu,
            // makes the home images and paste area clickable again, and saves the name if the
            // keyboard is active.
            case R.id.index_button:
                slideMenu.closeMenu();
                //点击后按钮不可被点击
                index_button.setClickable(false);
                imageView1.setClickable(true);
                imageView2.setClickable(true);
                imageView4.setClickable(true);
                imageView5.setClickable(true);
                pasteLayout.setClickable(true);
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化输入法管理对象
                if (imm.isActive()) {
                    userName.setCursorVisible(false);
                    userName.setEnabled(false);
                    String changeName = userName.getText().toString();
                    changeName(changeName, phone);
                }
                break;
            case R.id.sidebar_id:
                // Opening the menu hands taps to index_button and blocks the home images and paste
                // area; closing restores them.
                if (slideMenu.isMainScreenShowing()) {
                    slideMenu.openMenu();
                    index_button.setClickable(true);
                    index_button.setOnClickListener(MainActivity.this);
                    pasteLayout.setClickable(false);
                    imageView1.setClickable(false);
                    imageView2.setClickable(false);
                    imageView4.setClickable(false);
                    imageView5.setClickable(false);
                    pasteLayout.setClickable(false);
                } else {
                    slideMenu.closeMenu();
                    imageView1.setClickable(true);
                    imageView2.setClickable(true);
                    imageView4.setClickable(true);
                    imageView5.setClickable(true);
                    pasteLayout.setClickable(true);
                }
                break;
            case R.id.image1: {
                // Case imageN maps to homePageImageURLs[N − 1]: a link without "http" gets
                // original_url in front, so "/a" becomes original_url + "/a", and the page opens
                // for WEB_SKIP only when LinkJudge accepts it.
                if (homePageImageURLs.get(0).contains("http")) {
                    index_url = homePageImageURLs.get(0);
                } else {
                    index_url = original_url + homePageImageURLs.get(0);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;

            case R.id.image2: {
                if (homePageImageURLs.get(1).contains("http")) {
                    index_url = homePageImageURLs.get(1);
                } else {
                    index_url = original_url + homePageImageURLs.get(1);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;

            case R.id.image3: {
                if (homePageImageURLs.get(2).contains("http")) {
                    index_url = homePageImageURLs.get(2);
                } else {
                    index_url = original_url + homePageImageURLs.get(2);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;

            case R.id.image4: {
                if (homePageImageURLs.get(3).contains("http")) {
                    index_url = homePageImageURLs.get(3);
                } else {
                    index_url = original_url + homePageImageURLs.get(3);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;

            case R.id.image5: {
                if (homePageImageURLs.get(4).contains("http")) {
                    index_url = homePageImageURLs.get(4);
                } else {
                    index_url = original_url + homePageImageURLs.get(4);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;

            case R.id.image6: {
                if (homePageImageURLs.get(5).contains("http")) {
                    index_url = homePageImageURLs.get(5);
                } else {
                    index_url = original_url + homePageImageURLs.get(5);
                }
                urlFlags = LinkJudge.judge(index_url);//判断链接的可跳转性
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivityForResult(intent, WEB_SKIP);
                }
            }
            break;
            case R.id.paste_id: {
                // With the paste right, a paste starts only while the paste button is visible,
                // which blocks a second paste during a running one; without the right the tap
                // opens the pay page.
                if (can_paste_link == 1) {
                    if (pasteButton.isShown()) {
                        pasteButton.setVisibility(View.INVISIBLE);
                        createButton.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = HANDLE_CODE_COPYURL;
                        handler.sendMessage(message);
                    }
                } else {
                    final String payUrl = original_url+ "/alipay/?vl=1";
                    urlFlags = LinkJudge.judge(payUrl);
                    if (urlFlags) {
                        Intent intent1 = new Intent(this, KSYCoreWebViewActivity.class);
                        intent1.putExtra("posturl", payUrl);
                        startActivity(intent1);
                    }
                }
            }
            break;

            case R.id.bottom_ad_edit_id:
                // An empty "adID" keeps the editor in server order.
                Intent intent3 = new Intent(this, KSYEditUserAdActivity.class);
                intent3.putExtra("adID", "");
                startActivity(intent3);
                break;

            default:
                break;
        }
    }

    /**
     * Encodes as JPEG at quality 100 and then with Base64.DEFAULT, which includes line breaks; a
     * null bitmap returns null. Closing a ByteArrayOutputStream has no effect, so toByteArray
     * still works after the close.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Decodes the base64 and then the image; BitmapFactory returns null for bytes that are not
        // an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Blocking POST on its own thread; only a 200 reply posts HANDLE_CODE_UPIMAGE, other statuses
     * and exceptions are only logged.
     */
    private void uploadImages() {

        Thread newThread = new Thread() {
            @Override
            public void run() {

                String uriAPI = api + "/api/upload/image_base64/";

                HttpPost httpRequest = new HttpPost(uriAPI);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("post_id", post_id + ""));
                params.add(new BasicNameValuePair("src", src));
                params.add(new BasicNameValuePair("base64IMG", base64IMG));
                Log.e("uploadImage", "src:" + src);
                Log.e("uploadImage", "post_id" + post_id);
                Log.e("uploadImage", "count:" + uploadcount);
                try {
                    HttpResponse httpResponse = new DefaultHttpClient()
                            .execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());
                        Log.e("uploadImage", "strResult：" + strResult);
                        Message message = new Message();
                        message.what = HANDLE_CODE_UPIMAGE;
                        handler.sendMessage(message);
                    } else {
                        Log.e("uploadImage", " fail");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        };

        newThread.start();
    }

    /**
     * Uploads the current image (post_id, src, base64IMG) through doAsync. Every reply, null
     * included, posts HANDLE_CODE_UPIMAGE, so one failed image does not stall the sequence; a null
     * reply also shows a connection toast.
     */
    private void uploadImage() {
        doAsync(new Callable<String>() {
                    public String call() throws Exception {
                        Log.d("uploadImage", "uploadImage");
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("post_id", post_id + ""));
                        params.add(new BasicNameValuePair("src", src));
                        params.add(new BasicNameValuePair("base64IMG", base64IMG));
                        Log.e("uploadImage", "src:" + src);
                        Log.e("uploadImage", "post_id" + post_id);
                        Log.e("uploadImage", "count:" + uploadcount);
                        String json = ServerProxy.invokes(api + "/api/upload/image_base64/", params);
                        Log.e("doAsync", "doAsync");
                        return json;
                    }
                },

                new AsyncUtil.Callback<String>() {
                    public void onCallback(String json) {
                        if (json == null) {
                            showToast("服务端连接异常");
                            Log.e("doAsync", "null");
                            Message message = new Message();
                            message.what = HANDLE_CODE_UPIMAGE;
                            handler.sendMessage(message);
                        } else {
                            try {
                                Log.e("upload json", json);
                            } catch (Exception e) {

                            } finally {
                                Message message = new Message();
                                message.what = HANDLE_CODE_UPIMAGE;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Requests a short link; the reply's msg is itself a JSON string holding longurl and tinyurl,
     * which are parsed and only logged.
     */
    public void getShortByAsyncHttpClientGet(String longUrl) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/wx/get_short/";
        RequestParams params = new RequestParams();
        params.put("longUrl", longUrl);

        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                System.out.println("statusCode-------------------" + statusCode);

                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    System.out.println("header------------" + "Name:"
                            + header.getName() + ",--" + "Value:"
                            + header.getValue());
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);

                try {

                    String msg = new JSONObject(data).getString("msg");
                    msg.replace("\\/", "//");

                    JSONObject jsonObject2 = new JSONObject(msg);
                    String longur = jsonObject2.getString("longurl");
                    String tinyUrl = jsonObject2.getString("tinyurl");
                    Log.d("longurl", "longur:" + longur);
                    Log.d("tinyurl", "tinyurl:" + tinyUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();

            }
        });
    }

    // 获取侧边栏
    public void getSideMenu() {
        // Fetches the brand info by mark. On status 200 it stores the address list in
        // MyApplication, the domain and app name in preferences and MyApplication, shows logo,
        // version and sidebar background, and for a stored user calls getPersonInfo, which in turn
        // starts sideItem and user_right.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        client.get(url, params, new AsyncHttpResponseHandler() {
            //获取侧边栏
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("getSideMEun");
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Gson gson = new Gson();
                // The whole reply is mapped onto SideMenu by Gson; a non-200 status leaves the
                // screen as it was.
                SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
                Log.i("sidemenu", sideMenu + "");
                Log.i("status", sideMenu.getStatus() + "");
                Log.i("msg", sideMenu.getMsg() + "");
                if (sideMenu.getStatus() == 200) {
                    // 获得域名信息
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    sp.edit();
                    whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setUrlJudge(whiteUrl);
                    Log.i("white", sideMenu.getData() + "");
                    Log.i("white", whiteUrl + "");
                    domain = sideMenu.getMsg().getDomain();

                    appName = (TextView) findViewById(R.id.appName);
                    appName.setText(sideMenu.getMsg().getName());
                    SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    editor1.putString("domain", domain + "");
                    editor1.putString("appName", sideMenu.getMsg().getName() + "");
                    editor1.commit();

                    MyApplication.getInstance().setDomain(domain);
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());


                    appLogo = (ImageView) findViewById(R.id.appLogo);
                    // Relative logo paths get original_url in front.
                    if (sideMenu.getMsg().getLogo().contains("http")) {
                        logo_url = sideMenu.getMsg().getLogo();
                    } else {
                        logo_url = original_url + sideMenu.getMsg().getLogo();
                    }
                    showImage.show(logo_url, appLogo);

                    appVersion = (TextView) findViewById(R.id.appVersion);
                    appVersion.setText("(" + sideMenu.getMsg().getVersion() + ")");

                    // 侧边栏背景
                    layout_image = (ImageView) findViewById(R.id.fill_side_image);
                    if (sideMenu.getMsg().getSidebar_img().contains("http")) {
                        back_url = sideMenu.getMsg().getSidebar_img();
                    } else {
                        back_url = original_url + sideMenu.getMsg().getSidebar_img();
                    }
                    // isSaveSideImage also records the new address and starts saving the file;
                    // true means load from the network this time, false means the cached file
                    // matches.
                    if (isSaveSideImage()) {
                        ImageLoader.getInstance().loadImage(back_url,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(
                                            final String imageUri, View view,
                                            Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        layout_image
                                                .setImageBitmap(loadedImage);
                                    }
                                });
                    } else {
                        // Reads the file saveImageToSD wrote earlier under the same name.
                        imageLoader.displayImage("file://" + Common.HUANCUN_PATH + "sideImage" + ".jpg", layout_image);
                        Log.e("xie", "sideImage不缓存");
                    }

                    if (userId != "") {
                        getPersonInfo();
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }
    // 顶部弹窗广告
    public void getTopAd() {
        // Loads the top ad for the stored user: msg is a JSON string whose ad_img is shown with
        // showImage.top_show, prefixed with original_url when relative. Called from onCreate and
        // again after a TOP_UPDATE result.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        String msg = object.getString("msg");
                        JSONObject object2 = new JSONObject(msg);
                        ImageView top = (ImageView) findViewById(R.id.top_ads);
                        String top_url;
                        if (object2.getString("ad_img").contains("http")) {
                            top_url = object2.get("ad_img") + "";
                        } else {
                            top_url = original_url
                                    + object2.getString("ad_img");
                        }
                        showImage.top_show(top_url, top);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
    // 获取用户信息
    public void getPersonInfo() {
        // Fills the sidebar profile for the stored user: phone, name, avatar and the top title. It
        // then stores the action list and link and starts index_top_count, sideItem and
        // user_right; sideItem reads sideAction, so it must not run before this assignment.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/sideBar/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                //获取个人信息
                Gson gson = new Gson();
                PersonInfo info = gson.fromJson(data, PersonInfo.class);
                if (info.getStatus() == 200) {
                    // 获得域名信息
                    sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    String domain = sp.getString("domain", "");

                    // Kept for changeName, which sends it with every name change.
                    phone = info.getMsg().getMobile();
                    mobile = (TextView) findViewById(R.id.mobile);
                    mobile.setText(phone);

                    String name = info.getMsg().getName();
                    userName.setText(name);

                    // A relative avatar path gets original_url in front.
                    if (info.getMsg().getPortrait().contains("http")) {
                        head_url = info.getMsg().getPortrait();
                    } else {
                        head_url = original_url + info.getMsg().getPortrait();
                    }

                    showImage.show(head_url, head);

                    // 首页顶部标题文字
                    final String main_title = info.getMsg().getTitle();
                    final String app_name = MyApplication.getInstance().getAppName();
                    if (app_name != null) {
                        // App name and title are joined with no separator, so "Shop" and "News"
                        // give "ShopNews"; without an app name only the title is used.
                        index_title_bar_name = app_name + main_title;
                    } else {
                        index_title_bar_name = main_title;
                    }
                    Log.i("index_title_bar_name", index_title_bar_name);
                    // Reset so the title is the first line; index_top_count appends the view count
                    // after it.
                    index_top_msg.clear();
                    index_top_msg.add(index_title_bar_name);

                    // 判断是否可以进行链接跳转, 拿出权限值进行判断
                    sideAction = info.getMsg().getAction();
                    link = info.getMsg().getLink();
                    index_top_count();
                    sideItem();
                    user_right();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void index_top_count() {
        // Both branches read view_count, so a non-200 reply that carries the key is still shown,
        // while a missing key throws and nothing changes on screen. The count is appended to
        // index_top_msg and the scroller is refreshed.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/get/viewcount/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        viewCount = object.getString("view_count");
                    } else {
                        viewCount = object.getString("view_count");
                    }
                    Log.i("view_count", viewCount);
                    // 首页顶部文字

                    index_top_msg.add(viewCount);
                    for (String index : index_top_msg) {
                        Log.i("index", index);
                    }
                    indexTopScrollTextView text = (indexTopScrollTextView) findViewById(R.id.index_top_center);
                    text.setList(index_top_msg);
                    text.updateUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {

            }
        });
    }

    // 查看用户的权限
    public void user_right() {
        // Reads the user's rights: "right" is a nested JSON string, while is_company_mem comes
        // from the outer object. The top edit button gets its listener only after this succeeds,
        // so tapping earlier does nothing, and MyApplication receives bottom_ad_edit as 1 or, for
        // any other value, 0.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/user_right/";
        RequestParams params = new RequestParams();
        Log.i("user)id", userId + "");
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONObject object1 = new JSONObject(
                                object.getString("right"));
                        is_member = object.getInt("is_company_mem");
                        top_ad_edit = object1.getInt("top_ad_edit");
                        bottom_ad_edit = object1.getInt("bottom_ad_edit");
                        article_edit = object1.getInt("article_edit");
                        can_paste_link = object1.getInt("can_paste_link");
                        Log.i("is_member", is_member + "");
                        Log.i("top_ad_edit", top_ad_edit + "");
                        Log.i("bottom_ad_edit", bottom_ad_edit + "");
                        Log.i("article_edit", article_edit + "");
                        Log.i("can_paste_link", can_paste_link + "");
                        // 侧边栏顶部图编辑
                        top_edit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                top_can_edit(top_ad_edit, is_member);
                            }
                        });

                        if (bottom_ad_edit == 1) {
                            MyApplication.getInstance().setBottom_ad_edit(bottom_ad_edit);
                        } else {
                            MyApplication.getInstance().setBottom_ad_edit(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                Log.i("faith", "faith");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Checked in order: the edit right opens EditTopAdActivity for TOP_UPDATE, otherwise a company
     * member gets the locked toast, otherwise the pay page opens if LinkJudge accepts it; for
     * example top_ad_edit 0 and is_member 1 give the toast.
     */
    public void top_can_edit(int top_ad_edit, int is_member) {
        if (top_ad_edit == 1) {
            Intent intentAddImage1 = new Intent(MainActivity.this,
                    EditTopAdActivity.class);
            startActivityForResult(intentAddImage1, TOP_UPDATE);
        } else if (is_member == 1) {
            Toast toast = Toast.makeText(MainActivity.this, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Intent intent = new Intent(this, KSYCoreWebViewActivity.class);
            final String payUrl = original_url + "/alipay/?vl=1";
            urlFlags = LinkJudge.judge(payUrl);
            if (urlFlags) {
                intent.putExtra("posturl", payUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the sidebar from the brand info: type 1 items go to listItems, shown in the list, and
     * other types go to listItems2 as second tabs. An item whose action appears in sideAction is
     * left out; the inner loop adds it only on reaching the last entry without a match. Action 1
     * items use the profile link, and relative links and icons get original_url.
     */
    public void sideItem() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);

                Gson gson = new Gson();
                // A second copy of the brand info; only the domain and the sidebar list are read
                // from it.
                SideMenu sideMenus = gson.fromJson(data, SideMenu.class);

                // 侧边栏CELL
                domain = sideMenus.getMsg().getDomain();
                listView = (ListView) findViewById(R.id.sidebar_list);
                imageView = (ImageView) findViewById(R.id.side_picture);
                textView = (TextView) findViewById(R.id.side_title);
                final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                final List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();

                //sidebar_items

                List<SideMenu.Sidebar> list = sideMenus.getMsg().getSidebar();
                for (int k = 0; k < list.size(); k++) {

                    // String form for comparison with sideAction entries, so action 5 becomes "5".
                    String action = list.get(k).getAction() + "";

                    if (list.get(k).getType() == 1) {
                        if (sideAction.size() != 0) {
                            for (int j = 0; j < sideAction.size(); j++) {
                                String action1 = sideAction.get(j);
                                String link = list.get(k).getLink() + "";
                                if (action.equals("1")) {
                                    link = MainActivity.this.link;
                                } else {
                                    link = list.get(k).getLink();
                                }
                                // With sideAction "2", "5": an item with action "5" breaks at j =
                                // 1 and is skipped, while one with "3" reaches j = 1 without a
                                // match and is added.
                                if (action1.equals(action)) {
                                    break;
                                } else if (j == sideAction.size() - 1) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    if (list.get(k).getIcon().contains("http")) {
                                        side_icon = list.get(k).getIcon();
                                    } else {
                                        side_icon = original_url
                                                + list.get(k).getIcon();
                                    }

                                    if (!link.contains("http")) {
                                        link = original_url + link;
                                    }
                                    map.put("sideName", list.get(k).getName());
                                    map.put("url", link);
                                    map.put("sidebar_id", list.get(k)
                                            .getSidebar_id());
                                    map.put("action", list.get(k).getAction());
                                    map.put("type", list.get(k).getType());
                                    map.put("id", list.get(k).getId());
                                    map.put("icon", side_icon);
                                    listItems.add(map);
                                }
                            }
                        } else {
                            // No excluded actions: every type 1 item is added, and here action 1
                            // is compared as a number.
                            Map<String, Object> map = new HashMap<String, Object>();
                            if (list.get(k).getIcon().contains("http")) {
                                side_icon = list.get(k).getIcon();
                            } else {
                                side_icon = original_url + list.get(k).getIcon();
                            }
                            String link = list.get(k).getLink();
                            if (list.get(k).getAction() == 1) {
                                link = MainActivity.this.link;
                            } else {
                                link = list.get(k).getLink();
                            }
                            if (!link.contains("http")) {
                                link = original_url + link;
                            }
                            map.put("sideName", list.get(k).getName());
                            map.put("url", link);
                            map.put("sidebar_id", list.get(k).getSidebar_id());
                            map.put("action", list.get(k).getAction());
                            map.put("type", list.get(k).getType());
                            map.put("id", list.get(k).getId());
                            map.put("icon", side_icon);
                            listItems.add(map);
                        }
                    } else {
                        // Other types follow the same exclusion rule but carry no icon.
                        if (sideAction.size() != 0) {
                            for (int j = 0; j < sideAction.size(); j++) {
                                String action1 = sideAction.get(j);
                                String link = list.get(k).getLink() + "";
                                if (action.equals("1")) {
                                    link = MainActivity.this.link;
                                } else {
                                    link = list.get(k).getLink();
                                }
                                if (!link.contains("http")) {
                                    link = original_url + link;
                                }
                                if (action1.equals(action)) {
                                    break;
                                } else if (j == sideAction.size() - 1) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("sideName", list.get(k).getName());
                                    map.put("url", link);
                                    map.put("sidebar_id", list.get(k)
                                            .getSidebar_id());
                                    map.put("action", list.get(k).getAction());
                                    map.put("type", list.get(k).getType());
                                    map.put("id", list.get(k).getId());
                                    listItems2.add(map);
                                }
                            }
                        } else {
                            // Second-tab items when nothing is excluded, added with their own
                            // link.
                            String link2 = "";
                            if (list.get(k).getLink().contains("http")) {
                                link2 = list.get(k).getLink();
                            } else {
                                link2 = original_url + list.get(k).getLink();
                            }
                            Map<String, Object> map2 = new HashMap<String, Object>();
                            map2.put("sideName", list.get(k).getName());
                            map2.put("url", link2);
                            map2.put("sidebar_id", list.get(k).getSidebar_id());
                            map2.put("action", list.get(k).getAction());
                            map2.put("type", list.get(k).getType());
                            map2.put("id", list.get(k).getId());
                            listItems2.add(map2);
                        }
                    }
                }

                // Only type 1 items appear in the list; listItems2 is searched when one is tapped.
                listViewAdapter = new ListViewAdapter(context, listItems);
                listView.setAdapter(listViewAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long rowId) {
                        String name2 = "";
                        String url2 = "";
                        ArrayList<Map<String, Object>> titles = new ArrayList<Map<String, Object>>();
                        final String sideName = (String) listItems.get(position).get(
                                "sideName");
                        String url = (String) listItems.get(position).get("url");
                        if (!url.contains("http")) {
                            url = original_url + url;
                        }
                        String sidebar_id = listItems.get(position).get("sidebar_id")
                                + "";
                        String action = listItems.get(position).get("action") + "";
                        String type = listItems.get(position).get("type") + "";
                        String id = listItems.get(position).get("id") + "";
                        String icon = (String) listItems.get(position).get("icon");
                        // The first second-tab entry whose sidebar_id equals the tapped item's
                        // "id" pairs with it; with a match KSYSegmentWebActivity opens both pages,
                        // otherwise the single page opens in the web screen.
                        for (Map<String, Object> map3 : listItems2) {
                            String idd = "" + map3.get("sidebar_id");
                            if (idd.equals(id)) {
                                name2 = (String) map3.get("sideName");
                                url2 = (String) map3.get("url");
                                if (!url2.contains("http")) {
                                    url2 = original_url + url2;
                                }
                                break;
                            } else {
                                continue;
                            }
                        }
                        // A non-empty name2 means a second tab was found.
                        if (!(name2.equals(""))) {

                            Bundle bundle = new Bundle();
                            bundle.putString("name2", name2);
                            bundle.putString("url2", url2);

                            bundle.putString("sideName", sideName);
                            bundle.putString("url", url);
                            //跳转
                            urlFlags = LinkJudge.judge(url);//判断链接的可跳转性
                            if (urlFlags) {
                                Intent intent = new Intent(MainActivity.this,
                                        KSYSegmentWebActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            if (!url.contains("http")) {
                                url = original_url + url;
                            }
                            urlFlags = LinkJudge.judge(url);//判断链接的可跳转性
                            if (urlFlags) {
                                Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                                intent.putExtra("posturl", url);
                                startActivity(intent);
                            }
                        }

                    }

                });
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Sends the new name with the phone from getPersonInfo; on status 200 the box shows the name
     * the server returns.
     */
    public void changeName(String changeName, String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/changeName/";
        RequestParams params = new RequestParams();
        params.put("name", changeName);
        params.put("mobile", phone);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Gson gson = new Gson();
                ChangeName info = gson.fromJson(data, ChangeName.class);
                if (info.getStatus() == 200) {
                    userName.setText(info.getName());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void fetchShortUrl(String longUrl) {
        api = "/api/wx/get_short/";
        HttpPost httpRequest = new HttpPost("/api/wx/get_short/");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longUrl", longUrl));
        try {
            HttpResponse httpResponse = new DefaultHttpClient()
                    .execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                Log.e("fetchShortUrl", "fetchShortUrl strResult：" + strResult);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the avatar tap and from JavaScript takePhoto; both lead to the same menu.
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Posts a base64 image to the image endpoint; the reply's msg is read only to check that it
     * parses.
     */
    public void uploadEditImg(String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();

        params.put("base64", base64img);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    System.out.println("header------------" + "Name:" + header.getName() + ","
                            + "--" + "Value:" + header.getValue());
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);

                try {

                    new JSONObject(data).getString("msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();

            }
        });
    }

    // 用户更换头像
    public void uploadAvatarImg(String base64img) {
        // Changes the avatar: posts the data URI with the user id reread from preferences. A reply
        // that has a msg is taken as success, toasts, and loads msg as the new avatar address into
        // head.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/change_portrait/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        userId = sp.getString("userId", "");
        params.put("uid", userId);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                String data = new String(responseBody);
                Log.e("MainActivity", data);

                try {
                    String msg = new JSONObject(data).getString("msg");
                    Log.d("MainActivity", "msg:" + msg);
                    Toast.makeText(MainActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    ImageLoader.getInstance().loadImage(msg, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(final String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            head.setImageBitmap(loadedImage);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();

            }
        });

    }

    /**
     * Bytes of pixel data: a 100×100 ARGB_8888 bitmap has 400 bytes per row, so 400 × 100 = 40000.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handled before the result check because the crop screen always sets a result; its
        // cancelled result carries an intent with no "bitmap", so the null tests stop it.
        if (requestCode == REQ_CODE_CROPPhOTO) {

            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data == null ? null : data.getByteArrayExtra("bitmap"); // 裁剪页按返回键取消时没有data

            if(b!= null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                if (bitmap != null) {

                    // extractThumbnail scales and centre-crops to 100×100 before the JPEG is
                    // encoded and uploaded as a data URI.
                    Bitmap map = ThumbnailUtils.extractThumbnail(bitmap,100,100);
                    Log.d("size:",""+getBitmapsize(map));
                    String base64 = bitmapToBase64(map);
                    base64 = "data:image/jpeg;base64," + base64;

                    Log.d("base64", "base64:" + base64);

                    uploadAvatarImg(base64);
                }
            }
        }

        // The class constant RESULT_OK is -1, the same value as Activity.RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY: {
                    // Gallery and camera both go to the crop screen, whose result returns as
                    // REQ_CODE_CROPPhOTO.
                    Uri localUri = data.getData();
                    if (localUri != null) {
                        readLocalImage(localUri);
                    }
                }

                break;
                case REQ_CODE_CAMERA: {

                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri);
                }

                break;

                // 顶部弹窗广告回传
                case TOP_UPDATE:
                    // The top ad was replaced, so it is loaded again.
                    getTopAd();
                    break;
                case WEB_SKIP:
                    // Among the shown screens only KSYEditUserAdActivity returns RESULT_OK for
                    // this code, always with a "flag" extra.
                    Bundle bundle = data.getExtras();
                    String flag = bundle.getString("flag");
                    //可以添加相应的操作，暂时没有
                    if (flag.equals("true")) {
                    }
                    break;
            }
        }

    }

    public void showPostMenu() {

        // Two choices: the camera writes a JPEG named from the current time into IMAGE_SAVE
        // through EXTRA_OUTPUT, and the gallery is picked through a chooser.
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE,
                            new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
                    localIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(localIntent, REQ_CODE_CAMERA);

                } else {
                    Intent localIntent = new Intent();
                    localIntent.setType("image/*");
                    localIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(localIntent, "选择照片"),
                            REQ_CODE_GALLERY);
                }
            }
        }).show();

    }

    private void readLocalImage(Uri uri) {
        // A null Uri is ignored; otherwise the image goes to the crop screen.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    // 清除Cookie
    private void removeCookie(Context context) {
        // The sync manager is created before use, then every WebView cookie is removed and the
        // change synced.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Deletes, depth first, every entry whose lastModified() is below numDays, which is compared
     * as a millisecond timestamp; a directory is walked before its own test, and File.delete
     * removes only an empty one. Returns the count deleted; a null listing or other exception is
     * caught and ends the walk of that folder.
     */
    private int clearCacheFolder(final File dir, final long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (final File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    // 首页轮番广告控制
    private void initHomePage() {
        // Sets context and configures ImageLoader first, since onCreate calls this before anything
        // else uses them.
        context = this;
        MainActivity.initImageLoader(context);
        images = new ArrayList<>();
        List<ImageView> imageViews = new ArrayList<>();
        imageView1 = (ImageView) findViewById(R.id.image1);
        imageView2 = (ImageView) findViewById(R.id.image2);
        imageView3 = (ImageView) findViewById(R.id.image3);
        imageView4 = (ImageView) findViewById(R.id.image4);
        imageView5 = (ImageView) findViewById(R.id.image5);
        imageView6 = (ImageView) findViewById(R.id.image6);
        pasteButton = (LinearLayout) findViewById(R.id.pasteLayoutID);
        createButton = (LinearLayout) findViewById(R.id.progressBarLayoutID);
        pasteLayout = (RelativeLayout) findViewById(R.id.paste_id);
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);
        // Only the first homePageImages.size() image views get listeners and join images, so
        // images[i] matches homePageImages[i].
        for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
            imageViews.get(i).setOnClickListener(this);
            images.add(imageViews.get(i));
        }
        showHomePageImage();

        VerticalScrollTextView textView = (VerticalScrollTextView) findViewById(R.id.text_scroll);

        if (prompts.size() != 0) {
            // Reminders kept from an earlier instance are shown again; the scroller is refreshed
            // in either case.
            textView.setList(prompts);
        }
        textView.updateUI();
        pasteLayout.setOnClickListener(this);
    }

    /**
     * LIFO processing loads the newest request first; cached files are named by MD5 and loader
     * threads run below normal priority.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void showHomePageImage() {
        // Loads from the network when StartingOEM marks a change or a cached file is missing,
        // otherwise from "image" + i + ".jpg" in the cache folder.
        if (StartingOEM.isHomePageChange || !isHomePageImageHave()) {
            for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
                imageLoader.displayImage(StartingOEM.homePageImages.get(i), images.get(i));
                imageLoader.getMemoryCache();
            }
        } else {
            for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
                imageLoader.displayImage("file://" + Common.HUANCUN_PATH + "image"
                        + i + ".jpg", images.get(i));
                imageLoader.getMemoryCache();
            }
        }
    }

    private boolean isHomePageImageHave() {
        // False at the first missing file named in StartingOEM.saveImageList; an exception counts
        // as present, and an empty list gives true.
        for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {

            try {
                File f = new File(Common.HUANCUN_PATH + StartingOEM.saveImageList[i]);
                if (!f.exists()) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * 底部自动轮播广告
     */
    public void loadUserAds() {
        // Fetches the user's ads into the static BottomAD.adData, moving locAdID to the front as
        // the editor does, then posts LOAD_USED_BOTTOM_AD so the carousel is rebuilt. Called from
        // onStart and on the refresh broadcast.
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://api.m.sample.example/api/ad/models/";
        RequestParams params = new RequestParams();

        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid", userId);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                String data = new String(responseBody);
                Log.e("dsdsdsd", data);

                try {

                    String adslist = new JSONObject(data).getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);

                    // Cleared before parsing; a parse error leaves it partly filled and posts no
                    // refresh.
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    for (int i = 0; i < jsonAr.length(); i++) {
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

                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0, userAd);
                            } else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        } else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }
                    locAdID = "";
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void refreshBottomAD() {

        // A new view each time, replacing the previous one in the layout.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoyt_bottom_id);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    /**
     * Fetches the expiry reminder; a non-empty msg on status 200 is appended to prompts and the
     * scroller refreshed, while an empty one changes nothing.
     */
    public void getOutDateTime(String UID) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://api.m.sample.example/api/remind/expire/";
        RequestParams params = new RequestParams();
        params.put("uid", UID);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {

                        String msg = jsonObject.getString("msg");

                        if (!msg.equals("")) {
                            prompts.add(msg);

                            VerticalScrollTextView textView = (VerticalScrollTextView) findViewById(R.id.text_scroll);
                            textView.setList(prompts);
                            textView.updateUI();

                        }

                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "JSONException");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Compares back_url with the address saved last time: stored "A" and new "B" saves "B",
     * downloads the file and returns true; the same address with the file present returns false.
     */
    private boolean isSaveSideImage() {
        boolean isSave;
        SaveImageManager saveImageManager = new SaveImageManager(context);
        String sideImage = saveImageManager.getSideImage();
        if (!back_url.equals(sideImage) || !isSideImageHave()) {
            saveImageManager.saveSideImage(back_url);
            saveImageToSD(back_url, "sideImage" + ".jpg");
            Log.e("xie", "sideImage缓存");
            isSave = true;
        } else {
            isSave = false;
        }
        return isSave;
    }

    private boolean isSideImageHave() {
        // An exception counts as present.
        try {
            File f = new File(Common.HUANCUN_PATH + "sideImage" + ".jpg");
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Downloads imageUrl and, when external storage is mounted, writes the raw bytes to the cache
     * folder under fileName, creating the folder first if needed.
     */
    public void saveImageToSD(String imageUrl, final String fileName) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("", "");
        client.get(imageUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);

                if (bytes != null
                        && Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                            bytes.length);

                    try {
                        File homePage_image = new File(Common.HUANCUN_PATH + fileName);
                        File destDir = new File(Common.HUANCUN_PATH);
                        if (!destDir.exists()) {
                            destDir.mkdirs();

                            if (!homePage_image.exists()) {
                                homePage_image.createNewFile();
                            }
                        }
                        FileOutputStream outStream = new FileOutputStream(
                                homePage_image);
                        try {
                            outStream.write(bytes);
                            outStream.flush();
                        } finally {
                            outStream.close(); // 写入失败也要关闭文件
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Every link followed in pweb is cancelled by returning true; accepted addresses open in the
     * web screen for WEB_SKIP, refused ones do nothing.
     */
    final class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading ---url:" + url);

            urlFlags = LinkJudge.judge(url);//判断链接的可跳转性
            if (urlFlags) {
                Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                intent.putExtra("posturl", url);
                startActivityForResult(intent, WEB_SKIP);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("webView onPageFinished", "url:" + url);
            if (url.contains("http://h5.m.sample.example/index/")
                    && url.length() > 29
                    && !url.contains("http://h5.m.sample.example/index/?")) {
            }

            if (base64Image.length() > 0) {
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Follows links and redirects inside fetchwebView; after every finished page it injects a
     * script that passes the whole html element to local_obj.showSource, so showSource can be
     * called more than once per paste.
     */
    final class MywebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Wraps the html element's innerHTML in head tags before sending it.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }

    /**
     * Receives the captured HTML on the JavaScript thread. The first call of a paste stores it,
     * sets isFetch and starts fetchContenst; later calls are only logged until isFetch is cleared.
     */
    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            Log.e("HTMLData", html);

            fetchContent = html;
            if (isFetch == false) {
                isFetch = true;
                fetchContenst();
            } else {
                Log.e("no fetch", "fetchContenst aleatdend");
            }
        }
    }
}
