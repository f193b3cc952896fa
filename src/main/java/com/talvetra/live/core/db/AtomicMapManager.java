/*
 * Routes database access by mode: DB_MAIN goes to the AtomicGlobalManager singleton and every
 * other mode to the AtomicManager singleton, each reference-counting one DbFileOpenHelper. The
 * eager INSTANCE builds its helpers before any Context exists, so setContext has to run before the
 * first get call. The alternate file name is read from accountName only when helpers are built, so
 * a changed account name applies after reset. When a file is created, DbFileOpenHelper builds
 * tables by reflecting over DBTable and DBColumn annotations.
 */
package com.talvetra.live.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

/** 
 * @description Multi database management for different data storage usage.
 * The main database stores the data NOT related to the current account.
 * The data related to the current account is put in another sqlite file,
 * named Honey2_ followed by the account name.
 */
public class AtomicMapManager {

	/**
	 * Passed to SQLiteOpenHelper as schema versions; raising one makes the next open of that file
	 * run onUpgrade.
	 */
	public static final int VERSION_MAIN =  8;
	public static final int VERSION_ALT = 4;
	/**
	 * Prefix of the ten extra NUMERIC columns filed_1 to filed_10 that createNamedTable adds to
	 * each table; being non-final, a change alters only tables created afterwards.
	 */
	public static String TABLE_PREFIX = "filed_";
	public static final int DB_MAIN = 0;
	public static final int DB_ALT = 1;
	
	/**
	 * Account part of the alternate file name until setAccountName replaces it.
	 */
	private String accountName = "guest";
	public SQLiteOpenHelper mainHelper;
	public SQLiteOpenHelper altHelper;
	AtomicGlobalManager mainGlobalManager;
	AtomicManager altManager;
	
	private static final AtomicMapManager INSTANCE = new AtomicMapManager();
	private Context context;
	
	
	private AtomicMapManager(){
		mainHelper = new DbFileOpenHelper(context, DB_MAIN);
		altHelper = new DbFileOpenHelper(context, DB_ALT);
		mainGlobalManager = AtomicGlobalManager.getInstance(mainHelper);
		altManager = AtomicManager.getInstance(altHelper);
	}
	
	public static AtomicMapManager getInstance(){
		return INSTANCE;
	}
	
	/**
	 * The helpers built at class load have no context, so the first context given rebuilds them
	 * with it; no database can have been opened before that.
	 */
	public synchronized void setContext(Context context){
		boolean noContextYet = this.context == null;
		this.context = context;
		if(noContextYet){
			reset();
		}
	}
	
	public void setAccountName(String name){
		accountName = name;
	}
	
	/**
	 * Any mode other than DB_MAIN yields the account file, e.g. the default guest account gives
	 * Honey2_guest.
	 */
	public String getDbName(int mode){
		if(mode == DB_MAIN){
			return "HONEY";
		}else{
			return "Honey2_"+accountName;
		}
	}
	
	/**
	 * Each call must be matched by closeDatabase with the same mode, or that manager's count never
	 * returns to zero and the file stays open.
	 */
	public synchronized SQLiteDatabase getWritableDatabase(int mode){
		if(mode==DB_MAIN){
			return mainGlobalManager.acquireWritableDatabase();
		}else{
			return altManager.acquireWritableDatabase();
		}
	}
	
	public synchronized SQLiteDatabase getReadableDatabase(int mode){
		if(mode==DB_MAIN){
			return mainGlobalManager.acquireReadableDatabase();
		}else{
			return altManager.acquireReadableDatabase();
		}
	}
	
	public synchronized void closeDatabase(int mode){
		if(mode==DB_MAIN){
			mainGlobalManager.release();
		}else{
			altManager.release();
		}
	}
	
	
	public synchronized void reset(){
		// Destroying both singletons closes their helpers and discards their counts; the rebuilt
		// helpers take the current context and account name, and the new managers count from zero.
		AtomicGlobalManager.destroy();
		AtomicManager.destroy();
		mainHelper = new DbFileOpenHelper(context, DB_MAIN);
		altHelper = new DbFileOpenHelper(context, DB_ALT);
		mainGlobalManager = AtomicGlobalManager.getInstance(mainHelper);
		altManager = AtomicManager.getInstance(altHelper);
	}
	
	/**
	 * A null array yields an empty string instead of failing in Arrays.asList.
	 */
	public  String join(String[] words, String separator) {  
		if (words == null) {  
			return "";  
		} 
		return join(Arrays.asList(words), separator);
	}

