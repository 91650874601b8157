package com.dorrivik.yidongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.http.LoadingDialog;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.stubserver.ShopServer;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.RefreshActivity;
import com.dorrivik.yidongda.ui.fra.HomeMineStore;
import com.dorrivik.yidongda.ui.fra.RefreshFra;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app's screen tests: a fresh stub back end per test, the app pointed at it,
 * screens started as the system would, and a wait that idles the main looper until the network
 * answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded shop account (see stubs/server/resources/stubserver/seed.json). */
    protected static final String SHOP_PHONE = "13800000000";
    protected static final String SHOP_PASSWORD = "abc12345";

    private static final Duration FRAME = Duration.ofMillis(17);

    protected ShopServer server;
    /** The home screen the last home() started, to pause or resume it. */
    protected ActivityController<HomeActivity> homeController;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The loading dialog's endless spin would keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        server = new ShopServer().start();
        System.setProperty("api.base", server.baseUrl());
        System.setProperty("web.base", server.rootUrl());
        SharePrefUtil.saveBoolean("agreeYs", true);
        // Each test is a fresh app start, but PictureSelector's double-tap guard is a static that
        // would keep the previous test's clock (which starts again from zero) and ignore the taps.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        server.stop();
    }

    /** Logs in as the given account the way the login screen leaves it: the saved token. */
    protected void loginAs(String phone) {
        SharePrefUtil.saveString("token", server.tokenFor(phone));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** Starts the screen as launch does, giving its controller (to pause or resume it); it ends after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        waitIdle();
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, null);
    }

    /** The home screen for the logged-in account, on tab i. */
    protected HomeActivity home(int i) {
        homeController = start(HomeActivity.class, null);
        tab(homeController.get().binding.comTab, i);
        return homeController.get();
    }

    /** The mine tab, once it has the account from getMyShop. */
    protected static HomeMineStore mine(HomeActivity h) {
        tab(h.binding.comTab, 3);
        HomeMineStore mine = fragment(h, HomeMineStore.class);
        waitFor(() -> mine.binding.name.length() > 0);
        return mine;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen the given one started, launched as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /**
     * Idles the main looper, a frame at a time (the paused Choreographer draws only as the clock
     * moves), until the condition holds, or fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending network answers land and the screen draw: idles a few frames. */
    public static void waitIdle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no loading dialog shows: every call the screen made is answered. */
    protected static void answered() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /**
     * Moves the clock on a second: animations finish, lists lay out, and PictureSelector's
     * double-tap guard lets the next opening through.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Opens the device's gallery from the view, and gives the screen the gallery's answer: the
     * picked files (small PNGs written here under the given names) as LocalMedia; then waits for
     * their uploads.
     */
    protected static void gallery(Activity screen, View opener, String... names) {
        settle();
        opener.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File file = new File(screen.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            LocalMedia m = new LocalMedia();
            m.setPath(file.getPath());
            m.setRealPath(file.getPath());
            m.setCompressPath(file.getPath());
            m.setCompressed(true);
            picked.add(m);
        }
        Intent answer = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, parcelled(answer));
        answered();
    }

    /** The intent as another activity receives it: through a Parcel. */
    protected static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    protected JsonObject order(String id) {
        return server.state.find("orders", "id", id);
    }

    protected static <T extends Fragment> T fragment(HomeActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps tab i of a tab layout (its first child holds the tabs) and lets the screen draw. */
    protected static void tab(ViewGroup tabLayout, int i) {
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i).performClick();
        waitIdle();
    }

    /** The binding of the list's row at position, once laid out. */
    @SuppressWarnings("unchecked")
    protected static <B extends ViewBinding> B row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return (B) ((BaseAdapter.BaseViewHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }

    protected static RecyclerView refreshList(RefreshActivity activity) {
        return ((RefreshFra) activity.getSupportFragmentManager().findFragmentById(R.id.web_fra)).binding.layout2.recycler;
    }

    /** The user's pull-down, once the list's last refresh has finished springing back. */
    protected static void pullToRefresh(SmartRefreshLayout layout) {
        waitFor(() -> layout.getState() == RefreshState.None);
        layout.autoRefresh();
    }

    /** The user's pull-up for the next page, once the list's last refresh has finished springing back. */
    protected static void pullUp(SmartRefreshLayout layout) {
        waitFor(() -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static void clickText(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        waitIdle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the named entry of the option picker's dialog and confirms it. */
    protected static void choose(String name) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
