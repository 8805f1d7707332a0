/*
 * Hosts the H5 game in a WebView behind an SDK login. onCreate initializes DJ_GameProxy, and on
 * success it builds the WebView, shows the login-button layout and reads the game URL from
 * manifest meta-data. The button runs doLogin, whose success adds the user id to the URL, and
 * goToGame then swaps the content view to the WebView. Page scripts reach the activity through the
 * "jsbridge" object: role events go to setRoleData and purchases go to startPay. Lifecycle,
 * permission and state callbacks are passed on to the proxy, and logout or account switch returns
 * to the login layout.
 */
package com.pelrelor.quick;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameProxy;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.dj.tools.utils.DJ_Log;
import com.pelrelor.quick.mgr.AppConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/*
 * 1.app 初始化
 * 2.设置登录 账号切换 和账号注销 回调
 * 3.执行登录 DJ_GameProxy.getInstance().login
 * 4.注销 调用 showLogout
 * 5.支付 调用 showRecharge
 */
@RuntimePermissions
@SuppressLint("NeedOnRequestPermissionsResult")
public class SplashActivity extends Activity {

    /**
     * Created once by InitWebView and reused across logins, swapped in as the content view by
     * goToGame, and torn down in onDestroy.
     */
    private WebView webview = null;
    /**
     * Base game address from the PRODUCT_URL meta-data, set by initData. goToGame appends
     * loginQuery to it, and its host decides which links stay inside the WebView.
     */
    private String m_gameUrl;
    private DJ_User mUser;

    /**
     * Query suffix built on login success; for example, user id 123 gives "?mem_id=123". It stays
     * empty until the first login, which showLogin checks.
     */
    private String loginQuery = "";  //登录获取参数
    /**
     * Set to "1" by each login success.
     */
    private String loginStats = "0";

    /**
     * True while the WebView shows the game. goToGame sets it, and showLogout and
     * showSwitchAccount clear it.
     */
    private Boolean isStartGame = false;
    private Boolean initTDState = false;
    private static final String TAG = AppConst.TAG_PRE + SplashActivity.class.getSimpleName();