	/**
	 * Puts the separator only when the builder is already non-empty, so leading empty items add
	 * none: {"", "a"} with " " gives "a", while {"id", "TEXT", "", ""} gives "id TEXT" plus two
	 * trailing spaces. A null separator just concatenates the items.
	 */
	public  String join(Iterable<?> container, String separator) {  
		if (container == null) {  
			return "";  
		} 
		StringBuilder sb = new StringBuilder();
		for (Object name : container) {
			if (sb.length() > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(name);
		}
		return sb.toString();
	}
	
	/**
	 * Takes its file name and version from getDbName and getDbVersion when constructed, so it
	 * keeps the account name in effect at that moment.
	 */
	private class DbFileOpenHelper extends SQLiteOpenHelper{
		private int dbType = DB_MAIN;
		
		public DbFileOpenHelper(Context context, int mode){
			super(context, getDbName(mode), null, getDbVersion(mode));
			dbType = mode;
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			if(dbType==DB_MAIN){
				createDefaultTables(db);
			}else{
				createUserTable(db);
			}
		}
		
		private void createUserTable(SQLiteDatabase db) {
			createTable(db, UserInfo.class);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if (dbType==DB_MAIN) {
				upgradeDefaultTables(db,oldVersion, newVersion);
			}else{
				upgradeUserTables(db, oldVersion, newVersion);
			}
		}
		
		private void upgradeDefaultTables(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}
		
		private void upgradeUserTables(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}
		
		private void createDefaultTables(SQLiteDatabase db){
		}
		
		private void createTable(SQLiteDatabase db, Class<?> clazz) {
			createNamedTable(db, clazz, null);
		}
		
		/**
		 * Table name comes from the explicit name if non-empty, else a non-empty DBTable name,
		 * else the class's simple name.
		 */
		private void createNamedTable(SQLiteDatabase db, Class<?> clazz, String name) {
			StringBuilder sb = new StringBuilder();
			String tableName = name;
			if (TextUtils.isEmpty(tableName)) {
				DBTable tableAnnotation = clazz.getAnnotation(DBTable.class);
				if (tableAnnotation == null) {
					tableName = clazz.getSimpleName();
				} else {
					if (TextUtils.isEmpty(tableAnnotation.name())) {
						tableName = clazz.getSimpleName();
					} else {
						tableName = tableAnnotation.name();
					}
				}
			}

			// getDeclaredFields returns only the fields the class itself declares, so annotated
			// superclass fields do not become columns.
			declaredFields = clazz.getDeclaredFields();

			// Only name, type, primaryKey and notNull are read from each DBColumn; each line ends
			// with a comma because the fixed columns follow.
			for (Field field : declaredFields) {
				DBColumn columnAnnotation = field.getAnnotation(DBColumn.class);
				if (columnAnnotation == null) {
					continue;
				}

				String columnName = columnAnnotation.name();
				// auto is the annotation's default name and stands for the field name; e.g. an
				// unnamed TEXT field nick gives "nick TEXT" plus two spaces and a comma.
				if ("auto".equals(columnName)) {
					columnName = field.getName();
				}

				String[] sqls = { columnName, columnAnnotation.type().getSqlType(),
						(columnAnnotation.primaryKey() ? "PRIMARY KEY" : ""),
						(columnAnnotation.notNull() ? "not null" : "") };

				sb.append(join(sqls, " ")).append(",\n");
			}
			
			for(int i=1;i<=10;i++){
				String[] sqls = {TABLE_PREFIX+i, "NUMERIC", "", ""};
				sb.append(join(sqls, " ")).append(",\n");
			}
			// The json text column is appended last without a comma, which closes the column list.
			if (isJsonTable(clazz)) {
				sb.append("json text");
			} else {
				sb.append("json text");
			}
			
			String aid = "";
			// Searches the built column text for the uppercase PRIMARY KEY that any annotated key
			// column adds; when none is found, an autoincrementing _id column is placed first as
			// the key.
			if (!sb.toString().contains("PRIMARY KEY")) {
				// 没有主键的话，用_id做主键
				aid = " _id INTEGER primary key autoincrement, ";
			}
			
			// if not exists makes a repeat call for an existing table a no-op.
			db.execSQL(String.format("create Table if not exists  %s (\n%s\n)", tableName, aid + sb));
		}
		
		private void addNumericColumns(SQLiteDatabase db, String tableName){
			StringBuilder sb = new StringBuilder();
			for(int i=1;i<=10;i++){
				String add = " alter table "+tableName+" add "+TABLE_PREFIX+i+" NUMERIC; ";
				sb.append(add);
			}
			db.execSQL(sb.toString());
		}
		
		/**
		 * A class without DBTable counts as JSON-enabled, matching the annotation's default of
		 * true.
		 */
		private boolean isJsonTable(Class<?> clazz) {
			DBTable tableAnnotation = clazz.getAnnotation(DBTable.class);
			if (tableAnnotation == null) {
				return true;
			}
			return tableAnnotation.jsonEnabled() ? true : false;
		}
		
		/**
		 * Scratch storage that each createNamedTable call overwrites with the class's fields.
		 */
		private Field[] declaredFields;
	}
	
	public int getDbVersion(int mode){
		if(mode==DB_MAIN){
			return VERSION_MAIN;
		}else{
			return VERSION_ALT;
		}
	}
}
