/*
 * Shows a centered dialog, 4/5 of the screen wide, for creating a goods category with a name, a
 * sort value and an icon. Tapping the icon only signals comentLister with comfir(null, "1"). The
 * image URL reaches the dialog only through setImgUrl, which stores it and shows it. Submit checks
 * the name, the icon and the sort value, closes the dialog, sends saveShopGoodsCategory, and posts
 * RefreshEvent(100) after a response.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.GlideUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.DialogAddTypeBinding;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddTypeDialog extends Dialog {

    DialogAddTypeBinding binding;
    /**
     * This stays null until setImgUrl is called, and submit refuses to proceed while it is empty.
     */
    private String imgUrl;
    private Context context;

    public AddTypeDialog(final Context context, String typeId, ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.CENTER);
        binding = DialogAddTypeBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer math: on a 1080 px wide display the dialog is 1080 * 4 / 5 = 864 px wide.
        lp.width = d.getWidth() * 4 / 5;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(view -> dismiss());


        binding.btnSubmit.setOnClickListener(view -> {
            if (TextUtils.isEmpty(binding.edit1.getText())) {
                ToastUtil.toastForShort("请输入分类名称");
                return;
            }
            // The icon is checked between the name and the sort value, so its toast appears only
            // once a name is entered.
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtil.toastForShort("请选择分类图标");
                return;
            }
            if (TextUtils.isEmpty(binding.edit2.getText())) {
                ToastUtil.toastForShort("请输入排序");
                return;
            }

            // The dialog closes before the request. The inputs are still read from the binding
            // afterwards.
            dismiss();

            Map<String, Object> map = new HashMap<>();
            map.put("name", binding.edit1.getText().toString());
            map.put("sort", binding.edit2.getText().toString());
            // The stored URL string is sent as img.
            map.put("img", imgUrl);
            ObservableUtil.addObservable(RetrofitClient.getApiService().saveShopGoodsCategory(ObservableUtil.getRequestBody(map))
                    , new SpotsCallBack<String>(context) {
                        @Override
                        public void onResponse(ResultBean<String> bean) {
                            super.onResponse(bean);
                            EventBus.getDefault().post(new RefreshEvent(100));
                        }
                    });
        });


        // The string "1" is what this dialog passes to identify an icon tap. It does nothing when
        // no listener was given.
        binding.image.setOnClickListener(view -> {
            if (comentLister != null) {
                comentLister.comfir(null, "1");
            }
        });

    }


    /**
     * Stores the URL for submit and loads it into the icon view through GlideUtil. The binding
     * exists from the constructor onward, so this works before or after show.
     */
    public void setImgUrl(String url) {
        this.imgUrl = url;
        GlideUtil.loadImg(context, url, binding.image);
    }

}
