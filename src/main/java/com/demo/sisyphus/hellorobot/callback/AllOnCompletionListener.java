/*
 * Callback contract for one recording round: completion, recognized text for display, and failure.
 */
package com.demo.sisyphus.hellorobot.callback;

public interface AllOnCompletionListener {
    /**
     * 录音完成后，录音结束
     */
    void OnCompletion();
    /**
     * 返回录音文字结果 用于上屏幕操作
     *
     * @param message 语音上传完成后返回的识别完成结果
     */

    void onTextRet(String message);

    void error();
}
