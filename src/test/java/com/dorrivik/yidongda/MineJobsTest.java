/*
 * Tests the mine tab and the screens it opens, the messages tab, the chat goods card and the
 * permission banner. Before every test, logIn logs in as the seeded shop. Each test opens
 * HomeActivity on a tab with home, follows clicks to the next started activity with next, and
 * waits with waitFor for asynchronous loads from the test server. Some tests edit the server's
 * state before launching. Most list screens are RefreshFra instances told apart by their
 * "pareType" argument, which list looks up. rowView lays a list out by hand so rows on unseen
 * pager pages exist. ChatInput stands in for the chat kit on the default EventBus.
 */
package com.dorrivik.yidongda;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.Normal2Dialog;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.yidongda.databinding.FraHomeMineStoreBinding;
import com.dorrivik.yidongda.dialog.AddCouponDialog;
import com.dorrivik.yidongda.dialog.NormalDialog;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.RefreshActivity;
import com.dorrivik.yidongda.ui.WebActivity;
import com.dorrivik.yidongda.ui.fra.HomeMineStore;
import com.dorrivik.yidongda.ui.fra.HomeMsg;
import com.dorrivik.yidongda.ui.fra.RefreshFra;
import com.dorrivik.yidongda.ui.fra.TongjiFra;
import com.dorrivik.yidongda.ui.login.SubmitActivity;
import com.dorrivik.yidongda.ui.mine.BankActivity;
import com.dorrivik.yidongda.ui.mine.CouponActivity;
import com.dorrivik.yidongda.ui.mine.PrinterActivity;
import com.dorrivik.yidongda.ui.mine.StoreInfoActivity;
import com.dorrivik.yidongda.ui.mine.TixianActivity;
import com.dorrivik.yidongda.ui.mine.TongjiActivity;
import com.dorrivik.yidongda.ui.mine.ZjGlActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the mine tab and its screens, the messages tab, the chat goods card, the permission banner. */
public class MineJobsTest extends AppTestBase {

    @Before
    public void logIn() {
        loginAs(SHOP_PHONE);
    }

    @Test
    public void minePageShowsNameLogoAndFigures() {
        // Moves order o14 to today so it counts among today's figures; the four expected numbers
        // follow from the seeded data.
        order("o14").addProperty("createDate", LocalDate.now() + " 08:00:00");
        FraHomeMineStoreBinding b = mine(home(3)).binding;
        assertEquals("鲜果铺子", b.name.getText().toString());
        // The figures arrive after the shop name, so the test waits for tvNum3 to leave its
        // initial 0.
        waitFor(() -> !text(b.tvNum3).equals("0"));
        assertEquals("1 13.00 11 378.00", text(b.tvNum1) + " " + text(b.tvNum2) + " " + text(b.tvNum3) + " " + text(b.tvNum4));
        // The logo is loaded asynchronously, so the test waits for a drawable.
        waitFor(() -> b.headImg.getDrawable() != null);
    }

    @Test
    public void fundsListsAndWithdrawal() {
        HomeActivity h = home(3);
        mine(h).binding.text1.performClick();
        ZjGlActivity zj = next(h, ZjGlActivity.class);
        waitFor(() -> text(zj.binding.tvBalance).equals("账户余额：￥108.00"));
        assertEquals("待结算：￥11.70", text(zj.binding.tvDaiJieSuan));
        RecyclerView log = list(zj.getSupportFragmentManager(), 4);
        waitFor(() -> count(log) == 3);
        // The page switches without animation, so the second list exists before list looks for it.
        zj.binding.viewPager.setCurrentItem(1, false);
        RecyclerView pending = list(zj.getSupportFragmentManager(), 10);
        waitFor(() -> count(pending) == 1);
        assertEquals("+￥11.70", text(rowView(pending, 0), R.id.tvPrice));

        zj.binding.btnTixian.performClick();
        TixianActivity tx = next(zj, TixianActivity.class);
        waitFor(() -> text(tx.binding.text3).equals("提现需管理员审核，每7天可提现2次。"));
        tx.binding.numTixian.setText("500");
        // An amount above the balance is cut back to the balance, here 108.00.
        assertEquals("108.00", text(tx.binding.numTixian));
        tx.binding.numTixian.setText(".");
        tx.binding.btnSubmit.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        tx.binding.numTixian.setText("0.5");
        tx.binding.btnSubmit.performClick();
        // Both "." and 0.5 are refused with the same toast.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        tx.binding.numTixian.setText("8");
        tx.binding.btnSubmit.performClick();
        waitFor(tx::isFinishing);
        assertEquals("提现申请成功，等待处理...", text(next(tx, SubmitActivity.class).binding.content));
        // The accepted 8 lowers the balance from 108.00 to 100.00 and adds a log row on top.
        waitFor(() -> text(zj.binding.tvBalance).equals("账户余额：￥100.00") && count(log) == 4);
        assertEquals("-￥8.00", text(rowView(log, 0), R.id.tvPrice));
    }

