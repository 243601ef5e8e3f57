package com.drataro.sdk.util;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.bean.Data;
import com.drataro.sdk.db.PMSDBHelper;

public class DatabaseUtil {
    public static void setDBData(Context context, String key, String value) {
        PMSDBHelper instance = PMSDBHelper.getInstance(context);
        int dataSize = instance.selectKeyData(key);
        LogUtil.d("dataSize = " + dataSize);
        if (dataSize > 0) {
            Cursor selectKey = instance.selectKey(key);
            selectKey.moveToFirst();
            boolean changed = !value.equals(new Data(selectKey).value);
            selectKey.close();
            if (changed) {
                instance.updateDataValue(key, value);
                return;
            }
            return;
        }
        Data data = new Data();
        data.key = key;
        data.value = value;
        instance.insertDataValue(data);
    }

    public static String getDBData(Context context, String key) {
        Cursor selectKey = PMSDBHelper.getInstance(context).selectKey(key);
        try {
            selectKey.moveToFirst();
            return new Data(selectKey).value;
        } catch (Exception e) {
            return "";
        } finally {
            selectKey.close();
        }
    }
}
