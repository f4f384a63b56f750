package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table of card movements. DatabaseHelper creates it; nothing reads or writes rows yet.
 */
@DatabaseTable(tableName = "MOVIMIENTOS")
public class Movimientos {

    @DatabaseField(generatedId = true, columnName = "ID_MOVIMIENTO", dataType = DataType.INTEGER)
    private int idMovimiento;
}
