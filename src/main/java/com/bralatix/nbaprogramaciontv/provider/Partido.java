/*
 * Plain holder for one row of the partidos table, with one public field per column.
 * GameQueries.queryPartidos returns lists of it, and RecibidorAlertas reads its fields.
 */
package com.bralatix.nbaprogramaciontv.provider;

public final class Partido {
    public int idPartido;
    /**
     * The no-argument constructor leaves these string fields holding their own column names rather
     * than null. The numbers and the flag stay 0 or false, and fechaYhora stays null.
     */
    public String imgEquipoLocal = "imgEquipoLocal";
    public String imgEquipoVisitante = "imgEquipoVisitante";
    public String nombreEquipoLocal = "nombreEquipoLocal";
    public String nombreEquipoVisitante = "nombreEquipoVisitante";
    public String textoFechaYhora = "textoFechaYhora";
    public String canal = "canal";
    public String canal2 = "canal2";
    public String fechaYhora;
    public int lecturas;
    public boolean notificacion;
    public int puntosLocal;
    public int puntosVisitante;

    public Partido() {
    }

    /**
     * Copies every argument straight into the field of the same name, in column order, with no
     * checks, so nulls pass through.
     */
    public Partido(int idPartido, String imgEquipoLocal, String imgEquipoVisitante, String nombreEquipoLocal,
                   String nombreEquipoVisitante, String textoFechaYhora, String canal, String canal2,
                   String fechaYhora, int lecturas, boolean notificacion, int puntosLocal, int puntosVisitante) {
        this.idPartido = idPartido;
        this.imgEquipoLocal = imgEquipoLocal;
        this.imgEquipoVisitante = imgEquipoVisitante;
        this.nombreEquipoLocal = nombreEquipoLocal;
        this.nombreEquipoVisitante = nombreEquipoVisitante;
        this.textoFechaYhora = textoFechaYhora;
        this.canal = canal;
        this.canal2 = canal2;
        this.fechaYhora = fechaYhora;
        this.lecturas = lecturas;
        this.notificacion = notificacion;
        this.puntosLocal = puntosLocal;
        this.puntosVisitante = puntosVisitante;
    }
}
