package com.quavidex.phoneticacquisition.impl;

import cn.qqtheme.framework.logger.contract.ILogger;

import com.blankj.utilcode.util.LogUtils;

/**
 * Sends picker-library log calls to LogUtils. Each call logs msg as an error when type is above 5,
 * and as a warning otherwise.
 */
public class LoggerImpl implements ILogger {

    private static final String LOG_TAG = "picker_log";

    @Override
    public void printLog(final int type, final Object msg) {
        // LogUtils settings are global and are reapplied on every call.
        LogUtils.getConfig().setLogSwitch(false);
        LogUtils.getConfig().setConsoleSwitch(false);
        LogUtils.getConfig().setLog2FileSwitch(false);
        LogUtils.getConfig().setGlobalTag(LOG_TAG);
        LogUtils.getConfig().setStackDeep(1);
        if (type > 5) {
            LogUtils.e(msg);
        } else {
            LogUtils.w(msg);
        }
    }
}
