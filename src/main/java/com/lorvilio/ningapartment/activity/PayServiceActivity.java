/*
 * Builds a two-tab payment screen: a rent page and a water/electricity page in a ViewPager, with a
 * sliding tab strip above them. Both pages get the launching Intent's extras. initViews reads
 * those extras and looks up the pager and tab views, and initFragments then builds the pages from
 * them. The title bar's left image closes the screen, and its right button opens the payment
 * record screen with the same extras.
 */
package com.lorvilio.ningapartment.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.ApartmentPagerAdapter;
import com.lorvilio.ningapartment.fragment.RentFragment;
import com.lorvilio.ningapartment.fragment.WaterElectricityFragment;
import com.lorvilio.ningapartment.pageindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class PayServiceActivity extends NingApartmentBaseActivity implements View.OnClickListener {

    private ViewPager decoratorViewPager;
    private SlidingTabLayout slidingTabLayout;
    private List<Fragment> fragments;
    /**
     * Tab titles, listed in the same order as the fragments that initFragments adds: rent first,
     * then water and electricity.
     */
    private static String[] CONTENT = new String[]{"房租", "水电费"};
    private ApartmentPagerAdapter pagerAdapter;
    private RentFragment rentFragment;
    private WaterElectricityFragment waterElectricityFragment;
    /**
     * Extras of the launching Intent, or null if it carried none. This one object is handed to
     * both fragments as arguments and passed on to PayRecordActivity.
     */
    private Bundle bundle;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_pay_service;
    }

    @Override
    protected void initViews() {
        bundle = this.getIntent().getExtras();
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.pay));
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt,getResources().getString(R.string.pay_record));
        decoratorViewPager = findView(R.id.pay_viewpager);
        slidingTabLayout = findView(R.id.pay_tab);
    }


    @Override
    protected void initDatas() {
        initFragments();
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_right_bnt,this);
    }

    @Override
    protected void initAdapter() {

    }

    /**
     * Uses the bundle and the two views that initViews sets, so it must run after initViews. Both
     * fragments receive the same bundle object as their arguments.
     */
    public void initFragments() {
        fragments = new ArrayList<>();
        rentFragment = new RentFragment();
        rentFragment.setArguments(bundle);
        waterElectricityFragment = new WaterElectricityFragment();
        waterElectricityFragment.setArguments(bundle);
        fragments.add(rentFragment);
        fragments.add(waterElectricityFragment);
        pagerAdapter = new ApartmentPagerAdapter(getSupportFragmentManager(), CONTENT, fragments);
        decoratorViewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps the page next to the current one alive, so with only two pages both
        // stay loaded while the user switches tabs.
        decoratorViewPager.setOffscreenPageLimit(1);
        slidingTabLayout.setViewPager(decoratorViewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_right_bnt:
                // Forwards this screen's own extras unchanged, so the record screen sees the same
                // data the payment pages got.
                startActivity(PayRecordActivity.class,bundle);
                break;

            default:
                break;
        }

    }
}
