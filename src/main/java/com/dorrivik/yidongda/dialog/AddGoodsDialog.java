/*
 * Shows a bottom sheet of editable name/value rows through AddGoods4Adapter, seeded from
 * selectList. The rows are handed back through comentLister only when every row has both fields
 * filled in. If selectList yields no rows, one blank ListBean is added so there is always a row to
 * edit.
 */
package com.dorrivik.yidongda.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.adapter.AddGoods4Adapter;
import com.dorrivik.yidongda.databinding.DialogAddGoodsBinding;

import java.util.ArrayList;

public class AddGoodsDialog extends Dialog {

    private String payType = "2";
    private Context context;
    DialogAddGoodsBinding binding;


    /**
     * context must be an Activity because of the cast to get the display. comentLister receives
     * the adapter's data as its first argument.
     */
    public AddGoodsDialog(final Context context, ArrayList<ListBean> selectList, ComentLister comentLister) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.BOTTOM);
        binding = DialogAddGoodsBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);
        binding.close.setOnClickListener(view -> dismiss());

        AddGoods4Adapter adapter = new AddGoods4Adapter();
        binding.recycler.setAdapter(adapter);
        binding.recycler.setLayoutManager(new LinearLayoutManager(context));
        // The count is checked after loading, so both an empty and a non-empty selectList end up
        // with at least one row.
        adapter.loadData(selectList);

        if (adapter.getItemCount() == 0) {
            adapter.getData().add(new ListBean());
            // notifyDataSetChanged is needed because the row is added directly to the adapter's
            // data list, which bypasses the adapter.
            adapter.notifyDataSetChanged();
        }

        binding.btnSubmit.setOnClickListener(view -> {

            // Any row with an empty name or value stops the submit with a toast and keeps the
            // dialog open. For example, with 3 rows where row 2 has no value, nothing is returned.
            for (ListBean listBean : adapter.getData()) {
                if (TextUtils.isEmpty(listBean.name)) {
                    ToastUtil.toastForShort("请输入");
                    return;
                }

                if (TextUtils.isEmpty(listBean.value)) {
                    ToastUtil.toastForShort("请输入");
                    return;
                }
            }


            // comfir gets the rows and a null string. It runs before dismiss.
            if (comentLister != null) {
                comentLister.comfir(adapter.getData(), null);
            }

            dismiss();
        });


    }


}
