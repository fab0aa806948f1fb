package com.fw.basemodules.push;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.database.AbstractDatabase;

import d.a.a.a_2;
import d.a.c.a.l;

public class AppDatabase extends AbstractDatabase {
    private Context context;

    @Override
    protected Object query(a_2 spec, String sortBy,
            String[] displayFields) {
        return buildQueryFrom(spec, sortBy, displayFields);
    }

    @Override
    protected Object query(l q, String sortBy,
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
        this.context = context;
    }

    /**
     * The table name is read from AppConfig on every call, through the context kept by the
     * constructor.
     */
    @Override
    protected l buildQuery(String className,
            String id, String... projections) {
        l q = newQueryBuilder(
                AppConfig.getInstance(context).getTableName(),
                className).b(id).a();
        return q;
    }

    protected l buildQueryFrom(a_2 spec,
            String sortBy, String... projections) {
        return null;
    }

    /**
     * Returns q unchanged. sortBy and displayFields are not applied.
     */
    protected l wrapResult(l q, String sortBy,
            String... displayFields) {
        return q;
    }
}
