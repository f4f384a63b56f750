/*
 * Maps the TARJETASAVISOS table, where each row pairs an aviso id with a card id. The aviso id
 * uses the same ID_AVISO column name and int type as Avisos; the card id is held as text. Neither
 * column may be null.
 */
package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TARJETASAVISOS")
public class TarjetasAvisos {

    /**
     * The row's own key, generated on insert when left at 0.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "ID",
            dataType = DataType.INTEGER, useGetSet = true)
    private int idTarjetasAvisos;

    @DatabaseField(columnName = "ID_AVISO", dataType = DataType.INTEGER, canBeNull = false,
            useGetSet = true)
    private int idAviso;

    /**
     * No unique constraint is declared on either link column, so the same pair can be stored more
     * than once.
     */
    @DatabaseField(columnName = "ID_TARJETAS", dataType = DataType.STRING, canBeNull = false,
            useGetSet = true)
    private String idTarjeta;

    public int getIdAviso() {
        return idAviso;
    }

    public String getIdTarjeta() {
        return idTarjeta;
    }

    public int getIdTarjetasAvisos() {
        return idTarjetasAvisos;
    }

    public void setIdAviso(int idAviso) {
        this.idAviso = idAviso;
    }

    public void setIdTarjeta(String idTarjeta) {
        this.idTarjeta = idTarjeta;
    }

    public void setIdTarjetasAvisos(int idTarjetasAvisos) {
        this.idTarjetasAvisos = idTarjetasAvisos;
    }
}
