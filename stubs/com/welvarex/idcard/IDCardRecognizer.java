// Stand-in for the identity SDK: reads an ID-card picture; the text it "recognises" is carried in
// the picture's PNG text chunks (iTXt/tEXt, keys side, name, number, authority, ...).
package com.welvarex.idcard;

import com.welvarex.ocr.idcard.IDCard;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK
    }

    // 识别失败（不是卡片或面不对）时返回 null
    public static IDCard recognize(byte[] png, Mode mode) {
        Map<String, String> fields = readText(png);
        String side = mode == Mode.BACK ? "back" : "front";
        if (!side.equals(fields.get("side"))) {
            return null;
        }
        return new IDCard(fields);
    }

    /** The text chunks of a PNG as key/value pairs (empty for anything else). */
    public static Map<String, String> readText(byte[] png) {
        Map<String, String> fields = new HashMap<String, String>();
        int i = 8;
        while (png != null && i + 8 <= png.length) {
            int length = ((png[i] & 0xff) << 24) | ((png[i + 1] & 0xff) << 16) | ((png[i + 2] & 0xff) << 8) | (png[i + 3] & 0xff);
            String type = new String(png, i + 4, 4, Charset.forName("ISO-8859-1"));
            int start = i + 8;
            int end = start + length;
            if (end > png.length) {
                break;
            }
            if (type.equals("tEXt") || type.equals("iTXt")) {
                int k = start;
                while (k < end && png[k] != 0) {
                    k++;
                }
                String key = new String(png, start, k - start, Charset.forName("ISO-8859-1"));
                int v = k + 1;
                if (type.equals("iTXt")) {
                    // 跳过压缩标志、压缩方法、语言标签和译名
                    v += 2;
                    for (int n = 0; n < 2; n++) {
                        while (v < end && png[v] != 0) {
                            v++;
                        }
                        v++;
                    }
                }
                if (v <= end) {
                    fields.put(key, new String(png, v, end - v, Charset.forName("UTF-8")));
                }
            }
            i = end + 4;
        }
        return fields;
    }
}
