/*
 * Manages an SQLite database through ORMLite. It creates the tables for six model classes, seeds
 * TIPOS, and upgrades older schemas by rebuilding TARJETAS and Avisos. Callers reach tables
 * through getters that build each DAO on first use and cache it in a public field, either as a
 * checked Dao or as a RuntimeExceptionDao wrapper. onCreate and onUpgrade both call
 * createSchemaAndSeed, whose version argument decides whether the TARJETAS rebuild runs.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordezo.models.Avisos;
import com.dordezo.models.Movimientos;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.TarjetasAvisos;
import com.dordezo.models.Tipos;
import com.dordezo.models.Widgets;
import com.dordezo.rapipass.BuildConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Filled lazily by tarjetas() and kept apart from tarjetasRuntimeDao, so the checked and
     * unchecked accessors hold different DAO objects for the same table.
     */
    public Dao<Tarjetas, String> tarjetasDao;
    public RuntimeExceptionDao<Tarjetas, String> tarjetasRuntimeDao;
    public RuntimeExceptionDao movementDao;
    public RuntimeExceptionDao<Widgets, Integer> widgetsRuntimeDao;
    public RuntimeExceptionDao<Avisos, Integer> avisosRuntimeDao;
    public RuntimeExceptionDao<TarjetasAvisos, Integer> cardNoticeDao;
    public Dao<TarjetasAvisos, Integer> tarjetasAvisosDao;
    public Dao<Avisos, Integer> avisosDao;
    public Dao<Widgets, Integer> widgetsDao;
    public RuntimeExceptionDao<Tipos, Integer> tiposDao;

    /**
     * SQLiteOpenHelper compares the version given here with the stored one to choose onCreate,
     * onUpgrade or neither when the database is opened.
     */
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Built on first call and reused afterwards; the wrapper rethrows SQL failures as unchecked
     * exceptions, so callers need no try block.
     */
    public final RuntimeExceptionDao<Avisos, Integer> getNoticeDao() {
        if (avisosRuntimeDao == null) {
            avisosRuntimeDao = getRuntimeExceptionDao(Avisos.class);
        }
        return avisosRuntimeDao;
    }

    public final RuntimeExceptionDao<TarjetasAvisos, Integer> getCardNoticeDao() {
        if (cardNoticeDao == null) {
            cardNoticeDao = getRuntimeExceptionDao(TarjetasAvisos.class);
        }
        return cardNoticeDao;
    }

    public final RuntimeExceptionDao<Tarjetas, String> getCardDao() {
        if (tarjetasRuntimeDao == null) {
            tarjetasRuntimeDao = getRuntimeExceptionDao(Tarjetas.class);
        }
        return tarjetasRuntimeDao;
    }

    /**
     * Alias of getCardDao, so both names share the one cached tarjetasRuntimeDao.
     */
    public final RuntimeExceptionDao<Tarjetas, String> getTarjetasDao() {
        return getCardDao();
    }

    /**
     * Checked DAOs: a failure reaches the caller as SQLException. Each is built on the first call,
     * like the getters above.
     */
    public final Dao<Tarjetas, String> tarjetas() throws SQLException {
        if (tarjetasDao == null) {
            tarjetasDao = getDao(Tarjetas.class);
        }
        return tarjetasDao;
    }

    public final Dao<Avisos, Integer> avisos() throws SQLException {
        if (avisosDao == null) {
            avisosDao = getDao(Avisos.class);
        }
        return avisosDao;
    }

    public final Dao<Widgets, Integer> widgets() throws SQLException {
        if (widgetsDao == null) {
            widgetsDao = getDao(Widgets.class);
        }
        return widgetsDao;
    }

    @Override
    public final void close() {
        super.close();
        // Only tarjetasDao is reset; the other cached DAOs keep their references.
        tarjetasDao = null;
    }

    public final RuntimeExceptionDao<Widgets, Integer> getWidgetDao() {
        if (widgetsRuntimeDao == null) {
            widgetsRuntimeDao = getRuntimeExceptionDao(Widgets.class);
        }
        return widgetsRuntimeDao;
    }

    @Override
    public final void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // The IfNotExists form lets createSchemaAndSeed repeat four of these calls below
            // without error.
            TableUtils.createTableIfNotExists(cs, Tipos.class);
            TableUtils.createTableIfNotExists(cs, Tarjetas.class);
            TableUtils.createTableIfNotExists(cs, Movimientos.class);
            TableUtils.createTableIfNotExists(cs, Widgets.class);
            TableUtils.createTableIfNotExists(cs, Avisos.class);
            TableUtils.createTableIfNotExists(cs, TarjetasAvisos.class);
            // Version 0 runs only the two TIPOS inserts and skips the TARJETAS rebuild, which a
            // freshly created database does not need.
            createSchemaAndSeed(db, cs, 0);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "No es posible crear la base de datos", e);
            // onCreate cannot throw checked exceptions, so the failure is rethrown unchecked and
            // creation aborts.
            throw new RuntimeException(e);
        }
    }

    /**
     * Public and static so onUpgrade can reuse it; its statements run in list order against the
     * given db.
     */
    public static void createSchemaAndSeed(SQLiteDatabase db,
                                           ConnectionSource cs,
                                           int databaseVersion) {
        try {
            TableUtils.createTableIfNotExists(cs, Tipos.class);
            TableUtils.createTableIfNotExists(cs, Widgets.class);
            TableUtils.createTableIfNotExists(cs, Avisos.class);
            TableUtils.createTableIfNotExists(cs, TarjetasAvisos.class);

            List<String> queries = new ArrayList<>();
            queries.add("INSERT INTO TIPOS (ID_TIPO, NOMBRE) VALUES (1, 'Metrobus')");
            queries.add("INSERT INTO TIPOS (ID_TIPO, NOMBRE) VALUES (2, 'Panapass')");

            // Example: an upgrade from version 1 passes 1, so the rebuild runs after the inserts;
            // onCreate passes 0, so it does not.
            if (databaseVersion > 0) {
                queries.add(BuildConfig.CARDTEMP);
                queries.add(BuildConfig.CARDINSERT);
                // The drop must come after the two BuildConfig statements and before the rename,
                // because the rename needs TARJETASTEMP to exist and the name TARJETAS to be free.
                queries.add("DROP TABLE TARJETAS;");
                queries.add("ALTER TABLE TARJETASTEMP RENAME TO TARJETAS");
            }

            for (String query : queries) {
                // execSQL failures surface as Android's unchecked SQLException, which the catch
                // below, typed to java.sql.SQLException, does not intercept, so they propagate
                // unlogged.
                db.execSQL(query);
            }

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "No es posible actualizar la base de datos", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        // Case 5 falls through to case 2, and other target versions change nothing. Example: 1 to
        // 2 or 1 to 5 seeds TIPOS, rebuilds TARJETAS, then rebuilds Avisos, while 4 to 5 rebuilds
        // only Avisos.
        switch (newVersion) {
            case 5:
            case 2:
                // Only a database older than version 2 gets the seed and TARJETAS rebuild; the
                // Avisos steps below run for any old version.
                if (oldVersion < 2) {
                    createSchemaAndSeed(db, cs, oldVersion);
                }
            try {
                // Creates TarjetasAvisos when the old schema lacks it and does nothing otherwise.
                TableUtils.createTableIfNotExists(cs, TarjetasAvisos.class);
                List<String> queries = new ArrayList<>();

                // Version 0 has no Avisos table to drop; for any higher old version Avisos is
                // dropped and recreated empty from the current Avisos class, so its rows are
                // discarded.
                if (oldVersion > 0) {
                    queries.add("DROP TABLE Avisos;");
                }

                for (String query : queries) {
                    db.execSQL(query);
                }

                TableUtils.createTableIfNotExists(cs, Avisos.class);
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(), "No es posible actualizar la base de datos", e);
                throw new RuntimeException(e);
            }
        }
    }
}
