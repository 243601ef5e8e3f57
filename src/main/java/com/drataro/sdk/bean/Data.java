package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * One TBL_DATA row: a value kept under a key.
 */
public class Data {
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";

    public String key;
    public String value;

    public Data() {
        this.key = "";
        this.value = "";
    }

    /**
     * The cursor must sit on a TBL_DATA row; getColumnIndexOrThrow throws otherwise.
     */
    public Data(Cursor cursor) {
        this.key = cursor.getString(cursor.getColumnIndexOrThrow(KEY));
        this.value = cursor.getString(cursor.getColumnIndexOrThrow(VALUE));
    }
}
