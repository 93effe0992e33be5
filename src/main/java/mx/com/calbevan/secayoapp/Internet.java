/*
 * Builds the internet tab, a ListView over the static ServicioInternet.servicios list; tapping a
 * row opens a simple dialog titled with that monitor's target name and holding its full data text.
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
 * Pestaña "internet": los monitoreos en internet (ServicioInternet.servicios).
 */
public class Internet extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so it is cast and returned as the page;
        // attachToRoot is false because the pager adds it.
        ListView lvInternet = (ListView) inflater.inflate(R.layout.fragment_internet, container, false);
        lvInternet.setAdapter(new AdaptadorServiciosInternet(getContext(), ServicioInternet.servicios));
        lvInternet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServicioInternet servicio = (ServicioInternet) parent.getItemAtPosition(position);
                Global.crearSimpleDialog(view.getContext(), servicio.getNombreObjetivo(), servicio.getTodosLosDatos()).show();
            }
        });
        return lvInternet;
    }
}
