/*
 * Robolectric tests for SplashActivity, the game's shell, driven through the stub SDK. The system
 * property dj.account names the account the stub signs in: setUp sets it to alice, and a test
 * clears or changes it to steer the outcome. signIn clicks the login button and returns the page's
 * WebView. bridge returns the object the page reaches as jsbridge. sdkLog reads what the stub
 * writes through DJ_Log, so payment and role calls are checked by the text they log.
 */
package com.pelrelor.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dj.tools.manager.DJ_GameProxy;
import com.dj.tools.utils.DJ_Log;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Login appends ?mem_id= and the signed-in user id to this URL.
     */
    private static final String GAME = "http://localhost:8080/index.html";
    /**
     * Lenient JSON with unquoted keys, covering every field the role reports read. For example,
     * actorid a1 must reach setRoleData as RoleId=a1.
     */
    private static final String ROLE = "{actorid:a1,actorname:Li,level:3,serverid:s1,servername:S1,"
        + "viplevel:2,partyid:p1,partyname:P,rolecreatetime:100}";

    /**
     * Rebuilt for each test through setup(), so create through resume have run before the test
     * body.
     */
    private SplashActivity activity;

    @Before
    public void setUp() {
        // The stub reads this property each time it signs in. Clearing it makes login fail and a
        // switch report code 1.
        System.setProperty("dj.account", "alice");
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide. Without this, one test's account would leak into the
        // next.
        System.clearProperty("dj.account");
    }

    private WebView signIn() {
        activity.findViewById(R.id.login_btn).performClick();
        // Relies on the WebView being the first child of the content root after login. Otherwise
        // the cast throws ClassCastException.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static SplashActivity bridge(WebView page) {
        // The object registered as jsbridge must be the activity itself. The tests then call the
        // same methods the page would.
        return (SplashActivity) shadowOf(page).getJavascriptInterface("jsbridge");
    }

    private static List<ShadowLog.LogItem> sdkLog() {
        return ShadowLog.getLogsForTag(DJ_Log.TAG);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted to the main looper, such as the dialog's dismissal or
        // finish, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsStartScreenAfterSplash() throws Exception {
        Activity[] shown = AppLauncher.launch();
        assertTrue(shown[0] instanceof Game_SplashActivity);
        assertTrue(shown[0].isFinishing());
        assertTrue(shown[1] instanceof SplashActivity);
        assertTrue(shown[1].findViewById(R.id.login_btn) instanceof ImageView);
        // FLAG_KEEP_SCREEN_ON must be among the window flags the activity sets.
        int flags = shown[1].getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void loginLoadsGameWithUserId() {
        WebView page = signIn();
        // With dj.account=alice, the stub's user id is alice, giving index.html?mem_id=alice.
        assertEquals(GAME + "?mem_id=alice", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void failedLoginToastsSdkMessage() {
        // Cleared after setUp built the activity, so only the click's sign-in fails. The toast
        // must carry the stub's message, which names dj.account.
        System.clearProperty("dj.account");
        activity.findViewById(R.id.login_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("dj.account"));
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void switchOfAccountReloadsGameWithNewId() {
        WebView page = signIn();
        System.setProperty("dj.account", "bob");
        // The stub calls the listener straight away on the test thread, so no looper idle is
        // needed before checking the reload.
        DJ_GameProxy.getInstance().switchAccount(activity);
        assertEquals(GAME + "?mem_id=bob", shadowOf(page).getLastLoadedUrl());
        assertEquals("切换账号成功", ShadowToast.getTextOfLatestToast());

        System.clearProperty("dj.account");
        // With no account, the stub passes a null user with code 1, which must give the failure
        // toast.
        DJ_GameProxy.getInstance().switchAccount(activity);
        assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageChangeUserSignsInAgainFromBridgeThread() throws Exception {
        final WebView page = signIn();
        System.setProperty("dj.account", "carol");
        // changeUser is called from a separate thread, as a page call would be. join then idle
        // runs whatever that call posted to the main looper before the URL is checked.
        Thread bridgeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge(page).changeUser();
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GAME + "?mem_id=carol", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutBlanksGameAndBringsStartScreenBack() {
        WebView page = signIn();
        DJ_GameProxy.getInstance().logout(activity);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());

        // The first logout cleared the stub's user, so this one reports code 1 and must toast
        // failure.
        DJ_GameProxy.getInstance().logout(activity);
        assertEquals("注销失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyShowsGameExitDialogThatClosesOnlyOnConfirm() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏自带退出界面", shadowOf(dialog).getTitle());
        // The game's exit dialog labels the positive button cancel (取消) and the negative one
        // confirm (确定). Only the negative button may finish the activity.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(back);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rechargeHandsStartPayTheOrderAndSkipsIncompleteJson() {
        SplashActivity bridge = bridge(signIn());
        // cash "6" must become amount=600, that is cash times 100. appExtInfo joins uid, actorid,
        // cash, serverid, goodsid and orderid with "|": u1|a1|6|s1|g1|o1.
        bridge.showRecharge("{cash:\"6\",goodsid:g1,subject:Gems,desc:\"60 gems\",orderid:o1,"
            + "uid:u1,actorid:a1,serverid:s1}");
        List<ShadowLog.LogItem> log = sdkLog();
        assertEquals("startPay {amount=600, productId=g1, productName=Gems, body=60 gems, "
                + "callBackUrl=https://callback.example/sdk/xiuxian_sdk/notify.php, appOrderId=o1, "
                + "appExtInfo=u1|a1|6|s1|g1|o1}", log.get(log.size() - 1).msg);

        // Without orderid, uid and the other fields, no startPay may be logged, so the tag's log
        // count must stay the same.
        bridge.showRecharge("{cash:\"6\",goodsid:g1}");
        assertEquals(log.size(), sdkLog().size());
    }

    @Test
    public void roleReportsHandSetRoleDataTheirTypeAndRole() {
        SplashActivity bridge = bridge(signIn());
        bridge.createRole(ROLE);
        bridge.enterGame(ROLE);
        bridge.roleUp(ROLE);
        List<ShadowLog.LogItem> log = sdkLog();
        // The last three log entries must come in call order: createRole gives TypeId=1, enterGame
        // gives 0, roleUp gives 2.
        String[] types = {"TypeId=1", "TypeId=0", "TypeId=2"};
        for (int i = 0; i < 3; i++) {
            String report = log.get(log.size() - 3 + i).msg;
            assertTrue(report, report.contains(types[i]));
            for (String field : new String[]{"RoleId=a1", "RoleName=Li", "RoleLevel=3", "ZoneId=s1",
                "ZoneName=S1", "Balance=0", "Vip=2", "PartyId=p1", "PartyName=P", "CreateTime=100"}) {
                assertTrue(report, report.contains(field));
            }
        }
        // A role JSON missing fields must not reach setRoleData.
        bridge.roleUp("{actorid:a1}");
        assertEquals(log.size(), sdkLog().size());
    }

    @Test
    public void pageLinksOpenAlipayAndOtherSitesLoadGamePagesAndSwallowOthers() {
        WebView page = signIn();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Four link cases follow. An alipays: link opens through ACTION_VIEW, a link on the game's
        // host loads in the WebView, and any other http(s) link opens outside. Any other scheme is
        // consumed with nothing started or loaded.
        assertTrue(client.shouldOverrideUrlLoading(page, "alipays://platformapi/startApp"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startApp", view.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(page, "http://localhost:8080/next.html"));
        assertEquals("http://localhost:8080/next.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://localhost:8080/next.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://pay"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("http://localhost:8080/next.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void alipayLinkWithNoAppOffersInstall() {
        WebView page = signIn();
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. This simulates a device without Alipay, and the install dialog must
        // follow.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startApp");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(dialog).getMessage());
        assertEquals("立即安装", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void pageAlertShowsDialogOkConfirmsAndBackCancels() {
        WebView page = signIn();
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                confirmed[0] = done.getResult();
            }
        });
        // Returning true tells the WebView the app shows the alert itself and will complete the
        // JsResult.
        assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, GAME, "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("hello", shadowOf(dialog).getMessage());
        // OK must confirm the result, so the receiver sees getResult() true.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        JsResult dismissed = new JsResult(null);
        shadowOf(page).getWebChromeClient().onJsAlert(page, GAME, "again", dismissed);
        // Cancelling the dialog, as the back key does, must cancel the JsResult so the page's
        // alert call returns.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }
}
