/*
 * Confirms a renter's identity with a face liveness check. It shows the name and ID number from
 * the launch extras, and the next button asks for camera permission, then write-storage
 * permission, each grant leading to the next step. The final step launches the liveness SDK's
 * LivenessActivity. On a successful result, the first returned image is written to the cache
 * directory and uploaded with the stored renter id through AuthenticationModel. When handleMessage
 * gets a successful comparison reply, it saves the ID number, opens the success screen with the
 * same pageType and finishes.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvarex.liveness.LFLivenessSDK;
import com.welvarex.liveness.ui.LivenessActivity;
import com.welvarex.liveness.util.LFReturnResult;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.model.AuthenticationModel;
import com.lorvilio.ningapartment.utils.LFCommonUtils;
import com.lorvilio.ningapartment.utils.LFSpUtils;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NextAuthenticationActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Permission request codes 0 and 1 must differ so onRequestPermissionsResult can tell camera
     * from storage; the activity-result code is matched separately in onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;

    private static final int KEY_TO_DETECT_REQUEST_CODE = 0x01;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private ImageView activity_title_leftimg;
    private TextView activity_title_name;
    private RelativeLayout activity_next_authentication_next_bnt;
    private TextView activity_next_authentication_name;
    private TextView activity_next_authentication_idcard;
    private String userid;
    private AuthenticationModel authenticationModel;
    /**
     * Launch extras, kept so handleMessage can read "id_card_number" after the upload; initView
     * reads from it directly, so the screen needs extras to start.
     */
    Bundle bundle;
    private String uuid;
    /**
     * The file last written by getFileFromBytes; each call replaces it.
     */
    private File file;
    /**
     * Read from the extras and passed unchanged to the success screen.
     */
    private int pageType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_authentication);
        initView();
    }

    public void initView(){
        authenticationModel = new AuthenticationModel(this,this);
        activity_title_leftimg = (ImageView) findViewById(R.id.activity_title_leftimg);
        activity_title_leftimg.setVisibility(View.VISIBLE);
        activity_title_leftimg.setOnClickListener(this);
        activity_title_name = (TextView) findViewById(R.id.activity_title_name);
        activity_title_name.setText(R.string.confirmation_message);
        activity_next_authentication_next_bnt = (RelativeLayout) findViewById(R.id.activity_next_authentication_next_bnt);
        activity_next_authentication_next_bnt.setOnClickListener(this);
        activity_next_authentication_name = (TextView) findViewById(R.id.activity_next_authentication_name);
        activity_next_authentication_idcard = (TextView) findViewById(R.id.activity_next_authentication_idcard);
        userid = SharedPreferencesTool.getStringData("USERID","",this);
        bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when "pageType" is missing.
        pageType = bundle.getInt("pageType");
        activity_next_authentication_name.setText(bundle.getString("name"));
        activity_next_authentication_idcard.setText(bundle.getString("id_card_number"));
        // Stores "3" under "STATE" as soon as the screen opens, before any check has run.
        SharedPreferencesTool.saveStringData("STATE","3",this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_next_authentication_next_bnt:
                onClickStartDetectLiveness();
                break;
        }
    }

    private void onClickStartDetectLiveness() {
        // Below API 23 permissions are granted at install, so the check goes straight to the
        // storage step.
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA)) {
                }
                // The answer arrives in onRequestPermissionsResult, which continues with
                // requestWriteSdPermission, keeping the order camera, then storage, then
                // startLiveness.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else {
            requestWriteSdPermission();
        }
    }

    private void requestWriteSdPermission() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                }
                // A grant here comes back through onRequestPermissionsResult, which calls
                // startLiveness.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_SD_WRITE);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 启动LinkFace活体检测
     */
    private void startLiveness(){
        // Any exception while building or starting the intent is only printed; no check starts and
        // the user sees no message.
        try {
            Bundle bundle = new Bundle();
            // 返回类型
            bundle.putString("outType", getOutputType());
            // 动作序列
            bundle.putString("com.welvarex.liveness.motionSequence", getActionSequence());
            // 检测提示的声音开关
            bundle.putBoolean("soundNotice", LFSpUtils.getMusicTipSwitch(this));
            // 检测复杂度
            bundle.putString("complexity", getComplexity());

            Intent intent = new Intent();
            intent.setClass(this, LivenessActivity.class);
            intent.putExtras(bundle);
            // 返回图像数组
            intent.putExtra("key_detect_image_result", true);
            // 返回视频数组
            intent.putExtra("key_detect_video_result", true);

            // The result returns to onActivityResult under KEY_TO_DETECT_REQUEST_CODE.
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取活体数据的返回类型，默认为多图（数组）形式
     */
    private String getOutputType() {
        return LFSpUtils.getOutputType(this, "multiImg");
    }

    /**
     * 获取动作序列：开启随机选项时使用随机产生的动作序列，否则使用保存的动作序列，为空时使用默认序列
     */
    private String getActionSequence() {
        // The random setting overrides any saved sequence.
        boolean isRandomSequence = LFSpUtils.getUseRandomSequence(this);
        String actionSequence = "";
        if (isRandomSequence) {
            // 随机选择4个动作序列
            actionSequence = getRandomSequence();
        } else {
            // 保存的动作序列
            actionSequence = LFSpUtils.getActionSequence(this);
            if (TextUtils.isEmpty(actionSequence)) {
                List<String> defaultSequenceList = getDefaultSequenceList();
                // The fallback order is BLINK, MOUTH, NOD, YAW.
                actionSequence = LFCommonUtils.getActionSequence(defaultSequenceList);
            }
        }
        return actionSequence;
    }


    private String getComplexity() {
        // Reads the saved detection complexity, defaulting to "normal".
        return LFSpUtils.getComplexity(this, "normal");
    }

    /**
     * 随机序列策略：
     * （1）从YAW、NOD、MOUTH、BLINK四个动作列表中随机生成四个动作的序列，无重复
     */
    private String getRandomSequence() {
        Random random = new Random();
        List<String> actionList = new ArrayList<String>();
        int loop = 0;
        // Draws positions 0 to 3 and keeps only new actions until all four are held, so the result
        // is always an ordering of the same four actions. The stop depends on chance; on average
        // it takes about 8.3 draws, since 4 × (1 + 1/2 + 1/3 + 1/4) ≈ 8.33.
        while (true) {
            int position = random.nextInt(4);
            String action = getActionByPosition(position);
            if (!actionList.contains(action)) {
                actionList.add(action);
                if (actionList.size() >= 4) {
                    break;
                }
            }
            loop++;
        }
        return LFCommonUtils.getActionSequence(actionList);
    }

    /**
     * 根据位置信息获取动作的id值
     */
    private String getActionByPosition(int position) {
        // Positions outside 0 to 3 return an empty string; getRandomSequence only passes 0 to 3.
        String action = "";
        switch (position) {
            case 0:
                action = "BLINK";
                break;
            case 1:
                action = "MOUTH";
                break;
            case 2:
                action = "NOD";
                break;
            case 3:
                action = "YAW";
                break;
        }
        return action;
    }

    /**
     * 默认的动作序列
     */
    private List<String> getDefaultSequenceList() {
        List<String> sequenceDataList = new ArrayList<String>();
        sequenceDataList.add("BLINK");
        sequenceDataList.add("MOUTH");
        sequenceDataList.add("NOD");
        sequenceDataList.add("YAW");
        return sequenceDataList;
    }

    /**
     * 权限请求回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteSdPermission();
            } else {
                Toast.makeText(this,
                        "Camera 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSION_REQUEST_SD_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, "SD卡权限 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * WelvaRex 活体检测回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case KEY_TO_DETECT_REQUEST_CODE:
                // Results for any other request code are ignored.
                dealDetectResult(data, resultCode);
                break;
        }
    }

    /**
     * 处理活体检测结果
     * @param resultCode 返回结果码
     */
    private void dealDetectResult(Intent data, int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 成功
                detectSuccess(data);
                break;
            // Result codes not listed here are dropped without any message.
            case Activity.RESULT_CANCELED:
                // 取消
                showToast("检测取消");
                break;
            case 5:
                // licence过期
                showToast("License过期");
                break;
            case 4:
                // 未替换包名
                showToast("未替换包名，初始化失败");
                break;
            case 1001:
                // 初始化失败
                showToast("SDK初始化失败");
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测成功前端逻辑处理
     */
    private void detectSuccess(Intent data) {
        // 获取默认的图像返回结果
        LFReturnResult mImageResult = new LFReturnResult();
        if (data != null) {
            mImageResult = (LFReturnResult) data.getSerializableExtra("key_detect_image_result");
        }
        toDetectResult(mImageResult);
    }

    public File getFileFromBytes(byte[] b, String outputFile) {
        BufferedOutputStream stream = null;
        try {
            // The name is always "image_best" in the cache directory, so each attempt replaces the
            // previous image.
            file = new File(getCacheDir(), outputFile);
            if(file.exists()){
                // 文件已存在时重新创建
                file.delete();
                file.createNewFile();
            }
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    // Closing the buffered stream flushes it and also closes the underlying
                    // FileOutputStream.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * 处理检测结果，取最优图片上传比对
     */
    private void toDetectResult(LFReturnResult mImageResult) {
        if (mImageResult == null) {
            return;
        }
        
        // 图片类型返回
        LFLivenessSDK.LFLivenessImageResult[] mImageResults = null;
        mImageResults = mImageResult.getImageResults();
        if (mImageResults == null) {
            return;
        }

        // An empty array ends here without uploading or showing any message.
        int length = mImageResults.length;
        if (length > 0) {
            // 取第一位最优的
            LFLivenessSDK.LFLivenessImageResult imageResult = mImageResults[0];
            // 图像解码为bitmap
            byte[] imageData = imageResult.image;

            BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            compareCardFace(getFileFromBytes(imageResult.image, "image_best"));
        }
    }

    public void compareCardFace(File face){
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("renterId", userid);
        // Sent as the form part "face", using the file's name and an image/png content type.
        builder.addFormDataPart("face",face.getName(), RequestBody.create(MediaType.parse("image/png"), face));
        // A multipart request; its reply is handled in handleMessage under
        // COMPARE_CARD_FACE_ACTION.
        authenticationModel.doOkFileRequest(AuthenticationModel.COMPARE_CARD_FACE_ACTION,true,true,builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case AuthenticationModel.COMPARE_CARD_FACE_ACTION:
                authenticationModel.dismissProgressDialog();
                // On failure the dialog closes and nothing else happens, so the user stays here
                // and can run the check again.
                if(msg.arg1 == 1){
                    // this.bundle is the launch-extras field, not the local bundle declared on the
                    // next line.
                    SharedPreferencesTool.saveStringData("CARDNUM",this.bundle.getString("id_card_number"),this);
                    Bundle bundle = new Bundle();
                    bundle.putString("result","success");
                    bundle.putInt("pageType",pageType);
                    startActivity(LiveDetectionSuccessActivity.class,bundle);
                    // Finishing removes this screen from the back stack, so going back from the
                    // success screen skips it.
                    finish();
                }
                break;
        }
        return false;
    }
}
