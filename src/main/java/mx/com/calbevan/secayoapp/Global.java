/*
 * Holds process-wide state and helpers shared by the screens and the network code: account
 * credentials, user data, a generated session id, the application context and the service-list
 * indentation flag. Account and indentation values move between these fields and a private
 * SharedPreferences file only through the leer and guardar methods, which need asignarContexto to
 * have run first. controlarError is the common sink for caught exceptions. The remaining methods
 * handle formatting, padding, validation and navigation.
 */
package mx.com.calbevan.secayoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class Global {
	public static final String NOMBRE_REPOSITOR_DATOS_SP = "RepositorioSP";
	public static final String FORMATO_FECHA_HORA = "dd/MM/yyyy H:mm:ss";
	public static final String FORMATO_FECHA_HORA_COMUNICACION_REMOTA = "dd-MM-yyyy-H-mm-ss";
	public static final String SEPARADOR_DATOS_REMOTOS = "---";
	/**
	 * Used as both the connect timeout and the read timeout of each remote request, in
	 * milliseconds.
	 */
	public static final Integer TIEMPO_MILIS_CONEC_REMOTA = 10000;
	public static final Integer NO_INTENTOS_SOLICITUD_RESP_REM_MIN = 50;

	public static String cuentaUsuario = "";
	public static String cuentaContrasenia = "";
	
	public static Boolean sesionIniciada = false;
	public static Integer claveUsuario = 0;
	public static String nombreUsuario = "";
	public static String apellidosUsuario = "";
	public static Integer claveTipoCuenta = 0;
	public static Integer claveTimeZoneInfo = 0;
	public static String tipoCuenta = "";
	public static boolean identarMonitoreos = false;
	public static String advertencia = "";
	
	private static String idSesion = "";
	
	/**
	 * Set only by asignarContexto, which stores the application context of whatever it receives.
	 * Until then it is null, and the SharedPreferences methods and mostrarMensaje with a null
	 * context throw.
	 */
	private static Context context = null;
	private static String contenidoMensajeAMostrar = "";
	private static Boolean modoPruebaPBotonDPanico = false;
	
	public static void asignarContexto(Context context){
		Global.context = context.getApplicationContext();
	}
	
	public static Context obtContexto(){
		return Global.context;
	}
	
	/**
	 * I generate a session id  
	 */
	public static void generarIdSesion(){
		// Joins the current time in milliseconds and a random draw from 1 to 10000 with a hyphen,
		// so 5000 ms and a draw of 42 give 5000-42.
		idSesion = String.valueOf(new Date().getTime()) + "-" + String.valueOf(obtNumeroAleatorio(1,10000));
	}
	
	public static String obtIdSesion(){
		return idSesion;
	}
	
	/**
	 * Resets only the session id and flag, while credentials and user fields keep their values.
	 */
	public static void limpiarSesionPCierre(){
		Global.idSesion = "";
		sesionIniciada = false;
	}
	
	public static int obtNumeroAleatorio(int minimo, int maximo){
		Random r = new Random();
		// nextInt yields 0 to maximo minus minimo, so both ends are inclusive: 1 and 10000 give
		// nextInt(10000) plus 1, that is 1 to 10000. If maximo is below minimo, the bound is zero
		// or negative and nextInt throws.
		int numeroRandom = r.nextInt(maximo - minimo + 1) + minimo;
		return numeroRandom;
	}
	
	/**
	 * Builds one text from the class, message, stack trace, cause and toString. It shows that text
	 * as a toast only when a context is given and always logs it. A null textoComplementario
	 * throws.
	 */
	public static void controlarError(Context context, Exception e, String textoComplementario){
		e.printStackTrace();
		String textoError = "";
		if(e.getClass() != null) textoError = "CLASE: " + e.getClass().toString();
		if(e.getMessage() != null) textoError += "; MENSAJE: " + e.getMessage().toString();
		if(e.getStackTrace() != null) textoError += ", GETSTACKTRACE: " + Arrays.toString(e.getStackTrace()); 
		if(e.getCause() != null)  textoError += ", GETCAUSE: "  + e.getCause().toString();
		if(e.toString() != null)  textoError += ", MÁS: "  + e.toString();
		if(textoComplementario.length() > 0)  textoError += ", TEXTO COMPLEMENTARIO: "  + textoComplementario;
		if(context != null){
			mostrarMensaje(context,"ERROR: " + textoError);
		}
		Log.e("error", textoError);
	}
	
	public static void mostrarMensaje(Context context, String mensaje){
		if(context == null) context = Global.context;
		Toast.makeText(context, mensaje, Toast.LENGTH_LONG ).show();
	}
	
	/**
	 * I read the data of "correo electrónico" and "contraseña" from SharedPreferences 
	 */
	public static void leerDatosCuenta(){
		SharedPreferences sp = context.getSharedPreferences(NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
		Global.cuentaUsuario = sp.getString("usuario", "");
		Global.cuentaContrasenia = sp.getString("contrasenia", "");
	}

	/**
	 * I save the data of "correo electrónico" and "contraseña" in SharedPreferences 
	 */
	public static void guardarDatosCuenta(){
		SharedPreferences sp;
		SharedPreferences.Editor ed;
		//Preferences
		sp = context.getSharedPreferences(NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
		ed = sp.edit();
		ed.putString("usuario", Global.cuentaUsuario);
		ed.putString("contrasenia", Global.cuentaContrasenia);
		// commit writes synchronously, so the values are stored when this returns.
		ed.commit();
	}
	
	public static boolean hayCuentaSCGrabada(){
		return (Global.cuentaUsuario.length() > 0 && Global.cuentaContrasenia.length() > 0);
	}
	
	public static String obtFechaYHoraActualFormateadas(){
		return obtFechaYHoraFormateadas(new Date(),FORMATO_FECHA_HORA);
	}
	
	public static String obtFechaYHoraFormateadas(Date fechaYHora, String formato){
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		return sdf.format(fechaYHora);
	}

	public static String obtFechaYHoraFormateadasPComunicacionRemota(){
		return obtFechaYHoraFormateadas(new Date(), FORMATO_FECHA_HORA_COMUNICACION_REMOTA);
	}
	
	public static void setContenidoMensajeAMostrar(String mensaje){
		contenidoMensajeAMostrar = mensaje;
	}
	
	public static String  getContenidoMensajeAMostrar(){
		return contenidoMensajeAMostrar;
	}
	
	public static boolean esNumero(String cadena)
	{
	    // The whole string must match: an optional sign, optional digits and point, then at least
	    // one digit. So -3.5, .5 and +7 pass, while 5., 1e3 and the empty string fail.
	    String patron = "[-+]?\\d*\\.?\\d+";
	    return cadena.matches(patron);
	}
	
	public static String EncriptarCadena(String cadena)
	{
		String sCad;
		String resultado = "";
		for(int x=0;(x<cadena.length());x++)
		{
			// Each character becomes its decimal code, padded to three digits and prepended, so
			// the output runs in reverse: ab gives 097 and 098, and the result is 098097. Codes
			// above 999 keep all their digits.
			sCad = Integer.valueOf(cadena.charAt(x)).toString();
			sCad = RellenarConCarIzq(sCad,'0',3);
			resultado = sCad + resultado;
		}
		return resultado;
	}
	
	public static String RellenarConCarIzq(String txt,char cad,int caracteresObjetivo)
	{
		// Pads on the left up to the target length and never truncates, so 7 with '0' and 3 gives
		// 007, and 1234 stays as it is.
		if(txt.length() >= caracteresObjetivo)
		{
			return txt;
		}
		else
		{
			String resultado = txt;
			for(int x=0; x< (caracteresObjetivo - txt.length()) ;x++)
			{
				resultado = cad + resultado;
			}
			return resultado;
		}
	}

	public static AlertDialog crearSimpleDialog(Context context, String title, String message){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title).setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){
			//Here the dialog must destroy.
		}
		});
		// Returned without being shown, so callers must call show(). The OK listener is empty
		// because the platform dismisses the dialog when that button is pressed.
		return dialog.create();
	}
	
	/**
	 * I read the indentation setting of the monitoring list from SharedPreferences 
	 */
	public static void leerDatosIdentacion(){
		SharedPreferences sp = context.getSharedPreferences(NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
		// A missing key reads as false, so plain service names show until the setting is saved.
		Global.identarMonitoreos = sp.getBoolean("identarMonitoreos", false);
	}

	/**
	 * I save the indentation setting of the monitoring list in SharedPreferences 
	 */
	public static void guardarDatosIdentacion(){
		SharedPreferences sp;
		SharedPreferences.Editor ed;
		//Preferences
		sp = context.getSharedPreferences(NOMBRE_REPOSITOR_DATOS_SP, Context.MODE_PRIVATE);
		ed = sp.edit();
		ed.putBoolean("identarMonitoreos", Global.identarMonitoreos);
		ed.commit();
	}
	
	public static void cerrarActivityActualEIrAMain(Activity activityActual){
		Intent intentAActivityMain = new Intent(activityActual, MainActivity.class);
		// Starts MainActivity, then finishes the calling activity so that it leaves the back
		// stack.
		activityActual.startActivity(intentAActivityMain);
		activityActual.finish();		
	}
	
}
