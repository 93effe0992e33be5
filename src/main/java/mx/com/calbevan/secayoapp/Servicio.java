/*
 * Keeps monitored services in a static list (`servicios`) that other code reads and searches by
 * id. Instances are built from remote text split on `Global.SEPARADOR_DATOS_REMOTOS`, and each
 * carries its own alert contacts and predecessor list, which the caller fills through the live
 * lists the getters return. `getImagenPEstadoSubestado` and `getTextoPEstadoSubestado` turn the
 * numeric state and sub-state pair into an icon and a short label, and `getTodosLosDatos` builds
 * the detail text. `ordenarServicios` must run after the predecessor lists are filled: it reorders
 * the shared list into a tree and sets `servicioActualAtrasDe`, which `getNombreServicioIdentado`
 * then walks to indent names.
 */
package mx.com.calbevan.secayoapp;

import java.util.ArrayList;

public class Servicio {
    /**
     * Shared by the whole app and searched by getServicioPId. ordenarServicios assigns a new list
     * here, so a reference taken before sorting keeps the old order.
     */
    public static ArrayList<Servicio> servicios = new ArrayList<Servicio>();
    /**
     * Created empty in the constructor and returned live by its getter, so callers add contacts
     * directly. getTodosLosDatos lists them.
     */
    private ArrayList<PersonaAvisoPServicio> personaAvisoPServicios;
    /**
     * The single predecessor that ordenarServicios picks from serviciosAtrasDe. It is null for a
     * root. obtenerHijos compares it by identity, and getNombreServicioIdentado follows it upward.
     */
    public Servicio servicioActualAtrasDe;
    /**
     * Every predecessor of this service, in the order the caller added them. An empty list makes
     * the service a root when sorting. getTodosLosDatos prints all of them, not only the chosen
     * one.
     */
    public ArrayList<Servicio> serviciosAtrasDe;

    private int IdServicio;
    private String NombreServicio;
    private int ClaveTipoMonitoreo;
    private String TipoMonitoreo;
    private String Servicio;
    private int Puerto;
    private String FrecuenciaMonitoreo;
    private Boolean AlertarPSMS;
    private String VueltaEnvio;
    private String PWUsuario;
    private String PWContrasenia;
    private String PWTextoABuscar;
    private int PWClaveTipoBusqueda;
    private int IdEstadoServicio;
    private String EstadoServicio;
    private int IdSubEstadoServicio;
    private String SubEstadoServicio;
    private String FechaCambioEstSubest;

    public Servicio(int idServicio, String nombreServicio, int claveTipoMonitoreo, String tipoMonitoreo,
                    String servicio, int puerto, String frecuenciaMonitoreo, Boolean alertarPSMS, String vueltaEnvio,
                    String PWUsuario, String PWContrasenia, String PWTextoABuscar, int PWClaveTipoBusqueda,
                    int IdEstadoServicio, String estadoServicio, int IdSubEstadoServicio,
                    String subEstadoServicio, String FechaCambioEstSubest){
        // Both lists start empty, so the getters of a new instance never return null and the loops
        // in getTodosLosDatos and ordenarServicios run zero times.
        this.personaAvisoPServicios = new ArrayList<PersonaAvisoPServicio>();
        this.serviciosAtrasDe = new ArrayList<Servicio>();

        this.IdServicio = idServicio;
        this.NombreServicio = nombreServicio;
        this.ClaveTipoMonitoreo = claveTipoMonitoreo;
        this.TipoMonitoreo = tipoMonitoreo;
        this.Servicio = servicio;
        this.Puerto = puerto;
        this.FrecuenciaMonitoreo = frecuenciaMonitoreo;
        this.AlertarPSMS = alertarPSMS;
        this.VueltaEnvio = vueltaEnvio;
        this.PWUsuario = PWUsuario;
        this.PWContrasenia = PWContrasenia;
        this.PWTextoABuscar = PWTextoABuscar;
        this.PWClaveTipoBusqueda = PWClaveTipoBusqueda;
        this.IdEstadoServicio = IdEstadoServicio;
        this.EstadoServicio = estadoServicio;
        this.IdSubEstadoServicio = IdSubEstadoServicio;
        this.SubEstadoServicio = subEstadoServicio;
        this.FechaCambioEstSubest = FechaCambioEstSubest;
    }

    public ArrayList<PersonaAvisoPServicio> getPersonaAvisoPServicios() {
        return personaAvisoPServicios;
    }

    public ArrayList<Servicio> getServiciosAtrasDe() {
        return serviciosAtrasDe;
    }

