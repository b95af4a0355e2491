/*
 * Builds a test login screen entirely in code: account and password fields, a login button, a
 * register button, and a scrolling notice that shows the lifecycle methods the channel
 * implementation reports as not invoked. Login posts the typed credentials and a productId to the
 * url in the launching intent's extras. On success it saves the credentials to preferences,
 * publishes the response through AbstractChannelInterfaceImpl.userLoginResponse, notifies the
 * channel login callback and finishes. Registration asks for an account name in a dialog,
 * validates it, and posts it with the fixed default password to the build package's register
 * endpoint. When a non-empty cache path exists at start, an agreement dialog appears first, and
 * declining it exits the app.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ActivityManager;
import com.belrevex.open.fastaccess.channel.AgreementDialog;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.WebViewDialog;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.DensityUtil;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Views are built without XML; ids 1 and 2 on the two EditText fields are what the label layout
 * rules align to.
 */
public class FastAccessLoginActivity extends Activity {

    /**
     * Shared by onCreate, the login click handler that reads it, and the register success callback
     * that writes the new account into it.
     */
    EditText editText_account;
    EditText editText_password;
    /**
     * 默认账号
     */
    private final String defaultAccount = "";
    /**
     * 默认密码
     */
    private final String defaultPassword = "abcdef";
    /**
     * Replaced each time the register dialog opens, so the commit listener reads the field of the
     * most recently shown dialog; it is null until the register button is first pressed.
     */
    private EditText mEtAccount = null;
    /**
     * Handles the register dialog's button; it reads mEtAccount, so it must only run after the
     * register button has created that field.
     */
    private DialogInterface.OnClickListener mRegisterCommitListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive (Commit) button is handled; the dialog sets no other button.
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    final String account = mEtAccount.getText().toString().trim();

