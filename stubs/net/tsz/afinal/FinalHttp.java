// Stand-in for the afinal HTTP helper: posts through okhttp3 and answers on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {
    private static OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    // 无参数的 POST；应答正文以字符串交给 onSuccess，失败交给 onFailure(异常, 状态码或0, 说明)
    public void post(String url, final AjaxCallBack<Object> callBack) {
        callBack.onStart();
        // Sends an empty form body in this stub, whereas afinal posts with no request entity when
        // no parameters are given.
        Request request = new Request.Builder().url(url).post(new FormBody.Builder().build()).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onFailure(new IOException(message), code, message);
                        }
                    }
                });
            }
        });
    }
}
