/*
 * Holds one person to notify for a service, with no setters once built. getPValorAnexo builds one
 * from a remote annex string of five separated fields: service id, person key, SMS flag (true only
 * for "1"), Nombre and Apellidos.
 */
package mx.com.calbevan.secayoapp;

public class PersonaAvisoPServicio
{
    private int IdServicio;
    private int ClavePersonaAviso;
    private boolean AvisarPSMS;
    private String Nombre;
    private String Apellidos;

    public int getIdServicio() {
        return IdServicio;
    }

    public int getClavePersonaAviso() {
        return ClavePersonaAviso;
    }

    public boolean isAvisarPSMS() {
        return AvisarPSMS;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getApellidos() {
        return Apellidos;
    }

    public PersonaAvisoPServicio(int idServicio, int clavePersonaAviso, boolean avisarPSMS,String nombre,String apellidos) {
        this.IdServicio = idServicio;
        this.ClavePersonaAviso = clavePersonaAviso;
        this.AvisarPSMS = avisarPSMS;
        this.Nombre = nombre;
        this.Apellidos = apellidos;
    }

    public static PersonaAvisoPServicio getPValorAnexo(String PValorAnexo)
    {
        // A limit of -1 keeps an empty last field, so index 4 exists. With S as the separator,
        // "5S9S1S A S" written without spaces gives id 5, key 9, SMS true, Nombre "A" and
        // Apellidos "". Fewer than five parts or a non-numeric id throws, which the Monitoreos
        // handlers catch.
        String[] VValoresAnexo= PValorAnexo.split(Global.SEPARADOR_DATOS_REMOTOS, -1);
        PersonaAvisoPServicio nuevoElemento= new PersonaAvisoPServicio(
                Integer.parseInt(VValoresAnexo[0]),//IdServicio
                Integer.parseInt(VValoresAnexo[1]),//ClavePersonaAviso
                VValoresAnexo[2].equals("1"),//AvisarPSMS
                VValoresAnexo[3],//Nombre
                VValoresAnexo[4]//Apellidos
                );
        return nuevoElemento;
    }

}
