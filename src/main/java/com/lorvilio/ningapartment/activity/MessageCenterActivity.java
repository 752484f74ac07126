/*
 * Shows a two-page message centre, with notices on the first page and announcements on the second.
 * A swipeable pager is linked to a sliding tab strip, and each tab title is taken from CONTENT at
 * the same index as its fragment in the list. The back arrow in the title bar closes the screen.
 */
package com.lorvilio.ningapartment.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.ApartmentPagerAdapter;
import com.lorvilio.ningapartment.fragment.AnnouncementFragment;
import com.lorvilio.ningapartment.fragment.NoticeFragment;
import com.lorvilio.ningapartment.pageindicator.DecoratorViewPager;
import com.lorvilio.ningapartment.pageindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends NingApartmentBaseActivity implements View.OnClickListener {

    private List<Fragment> fragments;

    private NoticeFragment noticeFragment;           //通知
    private AnnouncementFragment announcementFragment; //公告

    /**
     * The order must match the order fragments are added in initFragments, because the adapter
     * pairs titles and pages by position.
     */
    private static String[] CONTENT = new String[] { "通知", "公告"};
    private SlidingTabLayout slidingTabLayout;
    private DecoratorViewPager decoratorViewPager;
    private ApartmentPagerAdapter pagerAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg,true);
        setTVText(R.id.activity_title_name,getResources().getString(R.string.message_center));
        slidingTabLayout = findView(R.id.message_tab);
        decoratorViewPager = findView(R.id.message_viewpager);
        // Runs after both findView calls because it wires the pager and tab strip together.
        initFragments();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg,this);
    }

    @Override
    protected void initAdapter() {

    }

    public void initFragments(){
        fragments = new ArrayList<>();
        noticeFragment = new NoticeFragment();
        announcementFragment = new AnnouncementFragment();
        fragments.add(noticeFragment);
        fragments.add(announcementFragment);
        pagerAdapter = new ApartmentPagerAdapter(getSupportFragmentManager(),CONTENT,fragments);
        decoratorViewPager.setNestedpParent((ViewGroup) decoratorViewPager.getParent());
        decoratorViewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps one neighbouring page alive. With only two pages, both fragments stay
        // created while swiping.
        decoratorViewPager.setOffscreenPageLimit(1);
        // Called after setAdapter, so the tab strip can read the page titles from the adapter.
        slidingTabLayout.setViewPager(decoratorViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            default:
                break;
        }
    }

}
