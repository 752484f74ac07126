/*
 * Owns one process-wide OkHttpClient and turns request data into queued OkHttp calls whose results
 * go straight to the caller's Callback. ApartmentHttpApi gets the singleton through getInstance,
 * fetches the shared client with getmOkHttpClient and passes it back into one of the post or get
 * overloads. Form posts are logged with masked values and re-encoded into a url-encoded string
 * body, while multipart posts and GETs are sent as built.
 */
package com.lorvilio.ningapartment.client;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvilio.ningapartment.entity.KeyValueEntity;
import com.lorvilio.ningapartment.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApartmentHttpClient {
    private static ApartmentHttpClient apartmentHttpClient;
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static ApartmentHttpClient getInstance(){
        if(apartmentHttpClient == null){
            apartmentHttpClient = new ApartmentHttpClient();
        }
        return apartmentHttpClient;
    }
    /**
     * Returns null until getInstance has been called at least once, because it never creates the
     * instance itself.
     */
    public static ApartmentHttpClient getHotelHttpClient(){
        return apartmentHttpClient;
    }

    //句柄
    private OkHttpClient mOkHttpClient;

    /**
     * Built once with a 30-second connect timeout and otherwise OkHttp defaults, then reused so
     * that all requests share its connection and thread pools.
     */
    public OkHttpClient getmOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS);
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * 封装不常用的post，重写方法
     */
    public void post(Context mContext, String url, Callback responseCallback, OkHttpClient mOkHttpClient) {
        // No method is set, so OkHttp's Request.Builder sends a GET with no body here.
        Request request = new Request.Builder()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    /**
     * Post请求
     */
    public void post(Context mContext, String url, FormBody.Builder requestBody, Callback responseCallback, OkHttpClient mOkHttpClient) {
        // 设置解析参数
        FormBody formBody = requestBody.build();
        // 打印参数
        print(formBody, url);
        Request request = null;
        StringBuffer sb = new StringBuffer();
        // Joins the already-encoded names and values; for example, fields a=1 and b=2 give
        // "a=1&b=2&".
        for (int i = 0; i < formBody.size(); i++) {
            sb.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + "&");
        }
        if (sb.length() !=0){
            // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
            String str = sb.toString().substring(0,sb.toString().length()-1);
            // Sends the joined string with an explicit utf-8 charset in the form content type.
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),str);//表单类型
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }else {
            // With no fields, the empty FormBody itself is posted.
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
        }
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public void get(Context mContext,String url,Callback responseCallback,OkHttpClient mOkHttpClient) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }
    /**
     * 上传文件的类
     */
    public void post(Context mContext, String url, MultipartBody.Builder requestBody, Callback responseCallback, OkHttpClient mOkHttpClient) {

        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        // Builds a 30-character string from the 64-symbol alphabet, which the request below sends
        // as the boundary in its Content-Type header.
        for (int i = 0; i < 30; ++i) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }

        // OkHttp's MultipartBody.Builder.build throws IllegalStateException if no parts were
        // added.
        MultipartBody multipartBody = requestBody.build();
        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data; boundary=" + buf.toString())
                .url(url)
                .post(multipartBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }
    /**
     * 打印post键值对，值已隐藏
     *
     * @param formBody
     */
    public void print(FormBody formBody, String url) {
        // A null or empty body produces no log line.
        if (null == formBody || formBody.size() == 0) {
            return;
        }
        List<KeyValueEntity> mList = new ArrayList<KeyValueEntity>();
        for (int i = 0; i < formBody.size(); i++) {
            KeyValueEntity entity = new KeyValueEntity();
            entity.setKey(formBody.encodedName(i));
            // 参数中可能含有密码、验证码等，不写入日志
            entity.setValue("***");
            mList.add(entity);
        }
        // Serializes the masked key list with Gson and writes it next to the URL through LogUtil.e
        // under the tag "URL".
        String p = new Gson().toJson(mList);
        LogUtil.e("URL", url + "--------->" + p);
    }
}
