/*
 * Hosts the apartment community tab: a title bar whose right-hand button opens SearchPostActivity,
 * and a tab strip over a pager of five child fragments. The base class calls initViews first,
 * which fills the title bar and finds the tab strip and pager. It calls initFragments last, which
 * builds the pages, gives them to ApartmentPagerAdapter with the titles from CONTENT and links the
 * tab strip to the pager.
 */
package com.lorvilio.ningapartment.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.activity.SearchPostActivity;
import com.lorvilio.ningapartment.adapter.ApartmentPagerAdapter;
import com.lorvilio.ningapartment.pageindicator.DecoratorViewPager;
import com.lorvilio.ningapartment.pageindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NingApartmentFragment extends NingBaseFragment implements View.OnClickListener {

    private SlidingTabLayout slidingTabLayout;
    private DecoratorViewPager decoratorViewPager;
    private List<Fragment> fragments;
    private TotalFragment totalFragment;
    private CommunityActivitiesFragment communityActivitiesFragment;
    private NoteFragment noteFragment;
    private SecondHandFragment secondHandFragment;
    private SeekHelpFragment seekHelpFragment;
    private ApartmentPagerAdapter pagerAdapter;


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_ning_apartment;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.fragment_right_bnt,true);
        setBNTText(R.id.fragment_right_bnt,getString(R.string.release));
        setTVText(R.id.fragment_title_name,getString(R.string.ning_nest_apartment));
        slidingTabLayout = findView(R.id.ning_tab);
        decoratorViewPager = findView(R.id.ning_viewpager);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.fragment_right_bnt,this);
    }

    @Override
    protected void initAdapter() {
    }

    /**
     * Tab titles are matched to the fragments list by index, so the two must keep the same order
     * and length.
     */
    private static String[] CONTENT ={"全部", "社区活动", "帖子", "二手", "求助"};
    @Override
    protected void initFragments() {
        // Runs last in the base class's onCreateView, after initViews has already found
        // decoratorViewPager and slidingTabLayout.
        fragments = new ArrayList<>();
        totalFragment = new TotalFragment();
        communityActivitiesFragment = new CommunityActivitiesFragment();
        noteFragment = new NoteFragment();
        secondHandFragment = new SecondHandFragment();
        seekHelpFragment = new SeekHelpFragment();
        fragments.add(totalFragment);
        fragments.add(communityActivitiesFragment);
        fragments.add(noteFragment);
        fragments.add(secondHandFragment);
        fragments.add(seekHelpFragment);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        pagerAdapter = new ApartmentPagerAdapter(getChildFragmentManager(), CONTENT, fragments);
        decoratorViewPager.setNestedpParent((ViewGroup) decoratorViewPager.getParent());
        decoratorViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive while it is off screen.
        decoratorViewPager.setOffscreenPageLimit(1);
        // Comes after setAdapter so the tab strip can read the pages and their titles from the
        // pager.
        slidingTabLayout.setViewPager(decoratorViewPager);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.fragment_right_bnt:
                startActivity(SearchPostActivity.class,getActivity());
                // push_down_in animates the opening screen; 0 gives the current screen no exit
                // animation.
                getActivity().overridePendingTransition(R.anim.push_down_in,0);
                break;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
