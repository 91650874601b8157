package com.dorrivik.mylibrary.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts without a Context at the call; init(Context) must run first (the Application does).
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void toastForShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
