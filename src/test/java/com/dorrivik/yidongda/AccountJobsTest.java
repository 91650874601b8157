/*
 * Drives the login screen in its several forms and the home screen under Robolectric against the
 * stub back end set up by AppTestBase, judging each outcome by views, toasts, saved preferences
 * and the server's stored state. Each test gets a fresh server: loginAs saves a token so a screen
 * starts logged in, launch builds and idles a screen, and waitFor idles the main looper until a
 * network answer shows. nextStarted reads the intent a screen fired, which the test may then
 * launch itself.
 */
package com.dorrivik.yidongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dorrivik.mylibrary.WebFra;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.WebActivity;
import com.dorrivik.yidongda.ui.fra.HomeMineStore;
import com.dorrivik.yidongda.ui.login.LoginActivity;
import com.dorrivik.yidongda.ui.mine.AboutUsActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the login screen and the home screen, against the stub back end. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Differs from SHOP_PHONE, so registration uses a number other than the seeded account.
     */
    private static final String NEW_PHONE = "13900000001";

    @Test
    public void firstRunConsentAgreeKeepsTheScreenDisagreeClosesIt() {
        // AppTestBase saves agreeYs as true before each test, so it is cleared here to make the
        // consent dialog appear.
        SharePrefUtil.saveBoolean("agreeYs", false);
        LoginActivity login = launch(LoginActivity.class);
        clickText(latestDialog(), "同意");
        assertTrue(SharePrefUtil.getBoolean("agreeYs", false));
        assertFalse(login.isFinishing());

        // Agreeing saved true, so it is cleared again for the second screen to show the dialog
        // anew.
        SharePrefUtil.saveBoolean("agreeYs", false);
        LoginActivity second = launch(LoginActivity.class);
        clickText(latestDialog(), "不同意");
        assertTrue(second.isFinishing());
        assertFalse(SharePrefUtil.getBoolean("agreeYs", false));
    }

    @Test
    public void registerWithSmsCodeRefusesAWrongCode() {
        // The extra type 4 selects the registration form of the login screen.
        LoginActivity register = launch(LoginActivity.class, new Intent().putExtra("type", 4));
        register.binding.loginPhone.setText(NEW_PHONE);
        register.binding.sendCode.performClick();
        // Waits until the server holds a code and the button shows its countdown; during the
        // countdown the button must not be clickable.
        waitFor(() -> server.smsCode(NEW_PHONE) != null && register.binding.sendCode.getText().toString().endsWith("s后重新获取"));
        assertFalse(register.binding.sendCode.isClickable());

        // Chooses a code sure to differ from the real one: 111111 if the real code happens to be
        // 000000, otherwise 000000.
        register.binding.smsCode.setText("000000".equals(server.smsCode(NEW_PHONE)) ? "111111" : "000000");
        register.binding.loginPwd.setText("abc12345");
        register.binding.loginPwd2.setText("abc12345");
        register.binding.tvCheck.setChecked(true);
        register.binding.btnSubmit.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // With the real code the submit succeeds: the next screen is started, a token is saved and
        // this screen finishes.
        register.binding.smsCode.setText(server.smsCode(NEW_PHONE));
        register.binding.btnSubmit.performClick();
        waitFor(() -> nextStarted(register) != null);
        assertNotNull(SharePrefUtil.getString("token", null));
        assertTrue(register.isFinishing());
    }

    @Test
    public void logInRefusesAnEmptyPhoneAndAWrongPasswordThenOpensHome() {
        LoginActivity login = launch(LoginActivity.class);
        login.binding.tvCheck.setChecked(true);
        // The empty phone is refused before any request, so the toast is checked at once without
        // waiting.
        login.binding.btnSubmit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        login.binding.loginPhone.setText(SHOP_PHONE);
        login.binding.loginPwd.setText("wrong1234");
        login.binding.btnSubmit.performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no token saved.
        assertNull(SharePrefUtil.getString("token", null));

        login.binding.loginPwd.setText(SHOP_PASSWORD);
        login.binding.btnSubmit.performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // A successful login also stores a category under oneCategory, here c1 from the seed.
        assertEquals("c1", SharePrefUtil.getString(SharePrefUtil.oneCategory, ""));
    }

    @Test
    public void autoLoginWithTheSavedToken() {
        // With a saved token the login screen finishes by itself and opens home.
        loginAs(SHOP_PHONE);
        LoginActivity login = launch(LoginActivity.class);
        waitFor(() -> login.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void resetAForgottenPassword() {
        // The extra type 1 selects the forgotten-password form; success is judged by the password
        // stored on the server.
        LoginActivity forgot = launch(LoginActivity.class, new Intent().putExtra("type", 1));
        forgot.binding.loginPhone.setText(SHOP_PHONE);
        forgot.binding.sendCode.performClick();
        waitFor(() -> server.smsCode(SHOP_PHONE) != null);
        forgot.binding.smsCode.setText(server.smsCode(SHOP_PHONE));
        forgot.binding.loginPwd.setText("new12345");
        forgot.binding.loginPwd2.setText("new12345");
        forgot.binding.btnSubmit.performClick();
        waitFor(() -> forgot.isFinishing());
        assertEquals("new12345", server.state.find("accounts", "phone", SHOP_PHONE).get("password").getAsString());
    }

    @Test
    public void showAndHideThePassword() {
        LoginActivity login = launch(LoginActivity.class);
        login.binding.loginPwdState.performClick();
        // The toggle changes the field's input type, and a second tap puts it back.
        assertEquals(145, login.binding.loginPwd.getInputType());
        login.binding.loginPwdState.performClick();
        assertEquals(129, login.binding.loginPwd.getInputType());
    }

    @Test
    public void agreementAndPrivacyPagesOpen() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.binding.xyYh.performClick();
        // Each web screen is launched with the intent the login screen fired.
        WebActivity agreement = launch(WebActivity.class, nextStarted(login));
        assertEquals("用户协议", agreement.baseBinding.title.getText().toString());
        // The shadow WebView only records the URL, so the page is fetched from the stub server
        // here and its heading checked.
        String url = shadowOf(((WebFra) agreement.getSupportFragmentManager().findFragmentById(R.id.web_fra)).binding.webView.getWebView()).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
        login.binding.xyYs.performClick();
        WebActivity privacy = launch(WebActivity.class, nextStarted(login));
        assertEquals("隐私政策", privacy.baseBinding.title.getText().toString());
        url = shadowOf(((WebFra) privacy.getSupportFragmentManager().findFragmentById(R.id.web_fra)).binding.webView.getWebView()).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>隐私政策</h3>"));
    }

    @Test
    public void homeOpensWithFourTabsBadgeAndLocation() {
        // The amap.location property sets the place the location lookup returns; its city and
        // first value are read back later from the city and lat preferences.
        System.setProperty("amap.location", "30.25,120.16,浙江省,杭州市,0571,西湖区");
        loginAs(SHOP_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(4, home.binding.comTab.getTabCount());
        assertEquals("订单", home.binding.comTab.getTitleView(0).getText().toString());
        assertEquals("我的", home.binding.comTab.getTitleView(3).getText().toString());
        // the unread notices and system messages of the seed (2 + 1)
        waitFor(() -> home.binding.comTab.getMsgView(2).getVisibility() == View.VISIBLE);
        assertEquals("3", home.binding.comTab.getMsgView(2).getText().toString());

        // the device's location, once the user lets the app ask for it
        clickText(latestDialog(), "去申请");
        // Grants both location permissions in the shadow app, then delivers the permission result
        // by hand, as the system would after the user allows it.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(112, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Location is asynchronous, so the test waits for the city to be saved.
        waitFor(() -> "杭州市".equals(SharePrefUtil.getString("city", "")));
        assertEquals("30.25", SharePrefUtil.getString("lat", ""));

        // a later start, the permission granted already, locates without asking
        System.setProperty("amap.location", "31.23,121.47,上海市,上海市,021,黄浦区");
        launch(HomeActivity.class);
        waitFor(() -> "上海市".equals(SharePrefUtil.getString("city", "")));
        // Cleared so later tests get no fixed location.
        System.clearProperty("amap.location");
    }

    @Test
    public void doubleBackExits() {
        loginAs(SHOP_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        // Moves the clock three seconds first; the first back press then only shows the toast, and
        // the second, right after it, finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOutFromTheMineTabAndForcedLogoutOnA401() {
        loginAs(SHOP_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        // Jumps the pager straight to the mine tab, with no scroll animation.
        home.binding.viewPager.setCurrentItem(3, false);
        waitIdle();
        HomeMineStore mine = fragment(home, HomeMineStore.class);
        // Logging out works without waiting: the token is cleared and the login screen is started
        // from home.
        mine.binding.btnSubmit.performClick();
        assertNull(SharePrefUtil.getString("token", null));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // A token the server does not know makes its calls fail, which clears the token and sends
        // the user back to login.
        SharePrefUtil.saveString("token", "unknown-token");
        HomeActivity stale = launch(HomeActivity.class);
        waitFor(() -> SharePrefUtil.getString("token", null) == null);
        assertEquals(LoginActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
    }

    @Test
    public void aboutUsAndAccountDeletion() {
        loginAs(SHOP_PHONE);
        HomeActivity home = launch(HomeActivity.class);
        AboutUsActivity about = launch(AboutUsActivity.class);
        // Waits for the service phone from the server's platform data to fill the text.
        waitFor(() -> about.binding.text1.getText().length() > 0);
        assertEquals(server.state.data.getAsJsonObject("platform").get("kfPhone").getAsString(),
                about.binding.text1.getText().toString());

        // Deletion asks for confirmation; confirming removes the account on the server, clears the
        // token, and has home start the login screen.
        about.binding.cancelBtnan.performClick();
        clickText(latestDialog(), "注销");
        waitFor(() -> SharePrefUtil.getString("token", null) == null);
        assertNull(server.state.find("accounts", "phone", SHOP_PHONE));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
