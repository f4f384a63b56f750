/*
 * Persists a reminder row in the AVISOS table through ORMLite: a generated id, a timestamp, a text
 * limit and one Boolean column per weekday. The seven day fields are the stored form.
 * getActiveDays and setActiveDays convert them to and from a Set of DayOfWeek, so callers work
 * with sets while the columns stay flat. createDefault builds an unsaved instance covering Monday
 * to Friday.
 */
package com.dordezo.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.time.DayOfWeek;
import java.util.HashSet;
import java.util.Set;

@DatabaseTable(tableName = "AVISOS")
public class Avisos {
    /**
     * Starts every day field at false rather than null, matching the column default, so a new
     * object's getActiveDays returns an empty set.
     */
    public Avisos() {
        super();
        this.lunes = false;
        this.martes = false;
        this.miercoles = false;
        this.jueves = false;
        this.viernes = false;
        this.sabado = false;
        this.domingo = false;
    }

    /**
     * Returns an unsaved instance. idAviso stays 0, so ORMLite generates the key on insert; tiempo
     * is the creation time in epoch milliseconds; the limit is the text "5.00".
     */
    public static Avisos createDefault() {
        Avisos avisos = new Avisos();
        Set<DayOfWeek> days = new HashSet<>();
        days.add(DayOfWeek.MONDAY);
        days.add(DayOfWeek.TUESDAY);
        days.add(DayOfWeek.WEDNESDAY);
        days.add(DayOfWeek.THURSDAY);
        days.add(DayOfWeek.FRIDAY);
        // setActiveDays writes all seven fields, so Saturday and Sunday end up explicitly false
        // here.
        avisos.setActiveDays(days);
        avisos.setTiempo(System.currentTimeMillis());
        avisos.setLimite("5.00");

        return avisos;
    }

    /**
     * Rebuilds a new HashSet from the seven fields on every call, so changing the returned set
     * does not change this object; call setActiveDays to store changes. A null field counts as
     * inactive because Boolean.TRUE.equals(null) is false.
     */
    public Set<DayOfWeek> getActiveDays() {
        Set<DayOfWeek> days = new HashSet<>();
        if(Boolean.TRUE.equals(lunes)) {
            days.add(DayOfWeek.MONDAY);
        }
        if(Boolean.TRUE.equals(martes)) {
            days.add(DayOfWeek.TUESDAY);
        }
        if(Boolean.TRUE.equals(miercoles)) {
            days.add(DayOfWeek.WEDNESDAY);
        }
        if(Boolean.TRUE.equals(jueves)) {
            days.add(DayOfWeek.THURSDAY);
        }
        if(Boolean.TRUE.equals(viernes)) {
            days.add(DayOfWeek.FRIDAY);
        }
        if(Boolean.TRUE.equals(sabado)) {
            days.add(DayOfWeek.SATURDAY);
        }
        if(Boolean.TRUE.equals(domingo)) {
            days.add(DayOfWeek.SUNDAY);
        }
        return days;
    }

    /**
     * Generated on insert when left at 0; allowGeneratedIdInsert also lets a caller store a row
     * with an explicit nonzero id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "ID_AVISO",
            dataType = DataType.INTEGER, useGetSet = true)
    private int idAviso;

    @DatabaseField(columnName = "TIEMPO", dataType = DataType.LONG, useGetSet = true)
    private long tiempo;

    /**
     * The seven day columns default to false in the table; useGetSet makes ORMLite go through the
     * getters and setters below instead of the fields.
     */
    @DatabaseField(columnName = "LUNES", defaultValue = "false", useGetSet = true)
    private Boolean lunes;

    @DatabaseField(columnName = "MARTES", defaultValue = "false", useGetSet = true)
    private Boolean martes;

    @DatabaseField(columnName = "MIERCOLES", defaultValue = "false", useGetSet = true)
    private Boolean miercoles;

    @DatabaseField(columnName = "JUEVES", defaultValue = "false", useGetSet = true)
    private Boolean jueves;

    @DatabaseField(columnName = "VIERNES", defaultValue = "false", useGetSet = true)
    private Boolean viernes;

    @DatabaseField(columnName = "SABADO", defaultValue = "false", useGetSet = true)
    private Boolean sabado;

    @DatabaseField(columnName = "DOMINGO", defaultValue = "false", useGetSet = true)
    private Boolean domingo;

    /**
     * Kept as text; nothing here parses or checks it as a number.
     */
    @DatabaseField(columnName = "LIMITE_SALDO", dataType = DataType.STRING, useGetSet = true)
    private String limite;

    public Boolean getDomingo() {
        return domingo;
    }

    public int getIdAviso() {
        return idAviso;
    }

    public Boolean getJueves() {
        return jueves;
    }

    public String getLimite() {
        return limite;
    }

    public Boolean getLunes() {
        return lunes;
    }

    public Boolean getMartes() {
        return martes;
    }

    public Boolean getMiercoles() {
        return miercoles;
    }

    public Boolean getSabado() {
        return sabado;
    }

    public long getTiempo() {
        return tiempo;
    }

    public Boolean getViernes() {
        return viernes;
    }

    /**
     * Assigns every day: true when the set contains it, false otherwise, so days missing from the
     * set are cleared. Example: {SATURDAY, SUNDAY} leaves only sabado and domingo true, and
     * getActiveDays then returns that same set. A null set throws NullPointerException at the
     * first contains call.
     */
    public void setActiveDays(Set<DayOfWeek> days) {
        setLunes(days.contains(DayOfWeek.MONDAY));
        setMartes(days.contains(DayOfWeek.TUESDAY));
        setMiercoles(days.contains(DayOfWeek.WEDNESDAY));
        setJueves(days.contains(DayOfWeek.THURSDAY));
        setViernes(days.contains(DayOfWeek.FRIDAY));
        setSabado(days.contains(DayOfWeek.SATURDAY));
        setDomingo(days.contains(DayOfWeek.SUNDAY));
    }

    public void setDomingo(Boolean domingo) {
        this.domingo = domingo;
    }

    public void setIdAviso(int idAviso) {
        this.idAviso = idAviso;
    }

    public void setJueves(Boolean jueves) {
        this.jueves = jueves;
    }

    public void setLimite(String limite) {
        this.limite = limite;
    }

    public void setLunes(Boolean lunes) {
        this.lunes = lunes;
    }

    public void setMartes(Boolean martes) {
        this.martes = martes;
    }

    public void setMiercoles(Boolean miercoles) {
        this.miercoles = miercoles;
    }

    public void setSabado(Boolean sabado) {
        this.sabado = sabado;
    }

    public void setTiempo(long tiempo) {
        this.tiempo = tiempo;
    }

    public void setViernes(Boolean viernes) {
        this.viernes = viernes;
    }
}
