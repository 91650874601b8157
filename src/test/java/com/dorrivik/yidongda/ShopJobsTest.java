/*
 * Tests shop sign-up, the deposit payment hand-off, the map place picker and the shop profile
 * editor, all on a fixed 360×720 dp screen. The sign-up tests walk the form's checks in order with
 * SIGN_UP_REFUSALS and fill(i), then inspect the application stored in server.state. The
 * place-picker tests steer the location SDK through DeviceSetting system properties, and
 * clearLocation removes those after each test so they don't carry into the next. The helpers play
 * the gallery's and the picker's part: they launch the picker or feed picked files, then hand the
 * results back to the screen under test.
 */
package com.dorrivik.yidongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.DeviceSetting;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.bean.SelectAddressBean;
import com.dorrivik.yidongda.adapter.LocationAdapter;
import com.dorrivik.yidongda.dialog.PayTypeDialog;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.LocationActivity;
import com.dorrivik.yidongda.ui.fra.GoodsManagerFra;
import com.dorrivik.yidongda.ui.fra.HomeMineStore;
import com.dorrivik.yidongda.ui.login.EnteStoreActivity;
import com.dorrivik.yidongda.ui.mine.StoreInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Shop sign-up with its deposit hand-off, the map place picker and the shop profile edit. */
@Config(qualifiers = "w360dp-h720dp")
public class ShopJobsTest extends AppTestBase {
    private static final String NEW_PHONE = "13912345678";
    /**
     * Typed into the sign-up form and expected back from the stored shop profile in the editor
     * test.
     */
    private static final String ID_NUMBER = "11010519491231002X";
    /** The sign-up form's refusals, in the order of its checks; fill(i) mends the i-th. */
    private static final String[] SIGN_UP_REFUSALS = {"请同意我们的协议", "请输入姓名", "请输入手机号", "请输入正确手机号",
            "请输入详细住址", "请选择售卖品类", "请输入店铺名称", "请输入身份证号", "请输入正确身份证号", "请选择logo",
            "请上传身份证正面", "请上传身份证反面", "请选择地址", "请上传营业执照"};

    /**
     * Runs after every test, so a location set in one test never affects another.
     */
    @After
    public void clearLocation() {
        System.clearProperty(DeviceSetting.PROPERTY);
        System.clearProperty(DeviceSetting.OFFLINE);
    }

