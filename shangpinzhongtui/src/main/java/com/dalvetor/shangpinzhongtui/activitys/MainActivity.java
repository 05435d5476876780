/*
 * Runs the home screen: six image tiles, a sliding side menu with profile and links, a paste flow
 * that turns clipboard text into an article, top and bottom ads, name and avatar editing, push
 * messages and sharing. Work from threads, the fetch timer, the JS bridges and SDK callbacks
 * reaches the main thread through the Handler built in onCreate, keyed by the HANDLE_CODE_ and
 * LOAD_USED_BOTTOM_AD codes. getSideMenu starts a request chain that leads to getPersonInfo and
 * then index_top_count, sideItem and user_right. Static lists and flags such as prompts and
 * isLoadUserAds are shared with Login, which resets them for a new user.
 */
package com.dalvetor.shangpinzhongtui.activitys;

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
import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.bean.AdsBean;
import com.dalvetor.shangpinzhongtui.bean.ArticleBean;
import com.dalvetor.shangpinzhongtui.bean.ChangeName;
import com.dalvetor.shangpinzhongtui.bean.PersonInfo;
import com.dalvetor.shangpinzhongtui.bean.PostBean;
import com.dalvetor.shangpinzhongtui.bean.PushMessageBean;
import com.dalvetor.shangpinzhongtui.bean.SideMenu;
import com.dalvetor.shangpinzhongtui.bottomAD.BottomAD;
import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.common.Constant;
import com.dalvetor.shangpinzhongtui.common.LinkJudge;
import com.dalvetor.shangpinzhongtui.common.MyApplication;
import com.dalvetor.shangpinzhongtui.common.ServerProxy;
import com.dalvetor.shangpinzhongtui.homepage.FetchArticleDialog;
import com.dalvetor.shangpinzhongtui.homepage.SaveImageManager;
import com.dalvetor.shangpinzhongtui.homepage.StartingOEM;
import com.dalvetor.shangpinzhongtui.homepage.VerticalScrollTextView;
import com.dalvetor.shangpinzhongtui.homepage.indexTopScrollTextView;
import com.dalvetor.shangpinzhongtui.receiver.PushMessageReceiver;
import com.dalvetor.shangpinzhongtui.sliding.ListViewAdapter;
import com.dalvetor.shangpinzhongtui.socialShare.ShareModel;
import com.dalvetor.shangpinzhongtui.socialShare.SharePopupWindow;
import com.dalvetor.shangpinzhongtui.util.AsyncUtil;
import com.dalvetor.shangpinzhongtui.util.FileUtils;
import com.dalvetor.shangpinzhongtui.util.LogUtil;
import com.dalvetor.shangpinzhongtui.util.showImage;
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
import java.net.URLEncoder;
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

/**
 * PlatformActionListener lets ShareSDK report share results to onComplete, onError and onCancel.
 * Those forward a Message through UIHandler to handleMessage (Handler.Callback), so the toast and
 * popup dismissal run on the main thread. The click listener serves the tiles, the sidebar button,
 * the home button, the paste area and the bottom ad edit button.
 */
public class MainActivity extends BaseActivity implements PlatformActionListener, Handler.Callback, View.OnClickListener {

	public static final int EXIT_APP = 400;
	private LinearLayout index_button;//左侧首页
	private TextView appName;//app名字
	private ImageView appLogo;//app logo
	private TextView appVersion;
	public String logo_url,back_url;
	/**
	 * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
	 * press is always more than 2000 ms later and only toasts.
	 */
	private long exitTime = 0;
	private InputMethodManager imm;
	private EditText userName;
	private TextView mobile;
	public String phone;
	private ImageView layout_image;
	private ListView listView;
	private List<Map<String, Object>> listItems;
	private ImageView imageView;
	private TextView textView;
	public String side_icon;
	private ListViewAdapter listViewAdapter;
	/**
	 * Reminder lines for the vertical scroll text. Because the list is static, it outlives a
	 * single MainActivity instance. getOutDateTime appends to it and Login clears it when a user
	 * logs in.
	 */
	public static List<String> prompts =  new ArrayList<String>();
	private RelativeLayout layout_menu;
	private ImageView top_ads;
	private TextView top_text;
	public List<String> sideAction;
	private String viewCount;
	//homePage
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	public static ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	private List<ImageView> images;
	private String index_url; 
	//homepage icon
	private LinearLayout pasteButton;//粘贴icon
	private LinearLayout createButton;//创建icon
	private String userId;
	private RelativeLayout pasteLayout;
	private SlideMenu slideMenu;
	private ImageView head;
	/**
	 * Holds the result of the latest LinkJudge.judge call. Each navigation to a web page checks it
	 * and does nothing when the link is not accepted.
	 */
	private Boolean urlFlags;
	public static final String IMAGE_URI = "iamge_uri";
	public  Uri mCameraImageUri;
	public  static final int REQ_CODE_CAMERA = 203;
	public  static final int REQ_CODE_GALLERY = 201;
	public  static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * Same value as Activity.RESULT_OK (-1); onActivityResult compares resultCode against it.
	 */
	public  static final int RESULT_OK = -1;
	/**
	 * Camera photos are saved in the Camera folder of the public DCIM directory. The path is
	 * computed once, when the class loads.
	 */
	public  static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera";
	private static boolean mBackKeyPressed = false;
	private Context context;
	/**
	 * Lines for the top scrolling title. getPersonInfo clears the list and adds the title, then
	 * index_top_count appends the view count, giving for example [title, count].
	 */
	public static List<String> index_top_msg = new ArrayList<String>();
	private String original_url;
	public static boolean isLogin = false;//是否登录的标志
	/**
	 * Set true at start and by Login. onStart clears it before calling loadUserAds, so a logged-in
	 * user's ads load once per login rather than on every onStart.
	 */
	public static boolean isLoadUserAds = true;//是否加载用户广告
	/**
	 * Link targets for the six home tiles. onClick reads index 0 to 5, so each clickable tile
	 * needs an entry at its position.
	 */
	public static List<String> homePageImageURLs = new ArrayList<String>();
	/**
	 * Message codes for the Handler built in onCreate. Threads, the fetch timer, JS bridge calls
	 * and async callbacks send these codes instead of touching views, so the work runs on the main
	 * thread.
	 */
	private final int HANDLE_CODE_FETCH = 1;
	private final int HANDLE_CODE_GETPOSTID = 200;
	private final int HANDLE_CODE_TAKEPHOTO = 22;
	private final int HANDLE_CODE_COPYURL = 12;
	private String fetchUrl;
	private SharedPreferences sp;
	public String domain;
	private final int HANDLE_CODE_DOWNIMAGE = 123;
	private final int HANDLE_CODE_UPIMAGE = 125;
	private final int  LOAD_USED_BOTTOM_AD = 133;//加载底部广告
	private WebView fetchwebView;
	private ProgressBar bar;
	private Handler handler;
	/**
	 * Post id of the article being created. getPostId sets it from the server reply and dofetch
	 * resets it to 0; the article page URL and the image upload parameters are built from it.
	 */
	private int post_id;
	private String fetchContent;
	private String src;
	private String base64IMG;
	/**
	 * Scheduled by dofetch; fires HANDLE_CODE_FETCH 10 seconds after a fetch starts.
	 */
	private Timer timer;
	/**
	 * True while fetched HTML is being sent to the server. showSource starts fetchContenst only
	 * when it is false. The timeout and null-reply paths show the error dialog only when it is
	 * true.
	 */
	private Boolean isFetch;
	private String api = "http://api.m.appserver.example";
	private Intent datas;
	private WebView pweb;
	public String mark,head_url;
	ArrayList<String> whiteUrl;
	private int is_member = 0;
	/**
	 * Rights from user_right, all 0 until that reply arrives. can_paste_link decides in onClick
	 * between the paste flow and the pay page. top_ad_edit and is_member drive top_can_edit, and
	 * bottom_ad_edit is also copied into MyApplication.
	 */
	int top_ad_edit=0,bottom_ad_edit = 0,article_edit = 0,can_paste_link = 0;
	private Button top_edit;//顶部编辑
	private String index_title_bar_name;
	private boolean flag;
	private Boolean isEmpty;
	private ProgressDialog pd;
	private String shareUrl;
	private String shareTitle;
	private String shareImageurl;
	private String ShareText;
	/**
	 * shareAritcle builds its popup only while this is false. The popup's dismiss listener,
	 * onPause and handleMessage set it back to false.
	 */
	private Boolean showShare;
	private SharePopupWindow share;
	public String base64Image = "";
	/**
	 * When non-empty, loadUserAds moves the ad with this numeric id to the front of the list. It
	 * is emptied after each load.
	 */
	private String locAdID = "";

	/**
	 * Sets up the two WebViews from the layout, so it must run after setContentView. pweb carries
	 * the js_obj bridge and hands its navigation to WVClient. fetchwebView loads pasted links off
	 * screen and returns each page's HTML through the local_obj bridge.
	 */
	private void initControl(){
		pweb = (WebView) findViewById(R.id.preloadweb);
		pweb.getSettings().setJavaScriptEnabled(true);
		pweb.requestFocus();
		pweb.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
		pweb.getSettings().setSupportZoom(true);
		pweb.getSettings().setBuiltInZoomControls(true);
		pweb.getSettings().setDomStorageEnabled(true);
		pweb.getSettings().setUseWideViewPort(true);
		fetchwebView = (WebView) findViewById(R.id.fetchweb);
		fetchwebView.getSettings().setJavaScriptEnabled(true);
		// local_obj is registered before any page loads, because MywebViewClient.onPageFinished
		// injects script that calls local_obj.showSource.
		fetchwebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		fetchwebView.requestFocus();
		fetchwebView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
		fetchwebView.getSettings().setSupportZoom(true);
		fetchwebView.getSettings().setBuiltInZoomControls(true);
		fetchwebView.getSettings().setDomStorageEnabled(true);
		fetchwebView.getSettings().setUseWideViewPort(true);
		// MywebViewClient keeps redirects inside fetchwebView, so the HTML captured is that of the
		// final page of a pasted link.
		fetchwebView.setWebViewClient(new MywebViewClient());
		pweb.addJavascriptInterface(new JsOperation(this), "js_obj");
		pweb.setWebViewClient(new WVClient());
	}

