/*
 * Drives the shop app's order screens end to end against the fake server whose data sits in
 * server.state, then checks both the rendered rows and the stored orders. Most tests open the home
 * screen's 订单 tab through ordersTab, switch to a state tab, and tap rows, detail buttons and
 * dialogs. The helpers read order ids from the list adapter's data and labels from the bound row
 * views, so assertions compare short strings such as "o1 快递 待接单/接单". The home activity is launched
 * on the first orderFra call and reused by every later call in the same test. Some tests edit
 * server.state directly to act as the buyer's app, then pull to refresh.
 */
package com.dorrivik.yidongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.yidongda.databinding.ItemEvaluateBinding;
import com.dorrivik.yidongda.databinding.ItemOrder2Binding;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.RefreshActivity;
import com.dorrivik.yidongda.ui.fra.OrderFra;
import com.dorrivik.yidongda.ui.fra.RefreshFra;
import com.dorrivik.yidongda.ui.mine.MapActivity;
import com.dorrivik.yidongda.ui.mine.OrderDetailActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the order jobs, from the home screen's 订单 tab through the real screens. */
public class OrderJobsTest extends AppTestBase {
    /**
     * Null until orderFra first runs; JUnit 4 builds a fresh test instance per method, so each
     * test logs in and launches its own home screen.
     */
    private HomeActivity home;

    @Test
    public void ordersByStateTabsAndSearch() {
        // Tab 0 lists every state, but its first page holds only these ten orders.
        RecyclerView all = ordersTab(0);
        assertEquals(Arrays.asList("o10 自提 待支付", "o9 自提 待自提/确认自提", "o14 配送 已完成", "o7 配送 等待送达",
                "o6 配送 骑手待取餐/打印小票", "o5 配送 骑手待接单/打印小票", "o13 快递 待审核/拒绝同意", "o3 快递 待收货",
                "o2 快递 待发货/快递发货", "o1 快递 待接单/接单"), labels(all));
        // the next page, pulled up
        refreshFra(all).binding.layout2.refreshLayout.autoLoadMore();
        // Waiting for 14 rather than 4 shows that the next page is appended to the first ten, not
        // swapped in for them.
        waitFor(() -> all.getAdapter().getItemCount() == 14);
        assertEquals(Arrays.asList("o12 快递 已拒单", "o11 自提 已取消", "o8 配送 已完成", "o4 快递 已完成"), labels(all).subList(10, 14));

        // Expected ids for state tabs 1 to 6, in list order; tabs[i - 1] belongs to tab i, whose
        // page fragment has type i + 1 (see ordersTab).
        String[] tabs = {"o10", "o10 o1", "o6 o5 o2 o1", "o7 o13 o3", "o13", "o14 o8 o4"};
        for (int i = 1; i <= 6; i++) {
            assertEquals(tabs[i - 1], String.join(" ", ids(ordersTab(i))));
        }

        orderFra().binding.search.performClick();
        // The search button opens a generic RefreshActivity, which is told apart from other uses
        // only by its title.
        RefreshActivity search = next(home, RefreshActivity.class);
        assertEquals("搜索订单", search.baseBinding.title.getText().toString());
        RecyclerView found = refreshList(search);
        // A phone-number key matches o9 alone, as the next two checks show.
        search(search, "13900000009");
        waitFor(() -> ids(found).equals(Arrays.asList("o9")));
        assertEquals(Arrays.asList("o9 自提 待自提/确认自提"), labels(found));
        refreshFra(found).binding.searchEdit.setText("SO20240601"); // the search button, not the keyboard's key
        refreshFra(found).binding.submit.performClick();
        // An order-number prefix matches two orders, and the results list o2 above o1.
        waitFor(() -> ids(found).equals(Arrays.asList("o2", "o1")));
    }

