/*
 * Loads monitoring data through a chain of remote requests, then builds the tabbed screen.
 * onCreate starts the first request and empties the static lists Servicio.servicios and
 * ServicioInternet.servicios. The public resultado handlers parse each reply's annex strings into
 * those lists or into Global, and each ends by starting at most one further request or calling
 * terminarConfiguracionesPCarga. That method works through the internet services, internet people
 * and extras stages using three boolean flags, each set by its handler. Only when all three flags
 * are true does it hide the progress bar and wire the tab layout to the ViewPager. Without a
 * stored user the activity hands control back to the main screen.
 */
package mx.com.calbevan.secayoapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Iterator;
import java.util.Vector;

public class Monitoreos extends AppCompatActivity {

    private ProgressBar progressBarMon;

    /**
     * Stage flags read by terminarConfiguracionesPCarga in this order: internet services, then
     * internet people, then extras. They start false for every new instance, so each visit reruns
     * all stages.
     */
    private boolean seCargaronServiciosDInternet=false;
    private boolean seCargaronPersonasDInternet=false;
    private boolean seCargoExtras=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoreos);

        try
        {
            // Credentials come from Global rather than from an intent. An empty or null user means
            // no usable session, and control goes back to the main screen.
            if(Global.cuentaUsuario!=null && Global.cuentaUsuario.length()>0)
            {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setIcon(R.mipmap.ic_launcher_foreground);

                actionBar.setTitle(R.string.title_activity_monitoreos);

                progressBarMon = findViewById(R.id.progressBarMon);

                //***********obtener servicios de monitoreo.
                Vector<String> vAParametrosSRem = new Vector<String>();

                // Same five-parameter layout as the login request in MainActivity: request code,
                // stored user, stored password, the MÉTODO value, and
                // Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN as text.
                vAParametrosSRem.add("2");
                vAParametrosSRem.add(Global.cuentaUsuario);
                vAParametrosSRem.add(Global.cuentaContrasenia);
                vAParametrosSRem.add("0");//MÉTODO
                vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

                CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
                String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                CRespRemBacG.execute(params);

                // The static lists outlive the activity. Emptying them keeps a reload, for example
                // from the Mas update button, from stacking new entries on top of an earlier load.
                Servicio.servicios.clear();
                ServicioInternet.servicios.clear();
            }
            else
            {
                //No se pudo recuperar la sesión.
                Global.cerrarActivityActualEIrAMain(Monitoreos.this);
            }
        }
        catch (Exception ex)
        {
            Global.controlarError(Monitoreos.this,ex, "");
        }

    }

    /**
     * Every response in the vector is processed. A successful one with a non-empty annex becomes a
     * Servicio and is appended. A failed one shows its message with a prefix, and the loop
     * continues. If at least one service was added, request code 3 follows. Otherwise, including
     * for a null vector, the people and parent–child stages are skipped and the flow goes straight
     * to terminarConfiguracionesPCarga. On that path Servicio.ordenarServicios is never called.
     */
    public void resultadoObtServiciosSCPN(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            boolean huboServicios = false;
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();
                    String mensaje = crem.getMensaje();
                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                // A malformed annex throws inside this inner try. The error is
                                // reported and only that entry is skipped, so later responses
                                // still load.
                                Servicio nuevoServicio = Servicio.getPValorAnexo(valorAnexo);
                                Servicio.servicios.add(nuevoServicio);
                                huboServicios = true;
                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                    else {
                        Global.mostrarMensaje(this,"Monitoreos de redes privadas: " + mensaje);
                    }
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }

            try
            {
                // huboServicios is set only after a successful add, so parse failures alone do not
                // count as services.
                if(huboServicios) {
                    //***********obtener personas que serán avisadas (obtenerPersonasAviso).
                    Vector<String> vAParametrosSRem = new Vector<String>();

                    vAParametrosSRem.add("3");
                    vAParametrosSRem.add(Global.cuentaUsuario);
                    vAParametrosSRem.add(Global.cuentaContrasenia);
                    vAParametrosSRem.add("0");//MÉTODO
                    vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

                    CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
                    String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                    CRespRemBacG.execute(params);
                }
                else
                {
                    terminarConfiguracionesPCarga();
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }
        else
        {
            terminarConfiguracionesPCarga();
        }
    }

    /**
     * Each parsed person is attached to the Servicio whose id matches getIdServicio. A person with
     * no matching service is dropped, but hayPersonasInteresadas is still set. Failed responses
     * show their message unprefixed.
     */
    public void resultadoObtPersonasAvisoSCPN(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                boolean hayPersonasInteresadas=false;

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();

                    String mensaje = crem.getMensaje();

                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                PersonaAvisoPServicio personaInteresada = PersonaAvisoPServicio.getPValorAnexo(valorAnexo);
                                Servicio servicio=Servicio.getServicioPId(personaInteresada.getIdServicio());
                                if(servicio!=null) {
                                    servicio.getPersonaAvisoPServicios().add(personaInteresada);
                                }
                                // This is set whenever parsing succeeded, whether or not a
                                // matching service was found above.
                                hayPersonasInteresadas=true;
                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                    else {
                        Global.mostrarMensaje(this,mensaje);
                    }
                }

                try
                {
                    // This stage follows a reply that added services, so Servicio.servicios is
                    // non-empty here. Request code 4 is therefore sent even when no person was
                    // parsed.
                    if(hayPersonasInteresadas || Servicio.servicios.size()>0)
                    {
                        Vector<String> vAParametrosSRem = new Vector<String>();
                        vAParametrosSRem.add("4");
                        vAParametrosSRem.add(Global.cuentaUsuario);
                        vAParametrosSRem.add(Global.cuentaContrasenia);
                        vAParametrosSRem.add("0");//MÉTODO
                        vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

                        CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
                        String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                        CRespRemBacG.execute(params);
                    }
                    else
                    {
                        terminarConfiguracionesPCarga();
                    }
                }
                catch (Resources.NotFoundException ex)
                {
                    Global.controlarError(Monitoreos.this, ex, "");
                }

            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }
        else
        {
            //Sin respuesta se sigue como sin personas.
            resultadoObtPersonasAvisoSCPN(new Vector<CRespuestaRemota>());
        }
    }

    /**
     * Runs the remaining stages in a fixed order, and each call starts at most one request.
     * Example: when the internet services reply returns no services, its handler sets the first
     * flag and calls this method. This method then finds the list empty, marks the people stage
     * done, calls itself again and sends request code 7 for the extras. Only when all three flags
     * are true does it build the tabs.
     */
    private void terminarConfiguracionesPCarga(){
        if(!seCargaronServiciosDInternet){
            //cargar servicios de internet
            Vector<String> vAParametrosSRem = new Vector<String>();
            vAParametrosSRem.add("5");
            vAParametrosSRem.add(Global.cuentaUsuario);
            vAParametrosSRem.add(Global.cuentaContrasenia);
            vAParametrosSRem.add("0");//MÉTODO
            vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

            CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
            String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
            CRespRemBacG.execute(params);
        }
        else{
            if(!seCargaronPersonasDInternet) {
                //cargar personas de internet.
                if(ServicioInternet.servicios.size()>0) {
                    Vector<String> vAParametrosSRem = new Vector<String>();
                    vAParametrosSRem.add("6");
                    vAParametrosSRem.add(Global.cuentaUsuario);
                    vAParametrosSRem.add(Global.cuentaContrasenia);
                    vAParametrosSRem.add("0");//MÉTODO
                    vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

                    CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
                    String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                    CRespRemBacG.execute(params);
                }
                else{
                    seCargaronPersonasDInternet=true;
                    terminarConfiguracionesPCarga();
                }
            }
            else
            {
                if(!seCargoExtras)
                {
                    //cargar extras.

                    Vector<String> vAParametrosSRem = new Vector<String>();
                    vAParametrosSRem.add("7");
                    vAParametrosSRem.add(Global.cuentaUsuario);
                    vAParametrosSRem.add(Global.cuentaContrasenia);
                    vAParametrosSRem.add("0");//MÉTODO
                    vAParametrosSRem.add(Global.NO_INTENTOS_SOLICITUD_RESP_REM_MIN.toString());

                    CRespuestaRemotaBackGround CRespRemBacG = new CRespuestaRemotaBackGround(Monitoreos.this);
                    String[] params = vAParametrosSRem.toArray(new String[vAParametrosSRem.size()]);
                    CRespRemBacG.execute(params);
                }
                else
                {
                    // Final stage. The loading indicator is removed, and three tabs are added
                    // before the adapter is created.
                    progressBarMon.setVisibility(View.GONE);
                    // get the tab layout from the view layout
                    TabLayout tabLayout=findViewById(R.id.tabLayout);

                    // set fragment tab names
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_local)));
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_internet)));
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tab_mas)));

                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                    // get viewpager from the view layout
                    final ViewPager viewPager = findViewById(R.id.viewPager);
                    // set a PagerAdapter for viewpager for fragment switching
                    viewPager.setAdapter(new AdaptadorFragmentos(getSupportFragmentManager(),tabLayout.getTabCount()));
                    // this listener takes care of setting the appropriate tab selected
                    // as you swipe through the fragments.
                    viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                    // set the pager transformation to the viewpager object
                    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    // connect appropriate viewpager fragment page
                    // to the tab slide position as you swipe
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Each successful annex holds a parent service id and a child service id. The child is
     * appended to the parent's getServiciosAtrasDe list only when both ids are found. Failed
     * responses are ignored without a message. The split has no limit, so trailing empty fields
     * are dropped; only indexes 0 and 1 are used.
     */
    public void resultadoObtServiciosAtrasDeSCPN(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();
                    String mensaje = crem.getMensaje();
                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                //IdOServicioPadre---IdOServicioHijo---
                                String[] VValoresAnexo= valorAnexo.split(Global.SEPARADOR_DATOS_REMOTOS);
                                Servicio servicioPadre=Servicio.getServicioPId(Integer.parseInt(VValoresAnexo[0]));
                                Servicio servicioHijo=Servicio.getServicioPId(Integer.parseInt(VValoresAnexo[1]));
                                if(servicioPadre!=null && servicioHijo!=null) {
                                    servicioPadre.getServiciosAtrasDe().add(servicioHijo);
                                }
                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }
        // Sorting happens after all parent–child links are added, and also on a null reply. Then
        // the flow moves on to the internet stages.
        Servicio.ordenarServicios();
        terminarConfiguracionesPCarga();
    }

    /**
     * Each successful annex becomes a ServicioInternet. Before it is stored, the logged-in user is
     * added as a person to notify: the service's getClaveObjetivo value as the service id, 1 as
     * the person key, the service's SMS flag, and the names held in Global.
     */
    public void resultadoObtServiciosDeInternet(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();

                    String mensaje = crem.getMensaje();

                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                //Crear miembro de Servicio a partir de internet.
                                final ServicioInternet servicioInternet = ServicioInternet.getPValorAnexo(valorAnexo);

                                //Agregar usuario como la persona interesada.
                                servicioInternet.getPersonaAvisoPServicios().add(new PersonaAvisoPServicio(
                                        servicioInternet.getClaveObjetivo(),
                                        1,
                                        servicioInternet.isAvisarPSMS(),
                                        Global.nombreUsuario,
                                        Global.apellidosUsuario
                                ));
                                // The service reaches the static list only after its user entry is
                                // attached. If parsing throws, nothing is added.
                                ServicioInternet.servicios.add(servicioInternet);

                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                    else {
                        Global.mostrarMensaje(this,"Monitoreos en internet: " + mensaje);
                    }
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }

        // The flag is set even for a null or fully failed reply. The stage is not retried, and the
        // chain still continues.
        seCargaronServiciosDInternet=true;

        terminarConfiguracionesPCarga();
    }

    /**
     * Works like resultadoObtPersonasAvisoSCPN but against ServicioInternet. Unmatched people are
     * dropped, and failed responses are ignored without a message. The flag is set in all cases,
     * so the chain moves on to the extras.
     */
    public void resultadoObtPersonasDeInternet(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();

                    String mensaje = crem.getMensaje();

                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                PersonaAvisoPServicio personaInteresada= PersonaAvisoPServicio.getPValorAnexo(valorAnexo);
                                ServicioInternet servicio = ServicioInternet.getServicioPId(personaInteresada.getIdServicio());
                                if(servicio!=null) {
                                    servicio.getPersonaAvisoPServicios().add(personaInteresada);
                                }

                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }

        seCargaronPersonasDInternet=true;
        terminarConfiguracionesPCarga();

    }

    /**
     * Every successful non-empty annex overwrites Global.advertencia, so the last one in the
     * vector wins. When none arrives, the earlier value stays, and the Mas page shows that.
     */
    public void resultadoObtExtras(Vector<CRespuestaRemota> vecRespRem) {
        if(vecRespRem != null){
            try {
                Iterator<CRespuestaRemota> i = vecRespRem.iterator();

                while (i.hasNext()) {
                    CRespuestaRemota crem = i.next();

                    Boolean result = crem.getResultado();

                    String mensaje = crem.getMensaje();

                    String valorAnexo = crem.getValorAnexo().trim();

                    if(result) {
                        // seguardo true en resultado.

                        if(valorAnexo.length()>0) {
                            try {
                                Global.advertencia=valorAnexo;

                            }
                            catch (Exception ex)
                            {
                                Global.controlarError(Monitoreos.this, ex, "");
                            }
                        }
                    }
                }
            }
            catch (Resources.NotFoundException ex)
            {
                Global.controlarError(Monitoreos.this, ex, "");
            }
        }

        // This is the last flag. The call below therefore builds the tabs instead of sending
        // another request.
        seCargoExtras=true;
        terminarConfiguracionesPCarga();

    }
}
