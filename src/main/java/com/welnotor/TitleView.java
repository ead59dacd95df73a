/*
 * A reusable title bar that inflates one layout into this RelativeLayout and exposes setters for
 * its parts: left text and image buttons, a center title with an optional small title, right text
 * and two image buttons, a bottom line, a top padding strip and an indicator. Each setter changes
 * one child view directly. The only state kept is the child references and two bar-wide dimensions
 * that are loaded once. Setters that change the side text or show the close image call setPadding.
 * It gives the center area equal side padding, wide enough for the wider side's estimate, so the
 * title stays centered.
 */
package com.welnotor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.R;

/**
 * setRightBtn
 * setLeftBtn
 * setTitle
 * setSmallTitle
 * setClose
 * setRightImgBtnImg
 * setRightBtnEnable
 * setTitleVisibility
 * setRightBtnVisibility
 * setBGColor
 * setRightBtnText
 * setLineColor
 * setRightBtnColor
 * setRightImgBtn
 * setRightImgBtn2
 * setLeftImgBtn
 * setTitleAlpha
 * setSmallTitleColor
 * setTopPadding
 * setLeftTxtColor
 * setLeftBtnVisibility
 * <p/>
 * getRightView
 * getIndicatorView
 */
public class TitleView extends RelativeLayout {
    /**
     * Shared by all instances: the first view built loads it from resources and later ones reuse
     * it. setPadding adds it to the measured button text width.
     */
    private static float txtPadding; //左右空余间距
    /**
     * Static like txtPadding. setPadding counts this width once for each visible left view when
     * the left text is empty.
     */
    private static float titleHeight;//标题栏高度
    private Context context;
    private View view_title;
    private View view_top_padding;//透明导航栏增加的padding
    private TextView left_txt;
    private ImageView left_img;
    private TextView right_txt;
    private ImageView right_img;
    private ImageView right_img2;
    private View left_ll;
    private View right_ll;
    private View center_ll;
    private IndicatorView indicatorView;
    private View title_line;
    private TextView center_txt;
    private TextView center_small_txt;
    private View center_small_space;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added as a child, so every later lookup
        // goes through view_title.
        view_title = View.inflate(context, R.layout.view_title, null);
        addView(view_title);
        view_top_padding = view_title.findViewById(R.id.title_view_top_padding);
        left_ll = view_title.findViewById(R.id.title_left_ll);
        right_ll = view_title.findViewById(R.id.title_right_ll);
        center_ll = view_title.findViewById(R.id.title_center_ll);
        left_txt = view_title.findViewById(R.id.title_left_txt);
        left_img = view_title.findViewById(R.id.title_left_img);
        right_txt = view_title.findViewById(R.id.title_right_txt);
        right_img = view_title.findViewById(R.id.title_right_img);
        center_txt = view_title.findViewById(R.id.title_center_txt);
        right_img2 = view_title.findViewById(R.id.title_right_img2);
        center_small_txt = view_title.findViewById(R.id.title_center_small_txt);
        center_small_space = view_title.findViewById(R.id.title_center_small_space);
        indicatorView = view_title.findViewById(R.id.title_indicatorView);
        title_line = view_title.findViewById(R.id.title_line);

