/*
 * Drives the goods screens of the shop app end to end under Robolectric, starting from the goods
 * tab of HomeActivity and running against the stub back end. Every test begins with goodsTab. It
 * logs in, opens HomeActivity, visits the mine tab so a category is stored in SharePrefUtil, and
 * only then loads the goods fragment. The tests click the generated bindings, and waitFor holds
 * each check until the asynchronous calls have landed. Each result is checked twice: once in the
 * adapters' data and once in server.state, the JSON the back end serves. Tests also edit
 * server.state directly before a reload. A sub-screen such as AddGuigeActivity is launched by hand
 * from the recorded intent, and its result is handed back with receiveResult, so that order of
 * calls must be kept.
 */
package com.dorrivik.yidongda;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.mylibrary.base.BaseAdapter;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.databinding.ItemGridImgBinding;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.yidongda.databinding.ActivityAddGoodsBinding;
import com.dorrivik.yidongda.databinding.ItemAddGoods4Binding;
import com.dorrivik.yidongda.databinding.ItemAddGoods5Binding;
import com.dorrivik.yidongda.databinding.ItemAddGoods6Binding;
import com.dorrivik.yidongda.databinding.ItemCouponBinding;
import com.dorrivik.yidongda.databinding.ItemGoodsBinding;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.fra.GoodsManagerFra;
import com.dorrivik.yidongda.ui.main.AddGoodsActivity;
import com.dorrivik.yidongda.ui.main.AddGuigeActivity;
import com.dorrivik.yidongda.ui.mine.CouponActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods jobs of the shop app (issue 7), from the goods tab of HomeActivity against the stub back
 * end: the list, adding and editing goods, shelf/sort/delete, and the shop's goods categories.
 */
public class GoodsJobsTest extends AppTestBase {
    /**
     * Set by goodsTab, so goodsTab must run before any shadowOf(home) lookup of the next started
     * activity.
     */
    private HomeActivity home;

    @Test
    public void goodsListByShelfStateCategorySearchAndPages() {
        GoodsManagerFra f = goodsTab();
        // The two on-shelf goods of the first category, in the order the list shows them.
        assertEquals(asList("红富士苹果", "海南香蕉"), titles(f));
        // Switching the shelf-state tab reloads the list. The first category has no off-shelf
        // goods, so the list empties and the no-data view shows.
        tab(f.binding.tab, 1);
        waitFor(() -> titles(f).isEmpty());
        assertEquals(View.VISIBLE, f.binding.layout2.tvNoData.getVisibility());
        // Picking the second category in recycler2 reloads the list with its one off-shelf good.
        row(f.binding.recycler2, 1).getRoot().performClick();
        waitFor(() -> titles(f).equals(asList("有机白菜")));

        // Back to tab 0 and the first category, so the next steps start from the same two goods
        // the test began with.
        tab(f.binding.tab, 0);
        row(f.binding.recycler2, 0).getRoot().performClick();
        waitFor(() -> titles(f).size() == 2);
        // Setting the text alone starts no search. The IME search action is what reloads the list
        // with the filter.
        f.binding.searchEdit.setText("香蕉");
        f.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles(f).equals(asList("海南香蕉")));

