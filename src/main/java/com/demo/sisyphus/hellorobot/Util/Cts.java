/*
 * Holds one random lowercase 32-character hex id, made once per process when the class first
 * loads.
 */
package com.demo.sisyphus.hellorobot.Util;

import java.util.UUID;

public class Cts {
    /**
     * Session id of this process, in the form AVSUtil gives each speech session.
     */
    public static final String identify = UUID.randomUUID().toString().replace("-", "").toLowerCase();
}
