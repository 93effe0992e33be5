/*
 * Performs one blocking HTTP GET against the monitoring service and turns its XML reply into a
 * vector of CRespuestaRemota. leerRespuestas picks a script from the function number and appends
 * the account email and the transformed password. It then opens the connection with the global
 * timeout and reads each respuesta element's children into one object. Handled connection or parse
 * failures leave an empty vector, and anything else that throws makes it return null. btoString is
 * a separate helper that drains a stream into a UTF-8 string.
 */
package mx.com.calbevan.secayoapp;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CLecturaRespuesta {
	
	private Context context;
	public CLecturaRespuesta(Context context){
		this.context = context;
	}	
	
	public Vector<CRespuestaRemota> leerRespuestas(Integer tipoFuncion, String correo, String contrasenia, String idSesion, Integer tiempoEsperadoSegs) {
		try{
			
			// Permits all operations, network I/O included, on the calling thread under
			// StrictMode, since the connection below is opened synchronously.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			Vector<CRespuestaRemota> respRemotas = new Vector<CRespuestaRemota>();
		    
		    try
		    {
		    	DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    
		    	String rutaScript = "";
		    	// Numbers 1 to 7 each pick a script. Any other number leaves the path empty, so
		    	// the URL ends at the base folder followed by the query.
		    	switch(tipoFuncion) {
		    		case 1: rutaScript = "autenticar.asp?"; break;
		    		case 2: rutaScript = "obtenerserviciosscpn.asp?"; break;
		    		case 3: rutaScript = "obtenerpersonasavisoscpn.asp?"; break;
		    		case 4: rutaScript = "obtenerserviciosatrasdescpn.asp?"; break;
		    		case 5: rutaScript = "obtenermonitoreosinternet.asp?"; break;
		    		case 6: rutaScript = "obtenerpersonasavisointernet.asp?"; break;
		    		case 7: rutaScript = "extras.asp?"; break;
		    		default: rutaScript = ""; break;		    		
		    	}
		    	
		    	// The password goes through Global.EncriptarCadena before ISO-8859-1 URL encoding.
		    	// A null email or password throws here, and the outer catch makes the method
		    	// return null.
		    	String _finURL = "CorreoE=" + URLEncoder.encode(correo.toString(),"iso-8859-1") + "&Password=" + URLEncoder.encode(Global.EncriptarCadena(contrasenia.toString()),"iso-8859-1");
		    	
		    	// Only function 10 adds the session id, and because 10 is not in the switch, that
		    	// request carries no script name.
		    	if(tipoFuncion == 10) {
		    		_finURL += "&va=" + URLEncoder.encode(idSesion.toString(),"iso-8859-1");
		    	}
		    	
		    	URL url=new URL("http://www.servicio-monitoreo.example/app/" + rutaScript + _finURL);
		    	// The query string carries the account credentials, so only the script is logged
		    	Log.e("DEPPP...", "http://www.servicio-monitoreo.example/app/" + rutaScript);
		    	HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    	urlConnection.setConnectTimeout(Global.TIEMPO_MILIS_CONEC_REMOTA);
		    	urlConnection.setReadTimeout(Global.TIEMPO_MILIS_CONEC_REMOTA);
		    	BufferedInputStream inputStream = null;
		    	Boolean conectado = false;
		    	// A failed open is logged and leaves conectado false, so parsing is skipped and
		    	// the empty vector is returned.
		    	try {
			      urlConnection.setDefaultUseCaches(false);
			      inputStream = new BufferedInputStream(urlConnection.getInputStream());
			      conectado = true;
		    	} 
		    	catch (SocketTimeoutException e) {
		    		Global.controlarError(null,e,"");
		    	}
		    	catch (IOException e) {
		    		Global.controlarError(null,e,"");
		    	}
		    	catch (Exception e) {
		    		Global.controlarError(null,e,"");
		    	}
			      
			      if(conectado)
			      {
				      Document doc = parser.parse(inputStream);
				      // getElementsByTagName searches all descendants of the root, so nested
				      // respuesta elements are collected too, in document order.
				      NodeList nodesRespuesta = doc.getDocumentElement().getElementsByTagName("respuesta");
				      for(int i = 0; i<nodesRespuesta.getLength(); i++){
				    	  Node respuesta = nodesRespuesta.item(i);
				          NodeList childs = respuesta.getChildNodes();
				          CRespuestaRemota cRespRemota = new CRespuestaRemota();	            
				          for (int j = 0; j < childs.getLength(); j++) {
				              Node element = childs.item(j);
				              if (element.getNodeName().equalsIgnoreCase("resultado")) {
				            	  // Only a trimmed text of exactly 1 counts as success. An element
				            	  // with no text makes item(0) null, so the exception passes the
				            	  // inner catches and the method returns null instead of the
				            	  // partial vector.
				            	  Boolean val = element.getChildNodes().item(0).getNodeValue().trim().equals("1");
				            	  cRespRemota.setResultado(val);
				              }
				              else if (element.getNodeName().equalsIgnoreCase("mensaje")) {
				            	  cRespRemota.setMensaje(element.getChildNodes().item(0).getNodeValue().trim());
				              }
				              else if (element.getNodeName().equalsIgnoreCase("valoranexo")) {
				            	  cRespRemota.setValorAnexo(element.getChildNodes().item(0).getNodeValue().trim());
				              }
				          }
				          respRemotas.add(cRespRemota);
				          cRespRemota = null;
				      }
			      }
			      urlConnection.disconnect();
			    }
		    	catch (ParserConfigurationException e) {
			      	Global.controlarError(null,e,"");
			    } 
		    	catch (MalformedURLException e) {
		    		Global.controlarError(null,e,"");
		    	} 
		    	catch (IOException e) {
		    		Global.controlarError(null,e,"");
		    	} 
		    	catch (org.xml.sax.SAXException e) {
		    		Global.controlarError(null,e,"");
		    	}
			    return respRemotas;
			}
		catch(Exception e){
			Global.controlarError(null,e,"");
		}
		return null;		
	}

	/**
	 * Reads 4096-byte chunks until read returns zero or less, then decodes all bytes at once as
	 * UTF-8, so a multibyte character split across chunks stays whole. The stream is left open.
	 */
	public String btoString(InputStream entrada) throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte buffer[] = new byte[4096];
	    while (true) {
	        int leido = entrada.read(buffer);
	        if (leido <= 0) {
	            break;
	        }
	        baos.write(buffer, 0, leido);
	    }
	    return new String(baos.toByteArray(), "UTF8");
	}
}
