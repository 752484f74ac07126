package com.lorvilio.ningapartment.utils;

import java.util.List;

/**
 * 活体检测公共方法
 */
public class LFCommonUtils {

    /**
     * Joins the actions (BLINK, MOUTH, NOD, YAW) into the liveness motion sequence, space
     * separated.
     */
    public static String getActionSequence(List<String> actions) {
        StringBuilder sequence = new StringBuilder();
        for (String action : actions) {
            if (sequence.length() > 0) {
                sequence.append(" ");
            }
            sequence.append(action);
        }
        return sequence.toString();
    }
}
