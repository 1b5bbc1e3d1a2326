/*
 * Holds constants shared across the app: UI control message codes, server page addresses, and the
 * names of tables and columns in the local devicesDataBase.db, together with the CREATE TABLE
 * statements built from them. The statements take their column names from these constants, and
 * storeMSG uses the same constants as ContentValues keys, which keeps inserts and schema in step.
 */
package com.solvato.app.hsp.utils;

/**
 * @describe ：UI控制消息
 */
public interface finalMSG {
		/**
		 * setIP and group share 0x01, and quit and TYPE_DIALOG share 0x03. A receiver cannot tell
		 * these apart by value, and no single switch can use both of a pair as case labels.
		 */
		int setIP                = 0x01;
        int login       		 = 0x00;
        int group       		 = 0x01;
        int chpw                 = 0x02;	//自动心跳+密码修改
        int quit                 = 0x03;	//退出
        int TYPE_DIALOG          = 0x03;
		int TYPE_INITDIALOG      = 0x04;
		String comallUrl = "http://192.168.200.160/comall.html";
		String loginUrl  = "http://192.168.200.160/LOGIN";
		String chpwUrl   = "http://192.168.200.160/chpw.html";
		String serialUrl = "http://192.168.200.160/serial.html";
		/**
		 * usertablename and user are both "user": one names the table, the other a column in it.
		 */
		String usertablename = "user";
		String user = "user";
		String userid = "userid";
		String xuetangyitablename = "xuetangyi";
		String xueyajitablename = "xueyaji";
		String sensorID = "sensorid";
		String sensorType = "sensortype";
		String time = "time";
		String maibo = "maibo"; // 脉搏
		String shuzhangya = "shuzhangya"; // 舒张压
		String shousuoya = "shousuoya"; // 收缩压
		String source = "source"; // 数据来源
		String xuetang = "xuetang"; // 血糖
		/**
		 * Equal to the literal reserve1 column in the tables below, so storeMSG's reserve1 value
		 * lands in that column.
		 */
		String reserve1 = "reserve1";
		/**
		 * storeMSG writes "2" here for every new reading.
		 */
		String upload = "upload";
		String whiteList = "whiteList";
		String databasename = "devicesDataBase.db";
		/**
		 * IF NOT EXISTS makes each of these statements do nothing on a database that already has
		 * the table. Editing a statement therefore changes only newly created databases.
		 */
		String Createusertablesql = "CREATE TABLE IF NOT EXISTS user ("
				+ user + " text not null,"
				+ userid + " text not null "
				+ ");";
		/**
		 * The table name is a literal that matches xueyajitablename; only the columns come from
		 * constants. Each column up to maibo is not null, so an insert must supply all nine.
		 * source, temp and reserve1 to reserve20 may be null, and the table has no key column.
		 */
		String Createxueyajitablesql = "CREATE TABLE IF NOT EXISTS xueyaji ("
				+ user + " text not null,"
				+ userid + " text not null ,"
				+ time + " text not null,"
				+ upload + " text not null,"
				+ sensorID + " text not null,"
				+ sensorType + " text not null,"
				+ shousuoya + " text not null,"
				+ shuzhangya + " text not null,"
				+ maibo + " text not null,"
				+ source + " text ,"
				+ "temp"+" text,"		        
				+ "reserve1"+" text,"
				+ "reserve2"+" text,"
				+ "reserve3"+" text,"
				+ "reserve4"+" text,"
				+ "reserve5"+" text,"
				+ "reserve6"+" text,"
				+ "reserve7"+" text,"
				+ "reserve8"+" text,"
				+ "reserve9"+" text,"
				+ "reserve10"+" text,"
				+ "reserve11"+" text,"
				+ "reserve12"+" text,"
				+ "reserve13"+" text,"
				+ "reserve14"+" text,"
				+ "reserve15"+" text,"
				+ "reserve16"+" text,"
				+ "reserve17"+" text,"
				+ "reserve18"+" text,"
				+ "reserve19"+" text,"
				+ "reserve20"+" text"
				+ ");";
		/**
		 * Same layout as the pressure table, with one xuetang column in place of the three
		 * pressure columns, so an insert needs seven not-null values.
		 */
		String Createxuetangyitablesql = "CREATE TABLE IF NOT EXISTS xuetangyi ("
				+ user + " text not null,"
				+ userid + " text not null ,"
				+ time + " text not null,"
				+ upload + " text not null,"
				+ sensorID + " text not null,"
				+ sensorType + " text not null,"
				+ xuetang + " text not null,"
				+ source + " text ,"
				+ "temp"+" text,"		        
				+ "reserve1"+" text,"
				+ "reserve2"+" text,"
				+ "reserve3"+" text,"
				+ "reserve4"+" text,"
				+ "reserve5"+" text,"
				+ "reserve6"+" text,"
				+ "reserve7"+" text,"
				+ "reserve8"+" text,"
				+ "reserve9"+" text,"
				+ "reserve10"+" text,"
				+ "reserve11"+" text,"
				+ "reserve12"+" text,"
				+ "reserve13"+" text,"
				+ "reserve14"+" text,"
				+ "reserve15"+" text,"
				+ "reserve16"+" text,"
				+ "reserve17"+" text,"
				+ "reserve18"+" text,"
				+ "reserve19"+" text,"
				+ "reserve20"+" text"
				+ ");";
		/**
		 * Unlike the reading tables, this one has an autoincrement _id key. Its device columns are
		 * literals with no matching constants.
		 */
		String whiteListSQL = "CREATE TABLE IF NOT EXISTS " + whiteList +
		"(_id integer primary key autoincrement, "
		+ "deviceName text not null,"
		+ "deviceMacAddr text not null,"
		+ "devicePin text not null, "
		+ "isPaired text not null, "
		+ "deviceType text not null, "
		+ "isConnected text not null,"
		+ "temp"+" text,"		        
		+ "reserve1"+" text,"
		+ "reserve2"+" text,"
		+ "reserve3"+" text,"
		+ "reserve4"+" text,"
		+ "reserve5"+" text,"
		+ "reserve6"+" text,"
		+ "reserve7"+" text,"
		+ "reserve8"+" text,"
		+ "reserve9"+" text,"
		+ "reserve10"+" text,"
		+ "reserve11"+" text,"
		+ "reserve12"+" text,"
		+ "reserve13"+" text,"
		+ "reserve14"+" text,"
		+ "reserve15"+" text,"
		+ "reserve16"+" text,"
		+ "reserve17"+" text,"
		+ "reserve18"+" text,"
		+ "reserve19"+" text,"
		+ "reserve20"+" text"
		+ ");";
}
