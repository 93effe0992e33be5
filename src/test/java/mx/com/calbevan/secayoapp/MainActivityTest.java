/*
 * Drives MainActivity through Robolectric against the server Pruebas prepares. It covers an empty
 * user, a login that stores the account and forwards to Monitoreos, a rejected password, the
 * privacy link, and restoring a saved account. Tests that wait on the network poll with
 * Pruebas.esperar.
 */
package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void preparar() throws Exception {
        // Runs before every test, so each one starts with requests routed through the http proxy
        // properties and with the Global session fields reset.
        Pruebas.prepararServidor();
    }

    @Test
    public void conectarConUsuarioVacioMarcaElCampoYNoEnviaNada() {
        MainActivity actividad = Pruebas.iniciarApp();
        Button bConectar = actividad.findViewById(R.id.bConectar);

        // The empty user is caught before any request: the field gets the not_empty error, the
        // button stays enabled and the progress bar stays invisible.
        Pruebas.conectar(actividad, "", "clave");

        assertEquals(actividad.getString(R.string.not_empty), ((EditText) actividad.findViewById(R.id.etUsuario)).getError());
        assertTrue(bConectar.isEnabled());
        assertEquals(View.INVISIBLE, actividad.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void conectarConCuentaValidaGuardaLaCuentaYAbreMonitoreos() throws Exception {
        MainActivity actividad = Pruebas.iniciarApp();

        Pruebas.conectar(actividad, "ana@empresa.example", "Secreta1");
        // A successful login finishes MainActivity, so isFinishing signals that the server's
        // answer has been handled.
        Pruebas.esperar(actividad::isFinishing);

        assertEquals(Monitoreos.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
        // The typed credentials are saved under the usuario and contrasenia keys, and the account
        // fields in Global are filled from the login answer.
        SharedPreferences sp = actividad.getSharedPreferences(Global.NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
        assertEquals("ana@empresa.example", sp.getString("usuario", ""));
        assertEquals("Secreta1", sp.getString("contrasenia", ""));
        assertEquals(Integer.valueOf(7), Global.claveUsuario);
        assertEquals("Ana", Global.nombreUsuario);
        assertEquals("López Ruiz", Global.apellidosUsuario);
        assertEquals("Empresarial", Global.tipoCuenta);
        assertTrue(Global.sesionIniciada);
    }

    @Test
    public void contraseniaIncorrectaReactivaElFormularioYMuestraElMensaje() throws Exception {
        MainActivity actividad = Pruebas.iniciarApp();
        Button bConectar = actividad.findViewById(R.id.bConectar);

        Pruebas.conectar(actividad, "ana@empresa.example", "otra");
        // After a rejection the button is enabled again, which is what the wait polls for before
        // checking the toast, that nothing was started and that no user was saved.
        Pruebas.esperar(bConectar::isEnabled);

        assertEquals("Usuario o contraseña incorrectos.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, actividad.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(actividad).getNextStartedActivity());
        assertEquals("", actividad.getSharedPreferences(Global.NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE).getString("usuario", ""));
    }

    @Test
    public void elAvisoDePrivacidadAbreSuPaginaEnElNavegador() {
        MainActivity actividad = Pruebas.iniciarApp();

        actividad.findViewById(R.id.tvAvisoDePrivacidad).performClick();

        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Tapping the notice launches an ACTION_VIEW intent for a fixed web page.
        assertEquals("http://www.empresa.example/generales/politicadeprivacidad.asp", intent.getDataString());
    }

    @Test
    public void laCuentaGuardadaLlenaElFormularioYUnaSesionIniciadaSigueAMonitoreos() {
        // Preferences are written before launch so onCreate finds them, and commit writes them
        // synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences(Global.NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE).edit()
                .putString("usuario", "beto@empresa.example").putString("contrasenia", "Otra-2")
                .putBoolean("identarMonitoreos", true).commit();

        MainActivity actividad = Pruebas.iniciarApp();

        assertEquals("beto@empresa.example", ((EditText) actividad.findViewById(R.id.etUsuario)).getText().toString());
        assertEquals("Otra-2", ((EditText) actividad.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(Global.identarMonitoreos);
        // preparar left sesionIniciada false, so the saved account only fills the form and nothing
        // is started.
        assertNull(shadowOf(actividad).getNextStartedActivity());

        // With the session flag set, a fresh launch goes straight on to Monitoreos.
        Global.sesionIniciada = true;
        MainActivity otra = Pruebas.iniciarApp();
        assertEquals(Monitoreos.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }
}
