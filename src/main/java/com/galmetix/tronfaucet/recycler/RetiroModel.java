package com.galmetix.tronfaucet.recycler;

/*
 * Withdrawal model: one card of RetiroAdapter.
 *
 */

public class RetiroModel {

    // @valor : value
    // @fecha : date
    // @info : info (wallet)
    // @status : status
    private String valor, fecha, info, status;

    public RetiroModel(String valor, String fecha, String info, String status) {
        this.valor = valor;
        this.fecha = fecha;
        this.info = info;
        this.status = status;
    }

    public String getValor() {
        return valor;
    }

    public String getFecha() {
        return fecha;
    }

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }
}
