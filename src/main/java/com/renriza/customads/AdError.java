/*
 * Carries an error's source class, method name, message and detail, and formats the first three as
 * class::method()::message, both for describe() and for logging under the CustomAdsError tag.
 */
package com.renriza.customads;

import android.util.Log;

public class AdError {

    private String className;
    private String methodName;
    private String message;
    private String detail;

    public AdError(Class<?> cls, String message, String detail) {
        this.className = cls.getName();
        try {
            // For a class not declared inside a method, getEnclosingMethod returns null and this
            // call throws, so methodName stays null until the check below replaces it with "".
            this.methodName = cls.getEnclosingMethod().getName();
        } catch (Exception e) {
            // no enclosing method
        }

        if(this.methodName == null)
            this.methodName = "";

        if(message != null)
            this.message = message;
        else
            this.message = "null";

       this.detail = detail;

    }

    public AdError(String className, String methodName, String message) {

        this.className = className;

        if(methodName != null)
            this.methodName = methodName;
        else
            this.methodName = "";

        if(message != null)
            this.message = message;
        else
            this.message = "null";

        // detail takes the raw message argument, so it stays null when message is null, while
        // this.message becomes "null".
        this.detail = message;

    }

    public void logError() {
        Log.e("CustomAdsError", this.className + "::" + this.methodName + "()::" + this.message);
    }

    public String getDetail() {
        return detail;
    }

    public String describe() {
        return this.className + "::" + this.methodName + "()::" + this.message;
    }
}