    @Test
    public void fundsLogReloadAfterASecondPageShowsNoRowTwice() {
        // Nine copies of m1 bring the log to 12 rows: page one shows 10, and pull-up adds 2.
        for (int i = 0; i < 9; i++) {
            JsonObject m = server.state.find("moneyLogs", "id", "m1").deepCopy();
            m.addProperty("id", "mx" + i);
            server.state.list("moneyLogs").add(m);
        }
        HomeActivity h = home(3);
        mine(h).binding.text1.performClick();
        ZjGlActivity zj = next(h, ZjGlActivity.class);
        RecyclerView log = list(zj.getSupportFragmentManager(), 4);
        waitFor(() -> count(log) == 10);
        pullUp((SmartRefreshLayout) log.getParent());
        waitFor(() -> count(log) == 12);
        // Posting RefreshEvent(102) reloads the log. After the reload, only the first page of 10
        // must remain, with no row from page two appended a second time.
        EventBus.getDefault().post(new RefreshEvent(102));
        waitFor(() -> count(log) != 12);
        assertEquals(10, count(log));
    }

    @Test
    public void bankCardIsSavedAndShownAgain() {
        HomeActivity h = home(3);
        HomeMineStore mine = mine(h);
        mine.binding.text11.performClick();
        BankActivity bank = next(h, BankActivity.class);
        // The seeded account number is shown when the screen opens.
        assertEquals("6217000000000000000", text(bank.binding.edit3));
        bank.binding.edit3.setText("");
        bank.binding.btnSubmit.performClick();
        assertEquals("请输入银行账号", ShadowToast.getTextOfLatestToast());
        bank.binding.edit1.setText("李四");
        bank.binding.edit3.setText("6222000011112222");
        bank.binding.btnSubmit.performClick();
        waitFor(bank::isFinishing);

        // Reload refetches the shop after BankActivity finishes, so the bank screen that opens
        // next shows the saved values; the unchanged branch comes from the seed.
        reload(mine);
        mine.binding.text11.performClick();
        BankActivity again = next(h, BankActivity.class);
        assertEquals("李四 中国银行杭州西湖支行 6222000011112222",
                text(again.binding.edit1) + " " + text(again.binding.edit2) + " " + text(again.binding.edit3));
    }

