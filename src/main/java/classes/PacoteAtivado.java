/*
 * Data class mapped to and from Realtime Database nodes and passed whole between screens as a
 * Serializable extra. Inicio reads it with getValue and looks only at statusPagamento and
 * dt_final. Property names come from the getters and setters and match the node's keys, so
 * renaming one changes which key is read or written.
 */
package classes;

import java.io.Serializable;

/**
 * Firebase node pacotesAtivados, also sent in Intents. Every property has a getter and a setter so
 * it survives a read and write back. Dates are "dd/MM/yyyy" text (dt_cadastro with the time).
 */
public class PacoteAtivado implements Serializable {

    /**
     * The only int property. If the node has no such key, it stays 0.
     */
    private int contador;
    private String uid,cod_identificador,dt_cadastro,dt_inicio,dt_final,descricao,duracao,valor,cupom,statusPagamento,SN_Contabilizado,DT_Contabilizado,token;

    /**
     * Needed by getValue, which creates the object with this constructor before setting its
     * properties.
     */
    public PacoteAtivado() { }

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Inicio queries on this key using the device serial, so it matches only when stored exactly
     * as BancoController.getSerialNumber returns it.
     */
    public String getCod_identificador() {
        return cod_identificador;
    }

    public void setCod_identificador(String cod_identificador) {
        this.cod_identificador = cod_identificador;
    }

    public String getDt_cadastro() {
        return dt_cadastro;
    }

    public void setDt_cadastro(String dt_cadastro) {
        this.dt_cadastro = dt_cadastro;
    }

    public String getDt_inicio() {
        return dt_inicio;
    }

    public void setDt_inicio(String dt_inicio) {
        this.dt_inicio = dt_inicio;
    }

    /**
     * Inicio parses this with dd/MM/yyyy. Text in another format makes that parse throw, and the
     * package is skipped.
     */
    public String getDt_final() {
        return dt_final;
    }

    public void setDt_final(String dt_final) {
        this.dt_final = dt_final;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDuracao() {
        return duracao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCupom() {
        return cupom;
    }

    public void setCupom(String cupom) {
        this.cupom = cupom;
    }

    /**
     * Inicio activates only on exactly "Aprovado", case-sensitive. Any other status counts as not
     * approved.
     */
    public String getStatusPagamento() {
        return statusPagamento;
    }

    public void setStatusPagamento(String statusPagamento) {
        this.statusPagamento = statusPagamento;
    }

    public String getSN_Contabilizado() {
        return SN_Contabilizado;
    }

    public void setSN_Contabilizado(String SN_Contabilizado) {
        this.SN_Contabilizado = SN_Contabilizado;
    }

    public String getDT_Contabilizado() {
        return DT_Contabilizado;
    }

    public void setDT_Contabilizado(String DT_Contabilizado) {
        this.DT_Contabilizado = DT_Contabilizado;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
