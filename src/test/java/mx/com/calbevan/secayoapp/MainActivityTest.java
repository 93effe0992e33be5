package mx.com.calbevan.secayoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void conectarConUsuarioVacioMarcaElCampoYNoEnviaNada() {
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
        EditText etUsuario = actividad.findViewById(R.id.etUsuario);
        Button bConectar = actividad.findViewById(R.id.bConectar);
        ((EditText) actividad.findViewById(R.id.etPassword)).setText("clave");

        bConectar.performClick();

        assertEquals(actividad.getString(R.string.not_empty), etUsuario.getError());
        assertTrue(bConectar.isEnabled());
        assertEquals(View.INVISIBLE, actividad.findViewById(R.id.progressBar).getVisibility());
    }
}
