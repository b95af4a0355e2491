/*
 * Builds and shows a dialog that frames a web page: a white rounded panel with a title row (a blue
 * back text and a bold title) above a WebView that fills the rest of the panel. The nested Builder
 * collects the title and the page address, and create() builds the views, shows the dialog and
 * then calls refresh(), which sizes the window in dp by screen orientation. The Builder keeps the
 * last dialog it made, so refresh() acts only after create() and always on that newest dialog. The
 * context must be an Activity, because both methods cast it to one.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页浮层弹窗
 */
public class WebViewDialog extends Dialog {


    public WebViewDialog(Context context) {
        this(context, android.R.style.Theme_NoTitleBar);
    }

    public WebViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        /**
         * Set by create() and read by refresh(); it is null until the first create(), so refresh()
         * does nothing before that.
         */
        WebViewDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The value stored here is later passed to WebView.loadUrl, so it must be a page address,
         * not message text.
         */
        public Builder setMessage(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sizes the window of the dialog last made by create(): 300 by 360 dp in portrait and 400
         * by 260 dp in landscape, each converted with dpToPx, so portrait at density 3 becomes 900
         * by 1080 pixels. The transparent window background leaves only the rounded panel visible.
         */
        public void refresh() {
            if (dialog != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();


                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    lp.width = dpToPx(300);
                    lp.height = dpToPx(360);
                } else {
                    //横屏
                    lp.width = dpToPx(400);
                    lp.height = dpToPx(260);

                }
                /**
                 * 将属性设置给窗体
                 */
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        /**
         * Each call makes a new dialog and replaces the one that refresh() works on.
         */
        public WebViewDialog create() {

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;

            // 10 dp in whole pixels, truncated: density 2.75 gives 27.
            int padding = (int) (10 * density);

            dialog = new WebViewDialog(context, android.R.style.Theme_NoTitleBar);
            // The back text dismisses the dialog made here, not a newer one made by a later create().
            final WebViewDialog thisDialog = dialog;


            LinearLayout llLayout = new LinearLayout(context);

            llLayout.setOrientation(LinearLayout.VERTICAL);
            llLayout.setPadding(padding, padding, padding, padding);
            llLayout.setBackgroundColor(Color.WHITE);
            llLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // This drawable replaces the white colour set just above with a white rectangle that
            // has 8 dp corners; its border width is 0, so the border colour draws nothing.
            llLayout.setBackground(createRectangleDrawable(Color.parseColor("#ffffff"), Color.parseColor("#BCCED7"), 0, (int) (8 * density)));

            LinearLayout titleLL = new LinearLayout(context);
            titleLL.setOrientation(LinearLayout.HORIZONTAL);
            titleLL.setBackgroundColor(Color.WHITE);
            // This one params object is given to both text views below, so margins set on it later
            // also reach the back text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView btnCancel = new TextView(context);
            btnCancel.setText("返回");
            // getPXValue scales 48 by density / 3: 48 px at density 3 and 32 px at density 2.
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            btnCancel.setTextColor(Color.BLUE);
            // This height and the margins below are raw pixels and are not scaled by density.
            btnCancel.setHeight(80);
            btnCancel.setGravity(Gravity.CENTER);

            params.setMargins(20, 10, 0, 20);
            btnCancel.setLayoutParams(params);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thisDialog.dismiss();
                }
            });

            TextView title_tv = new TextView(context);
            title_tv.setText(title);
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPXValue(48, density));
            title_tv.setTextColor(Color.BLACK);
            title_tv.setHeight(100);
            title_tv.setGravity(Gravity.CENTER);
            title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Only the left margin is scaled by density here; the other three stay in raw pixels.
            params.setMargins((int) (20 * density), 10, 0, 20);
            title_tv.setLayoutParams(params);

            titleLL.addView(btnCancel);
            titleLL.addView(title_tv);


            llLayout.addView(titleLL);

            // MATCH_PARENT height with weight 1 lets the WebView take all the height left under
            // the title row in the vertical panel.
            LinearLayout.LayoutParams wl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wl.weight = 1;
            WebView webView = new WebView(context);
            webView.setLayoutParams(wl);

            webView.loadUrl(content);

            WebSettings webSetting = webView.getSettings();

            webSetting.setDomStorageEnabled(true);
            // A page loaded over HTTPS will not load HTTP sub-resources.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // 70 / density is truncated to an int, then dpToPx multiplies it back by density, so
            // the zoom lands near 70 percent. Density 2 gives 35, then 70; density 3 gives 23,
            // then 69.
            webSetting.setTextZoom(dpToPx((int) (70 / density)));
            webSetting.setLoadWithOverviewMode(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 所有链接都在当前WebView内打开
                    view.loadUrl(url);
                    // Returning true tells the WebView that this code has handled the navigation,
                    // so the WebView does not also load the URL itself.
                    return true;
                }
            });

            llLayout.addView(webView);

            dialog.setContentView(llLayout);
            // With both flags off, neither an outside tap nor the back key closes the dialog; only
            // the back text does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // refresh() runs after show() and reads the dialog field that was just set, so it
            // sizes this new window.
            refresh();

            return dialog;
        }

        /**
         * Builds a rectangle with the given fill, stroke width, stroke colour and corner radius in
         * pixels; if any setter throws, a plain default drawable is returned instead.
         */
        public static GradientDrawable createRectangleDrawable(int backgroundColor, int borderColor, int borderWidth, float cornerRadius) {
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(backgroundColor);
                gradientDrawable.setStroke(borderWidth, borderColor);
                gradientDrawable.setCornerRadius(cornerRadius);
                return gradientDrawable;
            } catch (Exception exception) {
                return new GradientDrawable();
            }
        }

        private int dpToPx(int dp) {

            // Returns truncated pixels: 300 dp at density 3 gives 900.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }

    }


    /**
     * Scales a size by density / 3, because value + (density - 3) / 3 * value equals value *
     * density / 3; density 1.5 with 48 gives 24.
     */
    private static float getPXValue(int value, float density) {
        return value + (density - 3) / 3 * value;
    }

}
