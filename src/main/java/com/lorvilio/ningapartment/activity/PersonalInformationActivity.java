/*
 * Shows and edits the signed-in user's profile through PersonalInformationModel requests whose
 * replies arrive in handleMessage, matched by action code. View setup sends the profile request,
 * keyed by the stored user id, and the reply fills the avatar, nickname, phone and verification
 * status. Tapping the avatar first asks for camera and storage permission, and only then shows a
 * dialog offering camera or album. The choices and their results route through onActivityResult by
 * request code into a square crop and an upload. The nickname, password and verification rows each
 * open their own screen.
 */
package com.lorvilio.ningapartment.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvilio.ningapartment.R;
import com.lorvilio.ningapartment.entity.PersonalInformationEntity;
import com.lorvilio.ningapartment.event.LoginEvent;
import com.lorvilio.ningapartment.model.PersonalInformationModel;
import com.lorvilio.ningapartment.utils.DealPictureUtil;
import com.lorvilio.ningapartment.utils.GlideCircleTransform;
import com.lorvilio.ningapartment.utils.LogUtil;
import com.lorvilio.ningapartment.utils.SharedPreferencesTool;
import com.lorvilio.ningapartment.view.ActionAvatarDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen. It loads user info with ACTION_GET_INFORMATION_ACTION. It sets the avatar by
 * camera or album, then crop, then file upload (UPLOAD_PICTURE_ACTION), then saving the returned
 * path (UPLOAD_PICTURE_ACTION2). Results come back through handleMessage, keyed by request code.
 */
