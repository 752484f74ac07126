// Stand-in for the push SDK: one pushed message, as the backend stand-in sends it.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    // 点击后的动作：go_app 打开应用，go_custom 交给 dealWithCustomAction
    public String after_open = NOTIFICATION_GO_APP;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
