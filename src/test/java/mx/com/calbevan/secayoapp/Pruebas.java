package mx.com.calbevan.secayoapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.ServidorMonitoreo;

/** Lo que comparten las pruebas: el servidor sustituto, el arranque de la app y la espera de las respuestas. */
final class Pruebas {
    private static int puerto = -1;

    /** Arranca (una vez) el servidor sustituto y dirige a él las peticiones http de la app; limpia el estado global. */
    static void prepararServidor() throws IOException {
        if (puerto < 0)
            puerto = new ServidorMonitoreo(Paths.get("stubs/datos.txt")).iniciar(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(puerto));
        Global.sesionIniciada = false;
        Global.cuentaUsuario = "";
        Global.cuentaContrasenia = "";
        Global.advertencia = "";
        Global.identarMonitoreos = false;
    }

    /** Arranca MainActivity como la lanza el manifiesto. */
    static MainActivity iniciarApp() {
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
    }

    static void conectar(MainActivity actividad, String usuario, String contrasenia) {
        ((EditText) actividad.findViewById(R.id.etUsuario)).setText(usuario);
        ((EditText) actividad.findViewById(R.id.etPassword)).setText(contrasenia);
        actividad.findViewById(R.id.bConectar).performClick();
    }

    /** Deja correr el hilo principal hasta que se cumpla la condición (las respuestas llegan en segundo plano). */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite)
                throw new AssertionError("La app no llegó al estado esperado");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
