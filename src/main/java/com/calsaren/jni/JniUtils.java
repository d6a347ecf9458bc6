/*
 * Wraps two native string functions from a library loaded when the class initializes. get and
 * getDec return an empty string for null or empty input; otherwise they pass the value, with the
 * stored Context, to the native side.
 */
package com.calsaren.jni;

import android.content.Context;
import android.text.TextUtils;

public class JniUtils {

    public native String getData(String str, Context context) throws NoClassDefFoundError;
    public native String getDecData(String str, Context context) throws NoClassDefFoundError;
    static {
        System.loadLibrary("coocha_jni");
    }

    private Context context;
    private static JniUtils instance;

    public JniUtils(Context context) {
        this.context = context;
    }

    public static JniUtils getInstance(Context context) {
        // Only the first Context passed is kept; later calls return the same instance whatever
        // their argument.
        if (instance == null) {
            instance = new JniUtils(context);
        }
        return instance;
    }

    public String get(String value) {
        try {
            if(TextUtils.isEmpty(value)) return "";
        }catch (Exception e){
            return "Error_" + e.getMessage();
        }
        return getData(value, context);
    }


    public String getDec(String value) {
        try {
            if(TextUtils.isEmpty(value)) return "";
        }catch (Exception e){
            return "Error_" + e.getMessage();
        }
        return getDecData(value, context);
    }
}