    /**
     * Holds the JavaScript URL built by callVideoJs so the runnable posted to the UI thread can
     * load it.
     */
    private String cmd = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //忽略打开了两个相同的app
        if (!isTaskRoot()) {
            // Returning here keeps a second instance from initializing the SDK and registering
            // listeners again.
            finish();
            return;
        }
        //隐藏底部虚拟按键
        hideBottomUI();
        //保持屏幕不息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //初始化
        DJ_GameProxy.getInstance().appInit(this,false,new DJ_InitCallback() {
            // The WebView, login layout and game URL are prepared only after SDK init succeeds, so
            // nothing is shown before then.
            @Override
            public void onSuccess(String message) {
                InitWebView();
                InitEvent();
                initData();
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });

        //设置游戏切换账号和注销回调
        DJ_GameProxy.getInstance().setUserListener(this, new DJ_UserListener() {
            // Code 0 adopts the new user and runs doLogin at once, so the game reloads with the
            // new id. Code 2 counts as a cancel and any other code as a failure. Placing the
            // default label before case 2 does not change which case matches.
            @Override
            public void onSwitchUser(DJ_User user, int code) {
                switch (code) {
                    case 0:
                        mUser = user;
                        doLogin();
                        Toast.makeText(SplashActivity.this, "切换账号成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(SplashActivity.this, "切换账号失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        DJ_Log.d("切换账号取消");
                        Toast.makeText(SplashActivity.this, "切换账号取消", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Code 0 clears the user and returns to the login layout through showLogout. Other
            // codes leave the session as it was and only show a toast.
            @Override
            public void onLogout(int code, Object result) {
                switch (code) {
                    case 0:
                        mUser = null;
                        showLogout();
                        Toast.makeText(SplashActivity.this, "注销成功", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(SplashActivity.this, "注销失败", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        System.out.println("初始化");
    }

    //底部导航条隐藏
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void hideBottomUI(){
        // IMMERSIVE_STICKY lets a swipe reveal the hidden bars only briefly before they hide
        // again, so the game keeps the full screen.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then the matching DJ_GameProxy hook.
        DJ_GameProxy.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DJ_GameProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DJ_GameProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DJ_GameProxy.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DJ_GameProxy.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Loading a blank page before destroy replaces the running game page. Nulling the field
        // lets the null checks in callVideoJs and showLogout see that the WebView is gone.
        if (webview != null) {
            webview.setVisibility(View.INVISIBLE);
            webview.loadUrl("about:blank");
            webview.destroy();
            webview = null;
        }
        DJ_GameProxy.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Hands the outgoing bundle to the proxy, which gets it back in onRestoreInstanceState.
        DJ_GameProxy.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        DJ_GameProxy.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed to the proxy together with this activity.
        DJ_GameProxy.getInstance()
            .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the SDK exit flow instead of finishing directly.
        doExit();
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back key-down starts the exit flow; other keys keep their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected void onInitialize() {
    }

    /**
     * Builds the WebView and login layout, reads the game URL and loads the game in one step.
     * goToGame needs m_gameUrl, so initData must run before it.
     */
    public void init(){
        InitWebView();
        InitEvent();
        initData();
        goToGame();
    }

    //登陆
    private void doLogin() {
        // Starts SDK login. On success the user id becomes the mem_id query, and the UI setup runs
        // again before goToGame, so the WebView is created if missing and the URL is read again.
        DJ_GameProxy.getInstance().login(this, new DJ_LoginCallBack() {
            @Override
            public void onLoginSuccess(DJ_User user) {
                mUser = user;
                loginQuery = "?mem_id=" + mUser.getUserId();
                loginStats = "1";
                if (!loginStats.equals("0")) {
                    InitWebView();
                    InitEvent();
                    initData();
                    goToGame();
                }
                System.out.println("userId: " + mUser.getUserId()
                    + "\n" + "渠道用户id:" + mUser.getChannelUserId() + "\n" + "渠道用户名: " + mUser.getChannelUserName()
                    + "\n" + "登录校验地址: " + mUser
                    .getCheckTokenUrl());
            }

            @Override
            public void onLoginFailed(int code, String result) {
                // Every failure code, whether -99, 0, 1, 2 or another, shows the SDK's message in
                // a long toast.
                switch (code) {
                    case -99:
                        Toast.makeText(SplashActivity.this, result, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        Toast.makeText(SplashActivity.this, result, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(SplashActivity.this, result, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                    default:
                        Toast.makeText(SplashActivity.this, result, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    //初始化数据
    public void initData() {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is required for appInfo.metaData to be filled, which is where
            // PRODUCT_URL is read from.
            appInfo = this.getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            System.out.println(appInfo + "===appInfo=====");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        m_gameUrl = appInfo.metaData.getString("PRODUCT_URL");

    }

    //登陆需要动态权限
    @NeedsPermission({
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    })
    public void showLogin() {
        // Both branches show the same toast. Only when a login query exists does it also open the
        // game, so before login it does nothing more.
        if (loginQuery.equals("")) {
            Toast.makeText(SplashActivity.this, "正在加载...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SplashActivity.this, "正在加载...", Toast.LENGTH_SHORT).show();
            goToGame();
        }
    }

    /**
     * Blanks and hides the WebView without destroying it, then restores the login layout, so the
     * next login reuses the same configured WebView.
     */
    public void showLogout() {
        if (webview != null) {
            webview.setVisibility(View.INVISIBLE);
            webview.loadUrl("about:blank");
        }
        InitEvent(); //切换回显示初始页
        isStartGame = false;
    }

    /**
     * Takes the same steps as showLogout: the WebView is blanked and kept, and the login layout
     * returns.
     */
    public void showSwitchAccount() {
        if (webview != null) {
            webview.setVisibility(View.INVISIBLE);
            webview.loadUrl("about:blank");
        }
        InitEvent(); //切换回显示初始页
        isStartGame = false;
    }

    /**
     * Loads the base URL plus the login query; for example, base U with query ?mem_id=123 loads
     * U?mem_id=123. The WebView must already exist, so InitWebView has to have run. setContentView
     * then replaces the login layout.
     */
    private void goToGame() {
        String gameUrl = m_gameUrl + loginQuery;
        webview.loadUrl(gameUrl);
        webview.setVisibility(View.VISIBLE);
        isStartGame = true;
        setContentView(webview);
    }

    public void exit() {
        doExit();
    }

    public void InitEvent() {
        // setContentView builds new views on each call, so the login button is looked up and its
        // listener bound again every time; a click runs doLogin.
        setContentView(R.layout.activity_main);
        ImageView loginBtn = findViewById(R.id.login_btn);
        //获取登录按钮元素，对其添加点击事件
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    private void doExit() {
        // The proxy picks the exit path: onGameExit shows the game's own confirm dialog, and
        // onChannelExit shows a toast and finishes immediately.
        DJ_GameProxy.getInstance().exit(this, new DJ_ExitCallback() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
                dialog.setTitle("游戏自带退出界面");
                // The negative button carries the confirm label and finishes the activity; the
                // positive button carries the cancel label and only closes the dialog.
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onChannelExit() {
                Toast.makeText(SplashActivity.this, "由渠道退出界面退出", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void InitWebView() {
        // Runs only while webview is null, so repeated calls after each login reuse the instance
        // already configured.
        if (webview == null) {
            webview = new WebView(this);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.getSettings().setDatabaseEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
            webview.setHorizontalScrollBarEnabled(false);//水平方向去掉进度条
            webview.setVerticalScrollBarEnabled(false); //垂直方向去掉进度条
            webview.setVisibility(View.INVISIBLE);
            // Exposes this activity's @JavascriptInterface methods to page scripts as
            // window.jsbridge.
            webview.addJavascriptInterface(this, "jsbridge");

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    final Activity context = SplashActivity.this;
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            // If no installed app handles the intent, startActivity throws, and
                            // the catch shows a dialog offering to install the client.
                            context.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            new AlertDialog.Builder(SplashActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(
                                            new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                        }
                        return true;
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        System.out.println(url + "--InitWebView--");
                        //只在WebView里打开游戏站点的页面，其他站点交给浏览器，不让其调用jsbridge
                        if (Uri.parse(m_gameUrl).getHost().equals(Uri.parse(url).getHost())) {
                            // Only the hosts are compared, so a link on the game's host stays
                            // inside even if its scheme, port or path differs.
                            view.loadUrl(url);
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        return true;
                    } else {
                        // Returning true without loading means links with any other scheme open
                        // nothing.
                        return true;
                    }
                }
            });

            //重写onJsAlert，用AlertDialog显示js的alert
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                    // The page's script waits until JsResult is resolved, so every way of closing
                    // this dialog must call confirm or cancel.
                    AlertDialog.Builder b = new AlertDialog.Builder(SplashActivity.this);
                    b.setTitle("提示");
                    b.setMessage(message);
                    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

                    // Cancelable, so Back or a tap outside runs result.cancel() and still releases
                    // the waiting page.
                    b.setCancelable(true);
                    b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    b.create().show();
                    //返回true，表示已自行处理
                    return true;
                }
            });
        }
    }

    @JavascriptInterface
    public void showRewardVideoAd(String nchid) {//激励视频

    }

    // 注意 此回调 在调用者的线程，不能做ui线程操作
    @JavascriptInterface
    public void showRecharge(String params) {
        // Parses the page's JSON order, fills DJ_PayParams and calls startPay with this activity.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            System.out.println(params + "======pay======");
            DJ_PayParams payParams = new DJ_PayParams();
            /**
             * 支付基本参数
             */
            String amount = jsonObject.getString("cash");
            // cash must be a whole-number string: "6" becomes 600 minor units. A decimal such as
            // "6.5" makes parseInt throw NumberFormatException, which propagates because only
            // JSONException is caught.
            payParams.setAmount(Integer.parseInt(amount) * 100); //以分为单位
            // Every field is read with getString, so a missing key throws JSONException before
            // startPay and no payment starts. The pass-through info joins uid, actorid, cash,
            // serverid, goodsid and orderid with "|".
            payParams.setProductId(jsonObject.getString("goodsid"));
            payParams.setProductName(jsonObject.getString("subject"));
            payParams.setBody(jsonObject.getString("desc"));
            // The callback address is fixed here rather than taken from the page's JSON.
            payParams.setCallBackUrl("https://callback.example/sdk/xiuxian_sdk/notify.php");
            /**
             * 自有订单号
             */
            payParams.setAppOrderId(jsonObject.getString("orderid"));
            /**
             * 设置透传信息
             */
            payParams.setAppExtInfo(
                jsonObject.getString("uid") + "|" + jsonObject.getString("actorid") + "|" + jsonObject
                    .getString("cash") + "|" + jsonObject.getString("serverid") + "|" + jsonObject
                    .getString("goodsid") + "|" + jsonObject.getString("orderid"));
            /**
             * 拉起渠道的支付
             */
            DJ_GameProxy.getInstance().startPay(this, payParams, new DJ_PayCallBack() {
                @Override
                public void onPayCallback(int code, String message) {
                    switch (code) {
                        case 0:
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changeUser() {
        //切换账号
        doLogin();
    }

    @JavascriptInterface
    public void webLogout(String params) {
    }

    @JavascriptInterface
    public void webGameSwitchAccount(String params) {

    }

    @JavascriptInterface
    public void webGameExit(String params) {
        sendUserInfo(params);
    }

    // H5退出
    @JavascriptInterface
    public void webGameSendExit(String params) {

    }

    //创建角色
    @JavascriptInterface
    public void createRole(String params) {
        // Type id "1" marks role creation.
        sendRoleData(params, "1");
    }

    //进入游戏
    @JavascriptInterface
    public void enterGame(String params) {
        // Type id "0" marks entering the game.
        sendRoleData(params, "0");
    }

    //角色升级
    @JavascriptInterface
    public void roleUp(String params) {
        // Type id "2" marks a level-up.
        sendRoleData(params, "2");
    }

    @JavascriptInterface
    public void payPurch(String params) {

    }

    @JavascriptInterface
    public void selectedServer(String params) {

    }

    public void sendUserInfo(String params) {

    }

    public void callVideoJs(String params){//切换到ui线程执行webview.loadUrl

        // JSONObject.quote turns params into a quoted, escaped JavaScript string literal; for
        // example, ab"c becomes "ab\"c", so the call stays well-formed for any text.
        cmd = "javascript:callJSVideoReward(" + JSONObject.quote(params) + ")";
        // loadUrl has to run on the UI thread, so the call is posted there, and the null check
        // covers a WebView destroyed before the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webview != null) {
                    webview.loadUrl(cmd);
                }
            }
        });
    }

    // 创角 登录 升级 统计事件
    public void sendRoleData(String params, String typeId) {
        // Maps the page's role JSON to the proxy's role keys, with Balance always "0". Any missing
        // key throws JSONException, so nothing is sent for that event.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            Map<String, String> roleDataParam = new HashMap<String, String>();
            // TypeId comes from the caller: "0" for entering the game, "1" for creation, "2" for a
            // level-up.
            roleDataParam.put("TypeId", typeId);
            roleDataParam.put("RoleId", jsonObject.getString("actorid"));
            roleDataParam.put("RoleName", jsonObject.getString("actorname"));
            roleDataParam.put("RoleLevel", jsonObject.getString("level"));
            roleDataParam.put("ZoneId", jsonObject.getString("serverid"));
            roleDataParam.put("ZoneName", jsonObject.getString("servername"));
            roleDataParam.put("Balance", "0");
            roleDataParam.put("Vip", jsonObject.getString("viplevel"));
            roleDataParam.put("PartyId", jsonObject.getString("partyid"));
            roleDataParam.put("PartyName", jsonObject.getString("partyname"));
            roleDataParam.put("CreateTime", jsonObject.getString("rolecreatetime"));
            DJ_GameProxy.getInstance().setRoleData(this, roleDataParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
