/*
 * Realtime Database data class. The public no-argument constructor and the getter and setter pairs
 * let the database map a node to and from this object by property name. It has nine text
 * properties, all null until they are set or read.
 */
package classes;

/**
 * Firebase node notificacoes: uid_perfil_acao acted on a post of uid_perfil.
 * dt_hora is "dd/MM/yyyy HH:mm:ss" text.
 */
public class Notificacao {

    private String uid,uid_perfil,uid_perfil_acao,descricao,uid_publicacao,st_tipo,sn_visualizado,dt_hora,uid_publicacao_uid_perfil;

    /**
     * Needed by the database mapper, which creates the object with this constructor and then calls
     * the setters.
     */
    public Notificacao() { }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_perfil() {
        return uid_perfil;
    }

    public void setUid_perfil(String uid_perfil) {
        this.uid_perfil = uid_perfil;
    }

    public String getUid_perfil_acao() {
        return uid_perfil_acao;
    }

    public void setUid_perfil_acao(String uid_perfil_acao) {
        this.uid_perfil_acao = uid_perfil_acao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUid_publicacao() {
        return uid_publicacao;
    }

    public void setUid_publicacao(String uid_publicacao) {
        this.uid_publicacao = uid_publicacao;
    }

    public String getSt_tipo() {
        return st_tipo;
    }

    public void setSt_tipo(String st_tipo) {
        this.st_tipo = st_tipo;
    }

    public String getSn_visualizado() {
        return sn_visualizado;
    }

    public void setSn_visualizado(String sn_visualizado) {
        this.sn_visualizado = sn_visualizado;
    }

    /**
     * Because this is text, sorting a query on it compares strings, and for dd/MM/yyyy that is not
     * date order: 31/01 sorts after 01/02.
     */
    public String getDt_hora() {
        return dt_hora;
    }

    public void setDt_hora(String dt_hora) {
        this.dt_hora = dt_hora;
    }

    /**
     * A single field joining two ids, so one equality match can find the record. The parts must be
     * joined in the same order every time, or the match misses.
     */
    public String getUid_publicacao_uid_perfil() {
        return uid_publicacao_uid_perfil;
    }

    public void setUid_publicacao_uid_perfil(String uid_publicacao_uid_perfil) {
        this.uid_publicacao_uid_perfil = uid_publicacao_uid_perfil;
    }
}
