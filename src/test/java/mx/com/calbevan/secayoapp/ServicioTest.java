/*
 * Unit tests of Servicio. They cover the static ordering of the shared servicios list, the image
 * and text chosen from state and substate, the full data text, and parsing of an 18-field record
 * separated by three dashes.
 */
package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Las reglas de Servicio en que se apoya la pestaña local. */
public class ServicioTest {

    /**
     * Builds a ping service that varies only in id, name, state and substate. Its substate text is
     * always Detenido, and its port, round and search type are 0.
     */
    private static Servicio servicio(int id, String nombre, int idEstado, int idSubEstado) {
        return new Servicio(id, nombre, 1, "Ping", "enlace.example", 0, "1 minuto", false, "0", "", "", "", 0,
                idEstado, "En línea", idSubEstado, "Detenido", "17/12/2026");
    }

    @Test
    public void ordenarServiciosPoneCadaDependienteBajoSuAntecesorEnLineaYLoIdenta() {
        // Dependencies: D is behind C, and C is behind B and A; only A is in state 1.
        Servicio d = servicio(4, "D", 2, 0), c = servicio(3, "C", 2, 0), a = servicio(1, "A", 1, 0), b = servicio(2, "B", 2, 0);
        d.getServiciosAtrasDe().add(c);
        c.getServiciosAtrasDe().addAll(Arrays.asList(b, a));
        Servicio.servicios = new ArrayList<Servicio>(Arrays.asList(d, c, a, b));

        Servicio.ordenarServicios();

        // B and A come first as roots. C follows A, the one of its ancestors in state 1, which is
        // recorded in servicioActualAtrasDe, and D follows C. Indentation grows with depth, from
        // none to --> to ---->.
        assertEquals(Arrays.asList(b, a, c, d), Servicio.servicios);
        assertSame(a, c.servicioActualAtrasDe);
        assertEquals("B", b.getNombreServicioIdentado());
        assertEquals("-->C", c.getNombreServicioIdentado());
        assertEquals("---->D", d.getNombreServicioIdentado());

        // Un raíz que llega después de su dependiente se lo lleva consigo al inicio.
        Servicio x = servicio(5, "X", 1, 0), y = servicio(6, "Y", 1, 0), z = servicio(7, "Z", 1, 0);
        z.getServiciosAtrasDe().add(x);
        Servicio.servicios = new ArrayList<Servicio>(Arrays.asList(z, y, x));
        Servicio.ordenarServicios();
        // X moves from last to first and brings Z after it, while Y, which depends on nothing,
        // keeps its place after them.
        assertEquals(Arrays.asList(x, z, y), Servicio.servicios);
    }

    @Test
    public void laImagenYElTextoSiguenAlEstadoYAlSubestado() {
        int[][] pares = {{0, 0}, {1, 0}, {2, 0}, {1, 1}, {2, 2}, {0, 1}, {0, 2}, {3, 0}, {1, 3}};
        // Substate 1 always gives the detenido image and substate 2 the detenidopdeo image. With
        // substate 0, state 1 is online, state 2 offline and any other state unspecified; substate
        // 3 is also unspecified.
        int[] imagenes = {R.mipmap.noespecificado_foreground, R.mipmap.online_foreground, R.mipmap.offline_foreground,
                R.mipmap.detenido_foreground, R.mipmap.detenidopdeo_foreground, R.mipmap.detenido_foreground,
                R.mipmap.detenidopdeo_foreground, R.mipmap.noespecificado_foreground, R.mipmap.noespecificado_foreground};
        // The text is a dash only for states 0 to 2 with substate 0; every other pair, including
        // state 3, shows the substate text.
        String[] textos = {"-", "-", "-", "Detenido", "Detenido", "Detenido", "Detenido", "Detenido", "Detenido"};
        for (int i = 0; i < pares.length; i++) {
            Servicio s = servicio(1, "A", pares[i][0], pares[i][1]);
            assertEquals("par " + i, imagenes[i], s.getImagenPEstadoSubestado());
            assertEquals("par " + i, textos[i], s.getTextoPEstadoSubestado());
        }
    }

