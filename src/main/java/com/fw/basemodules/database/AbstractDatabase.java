package com.fw.basemodules.database;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.ad.http.ResponseHandler;
import com.fw.basemodules.http.ApiCall;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.http.RequestException;

/**
 * A database on the base module's server: a record query is a GET of the table's path with the
 * database, class name and id as parameters, and the
 * answer's JSON is the record.
 */
public abstract class AbstractDatabase {
    private final Context context;
    private final String name;

    public AbstractDatabase(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    protected abstract Object query(RequestException spec, String sortBy, String[] displayFields);

    protected abstract Object query(ApiCall q, String sortBy, String[] displayFields);

    protected abstract ApiCall buildQuery(String className, String id, String... projections);

    protected QueryBuilder newQueryBuilder(String table, String className) {
        HttpRequest request = HttpRequest.create(context, AppConfig.getInstance(context).getServerUrl());
        request.setPath(table);
        request.setHandler(new ResponseHandler());
        request.addParam("db", name);
        request.addParam("class", className);
        return new QueryBuilder(request);
    }

    public static class QueryBuilder {
        private final HttpRequest request;

        QueryBuilder(HttpRequest request) {
            this.request = request;
        }

        /** The record's id. */
        public QueryBuilder id(String id) {
            request.addParam("id", id);
            return this;
        }

        /** The query, ready to execute. */
        public ApiCall build() {
            return new ApiCall(request);
        }
    }
}
