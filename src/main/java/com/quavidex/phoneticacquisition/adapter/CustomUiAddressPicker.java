/*
 * Address picker subclass that preselects a province and city as soon as it is built.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.app.Activity;

import cn.qqtheme.framework.wheelpicker.AddressPicker;

/**
 * The address picker opened on the given province and city (by name; null or unknown names open
 * on the first entry).
 */
public class CustomUiAddressPicker extends AddressPicker {

    public CustomUiAddressPicker(Activity activity, String province, String city) {
        super(activity);
        setDefaultValue(province, city);
    }
}
