// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Stores plain objects in SQLite. A class's table (from @Table, @Id and @Property, or the field names)
 * is created on first use. Field values are bound as arguments; the where texts callers pass are
 * SQL and go in as they are.
 */
public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Map<String, FinalDb> DAO_MAP = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	/** Called when the database is opened with a higher version than the file has. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		this.db = new SqliteDbHelper(context.getApplicationContext(), dbName, dbVersion,
				dbUpdateListener).getWritableDatabase();
		this.debug = isDebug;
	}

	/**
	 * One FinalDb per database name: later calls with the same name get the first one.
	 */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug,
			int dbVersion, DbUpdateListener dbUpdateListener) {
		FinalDb dao = DAO_MAP.get(dbName);
		if (dao == null) {
			dao = new FinalDb(context, dbName, isDebug, dbVersion, dbUpdateListener);
			DAO_MAP.put(dbName, dao);
		}
		return dao;
	}

	/** Inserts the entity; an int/long id is left to SQLite, a non-null String id is stored. */
	public void save(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		Object id = table.getIdValue(entity);
		if (!table.autoId && id != null) {
			columns.add(table.idColumn);
			args.add(toSqlValue(id));
		}
		table.collectValues(entity, columns, args);
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.tableName));
		if (columns.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			sql.append(" (");
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sql.append(',');
					marks.append(',');
				}
				sql.append(quote(columns.get(i)));
				marks.append('?');
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		exec(sql.toString(), args);
	}

	/** Sets every non-null field of the entity (not its id) on the rows matching strWhere. */
	public void update(Object entity, String strWhere) {
		TableInfo table = checkTableExist(entity.getClass());
		List<String> columns = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		table.collectValues(entity, columns, args);
		if (columns.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.tableName)).append(" SET ");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sql.append(',');
			}
			sql.append(quote(columns.get(i))).append("=?");
		}
		appendWhere(sql, strWhere);
		exec(sql.toString(), args);
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) {
		TableInfo table = checkTableExist(entity.getClass());
		Object id = table.getIdValue(entity);
		if (id == null) {
			throw new IllegalArgumentException("delete: " + entity.getClass().getName() + " has no id value");
		}
		deleteById(entity.getClass(), id);
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTableExist(clazz);
		List<Object> args = new ArrayList<Object>();
		args.add(toSqlValue(id));
		exec("DELETE FROM " + quote(table.tableName) + " WHERE " + quote(table.idColumn) + "=?", args);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.tableName));
		appendWhere(sql, strWhere);
		exec(sql.toString(), new ArrayList<Object>());
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	/** Drops the class's table; the next use creates it again. */
	public void dropTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		exec("DROP TABLE IF EXISTS " + quote(table.tableName), new ArrayList<Object>());
		synchronized (checkedTables) {
			checkedTables.remove(table.tableName);
		}
	}

	/** The entity with that id, or null. */
	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTableExist(clazz);
		String sql = "SELECT * FROM " + quote(table.tableName) + " WHERE " + quote(table.idColumn) + "=?";
		List<T> list = query(clazz, sql, new String[] { String.valueOf(toSqlValue(id)) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** strWhere is the text after WHERE and may end with an ORDER BY. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = checkTableExist(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.tableName));
		appendWhere(sql, strWhere);
		return query(clazz, sql.toString(), null);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		debugSql(sql);
		TableInfo table = TableInfo.get(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				T entity = table.newInstance(clazz);
				for (int i = 0; i < names.length; i++) {
					Field field = names[i].equals(table.idColumn) ? table.idField : table.columns.get(names[i]);
					if (field != null) {
						setField(entity, field, cursor.isNull(i) ? null : cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private void appendWhere(StringBuilder sql, String strWhere) {
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql.append(" WHERE ").append(strWhere);
		}
	}

	private void exec(String sql, List<Object> args) {
		debugSql(sql);
		db.execSQL(sql, args.toArray());
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	/** Creates the class's table the first time it is used on this database. */
	private TableInfo checkTableExist(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(table.tableName)) {
				Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
						new String[] { table.tableName });
				boolean exists;
				try {
					exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
				} finally {
					cursor.close();
				}
				if (!exists) {
					String sql = table.createTableSql();
					debugSql(sql);
					db.execSQL(sql);
				}
				checkedTables.add(table.tableName);
			}
		}
		return table;
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/** Dates are stored as text, booleans as 1/0; other values are bound as they are. */
	private static Object toSqlValue(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof Character) {
			return value.toString();
		}
		return value;
	}

	private static void setField(Object entity, Field field, String value) {
		Class<?> type = field.getType();
		try {
			if (value == null) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			if (type == String.class) {
				field.set(entity, value);
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, (int) Double.parseDouble(value));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, parseLong(value));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, Float.parseFloat(value));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, Double.parseDouble(value));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, (short) Double.parseDouble(value));
			} else if (type == byte.class || type == Byte.class) {
				field.set(entity, (byte) Double.parseDouble(value));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, "1".equals(value) || "true".equalsIgnoreCase(value));
			} else if (type == char.class || type == Character.class) {
				if (value.length() > 0) {
					field.set(entity, value.charAt(0));
				}
			} else if (type == Date.class) {
				field.set(entity, new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value));
			} else if (type == java.sql.Date.class) {
				field.set(entity, new java.sql.Date(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value).getTime()));
			}
		} catch (NumberFormatException e) {
			Log.e(TAG, "bad value for " + field.getName() + ": " + value, e);
		} catch (ParseException e) {
			Log.e(TAG, "bad date for " + field.getName() + ": " + value, e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(value);
		}
	}

	/** How one entity class maps onto its table. */
	private static final class TableInfo {
		final String tableName;
		final Field idField;
		final String idColumn;
		final boolean autoId;
		/** column name -> field, in declaration order */
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

		static synchronized TableInfo get(Class<?> clazz) {
			TableInfo info = TABLES.get(clazz);
			if (info == null) {
				info = new TableInfo(clazz);
				TABLES.put(clazz, info);
			}
			return info;
		}

		private TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			tableName = table != null && table.name().trim().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
			Field[] fields = clazz.getDeclaredFields();
			Field key = null;
			for (Field f : fields) {
				if (f.getAnnotation(Id.class) != null) {
					key = f;
					break;
				}
			}
			if (key == null) {
				key = fieldNamed(fields, "_id");
			}
			if (key == null) {
				key = fieldNamed(fields, "id");
			}
			if (key == null) {
				throw new IllegalArgumentException("the class [" + clazz.getName() + "] has no primary key");
			}
			idField = key;
			idField.setAccessible(true);
			Id id = key.getAnnotation(Id.class);
			idColumn = id != null && id.column().trim().length() > 0 ? id.column() : key.getName();
			Class<?> keyType = key.getType();
			autoId = keyType == int.class || keyType == Integer.class || keyType == long.class || keyType == Long.class;
			for (Field f : fields) {
				int mod = f.getModifiers();
				// Fields of any other class type are skipped here. As a result, an entity's
				// references to other entities are never stored or read back by this stub. The
				// afinal library maps such fields through its @ManyToOne and @OneToMany
				// annotations.
				if (f == idField || Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isStoredType(f.getType())) {
					continue;
				}
				Property property = f.getAnnotation(Property.class);
				String column = property != null && property.column().trim().length() > 0 ? property.column() : f.getName();
				f.setAccessible(true);
				columns.put(column, f);
			}
		}

		private static Field fieldNamed(Field[] fields, String name) {
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
			return null;
		}

		private static boolean isStoredType(Class<?> type) {
			return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
					|| type == Float.class || type == Double.class || type == Short.class || type == Byte.class
					|| type == Boolean.class || type == Character.class || type == Date.class
					|| type == java.sql.Date.class;
		}

		String createTableSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" ( ");
			sql.append(quote(idColumn)).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Map.Entry<String, Field> e : columns.entrySet()) {
				sql.append(", ").append(quote(e.getKey()));
				Class<?> type = e.getValue().getType();
				if (type == int.class || type == Integer.class || type == long.class || type == Long.class
						|| type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
					sql.append(" INTEGER");
				} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
					sql.append(" REAL");
				} else if (type == boolean.class || type == Boolean.class) {
					sql.append(" NUMERIC");
				}
			}
			return sql.append(" )").toString();
		}

		Object getIdValue(Object entity) {
			try {
				return idField.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Adds each column whose field is not null, with its value. */
		void collectValues(Object entity, List<String> names, List<Object> values) {
			try {
				for (Map.Entry<String, Field> e : columns.entrySet()) {
					Object value = e.getValue().get(entity);
					if (value != null) {
						names.add(e.getKey());
						values.add(toSqlValue(value));
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		<T> T newInstance(Class<T> clazz) {
			try {
				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + clazz.getName(), e);
			}
		}
	}

	/** Opens the file; an upgrade is handed to the caller's listener. */
	private static final class SqliteDbHelper extends SQLiteOpenHelper {
		private final DbUpdateListener listener;

		SqliteDbHelper(Context context, String name, int version, DbUpdateListener listener) {
			super(context, name, null, version);
			this.listener = listener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tables are created on first use
		}

		/**
		 * When no listener is given, this stub leaves the old tables as they are on an upgrade.
		 * The afinal library instead drops every table of the database in that case.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (listener != null) {
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		}
	}
}
