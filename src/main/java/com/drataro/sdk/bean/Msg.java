/*
 * Holds one push message as public string fields, together with the column names and CREATE TABLE
 * statement for TBL_MSG. An object can be built empty, from the current row of a Cursor over that
 * table, or from a JSONObject whose keys are the same column names. The empty and JSON
 * constructors first set every field to "" and id to "-1", so anything the source does not supply
 * keeps that default. toString prints every field.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

import org.json.JSONObject;

public class Msg {
    /**
     * Each constant serves both as a TBL_MSG column name for the Cursor constructor and as a JSON
     * key for the JSONObject constructor, so renaming one changes the table format and the JSON
     * format together.
     */
    public static final String APP_LINK = "APP_LINK";
    public static final String ICON_NAME = "ICON_NAME";
    public static final String MAP1 = "MAP1";
    public static final String MAP2 = "MAP2";
    public static final String MAP3 = "MAP3";
    public static final String MSG_GRP_CD = "MSG_GRP_CD";
    public static final String MSG_GRP_NM = "MSG_GRP_NM";
    public static final String MSG_ID = "MSG_ID";
    public static final String MSG_TEXT = "MSG_TEXT";
    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String PUSH_IMG = "PUSH_IMG";
    public static final String PUSH_MSG = "PUSH_MSG";
    public static final String PUSH_TITLE = "PUSH_TITLE";
    public static final String READ_YN = "READ_YN";
    public static final String REG_DATE = "REG_DATE";
    public static final String EXPIRE_DATE = "EXPIRE_DATE";
    public static final String USER_MSG_ID = "USER_MSG_ID";
    /**
     * _ID is the lower-case "_id" row key. The Cursor constructor reads it, but the JSON
     * constructor never does.
     */
    public static final String _ID = "_id";
    public static final String TRACKING_ID = "TRACKING_ID";
    /**
     * Declares 19 columns, matching the 19 names the Cursor constructor looks up. A column added
     * here without a constant and a matching read there would never reach the bean. USER_MSG_ID
     * and MSG_ID are INTEGER columns even though the bean keeps them as strings.
     */
    public static final String CREATE_MSG = "CREATE TABLE TBL_MSG( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "USER_MSG_ID INTEGER, " +
            "MSG_GRP_NM TEXT, " +
            "APP_LINK TEXT, " +
            "ICON_NAME TEXT, " +
            "MSG_ID INTEGER, " +
            "PUSH_TITLE TEXT, " +
            "PUSH_MSG TEXT, " +
            "PUSH_IMG TEXT, " +
            "MSG_TEXT TEXT, " +
            "MAP1 TEXT, " +
            "MAP2 TEXT, " +
            "MAP3 TEXT, " +
            "MSG_TYPE TEXT, " +
            "READ_YN TEXT, " +
            "EXPIRE_DATE TEXT, " +
            "REG_DATE TEXT, " +
            "MSG_GRP_CD TEXT, " +
            "TRACKING_ID TEXT " +
            ");";
    /**
     * Every field is a public string, including ids and dates, and nothing validates or parses
     * them.
     */
    public String appLink;
    public String expireDate;
    public String iconName;
    /**
     * id stays "-1" unless the Cursor constructor fills it from _id.
     */
    public String id;
    public String map1;
    public String map2;
    public String map3;
    public String msgGrpCd;
    public String msgGrpNm;
    public String msgId;
    public String msgText;
    public String msgType;
    public String pushImg;
    public String pushMsg;
    public String pushTitle;
    public String readYn;
    public String regDate;
    public String userMsgId;
    public String trackingId;

    /**
     * Each field starts as "", except id, which starts as "-1".
     */
    public Msg() {
        this.id = "-1";
        this.userMsgId = "";
        this.msgGrpNm = "";
        this.appLink = "";
        this.iconName = "";
        this.msgId = "";
        this.pushTitle = "";
        this.pushMsg = "";
        this.pushImg = "";
        this.msgText = "";
        this.map1 = "";
        this.map2 = "";
        this.map3 = "";
        this.msgType = "";
        this.readYn = "";
        this.expireDate = "";
        this.regDate = "";
        this.msgGrpCd = "";
        this.trackingId = "";
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first; reading
     * from the before-first position makes getString throw. trackingId gets no "" default here,
     * but every field, trackingId included, is read from the row, so the defaults are all
     * replaced.
     */
    public Msg(Cursor cursor) {
        this.id = "-1";
        this.userMsgId = "";
        this.msgGrpNm = "";
        this.appLink = "";
        this.iconName = "";
        this.msgId = "";
        this.pushTitle = "";
        this.pushMsg = "";
        this.pushImg = "";
        this.msgText = "";
        this.map1 = "";
        this.map2 = "";
        this.map3 = "";
        this.msgType = "";
        this.readYn = "";
        this.expireDate = "";
        this.regDate = "";
        this.msgGrpCd = "";
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query's projection must include all 19 columns or construction fails.
        this.id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
        this.userMsgId = cursor.getString(cursor.getColumnIndexOrThrow(USER_MSG_ID));
        this.msgGrpNm = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_NM));
        this.appLink = cursor.getString(cursor.getColumnIndexOrThrow(APP_LINK));
        this.iconName = cursor.getString(cursor.getColumnIndexOrThrow(ICON_NAME));
        this.pushMsg = cursor.getString(cursor.getColumnIndexOrThrow(PUSH_MSG));
        this.msgText = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TEXT));
        this.map1 = cursor.getString(cursor.getColumnIndexOrThrow(MAP1));
        this.map2 = cursor.getString(cursor.getColumnIndexOrThrow(MAP2));
        this.map3 = cursor.getString(cursor.getColumnIndexOrThrow(MAP3));
        this.msgGrpCd = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_CD));
        // MSG_ID is stored as INTEGER, and getString returns its text form; for example, 42
        // becomes "42".
        this.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        this.msgType = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TYPE));
        this.pushTitle = cursor.getString(cursor.getColumnIndexOrThrow(PUSH_TITLE));
        this.readYn = cursor.getString(cursor.getColumnIndexOrThrow(READ_YN));
        this.expireDate = cursor.getString(cursor.getColumnIndexOrThrow(EXPIRE_DATE));
        this.regDate = cursor.getString(cursor.getColumnIndexOrThrow(REG_DATE));
        this.pushImg = cursor.getString(cursor.getColumnIndexOrThrow(PUSH_IMG));
        this.trackingId = cursor.getString(cursor.getColumnIndexOrThrow(TRACKING_ID));
    }

    /**
     * Each key is read in its own try block. A missing key only prints a stack trace and leaves
     * that field at "", and the remaining keys are still read. id is never taken from JSON and
     * stays "-1".
     */
    public Msg(JSONObject json) {
        this.id = "-1";
        this.userMsgId = "";
        this.msgGrpNm = "";
        this.appLink = "";
        this.iconName = "";
        this.msgId = "";
        this.pushTitle = "";
        this.pushMsg = "";
        this.pushImg = "";
        this.msgText = "";
        this.map1 = "";
        this.map2 = "";
        this.map3 = "";
        this.msgType = "";
        this.readYn = "";
        this.expireDate = "";
        this.regDate = "";
        this.msgGrpCd = "";
        this.trackingId = "";

        try {
            // getString coerces non-string values, so a numeric USER_MSG_ID such as 7 is stored as
            // "7".
            this.userMsgId = json.getString(USER_MSG_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.msgGrpNm = json.getString(MSG_GRP_NM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.appLink = json.getString(APP_LINK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.iconName = json.getString(ICON_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.msgId = json.getString(MSG_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.pushTitle = json.getString(PUSH_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.pushMsg = json.getString(PUSH_MSG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.pushImg = json.getString(PUSH_IMG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.msgText = json.getString(MSG_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.map1 = json.getString(MAP1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.map2 = json.getString(MAP2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.map3 = json.getString(MAP3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.msgType = json.getString(MSG_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.readYn = json.getString(READ_YN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.expireDate = json.getString(EXPIRE_DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.regDate = json.getString(REG_DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.msgGrpCd = json.getString(MSG_GRP_CD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.trackingId = json.getString(TRACKING_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists all 19 fields, including id and trackingId, with values placed inside single quotes
     * without escaping.
     */
    public String toString() {
        return "Msg{id='" + this.id + "', userMsgId='" + this.userMsgId + "', msgGrpNm='" + this.msgGrpNm + "', appLink='" + this.appLink + "', iconName='" + this.iconName + "', msgId='" + this.msgId + "', pushTitle='" + this.pushTitle + "', pushMsg='" + this.pushMsg + "', pushImg='" + this.pushImg + "', msgText='" + this.msgText + "', map1='" + this.map1 + "', map2='" + this.map2 + "', map3='" + this.map3 + "', msgType='" + this.msgType + "', readYn='" + this.readYn + "', expireDate='" + this.expireDate + "', regDate='" + this.regDate + "', msgGrpCd='" + this.msgGrpCd + "', trackingId='" + this.trackingId + "'}";
    }
}