                    // The account is trimmed first, so surrounding spaces are ignored. "a_b1"
                    // passes; "_ab" fails the first lookahead, "ab_" fails the second, and "a-b"
                    // fails because only letters, digits and underscores are allowed.
                    if (!TextUtils.isEmpty(account) && Pattern.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$", account)) {
                        final BuildPackageInfo buildPackageInfo = FASTACCESSChannelInterfaceImpl.instance.getBuildPackageInfo();
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("account", account);
                        // Registration always uses defaultPassword, which is why the dialog title
                        // tells the user what the password will be.
                        map.put("password", defaultPassword);
                        // Concatenating with "" turns the product id into the string the parameter
                        // map needs.
                        map.put("productId", buildPackageInfo.getProductId() + "");


                        // The endpoint is the build package's open API url plus
                        // "/login/register.hl", unlike login, which takes its url from the intent
                        // extras.
                        BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {
                            @Override
                            public void onSuccess(UserLoginResponse data) {
                                Toast.makeText(FastAccessLoginActivity.this, "注册成功！", Toast.LENGTH_LONG).show();

                                // On success both fields are filled with the new account and the
                                // default password, so the user can press login next; the response
                                // data itself is not read.
                                editText_account.setText(account);
                                editText_password.setText(defaultPassword);
                            }

                            @Override
                            public void onError(BelrevexException belrevexException) {

                                Toast.makeText(FastAccessLoginActivity.this, belrevexException.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/register.hl").setParams(map)
                                .execute();
                    } else {
                        // An invalid name only shows this toast, and the dialog's button closes
                        // the dialog anyway, so the user has to press register again.
                        Toast.makeText(FastAccessLoginActivity.this, "请输入合法的账号！\n账号必须只有字母、数字和下划线且不能以下划线开头和结尾", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agreement dialog is shown only when a cache path under the "udid_file_" key comes
        // back non-empty.
        String cachePath = CacheUtil.getCachePath(this, "udid_file_");
        // Four urls, matched by position to the four 《…》 titles in the agreement text.
        final String[] urls = new String[]{"http://www.baidu.com", "http://www.baidu.com", "http://www.baidu.com", "http://www.baidu.com"};
        if (!TextUtils.isEmpty(cachePath)) {
            // The listener's agree() body is empty, so accepting only dismisses the dialog.
            showAgreementDialog(this, urls, new OnAgreementListener() {
                @Override
                public void agree() {
                }
            });
        }
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setBackgroundColor(0xFFEEEEEE);

        RelativeLayout accountLayout = new RelativeLayout(this);

        accountLayout.setBackgroundColor(Color.WHITE);
        // Raw pixel padding here, unlike the dp-converted values used elsewhere.
        accountLayout.setPadding(0, 21, 0, 10);


        editText_account = new EditText(this);
        // The label's ALIGN_TOP and ALIGN_BOTTOM rules refer to this id.
        editText_account.setId(1);
        editText_account.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // An 80sp left padding leaves room for the label, which is drawn over the field's left
        // edge.
        editText_account.setPadding(DensityUtil.sp2px(this, 80), 0, 0, 0);

        editText_account.setText(defaultAccount);
        editText_account.setTextColor(Color.BLACK);
        editText_account.setSaveEnabled(true);

        RelativeLayout.LayoutParams editTextParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        editTextParams1.setMargins(0, 0, DensityUtil.dp2px(this, 1), 0);
        // The field is added before the label, so the label is drawn on top of it.
        accountLayout.addView(editText_account, editTextParams1);


        TextView account = new TextView(this);
        account.setText("用户名：");
        account.setGravity(Gravity.CENTER_VERTICAL);
        account.setTextColor(0xFF3F3F3F);
        account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        account.setPadding(DensityUtil.dp2px(this, 7), 0, 0, 0);

        RelativeLayout.LayoutParams textParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning top and bottom to view 1 gives the label the field's height, and
        // CENTER_VERTICAL then lines it up with the typed text.
        textParams1.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        textParams1.addRule(RelativeLayout.ALIGN_TOP, 1);

        accountLayout.addView(account, textParams1);

        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 62 px top margin applies only to the account box; the password box below gets zero,
        // so the two stack with no gap.
        accountLayoutParams.setMargins(15, 62, 15, 0);

        lay.addView(accountLayout, accountLayoutParams);


        RelativeLayout passwordLayout = new RelativeLayout(this);

        passwordLayout.setBackgroundColor(Color.WHITE);
        passwordLayout.setPadding(0, 21, 0, 10);

        editText_password = new EditText(this);
        // The password variation masks the typed characters.
        editText_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        // The password label's alignment rules refer to this id.
        editText_password.setId(2);
        editText_password.setPadding(DensityUtil.sp2px(this, 80), 0, 0, 0);

        editText_password.setText(defaultPassword);
        editText_password.setTextColor(Color.BLACK);
        editText_password.setSaveEnabled(true);

        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(0, 0, DensityUtil.dp2px(this, 1), 0);
        passwordLayout.addView(editText_password, editTextParams);


        TextView password = new TextView(this);
        password.setText("密    码：");
        password.setGravity(Gravity.CENTER_VERTICAL);
        password.setTextColor(0xFF3F3F3F);
        password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        password.setPadding(DensityUtil.dp2px(this, 7), 0, 0, 0);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
        textParams.addRule(RelativeLayout.ALIGN_TOP, 2);

        passwordLayout.addView(password, textParams);

        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.setMargins(15, 0, 15, 0);

        lay.addView(passwordLayout, passwordLayoutParams);

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setText("模拟登录");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Untrimmed text is sent, unlike registration, which trims the account.
                final String account = editText_account.getText().toString();
                final String pwd = editText_password.getText().toString();
                // The launching intent must carry extras with "url" and "productId"; getExtras
                // returns null when there are none.
                Bundle bundle = getIntent().getExtras();
                final String url = bundle.getString("url");
                final String productId = bundle.getString("productId");

                Map<String, String> map = new HashMap<String, String>();

                // The login request uses the key "passport", while registration sends "account".
                map.put("passport", account);
                map.put("password", pwd);
                map.put("productId", productId);

                BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {

                    @Override
                    public void onSuccess(UserLoginResponse t) {
                        LogUtil.d(t.getNickName() + "," + t);
                        // These values are read back at the end of onCreate to prefill the fields
                        // the next time the screen opens.
                        PreferencesUtils.putInt(FastAccessLoginActivity.this, "demoType", 1);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoUserName", account);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoPassword", pwd);
                        // The static field is set before the callback fires, so the callback and
                        // any other reader see the same response.
                        AbstractChannelInterfaceImpl.userLoginResponse = t;
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginSuccess(AbstractChannelInterfaceImpl.userLoginResponse);
                        // The activity finishes only on success; on error it stays open so the
                        // user can retry.
                        FastAccessLoginActivity.this.finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        LogUtil.d(e.getMessage());
                        Toast.makeText(FastAccessLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

                        // Failure is reported with the server's message, while back navigation
                        // reports null.
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(e.getMessage());
                    }
                }).setUrl(url).setParams(map).execute();
            }
        });

        // Both buttons have a fixed 100dp width and a 2dp margin on every side.
        LinearLayout.LayoutParams buttonParamsLogin = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParamsLogin.setMargins(DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2),
                DensityUtil.dp2px(this, 2));

