/*
 * Account and settings page. It has a checkbox that mirrors and saves Global.identarMonitoreos, a
 * label with the user's name and account, and a warning panel shown only when Global.advertencia
 * is non-empty. It also has an update button that clears the warning and opens MainActivity, and a
 * logout button that clears the stored account and session. Because the session is still marked
 * started, MainActivity's onResume sends the update straight on to a new Monitoreos, which reloads
 * everything. All widgets are wired inside one try in onCreateView, so an exception partway leaves
 * the widgets after that point unwired, yet the view is still returned.
 */
package mx.com.calbevan.secayoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Mas extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    private String mParam1;
    private String mParam2;

    private CheckBox cbIdentacion;

    private Button btnActualizarInfo;
    private TextView tvDatosCuenta;

    private LinearLayout llAdvertencia;

    private TextView tvAdvertencia;
    private Button btnCerrarSesion;




    public Mas() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Mas.
     */
    public static Mas newInstance(String param1, String param2) {
        // The values travel in the arguments Bundle rather than through constructor parameters, so
        // they are restored when the system recreates the fragment with its empty constructor.
        Mas fragment = new Mas();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor rather
        // than newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_mas, container, false);

        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        try
        {

            cbIdentacion=rootView.findViewById(R.id.cbIdentacion);
            cbIdentacion.setChecked(Global.identarMonitoreos);

            // An OnClickListener is used rather than a checked-change listener, so the setChecked
            // call above does not trigger a save; only a user tap stores the new value.
            cbIdentacion.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try
                            {
                                Global.identarMonitoreos=cbIdentacion.isChecked();
                                //Guardar valor de identacion
                                Global.guardarDatosIdentacion();
                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(v.getContext(), ex, "");
                            }
                        }
                    });

            //********Actualizar datos.
            btnActualizarInfo=rootView.findViewById(R.id.btnActualizarInfo);

            btnActualizarInfo.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // The warning is cleared first. The panel therefore stays hidden
                                // the next time this view is built, unless the extras stage in
                                // Monitoreos sets a new warning.
                                Global.advertencia="";

                                Intent in = new Intent(v.getContext(), MainActivity.class);
                                startActivity(in);
                            } catch (Exception ex) {
                                Global.controlarError(v.getContext(), ex, "");
                            }
                        }
                    });
            //********Fin actualizar datos

            //********Datos de cuenta.

            tvDatosCuenta = rootView.findViewById(R.id.tvDatosCuenta);
            // With names "A" and "B" and account "u" the label reads "A B (u)". A null Global
            // field would appear as the text "null" through string concatenation.
            String datosCuenta = Global.nombreUsuario + " " + Global.apellidosUsuario + " (" + Global.cuentaUsuario + ")";
            tvDatosCuenta.setText(datosCuenta);

            //********Fin datos de cuenta.

            //********Advertencias
            llAdvertencia = rootView.findViewById(R.id.llAdvertencia);
            tvAdvertencia = rootView.findViewById(R.id.tvAdvertencia);
            if(Global.advertencia.length() == 0){
                llAdvertencia.setVisibility(View.GONE);
            }
            else{
                tvAdvertencia.setText(Global.advertencia);
                llAdvertencia.setVisibility(View.VISIBLE);
            }
            //********Fin advertencias

            //********Cerrar sesión.
            btnCerrarSesion=rootView.findViewById(R.id.btnCerrarSesion);

            btnCerrarSesion.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                //Borrar datos de cuenta.
                                Global.cuentaUsuario="";
                                Global.cuentaContrasenia="";
                                Global.guardarDatosCuenta();

                                // sesionIniciada must be false before MainActivity comes up,
                                // otherwise its onResume would send the user straight back to
                                // Monitoreos.
                                Global.sesionIniciada=false;

                                //Borrar preferencias de identación

                                Global.identarMonitoreos=false;
                                Global.guardarDatosIdentacion();
                                Global.advertencia="";

                                // Relies on the button's context being the hosting activity. A
                                // failed cast is caught below like any other error.
                                Global.cerrarActivityActualEIrAMain((Activity)v.getContext());
                            } catch (Exception ex) {
                                Global.controlarError(v.getContext(), ex, "");
                            }
                        }
                    });
            //********Fin cerrar sesión


        }
        catch (Exception ex)
        {
            // This is reached if any widget lookup or setup step throws. The partly wired rootView
            // is still returned.
            Global.controlarError(rootView.getContext(), ex, "");
        }

        return rootView;
    }



}
