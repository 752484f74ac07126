package com.lorvilio.ningapartment.activity;

import com.lorvilio.ningapartment.R;

/**
 * 健身服务: the same call page as TakeOutFoodActivity, with its own title, text and number.
 */
public class BodybuildingActivity extends TakeOutFoodActivity {

    @Override
    protected void initViews() {
        super.initViews();
        phone = "0000-00000005"; //电话
        setTVText(R.id.activity_title_name, getString(R.string.bodybuilding));
        setTVText(R.id.activity_take_out_food_text, "健身服务，请致电咨询。");
        setTVText(R.id.activity_take_out_food_call, "拨打咨询电话");
    }
}
