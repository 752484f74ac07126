/*
 * Shows album images full-screen in a ViewPager and lets the user tick images, up to nine counting
 * those already held in the application-wide selection list. The list and start position come from
 * intent extras, and images already flagged as checked seed the local selection items1.
 * onPageScrolled keeps currentItem and the checkmark icon in step with the visible page, and the
 * tick area toggles that page's image. The done button adds items1 to the application-wide list
 * and returns to EditPostActivity.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.ningapartment.NingApartmentApplication;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.PhotoPagerAdapter;
import com.lorvilio.ningapartment.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/** 查看大图 */
public class ViewPictureActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private PhotoPagerAdapter adapter;
    private ViewPager viewpager;
    /**
     * Every image passed in under "Images"; it is replaced in initView by the deserialized list.
     */
    private List<ImageEntity> items = new ArrayList<ImageEntity>();
    private List<ImageEntity> items1=new ArrayList<ImageEntity>();//选择后的
    private ImageView activity_view_picture_image, activity_view_picture_selecte;
    private Button activity_view_picture_bnt;
    private TextView activity_view_picture_num;
    /**
     * Index into the adapter's data for the visible page, updated by onPageScrolled and used by
     * the tick handler.
     */
    private int currentItem;
    private LinearLayout activity_view_picture_linear;
    private RelativeLayout activity_view_picture_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);
        initView();

    }

    public void initView() {
        activity_view_picture_image = (ImageView) findViewById(R.id.activity_view_picture_image);
        activity_view_picture_image.setOnClickListener(this);
        activity_view_picture_num = (TextView) findViewById(R.id.activity_view_picture_num);
        activity_view_picture_bnt = (Button) findViewById(R.id.activity_view_picture_bnt);
        activity_view_picture_bnt.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.activity_view_picture_viewpager);
        viewpager.setOnPageChangeListener(this);
        activity_view_picture_selecte = (ImageView) findViewById(R.id.activity_view_picture_selecte);
        activity_view_picture_relative = (RelativeLayout) findViewById(R.id.activity_view_picture_relative);
        items = new ArrayList<ImageEntity>();
        Bundle bundle = getIntent().getExtras();
        // The extra is treated as a one-based position, since the pager starts at currentItem - 1.
        currentItem = bundle.getInt("currentItem");
        items = (List<ImageEntity>) bundle.getSerializable("Images");
        // 相册里已勾选的图片也算在本次选择里
        for (ImageEntity image : items) {
            if (image.isHasChecked()) {
                items1.add(image);
            }
        }
        // The adapter holds the same ImageEntity objects as items, so setHasChecked on adapter
        // data also changes the items in items1.
        adapter = new PhotoPagerAdapter(this, items, 0);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(currentItem-1);
        activity_view_picture_linear=(LinearLayout) findViewById(R.id.activity_view_picture_linear);
        activity_view_picture_linear.setOnClickListener(this);
        // With nothing pre-selected, the done button starts disabled and has no count.
        if(items1.size()<=0)
        {
            activity_view_picture_bnt.setText("完成");
            activity_view_picture_bnt.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_view_picture_image:
                closeActivity();
                break;
            case R.id.activity_view_picture_bnt:
                // Adds this screen's picks to the shared list and returns to an EditPostActivity
                // already on the stack through FLAG_ACTIVITY_CLEAR_TOP, with a slide animation.
                NingApartmentApplication.getInstance().getmSelectedImages().addAll(items1);
                Intent intent = new Intent();
                intent.setClass(this, EditPostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.activity_view_picture_linear:
            	// First pick on this screen: ticks the current image directly while the shared
            	// list holds fewer than nine.
            	if(items1.size()==0 && NingApartmentApplication.getInstance().getmSelectedImages().size() < 9)
            	{
            		activity_view_picture_selecte.setImageResource(R.drawable.btn_selected);
                    adapter.getData().get(currentItem).setHasChecked(true);
                    items1.add(adapter.getData().get(currentItem));
            	}
            	else
            	{
                    // Adding is refused once items1 reaches the space left. For example, with 6 in
                    // the shared list, 3 local picks block an unchecked fourth, but a checked
                    // image can still be unticked.
                    if (items1.size() >= 9 - NingApartmentApplication.getInstance().getmSelectedImages().size() && !adapter.getData().get(currentItem).isHasChecked()) {
                        Toast.makeText(this, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                    	if (adapter.getData().get(currentItem).isHasChecked()) {
    	                    items1.remove(adapter.getData().get(currentItem));
    	                    adapter.getData().get(currentItem).setHasChecked(false);
    	                    activity_view_picture_selecte.setImageResource(R.drawable.btn_unselected);
                        } else {
                            adapter.getData().get(currentItem).setHasChecked(true);
                            items1.add(adapter.getData().get(currentItem));
                            activity_view_picture_selecte.setImageResource(R.drawable.btn_selected);

                        }
                    }
            	}
                // The label shows picks against space left, for example "完成(2/3)" with 6 already
                // in the shared list.
                if (items1 != null && items1.size() > 0) {
                    activity_view_picture_bnt.setText("完成(" + items1.size() + "/"
                            + ( 9- NingApartmentApplication.getInstance().getmSelectedImages().size()) + ")");
                    activity_view_picture_bnt.setEnabled(true);
                } else {
                    activity_view_picture_bnt.setText("完成");
                    activity_view_picture_bnt.setEnabled(false);
                }
                // Rebinds the adapter with its own data so the pages redraw the new checked state.
                adapter.updateData(adapter.getData());
            	break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll step: it updates the one-based "n/total" counter, moves currentItem
        // to position and sets the checkmark from that image's flag.
        activity_view_picture_num.setText(String.valueOf(position + 1) + "/"
                + String.valueOf(items.size()));
        currentItem = position;
        if (adapter.getData().get(position).isHasChecked()) {
            activity_view_picture_selecte.setImageResource(R.drawable.btn_selected);
        } else {
            activity_view_picture_selecte.setImageResource(R.drawable.btn_unselected);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
