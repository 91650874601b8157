/*
 * Drives PermissionX requests on a Robolectric-built FragmentActivity and checks what reaches the
 * request callback. Each test builds a request, and request() stores the callback's three values
 * in the shared fields all, granted and denied. The test then plays both user and system: press()
 * clicks a dialog button, answer() replies to the last system permission prompt, and receiveResult
 * returns from a settings screen. Each of these steps idles the main looper so that work posted
 * there runs before the next check.
 */
package me.bravanex.android.permission2;

import static android.Manifest.permission.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.time.Duration;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.bravanex.android.permission2.strategy.ReasonStrategy;
import me.bravanex.android.permission2.view.Guide;
import me.bravanex.android.permission2.view.GuideView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The library's jobs through PermissionX on a real FragmentActivity; the system is Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class PermissionXTest {
    private FragmentActivity activity;
    private ShadowActivity shadow;
    /**
     * Boxed so that null can mean the callback has not run yet, which several tests assert in the
     * middle of a flow.
     */
    private Boolean all;
    private List<String> granted;
    private List<String> denied;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the library can attach
        // its fragment and show dialogs on it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The platform's permission groups, labelled by their short names, for the dialogs' labels.
        for (String group : new String[] {"CAMERA", "MICROPHONE", "LOCATION", "SENSORS", "NOTIFICATIONS"}) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            // nonLocalizedLabel makes each group's label its short name, so a reason for CAMERA
            // and RECORD_AUDIO ends in "CAMERA、MICROPHONE".
            info.nonLocalizedLabel = group;
            shadowOf(activity.getPackageManager()).addPermissionGroupInfo(info);
        }
    }

    private void request(PermissionMediator mediator) {
        // All three values are kept so a test can assert them together; the idle lets the first
        // dialog or system request appear before the test looks.
        mediator.request((allGranted, g, d) -> { all = allGranted; granted = g; denied = d; });
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog dialog() {
        // Only the most recent dialog counts, and a dismissed one gives null, so
        // assertNull(dialog()) means nothing of this kind is on screen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private String text(int id) {
        // Throws NullPointerException when no dialog is showing, because dialog() then returns
        // null.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private void press(int id) {
        dialog().findViewById(id).performClick();
        // The idle lets whatever the click starts, such as a system request or the next dialog,
        // happen before the caller checks it.
        idle();
    }

    /** Answers the last system permission request: the named ones are granted, the rest denied. */
    private List<String> answer(String... grant) {
        // Null if nothing has asked the system yet, in which case the loop below fails with
        // NullPointerException.
        ShadowActivity.PermissionsRequest r = shadow.getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // With no arguments, every requested permission is denied, as in the plain answer()
            // calls.
            boolean yes = asList(grant).contains(r.requestedPermissions[i]);
            // The shadow's stored state is changed as well as the results array, so a later
            // permission check agrees with this reply.
            if (yes) shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions[i]);
            else shadowOf(activity.getApplication()).denyPermissions(r.requestedPermissions[i]);
            results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The system's way back, which also ends the activity's current request.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // This Activity method is not public, hence reflection; the request code lets the activity
        // route the result to the request that asked.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, data));
        idle();
        // Returns what was actually asked, so a test can check which permissions the library put
        // in this one system request.
        return asList(r.requestedPermissions);
    }

    private void assertResult(boolean allGranted, List<String> g, List<String> d) {
        // The lists are compared in order, so the library must report permissions in the order
        // these asserts give them.
        assertEquals(allGranted, all);
        assertEquals(g, granted);
        assertEquals(d, denied);
    }

    private void grant(String... permissions) {
        // Changes the state directly without any prompt, for permissions that are already held or
        // that were turned on in settings.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private void rationale(String permission) {
        // The tests set this before a denial that must count as ordinary; a denial without it
        // leads to the to-settings dialog instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    private void appOp(String op, int mode) {
        // The mode is set for this app's own uid and package, which is where the tests expect the
        // library to look it up.
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(op, android.os.Process.myUid(), activity.getPackageName(), mode);
    }

    private void targetSdk(int target) {
        // Changes the ApplicationInfo in place, so it also governs every later request in the same
        // test.
        activity.getApplicationInfo().targetSdkVersion = target;
    }

    @Test
    public void requestsNormalPermissionsAndReportsGrantedAndDenied() {
        request(PermissionX.with(activity).permissions(CAMERA, RECORD_AUDIO));
        // The default strategy shows a reason dialog first, naming the permissions' groups joined
        // by 、.
        assertTrue(text(R.id.message_text).endsWith("：CAMERA、MICROPHONE"));
        press(R.id.positive_btn);
        // Set before the reply so that refusing RECORD_AUDIO is reported in the callback rather
        // than sending the user to settings.
        rationale(RECORD_AUDIO);
        assertEquals(asList(CAMERA, RECORD_AUDIO), answer(CAMERA));
        assertResult(false, asList(CAMERA), asList(RECORD_AUDIO));
    }

    @Test
    public void reasonComesBeforeTheRequestAndRefusingSkipsIt() {
        request(PermissionX.with(activity).permissions(CAMERA));
        assertNull(shadow.getLastRequestedPermission());
        assertEquals(activity.getString(R.string.px_denied), text(R.id.negative_btn));
        assertTrue(text(R.id.message_text).startsWith("为了正常使用相关功能"));
        // Refusing the reason ends the request: nothing is asked of the system and every
        // permission is reported as denied.
        press(R.id.negative_btn);
        assertNull(shadow.getLastRequestedPermission());
        assertResult(false, asList(), asList(CAMERA));
    }

    @Test
    public void reasonAfterTheFirstDenialThenAskedAgain() {
        // With ReasonStrategy.After the system is asked first, without any dialog.
        request(PermissionX.with(activity).permissions(CAMERA).reasonStrategy(ReasonStrategy.After));
        assertNull(dialog());
        rationale(CAMERA);
        answer();
        // After a denial with rationale the reason dialog is shown, so the callback has not run.
        assertNull(all);
        press(R.id.positive_btn);
        answer(CAMERA);
        assertResult(true, asList(CAMERA), asList());
    }

    @Test
    public void deniedForeverGoesToTheAppSettings() {
        // ReasonStrategy.Not skips the reason dialog, so the system prompt comes straight away.
        request(PermissionX.with(activity).permissions(CAMERA).reasonStrategy(ReasonStrategy.Not));
        // Denied without rationale, which the library treats as permanent, so it offers the app
        // settings.
        answer();
        assertEquals(activity.getString(R.string.px_setting), text(R.id.positive_btn));
        press(R.id.positive_btn);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        grant(CAMERA);
        // Coming back from settings makes the library check again; CAMERA was granted meanwhile,
        // so the result is a full grant.
        shadow.receiveResult(settings.intent, 0, null);
        idle();
        assertResult(true, asList(CAMERA), asList());
    }

    @Test
    public void tipsBannerShowsWhileTheSystemAsks() {
        request(PermissionX.with(activity).permissions(CAMERA).reasonStrategy(ReasonStrategy.Not));
        // The tips banner is expected within 400 ms of looper time while the system prompt is
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog tips = dialog();
        assertTrue(text(R.id.tv_content).startsWith("正在申请"));
        answer(CAMERA);
        // Answering the prompt must dismiss the banner.
        assertFalse(tips.isShowing());
        assertResult(true, asList(CAMERA), asList());
    }

    @Test
    public void customMessageReplacesTheReason() {
        request(PermissionX.with(activity).permissions(CAMERA)
                .message((list, toSettings) -> "拍照需要" + list.size() + "项权限", null));
        assertEquals("拍照需要1项权限", text(R.id.message_text));
    }

    @Test
    public void customGuideShowsItsOwnViews() {
        RecordingView reason = new RecordingView();
        Guide guide = new Guide() {
            @Override public GuideView createTipsView(Context c, List<String> p) { return new RecordingView(); }
            @Override public GuideView createReasonView(Context c, List<String> p) { reason.permissions = p; return reason; }
            @Override public GuideView createToSettingsView(Context c, List<String> p) { return new RecordingView(); }
        };
        // A custom guide replaces the built-in dialogs, so dialog() stays null.
        request(PermissionX.with(activity).permissions(CAMERA).setGuide(guide));
        assertEquals(asList(CAMERA), reason.permissions);
        assertTrue(reason.shown);
        assertNull(dialog());
        // The library set this view's continue block, and invoking it is what moves on to the
        // system request.
        reason.continueRun();
        idle();
        answer(CAMERA);
        assertResult(true, asList(CAMERA), asList());
    }

    @Test
    public void specialPermissionsAreTurnedOnInTheirSettingsScreens() {
        targetSdk(32); // notifications are not a runtime permission for this target
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ERRORED);
        ShadowEnvironment.addExternalDir("sdcard");
        request(PermissionX.with(activity).permissions(SYSTEM_ALERT_WINDOW, WRITE_SETTINGS,
                REQUEST_INSTALL_PACKAGES, MANAGE_EXTERNAL_STORAGE, POST_NOTIFICATIONS));
        // The order in which the settings screens are expected to open; it differs from the
        // request order, e.g. install sources comes first.
        String[] screens = {Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                Settings.ACTION_APP_NOTIFICATION_SETTINGS};
        Runnable[] turnOn = {
                () -> shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true),
                () -> appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED),
                () -> ShadowSettings.setCanDrawOverlays(true),
                () -> appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED),
                () -> shadowOf(nm).setNotificationsEnabled(true)};
        // Each round opens one screen, checks the callback has not run yet, turns that permission
        // on and returns from the screen.
        for (int i = 0; i < screens.length; i++) {
            press(R.id.positive_btn);
            ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i], screen.intent.getAction());
            assertNull(all);
            turnOn[i].run();
            shadow.receiveResult(screen.intent, 0, null);
            idle();
        }
        // Although the screens opened in another order, the result lists the permissions in
        // request order.
        assertResult(true, asList(SYSTEM_ALERT_WINDOW, WRITE_SETTINGS, REQUEST_INSTALL_PACKAGES,
                MANAGE_EXTERNAL_STORAGE, POST_NOTIFICATIONS), asList());
    }

    @Test
    public void backgroundLocationIsAskedAfterItsBase() {
        request(PermissionX.with(activity).permissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION));
        press(R.id.positive_btn);
        // Only the base location is in the first system request; background location waits until
        // it is granted.
        assertEquals(asList(ACCESS_FINE_LOCATION), answer(ACCESS_FINE_LOCATION));
        // The greedy pattern drops everything up to the last full-width colon, leaving just the
        // label of what is asked next.
        assertEquals(activity.getString(R.string.px_access_background_location), text(R.id.message_text)
                .replaceAll(".*：", ""));
        press(R.id.positive_btn);
        assertEquals(asList(ACCESS_BACKGROUND_LOCATION), answer(ACCESS_BACKGROUND_LOCATION));
        assertResult(true, asList(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION), asList());
    }

    @Test
    public void backgroundBodySensorsAreAskedAfterBodySensorsOnly() {
        // Without BODY_SENSORS held, the background one is denied at once and the system is never
        // asked.
        request(PermissionX.with(activity).permissions(BODY_SENSORS_BACKGROUND).reasonStrategy(ReasonStrategy.Not));
        assertNull(shadow.getLastRequestedPermission());
        assertResult(false, asList(), asList(BODY_SENSORS_BACKGROUND));

        grant(BODY_SENSORS);
        request(PermissionX.with(activity).permissions(BODY_SENSORS, BODY_SENSORS_BACKGROUND)
                .reasonStrategy(ReasonStrategy.Not));
        // BODY_SENSORS is already held, so only the background permission goes to the system, yet
        // both are reported as granted.
        assertEquals(asList(BODY_SENSORS_BACKGROUND), answer(BODY_SENSORS_BACKGROUND));
        assertResult(true, asList(BODY_SENSORS, BODY_SENSORS_BACKGROUND), asList());
    }

    @Test
    public void notificationsAreARuntimePermissionOnlyForTiramisuTargets() {
        request(PermissionX.with(activity).permissions(CAMERA, POST_NOTIFICATIONS).reasonStrategy(ReasonStrategy.Not));
        // At the activity's own target, notifications are asked like an ordinary runtime
        // permission.
        assertEquals(asList(CAMERA, POST_NOTIFICATIONS), answer(CAMERA, POST_NOTIFICATIONS));
        assertResult(true, asList(CAMERA, POST_NOTIFICATIONS), asList());

        targetSdk(32);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        request(PermissionX.with(activity).permissions(CAMERA, POST_NOTIFICATIONS));
        // At target 32 with notifications off, the reason dialog names notifications as a setting
        // to turn on.
        assertEquals(activity.getString(R.string.px_post_notification), text(R.id.message_text)
                .replaceAll(".*：", ""));
    }

    @Test
    public void oldTargetsSkipTheSettingsScreens() {
        targetSdk(22); // below M, overlay and write settings count as granted; below O installs are not allowed
        request(PermissionX.with(activity).permissions(SYSTEM_ALERT_WINDOW, WRITE_SETTINGS, REQUEST_INSTALL_PACKAGES));
        assertNull(dialog());
        assertNull(shadow.getNextStartedActivityForResult());
        // No dialog and no settings screen: overlay and write settings count as granted, and
        // installs are reported as denied.
        assertResult(false, asList(SYSTEM_ALERT_WINDOW, WRITE_SETTINGS), asList(REQUEST_INSTALL_PACKAGES));
    }

    /** A guide view that only records what it was made for and whether it shows. */
    private static class RecordingView implements GuideView {
        private Function1<? super GuideView, Unit> continueBlock;
        private Function1<? super GuideView, Unit> interruptBlock;
        List<String> permissions;
        boolean shown;

        @SuppressWarnings("unchecked")
        @Override public Function1<GuideView, Unit> getContinueBlock() { return (Function1<GuideView, Unit>) continueBlock; }
        @Override public void setContinueBlock(Function1<? super GuideView, Unit> b) { continueBlock = b; }
        @SuppressWarnings("unchecked")
        @Override public Function1<GuideView, Unit> getInterruptBlock() { return (Function1<GuideView, Unit>) interruptBlock; }
        @Override public void setInterruptBlock(Function1<? super GuideView, Unit> b) { interruptBlock = b; }
        @Override public void applyShow() { shown = true; }
        @Override public void applyDismiss() { shown = false; }
        /**
         * Intentionally does nothing; the tests never check whether the view can be cancelled.
         */
        @Override public void disableCancelable() {}
        /**
         * Throws NullPointerException if the library never set a continue block.
         */
        @Override public void continueRun() { continueBlock.invoke(this); }
        @Override public void interrupt() { interruptBlock.invoke(this); }
    }
}
