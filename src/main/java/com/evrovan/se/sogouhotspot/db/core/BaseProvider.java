/*
 * Exposes a SQLite database through the content provider interface. The first URI path segment
 * names the table, and an optional second segment picks a row by _id. UriInfo turns each incoming
 * URI and caller selection into a table name and where clause. A subclass must call
 * setDatabaseHelper before any data call reaches the provider. Writes notify the content resolver
 * on the caller's URI, which refreshes cursors that query tied to that URI. Batch and bulk writes
 * run in one transaction.
 */
package com.evrovan.se.sogouhotspot.db.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.Util.Logger;

import java.util.ArrayList;

public abstract class BaseProvider extends ContentProvider {
    private static final String TAG = BaseProvider.class.getSimpleName();

    /**
     * Resolves a URI into table name and where clause. A URI with any other number of path
     * segments is rejected with IllegalArgumentException.
     */
    private static class UriInfo {
        public final String name;
        public final String selection;

        public final String[] selectionArgs;

        /**
         * Accepts only a bare table URI. insert and bulkInsert use it, so a URI such as news/7 is
         * rejected.
         */
        UriInfo(Uri uri) {
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            this.name = uri.getPathSegments().get(0);
            this.selection = null;
            this.selectionArgs = null;
        }

        /**
         * A one-segment URI keeps the caller's selection. A two-segment URI replaces it: for
         * news/7 the name is "news" and the selection is "_id=7". ContentUris.parseId reads the
         * last segment, so a non-numeric id throws NumberFormatException. A non-empty caller
         * selection on an id URI is refused rather than merged.
         */
        UriInfo(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {
                this.name = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("where clause not supported: " + uri);
                }
                this.name = uri.getPathSegments().get(0);
                this.selection = "_id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }

    /**
     * Must be set before any insert, query, update, delete or batch, since those dereference it
     * directly.
     */
    private SQLiteOpenHelper databaseHelper;

    public void setDatabaseHelper(SQLiteOpenHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * super.applyBatch runs each operation through this provider's own insert, update and delete,
     * so they all share the open transaction. If any operation throws
     * OperationApplicationException, the success flag is never set, endTransaction rolls
     * everything back, and an empty array is returned.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.beginTransaction();
        ContentProviderResult[] results = new ContentProviderResult[0];
        try {
            results = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Logger.e(TAG, "applyBatch exception: " + e.toString());
        } finally {
            database.endTransaction();
        }
        return results;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        final UriInfo uriInfo = new UriInfo(uri);
        int numValues = 0;
        database.beginTransaction();
        try {
            numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                // Returning 0 from inside the try skips setTransactionSuccessful, so the finally
                // block rolls back rows already inserted and no change is notified. For example,
                // with three values where the second insert fails, nothing is stored.
                if (database.insert(uriInfo.name, null, values[i]) < 0) {
                    return 0;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return numValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d(TAG, "DELETE URI: " + uri);
        final UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        final int count = database.delete(uriInfo.name, uriInfo.selection, uriInfo.selectionArgs);
        // With a null selection, observers are notified even when no row was removed. An id URI
        // always arrives here with a null selection.
        if (selection == null || count != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // With a null selection, the only selection left is the one built for an id URI. So news
        // gives vnd.android.cursor.dir/news and news/7 gives vnd.android.cursor.item/news.
        final UriInfo uriInfo = new UriInfo(uri, null, null);
        if (TextUtils.isEmpty(uriInfo.selection)) {
            return "vnd.android.cursor.dir/" + uriInfo.name;
        }
        return "vnd.android.cursor.item/" + uriInfo.name;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        UriInfo uriInfo = new UriInfo(uri);
        long rowId = database.insert(uriInfo.name, null, values);
        Uri insertUri = null;
        // SQLiteDatabase.insert returns -1 on failure, and the method then returns null. Observers
        // are notified on the table URI, not on the new row's URI.
        if (rowId > 0) {
            insertUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Logger.d(TAG, "insert uri: " + insertUri);
        } else {
            Logger.e(TAG, "insert error uri: " + uri);
        }
        return insertUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Logger.d(TAG, "query uri: " + uri);
        final UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
        Cursor data = null;
        try {
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(uriInfo.name);
            data = builder.query(databaseHelper.getReadableDatabase(), projection, uriInfo.selection,
                    uriInfo.selectionArgs, null, null, sortOrder);
            Logger.d(TAG, "data----------->" + data.getCount());
            if (data != null) {
                // Ties the cursor to the queried URI, so a notifyChange from insert, update or
                // delete on that URI reloads it.
                data.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (SQLiteDiskIOException e) {
            Logger.e(TAG, "query : " + e.toString());
            if (data != null) {
                data.close();
                data = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "query exception: " + e.toString());
        }
        return data;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d(TAG, "UPDATE URI: " + uri);
        final UriInfo uriInfo = new UriInfo(uri, selection, selectionArgs);
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int count = 0;
        try {
            count = database.update(uriInfo.name, values, uriInfo.selection, uriInfo.selectionArgs);
            // Observers are notified only when a row changed. A disk I/O failure is logged and
            // reported as 0 rows.
            if (count != 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SQLiteDiskIOException e) {
            Logger.e(TAG, "update : " + e.toString());
        }
        return count;
    }

}
