/*
 * Base for the app's fragments: onCreateView inflates the layout from initLayoutId, then calls the
 * subclass hooks in a fixed order: views, data, events, adapter and child fragments. The inflated
 * root is kept so that findView and the setter helpers can look views up by id, each casting the
 * result to the widget type it needs. setUserVisibleHint tracks whether the fragment is visible
 * and calls lazyLoad each time it becomes visible.
 */
package com.lorvilio.ningapartment.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public abstract class NingBaseFragment extends BaseFragment {

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 设置数据
     */
    protected abstract void initDatas();

    protected abstract void initEvents();

    protected abstract void initAdapter();


    /**
     * Root view from the last onCreateView; it is null before that, so findView and every helper
     * need the layout to be inflated first.
     */
    private View mView;
    /**
     * True while the user-visible hint is set; it changes only in setUserVisibleHint.
     */
    protected boolean isVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, and it changes the host activity's
        // whole window, not just this fragment.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mView = inflater.inflate(initLayoutId(), container, false);
        // The order matters: subclasses find views in initViews and use them in later hooks, as
        // NingApartmentFragment does when it builds its pager in initFragments.
        initViews();
        initDatas();
        initEvents();
        initAdapter();
        initFragments();
        return mView;
    }

    /**
     * 创建相关队列
     */
    protected abstract void initFragments();

    /**
     * 加载布局layout
     */
    protected abstract int initLayoutId();


    protected void initToastShow(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取当前view
     */
    public <T extends View> T findView(int resId) {
        // Unchecked cast: asking for the wrong type throws ClassCastException where the result is
        // assigned, and an id that is not in the layout gives null.
        return (T) mView.findViewById(resId);
    }

    /**
     * 设置TextView文字
     */
    public void setTVText(int rvResId, String result) {
        TextView textView = findView(rvResId);
        textView.setText(result);
    }

    /**
     * index picks the widget type: 0 for TextView, 1 for Button, 2 for EditText; any other index
     * returns an empty string without reading the view.
     */
    public String getTextStr(int rvResId, int index) {
        String text = "";
        switch (index) {
            case 0:
                TextView textView = findView(rvResId);
                text = textView.getText().toString();
                break;
            case 1:
                Button button = findView(rvResId);
                text = button.getText().toString();
                break;
            case 2:
                EditText editText = findView(rvResId);
                text = editText.getText().toString();
                break;
            default:
                break;

        }

        return text;
    }


    /**
     * 设置TextView文字
     */
    public void setTVTextRes(int rvResId, int result) {
        TextView textView = findView(rvResId);
        textView.setText(getResources().getText(result));
    }

    public void setTVTColor(int rvResId, int textColorRes) {
        TextView textview = findView(rvResId);
        textview.setTextColor(getResources().getColor(textColorRes));
    }

    public void setBNTColor(int rvResId, int textColorRes) {
        Button button = findView(rvResId);
        button.setTextColor(getResources().getColor(textColorRes));

    }

    /**
     * 设置button文字
     */
    public void setBNTText(int rvResId, String result) {
        Button button = findView(rvResId);
        button.setText(result);
    }

    /**
     * 设置ImageView资源
     */
    public void setImageResource(int rvResId, int result) {
        ImageView imageView = findView(rvResId);
        imageView.setImageResource(result);
    }

    /**
     * 设置图片Bitmap
     */
    public void setImageBitmap(int rvResId, Bitmap result) {
        ImageView imageView = findView(rvResId);
        imageView.setImageBitmap(result);
    }

    /**
     * 设置图片Drawable
     */
    public void setImageDrawable(int rvResId, Drawable drawable) {
        ImageView imageView = findView(rvResId);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 获取图片drawable
     */
    public Drawable getImageDrawable(int rvResId) {
        ImageView imageView = findView(rvResId);
        return imageView.getDrawable();
    }

    /**
     * 设置editText文字
     */
    public void setETText(int rvResId, String result) {
        EditText editText = findView(rvResId);
        editText.setText(result);
    }

    /**
     * 设置控件的显示和隐藏
     */
    public void setVisible(int rvResId, boolean isShow) {
        View view = findView(rvResId);
        // INVISIBLE keeps the view's space in the layout; setGone collapses it instead.
        view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGone(int rvResId, boolean isShow) {
        View view = findView(rvResId);
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(int rvResId, View.OnClickListener listener) {
        View view = findView(rvResId);
        view.setOnClickListener(listener);
    }

    /**
     * 设置进度
     */
    public void setProgress(int rvResId, int process) {
        ProgressBar progressBar = findView(rvResId);
        progressBar.setProgress(process);
    }

    /**
     * 设置进度和最大值
     */
    public void setProgress(int rvResId, int process, int max) {
        ProgressBar progressBar = findView(rvResId);
        // Max is set first so the new progress is not clamped to the old max: with max 100,
        // setting progress 150 before max 200 would leave the progress at 100.
        progressBar.setMax(max);
        progressBar.setProgress(process);
    }

    public void setMax(int rvResId, int max) {
        ProgressBar progressBar = findView(rvResId);
        progressBar.setMax(max);
    }

    public void setRating(int rvResId, float process) {
        RatingBar ratingBar = findView(rvResId);
        ratingBar.setRating(process);
    }

    public void setRating(int rvResId, float process, int max) {
        RatingBar ratingBar = findView(rvResId);
        // Same order as setProgress: the max is set before the rating so the old max does not
        // limit the new rating.
        ratingBar.setMax(max);
        ratingBar.setRating(process);
    }

    public void setChecked(int rvResId, boolean isChecked) {
        // The view must implement Checkable, such as a CheckBox, or the cast throws.
        Checkable checkable = findView(rvResId);
        checkable.setChecked(isChecked);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super has just stored.
        if (getUserVisibleHint()) {
            isVisible = true;
            // Fires on every change to visible, so lazyLoad can run many times on one instance.
            onVisible();
        } else {
            isVisible = false;
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();


}
