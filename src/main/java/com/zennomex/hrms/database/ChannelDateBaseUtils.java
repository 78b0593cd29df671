/*
 * Static helpers that read and write two SQLite tables: CHANNEL, with one row per message channel
 * holding its unread count, latest title, and pin, mute and soft-delete flags, and
 * CHANNEL_MESSAGE_DETAIL, whose message rows are keyed by a line id and tied to a channel through
 * CHANNEL_DETAIL_CHANNEL_ID. Methods obtain a database from the ChannelDateBaseHelper singleton,
 * run one statement or query, and close the database when done, so no handle or cursor is carried
 * between calls. The date getters return the newest stored creation date or a caller-supplied
 * fallback, and the insert methods write rows with INSERT OR REPLACE. Deletion is mostly logical
 * through IS_DELETE = 'Y', while removeMessage and deleteMessagesByChannelId remove rows outright.
 * Most methods catch and print exceptions, but the three message-deletion methods let them reach
 * the caller.
 */
package com.zennomex.hrms.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class has no fields; all state lives in the database reached through
 * ChannelDateBaseHelper.getInstance().
 */
public class ChannelDateBaseUtils {
	// 同步服务通道
	public static void insertChannel(ChannelBean channelBean) {
		String sql;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// If the new row collides with an existing one on a unique key, SQLite drops the old row
		// and inserts this one, so every listed column is overwritten and IS_DELETE goes back to
		// 'N', making a channel hidden by deleteChannelByChannelId visible again.
		sql = "INSERT OR REPLACE INTO CHANNEL ( CHANNEL_ID, CHANNEL_NAME, CHANNEL_ICON_URL, "
				+ "CHANNEL_CREATION_DATE, CHANNEL_UNREAD_COUNT, CHANNEL_NEWEST_MESSAGE_TITLE,IS_DELETE,IS_ATTACH,NOT_DISTURB,CHANNEL_MEANING ) "
				+ "VALUES ( ?,?,?,?,?,?,?,?,?,?)";
		try {
			// Argument order must match the ten-column list above; the literal 'N' fills
			// IS_DELETE.
			db.execSQL(sql, new Object[] { channelBean.getChannelId(),
					channelBean.getChannelName(),
					channelBean.getChannelIconUrl(),
					channelBean.getCreationDate(),
					channelBean.getUnreadCount(),
					channelBean.getNewestMessageTitle(), 'N',
					channelBean.getIsAttach(), channelBean.getNotDisturb(),
					channelBean.getChannelMeaning() });
		} catch (Exception ex) {
			// A failure is only printed; the caller gets no sign that the write did not happen.
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 某个通道在设置页面中更新通道信息(通道名、通道图标、通道含义)
	 * 
	 * @param bean
	 */
	public static void updateChannelWhileEnterSettingPage(
			ChannelBean bean) {
		// A null bean is ignored and no database is opened.
		if (null != bean) {
			SQLiteDatabase db = null;
			// Only name, icon URL and meaning change; unread count, flags and IS_DELETE keep their
			// stored values, and an id with no row changes nothing.
			String sql = "UPDATE CHANNEL SET CHANNEL_NAME = ?, CHANNEL_ICON_URL = ?,CHANNEL_MEANING = ? WHERE CHANNEL_ID = ?";

			try {
				db = ChannelDateBaseHelper.getInstance().getWritableDatabase();
				db.execSQL(sql, new Object[] { bean.getChannelName(),
						bean.getChannelIconUrl(),
						bean.getChannelMeaning(),
						bean.getChannelId() });
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closes only if getWritableDatabase succeeded and the handle is still open.
				if (null != db && db.isOpen()) {
					db.close();
				}
			}

		}
	}

	/**
	 * 查询消息通道表中的所有通道（包含被删除的）
	 * 
	 * @return
	 */
	public static List<ChannelBean> queryChannel() {
		// Soft-deleted rows with IS_DELETE = 'Y' are included.
		String sql = "SELECT * FROM CHANNEL";
		return queryChannel(sql);
	}

	/**
	 * 查询消息通道表中的所有通道（不包含被删除的）
	 * 
	 * @return
	 */
	public static List<ChannelBean> queryChannelWithoutDelete() {
		// Rows whose IS_DELETE is NULL are excluded as well, because NULL = 'N' is not true in
		// SQL.
		String sql = "SELECT * FROM CHANNEL WHERE IS_DELETE = 'N'";
		return queryChannel(sql);
	}

	/**
	 * Runs any complete SELECT with no bind arguments and maps each row to a ChannelBean by column
	 * name, so the result must carry the CHANNEL columns read below.
	 */
	public static List<ChannelBean> queryChannel(String sql) {
		// This list is returned even on failure: an exception ends the loop and the beans mapped
		// so far come back.
		List<ChannelBean> mList = new ArrayList<ChannelBean>();

		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();

		Cursor cursor = null;
		try {

			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String strChannelId = cursor.getString(cursor
						.getColumnIndex("CHANNEL_ID"));
				String strChannelName = cursor.getString(cursor
						.getColumnIndex("CHANNEL_NAME"));
				String strChannelIconUrl = cursor.getString(cursor
						.getColumnIndex("CHANNEL_ICON_URL"));
				String strChannelCreationDate = cursor.getString(cursor
						.getColumnIndex("CHANNEL_CREATION_DATE"));
				long longChannelUnReadCount = cursor.getLong(cursor
						.getColumnIndex("CHANNEL_UNREAD_COUNT"));
				String strChannelNewestMessageTitle = cursor
						.getString(cursor
								.getColumnIndex("CHANNEL_NEWEST_MESSAGE_TITLE"));
				String strIsAttach = cursor.getString(cursor
						.getColumnIndex("IS_ATTACH"));
				String strNotDisturb = cursor.getString(cursor
						.getColumnIndex("NOT_DISTURB"));
				// CHANNEL_MEANING is checked for -1, so a result without that column leaves the
				// meaning unset instead of reading an invalid index.
				int idx = cursor.getColumnIndex("CHANNEL_MEANING");
				ChannelBean channelBean = new ChannelBean();
				if (idx != -1) {
					String channelMeaning = cursor.getString(idx);
					channelBean.setChannelMeaning(channelMeaning);
				}
				// NULL columns skip their setter, leaving whatever default ChannelBean has.
				if (null != strChannelId) {
					channelBean.setChannelId(strChannelId);
				}
				if (null != strChannelName) {
					channelBean.setChannelName(strChannelName);
				}
				if (null != strChannelIconUrl) {
					channelBean.setChannelIconUrl(strChannelIconUrl);
				}
				if (null != strChannelCreationDate) {
					channelBean.setCreationDate(strChannelCreationDate);
				}
				channelBean.setUnreadCount(longChannelUnReadCount);
				if (null != strChannelNewestMessageTitle) {
					channelBean
							.setNewestMessageTitle(strChannelNewestMessageTitle);
				}
				// NULL or empty IS_ATTACH becomes "N"; for example NULL gives "N" while "Y" is
				// kept, so callers always receive a non-empty flag.
				if (null != strIsAttach && !strIsAttach.isEmpty()) {
					channelBean.setIsAttach(strIsAttach);
				} else {
					channelBean.setIsAttach("N");
				}
				if (null != strNotDisturb && !strNotDisturb.isEmpty()) {
					channelBean.setNotDisturb(strNotDisturb);
				} else {
					channelBean.setNotDisturb("N");
				}
				mList.add(channelBean);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed before the database that produced it.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return mList;

	}

	/**
	 * 根据通道Id判断是否是免打扰通道
	 * 
	 * @param channelId
	 * @return
	 */
	public static boolean isNoDisturbChannel(String channelId) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();
		String sql = "select NOT_DISTURB from CHANNEL where CHANNEL_ID = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { channelId });
			// Returns on the first matching row; the finally block still closes cursor and
			// database.
			while (cursor.moveToNext()) {
				String strNotDisturb = cursor.getString(cursor
						.getColumnIndex("NOT_DISTURB"));
				// Only exactly "Y" counts as muted; "N", NULL or lowercase "y" all give false.
				return "Y".equals(strNotDisturb) ? true : false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// Reached when no row has this id or the query throws.
		return false;
	}

	/**
	 * 将未读消息数清零
	 * 
	 * @param ChannelId
	 */
	public static void updateChannelUnReadCountByChannelId(String ChannelId) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// An unknown channel id matches no row and changes nothing.
		String sql = "UPDATE CHANNEL SET CHANNEL_UNREAD_COUNT = 0 WHERE CHANNEL_ID = ?";
		try {
			db.execSQL(sql, new Object[] { ChannelId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 将通道逻辑删除（清除后还在）
	public static void deleteChannelByChannelId(String ChannelId) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// The row and its messages stay; queryChannel still returns it, queryChannelWithoutDelete
		// and getSumChannelUnReadNum skip it, and a later insertChannel for the same channel
		// resets the flag to 'N'.
		String sql = "UPDATE CHANNEL SET IS_DELETE = 'Y' WHERE CHANNEL_ID = ?";

		try {
			db.execSQL(sql, new Object[] { ChannelId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 同步服务通道
	// 1.获取最新的记录时间
	public static String getNewestChannelDate(String mdate) {
		// mdate is the fallback returned when the table is empty or the query fails.
		String date = mdate;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();
		// Sorting uses the stored values, so text dates are compared character by character; LIMIT
		// 0,1 means offset 0, one row.
		String sql = "SELECT CHANNEL_CREATION_DATE "
				+ "FROM CHANNEL ORDER BY CHANNEL_CREATION_DATE DESC LIMIT 0,1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			// At most one row comes back, so this body runs zero or one time.
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor
						.getColumnIndex("CHANNEL_CREATION_DATE"));
				Log.e("channel date:", date);
			}

		} catch (Exception ex) {
			// The finally block still closes cursor and database before this return completes.
			return date;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return date;
	}

	// 获取所有未读消息总和
	public static long getSumChannelUnReadNum() {
		// Starts at 0, so a failed query yields 0.
		long longSum = 0;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// Deleted channels are left out, and the alias lets getColumnIndex find the sum; for
		// example counts 3 and 4 on live channels and 5 on a deleted one give 7.
		String sql = "SELECT SUM(CHANNEL_UNREAD_COUNT) AS CHANNEL_UNREAD_COUNT FROM CHANNEL WHERE IS_DELETE = 'N'";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			// An aggregate without GROUP BY yields exactly one row, even when no channel matches.
			while (cursor.moveToNext()) {
				longSum = cursor.getLong(cursor
						.getColumnIndex("CHANNEL_UNREAD_COUNT"));
				Log.e("sum:", String.valueOf(longSum));
			}

		} catch (Exception ex) {
			return longSum;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return longSum;
	}

	// 同步消息详情
	// 插入记录
	public static void insertChannelDetial(
			ChannelMessageDetailBean channelMessageDetailBean, String date) {
		String sql;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// Fourteen columns take fourteen placeholders; IS_DELETE is written as 'N', so replacing a
		// line previously marked by deleteMessage shows it again.
		sql = "INSERT OR REPLACE INTO CHANNEL_MESSAGE_DETAIL ( "
				+ "CHANNEL_DETAIL_MESSAGE_LINE_ID, CHANNEL_DETAIL_CAN_FORWARD, CHANNEL_DETAIL_MENU_TYPE, "
				+ "CHANNEL_DETAIL_CHANNEL_ID, CHANNEL_DETAIL_BATCH_NUMBER, CHANNEL_DETAIL_IS_SECRET_MSG, "
				+ "CHANNEL_DETAIL_PUSH_LIST_TITLE, CHANNEL_DETAIL_REDIRECT_URL, CHANNEL_DETAIL_IS_READ, "
				+ "CHANNEL_DETAIL_PUSH_LIST_CONTENT, CHANNEL_DETAIL_CREATION_DATE, CHANNEL_DETAIL_PUSH_IMG "
				+ ",IS_DELETE,CHANNEL_DETAIL_MESSAGE_ID " + ") VALUES("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";

		try {
			// Values must follow the column order above, ending with the message id.
			db.execSQL(
					sql,
					new Object[] { channelMessageDetailBean.getMessageLineId(),
							channelMessageDetailBean.getCanForward(),
							channelMessageDetailBean.getMenuType(),
							channelMessageDetailBean.getChannelId(),
							channelMessageDetailBean.getBatchNumber(),
							channelMessageDetailBean.getIsSecretMsg(),
							channelMessageDetailBean.getPushListTitle(),
							channelMessageDetailBean.getRedirectUrl(),
							channelMessageDetailBean.getIsRead(),
							channelMessageDetailBean.getPushListContent(),
							channelMessageDetailBean.getCreationDate(),
							channelMessageDetailBean.getPushImg(), "N",
							channelMessageDetailBean.getMessageId() });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	// 查询记录
	public static ArrayList<ChannelMessageDetailBean> queryChannelDetial(
			String channelID) {
		String sql;
		ArrayList<ChannelMessageDetailBean> mList = new ArrayList<ChannelMessageDetailBean>();

		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();

		// Oldest first; soft-deleted messages are returned too and carry their IS_DELETE value so
		// callers can filter them.
		sql = "SELECT * FROM CHANNEL_MESSAGE_DETAIL WHERE CHANNEL_DETAIL_CHANNEL_ID = ? ORDER BY CHANNEL_DETAIL_CREATION_DATE ASC";

		Cursor cursor = null;
		try {

			cursor = db.rawQuery(sql, new String[] { channelID });

			while (cursor.moveToNext()) {
				String strChannelDetailMessageLineId = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_MESSAGE_LINE_ID"));
				String strChannelDetailCanForward = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_CAN_FORWARD"));
				String strChannelDetailMenuType = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_MENU_TYPE"));
				String strChannelDetailChannelId = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_CHANNEL_ID"));
				String strChannelDetailBatchNumber = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_BATCH_NUMBER"));
				String strChannelDetailIsSecretMsg = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_IS_SECRET_MSG"));
				String strChannelDetailPushListTitle = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_PUSH_LIST_TITLE"));
				String strChannelDetailRedirectUrl = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_REDIRECT_URL"));
				String strChannelDetailIsRead = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_IS_READ"));
				String strChannelDetailMessageId = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_MESSAGE_ID"));
				String strChannelIsDelete = cursor.getString(cursor
						.getColumnIndex("IS_DELETE"));

				String strChannelDetailPushListContent = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_PUSH_LIST_CONTENT"));
				String strChannelDetailCreationDate = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
				String strChannelDetailPushImg = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_PUSH_IMG"));
				ChannelMessageDetailBean channelMessageDetailBean = new ChannelMessageDetailBean();
				// Copied even when NULL, unlike most fields below, which are set only when
				// present.
				channelMessageDetailBean.setIsDelete(strChannelIsDelete);
				if (null != strChannelDetailMessageLineId) {
					channelMessageDetailBean
							.setMessageLineId(strChannelDetailMessageLineId);
				}

				if (null != strChannelDetailCanForward) {
					channelMessageDetailBean
							.setCanForward(strChannelDetailCanForward);
				}
				if (null != strChannelDetailMenuType) {
					channelMessageDetailBean
							.setMenuType(strChannelDetailMenuType);
				}
				if (null != strChannelDetailChannelId) {
					channelMessageDetailBean
							.setChannelId(strChannelDetailChannelId);
				}
				if (null != strChannelDetailBatchNumber) {
					channelMessageDetailBean
							.setBatchNumber(strChannelDetailBatchNumber);
				}

				if (null != strChannelDetailIsSecretMsg) {
					channelMessageDetailBean
							.setIsSecretMsg(strChannelDetailIsSecretMsg);
				}

				if (null != strChannelDetailPushListTitle) {
					channelMessageDetailBean
							.setPushListTitle(strChannelDetailPushListTitle);
				}

				if (null != strChannelDetailRedirectUrl) {
					channelMessageDetailBean
							.setRedirectUrl(strChannelDetailRedirectUrl);
				}
				if (null != strChannelDetailIsRead) {
					channelMessageDetailBean.setIsRead(strChannelDetailIsRead);
				}
				if (null != strChannelDetailPushListContent) {
					channelMessageDetailBean
							.setPushListContent(strChannelDetailPushListContent);
				}
				if (null != strChannelDetailCreationDate) {
					channelMessageDetailBean
							.setCreationDate(strChannelDetailCreationDate);
				}

				if (null != strChannelDetailPushImg) {
					channelMessageDetailBean
							.setPushImg(strChannelDetailPushImg);
				}
				// Set unconditionally, so a NULL message id stays null on the bean.
				channelMessageDetailBean
						.setMessageId(strChannelDetailMessageId);
				mList.add(channelMessageDetailBean);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return mList;
	}

	// 1.获取最新的记录时间
	public static String getChannelDetailNewestChannelDate(String mdate) {
		// Same lookup as getNewestChannelDate but over message rows of every channel, with mdate
		// as fallback.
		String date = mdate;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();
		String sql = "SELECT CHANNEL_DETAIL_CREATION_DATE FROM CHANNEL_MESSAGE_DETAIL ORDER BY CHANNEL_DETAIL_CREATION_DATE DESC LIMIT 0,1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				date = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
				Log.e("channelDetail date:", date);
			}

		} catch (Exception ex) {
			return date;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return date;
	}

	// 获取消息中心上的最新消息内容

	public static String getNewestMessageDetailTitle() {
		// Stays empty when no non-deleted channel exists or the query fails.
		String title = "";
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();
		// The LEFT JOIN keeps channels without messages with a NULL creation date; SQLite ranks
		// NULL below every value, so in DESC order they fall behind channels that have messages,
		// and the chosen row belongs to the live channel owning the newest message, soft-deleted
		// messages included.
		String sql = "SELECT C.CHANNEL_NAME,C.CHANNEL_NEWEST_MESSAGE_TITLE FROM CHANNEL C LEFT JOIN CHANNEL_MESSAGE_DETAIL CMD ON C.CHANNEL_ID = CMD.CHANNEL_DETAIL_CHANNEL_ID  WHERE C.IS_DELETE = 'N' ORDER BY CMD.CHANNEL_DETAIL_CREATION_DATE DESC LIMIT 0,1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				// Builds "name:title" from the channel row, not the message row, e.g. name HR and
				// title Payslip give "HR:Payslip"; a NULL column is appended as the text "null".
				title += cursor.getString(cursor.getColumnIndex("CHANNEL_NAME"));
				title += ":"
						+ cursor.getString(cursor
								.getColumnIndex("CHANNEL_NEWEST_MESSAGE_TITLE"));
				Log.e("title:", title);
			}

		} catch (Exception ex) {
			return title;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return title;
	}

	// 获取该通道中的最新的一条消息详情记录时间
	public static String getChannelDetailNewestDate(String channelID,
			String mdate) {
		// mdate is returned when this channel has no messages or the query fails.
		String date = mdate;
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getReadableDatabase();
		String sql = "SELECT CHANNEL_DETAIL_CREATION_DATE FROM CHANNEL_MESSAGE_DETAIL WHERE "
				+ " CHANNEL_DETAIL_CHANNEL_ID = ?"
				+ " ORDER BY CHANNEL_DETAIL_CREATION_DATE DESC LIMIT 0,1";
		Cursor cursor = null;
		try {
			// Only rows of the given channel are scanned, newest first, one row kept.
			cursor = db.rawQuery(sql, new String[] { channelID });

			while (cursor.moveToNext()) {
				date = cursor.getString(cursor
						.getColumnIndex("CHANNEL_DETAIL_CREATION_DATE"));
				Log.e("channelDetail date:", date);
			}

		} catch (Exception ex) {
			return date;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return date;
	}

	/**
	 * 设置通道是否置顶
	 * 
	 * @param channelId
	 * @param isAttach
	 */
	public static void setChannelIsAttach(String channelId, String isAttach) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// The value is stored as given; queryChannel later turns NULL or empty into "N".
		String sql = "UPDATE CHANNEL SET IS_ATTACH = ? WHERE CHANNEL_ID = ?";

		try {
			db.execSQL(sql, new Object[] { isAttach, channelId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 设置通道是否免打扰
	 * 
	 * @param channelId
	 * @param notDisturb
	 */
	public static void setChannelNotDisturb(String channelId, String notDisturb) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// isNoDisturbChannel treats only the exact value "Y" as muted.
		String sql = "UPDATE CHANNEL SET NOT_DISTURB = ? WHERE CHANNEL_ID = ?";
		try {
			db.execSQL(sql, new Object[] { notDisturb, channelId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新通道的免扰/置顶/含义
	 * 
	 * @param channelId
	 * @param notDisturb
	 * @param isAttach
	 * @param channelMeaning
	 */
	public static void updateChannel(String channelId, String notDisturb,
			String isAttach, String channelMeaning) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		// All three columns are overwritten, nulls included; CHANNEL_id still matches CHANNEL_ID
		// because SQLite column names ignore case.
		String sql = "UPDATE CHANNEL SET NOT_DISTURB = ?,IS_ATTACH=?,CHANNEL_MEANING=? WHERE CHANNEL_id = ?";
		try {
			db.execSQL(sql, new Object[] { notDisturb, isAttach,
					channelMeaning, channelId });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除消息
	 * 
	 * @param messageLindId
	 * @return
	 */
	public static boolean deleteMessage(String messageLindId) {
		SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
				.getWritableDatabase();
		String sql = String
				.format(Locale.getDefault(),
						"UPDATE CHANNEL_MESSAGE_DETAIL SET IS_DELETE = 'Y' WHERE CHANNEL_DETAIL_MESSAGE_LINE_ID = '%s'",
						messageLindId);
		// These values drive the update below, which binds the line id as an argument.
		ContentValues values = new ContentValues();
		values.put("IS_DELETE", "Y");
		// Returns the number of rows matched, counting rows already marked 'Y'.
		int affectedRows = db.update("CHANNEL_MESSAGE_DETAIL", values,
				"CHANNEL_DETAIL_MESSAGE_LINE_ID = ?",
				new String[] { messageLindId });
		// If update throws, the exception reaches the caller and this close is skipped.
		if (db.isOpen()) {
			db.close();
		}
		// True when at least one line was marked; false when no row has that line id.
		return affectedRows <= 0 ? false : true;
	}

	/**
	 * 真实删除消息
	 * 
	 * @param messageLindId
	 */
	public static void removeMessage(String messageLindId) {
		// Does nothing when StringUtils.isEmpty reports the id empty.
		if (!StringUtils.isEmpty(messageLindId)) {
			SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
					.getWritableDatabase();
			// Physical delete, unlike deleteMessage; a later insert with the same line id creates
			// a fresh row.
			String sql = "DELETE FROM CHANNEL_MESSAGE_DETAIL WHERE CHANNEL_DETAIL_MESSAGE_LINE_ID = ?";
			db.execSQL(sql, new Object[] { messageLindId });
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 根据通道Id删除消息
	 * 
	 * @param channelId
	 */
	public static void deleteMessagesByChannelId(String channelId) {
		// Does nothing when StringUtils.isEmpty reports the id empty.
		if (!StringUtils.isEmpty(channelId)) {
			SQLiteDatabase db = ChannelDateBaseHelper.getInstance()
					.getWritableDatabase();
			// Removes every message row of the channel; the CHANNEL row, its unread count and
			// newest title stay as they are.
			String sql = "DELETE FROM CHANNEL_MESSAGE_DETAIL WHERE CHANNEL_DETAIL_CHANNEL_ID = ?";
			db.execSQL(sql, new Object[] { channelId });
			if (db.isOpen()) {
				db.close();
			}
		}
	}
}
