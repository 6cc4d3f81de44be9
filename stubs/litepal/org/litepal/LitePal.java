// Stands in for LitePal 1.x's org.litepal.LitePal (no registry serves LitePal): keeps the
// application context and opens the one SQLite database that DataSupport stores its rows in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        if (helper != null) return;
        Context app = context.getApplicationContext();
        // Tables are made per model class when it is first used (DataSupport), so there is
        // nothing to create or upgrade here.
        helper = new SQLiteOpenHelper(app != null ? app : context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        return helper.getWritableDatabase();
    }
}
