/*
 * Wraps one private SharedPreferences file with typed read and write helpers and a use counter
 * that persists. Each write opens an editor, stores one key and commits synchronously; each read
 * returns the stored value or the default given. Doubles are kept as long bit patterns, so a key
 * must be read with the same type it was written with.
 */
package com.melrizo.textsaver;

import android.content.Context;
import android.content.SharedPreferences;

public class clsSharedPreferences {
    private Context cntContext; //Context
    private SharedPreferences sprSetting; //SharedPreferences參數

    /**
     * Name of the preferences file that every instance opens.
     */
    private String strPreferences = "LA-Preferences"; //SharedPreferences Name

    /**
     * Key under which fncAumentUseTime keeps its counter.
     */
    private String strUsetTime = "LA-UseTime"; //UseTime

    /**
     * class【clsSharedPreferences】：
     * Specific project:
     *  請仔細查看，否則參數存到一半讀不出來會有Exception
     *
     * 支援讀寫 boolean、String、int、double 值，及使用次數累加。
     * */
    public clsSharedPreferences(Context cntContext){
        this.cntContext = cntContext;
        sprSetting = this.cntContext.getSharedPreferences(strPreferences, Context.MODE_PRIVATE); //获取SharedPreferences對像。第一個參數是SharedPreferences的名，第二參數定義哪种客戶端可以讀取SharedPreferences的內容
    }

    /**method: fncWriteBoolean
     * 功能：寫入布爾值。
     *
     * 参数说明:
     * (String strKey, boolean blnValue) => 鍵值, 內容
     *
     * @return  固定回傳true
     * */
    public boolean fncWriteBoolean(String strKey, boolean blnValue){
        SharedPreferences.Editor edt = this.sprSetting.edit();
        edt.putBoolean(strKey, blnValue);
        edt.commit();
        // Returns true whatever commit reported.
        return true;
    }

    /**method: fncWriteString
     * 功能：寫入文字。
     *
     * 参数说明:
     * (String strKey, String strValue) => 鍵值, 內容
     *
     * @return  固定回傳true
     * */
    public boolean fncWriteString(String strKey, String strValue){
        SharedPreferences.Editor edt = this.sprSetting.edit();
        edt.putString(strKey, strValue);
        edt.commit();
        return true;
    }

    /**method: fncWriteInt
     * 功能：寫入整數。
     *
     * 参数说明:
     * (String strKey, int intValue) => 鍵值, 內容
     *
     * @return  固定回傳true
     * */
    public boolean fncWriteInt(String strKey, int intValue){
        SharedPreferences.Editor edt = this.sprSetting.edit();
        edt.putInt(strKey, intValue);
        edt.commit();
        return true;
    }

    /**method: fncWriteDouble
     * 功能：寫入倍精準浮點數(以long位元儲存)。
     *
     * 参数说明:
     * (String strKey, double dblValue) => 鍵值, 內容
     *
     * @return  固定回傳true
     * */
    public boolean fncWriteDouble(String strKey, double dblValue){
        SharedPreferences.Editor edt = this.sprSetting.edit();
        // SharedPreferences has no double type, so the 64-bit pattern is stored as a long; raw
        // bits keep every value, NaN payloads included, exact.
        edt.putLong(strKey, Double.doubleToRawLongBits(dblValue));
        edt.commit();
        return true;
    }

    /**method: fncReadBoolean
     * 功能：讀取布爾值。
     *
     * 参数说明:
     * (String strKey, boolean blnDef) => 鍵值, 預設值
     *
     * @return  搜尋到的內容
     * */
    public boolean fncReadBoolean(String strKey, boolean blnDef){
        return this.sprSetting.getBoolean(strKey, blnDef);
    }

    /**method: fncReadString
     * 功能：讀取文字。
     *
     * 参数说明:
     * (String strKey, String strDef) => 鍵值, 預設值
     *
     * @return  搜尋到的內容
     * */
    public String fncReadString(String strKey, String strDef){
        return this.sprSetting.getString(strKey, strDef);
    }

    /**method: fncReadInt
     * 功能：讀取整數值。
     *
     * 参数说明:
     * (String strKey, int intDef) => 鍵值, 預設值
     *
     * @return  搜尋到的內容
     * */
    public int fncReadInt(String strKey, int intDef){
        return this.sprSetting.getInt(strKey, intDef);
    }

    /**method: fncReadDouble
     * 功能：讀取倍精準浮點數。
     *
     * 参数说明:
     * (String strKey, double dblDef) => 鍵值, 預設值
     *
     * @return  搜尋到的內容
     * */
    public double fncReadDouble(String strKey, double dblDef){
        // The default is converted to bits first so that it comes back unchanged when the key is
        // missing; reading a key stored under another type throws ClassCastException.
        return Double.longBitsToDouble(this.sprSetting.getLong(strKey, Double.doubleToLongBits(dblDef)));
    }

    /**method: fncAumentUseTime
     * 功能：使用次數加一並寫回。
     *
     * @return  當前使用次數
     * */
    public int fncAumentUseTime(){
        // On the first call the missing key reads as 0, so 1 is written and returned; the next
        // call returns 2.
        int intReturn = fncReadInt(strUsetTime, 0) + 1;
        fncWriteInt(strUsetTime, intReturn);
        return intReturn;
    }
}