	/**
	 * The stored userId is read on every start, since Login may have replaced it while this
	 * activity was stopped. With an id, expiry reminders are fetched and ads load once per login.
	 * Without one, the top text replaces the top ad, the Empty screen opens, and ads are still
	 * requested with an empty uid.
	 */
	@Override
	protected void onStart() {
		Log.d("onStart", "onStart");
		super.onStart();
		// Shows the paste button again in place of the progress layout, in case a fetch left that
		// layout visible.
		createButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.VISIBLE);
		uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		if (! uid.equals("")) {
			isLogin = true;
			getOutDateTime(uid);//获取即将过期信息
			if (isLoadUserAds)
			{
				// The flag is cleared before the request, so later starts skip the reload until
				// Login sets it again.
				isLoadUserAds = false;
				loadUserAds();
			}
		}
		else{
			top_text.setVisibility(View.VISIBLE);
			top_ads.setVisibility(View.GONE);
			Intent intent = new Intent(this,Empty.class);
			startActivity(intent);
			loadUserAds();
		}
	}

	/**
	 * If a share target app was opened while the popup showed its loading state, that state is
	 * hidden on return.
	 */
	@Override
	protected void onRestart() {
		if (share != null && share.isloading) {
			share.hideHUD();
		}
		super.onRestart();
	}

	/**
	 * State of the image download and upload chain. urls holds the image source URLs, uploadImages
	 * the base64 of each downloaded image in the same order, and uploadcount how many uploads have
	 * been answered. dofetch clears all three.
	 */
	private List<String> urls = new ArrayList<String>();
	private List<String> uploadImages = new ArrayList<String>();

	private int uploadcount;

	/**
	 * Builds the screen in this order: layout and home tiles, receivers, display constants,
	 * preferences, image loader, WebViews, push and share SDKs, then the Handler. Only after that
	 * does getSideMenu start the network chain. The Handler therefore exists before onStart's
	 * loadUserAds, whose reply posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		original_url = MyApplication.getInstance().getUrl();
		initHomePage();

		// mBroadcastReceiver acts on the bottom-ad update action; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updata_bottom_ad");
		intentFilter.addAction("android_login_user_exit");
		//注册广播
		registerReceiver(mBroadcastReceiver, intentFilter);

		//初始化文件目录
		Constant.CACHEPATH = new FileUtils(this).makeAppDir();
		Log.d(TAG,"Constant.CACHEPATH = " + Constant.CACHEPATH);

		// Screen width and height in pixels, and then the density, are stored in static Constant
		// fields.
		Display display = getWindowManager().getDefaultDisplay();
		Constant.displayWidth = display.getWidth();
		Constant.displayHeight = display.getHeight();
		Log.d(TAG,"Constant.displayWidth = " + Constant.displayWidth + "-- Constant.displayHeight = " + Constant.displayHeight);

		Constant.scale = getResources().getDisplayMetrics().density;
		Log.d(TAG,"scale = " + Constant.scale);

		mark = MyApplication.getInstance().getMark();

		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		ImageView menuImg = (ImageView) findViewById(R.id.sidebar_id);
		menuImg.setOnClickListener(this);
		top_edit = (Button) findViewById(R.id.top_edit);//顶部编辑

		top_ads = (ImageView) findViewById(R.id.top_ads);
		//顶部提醒信息初始未登录状态提示
		top_text = (TextView)findViewById(R.id.top_text);

		index_button = (LinearLayout) findViewById(R.id.index_button);
		// The menu's home button stays inactive until the sidebar button opens the menu.
		index_button.setClickable(false);

		//获取Device ID
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		Log.d(">>>>", "Android ID: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		Log.d(">>>>", "Device ID : " + tm.getDeviceId());

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		userId = sp.getString("userId", "");
		System.out.println("userID-----"+userId);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		//初始化
		ImageLoader.getInstance().init(configuration);
		context = this;

		initControl();

		//个推SDK初始化 
		Log.d("GetuiSdkDemo", "initializing sdk...");
		// The push SDK is started with the application context rather than this activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		isFetch = false;
		uploadcount = 0;
		ShareSDK.initSDK(this);
		showShare = false;
		setupNoti();

		// Created on the main thread, so handleMessage runs there for every message, whatever
		// thread sent it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The 10 second fetch timeout from dofetch.
				case HANDLE_CODE_FETCH:
					fetchFail();
					break;
				// Sent by a paste-area tap or by the page's copyUrl bridge call; it reads the
				// clipboard and starts the fetch.
				case HANDLE_CODE_COPYURL:
					{
						isFetch = false;
						clipAction();
					}
					break;
				case HANDLE_CODE_TAKEPHOTO:
					{
						doPickPhotoAction();
					}
					break;
				// One image of the download chain has finished, and its base64 is appended. When
				// every URL has an entry, uploading starts at index uploadcount; otherwise
				// progress is set and the next URL is downloaded. Progress uses integer math: with
				// 3 URLs and 2 done, 40/3 = 13, times 2 gives 26. With more than 40 URLs, 40/size
				// is 0 and progress stays at 0.
				case HANDLE_CODE_DOWNIMAGE:
					{
						// bitmapToBase64 returns null for a null bitmap. The entry is still
						// appended, so uploadImages stays index-aligned with urls.
						String base64Img = bitmapToBase64(downloadBitmap);
						Log.d("base64", "base64:"+base64Img);
						uploadImages.add(base64Img);
						if (urls.size() == uploadImages.size())
						{
							Log.e("doneDownload", "uploadImages.size():"+uploadImages.size());
							src = urls.get(uploadcount);
							base64IMG = "data:image/jpeg;base64,"+uploadImages.get(uploadcount);
							uploadImage();
						}
						else{
							int progress = 40/urls.size()*uploadImages.size();
							pd.setProgress(progress);
							Log.e(" progress", "down progress:"+progress);
							// The next index equals the number of images already encoded, so
							// downloads go through urls in order.
							downloadurl = urls.get(uploadImages.size());
							donwloadImages();
						}
					}
					break;
				// One upload has been answered. When all are done, the dialog closes and the
				// article page for post_id opens. Otherwise progress continues from 40, e.g. 3
				// URLs with 1 uploaded gives 40/3 * 1 + 40 = 53, and the next image is sent.
				case HANDLE_CODE_UPIMAGE:
					{
						uploadcount ++;

						Log.e("uploadcount", "uploadcount:"+uploadcount);

						if (uploadcount == uploadImages.size())
						{
							pd.dismiss();//数据加载完后调用此方法隐藏对话框
							pd.setProgress(100);

							Intent intent = new Intent(MainActivity.this,WebActivity.class);
							intent.putExtra("posturl", "http://h5.m.appserver.example/index/"+post_id+"?vl=1");

							String url = "http://h5.m.appserver.example/index/"+post_id+"?vl=1";

							// Opens the article page for post_id in the core web activity.
							Intent intent3 = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
							intent3.putExtra("posturl", url);
							startActivity(intent3);
						}else{
							int progress = 40/urls.size()*uploadcount+40;
							pd.setProgress(progress);
							Log.e(" progress", "upload progress:"+progress);

							src = urls.get(uploadcount);
							base64IMG = "data:image/jpeg;base64,"+uploadImages.get(uploadcount);
							uploadImage();
						}
						break;
					}
				case  LOAD_USED_BOTTOM_AD:
					refreshBottomAD();
					break;
				// getPostId found the id of a pasted platform post link, so the paste button
				// returns and the post page opens.
				case HANDLE_CODE_GETPOSTID:
					{
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						String url = "http://h5.m.appserver.example/index/"+post_id+"?vl=1";
						Intent intent = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
						intent.putExtra("posturl",url);
						startActivity(intent);
						break;
					}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Runs on every create, logged in or not. Its reply supplies the URL list, app name and
		// logo, and then triggers getPersonInfo for a logged-in user.
		getSideMenu();
		if (userId != "") {
			MyApplication.getInstance().getAppName();
			getTopAd();
			head = (ImageView) findViewById(R.id.head);
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doPickPhotoAction();
				}
			});

			//弹层
			ImageView ksy_exit = (ImageView) findViewById(R.id.ksy_exit);
			ksy_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logout removes web cookies and the stored userId, domain and appName, closes
					// the menu, and opens Login with a register extra. Login.userInfo later sets
					// isLoadUserAds and clears prompts for the next user.
					final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setMessage("确认退出当前账号吗？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeCookie(MainActivity.this);
							sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							SharedPreferences.Editor editor = sp.edit();
							editor.remove("userId");
							editor.remove("domain");
							editor.remove("appName");
							editor.commit();
							Intent login = new Intent(MainActivity.this, Login.class);
							Bundle bundle = new Bundle();
							bundle.putString("register","");
							login.putExtras(bundle);
							slideMenu.closeMenu();
							startActivity(login);
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			ImageView invite = (ImageView) findViewById(R.id.invite_id);
			invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//点击跳转
					System.out.println("domain---"+domain);
					// The invite page opens only if LinkJudge accepts its URL.
					final String invite_url = original_url+"/invite_friend/?vl=1";
					urlFlags = LinkJudge.judge(invite_url);
					if (urlFlags)
					{
						Intent intent = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
						intent.putExtra("posturl", invite_url);
						startActivity(intent);
					}
				}
			});

			userName = (EditText) findViewById(R.id.name);//修改用户名
			writeName = (ImageView) findViewById(R.id.writeName);//编辑状态icon
			RelativeLayout bottom_menu = (RelativeLayout) findViewById(R.id.bottom_menu);
			// A touch on the bottom menu ends name editing and hides the keyboard. The result of
			// hideSoftInputFromWindow is returned as whether the touch was consumed.
			bottom_menu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					userName.setCursorVisible(false);//改变cursor状态，更改为不可编辑状态
					userName.setEnabled(false);
					return imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
			});
			// Turns the name field into an editor and shows the keyboard. Pressing Done sends the
			// text, with the phone from getPersonInfo, to changeName and locks the field again.
			// Returning false leaves the editor action to its default handling.
			writeName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each text change calls slideMenu.enableChildrenCache.
					TextWatcher textWatcher = new TextWatcher()
					{
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after){}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count){}

						@Override
						public void afterTextChanged(Editable s)
						{
							slideMenu.enableChildrenCache();
						}
					};
					userName.addTextChangedListener(textWatcher);

					userName.setSelection(userName.length());//光标移到末尾，并设置光标为可见状态
					userName.setEnabled(true);
					userName.setCursorVisible(true);
					userName.setFocusable(true);
					userName.requestFocus();
					userName.setFocusableInTouchMode(true);
					InputMethodManager inputManager = (InputMethodManager)userName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(userName, 0);

					userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							switch(actionId){
								case EditorInfo.IME_ACTION_DONE:
									changeName(userName.getText().toString(),phone);
									userName.setCursorVisible(false);//改变cursor状态，更改为不可编辑状态
									userName.setEnabled(false);
									break;
								default:
									break;
							}
							return false;
						}
					});
				}
			});

			RelativeLayout layout_menu = (RelativeLayout) findViewById(R.id.layout_menu);
			// While the keyboard is active, a touch on the menu layout saves the edited name
			// through changeName before hiding the keyboard, so leaving the field also saves it.
			layout_menu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()){
						userName.setCursorVisible(false);//改变cursor状态，更改为不可编辑状态
						userName.setEnabled(false);
						changeName(userName.getText().toString(),phone);
					}
					return imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
			});

			listView = (ListView) findViewById(R.id.sidebar_list);//根据用户所存数据动态加载
			imageView = (ImageView) findViewById(R.id.side_picture);
			textView =(TextView)findViewById(R.id.side_title);
		}
	}

	/**
	 * Creates, configures and shows a ProgressDialog in one call. The caller keeps the returned
	 * dialog to update or dismiss it.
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

	/**
	 * Resolves the post id for a pasted platform post link. The blocking HTTP call runs on a new
	 * thread. A 200 reply is parsed as PostBean, whose msg is the id, and HANDLE_CODE_GETPOSTID is
	 * posted. Any other status, and any exception including an unparsable reply, runs fail on the
	 * UI thread, since only that thread may change views.
	 */
	private void getPostId()
	{
		Log.i("PostId-------", this.fetchUrl);

		new Thread() {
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
				try {
					// The pasted URL is encoded so that its own ? and & characters stay inside the
					// single url parameter.
					String uriAPI = api+"/api/post/id/?url="+URLEncoder.encode(fetchUrl, "UTF-8");

					HttpGet httpRequest = new HttpGet(uriAPI);
					Log.e("uriAPI", "uriAPI:"+uriAPI);

					// 发送请求
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					Log.d("request", "code:"
							+httpResponse.getStatusLine().getStatusCode());
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出响应字符串
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.e("result", strResult);
						Gson gson = new Gson();
						PostBean ab = gson.fromJson(strResult, PostBean.class);

						// Written on this thread; the handler reads it only after the message
						// below arrives.
						post_id   = ab.getMsg();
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
		}.start();
	}

	/**
	 * Timeout handler. The buttons are always reset, but the error dialog appears only if isFetch
	 * is true. If the page never reached showSource, isFetch is still false and the timeout just
	 * restores the paste button.
	 */
	private void fetchFail()
	{
		createButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.VISIBLE);
		if (isFetch)
		{
			createButton.setVisibility(View.INVISIBLE);
			pasteButton.setVisibility(View.VISIBLE);

			FetchArticleDialog dialog = new FetchArticleDialog(context);
			dialog.show();
			Log.e("xie", "paste_error_3");
		}
	}

	/**
	 * Turns the clipboard into a fetch. Above Honeycomb, text containing the platform's post path
	 * goes to getPostId. Other text of at least 3 characters goes to dofetch, so "ab" is refused,
	 * and an empty clipboard shows FetchArticleDialog. Older versions send any non-null text
	 * straight to dofetch without these checks.
	 */
	private void clipAction()
	{
		isFetch = false;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			if (!mClipboard.hasPrimaryClip())
			{
				isFetch = false;
				createButton.setVisibility(View.INVISIBLE);
				pasteButton.setVisibility(View.VISIBLE);
				FetchArticleDialog dialog = new FetchArticleDialog(context);
				dialog.show();
				Log.e("xie", "paste_error_4");

			}else{
				// Gets the clipboard data from the clipboard
				ClipData clip = mClipboard.getPrimaryClip();

				clip.getItemCount();

				ClipData.Item item = clip.getItemAt(0);//just use first

				// Tries to get the raw text of the Clip.
				CharSequence clipText = item.coerceToText(MainActivity.this);
				// coerceToText returns text for URI and intent items as well as for plain text
				// items.
				fetchUrl = clipText.toString();
				Log.i("fetchurl-----",fetchUrl);
				if(fetchUrl.contains("m.appserver.example/post"))
				{
					Log.d("contain", "fetchUrl:"+fetchUrl);
					getPostId();
				}else{
					Log.e("copy dsdsd fetchUrl", fetchUrl);
					if(fetchUrl != null && fetchUrl.length() >= 3)
					{
						dofetch();
					}else{
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context);
						dialog.show();
						Log.e("xie", "paste_error_5");
					}
				}
			}

		}else{
			android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (c.getText()==null) {
				createButton.setVisibility(View.INVISIBLE);
				pasteButton.setVisibility(View.VISIBLE);
				FetchArticleDialog dialog = new FetchArticleDialog(context);
				dialog.show();
				Log.e("xie", "paste_error_6");
				isFetch = false;
			} else
			{
				fetchUrl = c.getText().toString();
				dofetch();
			}
		}
	}

	/**
	 * Registers a push receiver at runtime. For action 10001 with a payload, a feedback receipt is
	 * sent and the text is appended to the static payloadData, then parsed as PushMessageBean. If
	 * another app's task is on top, a system notification is posted; otherwise a dialog offers to
	 * open the message URL in PushNewsActivity. Action 10002 reads the client id.
	 */
	private void setupNoti() {
		//类定义为Local
		PushMessageReceiver pmReceiver = new PushMessageReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();

				Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

				switch (bundle.getInt("action")) {
				case 10001:
					// 获取透传(payload)数据
					byte[] payload = bundle.getByteArray("payload");

					String taskid = bundle.getString("taskid");
					String messageid = bundle.getString("messageid");
					// smartPush第三方回执调用接口
					boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
					System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

					if (payload != null) {
						// Decoded with the platform default charset.
						String data = new String(payload);
						Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
						payloadData.append(data);
						payloadData.append("\n");
						Gson gson = new Gson();

						// pushMsg is a field, so the dialog's View button opens the URL of the
						// latest message received, which may not be the one whose dialog was
						// tapped.
						pushMsg = gson.fromJson(data, PushMessageBean.class);

						if (isApplicationBroughtToBackground(context))
						{
							Log.e("PushMessageReceiver","isApplicationBroughtToBackground YES");
							intent.getStringExtra("message");

							Log.e("sendNotification","dssdds");
							sendNotification(context,pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getUrl());

						}else{
							Log.e("PushMessageReceiver","isApplicationBroughtToBackground NO");
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);

							Log.e("PushMessageReceiver","isApplicationBroughtToBackground NO");
							dialog.setIcon(R.drawable.ic_launcher);
							dialog.setTitle(pushMsg.getTitle());
							dialog.setMessage(pushMsg.getContent());

							dialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent notificationIntent = new Intent(MainActivity.this,PushNewsActivity.class);
									notificationIntent.putExtra("url", pushMsg.getUrl());
									startActivity(notificationIntent);
								}
							});
							dialog.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});
							dialog.create().show();
						}
					}
					break;
				case 10002:
					// 获取ClientID(CID)
					bundle.getString("clientid");
					break;
				default:
					break;
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		registerReceiver(pmReceiver, filter);
	}

	/**
	 * Posts a notification that opens PushNewsActivity with the URL. Request code 11 with
	 * FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its url extra. Notification id 0
	 * makes each new push replace the previous one, and FLAG_AUTO_CANCEL removes it when tapped.
	 */
	private void sendNotification(Context context, String title, String content, String url) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context,PushNewsActivity.class);
		notificationIntent.putExtra("url", url);

		PendingIntent contentItent = PendingIntent.getActivity(
				context, 11, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder buildNotication = new NotificationCompat.Builder(context);
		Notification notification = buildNotication.setContentIntent(contentItent).setSmallIcon(R.drawable.ic_launcher).setTicker(title).setContentTitle(title).setContentText(content).build();

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS; 
		// This assignment replaces the one above, so defaults ends as sound plus lights.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE; 
		notification.ledOnMS =5000; 
		notificationManager.notify(0, notification);
	}

	/**
	 * Starts a fetch of fetchUrl. It arms the 10 second timeout, clears the post id and the image
	 * pipeline state, then loads the page in the hidden fetchwebView, whose onPageFinished passes
	 * the HTML to showSource. It is called from clipAction on the main thread, which the WebView
	 * requires.
	 */
	public void dofetch()
	{
		// The Timer thread may not touch views, so the timeout only posts HANDLE_CODE_FETCH to the
		// handler.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = HANDLE_CODE_FETCH;
				handler.sendMessage(message);
			}
		}, 10000);
		base64IMG = "";
		src = "";
		post_id = 0;
		uploadcount = 0;
		urls.clear();
		uploadImages.clear();
		downloadBitmap = null;
		fetchwebView.loadUrl(fetchUrl);
	}

	/**
	 * Checks only the top task. It returns true when that task's top activity belongs to another
	 * package, and false when it belongs to this app or the list is empty.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			final ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Sends the pasted URL, the captured HTML and the stored user id to the fetch endpoint through
	 * ServerProxy.invokes inside doAsync. A null reply shows the error dialog while isFetch is
	 * true. A reply parsed as ArticleBean makes pweb load the image-fetch endpoint for the new
	 * post id, and opens the article page if LinkJudge accepts it. A parse failure shows the
	 * dialog and clears isFetch.
	 */
	private void fetchContenst(){
		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Log.d("fetchContent", "fetchContent");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// Read from preferences rather than the userId field, so the id Login stored last
				// is used.
				String userId = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("userId", "");
				Log.d("userid","userid:"+userId);

				params.add(new BasicNameValuePair("url", fetchUrl));
				params.add(new BasicNameValuePair("content", fetchContent));
				params.add(new BasicNameValuePair("user_id", userId));

				String json = ServerProxy.invokes(api+"/api/url/fetch/", params);
				Log.e("doAsync", "doAsync");
				return json;
			}
		}, new AsyncUtil.Callback<String>() {
			@Override
			public void onCallback(String json) {

				if(json == null)
				{
					Log.d("onCallback", "json == null");
					if (isFetch)
					{
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context);
						dialog.show();
						Log.e("xie", "paste_error_1");
						Log.e("doAsync", "null");
					}
				}else{
					try {
						Gson gson = new Gson();
						ArticleBean ab = gson.fromJson(json, ArticleBean.class);

						pweb.loadUrl(api+"/api/post/image/fetch/?post_id="+ ab.getArticle().getPost_id());
						String url = original_url+"/index/"+ab.getArticle().getPost_id()+"?vl=1";
						urlFlags = LinkJudge.judge(url);
						if (urlFlags)
						{
							Intent intent = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
							intent.putExtra("posturl", url);
							startActivity(intent);
							isFetch = false;
						}

					} catch (Exception e) {
						createButton.setVisibility(View.INVISIBLE);
						pasteButton.setVisibility(View.VISIBLE);
						FetchArticleDialog dialog = new FetchArticleDialog(context);
						dialog.show();
						Log.e("xie", "paste_error_2");
						isFetch = false;
						Log.d("Exception", "Exception?/"+e.toString());
						LogUtil.e(e);
					}
				}
			}
		});
	}

	/**
	 * Written by the download thread and read by the HANDLE_CODE_DOWNIMAGE case; dofetch resets it
	 * to null.
	 */
	private Bitmap downloadBitmap = null;

	/**
	 * Downloads downloadurl on a new thread, with a 6 second connect timeout and no caching, and
	 * decodes it into downloadBitmap. The message is posted in finally, so the chain moves on
	 * whether or not the download succeeded.
	 */
	public void donwloadImages(){
		new Thread() {
			@Override
			public void run() {
				Log.e("donwloadImages ImageURL", "ImageURL:"+downloadurl);
				try {
					URL myFileURL = new URL(downloadurl);
					//获得连接    
					HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();
					conn.setConnectTimeout(6000);//设置超时间为6秒
					conn.setDoInput(true);
					conn.setUseCaches(false);//不缓存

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
		}.start();
	}

	/**
	 * Reads the whole file into a buffer sized from file.length() and returns it as Base64.
	 * Base64.DEFAULT inserts a line break every 76 output characters. A missing file throws
	 * FileNotFoundException to the caller.
	 */
	public static String encodeBase64File(String path) throws Exception {
		File  file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	/**
	 * Clears the static push payload buffer, stops ShareSDK and unregisters the bottom-ad
	 * receiver. System.exit(0) then ends the process, so static lists and flags such as prompts
	 * and isLoadUserAds start fresh on the next launch.
	 */
	@Override
	protected void onDestroy() { 
		Log.d("GetuiSdkDemo", "onDestroy()");
		PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
		super.onDestroy();
		ShareSDK.stopSDK(this);
		unregisterReceiver(mBroadcastReceiver);
		System.exit(0);
	}

	/**
	 * Handles only the bottom-ad update action, by reloading the ads; the logout action in the
	 * same filter has no branch here.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收到底部广告更新的广播
			if ("updata_bottom_ad".equals(intent.getAction()))
			{
				loadUserAds();
			}
		}
	};

	/**
	 * Request code for web pages started from tiles, WVClient and clickAd. onActivityResult reads
	 * their flag extra.
	 */
	private static final int WEB_SKIP = 11;
	private String downloadurl;

	/**
	 * Cancel is reported as what 0 with no platform object, so handleMessage shows no toast but
	 * still dismisses the popup.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.e("share", "onCancel");
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(final Platform plat, final int action,
			HashMap<String, Object> result) {
		Log.e("share", "onComplete");
		Log.e("onComplete", " msg.what: onComplete:" + plat + "action:" + action);
		// what keeps its default 0 and obj carries the platform, which handleMessage treats as
		// success.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	// 分享失败
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("share", "onError");
		Log.e("onError", " msg.what: onError arg1：" + action);
		Log.e("onError", " msg.what: onError arg0：" + platform.getName());
		Message msg = new Message();
		// what 1 marks failure.
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Runs on the main thread via UIHandler. what 1 shows the failure toast. what 0 shows the
	 * success toast only when obj's string names the moments platform class. Every path dismisses
	 * the popup, resets showShare and returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.e("share", "handleMessage");
		int what = msg.what;
		Log.e("handleMessage", " msg.what:" + msg.what);
		Log.e("handleMessage", " msg.what: onComplete:" + msg.obj + " action:" + msg.arg2);
		if (what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		} else if (what == 0) {
			if(msg.obj != null){
				if(msg.obj.toString().contains("cn.sharesdk.wechat.moments.WechatMoments")){
					//分享到朋友圈
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (share!= null){
			showShare = false;
			share.dismiss();
		}

		return false;
	}

	/**
	 * MobclickAgent.onPause and onResume bracket this screen's analytics session. The share popup
	 * is closed here so it does not stay open after the window leaves.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (share!= null){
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
	 * Back exits only on a second press within 2000 ms. A press at 10000 ms toasts and stores the
	 * time; one at 11500 ms, 1500 ms later, calls MyApplication.exit; one at 12500 ms would toast
	 * again instead. Back is always consumed, so the default finish never runs, while other keys
	 * go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean preventDefault = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit();
			}
			preventDefault = true;
		}

		return (preventDefault || super.onKeyDown(keyCode, event));
	}

	/**
	 * Starts the intent in a new task. It shows a toast instead of crashing when no activity
	 * matches or permission is denied.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(MainActivity.this, "null",Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prepares a web-page intent shared by the tile cases. The home button closes the menu,
	 * re-enables the tiles and paste area, and saves a pending name edit if the keyboard is
	 * active.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this,KSYCoreWebViewActivity.class);

		switch (v.getId()) {
			case R.id.index_button:
				slideMenu.closeMenu();
				index_button.setClickable(false);
				imageView1.setClickable(true);
				imageView2.setClickable(true);
				imageView4.setClickable(true);
				imageView5.setClickable(true);
				pasteLayout.setClickable(true);
				imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()){
					userName.setCursorVisible(false);//改变cursor状态，更改为不可编辑状态
					userName.setEnabled(false);
					String changeName = userName.getText().toString();
					changeName(changeName,phone);
				}
				break;
			case R.id.sidebar_id:
				// Toggles the side menu. While the menu is open, the tiles and paste area stop
				// taking clicks and the home button becomes the way back; closing restores the
				// tiles.
				if (slideMenu.isMainScreenShowing())
				{
					slideMenu.openMenu();
					index_button.setClickable(true);
					index_button.setOnClickListener(this);
					pasteLayout.setClickable(false);

					imageView1.setClickable(false);
					imageView2.setClickable(false);
					imageView4.setClickable(false);
					imageView5.setClickable(false);
					pasteLayout.setClickable(false);
				}else{
					slideMenu.closeMenu();
					imageView1.setClickable(true);
					imageView2.setClickable(true);
					imageView4.setClickable(true);
					imageView5.setClickable(true);
					pasteLayout.setClickable(true);
				}
				break;
			// Tile targets without "http" are treated as paths and prefixed with original_url, so
			// a stored "/page/?vl=1" opens original_url + "/page/?vl=1". The page opens for result
			// only if LinkJudge accepts it.
			case R.id.image1:
				if (homePageImageURLs.get(0).contains("http")) {
					index_url = homePageImageURLs.get(0);
				} else {
					index_url = original_url + homePageImageURLs.get(0);
				}

				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			case R.id.image2:
				if (homePageImageURLs.get(1).contains("http")) {
					index_url = homePageImageURLs.get(1);
				} else {
					index_url = original_url + homePageImageURLs.get(1);
				}
				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			case R.id.image3:
				if (homePageImageURLs.get(2).contains("http")) {
					index_url = homePageImageURLs.get(2);
				} else {
					index_url = original_url + homePageImageURLs.get(2);
				}
				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			case R.id.image4:
				if (homePageImageURLs.get(3).contains("http")) {
					index_url = homePageImageURLs.get(3);
				} else {
					index_url = original_url + homePageImageURLs.get(3);
				}
				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			case R.id.image5:
				if (homePageImageURLs.get(4).contains("http")) {
					index_url = homePageImageURLs.get(4);
				} else {
					index_url = original_url + homePageImageURLs.get(4);
				}
				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			case R.id.image6:
				if (homePageImageURLs.get(5).contains("http")) {
					index_url = homePageImageURLs.get(5);
				} else {
					index_url = original_url + homePageImageURLs.get(5);
				}
				urlFlags = LinkJudge.judge(index_url);
				if (urlFlags)
				{
					intent.putExtra("posturl", index_url);
					startActivityForResult(intent,WEB_SKIP);
				}
				break;
			// With can_paste_link 1 and the paste button showing, the button is swapped for the
			// progress layout and the clipboard is read through the handler. The isShown check
			// keeps a second tap from starting another fetch. Otherwise the pay page opens,
			// including before user_right has replied.
			case R.id.paste_id:
				// 粘贴
				if (can_paste_link == 1) {
					if (pasteButton.isShown()) {
						pasteButton.setVisibility(View.INVISIBLE);
						createButton.setVisibility(View.VISIBLE);
						Message message = new Message();
						message.what = HANDLE_CODE_COPYURL;
						handler.sendMessage(message);
					}
				}else{
					final String payUrl = original_url+"/alipay/?vl=1";
					urlFlags = LinkJudge.judge(payUrl);
					if (urlFlags)
					{
						Intent intent1 = new Intent(this,KSYCoreWebViewActivity.class);
						intent1.putExtra("posturl", payUrl);
						startActivity(intent1);
					}
				}
				break;
			// Opens the ad editor with an empty adID, whereas clickAd passes the id the page
			// sends.
			case R.id.bottom_ad_edit_id:
				{
					Intent intent2 = new Intent(this,KSYEditUserAdActivity.class);
					intent2.putExtra("adID", "");
					this.startActivity(intent2);
				}
				break;
			default:
				break;
		}
	}

	private final int GET_PHOTO = 1;// 从相册获取

	//压缩图片  生成base64文件
	public  static String bitmapToBase64(Bitmap bitmap) {

		// Encodes as JPEG at quality 100, then as Base64.DEFAULT, which wraps lines every 76
		// characters. A null bitmap yields null. Closing the ByteArrayOutputStream twice has no
		// effect.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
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

	//base64文件转图片
	public static Bitmap base64ToBitmap(String base64Data) {
		// Expects bare Base64 without a data: prefix. decode throws IllegalArgumentException on
		// bad Base64, and decodeByteArray returns null when the bytes are not an image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Blocking upload on a new thread. A 200 reply posts HANDLE_CODE_UPIMAGE; other statuses and
	 * exceptions are only logged and post nothing.
	 */
	private void uploadImages(){
		new Thread() {
			@Override
			public void run() {
				String uriAPI = api+"/api/upload/image_base64/";

				//创建HttpPost对象。  
				HttpPost httpRequest = new HttpPost(uriAPI);

				List<NameValuePair> params = new ArrayList<NameValuePair>(); 
				params.add(new BasicNameValuePair("post_id", post_id+""));
				params.add(new BasicNameValuePair("src", src));
				params.add(new BasicNameValuePair("base64IMG",  base64IMG));

				Log.e("uploadImage", "src:"+src);
				Log.e("uploadImage", "post_id"+post_id);
				Log.e("uploadImage", "count:"+uploadcount);
				try {
					//发出HTTP request  
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					//若状态码为200 ok  
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						//取出回应字串  
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Log.e("uploadImage", "strResult："+strResult);

						Message message = new Message();
						message.what = HANDLE_CODE_UPIMAGE;
						handler.sendMessage(message);
					}
					else
					{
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
		}.start();
	}

	/**
	 * Uploads the current image: post_id, its source URL src and the data URI base64IMG. Both
	 * callback branches post HANDLE_CODE_UPIMAGE, the non-null one from finally, so the chain
	 * advances even when the server is unreachable. A null reply also shows a connection-error
	 * toast.
	 */
	private void uploadImage(){

		doAsync(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Log.d("uploadImage", "uploadImage");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("post_id", post_id+""));
				params.add(new BasicNameValuePair("src", src));
				params.add(new BasicNameValuePair("base64IMG",  base64IMG));

				Log.e("uploadImage", "src:"+src);
				Log.e("uploadImage", "post_id"+post_id);
				Log.e("uploadImage", "count:"+uploadcount);

				String json = ServerProxy.invokes(api+"/api/upload/image_base64/", params);
				Log.e("doAsync", "doAsync");
				return json;
			}
		}, new AsyncUtil.Callback<String>() {
			@Override
			public void onCallback(String json) {

				if(json == null)
				{
					showToast("服务端连接异常");

					Log.e("doAsync", "null");
					Message message = new Message();
					message.what = HANDLE_CODE_UPIMAGE;
					handler.sendMessage(message);
				}else{
					try {
						Log.e("upload json", json);
					} catch (Exception e) {
						return;
					} finally{
						Message message = new Message();
						message.what = HANDLE_CODE_UPIMAGE;
						handler.sendMessage(message);
					}
				}
			}
		});
	}

	/**
	 * Asks the short-URL endpoint for longUrl. The reply's msg is itself a JSON string, so it is
	 * parsed a second time to read longurl and tinyurl, which are only logged.
	 */
	public void getShortByAsyncHttpClientGet(String longUrl) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/wx/get_short/"; 

		//添加请求参数
		RequestParams params = new RequestParams();
		params.put("longUrl", longUrl);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+statusCode);

				for(int i=0;i<headers.length;i++){
					Header header = headers[i];
					System.out.println("header------------Name:"+header.getName()+",--Value:"+header.getValue());
				}
				String data = new String(responseBody);

				Log.e("dsdsdsd",data);

				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");
					msg.replace("\\/","//");
					JSONObject jsonObject2 = new JSONObject(msg);
					String longur = jsonObject2.getString("longurl");
					String tinyUrl = jsonObject2.getString("tinyurl");
					Log.d("longurl","longur:" + longur);
					Log.d("tinyurl","tinyurl:" + tinyUrl);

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

	/**
	 * Loads the app's total info for mark. With status 200 it stores the URL list through
	 * setUrlJudge, saves domain and appName to preferences and MyApplication, shows name, logo and
	 * version, and sets the side menu background; other statuses are ignored. Relative logo and
	 * image paths are prefixed with original_url. For a logged-in user it ends by calling
	 * getPersonInfo.
	 */
	public void getSideMenu() {

		AsyncHttpClient client = new AsyncHttpClient();

		String url = api+"/api/oem/total_info/"; 

		//添加请求参数 
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("getSideMEun");
				System.out.println("statusCode-------------------"+statusCode);

				String data = new String(responseBody);

				Gson gson = new Gson();
				SideMenu sideMenu = gson.fromJson(data, SideMenu.class);

				Log.i("sidemenu",sideMenu+ "");
				Log.i("status",sideMenu.getStatus()+ "");
				Log.i("msg",sideMenu.getMsg()+ "");
				if (sideMenu.getStatus() == 200)
				{
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					sp.edit();
					whiteUrl = sideMenu.getData();
					MyApplication.getInstance().setUrlJudge(whiteUrl);
					Log.i("white",sideMenu.getData()+"");
					Log.i("white",whiteUrl+"");
					domain = sideMenu.getMsg().getDomain();
					appName =(TextView)findViewById(R.id.appName);
					appName.setText(sideMenu.getMsg().getName());

					SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
					editor1.putString("domain", domain+"");
					editor1.putString("appName", sideMenu.getMsg().getName()+"");
					editor1.commit();
					MyApplication.getInstance().setDomain(domain);
					MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());

					appLogo =(ImageView)findViewById(R.id.appLogo);
					if (sideMenu.getMsg().getLogo().contains("http")) {
						logo_url = sideMenu.getMsg().getLogo();
					} else {
						logo_url = original_url + sideMenu.getMsg().getLogo();
					}

					showImage.show(logo_url, appLogo);
					appVersion =(TextView)findViewById(R.id.appVersion);

					appVersion.setText("("+sideMenu.getMsg().getVersion()+")");

					layout_image = (ImageView) findViewById(R.id.fill_side_image);

					if (sideMenu.getMsg().getSidebar_img().contains("http")) {
						back_url = sideMenu.getMsg().getSidebar_img();
					} else {
						back_url = original_url + sideMenu.getMsg().getSidebar_img();
					}

					// isSaveSideImage returns true when the image URL changed or the cached file
					// is missing, after starting a download to the cache, and the image then loads
					// from the network. Otherwise the cached sideImage.jpg is shown.
					if (isSaveSideImage()) {
						ImageLoader.getInstance().loadImage(back_url,new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								layout_image.setImageBitmap(loadedImage);
							}
						});
					} else {
						String sideImage = "file://"+Common.HUANCUN_PATH+"sideImage.jpg";
						imageLoader.displayImage(sideImage, layout_image);
						Log.e("xie", "sideImage不缓存");
					}

					if(userId != "")
					{
						getPersonInfo();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Fetches the user's top ad. With status 200, msg holds a nested JSON string whose ad_img is
	 * either absolute or a path under original_url. onActivityResult calls this again after the
	 * editor returns for TOP_UPDATE.
	 */
	public void getTopAd() {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/user/top_ad/"; 
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(data);
					int status =  jsonObject.getInt("status");
					if (status == 200 )
					{
						String msg = jsonObject.getString("msg");
						jsonObject = new JSONObject(msg);

						String top_url;
						ImageView top = (ImageView) findViewById(R.id.top_ads);

						if (jsonObject.getString("ad_img").contains("http")) {
							top_url = jsonObject.get("ad_img")+"";
						} else {
							top_url = original_url + jsonObject.getString("ad_img");
						}

						showImage.top_show(top_url, top);
					}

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

	/**
	 * Loads the side-bar profile. With status 200 it shows phone, name and avatar, and sets the
	 * top title to app name plus title, or the title alone when the app name is null. It stores
	 * sideAction and link before calling sideItem, whose reply reads them. index_top_count runs
	 * after index_top_msg was reset, so the list becomes [title, count].
	 */
	public void getPersonInfo() {

		AsyncHttpClient client = new AsyncHttpClient();

		String url = api+"/api/user/sideBar/";  

		//添加请求参数 
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);

				Gson gson = new Gson();
				PersonInfo person = gson.fromJson(data, PersonInfo.class);

				if (person.getStatus() == 200) {
					sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					sp.getString("domain", "");

					phone = person.getMsg().getMobile();
					mobile = (TextView) findViewById(R.id.mobile);
					mobile.setText(phone);
					String name = person.getMsg().getName();
					userName.setText(name);

					if (person.getMsg().getPortrait().contains("http")) {
						head_url = person.getMsg().getPortrait();
					} else {
						head_url = original_url + person.getMsg().getPortrait();
					}
					showImage.show(head_url, head);
					String main_title = person.getMsg().getTitle();
					String app_name = MyApplication.getInstance().getAppName();
					if (app_name != null) {
						index_title_bar_name = app_name + main_title;
					} else {
						index_title_bar_name = main_title;
					}

					Log.i("index_title_bar_name",index_title_bar_name);
					index_top_msg.clear();
					index_top_msg.add(index_title_bar_name);
					sideAction = person.getMsg().getAction();
					link = person.getMsg().getLink();
					index_top_count();
					sideItem();
					user_right();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Both status branches read view_count. If the key is missing, JSONException skips the append
	 * and the scroll view is not updated.
	 */
	public void index_top_count()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/get/viewcount/";

		RequestParams params = new RequestParams();
		params.put("uid", userId);
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(data);
					int status =  jsonObject.getInt("status");
					if (status == 200)
					{
						viewCount = jsonObject.getString("view_count");
					}else{
						viewCount = jsonObject.getString("view_count");
					}

					Log.i("view_count", viewCount);
					index_top_msg.add(viewCount);
					for (String index:index_top_msg)
					{
						Log.i("index",index);
					}
					indexTopScrollTextView textScroll = (indexTopScrollTextView) findViewById(R.id.index_top_center);
					textScroll.setList(index_top_msg);
					textScroll.updateUI();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Reads the user's rights. right is a nested JSON string, while is_company_mem sits at the top
	 * level. The top edit button gets its listener only here, so it does nothing before this
	 * reply. MyApplication receives bottom_ad_edit only as 1 or 0, so a value of 2 is stored as 0.
	 */
	public void user_right()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String  url =  api+"/api/user/user_right/"; 
		RequestParams params = new RequestParams();
		Log.i("user)id","" + userId);
		params.put("uid", userId);

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				System.out.println("status------------" +status);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int result =  jsonObject.getInt("status");
					if (result == 200 )
					{
						JSONObject right = new JSONObject(jsonObject.getString("right"));
						is_member = jsonObject.getInt("is_company_mem");
						top_ad_edit = right.getInt("top_ad_edit");
						bottom_ad_edit = right.getInt("bottom_ad_edit");
						article_edit = right.getInt("article_edit");
						can_paste_link = right.getInt("can_paste_link");
						Log.i("is_member",is_member+"");
						Log.i("top_ad_edit",top_ad_edit + "");
						Log.i("bottom_ad_edit",bottom_ad_edit + "");
						Log.i("article_edit",article_edit+ "");
						Log.i("can_paste_link",can_paste_link+ "");
						top_edit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								top_can_edit(top_ad_edit, is_member);
							}
						});
						//底部广告编辑
						if (bottom_ad_edit == 1) {
							MyApplication.getInstance().setBottom_ad_edit(bottom_ad_edit);
						}
						else {
							MyApplication.getInstance().setBottom_ad_edit(0);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("faith","faith");
				error.printStackTrace();
			}
		});
	}

	/**
	 * An editable top ad opens EditTopAdActivity for TOP_UPDATE, and the top ad reloads when it
	 * returns. Otherwise a company member sees the locked toast and other users get the pay page.
	 */
	public void top_can_edit(int top_ad_edit,int is_member)
	{
		if (top_ad_edit == 1) {
			Intent intentAddImage1 = new Intent(
					this,
					EditTopAdActivity.class);
			startActivityForResult(intentAddImage1,
					TOP_UPDATE);
		}
		else {
			if (is_member == 1) {
				Toast toast = Toast.makeText(this, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				Intent intent = new Intent(this,KSYCoreWebViewActivity.class);
				final String payUrl = original_url+"/alipay/?vl=1";
				urlFlags = LinkJudge.judge(payUrl);
				if (urlFlags)
				{
					intent.putExtra("posturl", payUrl);
					startActivity(intent);
				}
			}
		}
	}

	public String link;

	/**
	 * Rebuilds the side list from the same total-info endpoint. Type 1 entries, with icons, go to
	 * listItems for display; other entries go to listItems2 as second tabs. An entry whose action
	 * value appears in sideAction is left out, and action 1 uses the personal link from
	 * getPersonInfo. sideAction must be non-null, and getPersonInfo sets it before calling this.
	 */
	public void sideItem() {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/oem/total_info/";
		RequestParams params = new RequestParams();
		params.put("mark", mark);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				String data = new String(responseBody);

				Gson gson = new Gson();
				SideMenu sideMenu = gson.fromJson(data, SideMenu.class);

				domain = sideMenu.getMsg().getDomain();
				listView = (ListView) findViewById(R.id.sidebar_list);// 根据用户所存数据动态加载
				imageView = (ImageView) findViewById(R.id.side_picture);
				textView = (TextView) findViewById(R.id.side_title);
				final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				final List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				List<SideMenu.Sidebar> list = sideMenu.getMsg().getSidebar();
				for (int k = 0; k < list.size(); k++) {
					String actionValue =list.get(k).getAction()+"";
					if (list.get(k).getType() == 1) {
						if (sideAction.size()!=0) {
							int count = sideAction.size();
							// An entry is added only when the last action has been compared
							// without a match, so each entry is added at most once. With
							// sideAction ["2","5"], action 3 reaches j = 1 unmatched and is added,
							// while action 5 breaks at j = 1 and is skipped.
							for (int j = 0; j < count; j++) {
								String action = sideAction.get(j);
								String agent_link;
								if (actionValue.equals("1")) {
									agent_link = link;
								}else{
									agent_link = list.get(k).getLink();
								}

								if (action.equals(actionValue)) {
									break;
								} else {
									if (j == count-1) {
										Map<String, Object> map = new HashMap<String, Object>();
										if (list.get(k).getIcon().contains("http")) {
											side_icon = list.get(k).getIcon();
										} else {
											side_icon = original_url
													+ list.get(k).getIcon();
										}
										if (!agent_link.contains("http")) {
											agent_link =  original_url+ agent_link;
										}
										map.put("sideName",list.get(k).getName());
										map.put("url",agent_link);
										map.put("sidebar_id",list.get(k).getSidebar_id());
										map.put("action",list.get(k).getAction());
										map.put("type",list.get(k).getType());
										map.put("id", list.get(k).getId());
										map.put("icon", side_icon);
										listItems.add(map);
									}
								}
							}
						} else {
							Map<String, Object> map = new HashMap<String, Object>();
							if (list.get(k).getIcon().contains("http")) {
								side_icon = list.get(k).getIcon();
							} else {
								side_icon = original_url
										+ list.get(k).getIcon();
							}
							String agent_link;
							if (list.get(k).getAction()== 1) {
								agent_link = link;
							}
							else{
								agent_link = list.get(k).getLink();
							}
							if (!agent_link.contains("http")) {
								agent_link =original_url+  agent_link;
							}

							map.put("sideName",list.get(k).getName());
							map.put("url", agent_link);
							map.put("sidebar_id",list.get(k).getSidebar_id());
							map.put("action", list.get(k).getAction());
							map.put("type", list.get(k).getType());
							map.put("id", list.get(k).getId());
							map.put("icon", side_icon);
							listItems.add(map);
						}

					} else {
						if (sideAction.size()!=0) {
							int count = sideAction.size();
							for (int j = 0; j < count; j++) {
								String action = sideAction.get(j);
								String agent_link;
								if (actionValue.equals("1")) {
									agent_link = link;
								}else{
									agent_link = list.get(k).getLink();
								}
								if (!agent_link.contains("http")) {
									agent_link = original_url+ agent_link;
								}

								if (action.equals(actionValue)) {
									break;
								} else {
									if (j == count-1) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("sideName",list.get(k).getName());
										map.put("url",
												agent_link);
										map.put("sidebar_id",
												list.get(k)
														.getSidebar_id());
										map.put("action",
												list.get(k).getAction());
										map.put("type", list.get(k).getType());
										map.put("id", list.get(k).getId());
										listItems2.add(map);
									}
								}
							}
						} else {
							// This local link shadows the field.
							String link;
							if (list.get(k).getLink().contains("http")) {
								link = list.get(k).getLink();
							} else {
								link = original_url
										+ list.get(k).getLink();
							}
							Map<String, Object> map = new HashMap<String, Object>();

							map.put("sideName",
									list.get(k).getName());
							map.put("url", link);
							map.put("sidebar_id",list.get(k).getSidebar_id());
							map.put("action", list.get(k).getAction());
							map.put("type", list.get(k).getType());
							map.put("id", list.get(k).getId());
							listItems2.add(map);
						}
					}
				}

				listViewAdapter = new ListViewAdapter(MainActivity.this.context, listItems);
				listView.setAdapter(listViewAdapter);
				// On a tap, the code looks up the second-level entry whose sidebar_id equals the
				// tapped item's id, comparing both as strings. The first match, for example item
				// id 7 with an entry of sidebar_id 7, opens KSYSegmentWebActivity with both names
				// and URLs. Without a match, a single page opens. In both cases only url1 is
				// checked by LinkJudge.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {

						String name2 = "";
						String url2 = "";

						String sideName = (String) listItems.get(position)
								.get("sideName");
						String url1 = (String) listItems.get(position)
								.get("url");
						if (!url1.contains("http")) {
							url1 = original_url + url1;
						}
						String id = listItems.get(position).get("id") + "";
						for (Map<String, Object> list2 : listItems2) {

							String sideId = list2.get("sidebar_id") + "";
							if (sideId.equals(id)) {
								name2 = (String) list2.get("sideName");
								url2 = (String) list2.get("url");
								if (!url2.contains("http")) {
									url2 = original_url + url2;
								}
								break;
							}
						}
						if (!name2.equals("")) {

							Bundle bundle = new Bundle();
							bundle.putString("name2", name2);
							bundle.putString("url2", url2);
							bundle.putString("sideName", sideName);
							bundle.putString("url", url1);

							urlFlags = LinkJudge.judge(url1);
							if (urlFlags)
							{
								Intent intent2 = new Intent(MainActivity.this,
										KSYSegmentWebActivity.class);
								intent2.putExtras(bundle);
								startActivity(intent2);
							}
						}
						else {

							if (!url1.contains("http")) {
								url1 = original_url + url1;
							}
							urlFlags = LinkJudge.judge(url1);
							if (urlFlags)
							{
								Intent intent = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
								intent.putExtra("posturl", url1);
								startActivity(intent);
							}
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	//edit name
	public void changeName(String name,String phone) {
		// Sends the new name with the mobile number, not the uid; phone is null until
		// getPersonInfo has replied. A 200 reply puts the server's version of the name back in the
		// field.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/user/changeName/";

		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("mobile",phone);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);

				Gson gson = new Gson();
				ChangeName info = gson.fromJson(data, ChangeName.class);

				if (info.getStatus() == 200) {
					userName.setText(info.getName());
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
	 * Makes a blocking request on the calling thread, so it must run off the main thread, where
	 * Android raises NetworkOnMainThreadException.
	 */
	private void fetchShortUrl(String longUrl){
		api = "/api/wx/get_short/";
		//创建HttpPost对象。  
		HttpPost httpRequest = new HttpPost(api);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("longUrl",longUrl));

		try {
			//发出HTTP request  
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			//若状态码为200 ok  
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				//取出回应字串  
				String strResult = EntityUtils.toString(httpResponse.getEntity());

				Log.e("fetchShortUrl", "fetchShortUrl strResult："+strResult);
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from a tap on the head image and from the page's takePhoto call.
	 */
	private void doPickPhotoAction() {
		showPostMenu();
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names read IMG_ followed by the date, a space and
		// the time with colons, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date) + ".jpg";
	}

	//上传编辑图片
	public void uploadEditImg(String img) {
		// Posts a base64 image to the image endpoint. The reply's msg is only read.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/android/img/";

		RequestParams params = new RequestParams();
		params.put("base64", img);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				for(int i=0;i<headers.length;i++){
					Header header = headers[i];
					System.out.println("header------------Name:"+header.getName()+",--Value:"+header.getValue());
				}
				String data = new String(responseBody);

				Log.e("dsdsdsd",data);

				try {
					JSONObject jsonObject = new JSONObject(data);
					jsonObject.getString("msg");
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

	//更改头像接口
	public void uploadAvatarImg(String img) {
		// Refreshes userId from preferences and posts the base64 avatar with it. On a parsable
		// reply it shows a success toast and loads msg as the new avatar URL into head. The toast
		// depends only on msg being present, not on any status value.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/user/change_portrait/";

		RequestParams params = new RequestParams();
		params.put("base64", img);
		sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		userId = sp.getString("userId", "");
		params.put("uid", userId);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				String data = new String(responseBody);
				Log.e("MainActivity",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");

					Log.d("MainActivity","msg:" + msg);
					Toast.makeText(MainActivity.this, "更新成功",Toast.LENGTH_SHORT).show();

					ImageLoader.getInstance().loadImage(msg,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * Bytes per row times height; a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
	 */
	public long getBitmapsize(Bitmap bitmap){
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Avatar path: showPostMenu starts camera or gallery, and their result goes to readLocalImage.
	 * That starts the crop screen, whose result lands in the first block here. The crop result is
	 * checked before resultCode. Its bytes are reduced to a centred 100x100 thumbnail, turned into
	 * a JPEG data URI and sent to uploadAvatarImg.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQ_CODE_CROPPhOTO){
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data == null ? null : data.getByteArrayExtra("bitmap");//裁剪页按返回键取消时没有data
			if (b != null) {
				Bitmap bitmap =BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {//如果为空，说明解码失败
					Bitmap map = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);

					Log.d("size:",getBitmapsize(map)+"");
					String base64 = bitmapToBase64(map);

					base64 = "data:image/jpeg;base64,"+base64;

					Log.d("base64", "base64:"+base64);

					uploadAvatarImg(base64);
				}
			}
		}

		// resultCode为回传的标记  
		if (resultCode == RESULT_OK) {
			// The remaining cases run only when the started activity reported RESULT_OK.
			switch (requestCode) {
				case WEB_SKIP:
					if (data.getExtras().getString("flag").equals("true"))
					{
					}
					break;
				case TOP_UPDATE:
					getTopAd();
					break;
				case REQ_CODE_GALLERY:    //通过图库得到图片本地位置后进行裁剪
					Uri localUri = data.getData();
					if (localUri != null) {
						readLocalImage(localUri);
					}
					break;
				// The camera was given EXTRA_OUTPUT, so the photo is read from the saved
				// mCameraImageUri rather than from data.
				case REQ_CODE_CAMERA:   //拍照后进行裁剪
					Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
					readLocalImage(mCameraImageUri);
					break;
				default:
					break;
			}
		}
	}

	//获取本地图片
	public void showPostMenu() {
		// Offers camera (item 0) or gallery. The camera writes to a file in IMAGE_SAVE named by
		// date and time in yyyyMMdd-HHmmss form. The gallery goes through a chooser for any image
		// type.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(which==0){
					Intent localIntent1 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mCameraImageUri = Uri.fromFile(new File(IMAGE_SAVE,
							new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".jpg"));
					localIntent1.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
					startActivityForResult(localIntent1, REQ_CODE_CAMERA);

				}else{
					Intent localIntent2 = new Intent();
					localIntent2.setType("image/*");
					localIntent2.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(localIntent2, "选择照片"), REQ_CODE_GALLERY);
				}
			}
		});

		builder.show();
	}

	//图片裁剪
	private void readLocalImage(Uri path) {
		// Null URIs are ignored. Otherwise the crop screen receives the URI under IMAGE_URI, with
		// type 1.
		if (path != null)
		{
			Intent intent = new Intent(this, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, path);                   //传递图片uri  
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);
		}
	}

	//Clear cookie
	private  void removeCookie(Context context)
	{
		// createInstance has to run before CookieSyncManager.getInstance, which otherwise throws
		// IllegalStateException. sync then flushes the cleared cookies.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager =  CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Deletes, depth first, files and directories whose lastModified() is below numDays, and
	 * returns how many were removed. numDays is compared directly with a millisecond timestamp, so
	 * the caller passes a cutoff time. A directory is removed only once it is empty. An error such
	 * as listFiles returning null ends that directory's scan and returns its count so far.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				for (File child:dir.listFiles()) {
					//first delete subdirectories recursively
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}

					//then delete the files and subdirectories in this dir
					//only empty directories can be deleted, so subdirs must be deleted first
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	private ImageView writeName;
	private String uid;
	private PushMessageBean pushMsg;

	private static final int TOP_UPDATE = 15;

	//设置首页图片
	private void initHomePage() {
		// Must run right after setContentView. Only the first StartingOEM.homePageImages.size()
		// tiles get click listeners and are added to images, in order, and showHomePageImage
		// indexes that list. Prompts kept from an earlier instance are shown at once.
		context = this;
		initImageLoader(this);// 初始化ImageLoader
		images = new ArrayList<ImageView>(); // 保存ImageView的集合
		List<ImageView> imageViews = new ArrayList<ImageView>();// 保存控件的集合
		// 根据id获取image
		imageView1 = (ImageView) findViewById(R.id.image1);
		imageView2 = (ImageView) findViewById(R.id.image2);
		imageView3 = (ImageView) findViewById(R.id.image3);
		imageView4 = (ImageView) findViewById(R.id.image4);
		imageView5 = (ImageView) findViewById(R.id.image5);
		imageView6 = (ImageView) findViewById(R.id.image6);

		pasteButton = (LinearLayout) findViewById(R.id.pasteLayoutID);
		createButton = (LinearLayout) findViewById(R.id.progressBarLayoutID);
		//粘贴布局
		pasteLayout = (RelativeLayout) findViewById(R.id.paste_id);

		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		imageViews.add(imageView4);
		imageViews.add(imageView5);
		imageViews.add(imageView6);
		// 设置点击事件
		for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
			imageViews.get(i).setOnClickListener(this);
			// 把控件添加到集合中
			images.add(imageViews.get(i));
		}
		showHomePageImage();
		//滚动
		VerticalScrollTextView textScroll = (VerticalScrollTextView) findViewById(R.id.text_scroll);
		if (prompts.size()!= 0)
		{
			textScroll.setList(prompts);
		}

		textScroll.updateUI();

		pasteLayout.setOnClickListener(this);
	}

	// 初始化ImageLoader
	public static void initImageLoader(Context context) {

		// The newest requests load first (LIFO), and memory keeps one size per image. Disk cache
		// names are the MD5 of the URL, and loading threads run below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 显示首页应用首页图标（共6个）
	private void showHomePageImage() {
		// When the home images are unchanged and every cached file exists, tile i shows file
		// imageN.jpg from the cache folder, where N = i. Otherwise each tile loads its network
		// URL.
		if (StartingOEM.isHomePageChange == false && isHomePageImageHave()) {
			for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
				imageLoader.displayImage(
						"file://" + Common.HUANCUN_PATH + "image" + i + ".jpg", images.get(i));
				imageLoader.getMemoryCache();
			}
		} else {
			for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
				imageLoader.displayImage(StartingOEM.homePageImages.get(i), images.get(i));
				imageLoader.getMemoryCache();
			}
		}
	}

	// 首页6个图标是否都缓存
	private boolean isHomePageImageHave() {
		// True only if every listed cache file exists, and an empty list gives true. An exception
		// while checking an index is ignored, so that file counts as present.
		boolean isHave = true;
		for (int j = 0; j < StartingOEM.homePageImages.size(); j++) {
			try {
				File f = new File(Common.HUANCUN_PATH + StartingOEM.saveImageList[j]);
				if (!f.exists()) {
					isHave = false;
					break;
				}
			} catch (Exception e) {
			}
		}
		return isHave;
	}

	/**
	 * Loads the user's bottom ads, with an empty uid when logged out. BottomAD.adData is cleared
	 * and refilled in server order, with pageIndex = position. The ad whose id equals locAdID goes
	 * to the front with pageIndex 0, so locAdID "42" and ids [10, 42, 7] give [42, 10, 7]. A JSON
	 * error midway leaves a partial list and no refresh; a full pass posts LOAD_USED_BOTTOM_AD.
	 */
	public void  loadUserAds()
	{
		Log.e("loadUserAds", "loadUserAds");
		AsyncHttpClient client = new AsyncHttpClient();
		String url ="http://api.m.appserver.example/api/ad/models/";

		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				System.out.println("statusCode-------------------" + statusCode);

				String data = new String(responseBody);

				Log.e("dsdsdsd", data);

				try {
					JSONObject jsonObject = new JSONObject(data);
					String adslist = jsonObject.getString("data");
					Log.d("SampleCircles","adslist:"+ adslist);
					BottomAD.adData.clear();
					JSONArray jsonAr = new JSONArray(adslist);

					for (int i = 0; i < jsonAr.length(); i++) {
						JSONObject myjObject = jsonAr
								.getJSONObject(i);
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
						if (locAdID.length() >0)
						{
							// Integer.parseInt throws NumberFormatException unless locAdID holds
							// digits, so it must be numeric when set.
							if (userAd.getAdvertising_id() == Integer.parseInt(locAdID))
							{
								userAd.setPageIndex(0);
								BottomAD.adData.add(0, userAd);
							}else{
								userAd.setPageIndex(i);
								BottomAD.adData.add(userAd);
							}
						}else{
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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Replaces whatever the bottom container holds with a new BottomAD view, so only one is shown.
	 */
	private void refreshBottomAD()
	{
		BottomAD ad = new BottomAD(context);
		LinearLayout layoyt_bottom_id = (LinearLayout) findViewById(R.id.layoyt_bottom_id);
		layoyt_bottom_id.removeAllViews();
		layoyt_bottom_id.addView(ad);
	}

	/**
	 * Asks for expiry reminders for UID. A 200 reply with a non-empty msg is appended to prompts
	 * and the scroll text is refreshed. onStart calls this on every start with a stored id, and
	 * Login clears prompts.
	 */
	public void getOutDateTime(final String UID) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://api.m.appserver.example/api/remind/expire/"; 
		RequestParams params = new RequestParams();
		params.put("uid", UID);

		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if (status == 200) {
						String	msg = jsonObject.getString("msg");
						if (!msg.equals("")) {
							prompts.add(msg);
							VerticalScrollTextView textScroll = (VerticalScrollTextView) findViewById(R.id.text_scroll);
							textScroll.setList(prompts);
							textScroll.updateUI();
						}
					}

				} catch (JSONException e) {
					Log.d("JSONException","JSONException");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	//侧边栏图片是否需要重新缓存
	private boolean isSaveSideImage() {
		// back_url must be set first. Returns false when the saved URL matches back_url and
		// sideImage.jpg exists. Otherwise it records back_url, starts the download to that file
		// and returns true.
		boolean isSave = true;
		SaveImageManager saveImageManager = new SaveImageManager(context);
		String image = saveImageManager.getSideImage();
		if (back_url.equals(image) && isSideImageHave()) {
			isSave = false;
		} else {
			saveImageManager.saveSideImage(back_url);
			saveImageToSD(back_url, "sideImage.jpg");//sideMenu图片
			Log.e("xie", "sideImage缓存");
		}
		return isSave;
	}

	// 判断侧边栏图片是否已缓存
	private boolean isSideImageHave() {
		boolean isHave = true;
		try {
			File f = new File(Common.HUANCUN_PATH + "sideImage.jpg");
			if (!f.exists()) {
				isHave = false;
			}
		} catch (Exception e) {
		}
		return isHave;
	}

	/**
	 * Downloads url and writes the raw bytes to fileName in the cache folder, but only when
	 * external storage is mounted. The folder is created if missing, and the stream is closed even
	 * when the write fails.
	 */
	public void saveImageToSD(String url, final String fileName) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("", "");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"
						+ statusCode);
				if (responseBody != null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						BitmapFactory.decodeByteArray(
								responseBody, 0, responseBody.length);

						try {
							File homePage_image = new File(
									Common.HUANCUN_PATH + fileName);
							File destDir = new File(
									Common.HUANCUN_PATH);
							if (!destDir.exists()) {
								destDir.mkdirs();
								if (!homePage_image.exists()) {
									homePage_image.createNewFile();
								}
							}
							FileOutputStream outStream = new FileOutputStream(
									homePage_image);
							try {
								outStream.write(responseBody);
								outStream.flush();
							} finally {
								outStream.close(); //写入失败也要关闭文件
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Called on a WebView bridge thread by the script MywebViewClient injects. The HTML is stored,
	 * and the first call of a fetch starts fetchContenst. Later calls, as when a redirect finishes
	 * another page, are ignored while isFetch is true.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			Log.e("HTMLData", html);
			fetchContent = html;
			if(!isFetch)
			{
				isFetch = true;
				fetchContenst();
			}else{
				Log.e("no fetch", "fetchContenst aleatdend");
			}
		}
	}

	/**
	 * Takes over every navigation in pweb. A link LinkJudge accepts opens in
	 * KSYCoreWebViewActivity for WEB_SKIP, and any other link is dropped. Returning true keeps
	 * pweb itself from loading it.
	 */
	final class WVClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading ---url:"+url);
			urlFlags = LinkJudge.judge(url);
			if (urlFlags)
			{
				Intent intent = new Intent(MainActivity.this,KSYCoreWebViewActivity.class);
				intent.putExtra("posturl", url);
				startActivityForResult(intent, WEB_SKIP);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url){

			Log.e("webView onPageFinished", "url:"+url);
			if(url.contains("http://h5.m.appserver.example/index/")&& url.length() >29 && !url.contains("http://h5.m.appserver.example/index/?"))
			{
			}

			if (base64Image.length() >0)
			{
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Methods the pweb page calls through js_obj. They run on a bridge thread, so takePhoto and
	 * copyUrl post to the handler rather than touching views.
	 */
	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity activity) {
			mActivity = activity;
		}

		//跳转表单页面
		@JavascriptInterface
		public void clickAd(String adId) {
			Log.d("JsOperation", "adId:"+adId);
			Intent adIntent = new Intent (MainActivity.this,KSYEditUserAdActivity.class);
			adIntent.putExtra("adID", adId);
			startActivityForResult(adIntent, WEB_SKIP);
		}

		/**
		 * Stores the user id and sets push tags from the comma-separated list. "a,b" gives two
		 * tags, and an empty string gives one empty tag. setTag returns 0 on success and 20001
		 * when there are too many tags.
		 */
		@JavascriptInterface
		public void userInfo(int userId,String tags) {
			Log.e("userInfo", "userId:"+userId);
			Log.e("userInfo", "tags:"+tags);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userId",  userId+"");
			editor.commit();
			String tel = sp.getString("userId", "");
			Log.d("userid","userid:"+tel);
			String[] tagArr = tags.split(",");
			Tag[] tagParam = new Tag[tagArr.length];
			for (int i = 0; i < tagArr.length; i++) {
				Tag t = new Tag();
				t.setName(tagArr[i]);
				tagParam[i] = t;
			}
			int result = PushManager.getInstance().setTag(context, tagParam);
			String text = "";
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
			Log.e("userInfo", "settagResult:"+text);
		}

		@JavascriptInterface
		public void takePhoto() {
			Log.e("takePhoto", "takePhoto"); 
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
			Intent intentAddImage = new Intent (
					MainActivity.this,
					AddImageActivity.class);
			startActivity(intentAddImage);
		}

		//分享文章点击后弹出分享界面
		@JavascriptInterface
		public void shareAritcle(String model_url, String title,
				String descption, String share_img) {
			// Stores the share fields. When showShare is false, it builds the share popup from the
			// model and shows it at the bottom centre of the mainact layout.
			Log.d("shareAritcle", "shareAritcle");
			shareUrl = model_url;
			ShareText = descption;
			shareImageurl =share_img;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);

			if (!showShare)
			{
				share = new SharePopupWindow(MainActivity.this);
				share.setPlatformActionListener(MainActivity.this);
				ShareModel model = new ShareModel();
				model.setImageUrl(shareImageurl);
				model.setText(ShareText);
				model.setTitle(shareTitle);
				model.setUrl(shareUrl);
				model.setShareType(4);
				//将分享的内容传递进入SharePopupWindow
				share.initShareParams(model);
				//显示窗口 (设置layout在PopupWindow中显示的位置)
				share.showShareWindow();
				share.setCopyUrl(shareUrl);
				//mainact  为主布局的ID
				share.showAtLocation((View) findViewById(R.id.mainact),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				//设置分享窗口对弹出事件回响应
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
		 * Builds the same share model as shareAritcle but shows no popup; sendTimelineMsg shares
		 * directly.
		 */
		@JavascriptInterface
		public void shareDirectAritcle(String model_url,
				String title, String descption, String share_img) {
			Log.d("shareDirectAritcle", "shareDirectAritcle");
			shareUrl = model_url;
			ShareText = descption;
			shareImageurl =share_img;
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
			//将分享的内容传递进入SharePopupWindow
			share.initShareParams(model);
			share.setCopyUrl(shareUrl);
			share.sendTimelineMsg();
		}

		/**
		 * Like shareAritcle, but builds and shows a new popup on every call, without the showShare
		 * check or the dismiss listener.
		 */
		@JavascriptInterface
		public void shareUrl(String model_url, String title,
				String descption, String share_img) {
			ShareText = descption;//分享文字内容
			shareImageurl = share_img;//分享图片
			shareTitle  = title;
			shareUrl = model_url;

			Log.i("shareUrl descption",descption);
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
			//将分享的内容传递进入SharePopupWindow
			share.initShareParams(model);
			share.setCopyUrl(shareUrl);
			//显示窗口 (设置layout在PopupWindow中显示的位置)
			share.showShareWindow();
			share.showAtLocation((View) findViewById(R.id.mainact),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Client of the hidden fetch WebView. Loading every navigation in the same view follows
	 * redirects of the pasted link.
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

		/**
		 * Runs on each finished page and injects script that sends the page's HTML, wrapped in
		 * head tags, to local_obj.showSource.
		 */
		@Override
		public void onPageFinished(WebView view, String url){
			// 取出页面html交给local_obj.showSource
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
					"document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}
}
