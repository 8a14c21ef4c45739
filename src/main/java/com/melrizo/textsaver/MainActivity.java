/*
 * Loads saved text messages from one of two configured servers and lets the user post new ones.
 * Tab 0 is the intranet server and tab 1 the extranet server. readStatus copies the "Settings"
 * preferences into the strSite* fields and the two modify flags, and readData picks the address
 * and credentials of the active tab. getData checks those values and starts ReadProcess, while
 * sendMessage starts WriteProcess. Both tasks POST url-encoded form fields, and their
 * onPostExecute runs on the UI thread to rebuild the list or show the outcome. onCreate must bind
 * the views and build the tabs before readStatus runs, because readStatus and getData read
 * tabLayout and the buttons.
 */
package com.melrizo.textsaver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new MyAdapter after every successful read and on return from settings; tab
     * switches set a null adapter instead, so the list shows nothing until the next read finishes.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    ImageButton imbnSend;
    ImageButton imbnRefresh;
    EditText edtnMessage;
    TextView txvnContent;
    TabLayout tabLayout;

    /**
     * Assigned only in readStatus; readData and the Save*Preferences helpers dereference it, so
     * none of them may run before readStatus has run once.
     */
    SharedPreferences shpPreferences;

    /**
     * Searched for with contains() in the WriteProcess response, so the marker may appear anywhere
     * in the body.
     */
    private final String strWriteSuccess = "{Write Success";
    private final String strUserIncorrect = "{User Incorrect";
    /**
     * Returned by both tasks when the connection throws; ReadProcess tests for it with equals(),
     * WriteProcess only by the absence of the other two markers.
     */
    private final String strSIGN = "MelriZo";
    /**
     * The strSite* values always describe the currently selected tab; readData overwrites the
     * first three on every tab change, and strSiteLIMITE is sent as "lmt".
     */
    String strSiteURL = "";
    String strSiteUSER = "";
    String strSitePASSWORD = "";
    String strSiteLIMITE = "";
    /**
     * Copied from preferences in readStatus; the send button is enabled and getData reads only
     * when the flag of the selected tab is true.
     */
    boolean blnInModify = false;
    boolean blnExModify = false;



    //====================================Proceso de ABM

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Heredar de Activity Compabilidad
        super.onCreate(savedInstanceState);

        //Relacionar Vista Principal
        setContentView(R.layout.activity_main);

        //Personalizar Barra
        ActionBar ab = getSupportActionBar();
        ab.setLogo(R.mipmap.ic_launcher);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setSubtitle(getString(R.string.creator_info));

        //Personalizar Barra de navegación
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setNavigationBarColor exists only from API 21, so older devices keep the default bar
            // colour.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorMelriZoShadow));
        }

        //Mostrar Anuncios
        ShowAds();

        //Control de uso de usuario
        UserUseTime();

        //Declaración de Controles
        mRecyclerView = (RecyclerView) findViewById(R.id.rccMessage);
        imbnSend = (ImageButton) findViewById(R.id.imbSend);
        imbnRefresh = (ImageButton) findViewById(R.id.imbRefresh);
        edtnMessage = (EditText) findViewById(R.id.edtMessage);
        txvnContent = (TextView) findViewById(R.id.txvContent);
        edtnMessage.setBackgroundResource(R.drawable.edittext_theme_intranet);

        //Modificar comportamiento de los controles
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL , false);
        // Vertical and not reversed: ReadProcess inserts each record at index 0 and then scrolls
        // to the last row.
        mRecyclerView.setLayoutManager(mLayoutManager);
        imbnSend.setOnClickListener(lvwnOnClick);
        imbnRefresh.setOnClickListener(lvwnOnClick);
        // The touch listener turns a tap on the right-hand drawable of the edit box into a paste.
        edtnMessage.setOnTouchListener(lvwnOnTouch);
        edtnMessage.setOnEditorActionListener(ledtnOnEditorAction);

        //Llamar funciones privadas
        itemEnable(false);
        // TabDeclaration must come before readStatus, which may select tab 1 and so fire the
        // listener that TabDeclaration registers.
        TabDeclaration();
        readStatus();
        // Runs last so that text shared in from another app lands in the edit box after settings
        // and tabs are set up; it is not sent until the user presses send.
        receiveText();
    }

    //Proceso con Anuncios
    private void ShowAds(){
        // Any exception is swallowed so that an ad failure cannot abort onCreate; the banner is
        // reloaded again after each send and tab change.
        try{
            AdView mAdView = (AdView) findViewById(R.id.adsBanner);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e){

        }
    }

    //Proceso de control de uso de usuario
    private void UserUseTime(){
        clsSharedPreferences PuntoDeUso = new clsSharedPreferences(getApplicationContext());

        // The alert is shown only when the returned count is exactly 100, 1000 or 10000; for
        // example 99 or 101 show nothing.
        int intCount = PuntoDeUso.fncAumentUseTime();

        switch(intCount){
            case 100:
                UseTimeAlert();
                break;
            case 1000:
                UseTimeAlert();
                break;
            case 10000:
                UseTimeAlert();
                break;
        }
    }
    //Proceso de Alerta de uso de usuario
    private void UseTimeAlert(){
        // The dialog cannot be dismissed by back or an outside tap, so one of the three buttons
        // must close it. Neutral only closes it, positive opens the store page, and negative runs
        // ShareApp.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.para_want_share_app))
                .setCancelable(false)
                .setNeutralButton(getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.char_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melrizo.textsaver"));
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.char_share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ShareApp();
                        dialog.cancel();
                    }
                })
        ;
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.frase_rate_and_share));
        alert.show();
    }
    //Proceso de compartir
    private void ShareApp(){
        // Failures, such as no app able to take ACTION_SEND, are ignored without feedback.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.para_about_share_app) + "https://play.google.com/store/apps/details?id=com.melrizo.textsaver");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.frase_choose_app)));
        } catch (Exception e){
        }
    }

    //Recibir mediante implicitos
    private void receiveText(){
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a plain-text ACTION_SEND launch is handled; a normal launch has a null action and
        // leaves the edit box untouched.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            }
        }
    }
    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A share with no EXTRA_TEXT leaves the edit box as it was.
        if (sharedText != null) {
            edtnMessage.setText(sharedText);
        }
    }


    //====================================Proceso de Menu

    //ºProceso para crear el menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Obtener Menu
        getMenuInflater().inflate(R.menu.menu, menu);


        return super.onCreateOptionsMenu(menu);
    }
    //Proceso de opciones de cada item del menu seleccionado
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intENT;
        switch (item.getItemId()) {
            case R.id.itmAbout:
                intENT = new Intent(getApplicationContext(),AboutActivity.class);
                startActivity(intENT);
                overridePendingTransition(R.anim.open_enter_intent,R.anim.open_exit_intent);
                return true;
            case R.id.itmSetting:
                intENT = new Intent(getApplicationContext(),SettingActivity.class);
                // Request code 1 is what onActivityResult matches to reload the settings.
                startActivityForResult(intENT, 1);
                overridePendingTransition(R.anim.open_enter_intent,R.anim.open_exit_intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Receptar Resultados de otra el activiti
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so returning from settings by any means clears the list,
        // disables send and rereads every setting.
        if (requestCode == 1) {
            mAdapter = new MyAdapter(this, new ArrayList<String>(), new ArrayList<String>());
            mRecyclerView.setAdapter(mAdapter);
            itemEnable(false);
            readStatus();
        }
    }



    //====================================Proceso de SharedPreferences

    //Proceso de Lectura de Status
    private void readStatus(){
        SharedPreferences shpStatus = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        //Bool Status
        shpPreferences = shpStatus;
        // Defaults when nothing is saved: both flags false, limit "20" and the intranet tab.
        blnInModify = shpStatus.getBoolean("blnnInModify", false);
        blnExModify = shpStatus.getBoolean("blnnExModify", false);
        strSiteLIMITE = shpStatus.getString("strMessageCount", "20");
        boolean blnInTab = shpStatus.getBoolean("blnnIntranet", true);

        //Leer InformaciónDeIP
        readData(blnInTab);

        //Accion de tabLayout con datos
        if(blnInTab){
            // Tab 0 is not selected through the TabLayout here, so onTabSelected does not run.
            // tabInInit performs the same steps by hand.
            tabInInit();
        }else{
            // Selecting tab 1 fires ltblnSelect.onTabSelected, which loads the extranet values and
            // calls getData.
            setTabSelect(1);
        }

        //Activar o desactivar botón de envío
        if(tabLayout.getSelectedTabPosition() == 0 && !blnInModify){
            itemEnable(false);
        }else if(tabLayout.getSelectedTabPosition() == 1 && !blnExModify){
            itemEnable(false);
        }else{
            itemEnable(true);
            getData();
        }
    }
    //Cambiar TabSelected
    private void setTabSelect(int posTab){
        // Only positions 0 and 1 are passed in.
        tabLayout.getTabAt(posTab).select();
    }
    //Leer Informacion De IP
    private void readData(boolean IN_EX){

        // true selects the edtIn* keys and false the edtEx* keys; a missing key yields "", which
        // getData treats as not configured.
        if(IN_EX){
            //Leer intranet
            strSiteURL = shpPreferences.getString("edtInIP", "");
            strSiteUSER = shpPreferences.getString("edtInUser", "");
            strSitePASSWORD = shpPreferences.getString("edtInPassword", "");
        }else{
            //Leer extranet
            strSiteURL = shpPreferences.getString("edtExIP", "");
            strSiteUSER = shpPreferences.getString("edtExUser", "");
            strSitePASSWORD = shpPreferences.getString("edtExPassword", "");
        }
    }



    //====================================Proceso de Handler en General

    //Declaración de Tabs
    private void TabDeclaration(){
        //Declaración
        tabLayout = (TabLayout) findViewById(R.id.tblTabs);

        //Declarar iconos
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorBrandeisBlue), PorterDuff.Mode.MULTIPLY);
        // Tab 0 starts tinted as the selected tab and tab 1 as unselected; the listener added next
        // keeps the tints in step afterwards.
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);

        //Habilitar Agregar Listener
        tabLayout.addOnTabSelectedListener(ltblnSelect);
    }
    //Guardar preferencias
    private void SaveStringPreferences(String strKey, String strValue){ //Guardar en preferencias shared
        SharedPreferences.Editor editor = shpPreferences.edit();
        editor.putString(strKey, strValue);
        // commit() writes synchronously, so the saved tab is on disk before the call returns.
        editor.commit();
    }
    private void SaveBooleanPreferences(String strKey, boolean blnValue){ //Guardar en preferencias shared
        SharedPreferences.Editor editor = shpPreferences.edit();
        editor.putBoolean(strKey, blnValue);
        editor.commit();
    }

    //Llamar Acciones para Extranet y Intranet
    private void tabExProcess(){
        //Leer información
        readData(false);
        //Cambiar Theme
        edtnMessage.setBackgroundResource(R.drawable.edittext_theme_extranet);
        //Indicar Cambio
        Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_change_mode), getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
        //Guardar valor
        SaveBooleanPreferences("blnnIntranet", false);
    }
    private void tabInInit(){
        //Desabilitar Botones
        itemEnable(false);
        //Reiniciar Ina Tab
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorBrandeisBlue), PorterDuff.Mode.MULTIPLY);
        // Empties the list before the intranet read so that extranet messages are not left on
        // screen.
        mRecyclerView.setAdapter(null);
        tabInProccess();
        //Actualizar Datos
        getData();
    }
    private void tabInProccess(){
        //Leer información
        readData(true);
        //Cambiar Theme
        edtnMessage.setBackgroundResource(R.drawable.edittext_theme_intranet);
        //Indicar Cambio
        Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_change_mode), getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
        //Guardar valor
        SaveBooleanPreferences("blnnIntranet", true);
    }

    //Enviar
    private void sendMessage() {
        // Empty text shows a hint and returns focus to the edit box instead of starting a request.
        if(!TextUtils.isEmpty(edtnMessage.getText().toString())){
            try {
                String strMessage = edtnMessage.getText().toString();

                //Ejcutar
                WriteProcess wp = new WriteProcess();
                // Runs in the background; the outcome is shown and the edit box cleared only in
                // WriteProcess.onPostExecute.
                wp.execute(strMessage);
                ShowAds();
            }catch (Exception e){

            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.para_please_first_write_message), Toast.LENGTH_SHORT).show();
            edtnMessage.requestFocus();
        }
    }
    //Leer todo
    private void getData(){

        //Verificar datos
        if(TextUtils.isEmpty(strSiteURL) || TextUtils.isEmpty(strSiteUSER) || TextUtils.isEmpty(strSitePASSWORD)){
            //Indicar Error
            if(tabLayout.getSelectedTabPosition() == 0){
                // The message names the tab whose address, user or password is still empty.
                Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_gosetting_fill_first_all_data), getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_gosetting_fill_first_all_data), getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
            }
            //Cortar Ejecución
            return;
        }

            //Probar permisos
            if(!blnInModify || !blnExModify){
                // The outer test is true whenever at least one flag is false, and only the
                // selected tab decides. For example, with blnInModify true, blnExModify false and
                // tab 0 showing, neither inner branch returns and the read goes ahead.
                if(tabLayout.getSelectedTabPosition() == 0 && !blnInModify){
                    //Indicar Error
                    Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_gosetting_put_first_test), getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
                    return;
                }else if(tabLayout.getSelectedTabPosition() == 1 && !blnExModify){
                    //Indicar Error
                    Toast.makeText(this, String.format(getResources().getString(R.string.para_eachone_gosetting_put_first_test), getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
                    return;
                }

            }

        //Ejecución
        ReadProcess rp = new ReadProcess();
        // The ReadProcess constructor shows the progress dialog before execute starts the
        // background work.
        rp.execute();

    }
    //Habilitar o no Objetos
    public void itemEnable(boolean blnnStatus){
        // Besides disabling clicks, the background drawable is swapped so the button's state is
        // visible.
        if(blnnStatus){
            imbnSend.setEnabled(true);
            imbnSend.setBackgroundResource(R.drawable.button_send_theme_enable);
        }else{
            imbnSend.setEnabled(false);
            imbnSend.setBackgroundResource(R.drawable.button_send_theme_disable);
        }
    }

    //====================================Proceso de Eventos

    //KluisterDeEditMessage
    TextView.OnEditorActionListener ledtnOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Sends on a non-null Enter key event or on IME_ACTION_DONE; returning false leaves
            // the rest of the key handling to the editor.
            if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                sendMessage();
            }
            return false;
        }
    };

    //ActionPaste
    View.OnTouchListener lvwnOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable. A release whose
                // raw x is within its width of the right edge counts as a tap on it; for example,
                // with a right edge of 1000 and a drawable 80 wide, any x from 920 upward.
                if (event.getRawX() >= (edtnMessage.getRight() - edtnMessage.getCompoundDrawables()[2].getBounds().width())){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    //Portapapeles vacío: no hay nada que pegar
                    if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                        ClipData.Item item = clip.getItemAt(0);

                        // Replaces the whole text rather than inserting at the cursor.
                        edtnMessage.setText(item.getText().toString());
                    }
                    // Consuming the release stops the edit box from also handling it as a normal
                    // tap.
                    return true;
                }
            }
            // Touches elsewhere fall through to the EditText's own handling.
            return false;
        }
    };

    //ActionsSelectedTab
    TabLayout.OnTabSelectedListener ltblnSelect = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //Desactivar Botones
            itemEnable(false);
            //Cambiar Color
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorBrandeisBlue), PorterDuff.Mode.MULTIPLY);
            //Vaciar Lista
            mRecyclerView.setAdapter(null);

            //Llamar Procesos
            if(tab.getPosition() == 0){
                // Tab 0 loads the intranet values and tab 1 the extranet values before getData
                // uses them.
                tabInProccess();
            }else{
                tabExProcess();
            }

            //leere Mensajes
            getData();
            //Mostrar Anuncios
            ShowAds();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Unselected tabs go back to the white tint, so only the selected icon is coloured.
            tab.getIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    //ClicksAction
    View.OnClickListener lvwnOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Refresh rereads with the current tab's settings; send posts the edit box text.
            switch (v.getId()){
                case R.id.imbRefresh:
                    getData();
                    break;
                case R.id.imbSend:
                    sendMessage();
                    break;
            }
        }
    };



    //====================================Proceso de ReadzWrite

    //ºWriteProcess
    public class WriteProcess extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread and returns the server's body as one string, or strSIGN if the
         * URL or any I/O step throws.
         */
        @Override
        protected String doInBackground(String... strings) {

            /* Input Parameter */
            String site = "http://" + strSiteURL + "/TextSaver/write.php";

            try {
                // The single argument passed by sendMessage is the message text.
                String text = strings[0];

                /* 1. URL Connection */
                URL siteURL = new URL(site);
                HttpURLConnection conn = (HttpURLConnection) siteURL.openConnection();

                /* 2. Param Pass to Connection */
                conn.setRequestMethod("POST");
                // setDoOutput(true) is required before getOutputStream() can write the form body.
                conn.setDoOutput(true);
                conn.setDoInput(true);

                /* 3. Temp Write Parameters in Connection */
                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Every key and value is url-encoded. For example, user "a b", password "x" and
                // message "hi" give "usr=a+b&pss=x&msg=hi".
                String data = URLEncoder.encode("usr", "UTF-8") + "=" + URLEncoder.encode(strSiteUSER, "UTF-8") + "&"
                        + URLEncoder.encode("pss", "UTF-8") + "=" + URLEncoder.encode(strSitePASSWORD, "UTF-8") + "&"
                        + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(text, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                /* 4. Return Result String */
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                StringBuilder response = new StringBuilder();

                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while((line = rd.readLine()) != null){
                    response.append(line);
                }
                rd.close();
                is.close();
                conn.disconnect();

                return response.toString();

            } catch (MalformedURLException me) {
                me.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            // Reached only after one of the caught exceptions.
            return strSIGN;
        }

        @Override
        protected void onPostExecute(String result) {

            // A successful write clears the edit box and rereads the list. strSIGN contains
            // neither marker and so ends in the connection-failure message.
            if(result.contains(strWriteSuccess)){
                Toast.makeText(MainActivity.this, getResources().getString(R.string.frase_write_success), Toast.LENGTH_SHORT).show();
                edtnMessage.setText("");
                getData();
            }else if(result.contains(strUserIncorrect)){
                Toast.makeText(MainActivity.this, getResources().getString(R.string.frase_account_password_wrong), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(MainActivity.this, getResources().getString(R.string.frase_connection_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public class ReadProcess extends AsyncTask<String, Void, String> {
        /**
         * Built when the task is constructed, which happens on the UI thread in getData, using the
         * activity as its context.
         */
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        @Override
        protected String doInBackground(String... strings) {

            /* Input Parameter */
            String site = "http://" + strSiteURL + "/TextSaver/read.php";

            try {
                /* 1. URL Connection */
                URL siteURL = new URL(site);
                HttpURLConnection conn = (HttpURLConnection) siteURL.openConnection();

                /* 2. Param Pass to Connection */
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                /* 3. Write Parameters in Connection */
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Same form layout as the write request, except that "lmt" carries strSiteLIMITE,
                // for example "20", instead of a message.
                String data = URLEncoder.encode("usr", "UTF-8") + "=" + URLEncoder.encode(strSiteUSER, "UTF-8") + "&"
                + URLEncoder.encode("pss", "UTF-8") + "=" + URLEncoder.encode(strSitePASSWORD, "UTF-8") + "&"
                + URLEncoder.encode("lmt", "UTF-8") + "=" + URLEncoder.encode(strSiteLIMITE, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                /* 4. Return Result String */
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                StringBuilder response = new StringBuilder();
                while((line = rd.readLine()) != null){
                    response.append(line);
                }
                rd.close();
                is.close();
                conn.disconnect();

                return response.toString();

            } catch (MalformedURLException me) {
                me.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return strSIGN;
        }

        /**
         * The dialog is shown here, before execute(), so it is already visible while
         * doInBackground runs.
         */
        ReadProcess() {
            progressDialog.setMessage(getResources().getString(R.string.ext_connecting_ellipses));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // No cancel listener is set, so dismissing the dialog hides it but the request keeps
            // running and onPostExecute still fills the list.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed first so that the dialog closes on both the failure and the success path.
            progressDialog.dismiss();

            // Only an exact strSIGN counts as failure; any other body, even an empty one, is
            // parsed and enables send.
            if(result.equals(strSIGN)){
                itemEnable(false);
                Toast.makeText(MainActivity.this, getResources().getString(R.string.frase_connection_fail), Toast.LENGTH_LONG).show();
            }else{
                itemEnable(true);

                //Crear Paremetros
                ArrayList<String> arrbfText = new ArrayList<String>();
                ArrayList<String> arrbfDateTime = new ArrayList<String>();

                //Sacar mensajes y fechas
                Pattern RESCheckFN = Pattern.compile("\\[Message=\"(.*?)\",Date=\"(.*?) (.*?)\"\\],");
                Matcher matFN = RESCheckFN.matcher(result);

                while(matFN.find()) {
                    if(matFN.group().length() != 0) {
                        // Inserting at index 0 reverses the server's order. Records A, B, C become
                        // C, B, A, and the scroll below then shows A at the bottom.
                        arrbfText.add(0, matFN.group(1));
                        // Date and time are shown on two lines by joining them with a newline.
                        arrbfDateTime.add(0, matFN.group(2) + "\n" + matFN.group(3));
                    }
                }


                //establecer Adaptador
                mAdapter = new MyAdapter(MainActivity.this, arrbfText, arrbfDateTime);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(arrbfText.size()-1);
            }
        }

    }
}
