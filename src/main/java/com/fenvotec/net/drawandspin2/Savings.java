/*
 * Writes single int or string values to the app's default SharedPreferences and reads the spinner,
 * maxSpeed and path settings into fields. Each write goes straight to storage with commit. Reads
 * happen only in LoadRec, so the getters reflect the last LoadRec call, not later SaveRec calls.
 */
package com.fenvotec.net.drawandspin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Savings {
    Context context;
    SharedPreferences sp;
    private int spinner, maxSpeed;
    private String path;

    public Savings(Context context) {
        // Keeping the application context means this object doesn't hold on to a short-lived
        // activity.
        this.context =context.getApplicationContext();
    }

    public void SaveRec(String key, int record){                    //functions for save and load simple data
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, record);
        editor.commit();}

    /**
     * Shares one key space with the int overload; reading a key stored as a String with getInt
     * throws ClassCastException.
     */
    public void SaveRec(String key, String record){
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, record);
        editor.commit();}

    /**
     * Missing keys read as 2, 0 and "". The getters only return these fields, so call this first;
     * before that getPath returns null.
     */
    public void LoadRec(){
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        spinner = sp.getInt("spinner", 2);
         maxSpeed = sp.getInt("maxSpeed", 0);
        path = sp.getString("path", "");
        ;}

    public int getSpinner() {
        return spinner;
    }
    public int getMaxSpeed() {
        return maxSpeed;
    }
    public String getPath() {
        return path;
    }

}