    @Test
    public void getTodosLosDatosMuestraSoloLoQueElServicioTiene() {
        // Every optional field is set: port 8080, round 2, page credentials, a phrase, search type
        // 1 and two services it sits behind.
        Servicio portal = new Servicio(5, "Portal", 5, "Página web", "portal.example", 8080, "5 minutos", true, "2",
                "admin", "clave", "Bienvenido", 1, 2, "Fuera de línea", 2, "Detenido por dependencia", "17/12/2026 09:15");
        portal.getPersonaAvisoPServicios().add(new PersonaAvisoPServicio(5, 1, true, "Luis", "Pérez"));
        portal.getPersonaAvisoPServicios().add(new PersonaAvisoPServicio(5, 2, false, "Marta", "Gómez"));
        portal.getServiciosAtrasDe().addAll(Arrays.asList(servicio(1, "Base", 1, 0), servicio(2, "Enlace", 1, 0)));
        // A nonzero substate appends its text after a period, search type 1 reads Inclusión, and
        // the services it sits behind are listed by name, separated by commas.
        assertEquals("●Estado: Fuera de línea. Detenido por dependencia\n●Cambio de estado: 17/12/2026 09:15"
                + "\n●Tipo: Página web\n●Servicio: portal.example\n●Puerto: 8080\n●Frecuencia: 5 minutos"
                + "\n●Alerta por SMS: Si\n●En vuelta: 2\n●PW Usuario: admin\n●PW Contraseña: clave"
                + "\n●Frase de validación: Bienvenido\n●Tipo búsqueda: Inclusión"
                + "\n●Alerta a: Luis Pérez (email y SMS), Marta Gómez (email)\n●Atras de: Base, Enlace", portal.getTodosLosDatos());

        // Port 0, round 0 and empty credentials are left out, search type 2 reads Exclusión, and
        // with no services behind it the Atras de line is absent.
        Servicio enlace = new Servicio(6, "Enlace", 1, "Ping", "enlace.example", 0, "1 minuto", false, "0", "", "",
                "Hola", 2, 1, "En línea", 0, "", "17/12/2026");
        assertEquals("●Estado: En línea\n●Cambio de estado: 17/12/2026\n●Tipo: Ping\n●Servicio: enlace.example"
                + "\n●Frecuencia: 1 minuto\n●Alerta por SMS: No\n●Frase de validación: Hola\n●Tipo búsqueda: Exclusión"
                + "\n●Alerta a: ", enlace.getTodosLosDatos());
    }

    @Test
    public void getPValorAnexoLeeLos18CamposYFallaConUnRegistroCorto() {
        Servicio s = Servicio.getPValorAnexo("12---Portal---5---Página web---portal.example---8080---5 minutos---1---3---admin"
                + "---clave---Bienvenido---1---2---Fuera de línea---2---Detenido por dependencia---17/12/2026 09:15");
        // Field 8 becomes true from 1, while field 9 stays as text.
        assertEquals(Arrays.asList(12, "Portal", 5, "Página web", "portal.example", 8080, "5 minutos", true, "3", "admin",
                        "clave", "Bienvenido", 1, 2, "Fuera de línea", 2, "Detenido por dependencia", "17/12/2026 09:15"),
                Arrays.asList(s.getIdServicio(), s.getNombreServicio(), s.getClaveTipoMonitoreo(), s.getTipoMonitoreo(),
                        s.getServicio(), s.getPuerto(), s.getFrecuenciaMonitoreo(), s.getAlertarPSMS(), s.getVueltaEnvio(),
                        s.getPWUsuario(), s.getPWContrasenia(), s.getPWTextoABuscar(), s.getPWClaveTipoBusqueda(),
                        s.getIdEstadoServicio(), s.getEstadoServicio(), s.getIdSubEstadoServicio(), s.getSubEstadoServicio(),
                        s.getFechaCambioEstSubest()));
        // Unlike 1, the text true does not set the SMS flag.
        assertFalse(Servicio.getPValorAnexo("1---A---1---Ping---h---0---1 min---true---0------------0---1---E---0---S---f").getAlertarPSMS());
        // An empty last field is accepted as an empty date, while dropping it leaves 17 fields and
        // an index error.
        assertEquals("", Servicio.getPValorAnexo("1---A---1---Ping---h---0---1 min---0---0------------0---1---E---0---S---").getFechaCambioEstSubest());
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> Servicio.getPValorAnexo("1---A---1---Ping---h---0---1 min---0---0------------0---1---E---0---S"));
        // A non-numeric id fails with NumberFormatException instead of defaulting.
        assertThrows(NumberFormatException.class,
                () -> Servicio.getPValorAnexo("x---A---1---Ping---h---0---1 min---0---0------------0---1---E---0---S---f"));
    }
}
