/*
 * Wraps one afinal FinalDb over the "velrodor.db" SQLite file and offers typed save, update,
 * delete and query calls for the app's tables. getInstance creates the single instance on first
 * use, and the database handle lives in a static field. Many calls scope rows to a user with a
 * where clause built from PersonalCenterApp.getUSER(), so they expect a user to be set. String
 * values in those clauses pass through escape before being quoted. Schema upgrades only add TEXT
 * columns to User and MessageContent.
 */
package com.velrodor.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrodor.baidu.MessageContent;
import com.velrodor.baidu.MessageRequest;
import com.velrodor.config.module.ConfigData;
import com.velrodor.optional.module.Optional;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.BP;
import com.velrodor.personal.module.Favorite;
import com.velrodor.personal.module.MemberType;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBHelper {

	public static final String TAG = "DBHelper";
	private static final String DB_NAME = "velrodor.db";
	/**
	 * Passed to FinalDb as the schema version; onUpgrade runs when it exceeds the version stored
	 * in the database.
	 */
	private static final int VERSIONCODE = 2;

	private static DBHelper INSTANCE = null;
	private static FinalDb DB;

	private DBHelper(final Context context) {
		DB = FinalDb.create(context, DB_NAME, true, VERSIONCODE,
				new net.tsz.afinal.FinalDb.DbUpdateListener() {

					@Override
					public void onUpgrade(SQLiteDatabase dataBase,
							int oldVersion, int newVersion) {
						// Columns are added regardless of oldVersion or newVersion. Adding a
						// column that already exists fails, and alertTableAddColumn logs and skips
						// that failure.
						System.out.println("newVersion:" + newVersion);
						alertTableAddColumn(dataBase, "User", "hqrights");
						alertTableAddColumn(dataBase, "User", "rd");
						alertTableAddColumn(dataBase, "User", "t");
						alertTableAddColumn(dataBase, "User", "hqrtime");
						alertTableAddColumn(dataBase, "User", "nickname");
						alertTableAddColumn(dataBase, "User", "piclink");
						
						alertTableAddColumn(dataBase, "MessageContent", "msgid");
						alertTableAddColumn(dataBase, "MessageContent", "ack");
						alertTableAddColumn(dataBase, "MessageContent", "et");
						alertTableAddColumn(dataBase, "MessageContent", "m");
						alertTableAddColumn(dataBase, "MessageContent", "body");
						alertTableAddColumn(dataBase, "MessageContent", "tpc");
						alertTableAddColumn(dataBase, "MessageContent", "st");
					}
				});
	}

	/**
	 * Adds one TEXT column and catches SQLException, so the remaining columns in onUpgrade are
	 * still attempted.
	 */
	private void alertTableAddColumn(SQLiteDatabase dataBase, String table,
			String column) {
		try {
			dataBase.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column
					+ " TEXT ");
		} catch (SQLException e) {
			Log.e(TAG, "alert table fail:" + column);
			e.printStackTrace();
		}
	}

	// doubles embedded quotes so a value cannot end its quoted SQL literal
	private static String escape(String value) {
		// For example a"b becomes a""b, so "a""b" reads as one literal; null stays null.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	private static String escape(Object value) {
		// String.valueOf turns a null reference into the text null, so a null Object is matched as
		// that word rather than passed on as null.
		return escape(String.valueOf(value));
	}

	/**
	 * Creates the instance on the first call and keeps it in the static field; later calls ignore
	 * their context.
	 */
	public static DBHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DBHelper(context);
		}
		return INSTANCE;
	}

	public void save(Optional op) {
		// Stamps the row with the current user's uid before saving, so it appears in the
		// user-scoped queries.
		op.setUser_id(PersonalCenterApp.getUSER().getUid());
		DB.save(op);
	}

	public void save(Object obj) {
		DB.save(obj);
	}

	public void del(Object obj) {
		DB.delete(obj);
	}

	public void delAll(Class<?> clas) {
		DB.deleteAll(clas);
	}

	public List queryAll(Class<?> clas) {
		return DB.findAll(clas);
	}

	public Object query(Class<?> clas, String id) {
		return DB.findById(id, clas);
	}

	public List queryWhere(Class<?> clas, String where) {
		return DB.findAllByWhere(clas, where);
	}

	public void update(Object obj, String where) {
		DB.update(obj, where);
	}

	public void delWhere(Class<?> clas, String where) {
		DB.deleteByWhere(clas, where);
	}

	public void delById(Class<?> clas, String id) {
		DB.deleteById(clas, id);
	}

	public void dropTable(Class clas) {
		DB.dropTable(clas);
	}

	public void save(List<Optional> listData) {
		// A null or empty list does nothing. Each row goes through save(Optional), which sets
		// user_id again.
		if (listData != null && listData.size() > 0) {
			for (Optional op : listData) {
				op.setUser_id(PersonalCenterApp.getUSER().getUid());
				save(op);
			}
		}
	}

	public void update(Optional op) {
		// An Optional row is identified by market id, label and owning user; delete and
		// queryBySZ(Optional) use the same three columns.
		DB.update(op," iMarketID = \"" + escape(op.getIMarketID()) + "\" and "
				+ "szLable = \"" + escape(op.getSzLable())+"\" and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}

	public void delete(Optional op) {
		DB.deleteByWhere(Optional.class, "szLable = \"" + escape(op.getSzLable())
				+ "\" and iMarketID = \"" + escape(op.getIMarketID())+"\" and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}

	public void deleteAll() {
		// Removes only the current user's Optional rows.
		DB.deleteByWhere(Optional.class, "user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}

	public List<Optional> queryAll(int type) {
		List<Optional> list = new ArrayList<Optional>();
		// Only types 0 to 4 are queried, each ordered by mIndex; any other type returns the empty
		// list created above.
		switch (type) {
		case 0:
			list = DB.findAllByWhere(Optional.class,
					"mType = 0 and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"" + " ORDER BY \"mIndex\"");
			break;
		case 1:
			list = DB.findAllByWhere(Optional.class,
					"mType = 1 and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"mIndex\"");
			break;
		case 2:
			list = DB.findAllByWhere(Optional.class,
					"mType = 2 and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"mIndex\"");
			break;
		case 3:
			list = DB.findAllByWhere(Optional.class,
					"mType = 3 and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"mIndex\"");
			break;
		case 4:
			list = DB.findAllByWhere(Optional.class,
					"mType = 4 and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"mIndex\"");
			break;
		}
		return list;
	}

	public List<Optional> queryAll() {
		// Returns null, not an empty list, when no user is set.
		if(PersonalCenterApp.getUSER()==null)return null;
		List<Optional> list = DB.findAllByWhere(Optional.class,
				" user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"mIndex\"");
		// LinkedHashSet drops rows equal under Optional's equals and hashCode, keeping each first
		// occurrence and the mIndex order.
		List<Optional> optionals = new ArrayList<Optional>(new LinkedHashSet(
				list)); // 去重
		return optionals;
	}

	public Optional queryBySZ(Optional op) {
		List<Optional> list = DB.findAllByWhere(Optional.class,
				" iMarketID = \"" + escape(op.getIMarketID()) + "\" and "
						+ "szLable = \"" +escape(op.getSzLable())+"\""+" and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	public Optional queryBySZ(String marketID) {
		// The argument is matched against szLable only, for the current user, and the first hit is
		// returned.
		List<Optional> list = DB.findAllByWhere(Optional.class,
				"szLable = \"" + escape(marketID)+"\" and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public long getOperTime() {
		// Sorting by tCtime descending puts the latest change first; with no rows the result is 0.
		List<Optional> list = DB.findAllByWhere(Optional.class,
				" user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+ " ORDER BY \"tCtime\" DESC"); // 按时间降序排列
		if (list != null && list.size() > 0) {
			return list.get(0).getTCtime();
		}
		return 0L;
	}
	

	public int queryUserCount() {
		// Counts every stored User row, not just the current user; a null result counts as 0.
		List<User> users = queryAllUser();
		if(users != null){
			return users.size();
		}
		return 0;
	}
	
	public List<User> queryAllUser() {
		List<User> data = DB.findAll(User.class);
		return data;
	}
	
	public void saveUser(User data) {
		 DB.save(data);
	}
	
	public void updateUser(User data) {
		 DB.update(data," uid = \"" +escape(data.getUid())+"\"");
	}
	
	public void deleteUser(User data) {
		 DB.deleteByWhere(User.class," uid = \"" +escape(data.getUid())+"\"");
	}

	public void deleteAllUser(String uid) {
		// Keeps the user with the given uid and deletes every other User row.
		DB.deleteByWhere(User.class," uid != \"" +escape(uid)+"\"");
	}
	
	public List<Rights> queryAllRights(User user) {
		List<Rights> data = DB.findAllByWhere(Rights.class," user_id = \"" +escape(user.getUid())+"\"");
		return data;
	}
	
	public void saveRights(Rights data) {
		 DB.save(data);
	}
	
	public void updateRights(Rights data) {
		 // Matches on data's user_id, so the update applies to every Rights row with that user_id.
		 DB.update(data," user_id = \"" +escape(data.getUser_id())+"\"");
	
	}

	public void deleteRight() {
		// This overload targets the current user, while the one below targets the given user.
		DB.deleteByWhere(Rights.class, " user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}

	public void deleteRight(User u) {
		DB.deleteByWhere(Rights.class, " user_id = \"" +escape(u.getUid())+"\"");
	}
	
	public void saveMemberType(MemberType data) {
		DB.save(data);
	}
	
	public void updateMemberType(MemberType data) {
		DB.update(data,  " user_id = \"" +escape(data.getUser_id())+"\"");
	}

	public void deleteMemberType(User u) {
		DB.deleteByWhere(MemberType.class, " user_id = \"" +escape(u.getUid())+"\"");
	}
	
	public void saveBP(BP data) {
		DB.save(data);
	}
	
	public void updateBP(BP data) {
		DB.update(data,  " user_id = \"" +escape(data.getUser_id())+"\"");
	}
	
	public void deleteBP(User u) {
		DB.deleteByWhere(BP.class, " user_id = \"" +escape(u.getUid())+"\"");
	}
	
	public void saveConfigData(ConfigData data) {
		DB.save(data);
	}
	
	public void deleteConfigData() {
		DB.deleteAll(ConfigData.class);
	}

	public List<ConfigData> queryAllConfigData() {
		List<ConfigData> data = DB.findAll(ConfigData.class);
		return data;
	}
	
	public void saveMessageRequest(MessageRequest data) {
		DB.save(data);
	}
	
	/**
	 * synchronized so two saves through this instance cannot both pass the duplicate check. A
	 * message is skipped when one with the same msgid and user_id is already among the current
	 * user's messages, and each call loads all of them to check.
	 */
	public synchronized void saveMessageContent(MessageContent data) {
		for (MessageContent held : queryAllMessage()) {
			if (held.getMsgid().equals(data.getMsgid()) && held.getUser_id().equals(data.getUser_id())) {
				return;
			}
		}
		 DB.save(data);
	}
	
	public void updateMessageContent(MessageContent data) {
		 DB.update(data, "msgid = \"" + escape(data.getMsgid()) + "\" and user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}

	public List<MessageContent> queryAllMessage() {
		List<MessageContent> data = new ArrayList<MessageContent>();
		// Newest first by st; the query result replaces the list created on the line before.
		data = DB.findAllByWhere(MessageContent.class," user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\""+" ORDER BY \"st\" DESC ");
		return data;
	}

	public void cleanAllMessage() {
		DB.deleteByWhere(MessageContent.class, " user_id = \"" +escape(PersonalCenterApp.getUSER().getUid())+"\"");
	}
	
	public List<Favorite> queryFavorites() {
		// Filters user_id by getCid, while the lookups below match UserName against getUid.
		String where = " user_id = \"" +escape(PersonalCenterApp.getUSER().getCid())+"\"";
		return queryWhere(Favorite.class, where);
	}

	public List<Favorite> queryFavoriteByWhere(String url) {
		String where = "";
		try {
			where = " TextUrl = \"" + escape(url) + "\" COLLATE NOCASE and UserName = \"" + escape(PersonalCenterApp.getUSER().getUid()) + "\"";
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Favorite>();
		}
		return queryWhere(Favorite.class, where);
	}
	
	public void updateFavorite(Favorite favorite) {
		// Matches on the favorite's _id and the current user's uid in UserName.
		String where = " _id = \"" + escape(favorite.get_id()) + "\" and UserName = \"" + escape(PersonalCenterApp.getUSER().getUid()) + "\"";
		update(favorite, where);
		
	}

	public void updateFavoriteByWhere(Favorite favorite) {
		String where = " TextUrl = \"" + escape(favorite.getTextUrl()) + "\" COLLATE NOCASE and UserName = \"" + escape(PersonalCenterApp.getUSER().getUid()) + "\"";
		update(favorite, where);
	}

	public void saveFavorite(Favorite favorite) {
		save(favorite);
	}

	public void deleteFavorite(Favorite favorite) {
		// Deletes by _id within user_id matched against getCid, the same scope as queryFavorites.
		DB.deleteByWhere(Favorite.class, " _id = \"" + escape(favorite.get_id()) + "\" and user_id = \"" +escape(PersonalCenterApp.getUSER().getCid())+"\"");
	}
	
}
