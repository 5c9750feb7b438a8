/*
 * Holds one post record of nine Strings and an int count, filled either through the eight-argument
 * constructor or field by field through setters. It is Serializable, so an instance can be written
 * out and read back whole.
 */
package classes;

import java.io.Serializable;

public class Publicacao implements Serializable {

    /**
     * These fields are package-private, so classes in the same package can bypass the accessors.
     */
    String uid,data,sn_privado,uid_perfil,tipo,data_hora_postagem,data_hora_up,descricao,eu_curti;
    /**
     * Starts at 0 and changes only when setQuantidade_curtida is called; nothing in this class
     * updates it on its own.
     */
    int quantidade_curtida;

    /**
     * Leaves every String null and quantidade_curtida at 0.
     */
    public Publicacao() { }

    /**
     * Sets eight of the ten fields. eu_curti stays null and quantidade_curtida stays 0, so callers
     * must set them afterwards if they need them.
     */
    public Publicacao(String uid, String data, String sn_privado, String uid_perfil, String tipo, String data_hora_postagem, String data_hora_up, String descricao) {
        this.uid = uid;
        this.data = data;
        this.sn_privado = sn_privado;
        this.uid_perfil = uid_perfil;
        this.tipo = tipo;
        this.data_hora_postagem = data_hora_postagem;
        this.data_hora_up = data_hora_up;
        this.descricao = descricao;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSn_privado() {
        return sn_privado;
    }

    public void setSn_privado(String sn_privado) {
        this.sn_privado = sn_privado;
    }

    public String getUid_perfil() {
        return uid_perfil;
    }

    public void setUid_perfil(String uid_perfil) {
        this.uid_perfil = uid_perfil;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getData_hora_postagem() {
        return data_hora_postagem;
    }

    public void setData_hora_postagem(String data_hora_postagem) {
        this.data_hora_postagem = data_hora_postagem;
    }

    public String getData_hora_up() {
        return data_hora_up;
    }

    public void setData_hora_up(String data_hora_up) {
        this.data_hora_up = data_hora_up;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getEu_curti() {
        return eu_curti;
    }

    public void setEu_curti(String eu_curti) {
        this.eu_curti = eu_curti;
    }

    public int getQuantidade_curtida() {
        return quantidade_curtida;
    }

    public void setQuantidade_curtida(int quantidade_curtida) {
        this.quantidade_curtida = quantidade_curtida;
    }
}