    @Test
    public void incomeBetweenTwoDatesInPages() {
        // settled today: the default range, today to today, shows it
        JsonObject today = order("o8").deepCopy();
        today.addProperty("id", "t1");
        today.addProperty("jiesuanTime", LocalDate.now() + " 09:00:00");
        server.state.list("orders").add(today);
        for (int i = 0; i < 10; i++) {
            // Ten copies of o8, each settled at 1.00, fill more than one page of the income list.
            JsonObject o = order("o8").deepCopy();
            o.addProperty("id", "x" + i);
            o.addProperty("shopJiesuanMoney", "1.00");
            server.state.list("orders").add(o);
        }
        HomeActivity h = home(3);
        mine(h).binding.text4.performClick();
        TongjiActivity tj = next(h, TongjiActivity.class);
        TongjiFra fra = (TongjiFra) tj.getSupportFragmentManager().findFragmentById(R.id.tongji_fra);
        // The default range shows only order t1, settled today.
        waitFor(() -> text(fra.binding.text3).equals("订单数：1"));
        fra.binding.text1.performClick();
        // pickDate takes months 1-12, here 25 to 26 May 2024.
        pickDate(2024, 5, 25);
        fra.binding.text2.performClick();
        pickDate(2024, 5, 26);
        RecyclerView rows = fra.binding.layout2.recycler;
        // The header counts all 12 orders in the range, while the first page shows only 10 rows.
        waitFor(() -> text(fra.binding.text3).equals("订单数：12") && count(rows) == 10);
        assertEquals("总金额：218.00", text(fra.binding.text4));
        pullUp(fra.binding.layout2.refreshLayout);
        waitFor(() -> count(rows) == 12);
        // Pull-up adds the last 2 rows, and the header stays at 12.
        assertEquals("订单数：12", text(fra.binding.text3));
    }

