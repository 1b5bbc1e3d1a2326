package com.solvato.app.mini.db;

/**
 * Holds the table names and CREATE statements for the user database.
 */
public class DbSql {
	/**
	 * These names must match the tables created by the two statements below.
	 */
	public static String[] Tables = { "userinfo", "pushmsg" };

	// Where the user database was kept on the card; QuestionApplication moves it from there.
	public static final String CardUserDbPath = "/sdcard/examplecorp/info/userdb.db";
	// QuestionApplication sets it to the app's private database folder at the process start.
	public static String UserDbPath = CardUserDbPath;

	// 用户信息表的建表语句
	public static String getUserSql() {
		String sqlStr = "";
		sqlStr += "create table userinfo(\n";
		sqlStr += "userid       text,\n";
		sqlStr += "idcard\t\ttext,\n";
		sqlStr += "username\t\ttext,\n";
		sqlStr += "userpwd\t    text,\n";
		sqlStr += "rem\t\t    text,\n";
		sqlStr += "sex\t\t    text,\n";
		sqlStr += "phone\t\ttext,\n";
		sqlStr += "logintime\ttext,\n";
		sqlStr += "reserve6\t\ttext,\n";
		sqlStr += "reserve7\t\ttext,\n";
		sqlStr += "reserve8\t\ttext,\n";
		sqlStr += "reserve9\t\ttext,\n";
		sqlStr += "reserve10\ttext \n";
		sqlStr += ");\n";
		sqlStr += "\n";
		return sqlStr;
	}

	// 推送消息数据表
	public static String getCreateTable_PushMsg_Sql() {
		String sqlStr = "";
		sqlStr += "create table pushmsg(\n";
		// Only pushmsg has a key; userinfo has none, so it allows duplicate userid rows.
		sqlStr += "id       \tinteger primary key autoincrement,\n";
		sqlStr += "title\t\ttext,\n";
		sqlStr += "message\t\ttext,\n";
		sqlStr += "uri\t    \ttext,\n";
		sqlStr += "createtime\ttext,\n";
		sqlStr += "userid\t\ttext,\n";
		sqlStr += "reserve1\t\ttext,\n";
		sqlStr += "reserve2\t\ttext,\n";
		sqlStr += "reserve3\t\ttext\n";
		sqlStr += ");\n";
		sqlStr += "\n";
		return sqlStr;
	}
}