        // Zero means not loaded yet. Since the fields are static, resources are read once per
        // process unless the dimension itself resolves to zero.
        if (titleHeight == 0) {
            titleHeight = getResources().getDimension(R.dimen.title_height);
        }
        if (txtPadding == 0) {
            txtPadding = getResources().getDimension(R.dimen.title_txt_padding);
        }
    }

    /**
     * 返回左侧按钮
     */
    private void setBackBtn() {
        // Requires the view's context to be an Activity, because the click casts it. The listener
        // set here finishes that Activity, and setLeftBtn replaces it right after.
        left_txt.setVisibility(VISIBLE);
        left_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setTopPadding(int lowStatusBarHeight, int img_res) {
        // Below API 19 this does nothing and the strip keeps its layout height. From 19 up it
        // takes the given height and uses the drawable as its background.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = view_top_padding.getLayoutParams();
            layoutParams.height = lowStatusBarHeight;
            view_top_padding.setLayoutParams(layoutParams);
            view_top_padding.setBackgroundResource(img_res);
        }
    }

    /**
     * 设置 标题 各模块占比
     */
    private void setPadding() {
        // The left estimate starts as one titleHeight per visible left view. Any non-empty left
        // text replaces it with its measured width plus txtPadding, which drops the image width.
        // The right side always uses the measured right text plus txtPadding, even when that text
        // is empty or hidden.
        int padding = 0;

        float left_txt_width = 0;
        float left_img_width = 0;

        int left_txt_visibility = left_txt.getVisibility();
        int left_img_visibility = left_img.getVisibility();

        if (left_img_visibility == View.VISIBLE) {
            left_img_width = titleHeight;
        }
        if (left_txt_visibility == View.VISIBLE) {
            left_txt_width = titleHeight;
        }

        float leftBtnWidth = left_img_width + left_txt_width;

        String leftText = left_txt.getText().toString();
        if (!TextUtils.isEmpty(leftText)) {
            leftBtnWidth = left_txt.getPaint().measureText(left_txt.getText().toString()) + txtPadding;
        }
        // Example: titleHeight 48, only the left image visible, empty left text, right text
        // measuring 60 and txtPadding 10. That gives max(48, 70) = 70 px on both sides of the
        // center.
        padding = (int) Math.max(leftBtnWidth, right_txt.getPaint().measureText(right_txt.getText().toString()) + txtPadding);

        // Using the same padding on both sides keeps the title centered on the bar even when one
        // side is narrower.
        center_ll.setPadding(padding, 0, padding, 0);
    }

    /**
     * TitleView only looks the indicator up; callers configure it through this getter.
     */
    public IndicatorView getIndicatorView() {
        return indicatorView;
    }

    /**
     * Changes made through this reference bypass setPadding.
     */
    public TextView getRightView() {
        return right_txt;
    }

    //设置标题背景色
    public void setBGColor(@ColorRes int colorRes, boolean showLine) {
        // Takes a color resource ID as the background. A hidden line uses INVISIBLE, so it still
        // keeps its space.
        view_title.setBackgroundResource(colorRes);
        title_line.setVisibility(showLine ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置 返回按钮 背景图
     */
    public void setBackBtnImg(@DrawableRes int res) {
        left_txt.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /**
     * 设置 返回按钮 关闭逻辑
     */
    public void setClose(final OnClickListener listener) {
        // Shows the left image with the caller's listener, then recomputes padding so the image
        // width is counted.
        left_img.setVisibility(VISIBLE);
        left_img.setOnClickListener(listener);
        setPadding();
    }

    /**
     * 设置 返回按钮 逻辑
     */
    public void setLeftBtn(final OnClickListener listener) {
        // setBackBtn first shows the left text and sets a finish listener. The caller's listener
        // then replaces it, so a null listener leaves the button with no click action.
        setBackBtn();
        left_txt.setOnClickListener(listener);
    }

    /**
     * 设置 左侧按钮 可见性
     */
    public void setLeftBtnVisibility(int visibility) {
        // Toggles the whole left container without recomputing padding, so the center keeps its
        // old side padding.
        left_ll.setVisibility(visibility);
    }

    /**
     * 设置 左侧 图片按钮
     */
    public void setLeftImgBtn(@DrawableRes int res_id, OnClickListener listener) {
        // Unlike setClose, this leaves the center padding as it was.
        left_img.setImageResource(res_id);
        left_img.setVisibility(VISIBLE);
        left_img.setOnClickListener(listener);
    }

    /**
     * 设置左侧 标题 字体颜色
     */
    public void setLeftTxtColor(@ColorInt int color) {
        left_txt.setTextColor(color);
    }

    public void setLineColor(@ColorInt int color) {
        title_line.setBackgroundColor(color);
    }

    /**
     * 设置 右侧 按钮 文本
     */
    public void setRightBtn(CharSequence str, OnClickListener listener) {
        right_txt.setVisibility(VISIBLE);
        right_txt.setText(str);
        right_txt.setOnClickListener(listener);
        setPadding();
    }

    /**
     * 设置 右侧 按钮 文本 、颜色
     */
    public void setRightBtn(CharSequence str, OnClickListener listener, @ColorInt int textColor) {
        right_txt.setVisibility(VISIBLE);// 设置 按钮 可见性
        right_txt.setText(str);
        right_txt.setTextColor(textColor);
        // Unlike the two-argument overload, the listener goes on right_ll rather than on the text
        // view.
        right_ll.setOnClickListener(listener);
        setPadding();
    }

    /**
     * 设置 右侧按钮 字体 颜色
     */
    public void setRightBtnColor(@ColorInt int color) {
        right_txt.setTextColor(color);
    }

    /**
     * 设置 右侧 按钮  可用性
     */
    public void setRightBtnEnable(boolean enable) {
        // Both the container and the text are toggled, so the listener on neither one fires while
        // disabled.
        right_ll.setEnabled(enable);
        right_txt.setEnabled(enable);
    }

    /**
     * 设置 右侧按钮 文本
     */
    public void setRightBtnText(String text) {
        // Replaces only the text and keeps the existing click listener. Padding is then recomputed
        // for the new width.
        right_txt.setVisibility(VISIBLE); // 设置 右侧按钮 可见性
        right_txt.setVisibility(VISIBLE);
        right_txt.setText(text);
        setPadding();
    }

    /**
     * 设置 右侧 按钮 是否可见
     */
    public void setRightBtnVisibility(int visibility) {
        right_ll.setVisibility(visibility);
    }

    /**
     * 展示 右侧 按钮图片
     */
    public void setRightImgBtn(@DrawableRes int res_id, OnClickListener listener) {
        // setPadding never measures the image buttons, so showing one leaves the center padding
        // unchanged.
        right_img.setVisibility(VISIBLE);
        right_img.setImageResource(res_id);
        right_img.setOnClickListener(listener);
    }

    /**
     * 展示 右侧 按钮图片
     */
    public void setRightImgBtn2(@DrawableRes int res_id, OnClickListener listener) {
        right_img2.setImageResource(res_id);
        right_img2.setVisibility(VISIBLE);
        right_img2.setOnClickListener(listener);
    }

    /**
     * 设置 右侧按钮img  并 设置 监听事件
     */
    public void setRightImgBtnImg(@DrawableRes int resId, OnClickListener listener) {
        right_img.setVisibility(VISIBLE);
        right_img.setImageResource(resId);
        right_img.setOnClickListener(listener);
    }

    /**
     * 设置 小标题
     */
    public void setSmallTitle(@StringRes int resId) {
        // Resolves the string here and delegates, so the small title and its spacer become visible
        // just as with the CharSequence overload.
        String text = getResources().getString(resId);
        setSmallTitle(text);
    }

    //设置小标题颜色
    public void setSmallTitleColor(@ColorRes int color) {
        center_small_txt.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置 小标题 可见性
     */
    public void setSmallTitleVisibility(int visibility) {
        // The spacer follows the small title's visibility, so no gap is left when it is hidden.
        center_small_txt.setVisibility(visibility);
        center_small_space.setVisibility(visibility);
    }

    /**
     * 设置 标题
     */
    public void setTitle(CharSequence charSequence) {
        center_txt.setText(charSequence);
    }

    public void setBackBtn(CharSequence title) {
        setBackBtn();
    }

    public void setBackBtn(@StringRes int resId) {
        setBackBtn();
    }

    public void setLeftBtn(final CharSequence title, final View.OnClickListener listener) {
        left_txt.setVisibility(VISIBLE);
        left_txt.setText(title);
        left_txt.setOnClickListener(listener);
        // Clears all compound drawables, including one set by setBackBtnImg, so the button shows
        // text only. The text is set before setPadding so the measurement uses it.
        left_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setPadding();
    }

    /**
     * 设置 标题 透明度
     */
    public void setTitleAlpha(float alpha) {
        center_txt.setAlpha(alpha);
    }

    /**
     * 设置 标题 颜色
     */
    public void setTitleColor(@ColorRes int color) {
        center_txt.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置 标题 可见性
     */
    public void setTitleVisibility(int visibility) {
        center_txt.setVisibility(visibility);
    }

    /**
     * 设置 标题 id
     */
    public void setTitle(@StringRes int resId_charSequence) {
        center_txt.setText(resId_charSequence);
    }

    /**
     * 设置 小标题
     */
    public void setSmallTitle(CharSequence resId_charSequence) {
        center_small_txt.setVisibility(VISIBLE);
        center_small_space.setVisibility(VISIBLE);
        center_small_txt.setText(resId_charSequence);
    }
}
