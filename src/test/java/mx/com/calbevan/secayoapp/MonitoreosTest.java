/*
 * Exercises Monitoreos after a real login through MainActivity. It covers the three tabs, the
 * order and dialogs of the local list, the internet list, an account with no monitors, ordering
 * without notified persons, and loading that goes on when a request yields null. Requests run as
 * AsyncTasks, and retenerPeticion swaps Robolectric's paused AsyncTask executor so that one chosen
 * request is held back and the test delivers its null result by hand. abrirMonitoreos and
 * esperarPestanias are shared with MasTest.
 */
package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MonitoreosTest {

    @Before
    public void preparar() throws Exception {
        Pruebas.prepararServidor();
    }

    /** Se conecta desde MainActivity y abre Monitoreos con el intent que ésta lanza. */
    private static Monitoreos iniciarMonitoreos(String usuario, String contrasenia) throws Exception {
        // The Monitoreos intent only exists once login has finished MainActivity, hence the wait
        // before reading the next started activity.
        MainActivity principal = Pruebas.iniciarApp();
        Pruebas.conectar(principal, usuario, contrasenia);
        Pruebas.esperar(principal::isFinishing);
        return Robolectric.buildActivity(Monitoreos.class, shadowOf(principal).getNextStartedActivity()).setup().get();
    }

    static Monitoreos esperarPestanias(Monitoreos actividad) throws Exception {
        TabLayout tabLayout = actividad.findViewById(R.id.tabLayout);
        // The tests treat three tabs as the sign that the activity has finished loading.
        Pruebas.esperar(() -> tabLayout.getTabCount() == 3);
        return actividad;
    }

    /** Como iniciarMonitoreos, y espera las pestañas. */
    static Monitoreos abrirMonitoreos(String usuario, String contrasenia) throws Exception {
        return esperarPestanias(iniciarMonitoreos(usuario, contrasenia));
    }

    /** Retiene la petición número n desde el arranque (la 1 es el login); las demás corren. */
    private static List<Runnable> retenerPeticion(int n) {
        // Numbering restarts at each call and counts every AsyncTask submitted afterwards. The
        // held task is never run, and every other task goes to the real thread pool.
        List<Runnable> retenidas = new Vector<Runnable>();
        AtomicInteger cuenta = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            if (cuenta.incrementAndGet() == n) retenidas.add(tarea);
            else AsyncTask.THREAD_POOL_EXECUTOR.execute(tarea);
        });
        return retenidas;
    }

    /**
     * Builds a fresh row with no recycled view, so the text is what the adapter renders for that
     * position.
     */
    private static String textoDeFila(ListView lista, int posicion, int idVista) {
        View fila = lista.getAdapter().getView(posicion, null, lista);
        return ((TextView) fila.findViewById(idVista)).getText().toString();
    }

    @Test
    public void cargaLosMonitoreosYLosMuestraEnTresPestanias() throws Exception {
        Monitoreos actividad = abrirMonitoreos("ana@empresa.example", "Secreta1");
        TabLayout tabLayout = actividad.findViewById(R.id.tabLayout);
        ViewPager viewPager = actividad.findViewById(R.id.viewPager);

        assertEquals(actividad.getString(R.string.tab_local), tabLayout.getTabAt(0).getText());
        assertEquals(actividad.getString(R.string.tab_mas), tabLayout.getTabAt(2).getText());
        // The progress bar is GONE once loading completes.
        assertEquals(View.GONE, actividad.findViewById(R.id.progressBarMon).getVisibility());
        AdaptadorFragmentos adaptador = (AdaptadorFragmentos) viewPager.getAdapter();
        // Positions 0, 1 and 2 map to Local, Internet and Mas.
        assertTrue(adaptador.getItem(0) instanceof Local && adaptador.getItem(1) instanceof Internet && adaptador.getItem(2) instanceof Mas);
        assertEquals("Tu suscripción vence el 31/12/2026.", Global.advertencia);

        // Pestaña local: en el orden de ordenarServicios, con sus personas y sus "atrás de".
        ListView lvLocal = viewPager.findViewById(R.id.lvLocal);
        // Names are read from freshly built rows, so they check what the adapter renders and not
        // only the list contents.
        assertEquals(4, lvLocal.getCount());
        String[] esperados = {"Impresora", "Enlace principal", "Base de datos", "Portal interno"};
        for (int i = 0; i < esperados.length; i++)
            assertEquals(esperados[i], textoDeFila(lvLocal, i, R.id.tvNombreServicio));
        Servicio baseDeDatos = (Servicio) lvLocal.getItemAtPosition(2);
        // performItemClick runs the fragment's listener, whose dialog must carry the service name
        // as its title and exactly the getTodosLosDatos text.
        lvLocal.performItemClick(lvLocal.getAdapter().getView(2, null, lvLocal), 2, 0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Base de datos", shadowOf(dialogo).getTitle());
        assertEquals(baseDeDatos.getTodosLosDatos(), shadowOf(dialogo).getMessage());
        // The data text ends with the notified person, marked email and SMS, and then the service
        // this one sits behind.
        assertTrue(baseDeDatos.getTodosLosDatos().endsWith("\n●Alerta a: Luis Pérez (email y SMS)\n●Atras de: Enlace principal"));
        // Una persona sin apellidos: el registro termina en el separador.
        assertTrue(((Servicio) lvLocal.getItemAtPosition(3)).getTodosLosDatos().endsWith("\n●Alerta a: Eva  (email)\n●Atras de: Base de datos"));

        // Pestaña internet: sus monitoreos, con el usuario y las personas avisadas.
        ListView lvInternet = viewPager.findViewById(R.id.lvInternet);
        assertEquals(3, lvInternet.getCount());
        // The second monitor renders as Off Line, the text getEstado gives a fallen monitor that
        // is not paused.
        assertEquals("Off Line", textoDeFila(lvInternet, 1, R.id.tvEstado));
        ServicioInternet tienda = (ServicioInternet) lvInternet.getItemAtPosition(0);
        lvInternet.performItemClick(lvInternet.getAdapter().getView(0, null, lvInternet), 0, 0);
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tienda en línea", shadowOf(dialogo).getTitle());
        assertEquals(tienda.getTodosLosDatos(), shadowOf(dialogo).getMessage());
        // Internet data ends with the notified list, each person tagged email and SMS and
        // separated by commas.
        assertTrue(tienda.getTodosLosDatos().endsWith("●Alerta a: Ana López Ruiz (email y SMS), Sofía Díaz (email y SMS)"));
    }

    @Test
    public void unaCuentaSinServiciosTambienLlegaALasPestanias() throws Exception {
        Monitoreos actividad = abrirMonitoreos("beto@empresa.example", "Otra-2");
        ViewPager viewPager = actividad.findViewById(R.id.viewPager);

        // An account with no monitors still gets its three tabs, with both lists empty, a toast
        // for the empty internet answer and no warning.
        assertEquals(0, ((ListView) viewPager.findViewById(R.id.lvLocal)).getCount());
        assertEquals(0, ((ListView) viewPager.findViewById(R.id.lvInternet)).getCount());
        assertEquals("Monitoreos en internet: No hay registros.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Global.advertencia);
    }

    @Test
    public void sinPersonasAvisadasLosServiciosSeOrdenanPorSusDependencias() throws Exception {
        Monitoreos actividad = abrirMonitoreos("carla@empresa.example", "Clave-3");
        ListView lvLocal = actividad.findViewById(R.id.lvLocal);

        // Without notified persons the services are still ordered: the first row is a root and the
        // second carries one indentation level.
        assertEquals("Router", ((Servicio) lvLocal.getItemAtPosition(0)).getNombreServicio());
        assertEquals("-->Servidor web", ((Servicio) lvLocal.getItemAtPosition(1)).getNombreServicioIdentado());
    }

    @Test
    public void unaPeticionSinRespuestaNoDetieneLaCarga() throws Exception {
        // Tras 50 s de reintentos sin respuesta, la petición entrega null: aquí se retiene y se entrega null a mano.
        retenerPeticion(2);
        // Request 2 is the first after login, and the held task never answers, so
        // resultadoObtServiciosSCPN(null) is called directly; the internet tab still fills with
        // its three monitors.
        Monitoreos sinServicios = iniciarMonitoreos("ana@empresa.example", "Secreta1");
        sinServicios.resultadoObtServiciosSCPN(null);
        assertEquals(3, ((ListView) esperarPestanias(sinServicios).findViewById(R.id.lvInternet)).getCount());

        // Resets the Global session fields before the second login; the server keeps its port.
        Pruebas.prepararServidor();
        List<Runnable> retenidas = retenerPeticion(3);
        Monitoreos sinPersonas = iniciarMonitoreos("ana@empresa.example", "Secreta1");
        // Waiting until request 3 is held ensures the earlier requests have run before null is
        // delivered for the notified persons.
        Pruebas.esperar(() -> !retenidas.isEmpty());
        sinPersonas.resultadoObtPersonasAvisoSCPN(null);
        ListView lvLocal = esperarPestanias(sinPersonas).findViewById(R.id.lvLocal);
        // With no persons the local list is still sorted, starting from the same first service as
        // in the full load.
        assertEquals("Impresora", ((Servicio) lvLocal.getItemAtPosition(0)).getNombreServicio());
    }
}
