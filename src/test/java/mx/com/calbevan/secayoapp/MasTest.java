/*
 * Checks the Mas tab of Monitoreos: the account summary and warning, the update button that clears
 * the warning and reloads it by way of MainActivity, logging out, and the indentation checkbox.
 * That checkbox is stored in preferences and changes how the local list names its rows. Each
 * account is opened through MonitoreosTest.abrirMonitoreos after the server is prepared.
 */
package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasTest {

    @Before
    public void preparar() throws Exception {
        Pruebas.prepararServidor();
    }

    /**
     * Selects a page and waits until its view exists. Position 0 waits for lvLocal and any other
     * position for cbIdentacion, so for page 1 it would also wait on the Mas checkbox.
     */
    private static ViewPager irAPestania(Monitoreos actividad, int pestania) throws Exception {
        ViewPager viewPager = actividad.findViewById(R.id.viewPager);
        viewPager.setCurrentItem(pestania);
        Pruebas.esperar(() -> viewPager.findViewById(pestania == 0 ? R.id.lvLocal : R.id.cbIdentacion) != null);
        return viewPager;
    }

    /**
     * The preferences file named by Global.NOMBRE_REPOSITOR_DATOS_SP, where the app keeps the
     * account and the indentation choice.
     */
    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Global.NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
    }

    @Test
    public void muestraLaCuentaYLaAdvertenciaYActualizarRecargaPorMainActivity() throws Exception {
        Monitoreos actividad = MonitoreosTest.abrirMonitoreos("ana@empresa.example", "Secreta1");
        ViewPager mas = irAPestania(actividad, 2);
        assertEquals("Ana López Ruiz (ana@empresa.example)", ((TextView) mas.findViewById(R.id.tvDatosCuenta)).getText().toString());
        assertEquals(View.VISIBLE, mas.findViewById(R.id.llAdvertencia).getVisibility());
        assertEquals("Tu suscripción vence el 31/12/2026.", ((TextView) mas.findViewById(R.id.tvAdvertencia)).getText().toString());

        // Updating empties Global.advertencia and starts MainActivity. Because the session is
        // still marked open, that activity forwards to Monitoreos, whose load fills the warning
        // again.
        mas.findViewById(R.id.btnActualizarInfo).performClick();
        assertEquals("", Global.advertencia);
        Intent aMain = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), aMain.getComponent().getClassName());
        MainActivity principal = Robolectric.buildActivity(MainActivity.class, aMain).setup().get();
        Intent aMonitoreos = shadowOf(principal).getNextStartedActivity();
        MonitoreosTest.esperarPestanias(Robolectric.buildActivity(Monitoreos.class, aMonitoreos).setup().get());
        assertEquals("Tu suscripción vence el 31/12/2026.", Global.advertencia);
    }

    @Test
    public void cerrarSesionBorraLaCuentaYVuelveAlFormularioVacio() throws Exception {
        // The flag is stored as true first so the test can see logout reset it to false.
        preferencias().edit().putBoolean("identarMonitoreos", true).commit();
        Monitoreos actividad = MonitoreosTest.abrirMonitoreos("ana@empresa.example", "Secreta1");

        irAPestania(actividad, 2).findViewById(R.id.btnCerrarSesion).performClick();

        assertTrue(actividad.isFinishing());
        // The fallback x shows the keys were written as empty strings rather than keeping their
        // old value or being removed.
        assertEquals("", preferencias().getString("usuario", "x"));
        assertEquals("", preferencias().getString("contrasenia", "x"));
        assertFalse(preferencias().getBoolean("identarMonitoreos", true));
        assertFalse(Global.sesionIniciada);
        MainActivity principal = Robolectric.buildActivity(MainActivity.class, shadowOf(actividad).getNextStartedActivity()).setup().get();
        // The MainActivity started on logout finds empty saved credentials, so its form starts
        // blank.
        assertEquals("", ((EditText) principal.findViewById(R.id.etUsuario)).getText().toString());
        assertEquals("", ((EditText) principal.findViewById(R.id.etPassword)).getText().toString());

        // La advertencia de la cuenta anterior no pasa a la siguiente, que no tiene.
        Monitoreos otra = MonitoreosTest.abrirMonitoreos("beto@empresa.example", "Otra-2");
        assertEquals(View.GONE, irAPestania(otra, 2).findViewById(R.id.llAdvertencia).getVisibility());
    }

    @Test
    public void laCasillaDeIdentacionMuestraElValorGuardadoYLoCambia() throws Exception {
        // With true saved before Monitoreos opens, the checkbox starts checked.
        preferencias().edit().putBoolean("identarMonitoreos", true).commit();
        Monitoreos actividad = MonitoreosTest.abrirMonitoreos("ana@empresa.example", "Secreta1");
        CheckBox cbIdentacion = irAPestania(actividad, 2).findViewById(R.id.cbIdentacion);
        assertTrue(cbIdentacion.isChecked());

        cbIdentacion.performClick();

        // One click both updates Global.identarMonitoreos and stores the new value.
        assertFalse(Global.identarMonitoreos);
        assertFalse(preferencias().getBoolean("identarMonitoreos", true));
        ListView lvLocal = irAPestania(actividad, 0).findViewById(R.id.lvLocal);
        // Rows are rebuilt through getView with no recycled view, so the label reflects the flag
        // at call time: row 2 loses its arrow prefix when unchecked and regains it when checked.
        View fila = lvLocal.getAdapter().getView(2, null, lvLocal);
        assertEquals("Base de datos", ((TextView) fila.findViewById(R.id.tvNombreServicio)).getText().toString());

        // Page 2 is two pages from page 0, beyond the pager's default off-screen limit of one, so
        // its views are recreated and must be looked up again.
        cbIdentacion = irAPestania(actividad, 2).findViewById(R.id.cbIdentacion);
        cbIdentacion.performClick();
        assertTrue(preferencias().getBoolean("identarMonitoreos", false));
        fila = lvLocal.getAdapter().getView(2, null, lvLocal);
        assertEquals("-->Base de datos", ((TextView) fila.findViewById(R.id.tvNombreServicio)).getText().toString());
    }
}