    @Test
    public void signUpRefusesEachMissingFieldInOrderThenApplies() {
        String me = newAccount();
        // Both the goods tab's add button and the mine tab's text3 send an account without a shop
        // to the sign-up form.
        HomeActivity h = home(1);
        fragment(h, GoodsManagerFra.class).binding.addGoods.performClick();
        assertEquals(EnteStoreActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        mine(h).binding.text3.performClick();
        Intent toForm = shadowOf(h).getNextStartedActivity();
        assertEquals(EnteStoreActivity.class.getName(), toForm.getComponent().getClassName());

        EnteStoreActivity form = launch(EnteStoreActivity.class, toForm);
        // Each submit must show the i-th refusal; mending it lets the next submit reach the next
        // check, so any change to the check order fails at the first mismatch.
        for (int i = 0; i < SIGN_UP_REFUSALS.length; i++) {
            form.binding.btnSubmit.performClick();
            assertEquals(SIGN_UP_REFUSALS[i], ShadowToast.getTextOfLatestToast());
            fill(form, i);
        }
        fill(form, SIGN_UP_REFUSALS.length);
        answered();
        // Every earlier submit was refused before any call, so no application has reached the
        // server yet.
        assertEquals(0, server.state.list("shopApplies").size());

        form.binding.btnSubmit.performClick();
        // The complete form is sent first, and only then does the deposit dialog open.
        Dialog pay = payDialog(null);
        JsonObject apply = server.state.find("shopApplies", "userId", me);
        assertEquals("李记小吃", apply.get("name").getAsString());
        assertEquals("c2", apply.getAsJsonObject("oneCategory").get("id").getAsString());
        // City and district come from the picked place, and the area is the place's title.
        assertEquals("北京市/东城区/附近地点1/文一路8号", apply.get("cityName").getAsString() + "/" + apply.get("prefectureName").getAsString()
                + "/" + apply.get("area").getAsString() + "/" + apply.get("address").getAsString());
        assertEquals("39.908823", apply.get("latitude").getAsString());
        assertTrue(server.state.files.containsKey(fileName(apply.get("logo").getAsString())));
        assertTrue(server.state.files.containsKey(fileName(apply.get("sfzImg2").getAsString())));
        // One licence image, but two permit images joined by commas.
        assertEquals(1, apply.get("yingyeZhizhaoImg").getAsString().split(",").length);
        assertEquals(2, apply.get("xukezhengImg").getAsString().split(",").length);
        // 500.00 matches the trxamt of 50000 in the deposit test: 500.00 × 100.
        assertEquals("500.00", ((TextView) pay.findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void depositIsHandedToTheMiniProgramsAndStaysUnpaid() {
        String me = newAccount();
        EnteStoreActivity form = launch(EnteStoreActivity.class);
        // Fills every field, including the extra permits, without submitting between steps.
        for (int i = 0; i <= SIGN_UP_REFUSALS.length; i++) fill(form, i);
        shadowOf(form).clearNextStartedActivities(); // the gallery and the place picker

        form.binding.btnSubmit.performClick();
        Dialog wechat = payDialog(null);
        wechat.findViewById(R.id.btnSubmit).performClick(); // WeChat is the dialog's first choice
        // The served SDK makes the call; without the WeChat app it goes nowhere.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        form.binding.btnSubmit.performClick();
        // Passing the WeChat dialog makes the helper wait for a new dialog from the second submit.
        Dialog alipay = payDialog(wechat);
        alipay.findViewById(R.id.rbAlipay).performClick();
        alipay.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The Alipay choice leaves the app through an alipays URI carrying the app's own return
        // scheme.
        Uri handOff = shadowOf(form).getNextStartedActivity().getData();
        assertEquals("alipays", handOff.getScheme());
        assertEquals("yidongda://", handOff.getQueryParameter("thirdPartSchema"));
        // The query value is "payinfo=" followed by URL-encoded JSON; the prefix is cut off before
        // decoding and parsing.
        JsonObject payinfo = new JsonParser().parse(URLDecoder.decode(handOff.getQueryParameter("query").substring("payinfo=".length()), UTF_8)).getAsJsonObject();
        assertEquals("50000", payinfo.get("trxamt").getAsString());
        assertEquals("alipay", payinfo.get("paytype").getAsString());

        answered();
        assertEquals(null, shadowOf(form).getNextStartedActivity()); // no SubmitActivity (type 1): nothing reported paid
        assertFalse(form.isFinishing());
        JsonObject apply = server.state.find("shopApplies", "userId", me);
        // The application stays at payState 1, and the account gets no shop.
        assertEquals("1", apply.get("payState").getAsString());
        assertFalse(server.state.find("accounts", "id", me).has("shop"));
    }

    @Test
    public void placePickerLocatesListsCitiesSearchesAndReturnsThePlace() {
        // Location is lat 30.28, lng 120.13, province, city, city code and district, and the
        // picker reads the city label from it.
        System.setProperty(DeviceSetting.PROPERTY, "30.280000,120.130000,浙江省,杭州市,0571,西湖区");
        LocationActivity picker = launch(LocationActivity.class, new Intent().putExtra("type", 2));
        LocationAdapter places = (LocationAdapter) picker.binding.recycler.getAdapter();
        waitFor(() -> places.getItemCount() > 0);
        assertEquals("杭州市", picker.binding.tvCity.getText().toString());
        assertEquals("附近地点1", places.getData().get(0).getTitle());
        assertEquals(30.28, places.getData().get(0).getLatLonPoint().getLatitude(), 1e-9);

        // Moving the map to the third place lists the places around it.
        PoiItem third = places.getData().get(2);
        // Moving the camera stands for the user panning. The list then refills around the new
        // centre, so its first place takes the third place's latitude.
        picker.binding.map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(third.getLatLonPoint().getLatitude(), third.getLatLonPoint().getLongitude()), 14));
        waitFor(() -> places.getData().get(0).getLatLonPoint().getLatitude() == third.getLatLonPoint().getLatitude());

        picker.binding.tvCity.performClick();
        choose("浙江省");
        choose("宁波市");
        // Confirming at this point is refused with the 请选择 toast.
        picker.binding.confirmTv.performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "宁波市".equals(places.getData().get(0).getCityName()));
        assertEquals("宁波市", picker.binding.tvCity.getText().toString());

        picker.binding.searchEdit.setText("文三路");
        picker.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "文三路1".equals(places.getData().get(0).getTitle()));
        // A keyword search centres the camera on the first result.
        assertEquals(places.getData().get(0).getLatLonPoint().getLatitude(), picker.binding.map.getMap().getCameraPosition().target.latitude, 1e-9);
        // Tapping row 2 selects it (lastPos 2) and leaves the search text as typed.
        row(picker.binding.recycler, 2).getRoot().performClick();
        waitIdle();
        assertEquals("文三路 2", picker.binding.searchEdit.getText() + " " + places.getLastPos());
        picker.binding.confirmTv.performClick();
        assertTrue(picker.isFinishing());
        // The picked place is returned with result code 1 and closes the picker.
        assertEquals(1, shadowOf(picker).getResultCode());
        SelectAddressBean picked = (SelectAddressBean) shadowOf(picker).getResultIntent().getSerializableExtra("address");
        // Province and city come from the chosen city, while the district and city code still come
        // from the location set at launch.
        assertEquals("浙江省/宁波市/西湖区/文三路3/0571", picked.province + "/" + picked.city + "/" + picked.area + "/" + picked.address + "/" + picked.cityCode);
        assertEquals(String.valueOf(places.getData().get(2).getLatLonPoint().getLongitude()), picked.lng);
    }

