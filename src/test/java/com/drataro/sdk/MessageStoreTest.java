package com.drataro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.db.PMSDBHelper;
import com.drataro.sdk.util.DatabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private static final String LATER = "29991231000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private PMS pms;
    private PMSDBHelper db;

    @Before
    public void setUp() {
        SdkTestSupport.resetSingletons();
        pms = PMS.getInstance(app, "p");
        db = PMSDBHelper.getInstance(app);
        db.insertMsg(msg("1", "101", "A", "20261201090000", "N", LATER));
        db.insertMsg(msg("2", "102", "A", "20261202090000", "N", LATER));
        db.insertMsg(msg("10", "110", "B", "20261202090000", "Y", "20200101000000"));
        db.insertMsg(msg("9", "109", "B", "20261202090000", "N", LATER));
        db.insertMsgGrp(msg("2", "102", "A", "20261202090000", "N", LATER));
        db.insertMsgGrp(msg("10", "110", "B", "20261203090000", "Y", LATER));
        db.insertMsgGrp(msg("20", "120", "C", "20261130090000", "N", LATER));
    }

    private static Msg msg(String userMsgId, String msgId, String group, String regDate, String readYn, String expire) {
        Msg m = new Msg();
        m.userMsgId = userMsgId;
        m.msgId = msgId;
        m.msgGrpCd = group;
        m.regDate = regDate;
        m.readYn = readYn;
        m.expireDate = expire;
        m.trackingId = "trk-" + msgId;
        return m;
    }

    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    @Test
    public void messagesAreListedNewestFirstAndFoundById() {
        assertEquals(Arrays.asList("110", "109"), column(pms.selectMsgList(1, 2), "MSG_ID"));
        assertEquals(Arrays.asList("102", "101"), column(pms.selectMsgList(2, 2), "MSG_ID"));
        assertEquals(Arrays.asList("102", "101"), column(pms.selectMsgList("A"), "MSG_ID"));
        assertEquals(Arrays.asList("B", "A", "C"), column(pms.selectMsgGrpList(), "MSG_GRP_CD"));
        // A group starts with the count of all its messages.
        assertEquals("2", pms.selectMsGrp("A").newMsgCnt);
        assertNull(pms.selectMsGrp("Z"));

        assertEquals("9", pms.selectMsgWhereMsgId("109").userMsgId);
        assertEquals("trk-102", pms.selectMsgWhereUserMsgId("2").trackingId);
        assertNull(pms.selectMsgWhereMsgId("999"));
    }

    @Test
    public void readingDropsTheUnreadCount() {
        assertEquals(3, pms.selectNewMsgCnt());
        assertEquals(1, pms.updateReadMsgWhereMsgId("101"));
        assertEquals(2, pms.selectNewMsgCnt());
        assertEquals(1, pms.updateReadMsgWhereUserMsgId("2"));
        // Outside the from/to bounds nothing changes.
        assertEquals(0, pms.updateReadMsg("9", "10", "20"));
        assertEquals(1, pms.updateReadMsg("9", "1", "10"));
        assertEquals(0, pms.selectNewMsgCnt());
        assertEquals("Y", pms.selectMsgWhereMsgId("109").readYn);
    }

    @Test
    public void deletesOneByOneByGroupExpiredEmptyAndAll() {
        assertEquals(1, pms.deleteExpireMsg());
        assertNull(pms.selectMsgWhereMsgId("110"));
        assertEquals(1, pms.deleteMsgId("109"));
        assertEquals(1, pms.deleteUserMsgId("1"));

        pms.deleteEmptyMsgGrp();
        assertEquals(Arrays.asList("A"), column(pms.selectMsgGrpList(), "MSG_GRP_CD"));
        assertEquals(2, pms.deleteMsgGrp("A"));

        db.insertMsg(msg("3", "103", "A", "20261204090000", "N", LATER));
        DatabaseUtil.setDBData(app, "kept", "1");
        pms.deleteAll();
        assertEquals(0, column(pms.selectMsgList(1, 10), "MSG_ID").size());
        assertEquals("1", DatabaseUtil.getDBData(app, "kept"));
    }

    @Test
    public void dataRowsAreInsertedUpdatedAndRead() {
        assertEquals("", DatabaseUtil.getDBData(app, "noti_channel_id"));
        DatabaseUtil.setDBData(app, "noti_channel_id", "0");
        DatabaseUtil.setDBData(app, "noti_channel_id", "1");
        DatabaseUtil.setDBData(app, "noti_channel_id", "1");
        assertEquals("1", DatabaseUtil.getDBData(app, "noti_channel_id"));
        assertEquals(1, db.selectKeyData("noti_channel_id"));
    }

    @Test
    public void apiAndPrivateLogsAreKeptApart() {
        db.insertLog(log("A", "/push/set/agree", null));
        db.insertLog(log("P", null, "private text"));
        db.insertLog(log("A", "/push/set/block", null));

        assertEquals(Arrays.asList("/push/set/agree", "/push/set/block"), column(db.selectLog("A", "20261217"), "API"));
        Cursor privateLogs = db.selectLog("P", "20261217");
        privateLogs.moveToFirst();
        assertEquals("private text", privateLogs.getString(privateLogs.getColumnIndexOrThrow("PRIVATELOG")));
        assertNull(privateLogs.getString(privateLogs.getColumnIndexOrThrow("API")));
        privateLogs.close();

        assertEquals(3, db.deleteLog("20261217"));
    }

    private static Logs log(String flag, String api, String privateLog) {
        Logs logs = new Logs();
        logs.date = "20261217";
        logs.time = "120000";
        logs.logFlag = flag;
        logs.api = api;
        logs.param = api == null ? null : "{}";
        logs.result = api == null ? null : "000";
        logs.privateLog = privateLog;
        return logs;
    }
}
