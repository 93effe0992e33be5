/*
 * Feeds a list view with ServicioInternet items. Each row is inflated from the item layout, and
 * its icon, name, state and type texts are copied from the item at that position.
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

public class AdaptadorServiciosInternet extends BaseAdapter {
	
	private ArrayList<ServicioInternet> listItems;
	private Context context;
	
    /**
     * Stores the given list itself. getCount and getView read it on every call, so later changes
     * to it show once the view redraws.
     */
    public AdaptadorServiciosInternet(Context context, ArrayList<ServicioInternet> listItems) {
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
        // Every position reports id 0.
        return 0;
    }
 
    /**
     * Builds a new row from the item layout on every call, replacing any convertView passed in.
     * Position must lie within the list, or get throws IndexOutOfBoundsException.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ServicioInternet item = (ServicioInternet) getItem(position);
        
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item, null);
        
        ImageView imgEstadoSubestado = convertView.findViewById(R.id.imgEstadoSubestado);
        TextView tvEstado = convertView.findViewById(R.id.tvEstado);
        TextView tvNombreServicio = convertView.findViewById(R.id.tvNombreServicio);
        TextView tvSubEstado = convertView.findViewById(R.id.tvSubEstado);        
        
        imgEstadoSubestado.setImageResource(item.getImagenPEstado());
        tvNombreServicio.setText(item.getNombreObjetivo());
        tvEstado.setText(item.getEstado());        
        tvSubEstado.setText(item.getTipoObjetivo());
        
        return convertView;
    }
}