    /**
     * Linear scan over the current shared list. When ids repeat, the first match in the current
     * order wins, and an unknown id gives null.
     */
    public static Servicio getServicioPId(int idServicio){
        for (Servicio servicio:servicios) {
            if (servicio.getIdServicio() == idServicio)
                return servicio;
        }
        return null;
    }

    public int getIdServicio() {
        return IdServicio;
    }

    public String getNombreServicio() {
        return NombreServicio;
    }

    public int getClaveTipoMonitoreo() {
        return ClaveTipoMonitoreo;
    }

    public String getTipoMonitoreo() {
        return TipoMonitoreo;
    }

    public String getServicio() {
        return Servicio;
    }

    public int getPuerto() {
        return Puerto;
    }

    public String getFrecuenciaMonitoreo() {
        return FrecuenciaMonitoreo;
    }

    public Boolean getAlertarPSMS() {
        return AlertarPSMS;
    }

    public String getVueltaEnvio() {
        return VueltaEnvio;
    }

    public String getPWUsuario() {
        return PWUsuario;
    }

    public String getPWContrasenia() {
        return PWContrasenia;
    }

    public String getPWTextoABuscar() {
        return PWTextoABuscar;
    }

    public int getPWClaveTipoBusqueda() {
        return PWClaveTipoBusqueda;
    }

    public int getIdEstadoServicio() {
        return IdEstadoServicio;
    }

    public String getEstadoServicio() {
        return EstadoServicio;
    }

    public int getIdSubEstadoServicio() {
        return IdSubEstadoServicio;
    }

    public String getSubEstadoServicio() {
        return SubEstadoServicio;
    }

    public String getFechaCambioEstSubest() {
        return FechaCambioEstSubest;
    }

    public static Servicio getPValorAnexo(String textoAnexo){
        // Expects at least 18 "---"-separated fields; an empty last field is kept as "". A
        // non-numeric value at 0, 2, 5, 12, 13 or 15 throws NumberFormatException.
        String[] datos = textoAnexo.split(Global.SEPARADOR_DATOS_REMOTOS, -1);

        // Only the exact text "1" at index 7 makes AlertarPSMS true; "0", "" or anything else
        // gives false. So this path never stores a null flag, which getTodosLosDatos unboxes.
        Servicio servicio = new Servicio(Integer.parseInt(datos[0]), datos[1], Integer.parseInt(datos[2]), datos[3],
                datos[4], Integer.parseInt(datos[5]), datos[6], (datos[7].equals("1")), datos[8], datos[9], datos[10],
                datos[11], Integer.parseInt(datos[12]), Integer.parseInt(datos[13]), datos[14],
                Integer.parseInt(datos[15]), datos[16], datos[17]);

        return servicio;
    }

    /**
     * Maps state and sub-state to an Android mipmap id. Sub-state 1 and 2 give the stopped icons
     * for states 0, 1 and 2. Sub-state 0 gives online for state 1 and offline for state 2.
     * Anything else falls through to the unspecified icon, for example state 1 with sub-state 5,
     * or state 3.
     */
    public int getImagenPEstadoSubestado(){
        if (this.getIdEstadoServicio() == 0 && this.getIdSubEstadoServicio() == 0)
            return R.mipmap.noespecificado_foreground;
        else if (this.getIdEstadoServicio() == 1){
            if (this.getIdSubEstadoServicio() == 0)
                return R.mipmap.online_foreground;
            else if (this.getIdSubEstadoServicio() == 1)
                return R.mipmap.detenido_foreground;
            else if (this.getIdSubEstadoServicio() == 2)
                return R.mipmap.detenidopdeo_foreground;
        }else if (this.getIdEstadoServicio() == 2){
            if (this.getIdSubEstadoServicio() == 0)
                return R.mipmap.offline_foreground;
            else if (this.getIdSubEstadoServicio() == 1)
                return R.mipmap.detenido_foreground;
            else if (this.getIdSubEstadoServicio() == 2)
                return R.mipmap.detenidopdeo_foreground;
        }else if (this.getIdEstadoServicio() == 0 && this.getIdSubEstadoServicio() == 1)
            return R.mipmap.detenido_foreground;
        else if (this.getIdEstadoServicio() == 0 && this.getIdSubEstadoServicio() == 2)
            return R.mipmap.detenidopdeo_foreground;
        return R.mipmap.noespecificado_foreground;
    }

