/*
 * Builds a bottom-anchored, full-width dialog where a shop fills in a discount coupon and sends it
 * to the server. One options picker switches between two coupon kinds and stores the choice in
 * youhuiType. That value decides whether the threshold fields are shown and whether manMoney is
 * sent. One shared date picker writes the chosen day into whichever date field opened it. On
 * submit the fields are checked in a fixed order, the dialog closes, the form goes to
 * saveShopDiscountCoupon, and a RefreshEvent(100) is posted after a response so listeners can
 * reload.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.KeyboardUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogAddCouponBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddCouponDialog extends Dialog {

    DialogAddCouponBinding binding;
    private Context context;

    private int optionsType;
    private OptionsPickerView pvOptions;
    TimePickerView pvTime;
    /**
     * Holds "1" for the first picker entry and "3" for the second. It starts as "1", so the
     * threshold amount (edit3) is required until the second entry is picked.
     */
    private String youhuiType = "1";


    /**
     * The position in this list is the p1 index the picker reports, so the order of the two add
     * calls below fixes which entry maps to "1" and which to "3".
     */
    private List<String> options1Items1 = new ArrayList<>();


    public AddCouponDialog(final Context context) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        binding = DialogAddCouponBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // The constructor casts context to Activity, so passing any other Context throws
        // ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is the full display width, so the sheet spans the screen. The 0.5 dim only
        // takes effect because FLAG_DIM_BEHIND is added below.
        lp.width = d.getWidth();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(view -> dismiss());

        options1Items1.add("满减券");
        options1Items1.add("无门槛");

        // The picker has a single column, so only p1 matters. Index 0 sets "1" and shows text3,
        // edit3 and text4. Index 1 sets "3" and hides them with GONE, so they also take no layout
        // space.
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int p1, int p2, int p3, View v) {
                binding.text2.setText(options1Items1.get(p1));
                if (p1 == 0) {
                    youhuiType = "1";
                    binding.text3.setVisibility(View.VISIBLE);
                    binding.edit3.setVisibility(View.VISIBLE);
                    binding.text4.setVisibility(View.VISIBLE);
                } else if (p1 == 1) {
                    youhuiType = "3";
                    binding.text3.setVisibility(View.GONE);
                    binding.edit3.setVisibility(View.GONE);
                    binding.text4.setVisibility(View.GONE);
                }
            }
        })
                .setDecorView(((ViewGroup) window.getDecorView()))
                .build();
        // All four date fields share this picker. The view passed to show(view) comes back here as
        // v, which is how the date lands in the field that was tapped. The pattern ends in a space
        // so that appending "00:00:00" later gives "yyyy-MM-dd 00:00:00".
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                ((TextView) v).setText(new SimpleDateFormat("yyyy-MM-dd ").format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDate(Calendar.getInstance())
                .setDecorView(((ViewGroup) window.getDecorView()))
                .build();


        // The keyboard is hidden first so it does not cover the picker. The list is set again on
        // every open.
        binding.text2.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(view);
            pvOptions.setPicker(options1Items1);
            pvOptions.show();
        });

        binding.edit2.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(view);
            // The title is set before each show because the same picker serves all four fields.
            pvTime.setTitleText("开始领取日期");
            pvTime.show(view);
        });
        binding.edit4.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(view);
            pvTime.setTitleText("领取截止日期");
            pvTime.show(view);
        });
        binding.edit5.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(view);
            pvTime.setTitleText("开始使用日期");
            pvTime.show(view);
        });
        binding.edit6.setOnClickListener(view -> {
            KeyboardUtil.hideKeyboard(view);
            pvTime.setTitleText("使用截止日期");
            pvTime.show(view);
        });


        binding.btnSubmit.setOnClickListener(view -> {
            // The checks run in order: title, amount, threshold (only for "1"), then the four
            // dates. The first empty field shows a toast and returns, leaving the dialog open.
            if (TextUtils.isEmpty(binding.edit.getText())) {
                ToastUtil.toastForShort("请输入标题");
                return;
            }
            if (TextUtils.isEmpty(binding.edit1.getText())) {
                ToastUtil.toastForShort("请输入优惠金额");
                return;
            }

            if (TextUtils.equals("1", youhuiType) && TextUtils.isEmpty(binding.edit3.getText())) {
                ToastUtil.toastForShort("请输入满减金额");
                return;
            }
            if (TextUtils.isEmpty(binding.edit2.getText())) {
                ToastUtil.toastForShort("请选择开始领取日期");
                return;
            }
            if (TextUtils.isEmpty(binding.edit4.getText())) {
                ToastUtil.toastForShort("请选择领取截止日期");
                return;
            }
            if (TextUtils.isEmpty(binding.edit5.getText())) {
                ToastUtil.toastForShort("请选择开始使用日期");
                return;
            }
            if (TextUtils.isEmpty(binding.edit6.getText())) {
                ToastUtil.toastForShort("请选择使用截止日期");
                return;
            }

            // The dialog closes before the request. The values below are still read from the
            // binding after dismissal.
            dismiss();

            Map<String, Object> map = new HashMap<>();
            map.put("title", binding.edit.getText().toString());
            map.put("youhuiType", youhuiType);
            // For type "3" the manMoney key is left out of the body entirely.
            if (TextUtils.equals("1", youhuiType)) {
                map.put("manMoney", binding.edit3.getText().toString());
            }
            // zhekouBl is always sent as "1", whichever coupon kind is chosen.
            map.put("zhekouBl", "1");
            map.put("jianMoney", binding.edit1.getText().toString());
            map.put("lingquTimeBegin", binding.edit2.getText().toString()+"00:00:00");
            map.put("lingquTimeEnd", binding.edit4.getText().toString()+"00:00:00");
            map.put("validTimeBegin", binding.edit5.getText().toString()+"00:00:00");
            map.put("validTimeEnd", binding.edit6.getText().toString()+"00:00:00");

            // The map is turned into a request body by ObservableUtil.getRequestBody.
            // super.onResponse runs before the refresh event is posted.
            ObservableUtil.addObservable(RetrofitClient.getApiService().saveShopDiscountCoupon(ObservableUtil.getRequestBody(map))
                    , new SpotsCallBack<String>(context) {
                        @Override
                        public void onResponse(ResultBean<String> bean) {
                            super.onResponse(bean);
                            EventBus.getDefault().post(new RefreshEvent(100));
                        }
                    });
        });
    }


}
