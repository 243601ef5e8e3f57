package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * One TBL_MSG_GRP row.
 */
public class MsgGrp {
    public static final String _ID = "_id";
    public static final String USER_MSG_ID = "USER_MSG_ID";
    public static final String MSG_GRP_NM = "MSG_GRP_NM";
    public static final String MSG_TEXT = "MSG_TEXT";
    public static final String MSG_GRP_CD = "MSG_GRP_CD";
    public static final String MSG_ID = "MSG_ID";
    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String NEW_MSG_CNT = "NEW_MSG_CNT";
    public static final String REG_DATE = "REG_DATE";

    public String id;
    public String userMsgId;
    public String msgGrpNm;
    public String msgText;
    public String msgGrpCd;
    public String msgId;
    public String msgType;
    public String newMsgCnt;
    public String regDate;

    /**
     * The cursor must sit on a row that has every TBL_MSG_GRP column.
     */
    public MsgGrp(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
        this.userMsgId = cursor.getString(cursor.getColumnIndexOrThrow(USER_MSG_ID));
        this.msgGrpNm = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_NM));
        this.msgText = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TEXT));
        this.msgGrpCd = cursor.getString(cursor.getColumnIndexOrThrow(MSG_GRP_CD));
        this.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        this.msgType = cursor.getString(cursor.getColumnIndexOrThrow(MSG_TYPE));
        this.newMsgCnt = cursor.getString(cursor.getColumnIndexOrThrow(NEW_MSG_CNT));
        this.regDate = cursor.getString(cursor.getColumnIndexOrThrow(REG_DATE));
    }
}
