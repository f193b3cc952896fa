/*
 * Runs database commands for one content-provider table on a background AsyncTask and reports
 * results through callbacks. Each public method packs its entity list, selection, arguments and
 * callback into a CommandContainer, pairs it with an ACTION code in a CommandObj and starts a new
 * DaoTask. The task's doInBackground calls executeCommand, which switches on the code and either
 * calls the subclass hooks queryEntities, insertEntity and updateEntity or calls the
 * ContentResolver directly. onPostExecute then passes the same CommandObj to handleResult, which
 * calls the CountCallback or DaoServiceCallback on the main thread. Subclasses must set tableUri
 * and tableName in their constructor and implement getKey, whose value is matched against
 * primaryKeyColumn.
 */
package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.pelrovel.data.MeteDataHelper;
import com.talvetra.pelrovel.data.molivedao.entity.BaseEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 规定必须实现排重的方法
 *
 * @param <T>
 * @param <PK>
 */
public abstract class BaseDAO<T extends BaseEntity, PK extends Serializable> {

    /**
     * Table names, each also used as the last path segment of the matching URI below.
     */
    public static final String TABLE_USER_PROFILE = "user_profile";
    public static final String TABLE_LIVE_MUSIC = "live_music";
    public static final String TABLE_LIVE_MUSIC_PLAYLIST = "live_music_playlist";
    public static final String TABLE_SCREEN_RECORDER = "screen_recoder";
    public static final String TABLE_ANIMAL_LIST = "animal_list";
    public static final String TABLE_CATCH_ANIMAL_LIST = "catch_animal_list";

    /**
     * Set by each subclass constructor; every branch of executeCommand reads or writes through
     * this URI, so it must be non-null before any command is started.
     */
    protected Uri tableUri;
    /**
     * Appended to dropTableSql by getDropTableSql; subclasses also use it to build their CREATE
     * statement.
     */
    protected String tableName;


