/*
 * Maps the WIDGETS table, linking a widget id to one card id.
 */
package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "WIDGETS")
public class Widgets {

    /**
     * Primary key supplied by the caller rather than generated, so it must be set before the row
     * is saved.
     */
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, columnName = "ID_WIDGET",
            id = true, dataType = DataType.INTEGER, canBeNull = false, unique = true,
            useGetSet = true)
    private int idWidget;

    /**
     * Unique and non-null, so a card id can appear in at most one widget row.
     */
    @DatabaseField(columnName = "ID_TARJETAS", dataType = DataType.STRING, canBeNull = false,
            unique = true, useGetSet = true)
    private String idTarjeta;

    public String getIdTarjeta() {
        return idTarjeta;
    }

    public int getIdWidget() {
        return idWidget;
    }

    public void setIdTarjeta(String idTarjeta) {
        this.idTarjeta = idTarjeta;
    }

    public void setIdWidget(int idWidget) {
        this.idWidget = idWidget;
    }
}