    @Test
    public void placePickerWithoutAFixOrNetworkThenPansToNearbyPlaces() {
        System.setProperty(DeviceSetting.OFFLINE, "true"); // no fix arrives, and every search fails
        LocationActivity picker = launch(LocationActivity.class, new Intent().putExtra("type", 2));
        LocationAdapter places = (LocationAdapter) picker.binding.recycler.getAdapter();
        picker.binding.searchEdit.setText("文三路");
        picker.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answered(); // no loading dialog is left up
        picker.binding.tvCity.performClick();
        choose("浙江省");
        choose("宁波市"); // its geocode fails
        answered();
        // The city label changes even though the geocode for it failed.
        assertEquals("宁波市", picker.binding.tvCity.getText().toString());

        System.clearProperty(DeviceSetting.OFFLINE); // still no fix: a keyword search needs none
        picker.binding.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> places.getItemCount() > 0);
        // The keyword results are tied to the chosen city.
        assertEquals("文三路1 宁波市", places.getData().get(0).getTitle() + " " + places.getData().get(0).getCityName());
        // Panning the map lists the places around the new centre, not the keyword's again.
        picker.binding.map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.87, 121.55), 14));
        waitFor(() -> "附近地点1".equals(places.getData().get(0).getTitle()));
        // The nearby list is centred on the panned-to point, 29.87.
        assertEquals(29.87, places.getData().get(0).getLatLonPoint().getLatitude(), 1e-9);
    }

    @Test
    public void shopProfileIsEditedFromTheMineTab() {
        loginAs(SHOP_PHONE);
        HomeActivity h = home(3);
        HomeMineStore mine = mine(h);
        mine.binding.text3.performClick();
        // Pausing home lets the editor run in front. Resuming later runs home's refresh, which
        // reloads the shop.
        homeController.pause();
        StoreInfoActivity edit = launch(StoreInfoActivity.class, shadowOf(h).getNextStartedActivity());
        assertEquals("鲜果铺子", edit.binding.text1.getText().toString());
        assertEquals("文三路", edit.binding.text5.getText().toString());
        assertEquals(ID_NUMBER, edit.binding.text7.getText().toString());

        edit.binding.text1.setText("鲜果铺子二店");
        edit.binding.text6.setText("文三路300号");
        // A new logo and one more permit, so the shop ends with two, as checked below.
        pickImages(edit, R.id.headImg, 1);
        pickImages(edit, R.id.recycler2, 1);
        // With no DeviceSetting property set, the first place offered lies in 东城区, so the
        // profile's area and district change to match.
        pickPlace(edit);
        edit.binding.btnSubmit.performClick();
        waitFor(edit::isFinishing);

        mine.binding.name.setText(""); // filled again when the tab's getMyShop answers
        homeController.resume();
        waitFor(() -> mine.binding.name.length() > 0);
        mine.binding.text3.performClick();
        // text3 passes the reloaded shop as the "bean" extra, so its fields show what the server
        // now stores.
        ListBean shown = (ListBean) shadowOf(h).getNextStartedActivity().getSerializableExtra("bean");
        assertEquals("鲜果铺子二店", shown.name);
        assertEquals("文三路300号", shown.address);
        assertEquals("附近地点1", shown.area);
        assertEquals("东城区", shown.prefectureName);
        assertEquals(2, shown.xukezhengImg.split(",").length);
        // The logo is no longer the seeded file; the newly uploaded one is stored on the server.
        assertNotEquals(server.state.root + "/files/shop-logo.png", shown.logo);
        assertTrue(server.state.files.containsKey(fileName(shown.logo)));
    }

    @Test
    public void shopProfileRefusesEachEmptiedFieldBeforeAnyCall() {
        loginAs(SHOP_PHONE);
        JsonObject shop = server.state.find("accounts", "phone", SHOP_PHONE).getAsJsonObject("shop");
        StoreInfoActivity edit = launch(StoreInfoActivity.class, new Intent().putExtra("bean",
                new Gson().fromJson(shop, ListBean.class)));
        // text3 and text7 each appear twice: first emptied, then given a value of the wrong form,
        // such as "1380000" for a phone and "12345" for an ID, matching the paired refusals.
        TextView[] fields = {edit.binding.text1, edit.binding.text2, edit.binding.text3, edit.binding.text3, edit.binding.text7, edit.binding.text7, edit.binding.text6};
        String[] emptied = {"", "", "", "1380000", "", "12345", ""};
        String[] refusals = {"请输入店铺名称", "请输入姓名", "请输入手机号", "请输入正确手机号", "请输入身份证号", "请输入正确身份证号", "请输入详细住址"};
        for (int i = 0; i < fields.length; i++) {
            // Each field gets its value back after its check, so only one check fails at a time.
            CharSequence kept = fields[i].getText().toString();
            fields[i].setText(emptied[i]);
            edit.binding.btnSubmit.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fields[i].setText(kept);
        }
        settle();
        ((ViewGroup) edit.binding.recycler.getChildAt(0)).findViewById(com.dorrivik.mylibrary.R.id.img_delete).performClick();
        edit.binding.btnSubmit.performClick();
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        answered();
        assertFalse(edit.isFinishing());
        // No call was made: the editor stays open and the stored shop name is unchanged.
        assertEquals("鲜果铺子", shop.get("name").getAsString());
    }

    /** Mends the i-th refusal of the sign-up form; the last step adds two permit images. */
    private void fill(EnteStoreActivity form, int i) {
        switch (i) {
            case 0: form.binding.tvCheck.setChecked(true); break;
            case 1: form.binding.text1.setText("李四"); break;
            // A seven-digit number gets past the empty check but fails the phone-format check.
            case 2: form.binding.text2.setText("1391234"); break;
            case 3: form.binding.text2.setText(NEW_PHONE); break;
            case 4: form.binding.text6.setText("文一路8号"); break;
            case 5: // a tap before the categories arrive fetches them again: tap until the picker shows
                waitFor(() -> {
                    form.binding.text8.performClick();
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog;
                });
                choose("餐饮美食");
                break;
            case 6: form.binding.text9.setText("李记小吃"); break;
            // Differs from ID_NUMBER only in its last character, and is refused by the ID-format
            // check.
            case 7: form.binding.text7.setText("110105194912310021"); break;
            case 8: form.binding.text7.setText(ID_NUMBER); break;
            case 9: pickImages(form, R.id.headImg, 1); break;
            case 10: pickImages(form, R.id.sfzOn, 1); break;
            case 11: pickImages(form, R.id.sfzOff, 1); break;
            case 12: pickPlace(form); break;
            case 13: pickImages(form, R.id.recycler, 1); break;
            // Any i past the last refusal adds two permit images.
            default: pickImages(form, R.id.recycler2, 2);
        }
    }

    /** An account with no shop, logged in; gives its id. */
    private String newAccount() {
        // Works on a deep copy so the template stays unchanged; the id is fixed, so each test adds
        // at most one such account.
        JsonObject a = server.state.data.getAsJsonObject("accountTemplate").deepCopy();
        a.addProperty("id", "u-new");
        a.addProperty("phone", NEW_PHONE);
        a.addProperty("password", "abc12345");
        a.addProperty("nickname", NEW_PHONE);
        server.state.list("accounts").add(a);
        loginAs(NEW_PHONE);
        return "u-new";
    }

    /** Taps an image slot (an image view, or a grid's add cell) and answers as the gallery would with count small PNGs. */
    private void pickImages(BaseActivity<?> screen, int slotId, int count) {
        settle(); // lays the grid out, so that its add cell is there
        View slot = screen.findViewById(slotId);
        // For a grid, the last child is the add cell.
        if (slot instanceof RecyclerView) slot = ((RecyclerView) slot).getChildAt(((RecyclerView) slot).getChildCount() - 1);
        String[] names = new String[count];
        // nanoTime keeps the names distinct across calls, so no stored file is overwritten.
        for (int i = 0; i < count; i++) names[i] = "pick" + System.nanoTime() + ".png";
        gallery(screen, slot, names);
    }

    /** Taps the place field, picks the first place the map picker offers and hands it back. */
    private void pickPlace(BaseActivity<?> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.text5).performClick();
        // The screen's request for a result is replayed into a real LocationActivity, and the
        // picker's result is delivered back with receiveResult, in place of the system's round
        // trip.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        LocationActivity picker = launch(LocationActivity.class, asked.intent);
        waitFor(() -> picker.binding.recycler.getAdapter().getItemCount() > 0);
        picker.binding.confirmTv.performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for a new deposit dialog (not the given earlier one). */
    private static Dialog payDialog(Dialog earlier) {
        // Compares by identity, so a dialog left from an earlier submit isn't returned again; null
        // accepts any deposit dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog && ShadowDialog.getLatestDialog() != earlier);
        return ShadowDialog.getLatestDialog();
    }
}
