/*
 * Shows one article from the home banner list, since it cannot be fetched alone. The id and title
 * come from the launch extras. initAdapter asks BuildingModel for the whole banner list, and the
 * reply comes back to handleMessage because this activity is the model's callback. Each entry
 * whose graphicArticleId equals the id is passed to showArticle, which puts the HTML body in a
 * TextView and adds one full-width Glide ImageView per picture.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.BannerEntity;
import com.lorvilio.ningapartment.entity.BannerParentEntity;
import com.lorvilio.ningapartment.model.BuildingModel;

import java.util.List;

import okhttp3.FormBody;

/**
 * 轮播图文详情：extras "id"（graphicArticleId）、"title"。没有按 id 查询的接口，
 * 故取首页轮播列表中 id 相同的一篇，显示其正文与图片。
 */
public class ApartmentIntroductActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Compared with each banner's graphicArticleId when the list arrives.
     */
    private String id;
    private BuildingModel buildingModel;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_apartment_introduct;
    }

    @Override
    protected void initViews() {
        // This activity is both the model's context and its message callback, so replies land in
        // handleMessage.
        buildingModel = new BuildingModel(this, this);
        // getExtras() is dereferenced directly, so the activity must be started with a Bundle that
        // holds "id" and "title".
        id = getIntent().getExtras().getString("id");
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getIntent().getExtras().getString("title"));
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
    }

    @Override
    protected void initAdapter() {
        // Asks for the full banner list with an empty form; the reply arrives as a
        // GET_BANNERS_ACTION message.
        buildingModel.doOkRequest(BuildingModel.GET_BANNERS_ACTION, true, true, new FormBody.Builder());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BuildingModel.GET_BANNERS_ACTION:
                // The progress dialog is dismissed before arg1 is checked, so it closes on both
                // success and failure.
                buildingModel.dismissProgressDialog();
                // arg1 == 1 marks success, with obj holding the parsed List<BannerParentEntity>;
                // any other value shows the failure toast.
                if (msg.arg1 == 1) {
                    for (BannerParentEntity entity : (List<BannerParentEntity>) msg.obj) {
                        // The loop does not stop at the first match: every matching entry is
                        // passed to showArticle.
                        if (entity.getGraphicArticleId().equals(id)) {
                            showArticle(entity);
                        }
                    }
                } else {
                    initToastShow("获取数据失败！");
                }
                break;
        }
        // Returning false marks the message as not consumed, so the Handler's own handleMessage
        // still runs.
        return false;
    }

    /**
     * 正文（含简单 html）与全部图片
     */
    public void showArticle(BannerParentEntity entity) {
        TextView contents = findView(R.id.activity_apartment_introduct_contents);
        // Html.fromHtml turns the simple markup in contents into styled text.
        contents.setText(Html.fromHtml(entity.getContents()));
        LinearLayout images = findView(R.id.activity_apartment_introduct_images);
        for (BannerEntity bannerEntity : entity.getGraphicBOList()) {
            ImageView imageView = new ImageView(this);
            // adjustViewBounds with a wrap_content height keeps each picture's aspect ratio at
            // full width.
            imageView.setAdjustViewBounds(true);
            images.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // picPath is relative, so the server host is prefixed; the placeholder shows until
            // Glide finishes.
            Glide.with(this).load("http://www.apartment.example" + bannerEntity.getPicPath())
                    .placeholder(R.drawable.img_bg_zwf_1).into(imageView);
        }
    }
}
