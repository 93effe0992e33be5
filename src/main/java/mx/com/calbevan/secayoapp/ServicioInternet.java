/*
 * Keeps monitored internet targets in a static list (`servicios`) searched by key. Instances are
 * built by `getPValorAnexo` from remote text split on `Global.SEPARADOR_DATOS_REMOTOS`. Their
 * state comes from two inputs: the pause flag and whether the outage date is empty.
 * `getImagenPEstado`, `getEstado` and `estaCaido` give that state as an icon, a label and a
 * yes/no. `getTodosLosDatos` combines these with the address fields and the caller-filled contact
 * list into the detail text.
 */
package mx.com.calbevan.secayoapp;

import java.util.ArrayList;

public class ServicioInternet {
    /**
     * Shared by the app and searched by getServicioPId. Nothing here reorders or replaces it.
     */
    public static ArrayList<ServicioInternet> servicios = new ArrayList<ServicioInternet>();
    /**
     * Created empty in the constructor and returned live, so callers add contacts and
     * getTodosLosDatos lists them.
     */
    private ArrayList<PersonaAvisoPServicio> personaAvisoPServicios;

    private int ClaveObjetivo;
    private String NombreObjetivo;
    /**
     * Returned by getTipoObjetivo only for target types 1 and 4; other types show the protocol
     * name instead.
     */
    private String TipoObjetivo;
    private String TiempoMonitoreo;
    private String FechaInicioMonitoreo;
    private boolean Pausa;
    private String FechaUltimaPausa;
    private boolean AvisarPSMS;
    private String FechaCaida;
    private String Host;
    private String Dominio;
    private String Pagina;
    private int Puerto;
    private String FraseValidPagW;
    private String PaginaUsuario;
    private String PaginaContrasenia;
    private int ClaveProtocoloAplicacion;
    private String ProtocoloAplicacion;
    private int ClaveTipoObjetivo;

    public int getClaveObjetivo() {
        return ClaveObjetivo;
    }

    public String getHost() {
        return Host;
    }

    public String getDominio() {
        return Dominio;
    }

    public String getPagina() {
        return Pagina;
    }

    public int getPuerto() {
        return Puerto;
    }

    public String getFraseValidPagW() {
        return FraseValidPagW;
    }

    public String getPaginaUsuario() {
        return PaginaUsuario;
    }

    public String getPaginaContrasenia() {
        return PaginaContrasenia;
    }

    public int getClaveProtocoloAplicacion() {
        return ClaveProtocoloAplicacion;
    }

    public String getProtocoloAplicacion() {
        return ProtocoloAplicacion;
    }

    public int getClaveTipoObjetivo() {
        return ClaveTipoObjetivo;
    }

    public ServicioInternet(int ClaveObjetivo, String NombreObjetivo, String TiempoMonitoreo, boolean Pausa,
                            String FechaUltimaPausa, boolean AvisarPSMS, String FechaInicioMonitoreo, String FechaCaida,
                            String TipoObjetivo, String host, String dominio, String pagina, int puerto,
                            String fraseValidPagW, String paginaUsuario, String paginaContrasenia, int claveProtocoloAplicacion,
                            String protocoloAplicacion, int claveTipoObjetivo){
        this.personaAvisoPServicios = new ArrayList<PersonaAvisoPServicio>();

        this.ClaveObjetivo = ClaveObjetivo;
        this.NombreObjetivo = NombreObjetivo;
        this.TipoObjetivo = TipoObjetivo;
        this.TiempoMonitoreo = TiempoMonitoreo;
        this.FechaInicioMonitoreo = FechaInicioMonitoreo;
        this.Pausa = Pausa;
        this.FechaUltimaPausa = FechaUltimaPausa;
        this.AvisarPSMS = AvisarPSMS;
        this.FechaCaida = FechaCaida;
        this.Host = host;
        this.Dominio = dominio;
        this.Pagina = pagina;
        this.Puerto = puerto;
        this.FraseValidPagW = fraseValidPagW;
        this.PaginaUsuario = paginaUsuario;
        this.PaginaContrasenia = paginaContrasenia;
        this.ClaveProtocoloAplicacion = claveProtocoloAplicacion;
        this.ProtocoloAplicacion = protocoloAplicacion;
        this.ClaveTipoObjetivo = claveTipoObjetivo;
    }

    public ArrayList<PersonaAvisoPServicio> getPersonaAvisoPServicios() {
        return personaAvisoPServicios;
    }

    /**
     * Linear scan by ClaveObjetivo. The first match wins, and null is returned when none matches.
     */
    public static ServicioInternet getServicioPId(int ClaveObjetivo){
        for (ServicioInternet servicioInternet:servicios) {
            if (servicioInternet.getClaveObjetivo() == ClaveObjetivo)
                return servicioInternet;
        }
        return null;
    }

