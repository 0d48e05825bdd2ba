package com.fenvotec.net.drawandspin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Savings {
    Context context;
    SharedPreferences sp;
    private int sv1, sv2;
    private String string;

    /**
     * Keeps the application context so this object never holds on to an activity.
     */
    public Savings(Context context) {
        this.context =context.getApplicationContext();
    }

    public void SaveRec(String key, int record){                    //functions for save and load simple data
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, record);
        editor.commit();}

    public void SaveRec(String key, String record){
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, record);
        editor.commit();}

    /**
     * Missing keys read as 2, 0 and "". The getters only return these fields, so call this first;
     * before that getString returns null.
     */
    public void LoadRec(){
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        sv1 = sp.getInt("spinner", 2);
         sv2 = sp.getInt("maxSpeed", 0);
        string = sp.getString("path", "");
        ;}

    public int getSv1() {
        return sv1;
    }
    public int getSv2() {
        return sv2;
    }
    public String getString() {
        return string;
    }

}
