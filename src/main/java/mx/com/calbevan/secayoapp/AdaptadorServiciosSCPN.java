/*
 * Feeds a list view with Servicio items, one row per list entry, each built from the shared item
 * layout. The name shown follows the global indentation setting, and the other fields come
 * straight from the item.
 */
package mx.com.calbevan.secayoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdaptadorServiciosSCPN extends BaseAdapter {
	
	private ArrayList<Servicio> listItems;
	private Context context;
	
    /**
     * Stores the given list itself, and counts and rows are read from it on each call.
     */
    public AdaptadorServiciosSCPN(Context context, ArrayList<Servicio> listItems) {
		this.context = context;
		this.listItems = listItems;
	}
    
    public int getCount() {
        return listItems.size();
    }
 
    public Object getItem(int position) {
        return listItems.get(position);
    }
 
    public long getItemId(int position) {
        return 0;
    }
 
    /**
     * Builds a new row from the item layout on each call, replacing any convertView passed in, and
     * fills its icon, name, state and sub-state text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Servicio item = (Servicio) getItem(position);
        
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item, null);
        
        ImageView imgEstadoSubestado = convertView.findViewById(R.id.imgEstadoSubestado);
        TextView tvEstado = convertView.findViewById(R.id.tvEstado);
        TextView tvNombreServicio = convertView.findViewById(R.id.tvNombreServicio);
        TextView tvSubEstado = convertView.findViewById(R.id.tvSubEstado);        
        
        imgEstadoSubestado.setImageResource(item.getImagenPEstadoSubestado());
        // The flag is read again for each row, so toggling Global.identarMonitoreos changes only
        // rows drawn afterwards.
        if(Global.identarMonitoreos == true){
        	tvNombreServicio.setText(item.getNombreServicioIdentado());
        }
        else {
        	tvNombreServicio.setText(item.getNombreServicio());
        }
        tvEstado.setText(item.getEstadoServicio());        
        tvSubEstado.setText(item.getTextoPEstadoSubestado());
        
        return convertView;
    }
}
