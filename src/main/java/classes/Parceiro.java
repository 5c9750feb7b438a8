/*
 * Carries seven private String values, set all together through the full constructor or one at a
 * time through setters, and returns them unchanged through getters. It is Serializable, so a whole
 * instance can be written out and read back.
 */
package classes;

import java.io.Serializable;

public class Parceiro implements Serializable {

    private String uid,nome,cupom,ganho,desconto,id_produto,whatsapp;

    /**
     * Leaves every field null. Java deserialization does not run this constructor for a
     * Serializable class.
     */
    public Parceiro() { }

    /**
     * Takes all seven values in declaration order. Because they are all Strings, passing two in
     * the wrong order still compiles and silently swaps them.
     */
    public Parceiro(String uid, String nome, String cupom, String ganho, String desconto, String id_produto, String whatsapp) {
        this.uid = uid;
        this.nome = nome;
        this.cupom = cupom;
        this.ganho = ganho;
        this.desconto = desconto;
        this.id_produto = id_produto;
        this.whatsapp = whatsapp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCupom() {
        return cupom;
    }

    public void setCupom(String cupom) {
        this.cupom = cupom;
    }

    public String getGanho() {
        return ganho;
    }

    public void setGanho(String ganho) {
        this.ganho = ganho;
    }

    public String getDesconto() {
        return desconto;
    }

    public void setDesconto(String desconto) {
        this.desconto = desconto;
    }

    public String getId_produto() {
        return id_produto;
    }

    public void setId_produto(String id_produto) {
        this.id_produto = id_produto;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
