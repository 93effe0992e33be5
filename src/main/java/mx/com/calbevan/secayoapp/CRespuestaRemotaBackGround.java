package mx.com.calbevan.secayoapp;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.Vector;

public class CRespuestaRemotaBackGround extends AsyncTask<String, CRespuestaRemota, Vector<CRespuestaRemota> > {

    private Integer numeroFuncionAEjecLlamador; //Funcion que va a ejecutar este thread; es el número de opción
    private Context context; //contexto de la clase llamadora
	
	public CRespuestaRemotaBackGround(Context context){
		this.context = context;
	}
	
	@Override
	protected Vector<CRespuestaRemota> doInBackground(String... params) {
		//Antes de que el método doInBackground se ejecute, nunca
		//debió ejecutarse nada del UI (ni cambios en la Activity ni nada)
			numeroFuncionAEjecLlamador = Integer.parseInt(params[0]);
			Integer iTiempoEspLeerSegs = Integer.parseInt(params[4]);
			
			CLecturaRespuesta cLecturaRespuesta= new CLecturaRespuesta(context);
			Date fechaHoraMaximaLectura = new Date();
			fechaHoraMaximaLectura.setTime(fechaHoraMaximaLectura.getTime() + (1000 * iTiempoEspLeerSegs) );
			
			Boolean hayRespuesta = false;
			Vector<CRespuestaRemota> vResRemota = null;
			while(!hayRespuesta){
				try
				{					
					vResRemota = cLecturaRespuesta.leerRespuestas(Integer.parseInt(params[0]), params[1], params[2], params[3],Integer.parseInt(params[4]));
				}
				catch(Exception e)
				{
					Global.controlarError(null,e,"");
				}					
				
	            if (vResRemota != null && vResRemota.iterator().hasNext()) {
	            	//Se obtuvo la respuesta...
	            	hayRespuesta = true;
	            }
	            else
	            {
	            	//La respuesta está vacia...
	            	if (new Date().getTime() >= fechaHoraMaximaLectura.getTime()) {
	            		//Acabó el tiempo de lectura
	            		hayRespuesta = true;
	            	}
	            }
			}
			
	        return vResRemota;
	}
	
	  protected void onProgressUpdate(Integer... values) {
	  }

	@Override
	protected void onPostExecute(Vector<CRespuestaRemota> vResRemota) {
		//aquí recibes el resultado devuelto por doInBackground.
		//Ahora es cuando ya puedes tocar componentes, cambiarles texto, etc
		try{
			if(numeroFuncionAEjecLlamador == 1)
				((MainActivity)context).resultadoLogin(vResRemota);
			else if (numeroFuncionAEjecLlamador == 2)
				((Monitoreos)context).resultadoObtServiciosSCPN(vResRemota);
			else if (numeroFuncionAEjecLlamador == 3)
				((Monitoreos)context).resultadoObtPersonasAvisoSCPN(vResRemota);
			else if (numeroFuncionAEjecLlamador == 4)
				((Monitoreos)context).resultadoObtServiciosAtrasDeSCPN(vResRemota);
			else if (numeroFuncionAEjecLlamador == 5)
				((Monitoreos)context).resultadoObtServiciosDeInternet(vResRemota);
			else if (numeroFuncionAEjecLlamador == 6)
				((Monitoreos)context).resultadoObtPersonasDeInternet(vResRemota);
			else if (numeroFuncionAEjecLlamador == 7)
				((Monitoreos)context).resultadoObtExtras(vResRemota);
			
		}
		catch(Exception e){
			Global.controlarError(context,e,"");
		}
		
	  }

	/**
	 * @param numeroFuncionAEjecLlamador the numeroFuncionAEjecLlamador to set
	 */
	public void setNumeroFuncionAEjecLlamador(Integer numeroFuncionAEjecLlamador) {
		this.numeroFuncionAEjecLlamador = numeroFuncionAEjecLlamador;
	}

	/**
	 * @return the numeroFuncionAEjecLlamador
	 */
	public Integer obtNumeroFuncionAEjecLlamador() {
		return numeroFuncionAEjecLlamador;
	}
	
}
