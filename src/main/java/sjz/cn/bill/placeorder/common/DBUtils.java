/*
 * Keeps a local SQLite store of per-user messages in two tables: plain user messages and activity
 * messages. The constructor picks the database directory, takes the current user from LocalConfig
 * and opens one static database handle that all instances share. Every later query or write goes
 * through that handle, and most are filtered by the current userId. Statements are built by
 * formatting values straight into SQL text, with text values passed through inputCheck. Reading a
 * page of user messages also marks the returned unread rows as read.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.model.UserMessage;

public class DBUtils {

	/**
	 * 打开一个消息数据库
	 */

	private UserInfo mUserInfo = null;
	/**
	 * When true, the database directory moves under Utils.CACHE_FOLDER instead of the app's data
	 * directory.
	 */
	boolean isDebug = false;
	/**
	 * Both fields are static, so each constructor rewrites db_path, but only the first successful
	 * open uses it, because init_db returns at once when db is set.
	 */
	private static String db_path;
	private static SQLiteDatabase db;
	// 数据库的初始化，打开，若不存在则创建

	public DBUtils(Context context) {
		if (isDebug) {
			db_path = Utils.CACHE_FOLDER + "database";
		} else {
			if (Build.VERSION.SDK_INT >= 4.2) {
				db_path = context.getApplicationInfo().dataDir + "/databases/";
			} else {
				db_path = "/data/data/" + context.getPackageName()
						+ "/databases/";
			}
		}
		// User-scoped methods read userId from this object at call time; a null here makes them
		// throw NullPointerException.
		mUserInfo = LocalConfig.getUserInfo();
		init_db();
	}

	/**
	 * Synchronized so concurrent constructors open the database once; if opening throws, db stays
	 * null and the next constructor tries again.
	 */
	private static synchronized void init_db() {
		if (db != null) {
			return;
		}
		File f_path = new File(db_path);
		if (!f_path.exists()) {
			f_path.mkdirs();
		}
		File f = new File(db_path + "/sjz_bill_placeorder.db");
		// 打开指定路径的数据库，若不存在则创建
		try {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
			// 用户消息表
			if (db != null) {
				// msgId has no key or unique constraint here, so the same id can be stored twice;
				// exists(int) is the check for that.
				db.execSQL("create table if not exists UserMessage"
						+ "(msgId integer  not null,"
						+ "userId integer not null," + "msgType integer not null,"
						+ "content text," + "isNew tinyint(2) default 1,"
						+ "creationTime datetime)");
			}
			// This table generates its own msgId, and the item's identity is newsId, which
			// addUserActivityMessage checks before inserting.
			if (db != null) {
				// 活动
				db.execSQL("create table if not exists UserActivityMessage"
						+ "(msgId integer PRIMARY KEY autoincrement,"
						+ "userId integer not null,"
						+ "newsId integer not null,"
						+ "msgType integer not null," + "content text,"
						+ "url text," + "isNew tinyint(2) default 1,"
						+ "creationTime datetime)");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isColumnExists(String tableName, String columnName) {
		boolean isExists = false;
		Cursor cursor = db.rawQuery(
				"PRAGMA table_info(" + tableName + ")", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if (columnName.equalsIgnoreCase(name)) {
					isExists = true;
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExists;
	}

	/**
	 * True when the query returns at least one row; any exception is swallowed and reads as false.
	 */
	private boolean exists(String sql) {
		boolean exist = false;
		try {
			Cursor cursor = db.rawQuery(sql, null); // 执行查询语句，并返回结果，结果集放在“光标”上
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					exist = true;
				}
				cursor.close(); // 关闭“光标”，释放资源
			}
		} catch (Exception ex) {
		}
		return exist;
	}

	public boolean exists(int msgId) {
		return exists(String.format(
				"select msgId from UserMessage where msgId = %d and userId = %d",
				msgId, mUserInfo.userId));
	}

	/**
	 * limit 0,1 stops at the first unread row, since only presence matters.
	 */
	public boolean exist_new_message() {
		return exists(String
				.format("select msgId from UserMessage where isNew = 1 and userId = %d limit 0,1",
						mUserInfo.userId));
	}

	public List<UserMessage> getUserMessage(int msgType, int isNew, int start,
			int count, int order) {
		return getUserMessage(new int[] { msgType }, isNew, start, count, order);
	}

	// 取用户消息列表
	public List<UserMessage> getUserMessage(int[] msgType, int isNew,
			int start, int count, int order) {
		List<UserMessage> list = new ArrayList<UserMessage>();
		String sql = "";
		String strMsgType = "";
		String strNew = "";
		String strOrder = "";
		// isNew 2 drops the filter; any other value, e.g. 0, appends " and isNew = 0".
		strNew = isNew == 2 ? "" : " and isNew = " + isNew;
		strOrder = order == 1 ? "ASC" : "DESC";

		// Joins the types into the IN list, e.g. {1,3} becomes "1,3".
		for (int i = 0; i < msgType.length; i++) {
			strMsgType = strMsgType.isEmpty() ? String.valueOf(msgType[i])
					: strMsgType + "," + String.valueOf(msgType[i]);
		}
		sql = String
				.format("select msgId,content,isNew,creationTime,msgType from UserMessage where msgType in(%s) and userId = %d %s order by creationTime %s limit %d,%d",
						strMsgType, mUserInfo.userId, strNew, strOrder, start,
						count);

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A failed rawQuery leaves cursor null, so the result is an empty list.
		while (cursor != null && cursor.moveToNext()) {
			UserMessage msg = new UserMessage();
			msg.messageId = cursor.getInt(0);
			msg.content = cursor.getString(1);
			msg.isNew = cursor.getInt(2);
			msg.creationTime = cursor.getString(3);
			msg.msgType = cursor.getInt(4);
			list.add(msg);
		}
		if (cursor != null) {
			cursor.close();
		}
		int i;
		// Runs after the cursor is closed and marks each returned unread row as read, so a repeat
		// call with isNew 1 no longer returns them.
		for (i = 0; i < list.size(); i++) {
			UserMessage msg = list.get(i);
			if (msg.isNew == 1) {
				sql = String
						.format("update UserMessage set isNew = 0 where msgId = %d and userId = %d",
								msg.messageId, mUserInfo.userId);
				db.execSQL(sql);
			}
		}
		return list;
	}

	/**
	 * A failed insert is logged at level 3 and not rethrown, so callers see no error.
	 */
	public void addUserMessage(UserMessage message) {
		String sql = String
				.format("insert into UserMessage(msgId,userId,content,isNew,msgType,creationTime) values(%d,%d,'%s',%d,%d,'%s')",
						message.messageId, mUserInfo.userId,
						inputCheck(message.content), message.isNew,
						message.msgType, inputCheck(message.creationTime));
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			MyLog.toLog("Execute SQL error,sql: " + sql, 3);
		}
	}

	/**
	 * Matches msgId alone, so rows of every user with that id are removed; updateStatus below
	 * matches the same way.
	 */
	public void delete(int msgId) {
		String sql = String
				.format("delete from UserMessage where msgId = %d", msgId);
		db.execSQL(sql);
	}

	public void updateStatus(int messageId, int status) {
		String sql = String
				.format("update UserMessage set isNew = %d where msgId = %d",
						status, messageId);
		db.execSQL(sql);
	}

	/**
	 * Null becomes an empty string and each single quote is doubled, e.g. it's becomes it''s, so
	 * the value stays inside its quoted literal.
	 */
	private String inputCheck(String value) {
		String result = "";
		if (value == null) {
			result = "";
		} else {
			result = value.replace("'", "''");
		}

		return result;
	}

	// 活动信息
	public void addUserActivityMessage(List<UserActivityMessage> list) {
		// Items are inserted one at a time, and each is first checked by newsId, so repeats within
		// the same list are skipped too.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserActivityMessage msg = list.get(i);
				if (!exist_same_message(msg.newsId)) {
					String sql = "insert into UserActivityMessage(userId,newsId,content,url,isNew,msgType,creationTime) values";
					String sql_value = String
							.format("(%d,%d,'%s','%s',%d,%d,'%s')",
									mUserInfo.userId, msg.newsId,
									inputCheck(msg.title), inputCheck(msg.url), msg.isNew,
									msg.msgType, inputCheck(msg.creationTime));
					sql += sql_value;
					try {
						db.execSQL(sql);
					} catch (Exception e) {
						MyLog.toLog("Execute SQL error,sql: " + sql, 3);
					}
				}
			}
		}
	}

	public void updateMessageStatus(int messageId, int status) {
		String sql = String
				.format("update UserActivityMessage set isNew = %d where msgId = %d",
						status, messageId);
		db.execSQL(sql);
	}

	public boolean exist_same_message(int newsId) {
		return exists(String
				.format("select newsId from UserActivityMessage where newsId = %d and userId = %d",
						newsId, mUserInfo.userId));
	}

	public boolean exist_new_activity_message() {
		return exists(String
				.format("select msgId from UserActivityMessage where isNew = 1 and userId = %d limit 0,1",
						mUserInfo.userId));
	}

	// 获取最后一条收到的信息Id
	public int getLastNewsId() {
		// Ordered by the generated msgId, so this is the newsId of the latest insert; it returns 0
		// when there are no rows or the query fails.
		String sql = String
				.format("select newsId from UserActivityMessage where userId = %d order by msgId desc LIMIT 1",
						mUserInfo.userId);
		Cursor cursor = null;
		int idx = 0;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst()) {
			idx = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return idx;
	}

	// 取活动消息列表 order 1:正序;其他:倒序
	public List<UserActivityMessage> getActivityMessage(int msgType,
			int isNew, int start, int count, int order) {
		List<UserActivityMessage> list = new ArrayList<UserActivityMessage>();
		String sql = "";
		String strNew = "";
		// Same convention as getUserMessage: 2 means no isNew filter.
		if (isNew == 2) {
			strNew = "";
		} else {
			strNew = " and isNew = " + isNew;
		}
		String strOrder = "";
		if (order == 1) {
			strOrder = "ASC";
		} else {
			strOrder = "DESC";
		}
		// Unlike getUserMessage, this takes a single msgType and leaves isNew unchanged on the
		// rows it reads.
		sql = String
				.format("select msgId,newsId,content,url,isNew,creationTime,msgType from UserActivityMessage where msgType = %d and userId = %d %s order by creationTime %s limit %d,%d",
						msgType, mUserInfo.userId, strNew, strOrder, start,
						count);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		while (cursor != null && cursor.moveToNext()) {
			UserActivityMessage msg = new UserActivityMessage();
			msg.msgId = cursor.getInt(0);
			msg.newsId = cursor.getInt(1);
			msg.title = cursor.getString(2);
			msg.url = cursor.getString(3);
			msg.isNew = cursor.getInt(4);
			msg.creationTime = cursor.getString(5);
			msg.msgType = cursor.getInt(6);
			list.add(msg);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * idstr is placed as-is into the IN list, e.g. "5,7" deletes newsId 5 and 7 for every user.
	 */
	public void deleteMessage(String idstr) {
		String sql = String.format(
				"delete from UserActivityMessage where newsId in (%s)", idstr);
		db.execSQL(sql);
	}
}