    protected static final char PATH_SEPARATOR = '/';
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "userid";
    /**
     * Read once, when the class is initialized, and reused by every URI constant below.
     */
    public static final String AUTHORITY = MeteDataHelper.getAuthority();
    public static final Uri USER_PROFILE_URI = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append(PATH_SEPARATOR).append(TABLE_USER_PROFILE).toString());
    public static final Uri LIVE_MUSIC_URI = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append(PATH_SEPARATOR).append(TABLE_LIVE_MUSIC).toString());
    public static final Uri LIVE_MUSIC_PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LIVE_MUSIC_PLAYLIST);
    public static final Uri SCREEN_RECORDER_URI = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append(PATH_SEPARATOR).append(TABLE_SCREEN_RECORDER).toString());
    public static final Uri ANIMAL_LIST_URI = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append(PATH_SEPARATOR).append(TABLE_ANIMAL_LIST).toString());
    public static final Uri CATCH_ANIMAL_LIST_URI = Uri.parse(new StringBuffer().append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append(PATH_SEPARATOR).append(TABLE_CATCH_ANIMAL_LIST).toString());
    protected Context context;
    /**
     * Column that key-based selections test, written as "column=?"; it defaults to _id, and the
     * two-argument constructor replaces it.
     */
    protected String primaryKeyColumn;
    protected Log4Android logger = new Log4Android(getClass().getSimpleName());
    /**
     * Ends with a space so that tableName can be appended directly.
     */
    protected final String dropTableSql = "DROP TABLE IF EXISTS ";
    /**
     * Static, so one monitor is shared by every BaseDAO subclass and instance; the insert and
     * update loops hold it for a whole list.
     */
    protected static final byte[] LOCK = new byte[0];

    /**
     * Codes that carry a command from a public method to executeCommand and handleResult.
     * ACTION_UPDATE is the code every query method uses. ACTION_COUNT is the only one answered
     * through CountCallback. A code not handled in the switch makes executeCommand return null.
     */
    protected interface ACTION {
        int ACTION_INSERT = 0x10001;
        int ACTION_DELETE = 0x10002;
        int ACTION_DELETE_LIST = 0x10003;
        int ACTION_DELETE_ALL = 0x10004;
        int ACTION_UPDATE = 0x10005;
        int ACTION_UPDATE_BY_KEY = 0x10006;
        int ACTION_UPDATE_LIST = 0x10007;
        int ACTION_COUNT = 0x10008;
        int ACTION_INSERT_OR_UPDATE = 0x10009;
    }

    /**
     * A null context falls back to PelrovelKit.getContext(), so context is set before any command
     * runs.
     */
    public BaseDAO(Context context) {
        this.context = context;
        primaryKeyColumn = COLUMN_ID;
        if (this.context == null) {
            this.context = PelrovelKit.getContext();
        }
    }

    public BaseDAO(Context context, String pkColumn) {
        // Runs the one-argument constructor first, which sets the _id default and the context
        // fallback, then replaces the key column.
        this(context);
        this.primaryKeyColumn = pkColumn;
    }

    /**
     * 插入一个数据到数据库
     *
     * @param entity 插入的数据
     */
    public void insert(final T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        // The single entity is wrapped in a list because the ACTION_INSERT branch iterates a list;
        // that same list is later handed to the callback.
        ArrayList<T> data = new ArrayList<T>();
        data.add(entity);
        container.setCallback(onCompleteListener);
        container.setData(data);
        task.action = ACTION.ACTION_INSERT;
        task.payload = container;
        new DaoTask().start(task);
    }

    /**
     * 插入一个数据列表到数据库
     *
     * @param entityList 待插入的数据列表
     */
    public void insertList(ArrayList<T> entityList, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setCallback(onCompleteListener);
        container.setData(entityList);
        obj.action = ACTION.ACTION_INSERT;
        obj.payload = container;
        new DaoTask().start(obj);
    }

    /**
     * The returned value is turned into the selection argument with String.valueOf, so a null key
     * becomes the string "null".
     */
    protected abstract PK getKey(@NonNull T data);

    /**
     * Not called anywhere in BaseDAO itself.
     */
    public abstract String getCreateTableSql();

    /**
     * Called on the background thread for each ACTION_UPDATE command; the returned list replaces
     * the container's data and is what the DaoServiceCallback receives.
     */
    protected abstract ArrayList<T> queryEntities(final String[] projection, final String selection,
                                                  final String[] selectionArgs, final String sortOrder);

    /**
     * Called once per entity by the update branches; for key-based updates, selectionArgs holds
     * that entity's key for a primaryKeyColumn=? selection.
     */
    protected abstract void updateEntity(@NonNull T entity, String selection, String[] selectionArgs);

    /**
     * Called once per list element, while LOCK is held, by deleteEntities.
     */
    protected abstract void insertEntity(T data);

    /**
     * 根据主键删除
     *
     * @param pk
     */
    public void deleteByKey(@NonNull final PK pk, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        // One ContentResolver.delete with primaryKeyColumn=? and the key as a string; the callback
        // receives the empty list, not the deleted rows.
        container.setSelectionArgs(new String[]{String.valueOf(pk)});
        container.setSelection(primaryKeyColumn + "=?");
        container.setSortOrder(null);

        obj.action = ACTION.ACTION_DELETE;
        obj.payload = container;
        new DaoTask().start(obj);

    }

    /**
     * 根据实体删除
     *
     * @param entity
     */
    public void delete2(@NonNull final T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        // The key is read on the calling thread before the task starts, so later changes to the
        // entity do not change which row is deleted.
        container.setSelectionArgs(new String[]{String.valueOf(getKey(entity))});
        container.setSelection(primaryKeyColumn + "=?");
        container.setSortOrder(null);
        task.action = ACTION.ACTION_DELETE;
        task.payload = container;
        new DaoTask().start(task);

    }

    /**
     * 删除一个数据列表
     *
     * @param entityList
     */
    public void deleteList(@NonNull final ArrayList<T> entityList, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();

        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(entityList);
        container.setCallback(onCompleteListener);
        // No selectionArgs are stored here; the ACTION_DELETE_LIST branch builds one argument per
        // entity from getKey and issues one delete for each element.
        container.setProjection(null);
        container.setSelection(primaryKeyColumn + "=?");
        container.setSortOrder(null);

        task.action = ACTION.ACTION_DELETE_LIST;
        task.payload = container;

        new DaoTask().start(task);
    }

    /**
     * 根据sql删除，展开
     *
     * @param where
     * @param args
     */
    public void deleteWhere(final String where, final String[] args, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        // The ACTION_DELETE branch runs only when both where and args are non-null, so a call with
        // null args deletes nothing but still reports completion with an empty list.
        container.setSelectionArgs(args);
        container.setSelection(where);
        container.setSortOrder(null);
        task.action = ACTION.ACTION_DELETE;
        task.payload = container;

        new DaoTask().start(task);
    }

    /**
     * 　直接删除一个表的数据
     *
     * @param onCompleteListener
     */
    public void deleteAll(@Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        // No selection is stored; the ACTION_DELETE_ALL branch calls delete on tableUri with null
        // selection and null arguments.
        task.action = ACTION.ACTION_DELETE_ALL;
        task.payload = container;

        new DaoTask().start(task);
    }

    public void queryEntitiesWithCallback(String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder, @NonNull final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(projection);
        container.setSelectionArgs(selectionArgs);
        container.setSelection(selection);
        container.setSortOrder(sortOrder);
        // Queries travel as ACTION_UPDATE; that branch calls queryEntities with these four values
        // and swaps the result into the container in place of the empty list.
        task.action = ACTION.ACTION_UPDATE;
        task.payload = container;

        new DaoTask().start(task);

    }

    /**
     * 根据查询,回调结果
     *
     * @param where
     * @param args
     * @param onCompleteListener
     */
    public void queryWhere(final String where, final String[] args, final String sortOrder, @NonNull final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        container.setSelectionArgs(args);
        container.setSelection(where);
        container.setSortOrder(sortOrder);
        // Takes the same path as queryEntitiesWithCallback, with a null projection.
        task.action = ACTION.ACTION_UPDATE;
        task.payload = container;

        new DaoTask().start(task);


    }

    /**
     * 根据查询,及参数,回调结果
     *
     * @param where
     * @param args
     * @param onCompleteListener
     */
    public void queryByArgs(final String where, final String[] args, @NonNull final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        container.setSelectionArgs(args);
        container.setSelection(where);
        container.setSortOrder(null);
        // Same as queryWhere, without a sort order.
        task.action = ACTION.ACTION_UPDATE;
        task.payload = container;
        new DaoTask().start(task);
    }

    /**
     * 根据Key查询, 回调返回的结果
     *
     * @param key
     * @param onCompleteListener
     */
    public void queryByKey(@NonNull final PK key, @NonNull final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        // With primaryKeyColumn userid and key "42", the query runs with selection userid=? and
        // arguments {"42"}.
        container.setSelectionArgs(new String[]{String.valueOf(key)});
        container.setSelection(primaryKeyColumn + "=?");
        container.setSortOrder(null);
        task.action = ACTION.ACTION_UPDATE;
        task.payload = container;
        new DaoTask().start(task);
    }

    /**
     * 根据Key查询, 回调返回的结果
     *
     * @param onCompleteListener
     */
    public void queryEntity(final T entity, @NonNull final DaoServiceCallback<T> onCompleteListener) {
        CommandObj task = new CommandObj();
        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setData(data);
        container.setCallback(onCompleteListener);
        container.setProjection(null);
        // Only the entity's key is used; the callback receives entities freshly read from the
        // table, not the one passed in.
        container.setSelectionArgs(new String[]{String.valueOf(getKey(entity))});
        container.setSelection(primaryKeyColumn + "=?");
        container.setSortOrder(null);

        task.action = ACTION.ACTION_UPDATE;
        task.payload = container;
        new DaoTask().start(task);

    }

    /**
     * 根据条件更新数据
     *
     * @param entity
     * @param where
     * @param args
     */
    public void updateWhere(T entity, String where, String[] args, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();

        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();

        data.add(entity);
        container.setCallback(onCompleteListener);
        // where and args are passed unchanged to updateEntity in the ACTION_UPDATE_BY_KEY branch,
        // together with this one entity.
        container.setSelectionArgs(args);
        container.setSelection(where);
        container.setData(data);
        obj.action = ACTION.ACTION_UPDATE_BY_KEY;
        obj.payload = container;
        new DaoTask().start(obj);

    }

    public void updateByPk(T entity, @NonNull final PK pk, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();

        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();

        data.add(entity);
        container.setCallback(onCompleteListener);
        // The row is matched by pk rather than by getKey(entity), so the two may differ.
        container.setSelectionArgs(new String[]{String.valueOf(pk)});
        container.setSelection(primaryKeyColumn + "=?");
        container.setData(data);
        obj.action = ACTION.ACTION_UPDATE_BY_KEY;
        obj.payload = container;

        new DaoTask().start(obj);

    }

    /**
     * 根据实体,更新它的数据.
     *
     * @param entity
     */
    public void updateByEntityKey(T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();

        ArrayList<T> data = new ArrayList<T>();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();

        data.add(entity);
        container.setCallback(onCompleteListener);
        // The key string is computed now, on the calling thread, before the background update
        // runs.
        container.setSelectionArgs(new String[]{String.valueOf(getKey(entity))});
        container.setSelection(primaryKeyColumn + "=?");
        container.setData(data);
        obj.action = ACTION.ACTION_UPDATE_BY_KEY;
        obj.payload = container;

        new DaoTask().start(obj);

    }

    /**
     * 更新数据列表,用此方法要求数据一定都存在于数据库中.
     *
     * @param list
     */
    public void updateList(ArrayList<T> list, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        container.setCallback(onCompleteListener);
        // Unlike updateWhere, no arguments are stored; the ACTION_UPDATE_LIST branch pairs each
        // entity with its own key.
        container.setSelection(primaryKeyColumn + "=?");
        container.setData(list);
        obj.action = ACTION.ACTION_UPDATE_LIST;
        obj.payload = container;
        new DaoTask().start(obj);

    }

    /**
     * （更新或插入）UPSERT，如果存在则更新，不存在则插入,这并不是insert or replace
     *
     * @param entity
     */
    public void upsert(final T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        // Runs as two separate tasks: a count on primaryKeyColumn, then, in the callback on the
        // main thread, either an update by the entity's key or an insert. Other queued commands
        // may run between the two. A null key skips the count and inserts at once.
        PK key = getKey(entity);
        checkKeyExists(key, new CheckBooleanCallback() {
            @Override
            public void onResult(boolean gotPrimaryKey) {
                if (gotPrimaryKey) {
                    updateByEntityKey(entity, onCompleteListener);
                } else {
                    insert(entity, onCompleteListener);
                }
            }
        });
    }

    /**
     * （插入或更新）UPSERT ，如果存在则更新，如果不存在则插入，这并不是insert or replace
     *
     * @param entity 实体数据
     */
    public void upsertWithoutCallback(final T entity) {
        // Same flow as upsert, but with null callbacks, so handleResult reports nothing.
        PK key = getKey(entity);
        checkKeyExists(key, new CheckBooleanCallback() {
            @Override
            public void onResult(boolean gotPrimaryKey) {
                if (gotPrimaryKey) {
                    updateByEntityKey(entity, null);
                } else {
                    insert(entity, null);
                }
            }
        });
    }


    /**
     * 根据提供的数据列表，判断数据库存在性。该管理在后台线程完成，如果数据库中已经存在，则执行更新；不存在，则执行插入.
     *
     * @param insertOrUpdate 待操作数据列表
     */
    public void insertOrUpdateList(ArrayList<T> insertOrUpdate) {
        CommandObj obj = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        // Existence is checked for each entity inside one background task, unlike upsert; no
        // callback is set, so nothing is reported.
        container.setSelection(primaryKeyColumn + "=?");
        container.setData(insertOrUpdate);
        obj.action = ACTION.ACTION_INSERT_OR_UPDATE;
        obj.payload = container;
        new DaoTask().start(obj);
    }

    /**
     * 根据提供的数据列表，判断数据库存在性。该管理在后台线程完成，如果数据库中已经存在，则执行更新；不存在，则执行插入.
     *
     * @param insertOrUpdate     待操作数据列表
     * @param onCompleteListener 数据处理完成后回调方法
     */
    public void insertOrUpdateWithCallback(ArrayList<T> insertOrUpdate, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        // The callback receives the input list after the inserts and updates. Any exception in
        // that branch is swallowed, so the callback is still called when the work stopped partway.
        container.setCallback(onCompleteListener);
        container.setSelection(primaryKeyColumn + "=?");
        container.setData(insertOrUpdate);
        obj.action = ACTION.ACTION_INSERT_OR_UPDATE;
        obj.payload = container;
        new DaoTask().start(obj);
    }

    /**
     * 根据数据库自带的api查询所有结果. 回调查询结果
     *
     * @param onCompleteListener
     */
    public void queryAll(@Nullable final DaoServiceCallback<T> onCompleteListener) {
        CommandObj obj = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        ArrayList<T> data = new ArrayList<T>();
        // All query values stay null, so queryEntities receives a null projection, selection,
        // argument array and sort order.
        container.setData(data);
        container.setCallback(onCompleteListener);
        obj.action = ACTION.ACTION_UPDATE;
        obj.payload = container;
        new DaoTask().start(obj);

    }

    /**
     * 检测主键pk是否存在， 回调结果
     *
     * @param pk
     * @param gotPrimaryKeyListener
     */
    public void save(final T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        // Delegates to upsert, so the key check and the write run as two queued tasks.
        upsert(entity, onCompleteListener);
    }

    public void saveAll(ArrayList<T> entityList, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        // Delegates to the batch path, where existence is checked for every entity inside a single
        // task.
        insertOrUpdateWithCallback(entityList, onCompleteListener);
    }

    public void delete(@NonNull final T entity, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        // Delegates to delete2, which deletes by the entity's key.
        delete2(entity, onCompleteListener);
    }

    public void deleteAll(@NonNull final ArrayList<T> entityList, @Nullable final DaoServiceCallback<T> onCompleteListener) {
        // With a list, only those entities are deleted, one key at a time; the one-argument
        // deleteAll clears the whole table instead.
        deleteList(entityList, onCompleteListener);
    }

    public void findAll(@Nullable final DaoServiceCallback<T> onCompleteListener) {
        // Delegates to queryAll.
        queryAll(onCompleteListener);
    }

    public void checkKeyExists(PK pk, final CheckBooleanCallback gotPrimaryKeyListener) {
        // A null key answers false at once, on the calling thread; otherwise the answer arrives
        // later on the main thread through countWhere.
        if (pk == null) {
            if (gotPrimaryKeyListener != null) {
                gotPrimaryKeyListener.onResult(false);
            }
            return;
        }
        checkValueExists(primaryKeyColumn, pk.toString(), gotPrimaryKeyListener);
    }

    /**
     * 检测对应的列值是否存在，回调结果
     *
     * @param column
     * @param value
     * @param gotPrimaryKeyListener
     */
    public void checkValueExists(String column, String value,
                                 final CheckBooleanCallback gotPrimaryKeyListener) {

        // Any positive count answers true. A failed query leaves the count at 0 and answers false.
        // A null listener is allowed and simply receives nothing.
        countWhere(new String[]{column}, new String[]{value}, new CountCallback() {
            @Override
            public void onCount(int count) {
                if (count > 0) {
                    if (gotPrimaryKeyListener != null) {
                        gotPrimaryKeyListener.onResult(true);
                    }
                } else {
                    if (gotPrimaryKeyListener != null) {
                        gotPrimaryKeyListener.onResult(false);
                    }
                }
            }
        });

    }

    /**
     * @param columns 对应的项
     * @param values  对应的值
     */
    public void countWhere(String[] columns, String[] values, CountCallback callback) {
        // Builds an AND of equality tests, one per column: {"userid","name"} gives "userid=? and
        // name=? ". columns and values must have the same length and the same order, because the ?
        // marks bind by position.
        StringBuilder where = new StringBuilder();
        for (int i = 0, size = columns.length; i < size; i++) {
            where.append(columns[i]).append("=? ");
            if (i + 1 < size) {
                where.append("and ");
            }
        }
        CommandObj task = new CommandObj();
        BaseDAO<T, PK>.CommandContainer container = new CommandContainer();
        ArrayList<T> data = new ArrayList<>();
        // The ACTION_COUNT branch never reads this list; the result comes back through the
        // container's count field.
        data.add(null);
        container.setCallback(callback);
        container.setSelectionArgs(values);
        container.setSelection(where.toString());
        container.setData(data);
        task.action = ACTION.ACTION_COUNT;
        task.payload = container;

        new DaoTask().start(task);

    }

    /**
     * Unit of work passed to DaoTask; within this class, payload always holds a CommandContainer.
     */
    private class CommandObj {
        public int action;
        public Object payload;
    }

    /**
     * Carries a command's inputs and, after executeCommand, its outputs. data may be replaced by
     * query results, and count is filled in by ACTION_COUNT. callback holds either a CountCallback
     * or a DaoServiceCallback and is cast according to the action.
     */
    private class CommandContainer {
        private Object data;
        private Object callback;
        private int count;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getCallback() {
            return callback;
        }

        public void setCallback(Object callback) {
            this.callback = callback;
        }

        public String[] getProjection() {
            return projection;
        }

        public void setProjection(String[] projection) {
            this.projection = projection;
        }

        public String getSelection() {
            return selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        public void setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

    }

    @SuppressWarnings("unchecked")
    private void deleteEntities(ArrayList<T> list) {
        synchronized (LOCK) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                T entity = list.get(i);
                insertEntity(entity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void updateEntities(ArrayList<T> list, String selection) {
        synchronized (LOCK) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                T entity = list.get(i);
                updateEntity(entity, selection, new String[]{String.valueOf(getKey(list.get(i)))});
            }
        }
    }

    /**
     * 返回删除数据表的sql
     */
    public String getDropTableSql() {
        logger.debug("dropTable!!!!");
        // For tableName "catch_animal_list" this returns "DROP TABLE IF EXISTS catch_animal_list".
        return dropTableSql + tableName;
    }

    /**
     * One instance per command: the parameter is a CommandObj, progress is unused, and the result
     * is the CommandObj that executeCommand returns. doInBackground runs off the main thread and
     * onPostExecute runs on it; because AsyncTask.execute must be called from the main thread, so
     * must the public methods here.
     */
    private class DaoTask extends AsyncTask<BaseDAO<T, PK>.CommandObj, Object, BaseDAO<T, PK>.CommandObj> {
        private DaoTask previousTask = null;

        public DaoTask() {
            // previousTask is an instance field and is still null at this point, so the
            // constructor only records this instance in it, and start then executes this instance.
            if (previousTask != null) {
                previousTask.cancel(true);
            }
            previousTask = this;
        }

        /**
         * 启动
         */
        public void start(BaseDAO<T, PK>.CommandObj task) {
            // An AsyncTask can be executed only once, which is why every public method builds a
            // new DaoTask.
            previousTask.execute(task);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected BaseDAO<T, PK>.CommandObj doInBackground(BaseDAO<T, PK>.CommandObj... params) {
            return runCommand(params);
        }

        protected BaseDAO<T, PK>.CommandObj runCommand(BaseDAO<T, PK>.CommandObj... params) {
            // Only the first parameter is used; start always passes exactly one.
            return executeCommand(params[0]);

        }

        @Override
        protected void onPostExecute(BaseDAO<T, PK>.CommandObj result) {
            // Runs on the main thread, so every callback reached through handleResult runs there
            // too.
            deliverResult(result);

        }

        protected void deliverResult(BaseDAO<T, PK>.CommandObj result) {
            BaseDAO.this.handleResult(result);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * 在这里执行操作. 执行具体的事项
     *
     * @param task
     * @return
     */
    private BaseDAO<T, PK>.CommandObj executeCommand(BaseDAO<T, PK>.CommandObj task) {
        // Runs on the DaoTask background thread. Each branch reads its inputs from the container
        // and, where there is a result, writes it back into that same container, which is returned
        // for handleResult.
        if (task != null) {
            logger.debug("onMessage db_bean:" + task);
            int action = task.action;
            switch (action) {
                case ACTION.ACTION_COUNT: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null) {
                        try {
                            int size = 0;
                            // Counts matching rows by querying all columns and taking the cursor's
                            // row count; any exception is swallowed and leaves count at its
                            // default of 0.
                            Cursor c = context.getContentResolver().query(tableUri, null, container.getSelection(), container.getSelectionArgs(), null);
                            if (null != c && c.getCount() > 0) {
                                size = c.getCount();
                            }
                            if (null != c) {
                                c.close();
                            }
                            container.setCount(size);
                        } catch (Exception e) {

                        }


                    }
                }
                break;

                case ACTION.ACTION_INSERT: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    // Every element, including a single wrapped entity, goes through
                    // deleteEntities, which inserts each one.
                    if (container != null && container.getData() != null) {
                        ArrayList<T> list = (ArrayList<T>) container.getData();
                        deleteEntities(list);
                    }
                }
                break;
                case ACTION.ACTION_DELETE: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    // Both selection and arguments must be present; otherwise the branch does
                    // nothing and the callback still fires.
                    if (container != null && container.getSelection() != null && container.getSelectionArgs() != null) {
                        ContentResolver mContentResolver = context.getContentResolver();
                        mContentResolver.delete(tableUri, container.getSelection(), container.getSelectionArgs());
                    }
                }
                break;
                case ACTION.ACTION_DELETE_LIST: {

                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null && container.getSelection() != null) {
                        ArrayList<T> list = (ArrayList<T>) container.getData();
                        if (list != null) {
                            ContentResolver mContentResolver = context.getContentResolver();
                            for (T entity : list) {
                                // One delete per entity, each with that entity's key bound to the
                                // shared primaryKeyColumn=? selection.
                                mContentResolver.delete(tableUri, container.getSelection(), new String[]{String.valueOf(getKey(entity))});
                            }
                        }
                    }
                }
                break;
                case ACTION.ACTION_DELETE_ALL:
                    // Reads no container; selection and arguments are both null.
                    context.getContentResolver().delete(tableUri, null, null);
                    break;
                case ACTION.ACTION_UPDATE: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null) {
                        // Query results replace the placeholder empty list stored by the public
                        // method, so the callback receives them.
                        ArrayList<T> data = queryEntities(container.getProjection(), container.getSelection(),
                                container.getSelectionArgs(), container.getSortOrder());
                        container.setData(data);
                    }

                }
                break;
                case ACTION.ACTION_UPDATE_BY_KEY: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null) {
                        ArrayList<T> list = (ArrayList<T>) container.getData();
                        if (list != null) {
                            for (T entity : list) {
                                // Every entity in the list gets the same stored selection and
                                // arguments; the public callers put exactly one entity in the
                                // list.
                                updateEntity(entity, container.getSelection(), container.getSelectionArgs());
                            }
                        }
                        container.setData(list);
                    }
                }
                break;

                case ACTION.ACTION_UPDATE_LIST: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null) {
                        ArrayList<T> list = (ArrayList<T>) container.getData();
                        if (list != null) {
                            for (T entity : list) {
                                // Each entity is bound to its own key, so one list can update many
                                // different rows.
                                updateEntity(entity, container.getSelection(), new String[]{String.valueOf(getKey(entity))});
                            }
                        }
                        container.setData(list);
                    }
                }
                break;
                case ACTION.ACTION_INSERT_OR_UPDATE: {
                    BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
                    if (container != null) {
                        try {
                            ArrayList<T> insertOrUpdate = (ArrayList<T>) container.getData();
                            ContentResolver cr = context.getContentResolver();
                            Cursor c;
                            ArrayList<T> insertEntitys = new ArrayList<>();
                            ArrayList<T> updateEntitys = new ArrayList<>();
                            // Costs one existence query per entity. An entity goes to
                            // updateEntitys when at least one row matches its key, and to
                            // insertEntitys otherwise. Inserts run before updates. A null list or
                            // any exception jumps to the empty catch, skipping the remaining work.
                            for (T entity : insertOrUpdate) {
                                c = cr.query(tableUri, null, container.getSelection(),
                                        new String[]{String.valueOf(getKey(entity))}, null);
                                if (c != null && c.getCount() > 0) {
                                    updateEntitys.add(entity);
                                } else {
                                    insertEntitys.add(entity);
                                }
                                if (c != null) {
                                    c.close();
                                }
                            }
                            deleteEntities(insertEntitys);

                            updateEntities(updateEntitys, container.getSelection());
                        } catch (Exception e) {

                        }

                    }
                }
                break;
                default:
                    return null;
            }
        }
        return task;
    }

    /**
     * 执行后的结果回调.
     *
     * @param task
     */
    @SuppressWarnings("unchecked")
    private void handleResult(BaseDAO<T, PK>.CommandObj task) {
        // Runs on the main thread. The callback's type follows the action: ACTION_COUNT casts it
        // to CountCallback and passes count; any other action casts it to DaoServiceCallback and
        // passes the container data, for example the inserted list after an insert or the empty
        // list after a delete. A command without a callback ends here silently.
        BaseDAO<T, PK>.CommandContainer container = (BaseDAO<T, PK>.CommandContainer) task.payload;
        logger.debug("handleMessage container:" + container);
        if (task.payload != null && container != null && container.getCallback() != null) {
            if (task.action == ACTION.ACTION_COUNT) {
                CountCallback callback = (CountCallback) container.getCallback();
                if (callback != null) {
                    callback.onCount(container.getCount());
                }
            } else {
                DaoServiceCallback<T> handler = (DaoServiceCallback<T>) container.getCallback();
                ArrayList<T> dataList = (ArrayList<T>) container.getData();
                if (handler != null) {
                    handler.onCompleted(dataList);
                }
            }
        }
    }
}
