/*
 * Shows the outcome of a live detection step and routes the user onward. On creation it reads the
 * "pageType" and "result" extras, shows either the success or the failure image, and on success
 * stores STATE "1" in shared preferences. Tapping the image or the button returns to
 * ApartmentDetailActivity when pageType is 2, or to MainActivity otherwise, and then closes this
 * screen.
 */
package com.lorvilio.ningapartment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

public class LiveDetectionSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView activity_live_detection_success_image,activity_live_detection_failed_imageview,activity_live_detection_success_imageview;
    private Intent intent;
    private Button activity_live_detection_success_bnt;
    private int pageType;
    private int flag =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detection_success);
        initView();
    }

    public void initView() {
        activity_live_detection_success_image = findViewById(R.id.activity_live_detection_success_image);
        activity_live_detection_success_image.setOnClickListener(this);
        activity_live_detection_success_bnt = findViewById(R.id.activity_live_detection_success_bnt);
        activity_live_detection_failed_imageview = findViewById(R.id.activity_live_detection_failed_imageview);
        activity_live_detection_success_bnt.setOnClickListener(this);
        activity_live_detection_success_imageview = (ImageView) findViewById(R.id.activity_live_detection_success_imageview);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent, so only an explicit 2 leads back to
        // apartment details.
        pageType = bundle.getInt("pageType");
        String resultOBJ = bundle.getString("result");
        // Only the exact string "fail" counts as failure; any other value, including a missing
        // result (null), takes the success branch and writes STATE "1".
        if (!"fail".equals(resultOBJ)){
            SharedPreferencesTool.saveStringData("STATE", "1", this);
            activity_live_detection_success_imageview.setVisibility(View.VISIBLE);
            activity_live_detection_failed_imageview.setVisibility(View.GONE);
        }else {
            activity_live_detection_failed_imageview.setVisibility(View.VISIBLE);
            activity_live_detection_success_imageview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both clickable views run the same navigation, so a change to one branch should be
        // mirrored in the other.
        switch (view.getId()){
            case R.id.activity_live_detection_success_image:
                if (pageType == 2){
                    Intent intent = new Intent();
                    intent.setClass(this, ApartmentDetailActivity.class);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are finished; this screen is then closed explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                closeActivity();
                break;
            case R.id.activity_live_detection_success_bnt:
                if (pageType == 2){
                    Intent intent = new Intent();
                    intent.setClass(this, ApartmentDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                closeActivity();
                break;
            default:
                break;
        }
    }
}