public class PersonalInformationActivity extends NingApartmentBaseActivity implements View.OnClickListener ,Handler.Callback{
    private ImageView activity_personal_information_avatar;//头像
    private RelativeLayout view_avatar_take_picture, view_avatar_select_album, view_avatar_cancel;
    private ActionAvatarDialog actionAvatarDialog;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so they must
     * stay distinct from each other and from REQUEST_CODE.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    public static final int PHOTO_REQUEST_GALLERY = 12;
    public static final int PHOTO_REQUEST_CUT = 13;
    public static final int SIZE = 160;
    /**
     * Used for the nickname screen.
     */
    public static final int REQUEST_CODE = 1;
    public static int RESULT_CODE = 3;
    public final float REQUEST_WIDTH = 160, REQUEST_HEIGHT = 160;
    /**
     * The camera writes its photo to pictureFile1 and the crop writes its output to
     * targetPictureFile1. initPictureFile builds both, and cleanAfterUploadAvatar deletes them and
     * sets both fields to null.
     */
    public File pictureFile1, targetPictureFile1;
    /**
     * Built with this activity as both arguments; replies to its requests are handled in
     * handleMessage by action code.
     */
    private PersonalInformationModel personalInformationModel;
    /**
     * Profile most recently loaded by ACTION_GET_INFORMATION_ACTION.
     */
    private PersonalInformationEntity entity;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void initViews() {
        // The model must exist before getUserInfo at the end of this method sends the first
        // request.
        personalInformationModel = new PersonalInformationModel(this,this);
        setVisible(R.id.activity_title_leftimg, true);
        setTVText(R.id.activity_title_name, getResources().getString(R.string.personal_information));

        activity_personal_information_avatar = findView(R.id.activity_personal_information_avatar);

        // The dialog's three rows share this activity's onClick, which tells them apart by view
        // id.
        actionAvatarDialog = new ActionAvatarDialog(this);
        view_avatar_take_picture = actionAvatarDialog.getTakePictureView();
        view_avatar_take_picture.setOnClickListener(this);
        view_avatar_select_album = actionAvatarDialog.getAlbumView();
        view_avatar_select_album.setOnClickListener(this);
        view_avatar_cancel = actionAvatarDialog.getCancelView();
        view_avatar_cancel.setOnClickListener(this);
        getUserInfo();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initEvents() {
        setOnClickListener(R.id.activity_title_leftimg, this);
        setOnClickListener(R.id.activity_personal_information_nick_relative, this);
        setOnClickListener(R.id.activity_personal_information_authentication_relative, this);
        setOnClickListener(R.id.activity_personal_information_avatar, this);
        setOnClickListener(R.id.activity_personal_information_pwd, this);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_leftimg:
                closeActivity();
                break;
            case R.id.activity_personal_information_avatar:
                // The dialog is not shown here; permissionSuccess shows it once the permission
                // request succeeds.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                break;
            case R.id.activity_personal_information_nick_relative: {
                Intent intent = new Intent();
                intent.setClass(this, NickNameActivity.class);
                Bundle bundle = new Bundle();
                // The bundle is empty. The nickname screen's reply comes back in onActivityResult
                // under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE, bundle);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
            break;
            case R.id.activity_personal_information_pwd:
            {
               Bundle bundle = new Bundle();
                // Passes flag 1 and the stored phone number to the password screen. The phone is
                // an empty string if none is stored.
                bundle.putInt("flag",1);
               bundle.putString("telPhone", SharedPreferencesTool.getStringData("PHONE","",this));
                startActivity(PasswordRetrievalActivity.class,bundle);
            }
            break;
            case R.id.activity_personal_information_authentication_relative:
            {
                Bundle bundle = new Bundle();
                // Passes FLAG 1 to the verification screen.
                bundle.putInt("FLAG",1);
                startActivity(AuthenticationActivity.class,bundle);
            }
            break;
            case R.id.view_avatar_take_picture:
                // Each dialog choice dismisses the dialog before it starts the camera or album.
                actionAvatarDialog.dismiss();
                getPhoto();
                break;

            case R.id.view_avatar_select_album:
                actionAvatarDialog.dismiss();
                getPicture();
                break;

            case R.id.view_avatar_cancel:
                actionAvatarDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Shows the avatar dialog for any granted request code, since the code is not checked.
        actionAvatarDialog.show();
    }

    /**
     * 获取图片
     */
    public void getPicture() {
        // Prepares a fresh pair of files before the album pick, so the later crop has a target to
        // write to.
        initPictureFile();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 返回裁剪图片
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //拍照
    public void getPhoto() {
        initPictureFile();
        // Stops with a toast if external storage is not mounted or has less than 4 MB free.
        if (!isSDCardAvaliable()) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Above Honeycomb, the camera is told to write the full photo into pictureFile1.
            // Otherwise no output file is given, and the photo comes back as a bitmap in the
            // result extras, which startPhotoCrop handles.
            if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile1));
            }
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    /**
     * Returns true only when external storage is mounted, its directory is not null and at least 4
     * MB is free.
     */
    public boolean isSDCardAvaliable() {
        boolean isSDCardExist;
        isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isSDCardExist || Environment.getExternalStorageDirectory() == null) {
            isSDCardExist = false;
            return isSDCardExist;
        } else {
            String sdcPath = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(sdcPath);
            long blocSize = sf.getBlockSize();
            long availaBlock = sf.getAvailableBlocks();
            // Free space in MB, by integer division. Example: 2,000 blocks of 4,096 bytes are
            // 8,192,000 bytes, which divides to 8,000 KB and then 7 MB, enough to pass the check.
            availaBlock = availaBlock * blocSize / 1024 / 1024;
            if (availaBlock >= 4) {
                isSDCardExist = true;
            } else {
                isSDCardExist = false;
            }
            return isSDCardExist;
        }
    }

