/*
 * Subclass of AbstractDatabase that takes its database and table names from AppConfig for the
 * given context. The two query overloads forward to the protected hooks buildQueryFrom and
 * wrapResult, and wrapResult hands the ApiCall back unchanged.
 */
package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.database.AbstractDatabase;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.RequestException;

public class AppDatabase extends AbstractDatabase {
    private Context context;

    @Override
    protected Object query(RequestException spec, String sortBy,
            String[] displayFields) {
        return buildQueryFrom(spec, sortBy, displayFields);
    }

    @Override
    protected Object query(ApiCall q, String sortBy,
            String[] displayFields) {
        return wrapResult(q, sortBy, displayFields);
    }

    public static AppDatabase create(Context context) {
        String databaseName = AppConfig.getInstance(context)
                .getDatabaseName();
        return new AppDatabase(context, databaseName);
    }

    public AppDatabase(Context context, String databaseName) {
        super(context, databaseName);
        // Kept for buildQuery, which looks up the table name through AppConfig on each call.
        this.context = context;
    }

    @Override
    protected ApiCall buildQuery(String className,
            String id, String... projections) {
        // Builds a single-id query on the configured table for className; the projections are not
        // passed on.
        return newQueryBuilder(
                AppConfig.getInstance(context).getTableName(),
                className).id(id).build();
    }

    protected ApiCall buildQueryFrom(RequestException spec,
            String sortBy, String... projections) {
        return null;
    }

    protected ApiCall wrapResult(ApiCall q, String sortBy,
            String... displayFields) {
        return q;
    }
}
