/*
 * Holds one record of eight values, an int ID_Parametro and seven Strings, each stored and
 * returned through a plain getter and setter with no checks or conversion.
 */
package classes;

/**
 * No constructor is declared, so a new instance has ID_Parametro at 0 and every String null until
 * a setter runs. The fields are package-private, so other classes in this package can also read
 * and write them directly.
 */
public class Parametro {

    int ID_Parametro;
    String HostName,SNAtivado,SN_expirado,NM_Vendedor,WhatsVendedor,CPF,codigo_Ident;

    public int getID_Parametro() {
        return ID_Parametro;
    }

    public void setID_Parametro(int ID_Parametro) {
        this.ID_Parametro = ID_Parametro;
    }

    public String getCodigo_Ident() {
        return codigo_Ident;
    }

    public void setCodigo_Ident(String codigo_Ident) {
        this.codigo_Ident = codigo_Ident;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public String getSNAtivado() {
        return SNAtivado;
    }

    public void setSNAtivado(String SNAtivado) {
        this.SNAtivado = SNAtivado;
    }

    public String getSN_expirado() {
        return SN_expirado;
    }

    public void setSN_expirado(String SN_expirado) {
        this.SN_expirado = SN_expirado;
    }

    public String getNM_Vendedor() {
        return NM_Vendedor;
    }

    public void setNM_Vendedor(String NM_Vendedor) {
        this.NM_Vendedor = NM_Vendedor;
    }

    public String getWhatsVendedor() {
        return WhatsVendedor;
    }

    public void setWhatsVendedor(String WhatsVendedor) {
        this.WhatsVendedor = WhatsVendedor;
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }
}