    @Test
    public void couponsListAddAndDelete() {
        HomeActivity h = home(3);
        mine(h).binding.text2.performClick();
        CouponActivity cp = next(h, CouponActivity.class);
        RecyclerView rows = cp.binding.recycler;
        waitFor(() -> count(rows) == 2);
        assertEquals("满50可用 无门槛", text(rowView(rows, 0), R.id.text2) + " " + text(rowView(rows, 1), R.id.text2));

        cp.binding.btnSubmit.performClick();
        AddCouponDialog add = shown(AddCouponDialog.class);
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.edit)).setText("端午立减");
        ((TextView) add.findViewById(R.id.edit1)).setText("4");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入满减金额", ShadowToast.getTextOfLatestToast());
        // text2 opens a type list; item 1 is picked and confirmed, which hides edit3.
        add.findViewById(R.id.text2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitIdle();
        assertEquals(View.GONE, add.findViewById(R.id.edit3).getVisibility());
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择开始领取日期", ShadowToast.getTextOfLatestToast());
        // The four date fields are filled in order with 1 to 4 June; the saved record keeps the
        // first date as lingquTimeBegin and the last as validTimeEnd.
        int[] ids = {R.id.edit2, R.id.edit4, R.id.edit5, R.id.edit6};
        for (int i = 0; i < ids.length; i++) {
            add.findViewById(ids[i]).performClick();
            pickDate(2024, 6, 1 + i);
        }
        add.findViewById(R.id.btnSubmit).performClick();
        assertFalse(add.isShowing());
        waitFor(() -> count(rows) == 3);
        JsonObject saved = server.state.list("coupons").get(2).getAsJsonObject();
        assertEquals("3 4 2024-06-01 00:00:00 2024-06-04 00:00:00", saved.get("youhuiType").getAsString() + " "
                + saved.get("jianMoney").getAsString() + " " + saved.get("lingquTimeBegin").getAsString() + " " + saved.get("validTimeEnd").getAsString());
        // With the type picked above, the coupon is saved as type 3 with no manMoney.
        assertNull(saved.get("manMoney"));

        rowView(rows, 2).findViewById(R.id.text4).performClick();
        shown(NormalDialog.class).findViewById(R.id.tvComfir).performClick();
        waitFor(() -> count(rows) == 2);
        assertEquals(2, server.state.list("coupons").size());
    }

    @Test
    public void printerSettingsAndTestPrint() {
        HomeActivity h = home(3);
        HomeMineStore mine = mine(h);
        mine.binding.text9.performClick();
        PrinterActivity pr = next(h, PrinterActivity.class);
        // A test print is refused until the printer code and key are set.
        pr.binding.text.performClick();
        assertEquals("请设置打印机信息", ShadowToast.getTextOfLatestToast());
        pr.binding.edit1.setText("P-001");
        pr.binding.btnSubmit.performClick();
        assertEquals("请输入密钥", ShadowToast.getTextOfLatestToast());
        pr.binding.edit2.setText("k123");
        pr.binding.btnSubmit.performClick();
        waitFor(pr::isFinishing);

        reload(mine);
        mine.binding.text9.performClick();
        PrinterActivity again = next(h, PrinterActivity.class);
        assertEquals("P-001 k123", text(again.binding.edit1) + " " + text(again.binding.edit2));
        again.binding.text.performClick();
        waitFor(() -> "调试成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test print is stored on the server with the saved code.
        assertEquals("P-001", server.state.list("prints").get(0).getAsJsonObject().get("printCode").getAsString());
    }

    @Test
    public void helpPagesAndShopReviews() {
        HomeActivity h = home(3);
        mine(h).binding.text7.performClick();
        ZjGlActivity help = next(h, ZjGlActivity.class);
        assertEquals("帮助", text(help.baseBinding.title));
        // The help list is the RefreshFra with pareType 5.
        RecyclerView faq = list(help.getSupportFragmentManager(), 5);
        waitFor(() -> count(faq) == 3);
        rowView(faq, 0).performClick();
        WebActivity web = next(help, WebActivity.class);
        assertEquals("如何上架商品？", text(web.baseBinding.title));
        android.webkit.WebView view = ((com.dorrivik.mylibrary.WebFra) web.getSupportFragmentManager()
                .findFragmentById(R.id.web_fra)).binding.webView.getWebView();
        // The tapped question opens as a web page served from the test server's /files/.
        assertEquals(server.state.root + "/files/faq-q1.html", shadowOf(view).getLastLoadedUrl());

        mine(h).binding.text5.performClick();
        ZjGlActivity reviews = next(h, ZjGlActivity.class);
        assertEquals("查看评价", text(reviews.baseBinding.title));
        // The reviews use the same activity, with the list whose pareType is 6.
        RecyclerView rows = list(reviews.getSupportFragmentManager(), 6);
        waitFor(() -> count(rows) == 2);
        assertEquals("钱一 送得很快。", text(rowView(rows, 0), R.id.name) + " " + text(rowView(rows, 0), R.id.content));
    }

    @Test
    public void messagesTabWithUnreadBadge() {
        HomeActivity h = home(2);
        // The unread badge on tab 2, checked after the activity cycle below.
        View badge = h.binding.comTab.getMsgView(2);
        FragmentManager fm = fragment(h, HomeMsg.class).getChildFragmentManager();
        RecyclerView sys = list(fm, 7);
        waitFor(() -> count(sys) == 2);
        assertEquals("平台公告", text(rowView(sys, 0), R.id.text1));
        fragment(h, HomeMsg.class).binding.viewPager.setCurrentItem(1, false);
        RecyclerView notices = list(fm, 3);
        waitFor(() -> count(notices) == 3);
        assertEquals("售后申请", text(rowView(notices, 0), R.id.title));

        // Taking HomeActivity through pause, stop, restart and resume makes it refresh the unread
        // count, which must then hide the badge.
        homeController.pause().stop().restart().start().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /** The chat kit's part: its input asks for a goods card and shows the answer as a custom message. */
    public static class ChatInput {
        /**
         * Holds the goods card JSON from the last type-2 event.
         */
        String json;

        @Subscribe
        public void onEvent(HashMap<String, Object> event) {
            // Integer.valueOf(2).equals only matches an Integer 2, and a missing "type" gives
            // false instead of a NullPointerException.
            if (Integer.valueOf(2).equals(event.get("type"))) json = (String) event.get("json");
        }
    }

    @Test
    public void chatGoodsCardPickedAndShown() throws Exception {
        HomeActivity h = home(2);
        ChatInput chat = new ChatInput();
        EventBus.getDefault().register(chat);
        try {
            // Posts the chat kit's request, type 1 with the buyer uid; the app answers by opening
            // the goods picker.
            Map<String, Object> ask = new HashMap<>();
            ask.put("type", 1);
            ask.put("uid", "buyer1");
            EventBus.getDefault().post(ask);
            RefreshActivity pick = next(h, RefreshActivity.class);
            assertEquals("选择商品", text(pick.baseBinding.title));
            RecyclerView goods = refreshList(pick);
            waitFor(() -> count(goods) > 0);
            String name = text(rowView(goods, 0), R.id.title);
            assertTrue(name.length() > 0);
            // In the picker, rows hide the down control.
            assertEquals(View.GONE, rowView(goods, 0).findViewById(R.id.down).getVisibility());
            // Picking a row finishes the picker and posts the card back as a type-2 event, which
            // fills chat.json.
            rowView(goods, 0).performClick();
            assertTrue(pick.isFinishing());

            // Turns the posted JSON into a chat message, lets the chat config pick its bean and
            // holder, and renders it to check the goods name.
            TUIMessageBean bean = TUIChatConfigs.getMessageBean(new V2TIMMessage(chat.json.getBytes(UTF_8)));
            MessageContentHolder holder = TUIChatConfigs.getViewHolder(new FrameLayout(h), bean.getClass());
            holder.layoutVariableViews(bean, 0);
            assertEquals(name, text(holder.itemView, com.tencent.qcloud.tuikit.tuichat.R.id.name));
        } finally {
            // The default EventBus outlives the test, so the subscriber is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(chat);
        }
    }

    @Test
    public void permissionBannerOnTheShowingScreen() {
        HomeActivity h = home(3);
        mine(h).binding.text3.performClick();
        Intent intent = shadowOf(h).getNextStartedActivity();
        // Pausing HomeActivity makes StoreInfoActivity the showing screen; the banner must appear
        // only there.
        homeController.pause();
        StoreInfoActivity info = launch(StoreInfoActivity.class, intent);
        info.binding.text5.performClick();
        assertEquals(View.VISIBLE, info.baseBinding.tvQuanxian.getVisibility());
        assertEquals("申请定位，获取位置信息。", text(info.baseBinding.tvQuanxian));
        assertEquals(View.GONE, h.baseBinding.tvQuanxian.getVisibility());
        shown(Normal2Dialog.class).findViewById(com.dorrivik.mylibrary.R.id.tvComfir).performClick();
        // Confirming the dialog requests the permission with code 112.
        assertEquals(112, shadowOf(info).getLastRequestedPermission().requestCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds of main-looper time, the banner is hidden again.
        assertEquals(View.GONE, info.baseBinding.tvQuanxian.getVisibility());
    }

    // --- helpers

    /** Back on the mine page after another screen: it reloads the shop. */
    private void reload(HomeMineStore mine) {
        // Clearing the name first makes the wait below see a fresh load, not the text already on
        // screen.
        mine.binding.name.setText("");
        homeController.pause().resume();
        waitFor(() -> mine.binding.name.length() > 0);
    }

    private static RecyclerView list(FragmentManager fm, int pareType) {
        // The main looper is left idle first so the pager's fragments are attached. Fragments with
        // no arguments are not expected here.
        waitIdle();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof RefreshFra && f.getArguments().getInt("pareType") == pareType) return ((RefreshFra) f).binding.layout2.recycler;
        }
        throw new AssertionError("RefreshFra " + pareType);
    }

    /**
     * Returns the last showing dialog of that class in the order shown, or null if none is
     * showing.
     */
    private static <T extends Dialog> T shown(Class<T> cls) {
        T last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) last = cls.cast(d);
        return last;
    }

    /** Picks a day (month 1-12) in the date picker that is showing. */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = shown(DatePickerDialog.class);
        // DatePickerDialog counts months from 0, hence month - 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitIdle();
    }

    private static int count(RecyclerView rv) {
        // A list whose adapter is not set yet counts as 0 rows.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out itself, unlike AppTestBase.row: a list on a pager page not showing is not laid out by frames. */
    private static View rowView(RecyclerView rv, int position) {
        // Exact 1080 by 20000 specs bind many rows at once. A position outside the laid-out area
        // has no holder, and the lookup then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