        // Clearing the filter first matters: with the search left on, the pears added below would
        // be filtered out of the reloaded pages.
        f.binding.searchEdit.setText("");
        JsonArray goods = server.state.list("goods");
        // Adds eleven deep copies of the second stored record, so no copy shares a JsonObject with
        // the original. Each copy gets id p1..p11, title 梨1..梨11 and sort 11..21.
        for (int i = 1; i <= 11; i++) {
            JsonObject g = goods.get(1).getAsJsonObject().deepCopy();
            g.addProperty("id", "p" + i);
            g.addProperty("title", "梨" + i);
            g.addProperty("sort", String.valueOf(10 + i));
            goods.add(g);
        }
        SmartRefreshLayout pull = f.binding.layout2.refreshLayout;
        pullToRefresh(pull);
        // The first page holds 10 rows, and 梨11 (sort 21) comes first, so the list is ordered by
        // sort from high to low.
        waitFor(() -> titles(f).size() == 10 && titles(f).get(0).equals("梨11"));
        pullUp(pull);
        // Pull-up appends page two. The total of 13 is the 11 pears plus the 2 seeded on-shelf
        // goods.
        waitFor(() -> titles(f).size() == 13);
        // Page two holds 梨1 (sort 11), the lowest pear, and after it the two seeded goods, which
        // sort below every pear.
        assertEquals(asList("梨1", "红富士苹果", "海南香蕉"), titles(f).subList(10, 13));
    }

    @Test
    public void addGoodsWithPickersMediaParametersAndSpecs() {
        GoodsManagerFra f = goodsTab();
        f.binding.addGoods.performClick();
        // Robolectric only records the intent HomeActivity started, so the test launches the
        // activity from it by hand.
        AddGoodsActivity a = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity());
        ActivityAddGoodsBinding b = a.binding;
        b.text1.setText("西红柿");
        b.text4.setText("4.50");
        b.text5.setText("5.00");
        b.text6.setText("80");
        b.text7.setText("沙瓤西红柿");
        // Each picker must be answered right after the click that opens it; the brand (text3) is
        // chosen before the category (text2).
        b.text3.performClick();
        choose("蔬菜");
        b.text2.performClick();
        choose("新鲜蔬菜");
        b.text10.performClick();
        choose("不包邮");
        b.text11.setText("6");
        // Supplies the picked media in three places: the video on b.image, two slideshow images
        // from the first cell of recycler, and one detail image from recycler2.
        gallery(a, b.image, "clip.mp4");
        gallery(a, row(b.recycler, 0).getRoot(), "s1.png", "s2.png");
        gallery(a, row(b.recycler2, 0).getRoot(), "d1.png");

        // Submitting before any parameter exists is refused with this toast. Specs are checked
        // only after parameters.
        refused(b, "请添加参数");
        b.text8.performClick();
        Dialog params = ShadowDialog.getLatestDialog();
        // The parameter dialog opens with one empty row, which is filled here.
        View param = row(params.findViewById(R.id.recycler), 0).getRoot();
        ((TextView) param.findViewById(R.id.text1)).setText("产地");
        ((TextView) param.findViewById(R.id.text2)).setText("山东");
        params.findViewById(R.id.btnSubmit).performClick();

        refused(b, "请添加规格");
        b.text9.performClick();
        // The spec screen is started for a result; asked keeps the intent so the result can be
        // matched to it later.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        AddGuigeActivity specs = launch(AddGuigeActivity.class, parcelled(asked.intent));
        // rightText adds a spec group. The group starts with no value rows, so two icJia clicks
        // are needed before values 0 and 1 can be filled.
        specs.baseBinding.rightText.performClick();
        ItemAddGoods5Binding key = row(specs.binding.recycler, 0);
        key.text1.setText("重量");
        key.icJia.performClick();
        key.icJia.performClick();
        value(key, 0, "1斤", "4.50");
        value(key, 1, "3斤", "12.00");
        key.icJia.performClick();
        // After the third value is filled, the test deletes it again (row 2). The saved spec
        // should then hold only the first two values, as specsOf checks below.
        value(key, 2, "5斤", "20.00");
        ((ItemAddGoods6Binding) row(key.recycler, 2)).icJian.performClick();
        specs.binding.btnSubmit.performClick();
        // Feeds AddGuigeActivity's result back to the goods form, the step the framework would
        // take when that screen finishes.
        shadowOf(a).receiveResult(asked.intent, shadowOf(specs).getResultCode(), parcelled(shadowOf(specs).getResultIntent()));

        b.btnSubmit.performClick();
        waitFor(a::isFinishing);
        JsonArray goods = server.state.list("goods");
        JsonObject saved = goods.get(goods.size() - 1).getAsJsonObject();
        // The expected line joins the typed fields with the chosen options. 不包邮 is stored as
        // isBaoyou 0 with freight 6. The picked 蔬菜 and 新鲜蔬菜 map to the ids c12 and sc2.
        assertEquals("西红柿|4.50|5.00|80|沙瓤西红柿|0|6|c12|sc2", fields(saved, "title", "price", "originalPrice",
                "inventory", "miaoshu", "isBaoyou", "freightMoney") + "|" + id(saved, "sysTwoCategory") + "|" + id(saved, "shopCategory"));
        // The two slideshow images are saved as one comma-joined string.
        assertEquals(2, saved.get("slideshowImg").getAsString().split(",").length);
        // The detail image is uploaded first and saved as a URL under the server's /files/ path.
        assertTrue(saved.get("detailsImg").getAsString().startsWith(server.rootUrl() + "/files/"));
        assertTrue(saved.get("video").getAsString().endsWith(".mp4"));
        assertEquals("重量: 1斤 4.50, 3斤 12.00", specsOf(saved));

        // Shown again when opened from its category in the list.
        row(f.binding.recycler2, 1).getRoot().performClick();
        // The new good sits in the second category, which the test selects before it waits for the
        // reload.
        waitFor(() -> titles(f).contains("西红柿"));
        row(f.binding.layout2.recycler, 0).getRoot().performClick();
        AddGoodsActivity again = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity());
        ActivityAddGoodsBinding e = again.binding;
        // Opened for editing, the form is filled asynchronously, so the test waits for the title
        // before reading any field.
        waitFor(() -> e.text1.getText().toString().equals("西红柿"));
        assertEquals("新鲜蔬菜|蔬菜|4.50|5.00|80|沙瓤西红柿|不包邮|6", texts(e.text2, e.text3, e.text4, e.text5, e.text6, e.text7, e.text10, e.text11));
        assertEquals(2, ((BaseAdapter<?, ?>) e.recycler.getAdapter()).getData().size());
        assertEquals(1, ((BaseAdapter<?, ?>) e.recycler2.getAdapter()).getData().size());
        ListBean shownParam = (ListBean) ((BaseAdapter<?, ?>) e.recycler3.getAdapter()).getData().get(0);
        assertEquals("产地 山东", shownParam.name + " " + shownParam.value);
        ListBean shownKey = (ListBean) ((BaseAdapter<?, ?>) e.recycler4.getAdapter()).getData().get(0);
        // The one spec group comes back with both of its values, which confirms that the deleted
        // third value was not saved.
        assertEquals("重量 2", shownKey.name + " " + shownKey.shopGoodsSkuValueList.size());
    }

    @Test
    public void rowsKeepTheirEntriesWhenTheFirstRowIsDeleted() {
        GoodsManagerFra f = goodsTab();
        f.binding.addGoods.performClick();
        AddGoodsActivity a = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity());
        a.binding.text8.performClick();
        Dialog params = ShadowDialog.getLatestDialog();
        RecyclerView rows = params.findViewById(R.id.recycler);
        for (int i = 0; i < 3; i++) {
            // The dialog starts with one row. From the second pass on, row 0's icJia appends a
            // row, so index i always exists when param fills it.
            if (i > 0) ((ItemAddGoods4Binding) row(rows, 0)).icJia.performClick();
            param(rows, i, "名" + i, "值" + i);
        }
        ((ItemAddGoods4Binding) row(rows, 0)).icJian.performClick();
        // Deletes the first row, then lets the main looper run before submitting. The two rows
        // left must keep their own text rather than shifting it between rows.
        waitIdle();
        params.findViewById(R.id.btnSubmit).performClick();
        List<ListBean> shown = ((BaseAdapter<ListBean, ?>) a.binding.recycler3.getAdapter()).getData();
        assertEquals("名1 值1, 名2 值2", shown.stream().map(p -> p.name + " " + p.value).collect(Collectors.joining(", ")));

        // The same for spec groups, and for the values of a group.
        a.binding.text9.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        AddGuigeActivity specs = launch(AddGuigeActivity.class, parcelled(asked.intent));
        for (int i = 0; i < 3; i++) {
            // Each click adds a group, which is named 规格i at index i.
            specs.baseBinding.rightText.performClick();
            ((ItemAddGoods5Binding) row(specs.binding.recycler, i)).text1.setText("规格" + i);
        }
        ((ItemAddGoods5Binding) row(specs.binding.recycler, 0)).icJian.performClick();
        // After 规格0 is removed, row 1 holds 规格2. Its three values 值0..值2 are added one by one, and
        // then 值0 is removed.
        ItemAddGoods5Binding key = row(specs.binding.recycler, 1);
        for (int i = 0; i < 3; i++) {
            key.icJia.performClick();
            value(key, i, "值" + i, i + ".00");
        }
        ((ItemAddGoods6Binding) row(key.recycler, 0)).icJian.performClick();
        // The expected result keeps 规格1 with no values and 规格2 with 值1 and 值2. Deleting the first
        // entry must not move any text between rows.
        waitIdle();
        specs.binding.btnSubmit.performClick();
        shadowOf(a).receiveResult(asked.intent, shadowOf(specs).getResultCode(), parcelled(shadowOf(specs).getResultIntent()));
        List<ListBean> keys = ((BaseAdapter<ListBean, ?>) a.binding.recycler4.getAdapter()).getData();
        assertEquals("规格1: ; 规格2: 值1 1.00, 值2 2.00", keys.stream().map(k -> k.name + ": " + k.shopGoodsSkuValueList.stream()
                .map(v -> v.value + " " + v.price).collect(Collectors.joining(", "))).collect(Collectors.joining("; ")));
    }

    @Test
    public void editGoodsSpecsAndSave() {
        GoodsManagerFra f = goodsTab();
        row(f.binding.layout2.recycler, 0).getRoot().performClick();
        AddGoodsActivity a = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity());
        // The edit form loads g1 asynchronously, so the test waits for its title.
        waitFor(() -> a.binding.text1.getText().toString().equals("红富士苹果"));
        // The pickers show the names of the stored category, brand and shipping choice, not their
        // ids.
        assertEquals("时令水果|水果|包邮", texts(a.binding.text2, a.binding.text3, a.binding.text10));
        a.binding.text1.setText("红富士苹果(大果)");

        a.binding.text9.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        AddGuigeActivity specs = launch(AddGuigeActivity.class, parcelled(asked.intent));
        ItemAddGoods5Binding weight = row(specs.binding.recycler, 0);
        // The group starts as 重量. Value 1 is removed, the group is renamed, and value 0 (5斤) is
        // repriced to 13.50.
        assertEquals("重量", weight.text1.getText().toString());
        ((ItemAddGoods6Binding) row(weight.recycler, 1)).icJian.performClick();
        weight.text1.setText("份量");
        ((ItemAddGoods6Binding) row(weight.recycler, 0)).text2.setText("13.50");
        // The add leaves one value, so the new row lands at index 1.
        weight.icJia.performClick();
        value(weight, 1, "3斤", "8.00");
        specs.binding.btnSubmit.performClick();
        shadowOf(a).receiveResult(asked.intent, shadowOf(specs).getResultCode(), parcelled(shadowOf(specs).getResultIntent()));

        a.binding.btnSubmit.performClick();
        waitFor(a::isFinishing);
        JsonObject g1 = server.state.find("goods", "id", "g1");
        // Only the title changed; the state, sort and sales volume of g1 stay as seeded.
        assertEquals("红富士苹果(大果)|1|3|36|sc1", fields(g1, "title", "state", "sort", "salesVolume") + "|" + id(g1, "shopCategory"));
        assertEquals("份量: 5斤 13.50, 3斤 8.00", specsOf(g1));
        JsonObject k1 = g1.getAsJsonArray("shopGoodsSkuKeyList").get(0).getAsJsonObject();
        // The surviving group and value keep their ids k1 and v1, so the edit updates them in
        // place and does not make new records.
        assertEquals("k1 v1", k1.get("id").getAsString() + " " + k1.getAsJsonArray("shopGoodsSkuValueList").get(0).getAsJsonObject().get("id").getAsString());
        // The two stored parameters survive an edit that never opened the parameter dialog.
        assertEquals(2, g1.getAsJsonArray("shopGoodsCanshuList").size());
        // Saving also refreshes the goods list in the tab.
        waitFor(() -> titles(f).contains("红富士苹果(大果)"));
    }

    @Test
    public void shelfOnOffMoveUpAndDelete() {
        GoodsManagerFra f = goodsTab();
        // up on row 1 moves the banana above the apple.
        RecyclerView list = f.binding.layout2.recycler;
        ((ItemGoodsBinding) row(list, 1)).up.performClick();
        waitFor(() -> titles(f).equals(asList("海南香蕉", "红富士苹果")));
        ((ItemGoodsBinding) row(list, 1)).btn1.performClick();
        // The row-1 btn1 click above this confirm is on the apple, now in row 1. After confirming,
        // the apple leaves the on-shelf list.
        confirm();
        waitFor(() -> titles(f).equals(asList("海南香蕉")));

        tab(f.binding.tab, 1);
        waitFor(() -> titles(f).equals(asList("红富士苹果")));
        ItemGoodsBinding apple = row(list, 0);
        // In the off-shelf tab, btn1 reads 上架.
        assertEquals("上架", apple.btn1.getText().toString());
        apple.btn1.performClick();
        confirm();
        waitFor(() -> titles(f).isEmpty());
        // The apple's state is back to "1", the value g1 has as seeded.
        assertEquals("1", server.state.find("goods", "id", "g1").get("state").getAsString());

        tab(f.binding.tab, 0);
        waitFor(() -> titles(f).size() == 2);
        ((ItemGoodsBinding) row(list, 1)).btn2.performClick();
        // The row-1 btn2 click above this confirm is on the apple; once confirmed, its record is
        // deleted.
        confirm();
        waitFor(() -> titles(f).equals(asList("海南香蕉")));
        // With one row left, its down control is hidden.
        assertEquals(View.GONE, ((ItemGoodsBinding) row(list, 0)).down.getVisibility());
        assertNull(server.state.find("goods", "id", "g1"));
    }

    @Test
    public void shopCategoriesListAddWithImageAndDelete() {
        GoodsManagerFra f = goodsTab();
        // The second category is selected first, so that the selection reset checked below can be
        // seen.
        row(f.binding.recycler2, 1).getRoot().performClick();
        f.binding.tvGl.performClick();
        // tvGl opens the shop-category manager, which is a CouponActivity.
        CouponActivity c = launch(CouponActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(asList("时令水果", "新鲜蔬菜"), names(c));
        c.binding.btnSubmit.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edit1)).setText("坚果");
        ((TextView) add.findViewById(R.id.edit2)).setText("3");
        gallery(c, add.findViewById(R.id.image), "nut.png");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> names(c).equals(asList("时令水果", "新鲜蔬菜", "坚果")));
        String img = server.state.find("shopCategories", "name", "坚果").get("img").getAsString();
        // The category's image URL must name a file the server actually received.
        assertTrue(server.state.files.containsKey(fileName(img)));
        waitFor(() -> f.binding.recycler2.getAdapter().getItemCount() == 3);
        // Adding a category reloads the category strip in the goods tab and moves its selection
        // back to the first entry.
        assertEquals(0, ((BaseAdapter<?, ?>) f.binding.recycler2.getAdapter()).getSelectPos());

        ((ItemCouponBinding) row(c.binding.recycler, 2)).text4.performClick();
        // The text4 click on row 2 above this confirm is on the new category 坚果, which is deleted.
        confirm();
        waitFor(() -> names(c).size() == 2);
        assertNull(server.state.find("shopCategories", "name", "坚果"));
    }

    @Test
    public void goodsFormRefusesEmptyRequiredFieldsBeforeAnyCall() {
        GoodsManagerFra f = goodsTab();
        f.binding.addGoods.performClick();
        ActivityAddGoodsBinding b = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity()).binding;
        // Each refusal is expected in this exact order, so the test fills fields one at a time to
        // reach the next check.
        refused(b, "请输入商品名称");
        b.text1.setText("西红柿");
        refused(b, "请输入现价");
        b.text4.setText("4.50");
        refused(b, "请输入库存");
        b.text6.setText("80");
        refused(b, "请输入商品描述");
        b.text7.setText("沙瓤");
        refused(b, "请选择商品类型品牌");
        b.text3.performClick();
        choose("水果");
        refused(b, "请选择商品分类");
        b.text2.performClick();
        choose("时令水果");
        refused(b, "请上传视频");

        // Opened for editing: freight unless free shipping, then detail and slideshow images.
        row(f.binding.layout2.recycler, 0).getRoot().performClick();
        // The second half edits seeded g1, where every field is filled, so the later checks can
        // each be reached.
        AddGoodsActivity a = launch(AddGoodsActivity.class, shadowOf(home).getNextStartedActivity());
        ActivityAddGoodsBinding e = a.binding;
        // The test waits until the loaded title appears before changing any field.
        waitFor(() -> e.text1.length() > 0);
        e.text10.performClick();
        choose("不包邮");
        // 不包邮 makes the freight required, so an empty fee is refused.
        e.text11.setText("");
        refused(e, "请输入快递费");
        e.text11.setText("5");
        // Its one spec removed: removed specs are still sent (flagged), yet none is left.
        e.text9.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        AddGuigeActivity none = launch(AddGuigeActivity.class, parcelled(asked.intent));
        ((ItemAddGoods5Binding) row(none.binding.recycler, 0)).icJian.performClick();
        // The spec screen's one group is removed, and its result is handed back before the form is
        // submitted.
        none.binding.btnSubmit.performClick();
        shadowOf(a).receiveResult(asked.intent, shadowOf(none).getResultCode(), parcelled(shadowOf(none).getResultIntent()));
        refused(e, "请添加规格");
        ((ItemGridImgBinding) row(e.recycler2, 0)).imgDelete.performClick();
        // Deleting the only detail image is refused next.
        refused(e, "请上传详情图片");
        ((ItemGridImgBinding) row(e.recycler, 1)).imgDelete.performClick();
        ((ItemGridImgBinding) row(e.recycler, 0)).imgDelete.performClick();
        // The two slideshow images are deleted from index 1 first and then index 0, so each index
        // is still valid when it is used.
        refused(e, "请上传商品轮播图");

        // A parameter row and a spec need their name, value (and price).
        e.text8.performClick();
        Dialog params = ShadowDialog.getLatestDialog();
        ((ItemAddGoods4Binding) row(params.findViewById(R.id.recycler), 0)).icJia.performClick();
        // An empty added row is refused with 请输入, and the dialog stays open.
        params.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        assertTrue(params.isShowing());
        params.dismiss();
        e.text9.performClick();
        AddGuigeActivity specs = launch(AddGuigeActivity.class, parcelled(shadowOf(a).getNextStartedActivityForResult().intent));
        specs.baseBinding.rightText.performClick();
        specs.binding.btnSubmit.performClick();
        // A spec group with no name keeps the spec screen open.
        assertFalse(specs.isFinishing());

        // None of the refused submits reached the server: there are still three goods, and g1 is
        // unchanged.
        assertEquals(3, server.state.list("goods").size());
        assertEquals("红富士苹果|1", fields(server.state.find("goods", "id", "g1"), "title", "isBaoyou"));
    }

    @Test
    public void categoryRefusals() {
        GoodsManagerFra f = goodsTab();
        f.binding.tvGl.performClick();
        CouponActivity c = launch(CouponActivity.class, shadowOf(home).getNextStartedActivity());
        c.binding.btnSubmit.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        View submit = add.findViewById(R.id.btnSubmit);
        submit.performClick();
        // The category checks run in order: name, then icon, then sort.
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.edit1)).setText("坚果");
        submit.performClick();
        assertEquals("请选择分类图标", ShadowToast.getTextOfLatestToast());
        gallery(c, add.findViewById(R.id.image), "nut.png");
        submit.performClick();
        assertEquals("请输入排序", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        add.dismiss();
        // The refused dialog saved nothing.
        assertEquals(2, server.state.list("shopCategories").size());
    }

    /** Logged in as the seeded shop: the mine tab saves its category, then the goods tab loads. */
    private GoodsManagerFra goodsTab() {
        // The mine tab (3) stores oneCategory in SharePrefUtil. The wait blocks until it is there,
        // because the goods tab (1) loads only after it.
        loginAs(SHOP_PHONE);
        home = launch(HomeActivity.class);
        tab(home.binding.comTab, 3);
        waitFor(() -> !SharePrefUtil.getString(SharePrefUtil.oneCategory, "").isEmpty());
        tab(home.binding.comTab, 1);
        GoodsManagerFra f = fragment(home, GoodsManagerFra.class);
        // The test waits both for the adapter and for the first rows, because the list is set up
        // before its data arrives.
        waitFor(() -> f.binding.layout2.recycler.getAdapter() != null && !titles(f).isEmpty());
        return f;
    }

    private static List<String> titles(GoodsManagerFra f) {
        // Reads the adapter's data rather than the views, so rows off screen count too; that is
        // how all 13 paged rows can be checked.
        return ((BaseAdapter<ListBean, ?>) f.binding.layout2.recycler.getAdapter()).getData().stream().map(g -> g.title).collect(Collectors.toList());
    }

    private static List<String> names(CouponActivity c) {
        // Reads the category names from the adapter's data, in list order.
        return ((BaseAdapter<ListBean, ?>) c.binding.recycler.getAdapter()).getData().stream().map(g -> g.name).collect(Collectors.toList());
    }

    /**
     * Fills the name and value of parameter row i, which must already exist.
     */
    private static void param(RecyclerView rows, int i, String name, String value) {
        ItemAddGoods4Binding row = row(rows, i);
        row.text1.setText(name);
        row.text2.setText(value);
    }

    /**
     * Fills the value and price of value row i inside a spec group.
     */
    private static void value(ItemAddGoods5Binding key, int i, String value, String price) {
        ItemAddGoods6Binding row = row(key.recycler, i);
        row.text1.setText(value);
        row.text2.setText(price);
    }

    /** Confirms the NormalDialog just shown, then lets its call land. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvComfir).performClick();
        answered();
    }

    /**
     * Clicks submit and expects the given text on the latest toast.
     */
    private static void refused(ActivityAddGoodsBinding b, String message) {
        b.btnSubmit.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String texts(TextView... views) {
        return asList(views).stream().map(v -> v.getText().toString()).collect(Collectors.joining("|"));
    }

    private static String fields(JsonObject o, String... keys) {
        // Joins the named fields with "|". A missing key makes Gson's get return null, and the
        // test then fails with a NullPointerException.
        return asList(keys).stream().map(k -> o.get(k).getAsString()).collect(Collectors.joining("|"));
    }

    private static String id(JsonObject o, String key) {
        // The id of a nested object, such as a category.
        return o.getAsJsonObject(key).get("id").getAsString();
    }

    /** The goods' specs as "name: value price, value price; …". */
    private static String specsOf(JsonObject goods) {
        List<String> keys = new ArrayList<>();
        for (JsonElement k : goods.getAsJsonArray("shopGoodsSkuKeyList")) {
            List<String> values = new ArrayList<>();
            for (JsonElement v : k.getAsJsonObject().getAsJsonArray("shopGoodsSkuValueList")) {
                // Swaps the "|" that fields puts in for a space. A "|" inside a value would be
                // swapped too.
                values.add(fields(v.getAsJsonObject(), "value", "price").replace('|', ' '));
            }
            keys.add(k.getAsJsonObject().get("name").getAsString() + ": " + String.join(", ", values));
        }
        return String.join("; ", keys);
    }
}
