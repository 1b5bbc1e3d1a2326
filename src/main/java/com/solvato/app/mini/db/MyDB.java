/*
 * Keeps a local SQLite file at DbSql.UserDbPath with two tables: saved login accounts in userinfo
 * and received push messages in pushmsg. InitDatabase creates any missing tables and should run
 * before the other methods, which assume the tables exist. Every other method opens the file, runs
 * one read or write, and closes the handle before returning. The handle and cursor live in two
 * instance fields that every method overwrites. Failures are caught and printed, so callers learn
 * of them only through a 0 flag, an empty or partial list, or a null result.
 */
package com.solvato.app.mini.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylavel.personcenter.PushMsg;
import com.cylavel.personcenter.UserBean;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.log.Log_log;

import java.util.ArrayList;
import java.util.List;

/**
 * All database work stays inside each method call, so an instance keeps no open handle between
 * calls.
 */
public class MyDB {

	/**
	 * Holds the handle only during a call; every method sets it back to null once the database is
	 * closed.
	 */
	private SQLiteDatabase mydb = null;
	/**
	 * Set only by methods that query. It is closed and cleared next to mydb, including on the
	 * exception paths.
	 */
	private Cursor myCursor = null;

	public MyDB() {

	}

	public void InitDatabase() {

		try {
			// The parent folder must exist before openOrCreateDatabase can create the file at that
			// path.
			new java.io.File(DbSql.UserDbPath).getParentFile().mkdirs();
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			// Each listed table is checked against sqlite_master, so tables that already exist are
			// left as they are. This lets the method run again on every start.
			for (int i = 0; i < DbSql.Tables.length; i++) {
				boolean isinit = false;
				String sqlStr = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
						+ DbSql.Tables[i] + "'";
				myCursor = mydb.rawQuery(sqlStr, null);
				// A count of 0 means the table is missing. For example, a fresh file gives 0 for
				// "pushmsg", so isinit becomes true and the pushmsg create statement runs.
				if (myCursor.moveToNext()) {
					if (myCursor.getInt(0) > 0) {
						isinit = false;
					} else {
						isinit = true;
					}
				}
				// The probe cursor is closed before execSQL, and each table opens its own probe.
				myCursor.close();
				myCursor = null;
				if (isinit) {
					if (DbSql.Tables[i].equals("userinfo"))
						sqlStr = DbSql.getUserSql();
					else if (DbSql.Tables[i].equals("pushmsg")) {
						sqlStr = DbSql.getCreateTable_PushMsg_Sql();
					}
					Log_log.WriteLog("create tables", "sqlStr=" + sqlStr);
					mydb.execSQL(sqlStr);

				}
			}
			// The database is closed here on success; the finally block closes it only when an
			// exception left it open.
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
	}

	public int InsertUserInfo(ArrayList<UserBean> list) {
		int flag = 0;
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			// When ThreadState.from_activity is 1, the list replaces the whole table; any other
			// value appends to the existing rows.
			if (ThreadState.from_activity == 1) {
				String sqlStr = "delete from userinfo";
				mydb.execSQL(sqlStr);
			}
			// No transaction wraps the loop, so if one insert fails, the rows before it stay and
			// the method returns 0.
			for (int i = 0; i < list.size(); i++) {
				String sqlStr = "insert into userinfo(userid,idcard,username,userpwd,rem,sex,phone,logintime) values(?,?,?,?,?,?,?,?)";
				Log.d("test", "sqlStr=" + sqlStr);
				// Bean fields map by position: getId goes to userid, getUserId to idcard,
				// getIsRememberPwd to rem. getUserInfo reads them back the same way.
				mydb.execSQL(sqlStr, new Object[] {
						String.valueOf(list.get(i).getId()),
						String.valueOf(list.get(i).getUserId()),
						String.valueOf(list.get(i).getUserName()),
						String.valueOf(list.get(i).getUserPwd()),
						String.valueOf(list.get(i).getIsRememberPwd()),
						String.valueOf(list.get(i).getSex()),
						String.valueOf(list.get(i).getPhone()),
						String.valueOf(list.get(i).getLogintime()) });

			}
			// The flag is 1 only when every insert finished. A null list throws inside the try and
			// leaves it at 0.
			flag = 1;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
		return flag;
	}

	public void InsertOrUpdateUserInfo(UserBean userBean) {
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			String sqlStr = "select * from userinfo where phone=?";
			myCursor = mydb.rawQuery(sqlStr, new String[] { String.valueOf(userBean.getPhone()) });
			Object[] args;
			
			// The phone number is the match key. The cursor is only counted, not read, so any
			// number of matching rows leads to the update branch.
			if (myCursor.getCount() > 0) {
				// username and phone are not changed, so a saved account keeps its stored name.
				// Every row with that phone gets the other fields.
				sqlStr = "update userinfo set userid=?,idcard=?,userpwd=?,rem=?,sex=?,logintime=? where phone=?";
				args = new Object[] {
						String.valueOf(userBean.getId()),
						String.valueOf(userBean.getUserId()),
						String.valueOf(userBean.getUserPwd()),
						String.valueOf(userBean.getIsRememberPwd()),
						String.valueOf(userBean.getSex()),
						String.valueOf(userBean.getLogintime()),
						String.valueOf(userBean.getPhone()) };
			} else {
				sqlStr = "insert into userinfo(userid,idcard,username,userpwd,rem,sex,phone,logintime) values(?,?,?,?,?,?,?,?)";
				args = new Object[] {
						String.valueOf(userBean.getId()),
						String.valueOf(userBean.getUserId()),
						String.valueOf(userBean.getUserName()),
						String.valueOf(userBean.getUserPwd()),
						String.valueOf(userBean.getIsRememberPwd()),
						String.valueOf(userBean.getSex()),
						String.valueOf(userBean.getPhone()),
						String.valueOf(userBean.getLogintime()) };
			}
			Log_log.WriteLog("登录成功保存或更新用户信息", sqlStr);
			mydb.execSQL(sqlStr, args);
			myCursor.close();
			myCursor = null;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
	}
	public void UpdateUserInfo(UserBean userBean) {
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			String sqlStr = "select * from userinfo where phone=?";
			Object[] args = new Object[] { String.valueOf(userBean.getPhone()) };
			myCursor = mydb.rawQuery(sqlStr, new String[] { String.valueOf(userBean.getPhone()) });
			
			// The phone lookup only gates the update; the update itself selects rows by userid,
			// using the bean's getId value, and changes only idcard and sex.
			if (myCursor.getCount() > 0) {
				sqlStr = "update userinfo set idcard=?, sex=? where userid=?";
				args = new Object[] {
						String.valueOf(userBean.getUserId()),
						String.valueOf(userBean.getSex()),
						String.valueOf(userBean.getId()) };
			} 
			Log_log.WriteLog("登录成功保存或更新用户信息", sqlStr);
			mydb.execSQL(sqlStr, args);
			myCursor.close();
			myCursor = null;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
	}
	
	public void UpdateUserPwd(String userid, String pwd) {
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			String sqlStr = "";
				// The rem = "1" clause limits the change to accounts saved with the remember flag
				// set. For example, a row with rem "0" for the same userid keeps its old password.
				sqlStr = "update userinfo set userpwd=? where userid=? and rem=?";
			Log_log.WriteLog("修改密码", sqlStr);
			mydb.execSQL(sqlStr, new Object[] { String.valueOf(pwd), String.valueOf(userid), "1" });
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
	}

	
	/**
	 * @方法说明:注销用户
	 */
	public void DeleteUser(String userid) {
		// Deletes every row with this userid and reports nothing. An id that matches no row
		// changes nothing.
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			String sqlStr = "delete from userinfo where userid=?";
			Log_log.WriteLog("注销用户", sqlStr);
			mydb.execSQL(sqlStr, new Object[] { String.valueOf(userid) });
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
	}

	public ArrayList<UserBean> getUserInfo() {
		ArrayList<UserBean> user_list = new ArrayList<UserBean>();
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			// Newest logintime comes first, but logintime is not copied back into the beans.
			String sqlStr = "select * from userinfo order by logintime desc";
			myCursor = mydb.rawQuery(sqlStr, null);
			UserBean userBean;
			String id = "";
			String idcard = "";
			String username = "";
			String userpwd = "";
			String rem = "";
			String sex = "";
			String phone="";
			int count=myCursor.getCount();
			// Column names are looked up again on each row. A missing column would make
			// getColumnIndex return -1, and getString would then throw, ending the method with
			// only the rows read so far.
			while (myCursor.moveToNext()) {
				userBean = new UserBean();
				id = myCursor.getString(myCursor.getColumnIndex("userid"));
				idcard = myCursor.getString(myCursor.getColumnIndex("idcard"));
				username = myCursor.getString(myCursor
						.getColumnIndex("username"));
				userpwd = myCursor.getString(myCursor.getColumnIndex("userpwd"));
				rem = myCursor.getString(myCursor.getColumnIndex("rem"));
				sex = myCursor.getString(myCursor.getColumnIndex("sex"));
				phone=myCursor.getString(myCursor.getColumnIndex("phone"));
				userBean.setId(id);
				userBean.setUserId(idcard);
				userBean.setUserName(username);
				userBean.setUserPwd(userpwd);
				userBean.setIsRememberPwd(rem);
				userBean.setSex(sex);
				userBean.setPhone(phone);
				user_list.add(userBean);
			}
			// One bean with all-empty fields is always appended after the stored accounts.
			userBean=new UserBean();
			userBean.setId("");
			userBean.setUserId("");
			userBean.setUserName("");
			userBean.setUserPwd("");
			userBean.setIsRememberPwd("");
			userBean.setSex("");
			userBean.setPhone("");
			user_list.add(userBean);
			
			// A second empty bean is added only when rows were found. For example, 2 stored
			// accounts give a list of 4, while an empty table gives a list of 1.
			if(count>0){
				userBean=new UserBean();
				userBean.setId("");
				userBean.setUserId("");
				userBean.setUserName("");
				userBean.setUserPwd("");
				userBean.setIsRememberPwd("");
				userBean.setSex("");
				userBean.setPhone("");
				user_list.add(userBean);
			}
			myCursor.close();
			myCursor = null;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
		return user_list;
	}

	/**
	 * 存储推送消息
	 */
	public int insertMsg(PushMsg pushMsg) {
		// Stays 0 when pushMsg is null. The database is still opened and closed in that case.
		int ret = 0;
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			if (pushMsg != null) {
				ContentValues values = new ContentValues();
				values.put("title", pushMsg.getTitle());
				values.put("message", pushMsg.getMessage());
				values.put("uri", pushMsg.getUri());
				values.put("createtime", pushMsg.getCreatetime());
				values.put("userid", pushMsg.getUserid());
				values.put("reserve1", pushMsg.getReserve1());
				values.put("reserve2", pushMsg.getReserve2());
				values.put("reserve3", pushMsg.getReserve3());

				// Only the eight named columns are set, and the id column is left for the table to
				// fill. insert's returned row id is not read, so ret shows only that the call
				// finished without throwing.
				mydb.insert("pushmsg", null, values);

				ret = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This close sits outside try/catch, so it runs on success, on a null message and after a
		// caught exception.
		if (mydb != null) {
			mydb.close();
			mydb = null;
		}
		return ret;

	}

	/**
	 * 获取推送消息产看详情
	 */
	public PushMsg getPushMsgById(int id) {
		PushMsg pushMsg = null;
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			// id is an int, so adding it to the SQL string gives a plain number literal such as
			// "id=5".
			String sqlStr = "select * from pushmsg where id=" + id;
			myCursor = mydb.rawQuery(sqlStr, null);
			String title = "";
			String message = "";
			String uri = "";
			String createtime = "";
			String userid = "";
			String reserve1 = "";
			String reserve2 = "";
			String reserve3 = "";
			// With no matching row pushMsg stays null. If several rows matched, the last row read
			// would win.
			while (myCursor.moveToNext()) {
				pushMsg = new PushMsg();
				title = myCursor.getString(myCursor.getColumnIndex("title"));
				message = myCursor.getString(myCursor.getColumnIndex("message"));
				uri = myCursor.getString(myCursor.getColumnIndex("uri"));
				createtime = myCursor.getString(myCursor
						.getColumnIndex("createtime"));
				userid = myCursor.getString(myCursor.getColumnIndex("userid"));
				reserve1 = myCursor.getString(myCursor
						.getColumnIndex("reserve1"));
				reserve2 = myCursor.getString(myCursor
						.getColumnIndex("reserve2"));
				reserve3 = myCursor.getString(myCursor
						.getColumnIndex("reserve3"));
				// The id comes from the argument rather than the cursor; the where clause makes
				// them the same.
				pushMsg.setId(id);
				pushMsg.setTitle(title);
				pushMsg.setMessage(message);
				pushMsg.setUri(uri);
				pushMsg.setCreatetime(createtime);
				pushMsg.setUserid(userid);
				pushMsg.setReserve1(reserve1);
				pushMsg.setReserve2(reserve2);
				pushMsg.setReserve3(reserve3);

			}
			myCursor.close();
			myCursor = null;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
		return pushMsg;
	}

	/**
	 * 获取推送消息列表
	 */
	public List<PushMsg> getPushMsg() {
		List<PushMsg> list = new ArrayList<PushMsg>();
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			// Rows come back in ascending createtime order, as SQLite compares the stored values.
			// The oldest message is first.
			String sqlStr = "select * from pushmsg order by createtime";
			myCursor = mydb.rawQuery(sqlStr, null);
			PushMsg pushMsg = null;
			int id = 0;
			String title = "";
			String message = "";
			String uri = "";
			String createtime = "";
			String userid = "";
			String reserve1 = "";
			String reserve2 = "";
			String reserve3 = "";
			while (myCursor.moveToNext()) {
				pushMsg = new PushMsg();
				// Unlike getPushMsgById, the id is read from each row, so the caller can later
				// pass it to getPushMsgById or delPushMsgById.
				id = myCursor.getInt(myCursor.getColumnIndex("id"));
				title = myCursor.getString(myCursor.getColumnIndex("title"));
				message = myCursor.getString(myCursor.getColumnIndex("message"));
				uri = myCursor.getString(myCursor.getColumnIndex("uri"));
				createtime = myCursor.getString(myCursor
						.getColumnIndex("createtime"));
				userid = myCursor.getString(myCursor.getColumnIndex("userid"));
				reserve1 = myCursor.getString(myCursor
						.getColumnIndex("reserve1"));
				reserve2 = myCursor.getString(myCursor
						.getColumnIndex("reserve2"));
				reserve3 = myCursor.getString(myCursor
						.getColumnIndex("reserve3"));
				pushMsg.setId(id);
				pushMsg.setTitle(title);
				pushMsg.setMessage(message);
				pushMsg.setUri(uri);
				pushMsg.setCreatetime(createtime);
				pushMsg.setUserid(userid);
				pushMsg.setReserve1(reserve1);
				pushMsg.setReserve2(reserve2);
				pushMsg.setReserve3(reserve3);

				list.add(pushMsg);
			}
			myCursor.close();
			myCursor = null;
			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (myCursor != null) {
				myCursor.close();
				myCursor = null;
			}
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
		return list;
	}

	/**
	 * 根据id删除推送消息
	 */
	public int delPushMsgById(int id) {
		// Starts at 1 and drops to 0 only on an exception. Deleting an id that does not exist
		// still returns 1.
		int flag = 1;
		try {
			mydb = SQLiteDatabase.openOrCreateDatabase(DbSql.UserDbPath, null);
			String sqlStr = "delete from pushmsg where id=" + id;
			Log_log.WriteLog("create tables", "sqlStr=" + sqlStr);
			mydb.execSQL(sqlStr);

			mydb.close();
			mydb = null;
		} catch (Exception e) {
			e.printStackTrace();
			flag = 0;
			if (mydb != null) {
				mydb.close();
				mydb = null;
			}
		}
		return flag;
	}

	/**
	 * Runs delPushMsgById(1) directly and prints the 1 or 0 flag.
	 */
	public static void main(String[] args) {
		MyDB myDB = new MyDB();
		int ret = myDB.delPushMsgById(1);
		System.out.println(ret);
	}

}
