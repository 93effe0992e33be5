package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitoreosTest {

    @Before
    public void preparar() throws Exception {
        Pruebas.prepararServidor();
    }

    /** Se conecta desde MainActivity y abre Monitoreos con el intent que ésta lanza; espera las pestañas. */
    static Monitoreos abrirMonitoreos(String usuario, String contrasenia) throws Exception {
        MainActivity principal = Pruebas.iniciarApp();
        Pruebas.conectar(principal, usuario, contrasenia);
        Pruebas.esperar(principal::isFinishing);
        Monitoreos actividad = Robolectric.buildActivity(Monitoreos.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        TabLayout tabLayout = actividad.findViewById(R.id.tabLayout);
        Pruebas.esperar(() -> tabLayout.getTabCount() == 3);
        return actividad;
    }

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
        assertEquals(View.GONE, actividad.findViewById(R.id.progressBarMon).getVisibility());
        AdaptadorFragmentos adaptador = (AdaptadorFragmentos) viewPager.getAdapter();
        assertTrue(adaptador.getItem(0) instanceof Local && adaptador.getItem(1) instanceof Internet && adaptador.getItem(2) instanceof Mas);
        assertEquals("Tu suscripción vence el 31/12/2026.", Global.advertencia);

        // Pestaña local: en el orden de ordenarServicios, con sus personas y sus "atrás de".
        ListView lvLocal = viewPager.findViewById(R.id.lvLocal);
        assertEquals(4, lvLocal.getCount());
        String[] esperados = {"Impresora", "Enlace principal", "Base de datos", "Portal interno"};
        for (int i = 0; i < esperados.length; i++)
            assertEquals(esperados[i], textoDeFila(lvLocal, i, R.id.tvNombreServicio));
        Servicio baseDeDatos = (Servicio) lvLocal.getItemAtPosition(2);
        lvLocal.performItemClick(lvLocal.getAdapter().getView(2, null, lvLocal), 2, 0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Base de datos", shadowOf(dialogo).getTitle());
        assertEquals(baseDeDatos.getTodosLosDatos(), shadowOf(dialogo).getMessage());
        assertTrue(baseDeDatos.getTodosLosDatos().endsWith("\n●Alerta a: Luis Pérez (email y SMS)\n●Atras de: Enlace principal"));

        // Pestaña internet: sus monitoreos, con el usuario y las personas avisadas.
        ListView lvInternet = viewPager.findViewById(R.id.lvInternet);
        assertEquals(3, lvInternet.getCount());
        assertEquals("Off Line", textoDeFila(lvInternet, 1, R.id.tvEstado));
        ServicioInternet tienda = (ServicioInternet) lvInternet.getItemAtPosition(0);
        lvInternet.performItemClick(lvInternet.getAdapter().getView(0, null, lvInternet), 0, 0);
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tienda en línea", shadowOf(dialogo).getTitle());
        assertEquals(tienda.getTodosLosDatos(), shadowOf(dialogo).getMessage());
        assertTrue(tienda.getTodosLosDatos().endsWith("●Alerta a: Ana López Ruiz (email y SMS), Sofía Díaz (email y SMS)"));
    }

    @Test
    public void unaCuentaSinServiciosTambienLlegaALasPestanias() throws Exception {
        Monitoreos actividad = abrirMonitoreos("beto@empresa.example", "Otra-2");
        ViewPager viewPager = actividad.findViewById(R.id.viewPager);

        assertEquals(0, ((ListView) viewPager.findViewById(R.id.lvLocal)).getCount());
        assertEquals(0, ((ListView) viewPager.findViewById(R.id.lvInternet)).getCount());
        assertEquals("Monitoreos en internet: No hay registros.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Global.advertencia);
    }
}
