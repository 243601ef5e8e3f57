/*
 * Stores push messages, message groups, SDK logs and key/value settings in one SQLite database,
 * and wraps the queries the SDK runs on them. Callers share one instance through getInstance; the
 * database is created by onCreate and rebuilt or extended by onUpgrade when DB_VERSION changes.
 * The generic select, insert, delete and update helpers open the database on each call, and the
 * message, group, log and data methods build their SQL on top of them. Groups and messages are
 * linked by MSG_GRP_CD, and a group's NEW_MSG_CNT is derived from TBL_MSG rather than kept in step
 * automatically. Callers must close every Cursor these methods return.
 */
package com.drataro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drataro.sdk.bean.Data;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.util.DateUtil;
import com.drataro.sdk.util.LogUtil;

public class PMSDBHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and reused afterwards, so it keeps the Context passed
	 * on that first call.
	 */
	private static PMSDBHelper instance = null;

	private final static String TBL_MSG_GRP = "TBL_MSG_GRP";
	private final static String TBL_MSG = "TBL_MSG";
	private final static String TBL_LOGS = "TBL_LOGS";

	private final static String TBL_DATA = "TBL_DATA";

	/**
	 * Column name present in both the group and message tables; every group lookup, group update
	 * and group delete matches on it.
	 */
	private final static String MSG_GRP_CD = "MSG_GRP_CD";

	public static final String DB_NAME = "nbware_pms.db";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version on the next
	 * open.
	 */
	public static final int DB_VERSION = 24;

	public PMSDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the first call constructs the helper; later calls return the same object and ignore
	 * their context argument.
	 */
	public static PMSDBHelper getInstance(Context context) {
		if(instance == null) {
			instance = new PMSDBHelper(context);
		}
		return instance;
	}

	SQLiteOpenHelper mHelper = null;
	SQLiteDatabase mDB = null;

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d("onCreate sqlite openhelper");
		// NEW_MSG_CNT starts at 0 unless the insert supplies it; insertMsgGrp fills it with a
		// subquery and updateNewMsgCnt recomputes it.
		db.execSQL("CREATE TABLE " + TBL_MSG_GRP +
				"( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "USER_MSG_ID INTEGER, "
				+ "MSG_GRP_NM TEXT, "
				+ "MSG_TEXT TEXT, "
				+ "MSG_GRP_CD TEXT, "
				+ "MSG_ID INTEGER, "
				+ "MSG_TYPE TEXT, "
				+ "NEW_MSG_CNT INTEGER DEFAULT 0, "
				+ "REG_DATE TEXT );");

		db.execSQL("CREATE TABLE " + TBL_MSG +
				"( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "USER_MSG_ID INTEGER, "
				+ "MSG_GRP_NM TEXT, "
				+ "APP_LINK TEXT, "
				+ "ICON_NAME TEXT, "
				+ "MSG_ID INTEGER, "
				+ "PUSH_TITLE TEXT, "
				+ "PUSH_MSG TEXT, "
				+ "PUSH_IMG TEXT, "
				+ "MSG_TEXT TEXT, "
				+ "MAP1 TEXT, "
				+ "MAP2 TEXT, "
				+ "MAP3 TEXT, "
				+ "MSG_TYPE TEXT, "
				+ "READ_YN TEXT, "
				+ "EXPIRE_DATE TEXT, "
				+ "REG_DATE TEXT, "
				+ "MSG_GRP_CD TEXT, "
				+ "TRACKING_ID TEXT );");

		// API, PARAM and RESULT are filled only for flag "A" rows, and PRIVATELOG only for flag
		// "P" rows (see insertLog).
		db.execSQL("CREATE TABLE " + TBL_LOGS +
				"(_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "_DATE TEXT, "
				+ "_TIME TEXT, "
				+ "LOG_TYPE_FLAG TEXT, "
				+ "API TEXT, "
				+ "PARAM TEXT, "
				+ "RESULT TEXT, "
				+ "PRIVATELOG TEXT );");

		// data 테이블
		db.execSQL("CREATE TABLE " + TBL_DATA +
				"( KEY TEXT, "
				+ "VALUE TEXT );");
	}

	/***
	 * 데이터베이스 업그레이드 처리
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 21 keeps existing rows; it just adds TBL_DATA. Any other
		// old version, for example 22 or 23, drops all four tables and recreates them, so stored
		// messages, logs and data are lost.
		if (oldVersion == 21) {
			// 버전 21에서는 data 테이블만 추가
			db.execSQL("CREATE TABLE " + TBL_DATA +
					"( KEY TEXT, "
					+ "VALUE TEXT );");
		} else {
			db.execSQL("DROP TABLE IF EXISTS " + TBL_MSG_GRP);
			db.execSQL("DROP TABLE IF EXISTS " + TBL_MSG);
			db.execSQL("DROP TABLE IF EXISTS " + TBL_LOGS);
			db.execSQL("DROP TABLE IF EXISTS " + TBL_DATA);
			onCreate(db);
		}
	}

	/*******************************************************************
	 *
	 *	Database Method
	 *
	 ********************************************************************/

	public Cursor select(String strSELECT) {
		// Runs the given SQL as is, with no bound arguments; the returned cursor stays open until
		// the caller closes it.
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(strSELECT, null);
	}

	/**
	 * Runs any single non-query statement through execSQL, not only INSERT, and returns nothing.
	 */
	public void insert(String strINSERT) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(strINSERT);
	}

	public long delete(String table, String strWHERE, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(table, strWHERE, whereArgs);
	}

	public long update(String table, ContentValues values,
					   String strWHERE, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		return db.update(table, values, strWHERE, whereArgs);
	}

	/**
	 * getColumnIndexOrThrow raises IllegalArgumentException when the column is not in the result,
	 * rather than returning -1.
	 */
	public static String getStringFromCursor(Cursor c, String strColumn) {
		int columnIndex = c.getColumnIndexOrThrow(strColumn);
		return c.getString(columnIndex);
	}

	/**
	 * TBL_DATA is not cleared, so key/value settings survive this call.
	 */
	public void deleteAll() {
		delete(TBL_MSG_GRP, null, null);
		delete(TBL_MSG, null, null);
		delete(TBL_LOGS, null, null);
	}

	/*******************************************************************
	 *
	 * Main Method
	 *
	 ********************************************************************/

	public Cursor selectMsgGrpList() {
		// Newest REG_DATE first; ties fall back to USER_MSG_ID compared as a number, so "10" sorts
		// above "9".
		final String strSELECT = "SELECT * " +
				" FROM " + TBL_MSG_GRP + " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC ";
		return select(strSELECT);
	}

	public void insertMsgGrp(Msg msg) {
		// NEW_MSG_CNT is computed in the same statement as the number of TBL_MSG rows with this
		// group code, read or unread, so the group's messages must be inserted first for the count
		// to include them.
		final String strINSERT = "INSERT INTO " + TBL_MSG_GRP + "(USER_MSG_ID,MSG_GRP_NM,MSG_TEXT,MSG_GRP_CD,MSG_ID,MSG_TYPE,REG_DATE,NEW_MSG_CNT) "
				+ " VALUES ( ?,?,?,?,?,?,?, "
				+ "(SELECT COUNT(0) "
				+ " FROM " + TBL_MSG + " WHERE " + MSG_GRP_CD + " = ?"
				+ ")" +
				")";

		// The eighth argument repeats msgGrpCd for the subquery placeholder. String.valueOf turns
		// a null field into the text "null".
		getWritableDatabase().execSQL(strINSERT, new Object[] {
				String.valueOf(msg.userMsgId), String.valueOf(msg.msgGrpNm), String.valueOf(msg.msgText),
				String.valueOf(msg.msgGrpCd), String.valueOf(msg.msgId), String.valueOf(msg.msgType),
				String.valueOf(msg.regDate), String.valueOf(msg.msgGrpCd) });
	}

	public long insertMsgGrp(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		return db.insert(TBL_MSG_GRP, null, values);
	}

	public int selectNewMsgCnt() {
		int count = 0;
		Cursor c = null;
		try {
			// Counts unread messages across all groups; any failure yields 0.
			String strQuery = "SELECT COUNT(0) " + "FROM " + TBL_MSG
					+ " WHERE " + "READ_YN" + "='N'";
			c = select(strQuery);
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (final Exception e) {
			// 조회 실패 시 0 반환
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	public Cursor selectMsgList(int page, int pageSize) {
		// Pages are 1-based: page 1 with pageSize 20 gives OFFSET 0, and page 3 gives LIMIT 20
		// OFFSET 40.
		final String strSELECT = "SELECT * " + " FROM " + TBL_MSG
				+ " ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC "
				+ " LIMIT " + pageSize
				+ " OFFSET " + (page - 1) * pageSize;

		return select(strSELECT);
	}

	public Cursor selectMsgList(String strMSG_GRP_CD) {
		final String strSELECT = "SELECT * " + " FROM " + TBL_MSG + " WHERE " + MSG_GRP_CD
				+ "=? ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC ";

		return getReadableDatabase().rawQuery(strSELECT, new String[] { String.valueOf(strMSG_GRP_CD) });
	}

	public Msg selectMsgWhereMsgId(String strMSG_ID) {
		Msg msg = null;
		Cursor c = null;
		try {
			final String strSELECT = "SELECT * " + " FROM " + TBL_MSG + " WHERE " + "MSG_ID" + "=?";
			c = getReadableDatabase().rawQuery(strSELECT, new String[] { String.valueOf(strMSG_ID) });
			// Only the first matching row is turned into a Msg; the result is null when nothing
			// matches or the query throws.
			if(c.moveToFirst()) {
				msg = new Msg(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return msg;
	}

	public Msg selectMsgWhereUserMsgId(String strUSER_MSG_ID) {
		Msg msg = null;
		Cursor c = null;
		try {
			final String strSELECT = "SELECT * "
					+ " FROM " + TBL_MSG + " WHERE " + "USER_MSG_ID" + "=?";
			c = getReadableDatabase().rawQuery(strSELECT, new String[] { String.valueOf(strUSER_MSG_ID) });
			if(c.moveToFirst()) {
				msg = new Msg(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return msg;
	}

	public long updateMsgGrp(String strMSG_GRP_CD, ContentValues values) {
		return update(TBL_MSG_GRP, values, MSG_GRP_CD+"=?", new String[]{
				strMSG_GRP_CD});
	}

	public long updateReadMsg(String strUSER_MSG_ID, String strFromUserMsgId, String strToUserMsgId) {
		ContentValues cv = new ContentValues();
		cv.put("READ_YN", "Y");
		// All three conditions must hold, so only rows whose USER_MSG_ID equals the first argument
		// are marked read, and only when that id also lies within the from..to range.
		return update(TBL_MSG, cv, "USER_MSG_ID=?" + " AND " + "USER_MSG_ID>=?" + " AND " + "USER_MSG_ID<=?",
				new String[] { strUSER_MSG_ID, strFromUserMsgId, strToUserMsgId });
	}

	public long updateReadMsgWhereUserMsgId(String strUSER_MSG_ID) {
		ContentValues cv = new ContentValues();
		cv.put("READ_YN", "Y");
		return update(TBL_MSG, cv, "USER_MSG_ID=?",
				new String[] { strUSER_MSG_ID });
	}

	public long updateReadMsgWhereMsgId(String strMSG_ID) {
		ContentValues cv = new ContentValues();
		cv.put("READ_YN", "Y");
		return update(TBL_MSG, cv, "MSG_ID=?",
				new String[] { strMSG_ID });
	}

	public long deleteUserMsgId(String strUSER_MSG_ID) {
		return delete(TBL_MSG, "USER_MSG_ID=?", new String[] { strUSER_MSG_ID });
	}

	public long deleteMsgId(String strMSG_ID) {
		return delete(TBL_MSG, "MSG_ID=?", new String[] { strMSG_ID });
	}

	public long deleteMsgGrp(String strMSG_GRP_CD) {
		// Returns the group rows and message rows removed together; for example one group with
		// five messages gives 6.
		long returnValue = 0;
		returnValue += delete(TBL_MSG_GRP, MSG_GRP_CD+"=?", new String[]{
				strMSG_GRP_CD});
		returnValue += delete(TBL_MSG, MSG_GRP_CD+"=?", new String[]{
				strMSG_GRP_CD});
		return returnValue;
	}

	/***
	 * @brief 메시지가 없는 그룹 삭제
	 */
	public void deleteEmptyMsgGrp() {
		SQLiteDatabase db = getWritableDatabase();

		Cursor c = null;
		try {
			// Walks every group and, for each code, deletes the group row only when TBL_MSG holds
			// no message with that code, so groups that still have messages stay.
			c = selectMsgGrpList();
			c.moveToFirst();

			while (!c.isAfterLast()) {
				String strMSG_GRP_CD = PMSDBHelper
						.getStringFromCursor(c, MSG_GRP_CD);

				String strDELETE = "DELETE FROM " + TBL_MSG_GRP + " WHERE "
						+ " (SELECT COUNT(0) FROM " + TBL_MSG + " WHERE "
						+ MSG_GRP_CD + " = ?"
						+ ") <= 0 "
						+ " AND "
						+ MSG_GRP_CD + " = ?";

				db.execSQL(strDELETE, new Object[] { strMSG_GRP_CD, strMSG_GRP_CD });
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/***
	 * @brief 만료 메시지 삭제
	 * @return
	 */
	public long deleteExpireMsg() {
		// Both sides drop their last two digits before comparing. With a current value of 123456
		// the bound becomes 1234, so an EXPIRE_DATE of 123399 (1233) is deleted and 123450 (1234)
		// is kept. Long.parseLong throws NumberFormatException if DateUtil.getNowDate returns
		// non-digits.
		return delete(TBL_MSG, "CAST(EXPIRE_DATE AS LONG) / 100 < CAST(? AS LONG)",
				new String[] { "" + Long.parseLong(DateUtil.getNowDate())/100});
	}

	public long insertMsg(Msg msg) {

		ContentValues values = new ContentValues();
		values.put("USER_MSG_ID",msg.userMsgId);
		values.put("MSG_GRP_NM",msg.msgGrpNm);
		values.put("APP_LINK",msg.appLink);
		values.put("ICON_NAME",msg.iconName);
		values.put("MSG_ID",msg.msgId);
		values.put("PUSH_TITLE",msg.pushTitle);
		values.put("PUSH_MSG",msg.pushMsg);
		values.put("MSG_TEXT",msg.msgText);
		values.put("MAP1",msg.map1);
		values.put("MAP2",msg.map2);
		values.put("MAP3",msg.map3);
		values.put("MSG_TYPE",msg.msgType);
		values.put("READ_YN",msg.readYn);
		values.put("EXPIRE_DATE",msg.expireDate);
		values.put("REG_DATE",msg.regDate);
		values.put("MSG_GRP_CD",msg.msgGrpCd);
		values.put("TRACKING_ID",msg.trackingId);

		return insertMsg(values);
	}

	public long insertMsg(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(TBL_MSG, null, values);
	}

	/***
	 * @brief MSG_ID는 수정하지 않음
	 */
	public long updateMsg(Msg msg) {

		ContentValues values = new ContentValues();
		values.put("USER_MSG_ID",msg.userMsgId);
		values.put("MSG_GRP_NM",msg.msgGrpNm);
		values.put("APP_LINK",msg.appLink);
		values.put("ICON_NAME",msg.iconName);
		values.put("PUSH_TITLE",msg.pushTitle);
		values.put("PUSH_MSG",msg.pushMsg);
		values.put("MSG_TEXT",msg.msgText);
		values.put("MAP1",msg.map1);
		values.put("MAP2",msg.map2);
		values.put("MAP3",msg.map3);
		// Integer.parseInt throws NumberFormatException for a null or non-numeric msgGrpCd, which
		// reaches the caller; a negative code such as "-1" leaves the stored group unchanged.
		if(Integer.parseInt(msg.msgGrpCd) > -1) {
			values.put("MSG_GRP_CD", msg.msgGrpCd);
		}
		values.put("MSG_TYPE",msg.msgType);
		values.put("READ_YN",msg.readYn);
		values.put("EXPIRE_DATE",msg.expireDate);
		values.put("REG_DATE",msg.regDate);

		// Rows are matched by userMsgId; MSG_ID and TRACKING_ID are not in the values, so both
		// keep their stored values.
		return updateMsg(msg.userMsgId, values);
	}

	public long updateMsg(String strUSER_MSG_ID, ContentValues values) {
		// MSG_ID is never written here.
		return update(TBL_MSG, values, "USER_MSG_ID=?",
				new String[] { strUSER_MSG_ID });
	}

	/**
	 * Adds a row even when the KEY already exists, because TBL_DATA has no key constraint;
	 * selectKeyData can then report more than one row.
	 */
	public long insertDataValue(Data data) {

		ContentValues values = new ContentValues();
		values.put("KEY",data.key);
		values.put("VALUE",data.value);

		return insertData(values);
	}

	public long insertData(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		return db.insert(TBL_DATA, null, values);
	}

	/***
	 * @brief 데이터 값 수정
	 * @return
	 */
	public long updateDataValue(String type, String value) {

		ContentValues values = new ContentValues();
		values.put("VALUE",value);

		// Changes every row with this KEY and returns how many changed; an absent key gives 0 and
		// nothing is inserted.
		return update(TBL_DATA, values, "KEY=?", new String[] { type });
	}

	public Cursor selectLog(String strLOG_TYPE_FLAG, String strDATE) {
		final String strSELECT = "SELECT * " + " FROM " + TBL_LOGS + " WHERE "
				+ "LOG_TYPE_FLAG" + "=? AND " + "_DATE"
				+ "=? ORDER BY _ID ASC ";
		return getReadableDatabase().rawQuery(strSELECT,
				new String[] { String.valueOf(strLOG_TYPE_FLAG), String.valueOf(strDATE) });
	}

	public long insertLog(Logs logs) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_DATE", logs.date);
		values.put("_TIME", logs.time);
		values.put("LOG_TYPE_FLAG", logs.logFlag);
		// Flags other than "A" and "P" store only date, time and flag.
		if ("A".equals(logs.logFlag)) {
			// API LOG
			values.put("API", logs.api);
			values.put("PARAM", logs.param);
			values.put("RESULT", logs.result);
		} else if ("P".equals(logs.logFlag)) {
			// PRIVATE LOG
			values.put("PRIVATELOG", logs.privateLog);
		}
		return db.insert(TBL_LOGS, null, values);
	}

	public long deleteLog(String strDATE) {
		// Removes every log row whose _DATE text equals the argument exactly.
		return delete(TBL_LOGS, "_DATE=?", new String[] { strDATE });
	}

	/**
	 * @brief row data 조회하기
	 * @param key
	 * @return
	 */
	public Cursor selectKey(String key) {
		final String strSELECT = "SELECT * " + " FROM " + TBL_DATA + " WHERE "
				+ "KEY" + "=?";
		return getReadableDatabase().rawQuery(strSELECT, new String[] { String.valueOf(key) });
	}

	/**
	 * Returns how many TBL_DATA rows hold the key: 0 when absent or when the query fails, and more
	 * than 1 when duplicates were inserted.
	 */
	public int selectKeyData(String key) {
		int count = 0;
		Cursor c = null;
		try {
			String strQuery = "SELECT COUNT(0) " + "FROM " + TBL_DATA
					+ " WHERE " + "KEY" + "=?";
			c = getReadableDatabase().rawQuery(strQuery, new String[] { String.valueOf(key) });
			if(c == null) {
				return 0;
			}
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if(c != null) {
				c.close();
			}
		}

		return count;
	}

	public void updateNewMsgCnt() {
		SQLiteDatabase db = getWritableDatabase();

		Cursor c = selectMsgGrpList();
		try {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				String strMSG_GRP_CD = PMSDBHelper.getStringFromCursor(c, MSG_GRP_CD);

				// Unlike insertMsgGrp, which counts every message in the group, this counts only
				// READ_YN = 'N' rows, so it has to run again after messages are marked read,
				// inserted or deleted.
				String strUPDATE = "UPDATE "
						+ TBL_MSG_GRP
						+ " SET NEW_MSG_CNT = CAST (( SELECT COUNT(0) "
						+ " FROM " + TBL_MSG + " WHERE READ_YN = 'N' "
						+ " AND MSG_GRP_CD =?"
						+ " ) AS INTEGER)" + " WHERE MSG_GRP_CD=?";

				db.execSQL(strUPDATE, new Object[] { strMSG_GRP_CD, strMSG_GRP_CD });
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	public MsgGrp selectMsgGrp(String strMSG_GRP_CD) {
		SQLiteDatabase db = getReadableDatabase();
		final String strSELECT = "SELECT *  FROM " + TBL_MSG_GRP
				+ " WHERE " + MSG_GRP_CD + "=?";
		Cursor c = db.rawQuery(strSELECT, new String[] { String.valueOf(strMSG_GRP_CD) });
		MsgGrp msgGrp = null;
		try {
			// Returns null when no group has the code or reading the row throws; the cursor is
			// closed in finally on every path.
			if (c.moveToFirst()) {
				msgGrp = new MsgGrp(c);
			}
			return msgGrp;
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
		}
	}
}
