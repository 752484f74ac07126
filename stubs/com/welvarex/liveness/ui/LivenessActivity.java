// Stand-in for the identity SDK: the liveness camera screen. It answers at once with the frame the
// camera would keep: the shipped face picture (liveness_face.png in com/welvarex/liveness).
package com.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvarex.liveness.LFLivenessSDK;
import com.welvarex.liveness.util.LFReturnResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LivenessActivity extends Activity {
    private static final int RESULT_INIT_FAILED = 1001;
    private static final String FACE = "com/welvarex/liveness/liveness_face.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] face = read();
        if (face == null) {
            setResult(RESULT_INIT_FAILED);
            finish();
            return;
        }
        LFReturnResult result = new LFReturnResult();
        if (getIntent().getBooleanExtra("key_detect_image_result", false)) {
            LFLivenessSDK.LFLivenessImageResult image = new LFLivenessSDK.LFLivenessImageResult();
            image.image = face;
            result.setImageResults(new LFLivenessSDK.LFLivenessImageResult[]{image});
        }
        Intent data = new Intent();
        data.putExtra("key_detect_image_result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    // 从类路径或工程的 stubs/ 目录读取随附的图片
    private static byte[] read() {
        try {
            InputStream in = LivenessActivity.class.getClassLoader().getResourceAsStream(FACE);
            if (in == null) {
                in = new FileInputStream("stubs/" + FACE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
