// Sustituto (stand-in) del servidor web del servicio de monitoreo, que aquí no se puede tener: no es el
// servicio real. Contesta los 7 scripts que lee CLecturaRespuesta (…/app/<script>.asp?CorreoE=…&Password=…)
// con los registros de las cuentas de un archivo de datos (stubs/datos.txt). Escucha solo en 127.0.0.1;
// la app le llega por http.proxyHost/http.proxyPort, y él atiende la URI absoluta por su ruta /app/….
// Arranque: java stubs/ServidorMonitoreo.java <puerto> [archivo de datos]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorMonitoreo {
    // Script de cada número de función de CLecturaRespuesta (1 a 7) y el tipo de registro que contesta.
    private static final List<String> SCRIPTS = Arrays.asList("autenticar.asp", "obtenerserviciosscpn.asp",
            "obtenerpersonasavisoscpn.asp", "obtenerserviciosatrasdescpn.asp", "obtenermonitoreosinternet.asp",
            "obtenerpersonasavisointernet.asp", "extras.asp");
    private static final List<String> TIPOS = Arrays.asList("cuenta", "servicio", "persona", "atras",
            "internet", "personainternet", "advertencia");

    private final Map<String, String> contrasenias = new HashMap<String, String>();
    // Cada registro: tipo, usuario, valor anexo.
    private final List<String[]> registros = new ArrayList<String[]>();

    /**
     * Lee el archivo de datos: una línea por registro, campos separados por tabuladores.
     * cuenta, usuario, contraseña, valor anexo del login; los demás tipos: tipo, usuario, valor anexo.
     */
    public ServidorMonitoreo(Path datos) throws IOException {
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            if (linea.trim().isEmpty() || linea.startsWith("#")) continue;
            String[] campos = linea.split("\t");
            if (!TIPOS.contains(campos[0])) throw new IOException("Tipo de registro desconocido: " + linea);
            if (campos[0].equals("cuenta")) {
                contrasenias.put(campos[1], campos[2]);
                registros.add(new String[]{"cuenta", campos[1], campos[3]});
            } else {
                registros.add(new String[]{campos[0], campos[1], campos[2]});
            }
        }
    }

    /** Arranca en 127.0.0.1 (puerto 0: uno libre) y regresa el puerto. */
    public int iniciar(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/app/", this::atender);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    private void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String script = ruta.substring(ruta.lastIndexOf('/') + 1).toLowerCase();
        Map<String, String> parametros = new HashMap<String, String>();
        String consulta = intercambio.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0)
                    parametros.put(par.substring(0, igual),
                            URLDecoder.decode(par.substring(igual + 1), StandardCharsets.ISO_8859_1));
            }
        }
        byte[] cuerpo;
        int estado = 200;
        if (SCRIPTS.contains(script)) {
            cuerpo = responder(script, parametros.get("CorreoE"), parametros.get("Password"))
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            estado = 404;
            cuerpo = "No existe el script.".getBytes(StandardCharsets.UTF_8);
        }
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    /** El documento XML que contesta un script a una cuenta. */
    private String responder(String script, String correo, String password) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><respuestas>");
        String contrasenia = correo == null ? null : contrasenias.get(correo);
        if (contrasenia == null || password == null || !password.equals(encriptar(contrasenia))) {
            agregarRespuesta(xml, false, "Usuario o contraseña incorrectos.", "");
        } else {
            String tipo = TIPOS.get(SCRIPTS.indexOf(script));
            boolean hubo = false;
            for (String[] registro : registros) {
                if (registro[0].equals(tipo) && registro[1].equals(correo)) {
                    agregarRespuesta(xml, true, "", registro[2]);
                    hubo = true;
                }
            }
            // Una respuesta vacía haría que la app insistiera: sin registros se contesta resultado 0.
            if (!hubo) agregarRespuesta(xml, false, "No hay registros.", "");
        }
        return xml.append("</respuestas>").toString();
    }

    // La app falla con un elemento sin texto: los vacíos no se escriben.
    private static void agregarRespuesta(StringBuilder xml, boolean resultado, String mensaje, String valorAnexo) {
        xml.append("<respuesta><resultado>").append(resultado ? "1" : "0").append("</resultado>");
        if (!mensaje.isEmpty()) xml.append("<mensaje>").append(escapar(mensaje)).append("</mensaje>");
        if (!valorAnexo.isEmpty()) xml.append("<valoranexo>").append(escapar(valorAnexo)).append("</valoranexo>");
        xml.append("</respuesta>");
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // La contraseña llega como la codifica la app: cada carácter en su código de 3 dígitos, del último al primero.
    private static String encriptar(String cadena) {
        StringBuilder codificada = new StringBuilder();
        for (int x = cadena.length() - 1; x >= 0; x--)
            codificada.append(String.format("%03d", (int) cadena.charAt(x)));
        return codificada.toString();
    }

    public static void main(String[] args) throws IOException {
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/datos.txt");
        int puerto = new ServidorMonitoreo(datos).iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor de monitoreo sustituto en 127.0.0.1:" + puerto);
    }
}
