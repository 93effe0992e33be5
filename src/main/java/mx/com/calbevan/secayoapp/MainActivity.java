/*
 * Login screen. It fills the user and password fields from account data held in Global, sends the
 * entered credentials as a remote request through CRespuestaRemotaBackGround, and reads the reply
 * in resultadoLogin. While a request is pending, actuarPIntentoLogueo locks the form and shows the
 * progress bar. A rejected reply, an empty or null response vector, or a missing resource unlocks
 * it again. An accepted reply stores the credentials and the user's details in Global's static
 * fields, marks the session as started and opens Monitoreos, finishing this screen; onResume does
 * the same jump whenever Global.sesionIniciada is already true.
 */
package mx.com.calbevan.secayoapp;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;
import java.util.Vector;

public class MainActivity extends AppCompatActivity {

    private EditText etUsuario;
    private EditText etContrasenia;
    private Button bConectar;
    private ProgressBar progressBar;


    /**
     * Trimmed copies of the entered credentials. conectar captures them and resultadoLogin reads
     * them back. They are copied into Global only after the server accepts them, so they must keep
     * the submitted values between those two calls.
     */
    String Usuario = "";
    String Contrasenia = "";


    //**************Métodos de control de ventanas
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Global.asignarContexto(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher_foreground);

        //Enlazar componentes.

        //********Login
        etUsuario=findViewById(R.id.etUsuario);
        etUsuario.setText(Global.cuentaUsuario);
        etContrasenia=findViewById(R.id.etPassword);
        etContrasenia.setText(Global.cuentaContrasenia);
        bConectar=findViewById(R.id.bConectar);
        // The fields are first filled from whatever Global already holds. After leerDatosCuenta
        // runs, a field is overwritten only if the value now in Global is non-empty, so an empty
        // stored value never blanks a field that was already filled.
        Global.leerDatosCuenta();
        if(Global.cuentaUsuario.length()>0)
        {
            etUsuario.setText(Global.cuentaUsuario);
        }
        if(Global.cuentaContrasenia.length()>0)
        {
            etContrasenia.setText(Global.cuentaContrasenia);
        }
        Global.leerDatosIdentacion();
        //********Fin login

        progressBar = findViewById(R.id.progressBar);

