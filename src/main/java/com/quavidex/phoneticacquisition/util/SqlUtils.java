/*
 * Reads and writes the user's profile, login progress, guide and engine choices, and the ids of
 * the open project, product and noise file, all in one private SharedPreferences file. Strings
 * read as "" when never set; each setter uses apply, so the new value is readable at once while
 * the disk write happens in the background.
 */
package com.quavidex.phoneticacquisition.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.phoneticacquisition.App;

/**
 * The user's profile and the app's state, kept in SharedPreferences.
 */
public class SqlUtils {

    /**
     * The preferences file name; changing it or any key below leaves values stored under the old
     * name unread.
     */
    private static final String NAME = "phonetic_acquisition";

    private static final String AGE = "age";
    private static final String USER_NAME = "name";
    private static final String SEX = "sex";
    private static final String USER_ID = "userid";
    private static final String PHONE = "phone";
    private static final String CITY = "city";
    private static final String PROVINCE = "province";
    private static final String AUTH_STATE = "auth_state";
    private static final String HIDE_GUIDE_DIALOG = "hide_guide_dialog";
    private static final String AUDIO_ENGINE = "audio_engine";
    private static final String AUDIO_PROJECT_ID = "audio_project_id";
    private static final String AUDIO_DETAIL_ID = "audio_detail_id";
    private static final String NOISE_FILE_ID = "noise_file_id";

    /**
     * Fetched on every call; the platform caches the instance per name, so this does not reread
     * the file each time.
     */
    private static SharedPreferences getShare() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Absent keys give "", so callers cannot tell an unset value from an empty one.
     */
    private static String getString(String key) {
        return getShare().getString(key, "");
    }

    private static void putString(String key, String value) {
        getShare().edit().putString(key, value).apply();
    }

    public static String getShareAge() {
        return getString(AGE);
    }

    public static void setShareAge(String age) {
        putString(AGE, age);
    }

    public static String getShareName() {
        return getString(USER_NAME);
    }

    public static void setShareName(String name) {
        putString(USER_NAME, name);
    }

    public static String getShareSex() {
        return getString(SEX);
    }

    public static void setShareSex(String sex) {
        putString(SEX, sex);
    }

    public static String getShareUserid() {
        return getString(USER_ID);
    }

    public static void setShareUserid(String userId) {
        putString(USER_ID, userId);
    }

    public static String getSharePhone() {
        return getString(PHONE);
    }

    public static void setSharePhone(String phone) {
        putString(PHONE, phone);
    }

    public static String getShareCity() {
        return getString(CITY);
    }

    public static void setShareCity(String city) {
        putString(CITY, city);
    }

    public static String getShareProvince() {
        return getString(PROVINCE);
    }

    public static void setShareProvince(String province) {
        putString(PROVINCE, province);
    }

    /**
     * 1: log in, 2: fill in the profile, 3: profile done.
     */
    public static int getAuthStates() {
        // 0 when never set, a value outside the three listed.
        return getShare().getInt(AUTH_STATE, 0);
    }

    public static void setAuthState(int state) {
        getShare().edit().putInt(AUTH_STATE, state).apply();
    }

    public static boolean isHideGuideDialog() {
        // False until set, so the recording guide is offered until the user chooses to hide it;
        // BrowseTest shows the guide's check box setting this.
        return getShare().getBoolean(HIDE_GUIDE_DIALOG, false);
    }

    public static void setHideGuideDialog(boolean hide) {
        getShare().edit().putBoolean(HIDE_GUIDE_DIALOG, hide).apply();
    }

    /**
     * 2 is iFlytek; any other value the Tuling engine.
     */
    public static int getAudioEngine() {
        // Defaults to 1, so a fresh install uses the engine that is not 2.
        return getShare().getInt(AUDIO_ENGINE, 1);
    }

    public static void setAudioEngine(int engine) {
        getShare().edit().putInt(AUDIO_ENGINE, engine).apply();
    }

    /**
     * Holds the open project's id once a project row is chosen, as BrowseTest asserts.
     */
    public static String getShareAudioProjectId() {
        return getString(AUDIO_PROJECT_ID);
    }

    public static void setShareAudioProjectId(String projectId) {
        putString(AUDIO_PROJECT_ID, projectId);
    }

    public static String getShareAudioDetailId() {
        return getString(AUDIO_DETAIL_ID);
    }

    public static void setShareAudioDetailId(String detailId) {
        putString(AUDIO_DETAIL_ID, detailId);
    }

    public static String getShareNoiseFileId() {
        return getString(NOISE_FILE_ID);
    }

    public static void setShareNoiseFileId(String noiseFileId) {
        putString(NOISE_FILE_ID, noiseFileId);
    }
}