    @Test
    public void acceptFromListAndDetailRejectFromDetail() {
        RecyclerView waiting = ordersTab(2);
        // The row's own accept button works without opening the detail: o1 leaves the waiting tab,
        // and the server now stores shopJieDanState 2.
        row(waiting, "o1").btn2.performClick();
        waitFor(() -> ids(waiting).equals(Arrays.asList("o10")));
        assertEquals("2", order("o1").get("shopJieDanState").getAsString());
        assertEquals(Arrays.asList("o10 自提 待支付"), labels(waiting));

        // unpaid: neither the list nor the detail offers to accept
        OrderDetailActivity unpaid = detail(waiting, "o10");
        assertEquals("待支付", unpaid.binding.tvState.getText().toString());
        assertFalse(unpaid.binding.btn3.isShown());

        // the buyer pays o10 and places o15 in the buyer's app
        order("o10").addProperty("orderState", "2");
        // deepCopy keeps o15's fields apart from o1's. Setting shopJieDanState back to 1 puts the
        // copy in the waiting state, and only the id and date differ from o1.
        JsonObject o15 = order("o1").deepCopy();
        o15.addProperty("id", "o15");
        o15.addProperty("shopJieDanState", "1");
        o15.addProperty("createDate", "2024-06-05 08:00:00");
        server.state.list("orders").add(o15);
        // Nothing pushes these server edits to the app; the list shows them only after this
        // reload, where the now-paid o10 offers 接单.
        pullToRefresh(waiting);
        waitFor(() -> labels(waiting).equals(Arrays.asList("o15 快递 待接单/接单", "o10 自提 待接单/接单")));

        OrderDetailActivity accept = detail(waiting, "o15");
        assertEquals("拒单", accept.binding.btn2.getText().toString());
        // btn3 accepts from the detail. The state text and btn2 both change in place, and the open
        // list drops o15 without another pull.
        accept.binding.btn3.performClick();
        waitFor(() -> accept.binding.tvState.getText().toString().equals("待发货"));
        assertEquals("快递发货", accept.binding.btn2.getText().toString());
        waitFor(() -> ids(waiting).equals(Arrays.asList("o10")));

        OrderDetailActivity reject = detail(waiting, "o10");
        // On this detail btn2 is the reject button. Rejecting stores orderState 6, hides both
        // action buttons and empties the waiting tab, which then shows its no-data view.
        reject.binding.btn2.performClick();
        waitFor(() -> reject.binding.tvState.getText().toString().equals("已拒单"));
        assertFalse(reject.binding.btn2.isShown() || reject.binding.btn3.isShown());
        assertEquals("6", order("o10").get("orderState").getAsString());
        waitFor(() -> ids(waiting).isEmpty() && refreshFra(waiting).binding.layout2.tvNoData.isShown());
    }

