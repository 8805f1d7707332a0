/*
 * Holds shared compile-time string constants for the ad key, id and unit, plus a tag prefix.
 */
package com.pelrelor.quick.mgr;

public class AppConst {
    public static final String AD_APP_KEY = "YOUR_AD_APP_KEY";
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";


    public static final String AD_UNIT_VERTICAL_ID = "YOUR_AD_UNIT_VERTICAL_ID";

    public static final String TAG_PRE = "###FZH5_";
}
