package classes;

/**
 * Firebase node curtidas: one like of perfil1 (viewer) on a post of perfil2.
 * uid_publicacao_uid_perfil1 is the post uid followed by the viewer uid, used to find the like.
 */
public class Curtidas {

    private String uid,uid_publicacao,uid_perfil1,uid_perfil2,uid_publicacao_uid_perfil1;

    public Curtidas() { }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_publicacao() {
        return uid_publicacao;
    }

    public void setUid_publicacao(String uid_publicacao) {
        this.uid_publicacao = uid_publicacao;
    }

    public String getUid_perfil1() {
        return uid_perfil1;
    }

    public void setUid_perfil1(String uid_perfil1) {
        this.uid_perfil1 = uid_perfil1;
    }

    public String getUid_perfil2() {
        return uid_perfil2;
    }

    public void setUid_perfil2(String uid_perfil2) {
        this.uid_perfil2 = uid_perfil2;
    }

    public String getUid_publicacao_uid_perfil1() {
        return uid_publicacao_uid_perfil1;
    }

    public void setUid_publicacao_uid_perfil1(String uid_publicacao_uid_perfil1) {
        this.uid_publicacao_uid_perfil1 = uid_publicacao_uid_perfil1;
    }
}
