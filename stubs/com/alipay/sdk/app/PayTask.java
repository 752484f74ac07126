// Stand-in for the payment SDK: answers every payment as not paid (user cancelled) unless a test
// has set PayTask.paid; a paid answer also tells the backend stand-in, as the payment service would.
package com.alipay.sdk.app;

import android.app.Activity;

import backend.Payments;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Tests only: true makes every payment succeed. */
    public static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    // 结果字段：resultStatus（9000 成功，6001 用户取消）、result、memo
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paid) {
            String orderNo = Payments.paid(orderInfo);
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\"" + orderNo + "\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