    public String getNombreObjetivo() {
        return NombreObjetivo;
    }

    public String getTipoObjetivo() {
        if (this.getClaveTipoObjetivo() == 1 || this.getClaveTipoObjetivo() == 4)
            return TipoObjetivo;
        return this.getProtocoloAplicacion();
    }

    public String getTiempoMonitoreo() {
        return TiempoMonitoreo;
    }

    public String getFechaInicioMonitoreo() {
        return FechaInicioMonitoreo;
    }

    public boolean isPausa() {
        return Pausa;
    }

    public String getFechaUltimaPausa() {
        return FechaUltimaPausa;
    }

    public boolean isAvisarPSMS() {
        return AvisarPSMS;
    }

    public String getFechaCaida() {
        return FechaCaida;
    }

    public int getImagenPEstado(){
        // Pause takes priority over an outage, so a paused target that is also down shows the
        // stopped icon. FechaCaida must be non-null, and an empty date means the target is up.
        if (this.isPausa())
            return R.mipmap.detenido_foreground;
        else if (this.getFechaCaida().length() == 0)
            return R.mipmap.online_foreground;
        return R.mipmap.offline_foreground;
    }

    public String getEstado(){
        // Uses the same priority as getImagenPEstado. For example, paused and down gives
        // "Pausado", not "Off Line".
        if (this.isPausa())
            return "Pausado";
        else if (this.getFechaCaida().length() == 0)
            return "On Line";
        return "Off Line";
    }

    public boolean estaCaido(){
        // Ignores pause. So in getTodosLosDatos a paused, down target reads "●Estado: Pausado
        // desde <caída>" followed by the pause line.
        return this.getFechaCaida().length() > 0;
    }

    public String getTodosLosDatos(){
        String fecha = "";
        String avisarA = "\n●Alerta a: ";
        String otroDato = "";

        String pausa = "\n●En pausa: No";
        if (this.isPausa())
            pausa = "\n●En pausa: Si desde " + this.getFechaUltimaPausa();
        if (this.estaCaido())
            fecha = " desde " + this.getFechaCaida();

        // The counter puts ", " before every contact except the first. With no contacts the
        // heading is still printed with nothing after it.
        int cont = 0;
        for (PersonaAvisoPServicio p:this.getPersonaAvisoPServicios()) {
            cont++;
            if (cont > 1)
                avisarA += ", ";
            avisarA += p.getNombre() + " " + p.getApellidos();
            if (p.isAvisarPSMS())
                avisarA += " (email y SMS)";
            else
                avisarA += " (email)";
        }
        if (this.getClaveTipoObjetivo() == 1 || this.getClaveTipoObjetivo() == 4){
            otroDato = "\n●Servicio: " + this.getHost() + "." + this.getDominio() + ":" + this.getPuerto() + this.getPagina();
            // The phrase, user and password must be non-null for these length checks. Credentials
            // appear when either one is non-empty.
            if (this.getFraseValidPagW().length() > 0)
                otroDato += "\n●Frase de validación: " + this.getFraseValidPagW();
            if (this.getPaginaUsuario().length() > 0 || this.getPaginaContrasenia().length() > 0)
                otroDato += "\n●Autenticación HTTP: " + this.getPaginaUsuario() + " : " + this.getPaginaContrasenia();
        }
        else
            otroDato = "\n●Servicio: " + this.getHost() + "." + this.getDominio() + ":" + this.getPuerto();
        return "●Estado: " + this.getEstado() + fecha + pausa +
                "\n●Tipo: " + this.getTipoObjetivo() + otroDato +
                "\n●Frecuencia: " + this.getTiempoMonitoreo() +
                "\n●Alerta por SMS: " + (this.isAvisarPSMS() ? "Si" : "No") +
                avisarA;
    }

    /**
     * Needs at least 22 "---"-separated fields; trailing empty ones are kept as "". Indices
     * 2, 7 and 11 are ignored. Field 10 is the target type but is passed last, and the constructor
     * order differs from the field order.
     */
    public static ServicioInternet getPValorAnexo(String textoAnexo){
        String[] datos = textoAnexo.split(Global.SEPARADOR_DATOS_REMOTOS, -1);
        // Flags at 4 and 6 are true only for the exact text "1". Indices 0, 10, 16 and 20 go
        // through Integer.parseInt, so non-numeric text there throws NumberFormatException.
        ServicioInternet servicioInternet = new ServicioInternet(Integer.parseInt(datos[0]), datos[1], datos[3],
                datos[4].equals("1"), datos[5], datos[6].equals("1"), datos[8], datos[9], datos[12],
                datos[13], datos[14], datos[15], Integer.parseInt(datos[16]), datos[17], datos[18],
                datos[19], Integer.parseInt(datos[20]), datos[21], Integer.parseInt(datos[10]));
        return servicioInternet;
    }
}
