/*
 * Screen for composing a post, configured by an integer "type" extra, with a nine-cell image grid
 * and a date picker. initDatas sets the title per type, and for types 0 and 3 also shows the time,
 * head-count and address block with matching hints. Selected images live in the application
 * singleton: onResume copies them into the adapter, and deleting a cell writes the trimmed list
 * back, so the grid and the image selector screen stay in step.
 */
package com.lorvilio.ningapartment.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lorvilio.ningapartment.NingApartmentApplication;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.adapter.EditNineGridAdapter;
import com.lorvilio.ningapartment.entity.ImageEntity;
import com.lorvilio.ningapartment.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditPostActivity extends NingApartmentBaseActivity implements View.OnClickListener, EditNineGridAdapter.OnEditNineClear, AdapterView.OnItemClickListener {
    /**
     * Initial list handed to the adapter; onResume replaces its contents from the application's
     * selected images.
     */
    private List<ImageEntity> items = new ArrayList<>();
    private Bundle bundle;
    private WrapHeightGridView activity_edit_share_gridview;
    private EditNineGridAdapter adapter;
    /**
     * Keeps the last picked date, so reopening the picker starts from it instead of today.
     */
    private Calendar calendar;
    /**
     * Last picked date as text, also shown in the time field.
     */
    private String date;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_edit_post;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg, true);
        setVisible(R.id.activity_right_bnt, true);
        setBNTText(R.id.activity_right_bnt, getResources().getString(R.string.release));
    }

    @Override
    protected void initDatas() {
        bundle = getIntent().getExtras();
        calendar = Calendar.getInstance();
        // Types 1 and 2 only change the title; a value outside 0 to 3 leaves the title untouched.
        switch (bundle.getInt("type")) {
            case 0:
                setTVText(R.id.activity_title_name, getResources().getString(R.string.community_help));
                setVisible(R.id.activity_edit_post_linear, true);
                setTVText(R.id.activity_edit_post_time, "请选择帮助时间");
                ((EditText) findView(R.id.activity_edit_post_num)).setHint("请填写需要人数");
                ((EditText) findView(R.id.activity_edit_post_address)).setHint("请填写帮助地址");
                break;
            case 1:
                setTVText(R.id.activity_title_name, getResources().getString(R.string.speak_casually));
                break;
            case 2:
                setTVText(R.id.activity_title_name, getResources().getString(R.string.idle_life));
                break;
            case 3:
                setTVText(R.id.activity_title_name, getResources().getString(R.string.community_activities));
                setVisible(R.id.activity_edit_post_linear, true);
                setTVText(R.id.activity_edit_post_time, "请选择活动时间");
                ((EditText) findView(R.id.activity_edit_post_num)).setHint("请填写活动人数");
                ((EditText) findView(R.id.activity_edit_post_address)).setHint("请填写活动地址");
                break;
        }
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_right_bnt, this);
        setOnClickListener(R.id.activity_edit_post_date, this);
    }

    @Override
    protected void initAdapter() {
        activity_edit_share_gridview = findView(R.id.activity_edit_share_gridview);
        activity_edit_share_gridview.setOnItemClickListener(this);
        adapter = new EditNineGridAdapter(this, items);
        adapter.setOnEditNineClear(this);
        activity_edit_share_gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_edit_post_date:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 设置Calendar的年月日
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // DatePicker months are zero-based, hence the +1; only the month is
                        // zero-padded, so month index 2 with day 5 yields "-03-5".
                        if ((monthOfYear + 1) < 10) {
                            date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                        } else {
                            date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                        setTVText(R.id.activity_edit_post_time, date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the image count is the cell after the last image and opens the image
        // selector; any lower position opens the viewer at that index.
        if (position == adapter.getData().size()) {
            startActivity(MultiImageSelectorActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("currentItem", position);
            startActivity(ScanPictureActivity.class, bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the selector, so new picks appear
        // without passing a result back.
        adapter.updateData(NingApartmentApplication.getInstance().getmSelectedImages());
    }

    @Override
    public void onEditNine(int position) {
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
        // Written back so the next onResume does not restore the removed image.
        NingApartmentApplication.getInstance().setmSelectedImages(adapter.getData());
    }
}