        //*********************Fin de componentes.



    }


    /**
     * Takes the clicked view. It proceeds only when both trimmed fields are non-empty. If both are
     * empty, only the user field gets the error, because the password check sits in the else
     * branch of the user check.
     */
    public void conectar(View view)
    {
        Vector<String> vAParametrosSRem = new Vector<String>();

        try {
            Usuario = etUsuario.getText().toString().trim();
            Contrasenia = etContrasenia.getText().toString().trim();
            if (Usuario.length() > 0 && Contrasenia.length() > 0) {
                Global.generarIdSesion();

                // Request parameters in the order the background task receives them: request code,
                // user, password, a value marked MÉTODO, and
                // Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN as text.
                vAParametrosSRem.add("1");
                vAParametrosSRem.add(Usuario);
                vAParametrosSRem.add(Contrasenia);
                vAParametrosSRem.add("0");//MÉTODO
                vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());
                // The form is locked before the task starts, so another tap on the button cannot
                // launch a second login while this one is pending.
                actuarPIntentoLogueo(true);
                CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(MainActivity.this);
                String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                CRespRemBacG.execute(params);
            } else {
                if (Usuario.length() == 0) {
                    etUsuario.setError(getString(R.string.not_empty));
                } else {
                    if (Contrasenia.length() == 0) {
                        etContrasenia.setError(getString(R.string.not_empty));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Global.controlarError(MainActivity.this, ex, "");
        }
    }

    /**
     * true locks the inputs and shows the progress bar, and false reverses it. INVISIBLE keeps the
     * bar's space in the layout, unlike GONE.
     */
    private void actuarPIntentoLogueo(boolean PInicioIntentoL)
    {
        if(PInicioIntentoL)
        {
            progressBar.setVisibility(View.VISIBLE);
            etUsuario.setEnabled(false);
            etContrasenia.setEnabled(false);
            bConectar.setEnabled(false);
        }
        else
        {
            progressBar.setVisibility(View.INVISIBLE);
            etUsuario.setEnabled(true);
            etContrasenia.setEnabled(true);
            bConectar.setEnabled(true);
        }
    }

    /**
     * Only the first response in the vector is read. On success the credentials are saved and
     * sesionIniciada is set before the annex is parsed. If parsing then fails, or the annex is
     * empty, this screen stays where it is with the form still locked, but the next onResume goes
     * to Monitoreos.
     */
    public void resultadoLogin(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                if (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();

                    String mensaje = crem.getMensaje();

                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result)
                    {
                        //Guardar datos de account.
                        Global.cuentaUsuario=Usuario;
                        Global.cuentaContrasenia=Contrasenia;
                        Global.guardarDatosCuenta();

                        Global.sesionIniciada=true;
                        Global.mostrarMensaje(this, "Conexión exitosa.");

                        //El valor anexo se envía con la información del usuario en forma de cadena.
                        if(valorAnexo.length()>0) {
                            try {
                                // A limit of -1 keeps trailing empty fields, so indexes 0 to 5
                                // exist even when the last values are blank. With S as the
                                // separator, "7S A S B S2S4S T" written without spaces sets
                                // claveUsuario 7, names "A" and "B", claveTipoCuenta 2,
                                // claveTimeZoneInfo 4 and tipoCuenta "T". Fewer parts or a
                                // non-numeric key throws, and the catch below handles it.
                                String[] VValoresAnexo = valorAnexo.split(Global.SEPARADOR_DATOS_REMOTOS, -1);
                                Global.claveUsuario = Integer.parseInt(VValoresAnexo[0]);
                                Global.nombreUsuario = VValoresAnexo[1];
                                Global.apellidosUsuario = VValoresAnexo[2];
                                Global.claveTipoCuenta = Integer.parseInt(VValoresAnexo[3]);
                                Global.claveTimeZoneInfo = Integer.parseInt(VValoresAnexo[4]);
                                Global.tipoCuenta = VValoresAnexo[5];

                                IrAMonitoreo();
                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(MainActivity.this, ex, "");
                            }
                        }
                    }
                    else {
                        actuarPIntentoLogueo(false);
                        Global.mostrarMensaje(this,mensaje);
                    }
                }
                else{
                    //No se obtuvo respuesta de ningún tipo.
                    actuarPIntentoLogueo(false);
                    Global.mostrarMensaje(this,"Problemas de comunicación, intenta de nuevo.");
                }
            }
            catch (Resources.NotFoundException ex)
            {
                actuarPIntentoLogueo(false);
                Global.controlarError(MainActivity.this, ex, "");
            }
        }
        else
        {
            //No se obtuvieron respuestas de ningún tipo.
            actuarPIntentoLogueo(false);
            Global.mostrarMensaje(this,"Problemas, intenta de nuevo.");
        }
    }

    /**
     * finish() removes the login screen from the back stack, so Back from Monitoreos does not
     * return to it.
     */
    private void IrAMonitoreo()
    {
        Intent intent = new Intent(getApplicationContext(), Monitoreos.class);
        startActivity(intent);
        finish();
    }


    /**
     * Opens the privacy notice page in whichever app handles ACTION_VIEW. If no app can handle it,
     * startActivity throws, and the catch reports the error through Global.
     */
    public void mostrarAvisoDePrivacidad(View v)
    {
        try
        {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse("http://www.empresa.example/generales/politicadeprivacidad.asp"));
            startActivity(viewIntent);
        }
        catch (Exception ex)
        {
            Global.controlarError(MainActivity.this,ex, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and each time the screen returns to the foreground. With a
        // started session it moves straight on to Monitoreos. Mas relies on this to reload the
        // data when its update button opens this screen.
        if(Global.sesionIniciada)
        {
            IrAMonitoreo();
        }

    }

    //**************Fin métodos de control de ventanas
}
