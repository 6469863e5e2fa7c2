/*
 * Getter-only holder for one parsed segment of a recognition result.
 */
package com.quavidex.phoneticacquisition.bean;

import java.util.List;

/**
 * One segment of iFlytek's recognition result JSON: sn numbers the segment, ls marks the last one,
 * ws holds the words, each with its candidates cw.
 */
public class IFlyosBean {
    private int sn;
    private boolean ls;
    private List<WsBean> ws;

    public int getSn() {
        return sn;
    }

    public boolean isLs() {
        return ls;
    }

    public List<WsBean> getWs() {
        return ws;
    }

    /**
     * Lists absent from the parsed JSON stay null, so callers iterating ws or cw must check for
     * null first.
     */
    public static class WsBean {
        private List<CwBean> cw;

        public List<CwBean> getCw() {
            return cw;
        }

        public static class CwBean {
            private String w;

            public String getW() {
                return w;
            }
        }
    }
}