        buttonLayout.addView(button, buttonParamsLogin);

        Button reg = new Button(this);
        reg.setText("注册");
        reg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A fresh field is made for each dialog. setCancelable(false) means the dialog
                // closes only through Commit.
                mEtAccount = new EditText(FastAccessLoginActivity.this);
                new AlertDialog.Builder(FastAccessLoginActivity.this).setTitle("请输入用户名，密码默认为" + defaultPassword).setCancelable(false)
                        .setView(mEtAccount).setPositiveButton("Commit", mRegisterCommitListener).show();

            }
        });

        LinearLayout.LayoutParams buttonParamsReg = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParamsReg.setMargins(DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2),
                DensityUtil.dp2px(this, 2));

        buttonLayout.addView(reg, buttonParamsReg);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the button row horizontally within the vertical layout.
        buttonLayoutParams.gravity = Gravity.CENTER;

        lay.addView(buttonLayout, buttonLayoutParams);

        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(0xFFEEEEEE);

        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        svParams.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15),
                DensityUtil.dp2px(this, 15));
        lay.addView(sv, svParams);


        // Only the string form is used, both for display and for the span offsets below.
        String notInvokedMethods = FASTACCESSChannelInterfaceImpl.instance.getNotInvokedMethods().toString();

        // The text has three parts: a header, the method list, and the usage notes; the span
        // offsets below depend on this order.
        String description = "未调用Activity生命周期方法：\n\n" + notInvokedMethods + "\n\n说明：\n\n1.此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成各个渠道的登录界面\n\n2.登录成功后，会回调onLoginSuccess\n\n3.登录失败或取消登录后，通常情况下会回调onLoginFailed，但有部分渠道不会进行回调；所以为了兼容所有渠道，建议游戏添加登录按钮，同时勿在登陆界面做阻塞操作";

        SpannableStringBuilder style = new SpannableStringBuilder(description);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan lineSpan = new ForegroundColorSpan(0xFF3F3F3F);
        // Blue covers [0, headerLength). With a list whose string is "[]", red then covers the 2
        // characters right after the header, and gray starts right after them.
        style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, "未调用Activity生命周期方法：\n\n".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(redSpan, "未调用Activity生命周期方法：\n\n".length(), "未调用Activity生命周期方法：\n\n".length() + notInvokedMethods.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 170 is the length of the text that follows the method list
        style.setSpan(lineSpan, "未调用Activity生命周期方法：\n\n".length() + notInvokedMethods.length(),
                "未调用Activity生命周期方法：\n\n".length() + notInvokedMethods.length() + 170,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvdes = new TextView(this);
        // The spans keep their colours because the builder is passed as the text.
        tvdes.setText(style);
        sv.addView(tvdes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tree is attached only after it is fully built, with the outer LinearLayout filling
        // the window.
        setContentView(lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Saved values replace the defaults set earlier; with nothing saved, the account becomes
        // empty and the password stays defaultPassword.
        editText_account.setText(PreferencesUtils.getString(this, "demoUserName", ""));

        editText_password.setText(PreferencesUtils.getString(this, "demoPassword", defaultPassword));

        PreferencesUtils.getInt(this, "demoType", -1);
    }

    @Override
    public void onBackPressed() {
        // The callback gets null before super finishes the activity, so the caller learns the
        // login was abandoned.
        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(null);
        super.onBackPressed();
    }

    /**
     * Non-greedy, so each 《…》 title matches on its own; a greedy pattern would span from the first
     * 《 to the last 》.
     */
    private static final Pattern pattern = Pattern.compile("《(.*?)》");

    /**
     * Marks each bracketed title in the agreement text as a clickable link to the url at the same
     * position, then builds the dialog.
     */
    private static void showAgreementDialog(final Context context, final String[] urls, final OnAgreementListener onAgreementListener) {
        final SpannableStringBuilder agreementContent = new SpannableStringBuilder();
        final String sumAgreement = "      在您使用我们的服务前，请您务必审慎阅读、充分理解《用户协议》、《隐私政策》、《儿童隐私保护指引》和《第三方信息共享清单》各条款。同时，您应当特别注意前述协议中免除或者减轻责任的条款、对您权利进行限制的条款、争议解决和司法管辖的条款。如您已经详细阅读并接受前述协议，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。";

        final Matcher matcher = pattern.matcher(sumAgreement);

        agreementContent.append(sumAgreement);
        // i counts the titles that got a link, and it also indexes urls; titles beyond urls.length
        // get no span.
        int i = 0;
        try {
            while (matcher.find()) {
                final String group = matcher.group();
                if (i < urls.length) {
                    final String url = urls[i];

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The double-click guard keeps rapid taps from opening several web
                            // dialogs.
                            if (!SysUtil.isFastDoubleClick()) {

                                // substring drops the brackets, so "《用户协议》" becomes the title
                                // "用户协议".
                                showWebViewDialog(context, group.substring(1, group.length() - 1), url);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            super.updateDrawState(paint);
                            // Links are drawn in a fixed blue with no underline or shadow, instead
                            // of the default link style.
                            paint.setColor(Color.parseColor("#1992CF"));
                            paint.setUnderlineText(false);
                            paint.clearShadowLayer();
                        }
                    };
                    // indexOf finds the title's first occurrence; the four titles here are
                    // distinct, so this equals the match position. A flag of 0 sets no inclusive
                    // or exclusive span flags.
                    agreementContent.setSpan(clickableSpan, sumAgreement.indexOf(group),
                            sumAgreement.indexOf(group) + group.length(), 0);
                    i++;
                }

            }
        } catch (Exception e) {
            // If span setup throws, the trace is printed and the dialog is still built with
            // whatever spans were set.
            e.printStackTrace();
        }

        new AgreementDialog.Builder(context).setMessage(agreementContent).setTitle("温馨提示")
                .setPositiveButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before agree() runs.
                        dialog.dismiss();
                        onAgreementListener.agree();
                    }
                }).setNegativeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Declining closes the tracked activities when a manager exists, sends the user to
                // the home screen, and then kills the process.
                if (ActivityManager.getActivityManager() != null) {
                    ActivityManager.getActivityManager().exit();
                }

                //home
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                // Killing the app's own process ends it immediately, after the home intent has
                // been sent.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).create();
    }

    /**
     * The title is the bracket-free agreement name, and the url is passed as the dialog's message.
     */
    private static void showWebViewDialog(final Context context, String title, String url) {
        new WebViewDialog.Builder(context).setMessage(url).setTitle(title).create();

    }

    //回调
    public interface OnAgreementListener {
        /**
         * Called after the positive button has dismissed the agreement dialog.
         */
        void agree();
    }
}
