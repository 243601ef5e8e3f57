/*
 * Stores and reads string values by key through the PMSDBHelper singleton. setDBData counts the
 * rows for the key, then either updates the row when its value differs or inserts a new Data row.
 * getDBData reads the first matching row back.
 */
package com.drataro.sdk.util;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.bean.Data;
import com.drataro.sdk.db.PMSDBHelper;

public class DatabaseUtil {
    public static void setDBData(Context context, String key, String value) {
        PMSDBHelper dbHelper = PMSDBHelper.getInstance(context);
        int dataSize = dbHelper.selectKeyData(key);
        LogUtil.d("dataSize = " + dataSize);
        if (dataSize > 0) {
            Cursor cursor = dbHelper.selectKey(key);
            cursor.moveToFirst();
            // value must be non-null here. Only the first row is compared, and an equal value
            // leaves the table untouched.
            boolean changed = !value.equals(new Data(cursor).value);
            cursor.close();
            if (changed) {
                dbHelper.updateDataValue(key, value);
                return;
            }
            return;
        }
        Data data = new Data();
        data.key = key;
        data.value = value;
        dbHelper.insertDataValue(data);
    }

    public static String getDBData(Context context, String key) {
        Cursor cursor = PMSDBHelper.getInstance(context).selectKey(key);
        // An empty cursor, or any exception while building Data, returns an empty string, so a
        // missing key looks the same as a stored empty value. The finally block closes the cursor
        // on both paths.
        try {
            cursor.moveToFirst();
            return new Data(cursor).value;
        } catch (Exception e) {
            return "";
        } finally {
            cursor.close();
        }
    }
}
