/*
 * Builds the local tab, a ListView over the static Servicio.servicios list; tapping a row shows a
 * simple dialog titled with the service name and holding all its data.
 */
package mx.com.calbevan.secayoapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Pestaña "local": los servicios de redes privadas (Servicio.servicios).
 */
public class Local extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView lvLocal = (ListView) inflater.inflate(R.layout.fragment_local, container, false);
        lvLocal.setAdapter(new AdaptadorServiciosSCPN(getContext(), Servicio.servicios));
        lvLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter is built over Servicio.servicios, so every
                // item it hands back is a Servicio.
                Servicio servicio = (Servicio) parent.getItemAtPosition(position);
                Global.crearSimpleDialog(view.getContext(), servicio.getNombreServicio(), servicio.getTodosLosDatos()).show();
            }
        });
        return lvLocal;
    }
}