    @Test
    public void shipWithCourierAndNumber() {
        RecyclerView toShip = ordersTab(3);
        OrderDetailActivity ship = detail(toShip, "o2");
        ship.binding.btn2.performClick();
        Dialog fahuo = ShadowDialog.getLatestDialog();
        // The empty form is refused before any call, with the company check coming first.
        click(fahuo, R.id.btnSubmit);
        assertEquals("请输入物流公司", ShadowToast.getTextOfLatestToast());
        // The tap is retried until the company picker AlertDialog appears, rather than assuming
        // the first tap opens it.
        waitFor(() -> {
            click(fahuo, R.id.edit1);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the picker is 中通快递; the server stores its id as e2, as checked below.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(fahuo, R.id.edit1).equals("中通快递"));
        click(fahuo, R.id.btnSubmit);
        // With a company chosen, the missing tracking number is the next refusal.
        assertEquals("物流单号", ShadowToast.getTextOfLatestToast());
        ((TextView) fahuo.findViewById(R.id.edit2)).setText("ZT0000111");
        click(fahuo, R.id.btnSubmit);
        // A successful shipment closes the dialog and removes o2 from tab 3, while o6, o5 and o1
        // stay.
        waitFor(() -> !fahuo.isShowing() && ids(toShip).equals(Arrays.asList("o6", "o5", "o1")));
        waitFor(() -> ship.binding.tvState.getText().toString().equals("待收货") && !ship.binding.btn2.isShown());
        assertEquals("e2", order("o2").get("logisticsCompanyId").getAsString());

        RecyclerView shipped = ordersTab(4);
        assertTrue(labels(shipped).contains("o2 快递 待收货"));
        OrderDetailActivity detail = detail(shipped, "o2");
        // The shipped order's trace list is built from what was just entered: one line naming the
        // company and the number ZT0000111.
        waitFor(() -> detail.binding.recycler3.isShown() && detail.binding.recycler3.getChildCount() == 1);
        assertTrue(text(detail.binding.recycler3.getChildAt(0), R.id.content).endsWith("中通快递已揽收，运单号ZT0000111"));
    }

    @Test
    public void printDeliveryTicket() {
        RecyclerView toShip = ordersTab(3);
        row(toShip, "o5").btn2.performClick();
        // Without a printer code on the shop, the print button only shows a toast and sends no
        // print job.
        waitFor(() -> "请设置打印机信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state.list("prints").size());

        // Gives the first stored account's shop a printer code, so the same tap now prints.
        server.state.list("accounts").get(0).getAsJsonObject().getAsJsonObject("shop").addProperty("printCode", "P100");
        row(toShip, "o5").btn2.performClick();
        // Exactly one print job is stored, and it carries o5's id.
        waitFor(() -> server.state.list("prints").size() == 1);
        assertEquals("o5", server.state.list("prints").get(0).getAsJsonObject().get("orderId").getAsString());
    }

    @Test
    public void confirmSelfPickupWithCode() {
        RecyclerView all = ordersTab(0);
        row(all, "o9").btn2.performClick();
        // An empty code is refused locally with a toast.
        click(ShadowDialog.getLatestDialog(), R.id.btnSubmit);
        assertEquals("请输入自提码", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused by the server, and o9 stays in orderState 2.
        pickup("111111");
        waitFor(() -> "自提码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order("o9").get("orderState").getAsString());

        row(all, "o9").btn2.performClick();
        // The right code completes the pickup, and the list row turns to 已完成.
        pickup("602913");
        waitFor(() -> labels(all).contains("o9 自提 已完成"));
    }

    @Test
    public void refuseWithReasonThenApproveAfterSales() {
        RecyclerView afterSales = ordersTab(5);
        OrderDetailActivity detail = detail(afterSales, "o13");
        assertEquals("待审核", detail.binding.tvState.getText().toString());
        assertEquals("商品破损", detail.binding.tv7.getText().toString());
        assertEquals("退货退款", detail.binding.tv11.getText().toString());
        // Two child views are expected in recycler2; the test only waits for that count.
        waitFor(() -> detail.binding.recycler2.getChildCount() == 2);

        // btn2 opens the refusal dialog, which needs a reason: an empty confirm gets the 请输入
        // toast.
        detail.binding.btn2.performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        click(reason, R.id.tvComfir);
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        ((TextView) reason.findViewById(R.id.contentTv)).setText("破损是寄回途中造成的");
        click(reason, R.id.tvComfir);
        // The refusal updates the open detail and the after-sales list together.
        waitFor(() -> detail.binding.tvState.getText().toString().equals("已拒绝") && labels(afterSales).contains("o13 快递 已拒绝"));
        // The typed reason is stored on the apply object as auditRemark.
        assertEquals("破损是寄回途中造成的", apply().get("auditRemark").getAsString());

        // the buyer applies again in the buyer's app
        apply().addProperty("applyState", "1");
        pullToRefresh(afterSales);
        waitFor(() -> labels(afterSales).contains("o13 快递 待审核/拒绝同意"));
        // A repeated application shows the row's two buttons again (the /拒绝同意 label); btn4
        // approves it and sets applyState to 2.
        row(afterSales, "o13").btn4.performClick();
        waitFor(() -> labels(afterSales).contains("o13 快递 已同意"));
        assertEquals("2", apply().get("applyState").getAsString());
    }

    @Test
    public void orderDetailWithTraceRiderAndRoute() {
        // where the home screen's location step left the device: at the shop
        SharePrefUtil.saveString("lat", "30.28");
        SharePrefUtil.saveString("lng", "120.13");
        OrderDetailActivity courier = detail(ordersTab(4), "o3");
        assertEquals("待收货", courier.binding.tvState.getText().toString());
        assertEquals("红富士苹果", text(courier.binding.recycler.getChildAt(0), R.id.title));
        // Joins the three price texts; the first two read ￥0 and -￥0, and the total is ￥24.00.
        assertEquals("￥0 -￥0 ￥24.00", courier.binding.textt1.getText() + " " + courier.binding.textt2.getText() + " " + courier.binding.textt3.getText());
        assertEquals("江苏省苏州市姑苏区人民路66号\n赵六13900000003", courier.binding.tv5.getText().toString());
        // For this courier order, recycler3 holds two trace entries.
        waitFor(() -> courier.binding.recycler3.getChildCount() == 2);
        assertEquals("【苏州】快件到达苏州转运中心", text(courier.binding.recycler3.getChildAt(0), R.id.content));

        RecyclerView toShip = ordersTab(3);
        OrderDetailActivity noRider = detail(toShip, "o5");
        assertEquals("骑手待接单", noRider.binding.tvState.getText().toString());
        AMap map = noRider.binding.map.getMap();
        // the route's ends (shop, buyer), each marked by the route and by its label, in view
        waitFor(() -> map.getMarkers().size() == 4);
        // Four markers, with the shop and the buyer each marked twice. The camera sits at the
        // middle of the markers' span: latitude (30.28 + 30.285) / 2 = 30.2825, longitude (120.13
        // + 120.125) / 2 = 120.1275.
        assertEquals("30.2800,120.1300 30.2850,120.1250 30.2800,120.1300 30.2850,120.1250 @30.2825,120.1275", shown(map));
        // Tapping the small map opens MapActivity, which must show the same markers and the same
        // camera target.
        noRider.binding.map.performClick();
        MapActivity full = next(noRider, MapActivity.class);
        waitFor(() -> full.binding.map.getMap().getMarkers().size() == 4);
        assertEquals(shown(map), shown(full.binding.map.getMap()));

        OrderDetailActivity riderComing = detail(toShip, "o6");
        assertEquals("骑手待取餐 联系骑手", riderComing.binding.tvState.getText() + " " + riderComing.binding.btn2.getText());
        // the shop, the rider and the buyer, in view
        waitFor(() -> riderComing.binding.map.getMap().getMarkers().size() == 3);
        // Three markers: shop, rider and buyer. Camera at the middle of their span: latitude
        // (30.276 + 30.283) / 2 = 30.2795, longitude (120.13 + 120.14) / 2 = 120.135.
        assertEquals("30.2800,120.1300 30.2760,120.1330 30.2830,120.1400 @30.2795,120.1350", shown(riderComing.binding.map.getMap()));

        OrderDetailActivity onTheWay = detail(ordersTab(4), "o7");
        assertEquals("等待送达", onTheWay.binding.tvState.getText().toString());
        waitFor(() -> onTheWay.binding.map.getMap().getMarkers().size() == 3);
        // Same rule: latitude (30.28 + 30.29) / 2 = 30.285, longitude (120.10 + 120.13) / 2 =
        // 120.115.
        assertEquals("30.2800,120.1300 30.2860,120.1120 30.2900,120.1000 @30.2850,120.1150", shown(onTheWay.binding.map.getMap()));

        OrderDetailActivity done = detail(ordersTab(6), "o8");
        // Only a completed delivery shows the rider block, with the rider's name, score and a link
        // to the evaluations.
        assertTrue(done.binding.layout1.isShown());
        assertEquals("骑手小刘 4.9分 查看评价", done.binding.name.getText() + " " + done.binding.score.getText() + " " + done.binding.btn2.getText());
    }

    @Test
    public void contactUserDoesNothingWhileTheDetailIsMissing() {
        loginAs(SHOP_PHONE);
        // Opens the detail directly with an id the server doesn't know, skipping the home screen.
        OrderDetailActivity gone = launch(OrderDetailActivity.class, new Intent().putExtra("id", "o-gone"));
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.binding.btn1.performClick();
        // After the load fails, the contact button starts no activity.
        assertEquals(null, shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void reviewsAndShopReply() {
        OrderDetailActivity done = detail(ordersTab(6), "o4");
        // On a completed order, btn2 opens the evaluation list in a RefreshActivity titled 查看评价.
        done.binding.btn2.performClick();
        RefreshActivity reviews = next(done, RefreshActivity.class);
        assertEquals("查看评价", reviews.baseBinding.title.getText().toString());
        RecyclerView list = refreshList(reviews);
        waitFor(() -> list.getChildCount() == 1);
        ItemEvaluateBinding r1 = evaluation(list);
        assertEquals("苹果很新鲜，包装也好。", r1.content.getText().toString());
        // An evaluation without a reply shows the reply button and hides the reply block.
        assertTrue(r1.tvReply.isShown() && !r1.ll.isShown());

        r1.tvReply.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.contentTv)).setText("感谢您的支持");
        click(reply, R.id.tvComfir);
        // After the reply, the two views swap visibility; the row is read again each time because
        // rebinding can replace the binding.
        waitFor(() -> evaluation(list).ll.isShown() && !evaluation(list).tvReply.isShown());
        assertEquals("感谢您的支持", evaluation(list).content2.getText().toString());
        // The server marks the evaluation as answered with isHuifu 1.
        assertEquals("1", server.state.find("reviews", "id", "r1").get("isHuifu").getAsString());
    }

    // ---- helpers

    private OrderFra orderFra() {
        // Logs in and launches only on the first call, so every tab switch in a test reuses the
        // same screen.
        if (home == null) {
            loginAs(SHOP_PHONE);
            home = launch(HomeActivity.class);
        }
        // Returns only after the home screen has attached fragments, so fragment() can find
        // OrderFra.
        waitFor(() -> !home.getSupportFragmentManager().getFragments().isEmpty());
        return fragment(home, OrderFra.class);
    }

    /** The home screen's 订单 tab switched to state tab i, once its list has loaded. */
    private RecyclerView ordersTab(int i) {
        OrderFra orders = orderFra();
        // Both the tab strip and the pager are moved. Passing false skips the scroll animation, so
        // the page switches at once.
        orders.binding.tab.setCurrentTab(i);
        orders.binding.viewPager.setCurrentItem(i, false);
        // A one-slot array, because the lambda below can't assign a local variable.
        RefreshFra[] fra = new RefreshFra[1];
        waitFor(() -> {
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                // Several page fragments can be attached at once, so the page is picked by its
                // type argument (tab index + 1) and by being resumed, not by position.
                if (f.getArguments().getInt("type") == i + 1 && f.isResumed()) fra[0] = (RefreshFra) f;
            }
            // Returns only once rows are laid out, so it can be used only on tabs that have at
            // least one order.
            return fra[0] != null && fra[0].binding.layout2.recycler.getChildCount() > 0;
        });
        return fra[0].binding.layout2.recycler;
    }

    private static RefreshFra refreshFra(RecyclerView list) {
        // FragmentManager.findFragment walks up from the view to the fragment that owns it.
        return FragmentManager.findFragment(list);
    }

    /** The user's pull-down on the list's own refresh layout. */
    private static void pullToRefresh(RecyclerView list) {
        pullToRefresh(refreshFra(list).binding.layout2.refreshLayout);
    }

    /** Types a search key in RefreshActivity's box and presses the keyboard's search key. */
    private static void search(RefreshActivity activity, String key) {
        // RefreshActivity hosts its RefreshFra in the web_fra container.
        RefreshFra fra = (RefreshFra) activity.getSupportFragmentManager().findFragmentById(R.id.web_fra);
        fra.binding.searchEdit.setText(key);
        // Sends the IME search action straight to the box, as the keyboard's search key would.
        fra.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the order's detail by tapping its row. */
    private OrderDetailActivity detail(RecyclerView list, String id) {
        row(list, id).getRoot().performClick();
        // The list's context is the activity hosting it, which is the one that starts the detail.
        OrderDetailActivity detail = next((Activity) list.getContext(), OrderDetailActivity.class);
        // An empty tv1 means the detail hasn't loaded yet, so the test waits for text there before
        // using any field.
        waitFor(() -> detail.binding.tv1.getText().length() > 0);
        return detail;
    }

    private static void pickup(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit1)).setText(code);
        click(dialog, R.id.btnSubmit);
    }

    private JsonObject apply() {
        return order("o13").getAsJsonObject("memberOrderShouhouApply");
    }

    private static List<String> ids(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Ids follow the adapter's data order, which is the row order on screen.
        for (Object o : ((BaseAdapter<?, ?>) list.getAdapter()).getData()) out.add(((ListBean) o).id);
        return out;
    }

    /** Each row as "id delivery-tag state[/button][/拒绝同意]". */
    private static List<String> labels(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (String id : ids(list)) {
            ItemOrder2Binding row = row(list, id);
            out.add(id + " " + row.text1.getText() + " " + row.tvDis.getText()
                    + (row.btn2.getVisibility() == View.VISIBLE ? "/" + row.btn2.getText() : "")
                    + (row.ll.getVisibility() == View.VISIBLE ? "/拒绝同意" : ""));
        }
        return out;
    }

    private static ItemOrder2Binding row(RecyclerView list, String id) {
        // Scrolling first makes sure the row at that position is bound before its views are read.
        int position = ids(list).indexOf(id);
        list.scrollToPosition(position);
        return row(list, position);
    }

    private static ItemEvaluateBinding evaluation(RecyclerView list) {
        // Only the first row is ever read, since each evaluation list in these tests holds a
        // single entry.
        return row(list, 0);
    }

    /** Where the map's markers stand, then "@" where its camera looks. */
    private static String shown(AMap map) {
        StringBuilder out = new StringBuilder();
        // Markers are listed in the order the map returns them.
        for (Marker m : map.getMarkers()) out.append(at(m.getPosition())).append(' ');
        return out + "@" + at(map.getCameraPosition().target);
    }

    private static String at(LatLng p) {
        // Four decimals, so 30.28 prints as 30.2800 and small floating-point noise disappears.
        return String.format("%.4f,%.4f", p.latitude, p.longitude);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}