    public void initPictureFile() {
        try {
            // The file name is the current time in whole seconds plus .jpg. For example,
            // 12,345,678 ms gives 12345.jpg. Any existing file with that name is deleted and
            // recreated empty.
            Long tsLong = System.currentTimeMillis() / 1000;
            String timeStamp = tsLong.toString();
            pictureFile1 = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
            if (pictureFile1.exists()) {
                pictureFile1.delete();
                pictureFile1.createNewFile();
            }
            targetPictureFile1 = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");
            if (targetPictureFile1.exists()) {
                targetPictureFile1.delete();
                targetPictureFile1.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes whichever files exist and sets both fields to null. Both fields must be non-null on
     * entry, which onActivityResult ensures before any case calls this.
     */
    private void cleanAfterUploadAvatar() {
        if (pictureFile1.exists()) {
            pictureFile1.delete();
        }
        if (targetPictureFile1.exists()) {
            targetPictureFile1.delete();
        }

        pictureFile1 = null;
        targetPictureFile1 = null;
    }


    /**
     * Starts the system crop activity on uri with a 1:1 aspect and a 256 by 256 JPEG output. The
     * result is written to targetPictureFile1 instead of being returned in the Intent, and comes
     * back as PHOTO_REQUEST_CUT.
     */
    public void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetPictureFile1));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Handles a camera result that has no output file. It takes the bitmap from the result extras.
     * A background task then resizes it with DealPictureUtil, inserts it into the media store to
     * get a content Uri, and crops that Uri.
     */
    public void startPhotoCrop(Intent data) {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        AsyncTask<Bitmap, Void, Void> backgroundTask = new AsyncTask<Bitmap, Void, Void>() {
            @Override
            protected Void doInBackground(Bitmap... params) {
                // Crops nothing if execute was given no bitmap.
                if (params.length != 0) {
                    Bitmap imageBitmap = params[0];
                    Bitmap targetmap = DealPictureUtil.changToFullScreenImage(PersonalInformationActivity.this, imageBitmap);
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), targetmap, null, null));
                    startPhotoZoom(uri, SIZE);
                }
                return null;
            }
        };
        backgroundTask.execute(bitmap);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after cleanAfterUploadAvatar has set the fields to null, so a new
        // pair is made first; the cases below read their lengths.
        if (pictureFile1 == null || targetPictureFile1 == null) {
            initPictureFile();
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // The label is updated only for NickNameActivity's result code, using the NICK
                // extra.
                if (resultCode == NickNameActivity.RESULT_CODE) {
                    setTVText(R.id.activity_personal_information_nick_textview, data.getExtras().getString("NICK"));
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:
                // A cancel removes the prepared files and stops the flow.
                if (resultCode == RESULT_CANCELED) {
                    cleanAfterUploadAvatar();
                    return;
                }
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // A photo file of 1024 bytes or less counts as not saved. The flow stops, and
                    // a toast suggests picking from the album instead.
                    if (pictureFile1.length() <= 1024) {
                        cleanAfterUploadAvatar();
                        Toast.makeText(this, "拍照未保存成功，建议您从相册选取", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    startPhotoZoom(Uri.fromFile(pictureFile1), SIZE);
                } else {
                    startPhotoCrop(data);
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (resultCode == RESULT_CANCELED) {
                    cleanAfterUploadAvatar();
                    return;
                }
                // Without a data Intent the pick ends quietly, and the prepared files are kept.
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri, SIZE);
                }
                break;

            case PHOTO_REQUEST_CUT:
                if (resultCode == RESULT_CANCELED) {
                    cleanAfterUploadAvatar();
                    return;
                }
                // Crop output under 1024 bytes ends the avatar flow with a toast, so nothing is
                // uploaded.
                if (targetPictureFile1.length() < 1024) {
                    cleanAfterUploadAvatar();
                    Toast.makeText(this, "剪裁未保存成功，将终止头像设置", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Posts a LoginEvent of type 1 to EventBus before the upload starts, so
                // subscribers hear of the change even if the upload later fails.
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.setType(1);
                EventBus.getDefault().post(loginEvent);
                // Shows the local cropped file at once as a circle, before the server replies.
                Glide.with(this).load(targetPictureFile1).fitCenter().transform(new GlideCircleTransform(this)).placeholder(R.drawable.icon_img_tx).into(activity_personal_information_avatar);
                loadUploadPictrue(targetPictureFile1);
                break;
        }
    }

    public void getUserInfo()
    {
        // Sends an empty string as userId when no user id is stored.
        String userId = SharedPreferencesTool.getStringData("USERID","",this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId",userId);
        personalInformationModel.doOkRequest(PersonalInformationModel.ACTION_GET_INFORMATION_ACTION,true,true,builder);
    }

    public void loadUploadPictrue(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The upload part is named file and carries the file's own name and the image/jpeg type.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        // On success, msg.obj holds the stored path, which is sent on as UPLOAD_PICTURE_ACTION2.
        personalInformationModel.doOkFileRequest(PersonalInformationModel.UPLOAD_PICTURE_ACTION,true, true, builder);
    }

    /**
     * Second step of the upload: sends one form field, data, holding JSON with renterId from the
     * stored user id and headportrait set to the path the upload returned. A JSONException is only
     * logged, and whatever JSON was built is still sent.
     */
    public void loadUploadPictrue2(String avatar){
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("renterId",SharedPreferencesTool.getStringData("USERID","",this));
            object.put("headportrait",avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("data",object.toString());
        personalInformationModel.doOkRequest(PersonalInformationModel.UPLOAD_PICTURE_ACTION2,true,true,builder);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            case PersonalInformationModel.UPLOAD_PICTURE_ACTION:
                if(msg.arg1 == 1)
                {
                    // The progress dialog stays open across the follow-up request and is closed in
                    // the UPLOAD_PICTURE_ACTION2 case.
                    loadUploadPictrue2(msg.obj.toString());
                }
                else
                {
                    personalInformationModel.dismissProgressDialog();
                    initToastShow(getString(R.string.save_failed));
                }
                break;
            case PersonalInformationModel.UPLOAD_PICTURE_ACTION2:
                personalInformationModel.dismissProgressDialog();
                if (msg.arg1 == 1)
                {
                    initToastShow(getString(R.string.save_success));
                }
                else
                {
                    initToastShow(getString(R.string.save_failed));
                }
                break;
            case PersonalInformationModel.ACTION_GET_INFORMATION_ACTION:
                personalInformationModel.dismissProgressDialog();
                if(msg.arg1 == 1)
                {
                    // On success, msg.obj is the parsed profile entity.
                    entity = (PersonalInformationEntity)msg.obj;

                    // Each field is skipped when it is empty or the literal text null, leaving the
                    // layout's default. The stored avatar path is relative, so it is prefixed with
                    // the server's base address.
                    if(!"null".equals(entity.getAvatar()) && !TextUtils.isEmpty(entity.getAvatar()))
                    {
                        LogUtil.e("URL",entity.getAvatar());
                        Glide.with(this).load("http://www.apartment.example" + entity.getAvatar()).transform(new GlideCircleTransform(this)).placeholder(R.drawable.icon_img_tx).into(activity_personal_information_avatar);
                    }

                    if(!"null".equals(entity.getNick()) && !TextUtils.isEmpty(entity.getNick()))
                    {
                        setTVText(R.id.activity_personal_information_nick_textview, entity.getNick());
                    }
                    if(!"null".equals(entity.getPhone()) && !TextUtils.isEmpty(entity.getPhone()))
                    {
                        setTVText(R.id.activity_personal_information_phone_textview,entity.getPhone());
                    }
                    // Status 1 shows verified and makes the verification row unclickable, so it
                    // can no longer open AuthenticationActivity. Any other, empty or null status
                    // shows unverified.
                    if(!"null".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getStatus()))
                    {
                        if("1".equals(entity.getStatus()))
                        {
                            setTVText(R.id.activity_personal_information_authentication,"已认证");
                            findView(R.id.activity_personal_information_authentication_relative).setClickable(false);
                        }
                        else
                        {
                            setTVText(R.id.activity_personal_information_authentication,"未认证");
                        }
                    }
                    else
                    {
                        setTVText(R.id.activity_personal_information_authentication,"未认证");
                    }
                }
                else
                {
                    // Unlike the upload failure cases, a failed profile load shows the data
                    // acquisition failure message.
                    initToastShow(getString(R.string.data_acquisition_failure));
                }
                break;
        }
        return false;
    }
}
