/*
 * Unit tests of ServicioInternet without the Android runtime. They cover how pause and fall date
 * choose the image and status text, which target-type text is shown, the layout of the full data
 * text, and parsing of a record of 22 fields separated by three dashes.
 */
package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;

/** Las reglas de ServicioInternet en que se apoya la pestaña internet. */
public class ServicioInternetTest {

    /**
     * Only pause, fall date and target type vary; the page path, validation phrase and page
     * credentials are all empty.
     */
    private static ServicioInternet monitoreo(boolean pausa, String fechaCaida, int claveTipoObjetivo) {
        return new ServicioInternet(22, "Correo", "10 minutos", pausa, "15/12/2026", false, "01/12/2026", fechaCaida,
                "Puerto", "mail", "empresa.example", "", 25, "", "", "", 3, "SMTP", claveTipoObjetivo);
    }

    @Test
    public void laPausaPrecedeALaCaidaEnImagenYEstado() {
        ServicioInternet pausadoYCaido = monitoreo(true, "17/12/2026", 2);
        assertEquals(R.mipmap.detenido_foreground, pausadoYCaido.getImagenPEstado());
        assertEquals("Pausado", pausadoYCaido.getEstado());
        // Being paused switches image and text to Pausado, yet estaCaido still reports the fall.
        assertEquals(true, pausadoYCaido.estaCaido());
        ServicioInternet caido = monitoreo(false, "17/12/2026", 2);
        assertEquals(R.mipmap.offline_foreground, caido.getImagenPEstado());
        assertEquals("Off Line", caido.getEstado());
        // An empty fall date is what makes a monitor On Line.
        ServicioInternet enLinea = monitoreo(false, "", 2);
        assertEquals(R.mipmap.online_foreground, enLinea.getImagenPEstado());
        assertEquals("On Line", enLinea.getEstado());
        assertEquals(false, enLinea.estaCaido());
    }

    @Test
    public void getTipoObjetivoUsaSuTextoSoloEnLosTipos1Y4() {
        // Types 1 and 4 show the target-type text, while type 2 shows the protocol name instead.
        assertEquals("Puerto", monitoreo(false, "", 1).getTipoObjetivo());
        assertEquals("Puerto", monitoreo(false, "", 4).getTipoObjetivo());
        assertEquals("SMTP", monitoreo(false, "", 2).getTipoObjetivo());
    }

    @Test
    public void getTodosLosDatosMuestraLaPaginaSoloEnLosTipos1Y4() {
        ServicioInternet tienda = new ServicioInternet(21, "Tienda", "5 minutos", true, "15/12/2026 12:00", true,
                "01/12/2026", "16/12/2026 07:30", "Página web", "www", "tienda.example", "/inicio", 443, "Compra segura",
                "editor", "pase", 1, "HTTPS", 1);
        // The boolean picks the tag: true gives (email y SMS) and false gives (email).
        tienda.getPersonaAvisoPServicios().add(new PersonaAvisoPServicio(21, 1, true, "Ana", "López"));
        tienda.getPersonaAvisoPServicios().add(new PersonaAvisoPServicio(21, 5, false, "Sofía", "Díaz"));
        // The paused state line adds the fall date, the pause line adds the last-pause date, and
        // the service line joins host, domain, port and page.
        assertEquals("●Estado: Pausado desde 16/12/2026 07:30\n●En pausa: Si desde 15/12/2026 12:00\n●Tipo: Página web"
                + "\n●Servicio: www.tienda.example:443/inicio\n●Frase de validación: Compra segura"
                + "\n●Autenticación HTTP: editor : pase\n●Frecuencia: 5 minutos\n●Alerta por SMS: Si"
                + "\n●Alerta a: Ana López (email y SMS), Sofía Díaz (email)", tienda.getTodosLosDatos());

        // An empty phrase and empty credentials drop their lines, and with nobody notified the
        // text ends in the label and a space.
        assertEquals("●Estado: On Line\n●En pausa: No\n●Tipo: SMTP\n●Servicio: mail.empresa.example:25"
                + "\n●Frecuencia: 10 minutos\n●Alerta por SMS: No\n●Alerta a: ", monitoreo(false, "", 2).getTodosLosDatos());
    }

    @Test
    public void getPValorAnexoLeeLos22CamposEnSuOrdenYFallaConUnRegistroCorto() {
        // Fields 3, 8 and 12, the x values, are returned by no getter, and the flags read 1 as
        // true and 0 as false.
        ServicioInternet s = ServicioInternet.getPValorAnexo("23---Blog---x---1 hora---1---15/12/2026---0---x---01/11/2026"
                + "---16/12/2026---4---x---Página---blog---empresa.example---/admin---80---Hola---editor---pase---1---HTTP");
        assertEquals(Arrays.asList(23, "Blog", "1 hora", true, "15/12/2026", false, "01/11/2026", "16/12/2026", 4,
                        "Página", "blog", "empresa.example", "/admin", 80, "Hola", "editor", "pase", 1, "HTTP"),
                Arrays.asList(s.getClaveObjetivo(), s.getNombreObjetivo(), s.getTiempoMonitoreo(), s.isPausa(),
                        s.getFechaUltimaPausa(), s.isAvisarPSMS(), s.getFechaInicioMonitoreo(), s.getFechaCaida(),
                        s.getClaveTipoObjetivo(), s.getTipoObjetivo(), s.getHost(), s.getDominio(), s.getPagina(),
                        s.getPuerto(), s.getFraseValidPagW(), s.getPaginaUsuario(), s.getPaginaContrasenia(),
                        s.getClaveProtocoloAplicacion(), s.getProtocoloAplicacion()));
        String registro = "23---Blog---x---1 hora---1---15/12/2026---0---x---01/11/2026---16/12/2026---4---x---Página---blog"
                + "---empresa.example---/admin---80---Hola---editor---pase---1";
        // A trailing separator supplies an empty 22nd field, read as an empty protocol; with only
        // 21 fields, reading the last index throws.
        assertEquals("", ServicioInternet.getPValorAnexo(registro + "---").getProtocoloAplicacion());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ServicioInternet.getPValorAnexo(registro));
    }
}
