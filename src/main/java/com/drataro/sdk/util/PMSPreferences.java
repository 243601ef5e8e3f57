/*
 * Wraps the single SharedPreferences file named by PMS_PREF, opened with MODE_MULTI_PROCESS, in
 * typed getters and setters that catch and print any exception instead of throwing. Each setter
 * commits at once, and getters fall back to an empty string, 0 or false.
 */
package com.drataro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drataro.sdk.PMSConstant;

public class PMSPreferences implements PMSConstant
{
    SharedPreferences sf;
    /**
     * Created once in the constructor and shared by every setter, so a put stays staged until the
     * next commit.
     */
    SharedPreferences.Editor editor;

    public PMSPreferences(Context ctx)
    {
        sf = ctx.getSharedPreferences(PMS_PREF, Context.MODE_MULTI_PROCESS);
        editor = sf.edit();
    }

    public String getString(String key)
    {
        String value = "";
        try
        {
            value = sf.getString(key, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return value;
    }

    public void setString(String key, String value)
    {
        try
        {
            editor.putString(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Commit runs even when the put threw, and it returns only after the write finishes.
        editor.commit();
    }

    public void setInt(String key, int value)
    {
        try
        {
            editor.putInt(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    public int getInt(String key, int defaultValue)
    {
        // If reading throws, for example on a key holding another type, the result is 0 rather
        // than defaultValue.
        int value = 0;
        try
        {
            value = sf.getInt(key, defaultValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    public int getInt(String key)
    {
    	int value = 0;
    	try
    	{
    		value = sf.getInt(key, 0);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return value;
    }

    public void setBoolean(String key, boolean value)
    {
        try
        {
            editor.putBoolean(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        editor.commit();
    }

    public Boolean getBoolean(String key)
    {
        // Never null: a missing key or a failed read both give false.
        Boolean value = false;
        try
        {
            value = sf.getBoolean(key, false); //default flag는 false로 설정
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
