/*
 * Maps one TARJETAS row through OrmLite, which reads and writes every column through the getters
 * and setters because each field sets useGetSet. The key comes from getId, so a card saved without
 * an id is stored under a key built from tipo and number. The same number under two types
 * therefore gives two rows. Balance and estado are plain strings, and favorito and aviso default
 * to 0 in the schema.
 */
package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One saved card: its number (ID_TARJETAS), type (1 Metrobus, 2 Panapass), name, last balance
 * and query date, and the favorito and aviso flags (0 or 1).
 */
@DatabaseTable(tableName = "TARJETAS")
public class Tarjetas {

    /**
     * Text key of the row; WIDGETS.ID_TARJETAS holds it. While no id is set, getId gives one made
     * of the type and the number, so a new card, and a copy that carries the same number and
     * type, both lead to the same row.
     */
    @DatabaseField(id = true, columnName = "ID", dataType = DataType.STRING, useGetSet = true)
    private String id;

    /**
     * canBeNull false makes the column NOT NULL, so an insert without a card number fails. The
     * derived key also needs this value.
     */
    @DatabaseField(columnName = "ID_TARJETAS", dataType = DataType.STRING, canBeNull = false,
            useGetSet = true)
    private String idTarjeta;

    @DatabaseField(columnName = "NOMBRE", dataType = DataType.STRING, useGetSet = true)
    private String nombre;

    /**
     * The balance is text as shown, for example "12.50".
     */
    @DatabaseField(columnName = "SALDO", dataType = DataType.STRING, useGetSet = true)
    private String saldo;

    /**
     * tipo is part of the derived key, so it must be set before getId is first read or the row is
     * created.
     */
    @DatabaseField(columnName = "TIPO", dataType = DataType.INTEGER, useGetSet = true)
    private int tipo;

    @DatabaseField(columnName = "FECHA", dataType = DataType.DATE, useGetSet = true)
    private Date fecha;

    @DatabaseField(columnName = "FAVORITO", dataType = DataType.INTEGER, defaultValue = "0",
            useGetSet = true)
    private int favorito;

    @DatabaseField(columnName = "AVISO", dataType = DataType.INTEGER, defaultValue = "0",
            useGetSet = true)
    private int aviso;

    @DatabaseField(columnName = "ESTADO", dataType = DataType.STRING, useGetSet = true)
    private String estado;

    /**
     * Example: tipo 2 and idTarjeta "123" with no stored id give "2-123". Once setId stores a
     * value, that value wins even if tipo or the number change later. With both id and idTarjeta
     * null, it returns null.
     */
    public String getId() {
        if (id == null && idTarjeta != null) {
            return tipo + "-" + idTarjeta;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdTarjeta() {
        return idTarjeta;
    }

    public void setIdTarjeta(String idTarjeta) {
        this.idTarjeta = idTarjeta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public int getAviso() {
        return aviso;
    }

    public void setAviso(int aviso) {
        this.aviso = aviso;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
