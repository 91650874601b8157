/*
 * One screen serves five phone-account flows, chosen by the integer "type" extra: password login,
 * forgotten password, change password, change phone and merchant registration. init reads the mode
 * once, shows or hides fields and sets the title. In login mode it also jumps ahead when a token
 * is already stored, and asks for privacy consent. initListener wires the buttons: sendCode
 * requests an SMS and starts a TimeCount that locks the button, while btnSubmit checks the fields
 * the current mode needs and then calls the matching request method. Successful login or
 * registration stores the token, user id and user signature in SharePrefUtil and opens
 * HomeActivity in a cleared task.
 */
package com.dorrivik.yidongda.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dorrivik.mylibrary.base.BaseActivity;
import com.dorrivik.mylibrary.bean.ListBean;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.BaseUtil;
import com.dorrivik.mylibrary.util.Md5;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.dorrivik.yidongda.R;
import com.dorrivik.yidongda.databinding.ActivityLoginBinding;
import com.dorrivik.yidongda.dialog.ComentLister;
import com.dorrivik.yidongda.dialog.XieyiDialog;
import com.dorrivik.yidongda.ui.HomeActivity;
import com.dorrivik.yidongda.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything the screen does depends on type. The forgot-password and register links reopen this
 * same activity with type 1 or 4, so several instances can sit on the back stack above the login
 * screen.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    /**
     * The running SMS countdown, kept so that a new send can cancel the old one and onDestroy can
     * stop it. It stays null until the first successful SMS request.
     */
    private TimeCount timeCount;
    //0登录、1忘记密码、2修改密码、3修改手机号、4注册
    private int type;

    @Override
    protected ActivityLoginBinding getBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra defaults to 0, so any launch without a type is treated as plain login
        // and takes the final else branch.
        type = getIntent().getIntExtra("type", 0);
        // The back text is hidden by default and every non-login mode turns it on again, so only
        // the login screen shows none.
        baseBinding.leftText.setVisibility(View.GONE);
        baseBinding.rootViewBg.setImageResource(R.mipmap.login_bg);
        if (type == 1) {//忘记密码
            baseBinding.title.setText("忘记密码");
            baseBinding.leftText.setVisibility(View.VISIBLE);
            this.binding.loginSms.setVisibility(View.VISIBLE);
            this.binding.layout2.setVisibility(View.VISIBLE);
            // Of the non-login modes, only register makes layout6 visible; all four hide rl.
            this.binding.layout6.setVisibility(View.GONE);
            this.binding.rl.setVisibility(View.GONE);
            this.binding.btnSubmit.setText("提交");

        } else if (type == 2) {//修改密码
            baseBinding.title.setText("修改密码");
            baseBinding.leftText.setVisibility(View.VISIBLE);
            // The second password field is reused as the repeat field, and loginPwd1 appears for
            // the old password, matching the checks in the type 2 submit branch.
            this.binding.loginPwd2.setHint("请再次输入密码");
            this.binding.loginPhone.setVisibility(View.GONE);
            this.binding.image.setVisibility(View.GONE);
            this.binding.title.setVisibility(View.GONE);
            this.binding.layout2.setVisibility(View.VISIBLE);
            this.binding.layout1.setVisibility(View.VISIBLE);
            this.binding.loginPwd1.setVisibility(View.VISIBLE);
            this.binding.btnSubmit.setText("提交");
            this.binding.layout6.setVisibility(View.GONE);
            this.binding.rl.setVisibility(View.GONE);

        } else if (type == 3) {//修改手机号
            baseBinding.title.setText("修改手机号");
            baseBinding.leftText.setVisibility(View.VISIBLE);
            this.binding.loginPhone.setVisibility(View.VISIBLE);
            this.binding.loginSms.setVisibility(View.VISIBLE);
            this.binding.image.setVisibility(View.GONE);
            this.binding.title.setVisibility(View.GONE);
            this.binding.layout2.setVisibility(View.GONE);
            this.binding.layout1.setVisibility(View.GONE);
            this.binding.loginPwd1.setVisibility(View.GONE);
            this.binding.btnSubmit.setText("完成");
            this.binding.layout6.setVisibility(View.GONE);
            this.binding.rl.setVisibility(View.GONE);

        } else if (type == 4) {//注册
            baseBinding.title.setText("注册");
            baseBinding.leftText.setVisibility(View.VISIBLE);
            this.binding.loginSms.setVisibility(View.VISIBLE);
            this.binding.layout2.setVisibility(View.VISIBLE);
            this.binding.layout6.setVisibility(View.VISIBLE);
            this.binding.rl.setVisibility(View.GONE);
            this.binding.btnSubmit.setText("立即注册");
            // Register mode relabels xyYh. Its click handler opens agreement id 6 whenever type is
            // not 0, so the link text and the page opened agree.
            this.binding.xyYh.setText("《商家入驻协议》");
            this.binding.xyYs.setVisibility(View.GONE);

        } else {
            // A saved token skips the form: goHome fetches the shop, then opens HomeActivity. The
            // consent check below still runs in the same pass.
            if (!TextUtils.isEmpty(SharePrefUtil.getString("token", null))) {
                goHome();
            }
            // Consent is asked for only until it is first accepted, because confirming saves
            // agreeYs as true.
            if (!SharePrefUtil.getBoolean("agreeYs", false)) {
                new XieyiDialog(mContext, new ComentLister() {
                    @Override
                    public void comfir(Object object, String str) {
                        SharePrefUtil.saveBoolean("agreeYs", true);// 是否同意隐私政策
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        // Declining the privacy dialog closes the login screen rather than leaving
                        // the form in use.
                        finish();
                    }
                }).show();
            }
        }
    }

    @Override
    public void initListener() {

        // Opens a fresh LoginActivity in mode 1 on top of this one. That instance finishes itself
        // after a successful reset, which returns here.
        binding.tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        binding.toEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        binding.xyYh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // Only login mode (0) shows the user agreement with id 1. Every other mode,
                // including register, shows the merchant agreement with id 6.
                if (type == 0)
                    intent.putExtra("title", "用户协议").putExtra("id", "1");
                else
                    intent.putExtra("title", "商家入驻协议").putExtra("id", "6");
                startActivity(intent);
            }
        });

        binding.xyYs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "隐私政策").putExtra("id", "8");
                startActivity(intent);
            }
        });

        // Password visibility toggle. The selected state records whether the text is shown, and
        // the input type switches between masked and visible password to match.
        binding.loginPwdState.setOnClickListener(view -> {
            if (binding.loginPwdState.isSelected()) {
                binding.loginPwdState.setSelected(false);
                binding.loginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                binding.loginPwdState.setImageResource(R.mipmap.login_pwd_close);

            } else {
                binding.loginPwdState.setSelected(true);
                binding.loginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.loginPwdState.setImageResource(R.mipmap.login_pwd_open);
            }
        });

        // The same toggle for the second password field, kept independent of the first.
        binding.loginPwdState2.setOnClickListener(view -> {
            if (binding.loginPwdState2.isSelected()) {
                binding.loginPwdState2.setSelected(false);
                binding.loginPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                binding.loginPwdState2.setImageResource(R.mipmap.login_pwd_close);

            } else {
                binding.loginPwdState2.setSelected(true);
                binding.loginPwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.loginPwdState2.setImageResource(R.mipmap.login_pwd_open);
            }
        });

        binding.sendCode.setOnClickListener(view -> {
            // Only emptiness is checked before sending. Submit, by contrast, also checks the
            // number format with BaseUtil.isMobile.
            if (TextUtils.isEmpty(binding.loginPhone.getText())) {
                ToastUtil.toastForShort("请输入手机号");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("phone", binding.loginPhone.getText().toString());
            // The request is signed with the MD5 of the current millisecond timestamp followed by
            // a fixed suffix. The same timestamp value is sent alongside the sign.
            long timess = System.currentTimeMillis();
            map.put("timestamp", timess);
            map.put("sign", Md5.encode(timess + "SIGN_SALT_PLACEHOLDER"));
            ObservableUtil.addObservable(RetrofitClient.getApiService().sendSms(ObservableUtil.getRequestBody(map)),
                    new SpotsCallBack<String>(mContext) {
                        @Override
                        public void onResponse(ResultBean<String> resultBean) {
                            // The countdown starts only after a successful response. A failure
                            // starts no countdown and shows the server message instead.
                            super.onResponse(resultBean);
                            // 60 s countdown with 1 s ticks. The button stays unclickable until
                            // onFinish. A countdown still running from an earlier tap is stopped.
                            if (timeCount != null) timeCount.cancel();
                            timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                            timeCount.start();//开始计时
                        }

                        @Override
                        public void onFailure(String errCode, String message) {
                            super.onFailure(errCode, message);
                            ToastUtil.toastForShort(message);
                        }
                    });

        });

        binding.btnSubmit.setOnClickListener(view -> {
            // Forgot password and register share one sequence of checks: phone present, phone
            // format, SMS code, password present, password rule, repeat present, then match. The
            // first failure shows a toast and returns, so later checks do not run.
            if (type == 1 || type == 4) {
                if (TextUtils.isEmpty(binding.loginPhone.getText())) {
                    ToastUtil.toastForShort("请输入手机号");
                    return;
                }
                if (!BaseUtil.isMobile(binding.loginPhone.getText().toString())) {
                    ToastUtil.toastForShort("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(binding.smsCode.getText())) {
                    ToastUtil.toastForShort("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPwd.getText())) {
                    ToastUtil.toastForShort("密码不能为空");
                    return;
                }
                if (!BaseUtil.isValidPassword(binding.loginPwd.getText().toString())) {
                    ToastUtil.toastForShort("请输入8-16位英文数字密码");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPwd2.getText())) {
                    ToastUtil.toastForShort("请再次输入密码");
                    return;
                }
                if (!TextUtils.equals(binding.loginPwd.getText().toString(), binding.loginPwd2.getText().toString())) {
                    ToastUtil.toastForShort("密码不一致");
                    return;
                }
                if (type == 1) {//忘记密码
                    forgetPwd();

                } else {//注册
                    // For register the agreement box is checked last, after every field check,
                    // while login checks it first.
                    if (!binding.tvCheck.isChecked()) {
                        ToastUtil.toastForShort("请同意我们的协议");
                        return;
                    }
                    register();
                }

            } else if (type == 2) {//修改密码
                // Changing the password needs no phone or SMS code; only the old, new and repeated
                // passwords are checked.
                if (TextUtils.isEmpty(binding.loginPwd1.getText())) {
                    ToastUtil.toastForShort("请输入原密码");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPwd.getText())) {
                    ToastUtil.toastForShort("密码不能为空");
                    return;
                }
                if (!BaseUtil.isValidPassword(binding.loginPwd.getText().toString())) {
                    ToastUtil.toastForShort("请输入8-16位英文数字密码");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPwd2.getText())) {
                    ToastUtil.toastForShort("请再次输入密码");
                    return;
                }
                if (!TextUtils.equals(binding.loginPwd.getText().toString(), binding.loginPwd2.getText().toString())) {
                    ToastUtil.toastForShort("密码不一致");
                    return;
                }

                updatePwd();

            } else if (type == 3) {//修改手机号
                // Changing the phone checks only the number and the SMS code; no password is
                // involved.
                if (TextUtils.isEmpty(binding.loginPhone.getText())) {
                    ToastUtil.toastForShort("请输入手机号");
                    return;
                }

                if (!BaseUtil.isMobile(binding.loginPhone.getText().toString())) {
                    ToastUtil.toastForShort("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(binding.smsCode.getText())) {
                    ToastUtil.toastForShort("验证码不能为空");
                    return;
                }
                updatePhone();

            } else {//登录
                // Login does not apply isValidPassword, so any non-empty password is sent.
                if (!binding.tvCheck.isChecked()) {
                    ToastUtil.toastForShort("请同意我们的协议");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPhone.getText())) {
                    ToastUtil.toastForShort("请输入手机号");
                    return;
                }

                if (!BaseUtil.isMobile(binding.loginPhone.getText().toString())) {
                    ToastUtil.toastForShort("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(binding.loginPwd.getText())) {
                    ToastUtil.toastForShort("密码不能为空");
                    return;
                }
                pwdLogin();
            }


        });

    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {
        // Both password fields are sent as typed. The submit handler, the only caller, has already
        // checked that they match.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", binding.loginPhone.getText().toString());
        map.put("code", binding.smsCode.getText().toString());
        map.put("password", binding.loginPwd.getText().toString());
        map.put("password2", binding.loginPwd2.getText().toString());
        ObservableUtil.addObservable(RetrofitClient.getApiService().wangjiPassword(ObservableUtil.getRequestBody(map)),
                new SpotsCallBack<String>(mContext) {
                    @Override
                    public void onResponse(ResultBean<String> resultBean) {
                        super.onResponse(resultBean);
                        // On success this mode-1 instance simply closes and returns to the screen
                        // that opened it. No token is stored.
                        finish();
                    }
                });

    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        Map<String, Object> map = new HashMap<>();
        map.put("oldpwd", binding.loginPwd1.getText().toString());
        map.put("pwd", binding.loginPwd.getText().toString());
        map.put("pwd2", binding.loginPwd2.getText().toString());

    }

    /**
     * 修改手机号
     */
    private void updatePhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("newphone", binding.loginPhone.getText().toString());
        map.put("code", binding.smsCode.getText().toString());

    }

    /**
     * 注册
     */
    private void register() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", binding.loginPhone.getText().toString());
        map.put("code", binding.smsCode.getText().toString());
        map.put("password", binding.loginPwd.getText().toString());
        map.put("password2", binding.loginPwd2.getText().toString());
        // The response goes to callBack2, which stores the credentials and opens HomeActivity
        // directly, without the shop fetch that login does.
        ObservableUtil.addObservable(RetrofitClient.getApiService().register(ObservableUtil.getRequestBody(map)),
                callBack2);
    }

    /**
     * 密码登录
     */
    private void pwdLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", binding.loginPhone.getText().toString());
        map.put("password", binding.loginPwd.getText().toString());
        // The response goes to callBack, which stores the credentials before calling goHome.
        ObservableUtil.addObservable(RetrofitClient.getApiService().phoneUserLogin(ObservableUtil.getRequestBody(map)),
                callBack);
    }

    /**
     * Registration response handler. It saves apptoken, uid and userSig from the returned
     * ListBean, then opens HomeActivity with NEW_TASK and CLEAR_TASK, which removes the login
     * screens below it from the back stack.
     */
    SpotsCallBack callBack2 = new SpotsCallBack<ListBean>(mContext) {
        @Override
        public void onResponse(ResultBean<ListBean> resultBean) {
            super.onResponse(resultBean);
            SharePrefUtil.saveString("token", resultBean.data.apptoken);
            SharePrefUtil.saveString("userId", resultBean.data.uid);
            SharePrefUtil.saveString("userSig", resultBean.data.userSig);
            Intent it = new Intent(mContext, HomeActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            finish();
        }
    };
    /**
     * Login response handler. It saves the same three values as callBack2 but then goes through
     * goHome, so the shop data is cached before HomeActivity opens.
     */
    SpotsCallBack callBack = new SpotsCallBack<ListBean>(mContext) {
        @Override
        public void onResponse(ResultBean<ListBean> resultBean) {
            super.onResponse(resultBean);
            SharePrefUtil.saveString("token", resultBean.data.apptoken);
            SharePrefUtil.saveString("userSig", resultBean.data.userSig);
            SharePrefUtil.saveString("userId", resultBean.data.uid);
            goHome();
        }
    };

    /**
     * Fetches the merchant's shop. When a shop is returned, it caches the category id, coordinates
     * and region names, then opens HomeActivity either way. It is called after login and at
     * startup when a token already exists.
     */
    private void goHome() {
        ObservableUtil.addObservable(RetrofitClient.getApiService().getMyShop(), new SpotsCallBack<ListBean>() {
            @Override
            public void onResponse(ResultBean<ListBean> resultBean) {
                super.onResponse(resultBean);
                // A null shop skips caching, so any values stored earlier under these keys stay as
                // they were.
                if (resultBean.data.shop != null) {
                    SharePrefUtil.saveString(SharePrefUtil.oneCategory, resultBean.data.shop.oneCategory.id);
                    SharePrefUtil.saveString("lat", resultBean.data.shop.latitude);
                    SharePrefUtil.saveString("lng", resultBean.data.shop.longitude);
                    SharePrefUtil.saveString("province", resultBean.data.shop.provinceName);
                    SharePrefUtil.saveString("city", resultBean.data.shop.cityName);
                    SharePrefUtil.saveString("district", resultBean.data.shop.prefectureName);
                }
                Intent it = new Intent(mContext, HomeActivity.class);
                // Clearing the task means pressing back in HomeActivity does not return to any
                // login screen.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
            }
        });
    }

    @Override
    protected void getList() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its onTick and onFinish no longer change the button of a destroyed
        // screen.
        if (timeCount != null) timeCount.cancel();
    }

    /**
     * 内部类 倒计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Both durations are in milliseconds. The SMS flow passes 60000 in total with 1000 per
         * tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again once the full period has
            // passed.
            binding.sendCode.setText("点击发送");
            binding.sendCode.setClickable(true);
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is set to false on every tick, so the button stays locked for the whole
            // period.
            binding.sendCode.setClickable(false);
            // Whole seconds come from integer division, so 59400 ms left shows 59 because the
            // remainder is dropped.
            binding.sendCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

}
