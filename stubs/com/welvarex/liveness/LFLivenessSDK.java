// Stand-in for the identity SDK: the liveness detector's result types.
package com.welvarex.liveness;

import java.io.Serializable;

public class LFLivenessSDK {

    /** One frame kept by the detector: a PNG of the face. */
    public static class LFLivenessImageResult implements Serializable {
        public byte[] image;
    }
}
