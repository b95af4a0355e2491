/*
 * Builds a consent dialog entirely in code: a bold title, a scrolling spannable message, and two
 * side-by-side buttons labelled agree and disagree. The nested Builder collects the title, the
 * message and two click listeners. create() then assembles the views, shows the dialog and sizes
 * its window through refresh(). The back key and outside touches cannot dismiss the dialog, so the
 * listeners, which receive the dialog and the button constant, decide what happens next. The
 * context must be an Activity, because both create and refresh read its window manager.
 */
package com.belrevex.open.fastaccess.channel;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.MovementMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementDialog extends Dialog {


    public AgreementDialog(Context context) {
        super(context);
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects the dialog's content before create(). The last created dialog is kept in a field so
     * refresh() can resize it later.
     */
    public static class Builder {
        private Context context;
        private String title;
        private SpannableStringBuilder content;
        private DialogInterface.OnClickListener confirmClickListener;
        private DialogInterface.OnClickListener cancelClickListener;
        AgreementDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's builder itself and narrows each 《 or 》 character to 90% width by
         * adding spans to it, so the caller's object is changed. A null message fails here in the
         * matcher.
         */
        public Builder setMessage(SpannableStringBuilder content) {
            this.content = content;
            Pattern pattern = Pattern.compile("[《》]");
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                this.content.setSpan(new ScaleXSpan(0.9f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * The listener is called with BUTTON_POSITIVE and is not null-checked, so it must be set
         * before the agree button can be clicked.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.confirmClickListener = listener;
            return this;
        }


        /**
         * Called with BUTTON_NEGATIVE. Like the positive listener, it must be set before the
         * disagree button can be clicked.
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.cancelClickListener = listener;
            return this;

        }

        /**
         * Does nothing until create() has run. It reads the current orientation each time, so
         * calling it again after rotation applies the other size: 300x360 dp in portrait and
         * 360x260 dp in landscape. The window background is made transparent so only the rounded
         * root drawable shows.
         */
        public void refresh() {
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;//屏幕宽度
                int screenHeight = dm.heightPixels;//屏幕高度
                LogUtil.i("屏幕宽高：" + screenWidth + "，" + screenHeight);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.width = dp(300);
                    params.height = dp(360);
                } else {
                    params.width = dp(360);
                    params.height = dp(260);
                }
                dialogWindow.setAttributes(params);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        /**
         * Builds the views top to bottom, then calls show() before refresh(), so the window size
         * is set on a window that is already showing. Each call makes a new dialog and replaces
         * the one refresh() works on.
         */
        public AgreementDialog create() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            LogUtil.i("屏幕密度：" + density);
            dialog = new AgreementDialog(context, android.R.style.Theme_NoTitleBar);
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setGravity(Gravity.CENTER_HORIZONTAL);
            int strokeWidth = 0;
            // The corner radius scales with density, for example 8 dp at density 3.0 is 24 px. A
            // stroke width of 0 means no border is drawn.
            int roundRadius = (int) (8 * density);
            int strokeColor = Color.parseColor("#BCCED7");
            int fillColor = Color.parseColor("#ffffff");
            rootView.setBackground(createRectangleDrawable(fillColor, strokeColor, strokeWidth, roundRadius));
            int padding = dp(24);
            rootView.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setText(this.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            title.setMaxLines(1);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            rootView.addView(title);

            // Weight 1 with MATCH_PARENT lets the scroll area take the height left between the
            // title and the buttons, so long text scrolls instead of pushing the buttons off the
            // dialog.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.setMargins(0, dp(10), 0, dp(10));
            ScrollView scrollView = new ScrollView(context);
            scrollView.setScrollbarFadingEnabled(true);
            scrollView.setLayoutParams(layoutParams);

            TextView contentTV = new TextView(context);
            // Both colours passed here are fully transparent.
            contentTV.setMovementMethod(new MovementMethod(Color.parseColor("#00000000"), Color.parseColor("#00000000")));
            contentTV.setText(content, TextView.BufferType.SPANNABLE);
            contentTV.setLineSpacing(1, 1.2f);
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            contentTV.setTextColor(Color.BLACK);
            scrollView.addView(contentTV);
            rootView.addView(scrollView);


            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            // The button height scales from 120 px at density 3.0, which gives 80 px at density
            // 2.0.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, getPXValue(120, density));
            Button confirmBtn = new Button(context);
            confirmBtn.setText("同意");
            confirmBtn.setTextColor(Color.WHITE);
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            int gColor = Color.parseColor("#0e97db");
            // An 80 px corner radius on these short buttons gives them rounded, pill-like ends.
            confirmBtn.setBackground(createRectangleDrawable(gColor, gColor, 1, 80));
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            confirmBtn.setPadding(0, getPXValue(2, density), 0, 0);
            params.weight = 1;
            // The 12 dp right margin here and the 12 dp left margin on the other button leave a 24
            // dp gap between them, and equal weights split the remaining width.
            params.setMargins(0, 0, dp(12), 0);
            confirmBtn.setLayoutParams(params);
            buttonLayout.addView(confirmBtn);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(MATCH_PARENT, getPXValue(120, density));
            Button negativeBtn = new Button(context);
            negativeBtn.setText("不同意");
            negativeBtn.setTextColor(Color.BLACK);
            negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            int color = Color.parseColor("#dfe0e5");
            negativeBtn.setBackground(createRectangleDrawable(color, color, 1, 80));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            negativeBtn.setPadding(0, getPXValue(2, density), 0, 0);
            params1.weight = 1;
            params1.setMargins(dp(12), 0, 0, 0);
            negativeBtn.setLayoutParams(params1);
            buttonLayout.addView(negativeBtn);

            rootView.addView(buttonLayout);

            // KitKat is the first API level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hides the status and navigation bars on the dialog's content, and they come back
                // only briefly when the user swipes.
                final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                rootView.setSystemUiVisibility(flags);
            }

            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(false);//触摸dialog外部，dialog不消失
            dialog.setCancelable(false);//设置Dialog不可用返回键消失
            dialog.show();
            refresh();
            return dialog;
        }

        /**
         * If configuring the drawable throws, a plain default GradientDrawable is returned instead
         * of null.
         */
        public static GradientDrawable createRectangleDrawable(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
            GradientDrawable drawable = null;
            try {
                drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(fillColor);
                drawable.setStroke(strokeWidth, strokeColor);
                drawable.setCornerRadius(cornerRadius);
            } catch (Exception e) {
                drawable = new GradientDrawable();
            }
            return drawable;
        }


        /**
         * Converts dp to px and truncates, so dp(300) at density 2.75 gives 825.
         */
        private int dp(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        /**
         * 获取实际的px
         *
         * @param basePx 密度为3.0时的px
         */
        private int getPXValue(int basePx, float density) {
            // Equal to basePx * density / 3, truncated. With basePx 2 at density 2.0, 2 - 2/3 =
            // 1.33 gives 1 px.
            return (int) (basePx + (density - 3.0f) / 3.0f * basePx);
        }

        /**
         * Uses four density bands: up to 2.0 gives 0.8x, up to 3.0 gives 1x, up to 4.0 gives 1.2x,
         * and anything higher gives 1.5x. For example, 14 at density 2.0 becomes 11.2.
         */
        private float getTextSize(int baseSize, float density) {
            float value = 1f;
            if (density <= 2.0f) {
                value = baseSize * 0.8f;
            } else if (density <= 3.0f) {
                value = baseSize;
            } else if (density <= 4.0f) {
                value = baseSize * 1.2f;
            } else {
                value = baseSize * 1.5f;
            }
            return value;

        }
    }
}
