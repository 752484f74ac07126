/*
 * Lets a renter scan both sides of an identity card with a card-scanning activity, shows the
 * crops, and uploads them with a cropped portrait before moving on to NextAuthenticationActivity.
 * On start it fetches the user's existing verification record, and the record's status decides
 * whether the Next button can skip the upload. Each scan starts only once camera permission is
 * held, comes back through onActivityResult, is read from a shared transport store, decoded for
 * display and written to a cache file. The isComplete and isComplete1 counters gate the multipart
 * upload, and its reply carries the name and card number forward.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.welvarex.idcard.IDCardActivity;
import com.welvarex.idcard.IDCardRecognizer;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.PersonalInformationEntity;
import com.lorvilio.ningapartment.entity.UserCardEntity;
import com.lorvilio.ningapartment.model.AuthenticationModel;
import com.lorvilio.ningapartment.model.PersonalInformationModel;
import com.lorvilio.ningapartment.utils.LFSpUtils;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 身份证认证
 */
public class AuthenticationActivity extends NingApartmentBaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Both scan request codes share values with the permission codes below, so one number
     * identifies the same card side in the permission callback and in the scan result.
     */
    private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 100; // 请求扫描身份证正面
    private static final int LF_SCAN_ID_CARD_BACK_REQUEST = 101; // 请求扫描身份证反面

    private static final int KEY_PERMISSION_REQUEST_ID_CARD_FRONT = 100;
    private static final int KEY_PERMISSION_REQUEST_ID_CARD_BACK = 101;

    /**
     * The front scan is started with this code rather than LF_SCAN_ID_CARD_FRONT_REQUEST, and
     * dealScanIDCardResult matches on it; both hold 100.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;

    private String userid;
    private int pageType;
    /**
     * Shared by every call of getFileFromBytes, so it holds whichever cache file was written last.
     */
    File file ;
    /**
     * Set true only when the fetched record has status "3", and reset to false whenever a new side
     * is scanned, so a fresh scan makes Next go through the status and upload checks again.
     */
    private boolean flag = false;//实名认证完成
    private int type = 0;//点击的身份证类型
    /**
     * Set to 1 by a front scan that yields both a card crop and a portrait, after which the front
     * and head files exist for cardSaveInfo.
     */
    private int isComplete = 0;//正面身份证是否完成
    /**
     * Set to 1 by a back scan, after which the reverse file exists for cardSaveInfo.
     */
    private int isComplete1 = 0;//反面身份证是否完成

    private PersonalInformationModel personalInformationModel;
    private AuthenticationModel authenticationModel;
    private FinalBitmap fb;
    private Bitmap mCropFrontBitmap; // 裁切出来的人像
    private Bitmap mCropBackBitmap; // 裁切出来的国徽
    private File head;//个人头像文件流
    private File front;//身份证正面文件流
    private File reverse;//身份证反面文件流

    PersonalInformationEntity personalInformationEntity;
    private boolean isVertical;
    private Bitmap mCropAvartBitmap;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initViews() {
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getString(R.string.take_photos));
        // The value of the "FLAG" extra is not used here; it is passed on unchanged as "pageType"
        // to the next screen.
        pageType=getIntent().getExtras().getInt("FLAG");
    }

    @Override
    protected void initDatas() {
        userid = SharedPreferencesTool.getStringData("USERID", "", this);
        authenticationModel=new AuthenticationModel(this,this);
        personalInformationModel=new PersonalInformationModel(this,this);
        fb = FinalBitmap.create(this);
        // The reply arrives in handleMessage, which fills personalInformationEntity; until then
        // Next shows the data error toast.
        findCardInfo();//查询信息
    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_authentication_positive, this);
        setOnClickListener(R.id.activity_authentication_site, this);
        setOnClickListener(R.id.activity_authentication_next_bnt, this);
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            // 点击 身份证正面
            case R.id.activity_authentication_positive:
                type = 0;
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_FRONT)) {
                    toScanIdCardFront();
                }
                break;
            // 点击 身份证反面
            case R.id.activity_authentication_site:
                type = 1;
                if (isHavePermission(KEY_PERMISSION_REQUEST_ID_CARD_BACK)) {
                    toScanIdCardBack();
                }
                break;
            // 点击下一步
            case R.id.activity_authentication_next_bnt:
                // A record that the server already marked with status "3" goes straight on,
                // reusing its stored name and card number.
                if(flag ){
                    mBundle.putString("name", personalInformationEntity.getName());
                    mBundle.putString("id_card_number", personalInformationEntity.getCardNo());
                    mBundle.putInt("pageType", pageType);
                    startActivity(NextAuthenticationActivity.class, mBundle);
                    finish();
                } else {
                    if (personalInformationEntity != null) {
                        // Any other status besides empty, "null", "2" and "0" also skips the
                        // upload; for example status "1" opens the next screen with the stored
                        // name and number even when new photos were just scanned.
                        if (!TextUtils.isEmpty(personalInformationEntity.getStatus()) &&
                                !"null".equals(personalInformationEntity.getStatus()) &&
                                !"2".equals(personalInformationEntity.getStatus()) &&
                                !"0".equals(personalInformationEntity.getStatus())) {
                            mBundle.putString("name", personalInformationEntity.getName());
                            mBundle.putString("id_card_number", personalInformationEntity.getCardNo());
                            mBundle.putInt("pageType", pageType);
                            startActivity(NextAuthenticationActivity.class, mBundle);
                            finish();
                        } else if ((!TextUtils.isEmpty(personalInformationEntity.getName()) &&
                                !"null".equals(personalInformationEntity.getName()))
                                && (!"null".equals(personalInformationEntity.getCardNo()) &&
                                !TextUtils.isEmpty(personalInformationEntity.getCardNo()))) {
                            mBundle.putString("name", personalInformationEntity.getName());
                            mBundle.putString("id_card_number", personalInformationEntity.getCardNo());
                            mBundle.putInt("pageType", pageType);
                            startActivity(NextAuthenticationActivity.class, mBundle);
                            finish();
                        } else {
                            // Only a record with no usable status, name or card number reaches
                            // here, where the scan counters decide between a toast and the upload.
                            validateResult(validateInfo());
                        }
                    }else {
                        initToastShow("数据异常");
                    }
                }
                break;
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片信息验证
     *
     * @return 验证标志
     */
    public int validateInfo() {
        // Result 0 means the front is missing, 1 means the front is done but the back is missing,
        // and 2 means both are done. For example isComplete 1 and isComplete1 0 gives 1.
        int flag = 0;
        if (isComplete == 0) {
            flag = 0;
        } else if (isComplete1 == 0) {
            flag = 1;
        } else {
            flag = 2;
        }
        return flag;
    }

    /**
     * 上传图片信息验证
     *
     * @param resultType 验证标志
     */
    public void validateResult(int resultType) {
        // Only result 2 uploads; 0 and 1 show a toast telling the user which photo is still
        // missing.
        switch (resultType) {
            case 0:
                initToastShow(getString(R.string.front_photo_uploaded));
                break;
            case 1:
                initToastShow(getString(R.string.no_upload));
                break;
            case 2:
                cardSaveInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户认证信息
     */
    public void findCardInfo() {
        FormBody.Builder builder = new FormBody.Builder();
        // With no stored user id the form is sent empty rather than with a blank userId field.
        if (!TextUtils.isEmpty(userid))
            builder.add("userId", userid);
        personalInformationModel.doOkRequest(PersonalInformationModel.ACTION_GET_INFORMATION_ACTION, true, true,
                builder);
    }

    /**
     * 用户身份信息录入
     */
    public void cardSaveInfo() {
        // The three parts are the card front, the card back and the portrait cut from the front
        // scan, each sent as an image/png part named by its cache file. All three files exist only
        // once both counters are 1, which validateInfo checks before this is called.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(userid)) {
            builder.addFormDataPart("renterId", userid);
        }
        builder.addFormDataPart("front", front.getName(), RequestBody.create(MediaType.parse("image/png"), front))
                .addFormDataPart("reverse", reverse.getName(), RequestBody.create(MediaType.parse("image/png"), reverse))
                .addFormDataPart("head", head.getName(), RequestBody.create(MediaType.parse("image/png"), head));
        // The reply is handled in handleMessage as the message whose what is 1, which opens the
        // next screen with the name and number the server returns.
        authenticationModel.doOkFileRequest(AuthenticationModel.CARD_SAVE_INFO_ACTION, true, true,
                builder);
    }

    /**
     * 把字节数组保存为一个文件
     *
     * @param b          图片流
     * @param outputFile 输出文件名称
     * @return 文件
     */
    public File getFileFromBytes(byte[] b, String outputFile) {
            BufferedOutputStream stream = null;
            try {
                // Files are written into the app cache directory under fixed names, so a rescan of
                // the same side replaces the previous file.
                file = new File(getCacheDir(), outputFile);
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                // On any exception the stack trace is printed and the File object is still
                // returned, whatever was written to it.
                FileOutputStream fstream = new FileOutputStream(file);
                stream = new BufferedOutputStream(fstream);
                stream.write(b);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The buffered stream is closed in finally so the bytes are flushed to disk before
                // cardSaveInfo reads the file.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        return file;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 获取用户认证信息
            case PersonalInformationModel.ACTION_GET_INFORMATION_ACTION:
                personalInformationModel.dismissProgressDialog();
                // arg1 set to 1 marks a successful reply; any other value shows a failure toast
                // and leaves the entity unchanged.
                if (msg.arg1 ==1) {
                    personalInformationEntity = (PersonalInformationEntity) msg.obj;
                    if ("3".equals(personalInformationEntity.getStatus())) {
                        flag = true;
                    }
                    // Previously uploaded photos are shown only when a front photo path exists;
                    // the back photo is loaded together with it, and both paths are appended to a
                    // fixed server host.
                    if (!TextUtils.isEmpty(personalInformationEntity.getFrontPhoto()) && !"null".equals(personalInformationEntity.getFrontPhoto())) {
                        fb.display(findView(R.id.activity_authentication_position_image), "http://www.rental.example" + personalInformationEntity.getFrontPhoto());
                        fb.display(findView(R.id.activity_authentication_opposite_image), "http://www.rental.example" + personalInformationEntity.getReversePhoto());
                    }
                }else{
                    initToastShow(getString(R.string.data_acquisition_failure));
                }
                break;
            // 用户身份信息录入
            case 1:
                authenticationModel.dismissProgressDialog();
                if (msg.arg1 ==1) {
                    UserCardEntity userCardEntity = (UserCardEntity) msg.obj;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("name", userCardEntity.getName());
                    mBundle.putString("id_card_number", userCardEntity.getCardno());
                    mBundle.putInt("pageType", pageType);
                    startActivity(NextAuthenticationActivity.class, mBundle);
                    finish();
                }else {
                    initToastShow(getString(R.string.data_acquisition_failure));
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message open to other handling.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code here is the one passed by isHavePermission, 100 for the front side and
        // 101 for the back, so after a grant the matching scan starts without another tap.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toScanActivity(requestCode);
        } else {
            initToastShow("Camera 权限被拒绝, 不能启动检测.");
        }
    }

    private void toScanActivity(int requestCode) {
        switch (requestCode) {
            case KEY_PERMISSION_REQUEST_ID_CARD_FRONT:
                toScanIdCardFront();
                break;
            case KEY_PERMISSION_REQUEST_ID_CARD_BACK:
                toScanIdCardBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the scanner's result code rather than on the request code; only result 1
        // carries scan data, and the other codes each show their own toast.
        switch (resultCode) {
            case 0: {
                initToastShow("扫描被取消");
             break;
            }
            case 1: {
                // The request code tells which card side was scanned.
                dealScanIDCardResult(requestCode, data);
                break;
            }
            case 2: {
                initToastShow("摄像头不可用，或用户拒绝授权使用");
                break;
            }
            case 3: {
                String errMsg = "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误";
                initToastShow(errMsg);
                break;
            }
            case 4: {
                initToastShow("扫描失败，请重新扫描");
                break;
            }
            default: {
                initToastShow("未知结果");
                break;
            }
        }
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void toScanIdCardFront() {
        Intent intent = getScanIdCardIntent(IDCardRecognizer.Mode.FRONT, "请将身份证正面放入扫描框内");
        startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
    }

    private void toScanIdCardBack() {
        Intent intent = getScanIdCardIntent(IDCardRecognizer.Mode.BACK, "请将身份证反面放入扫描框内");
        startActivityForResult(intent, LF_SCAN_ID_CARD_BACK_REQUEST);
    }

    private Intent getScanIdCardIntent(IDCardRecognizer.Mode idCardMode, String scanTips) {
        Intent intent = new Intent(this, IDCardActivity.class);
        // These keys configure the scanning activity: the return icon, front or back mode, the
        // prompt text, orientation, returning both the cropped card and the full image, the scan
        // line, the guide colour, the in-frame check and the timeout.
        intent.putExtra("com.welvarex.card.backDrawable", R.drawable.icon_return); //设置返回键按钮图片
        intent.putExtra("com.welvarex.idcard.recognizeMode", idCardMode); //设置扫描模式（正面/反面/正反面）
        intent.putExtra("com.welvarex.card.scanTips", scanTips);// 扫描提示
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation()); // 扫描方向
        intent.putExtra("com.welvarex.card.rectifiedImage", true); // 裁切身份证
        intent.putExtra("com.welvarex.card.image", true); // 返回原图
        intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this)); //是否显示游标
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF")); // 引导线颜色
        intent.putExtra("com.welvarex.card.scan.is.in.frame", getScanIsInFrame()); //是否校验证件在框内逻辑
        intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut()); // 扫描超时时间

        return intent;
    }

    private boolean isHavePermission(int requestCode) {
        boolean isHave = true;
        // Runtime permission checks apply only from Android 6.0 on, so below it this always
        // returns true and the scan starts at once.
        if (isMarshmallow() &&
                checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            }
            // When the request is made this returns false and the scan is started later by
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
            isHave = false;
        }
        return isHave;
    }

    private int getScanTimeOut() {
        // 扫描返回时间
        return LFSpUtils.getScanTimeOut(this, 30);
    }

    private int getScanOrientation() {
        // 识别方向
        int scanOrientation = LFSpUtils.getScanOrientation(this,
                0);
        int orientation;
        switch (scanOrientation) {
            case 0:
                orientation = 1;
                break;
            case 1:
                orientation = 4;
                break;
            case 2:
                orientation = 2;
                break;
            default:
                orientation = 1;
                break;
        }

        return orientation;
    }

    private boolean getScanIsInFrame() {
        return LFSpUtils.getScanIsInFrame(this, true);
    }

    private void dealScanIDCardResult(int requestCode, Intent data) {
        switch (requestCode) {
            case INTO_IDCARDSCAN_PAGE:
                dealScanIDCardFrontResult(data);
                break;
            case LF_SCAN_ID_CARD_BACK_REQUEST:
                dealScanIDCardBackResult(data);
                break;
            default:
                break;
        }
    }

    private void dealScanIDCardFrontResult(Intent resultData) {
        // The scan results are taken out of the shared transport store, not read from the intent,
        // and each read also removes the entry, so a result can be read only once.
        IDCard idCard = (IDCard) getReturnResult("com.welvarex.card.scanResult");
        byte[] cropImage = (byte[]) getCardByKey("com.welvarex.card.rectifiedImage");
        byte[] cropAvatarImage = (byte[]) getCardByKey("key_crop_back_image");
        // Without a portrait crop the side is not marked complete, so the upload stays blocked
        // until the front is scanned again.
        if(cropAvatarImage == null){
            // 没有裁切出人像：不能上传空的头像，需重新扫描
            initToastShow("扫描失败，请重新扫描");
            return;
        }
        mCropAvartBitmap = BitmapFactory.decodeByteArray(cropAvatarImage, 0, cropAvatarImage.length);
        mCropFrontBitmap = BitmapFactory.decodeByteArray(cropImage, 0, cropImage.length);
        // Marking the front complete together with writing the front and head files keeps
        // validateInfo's result 2 meaning that every upload file exists.
        isComplete = 1;
        front = getFileFromBytes(cropImage, "front");
        head = getFileFromBytes(cropAvatarImage, "head");
        // A new scan drops the status "3" shortcut, so Next goes through the status checks and, if
        // they fail, uploads the new photos.
        flag = false;
        setImageBitmap(R.id.activity_authentication_position_image, mCropFrontBitmap);
    }

    private Object getReturnResult(String key) {
        // The store is shared by the whole process, so the entry is removed right after reading to
        // keep a later scan from seeing stale data.
        Object resultData = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return resultData;
    }

    /**
     * Does the same read-then-remove as getReturnResult; the front scan reads its crops through
     * it.
     */
    private Object getCardByKey(String key) {
        Object object = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return object;
    }

    private void dealScanIDCardBackResult(Intent resultData) {
        IDCard idCard = (IDCard) getReturnResult("com.welvarex.card.scanResult");
        // The back side needs only the cropped card image; no portrait is taken from it.
        byte[] cropImage = (byte[]) getReturnResult("com.welvarex.card.rectifiedImage");
        mCropBackBitmap = BitmapFactory.decodeByteArray(cropImage, 0, cropImage.length);
        // Set before the file is written, so the flag is 1 even when getFileFromBytes hits an
        // exception.
        isComplete1 = 1;
        reverse = getFileFromBytes(cropImage, "reverse");
        flag = false;
        setImageBitmap(R.id.activity_authentication_opposite_image, mCropBackBitmap);
    }
}