    public String getTextoPEstadoSubestado(){
        // Gives "-" when there is no sub-state to show: state 0 with sub-state 0, or state 1 or 2
        // with sub-state 0. Otherwise it gives the sub-state text, so state 3 with sub-state 0
        // still returns that text.
        if (this.getIdEstadoServicio() == 0 && this.getIdSubEstadoServicio() == 0)
            return "-";
        else if (this.getIdEstadoServicio() == 1 || this.getIdEstadoServicio() == 2){
            //En línea o fuera de línea
            if (this.getIdSubEstadoServicio() == 0)
                return "-";
            else
                return this.getSubEstadoServicio();
        }
        return this.getSubEstadoServicio();
    }

    public String getTodosLosDatos(){
        // Holds the "Atras de" line first and is then reused as the tail of the full text in the
        // final assignment.
        String resultado = "";
        String puerto = "";
        String avisarA = "\n●Alerta a: ";
        String siNo = "No";
        String enVuelta = "";
        String PWUsuarioS = "";
        String frase = "";

        // The port line appears only for monitoring keys 2, 4, 5, 6 and 7; for any other key the
        // port is left out.
        if (this.getClaveTipoMonitoreo() == 2 || this.getClaveTipoMonitoreo() == 4 || this.getClaveTipoMonitoreo() == 5
                || this.getClaveTipoMonitoreo() == 6 || this.getClaveTipoMonitoreo() == 7)
            puerto = "\n●Puerto: " + this.getPuerto();
        // Unboxes AlertarPSMS, so the flag must be non-null. The "En vuelta" line is shown only
        // when SMS alerts are on.
        if (this.getAlertarPSMS()) {
            siNo = "Si";
            enVuelta = "\n●En vuelta: " + this.getVueltaEnvio();
        }
        // The PW strings must be non-null for these length checks. Credentials show when either
        // one is non-empty, and the search type shows only when there is a validation phrase.
        if (this.getPWUsuario().length() > 0 || this.getPWContrasenia().length() > 0)
            PWUsuarioS = "\n●PW Usuario: " + this.getPWUsuario() + "\n●PW Contraseña: " + this.getPWContrasenia();
        if (this.getPWTextoABuscar().length() > 0)
            frase = "\n●Frase de validación: " + this.getPWTextoABuscar() + "\n●Tipo búsqueda: " +
                    (this.getPWClaveTipoBusqueda() == 1 ? "Inclusión" : "Exclusión");
        // The counter puts ", " before every name except the first, e.g. "A B (email), C D (email
        // y SMS)". With no contacts the heading still appears with nothing after it.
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
        // The heading is added on the first predecessor only. An empty list leaves the text as ""
        // so no line appears.
        for (Servicio s:this.getServiciosAtrasDe()) {
            if (resultado.length() == 0)
                resultado = "\n●Atras de: ";
            else
                resultado += ", ";
            resultado += s.getNombreServicio();
        }

        // A label of length 1 (the "-" from getTextoPEstadoSubestado) is dropped, so a
        // one-character sub-state text is hidden too. The predecessor text built above goes last.
        resultado = "●Estado: " + this.getEstadoServicio() +
                (this.getTextoPEstadoSubestado().length() == 1 ? "" : ". " + this.getTextoPEstadoSubestado()) +
                "\n●Cambio de estado: " + this.getFechaCambioEstSubest() +
                "\n●Tipo: " + this.getTipoMonitoreo() +
                "\n●Servicio: " + this.getServicio() +
                puerto +
                "\n●Frecuencia: " + this.getFrecuenciaMonitoreo() +
                "\n●Alerta por SMS: " + siNo + enVuelta +
                PWUsuarioS +
                frase +
                avisarA +
                resultado;
        return resultado;
    }

