package mx.com.calbevan.secayoapp;

/**
 * Una respuesta del servicio remoto: un elemento respuesta, tal como lo llena CLecturaRespuesta.
 */
public class CRespuestaRemota {

	private Boolean resultado = false;
	private String mensaje = "";
	private String valorAnexo = "";

	public Boolean getResultado() {
		return resultado;
	}

	public void setResultado(Boolean resultado) {
		this.resultado = resultado;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getValorAnexo() {
		return valorAnexo;
	}

	public void setValorAnexo(String valorAnexo) {
		this.valorAnexo = valorAnexo;
	}
}
