// Stand-in for the identity SDK: the card scanner screen. It answers at once with what the camera
// would deliver: the shipped card picture (idcard_front.png / idcard_back.png beside it), its
// recognised text and, for the front, the portrait (idcard_head.png).
package com.welvarex.idcard;

import android.app.Activity;
import android.os.Bundle;

import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IDCardActivity extends Activity {
    private static final int RESULT_SCAN_OK = 1;
    private static final int RESULT_SCAN_FAILED = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDCardRecognizer.Mode mode = (IDCardRecognizer.Mode) getIntent().getSerializableExtra("com.welvarex.idcard.recognizeMode");
        if (mode == null) {
            mode = IDCardRecognizer.Mode.FRONT;
        }
        byte[] picture = read(mode == IDCardRecognizer.Mode.BACK ? "idcard_back.png" : "idcard_front.png");
        IDCard card = picture == null ? null : IDCardRecognizer.recognize(picture, mode);
        if (card == null) {
            setResult(RESULT_SCAN_FAILED);
            finish();
            return;
        }
        LFIntentTransportData data = LFIntentTransportData.getInstance();
        data.putData("com.welvarex.card.scanResult", card);
        if (getIntent().getBooleanExtra("com.welvarex.card.rectifiedImage", false)) {
            data.putData("com.welvarex.card.rectifiedImage", picture);
        }
        if (getIntent().getBooleanExtra("com.welvarex.card.image", false)) {
            data.putData("com.welvarex.card.image", picture);
        }
        if (mode == IDCardRecognizer.Mode.FRONT) {
            data.putData("key_crop_back_image", read("idcard_head.png"));
        }
        setResult(RESULT_SCAN_OK);
        finish();
    }

    // 从类路径或工程的 stubs/ 目录读取随附的图片
    private static byte[] read(String name) {
        String path = "com/welvarex/idcard/" + name;
        try {
            InputStream in = IDCardActivity.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                in = new FileInputStream("stubs/" + path);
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
