/*
 * Maps the TIPOS table for OrmLite with a caller-assigned integer key ID_TIPO and a name. Only the
 * key has a getter, and OrmLite fills both fields through reflection.
 */
package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A card type. The rows are seeded by DatabaseHelper: 1 Metrobus, 2 Panapass.
 */
@DatabaseTable(tableName = "TIPOS")
public class Tipos {

    @DatabaseField(id = true, columnName = "ID_TIPO", dataType = DataType.INTEGER)
    private int idTipo;

    @DatabaseField(columnName = "NOMBRE", dataType = DataType.STRING)
    private String nombre;

    public int getIdTipo() {
        return idTipo;
    }
}