    //Ordena los servicios como deben de aparecer en la lista.
    public static void ordenarServicios(){
        // Works on a shallow copy and walks the original order. Each service is taken out and put
        // back: roots go to the front, so the last root visited ends up first. A dependent goes
        // right below its chosen predecessor. Either way, the dependents already placed follow it.
        ArrayList<Servicio> serviciosOrdenados;
        // The loop walks the original list, not the copy it edits, so removing and inserting in
        // the copy does not disturb the iteration. Every visited id is present in the copy, so the
        // lookup below never gives -1.
        Servicio servicioQueSeMoveraALaLista, servicioSobreElQueSeMovera;
        ArrayList<Servicio> hijos;
        int indice;
        serviciosOrdenados = (ArrayList<Servicio>)servicios.clone();
        for (Servicio servicio:servicios) {
            indice = obtIndiceEnArray(serviciosOrdenados, servicio.IdServicio);
            servicioQueSeMoveraALaLista = serviciosOrdenados.get(indice);
            serviciosOrdenados.remove(indice);
            if (servicio.getServiciosAtrasDe().size() == 0)
                //No esta agriculado, solo se agrega al inicio por ser de los que no tienen antecesor.
                serviciosOrdenados.add(0, servicioQueSeMoveraALaLista);
            else{
                //Calcular el servicio que está por arriba.
                servicioSobreElQueSeMovera = servicio.getServiciosAtrasDe().get(0);
                // Prefers the first predecessor in state 1 and otherwise keeps the first one. For
                // example, with [A in state 2, B in state 1] the link goes to B.
                for (Servicio s:servicio.getServiciosAtrasDe()) {
                    if (s.getIdEstadoServicio() == 1){
                        //Se deja el servicio que tenga estado normal.
                        servicioSobreElQueSeMovera = s;
                        break;
                    }
                }
                // This link drives obtenerHijos and getNombreServicioIdentado. It must be set
                // before the children are collected below.
                servicio.servicioActualAtrasDe = servicioSobreElQueSeMovera;
                //Sumar uno para que quede abajo del servicio al cual esta atrás.
                indice = obtIndiceEnArray(serviciosOrdenados, servicioSobreElQueSeMovera.IdServicio) + 1;
                if (indice == serviciosOrdenados.size())
                    serviciosOrdenados.add(servicioQueSeMoveraALaLista);
                else
                //Agregar el servicio en el campo obtenido.
                serviciosOrdenados.add(indice, servicioQueSeMoveraALaLista);
            }
            //Identar el servicio, colocar debajo de él los servicios que estén agrupados por él.
            hijos = obtenerHijos(serviciosOrdenados, servicioQueSeMoveraALaLista);
            //Primero se eliminan todos los hijos.
            for (Servicio s: hijos)
                serviciosOrdenados.remove(s);
            //Se toma el índice del padre.
            indice = obtIndiceEnArray(serviciosOrdenados, servicioQueSeMoveraALaLista.IdServicio);
            //Se agrega cada hijo uno debajo del otro.
            for (Servicio hijo: hijos) {
                // obtenerHijos returns each child followed by its own descendants, so putting them
                // back one after another keeps each subtree together. For example, parent P, child
                // C and grandchild G are collected as [C, G] and come back as P, C, G.
                indice += 1;
                if (indice == serviciosOrdenados.size())
                    serviciosOrdenados.add(hijo);
                else
                    serviciosOrdenados.add(indice, hijo);
            }
        }
        servicios = serviciosOrdenados;
    }

    //Regresa todos los hijos (en todos los niveles) de un servicio
    private static ArrayList<Servicio> obtenerHijos(ArrayList<Servicio> servicios,  Servicio padre){
        // Depth-first: each direct child is followed at once by all of its descendants. The links
        // must not form a cycle, or the recursion never ends.
        ArrayList<Servicio> hijos = new ArrayList<Servicio>();
        for (Servicio servicio:servicios) {
            if (servicio.servicioActualAtrasDe == padre){
                hijos.add(servicio);
                for (Servicio hijo: obtenerHijos(servicios, servicio)) {
                    hijos.add(hijo);
                }
            }
        }
        return hijos;
    }

    //Regresa el índice de un servicio en un array
    private static int obtIndiceEnArray(ArrayList<Servicio> servicios,  int idServicio){
        // Gives the first position whose id matches, or -1 when there is none. Callers add 1 or
        // use the index directly.
        for (int n = 0; n < servicios.size(); n++){
            if (servicios.get(n).getIdServicio() == idServicio)
                return n;
        }
        return -1;
    }

    //Regresa el nombre de un servicio identado.
    public String getNombreServicioIdentado(){
        // Adds "--" for each ancestor reached through servicioActualAtrasDe, then ">" and the
        // name. For example, with a parent and a grandparent the loop runs twice and the result is
        // "---->Name". A service with no link returns its plain name.
        String resultado = "";
        boolean noHayMas = false;
        Servicio servicioActual, siguiente;

        servicioActual = this.servicioActualAtrasDe;

        if (servicioActual != null){
            while (!noHayMas){
                resultado += "--";
                siguiente = servicioActual.servicioActualAtrasDe;
                if (siguiente == null)
                    //Ya no hay más servicios antecesores
                    noHayMas = true;
                else
                    servicioActual = siguiente;
            }
            resultado += ">" + this.getNombreServicio();
        }
        if (resultado.length() == 0)
            //No esta identado
            resultado = this.getNombreServicio();

        return resultado;
    }
}
