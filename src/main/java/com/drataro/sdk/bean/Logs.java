package com.drataro.sdk.bean;

/**
 * One TBL_LOGS row as PMSDBHelper.insertLog writes it: "A" for an API log (api, param, result),
 * "P" for a private log (privateLog).
 */
public class Logs {
    public String date;
    public String time;
    public String logFlag;
    public String api;
    public String param;
    public String result;
    public String privateLog;
}
