/*
 * Lets the user enter a host, an account and a password for an intranet server and for an extranet
 * server, plus a message count, and checks each set by posting it to the server. Every edit is
 * written straight to the "Settings" preferences under the view's tag, and any edit clears that
 * network's verified flag and redraws its lock icons. A test button copies one set into shared
 * fields, disables both buttons and runs CheckAccount, whose reply marks the network verified and
 * enables the buttons again. The verified flags are loaded at start and saved when the screen is
 * left by the back key or the home arrow.
 */
package com.melrizo.textsaver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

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

public class SettingActivity extends AppCompatActivity {
    /**
     * Message-count picker; both its position and its chosen text are stored by
     * ladvnOnItemSelected.
     */
    Spinner spnnMessageCount;

    //設定檔
    SharedPreferences shpPreferences;

    //ImageView共用Object
    ImageView imvnInUnlock;
    ImageView imvnInLock;
    ImageView imvnExUnlock;
    ImageView imvnExLock;

    //Inside Button
    ImageButton imbnGitHub;

    Button btnnInTest;
    Button btnnExTest;

    //EditText共用Object
    EditText edtnInIP;
    EditText edtnInUser;
    EditText edtnInPassword;
    EditText edtnExIP;
    EditText edtnExUser;
    EditText edtnExPassword;

    /**
     * Set by the click listener before CheckAccount starts, so onPostExecute knows which network's
     * icons and flag to update; both test buttons stay disabled until then, so it cannot change
     * while a request is running.
     */
    boolean blnIntranet; //是否是內網正在測試
    private final String strLoginSuccess = "{Login Success}"; //登入成功的回傳字串
    private final String strSIGN = "PlaceholderSign"; //取得登入失敗的識別
    /**
     * strSiteURL, strSiteUSER and strSitePASSWORD are copies of one network's fields, taken on the
     * UI thread at click time; doInBackground reads these instead of the views.
     */
    String strSiteURL = ""; //存取測試網址
    String strSiteUSER = ""; //存取測試使用者帳號
    String strSitePASSWORD = ""; //存取測試使用者密碼

    /**
     * True only after a successful test, and reset by any edit of that network's fields; loaded
     * from and saved to preferences as blnnInModify and blnnExModify.
     */
    boolean blnInModify = false; //紀錄內網是否設定成功
    boolean blnExModify = false; //紀錄外網是否設定成功

    //編輯狀態參數
    boolean blnInLock = true; //紀錄內網密碼框狂內目前使否有值
    boolean blnExLock = true; //紀錄外網密碼框狂內目前使否有值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayShowHomeEnabled(true);                     //顯示 logo
        actionBar.setDisplayUseLogoEnabled(true);                      //可以點選且顯示 logo
        actionBar.setDisplayShowTitleEnabled(true);                    //顯示 title
        actionBar.setSubtitle(this.getString(R.string.creator_info));
        actionBar.setTitle(this.getString(R.string.char_setting));

        //修改手機上面的列
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setNavigationBarColor exists only from API 21 (Lollipop), hence the version guard.
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorMelriZoShadow)); //設置顏色
        }

        //ImageView共用Object
        spnnMessageCount = (Spinner)this.findViewById(R.id.spnMessageCount);

        imvnInUnlock = (ImageView)this.findViewById(R.id.imvInUnlock); //內網解鎖
        imvnInLock = (ImageView)this.findViewById(R.id.imvInLock); //內網鎖
        imvnExUnlock = (ImageView)this.findViewById(R.id.imvExUnlock); //外網解鎖
        imvnExLock = (ImageView)this.findViewById(R.id.imvExLock); //外網鎖

        //Button Object
        imbnGitHub = (ImageButton)this.findViewById(R.id.imbGitHub);

        btnnInTest = (Button)this.findViewById(R.id.btnInTest);
        btnnExTest = (Button)this.findViewById(R.id.btnExTest);

        //EditText Object
        edtnInIP = (EditText)this.findViewById(R.id.edtInIP); //內網IP

        edtnInUser = (EditText)this.findViewById(R.id.edtInUser); //內網Account

        edtnInPassword = (EditText)this.findViewById(R.id.edtInPassword); //內網密碼

        edtnExIP = (EditText)this.findViewById(R.id.edtExIP); //外網IP

        edtnExUser = (EditText)this.findViewById(R.id.edtExUser); //外網Account

        edtnExPassword = (EditText)this.findViewById(R.id.edtExPassword); //外網密碼

        // Every start of the screen hides both passwords again, whatever was unlocked on an
        // earlier visit.
        blnInLock = true; //內網設定洗白
        blnExLock = true; //外網設定洗白

        // Order matters: the watchers are attached before InitPreferences fills the fields, so
        // those setText calls run onTextChanged, which rewrites each value unchanged and resets
        // the icons. The verified flags are read only after that, and InitImageView then redraws
        // the icons from them.
        InitSpinner(); //設定spinner
        InitButton(); //設定按鈕
        InitEditText(); //設定文字框
        InitPreferences(); //初始化資料
        InitImageView(); //初始化設定後的鎖定鈕
    }

    /**
     * function：每夭按下手機的返回鈕後會檢查有無登入成功
     * */
    private void BackCheck(){
        // Warns about whichever network is not verified: both verified gives no toast, one
        // unverified gives a toast naming it, and neither verified gives a single combined toast.
        if(blnInModify || blnExModify) {
            if (!blnInModify) Toast.makeText(this, String.format(this.getResources().getString(R.string.para_eachone_cant_use), this.getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
            if (!blnExModify) Toast.makeText(this, String.format(this.getResources().getString(R.string.para_eachone_cant_use), this.getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, this.getResources().getString(R.string.para_both_cant_use), Toast.LENGTH_SHORT).show();
        }
        // A successful test sets the flags only in memory; this is where they reach preferences,
        // whatever the toasts said.
        SaveBooleanPreferences("blnnInModify", blnInModify);
        SaveBooleanPreferences("blnnExModify", blnExModify);
    }

    /**
     * function：按下手機上的返回鈕後
     * */
    @Override
    public void onBackPressed() {
        // The flags are saved before super.onBackPressed finishes the activity.
        BackCheck();
        super.onBackPressed();
        this.overridePendingTransition(R.anim.close_enter_intent, R.anim.close_exit_intent); //設定activity結束時進場和退場動畫
    }

    /**
     * function：按下標題中的返回鈕後
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home arrow is handled here; it runs the same check and close
        // animation as the back key.
        switch (item.getItemId()){
            case android.R.id.home:
                BackCheck();
                finish();
                this.overridePendingTransition(R.anim.close_enter_intent, R.anim.close_exit_intent); //設定activity結束時進場和退場動畫
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * function：初始化資料
     * */
    private void InitPreferences(){
        // Private preferences file "Settings", separate from the file clsSharedPreferences uses.
        shpPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
        // Keys come from each view's tag, so the layout tags must match the keys written by
        // SaveEditTextPreferences and ladvnOnItemSelected. The spinner defaults to position 3,
        // which is "20".
        spnnMessageCount.setSelection(shpPreferences.getInt(spnnMessageCount.getTag().toString(), 3));
        edtnInIP.setText(shpPreferences.getString(edtnInIP.getTag().toString(), ""));
        edtnInUser.setText(shpPreferences.getString(edtnInUser.getTag().toString(), ""));
        edtnInPassword.setText(shpPreferences.getString(edtnInPassword.getTag().toString(), ""));
        edtnExIP.setText(shpPreferences.getString(edtnExIP.getTag().toString(), ""));
        edtnExUser.setText(shpPreferences.getString(edtnExUser.getTag().toString(), ""));
        edtnExPassword.setText(shpPreferences.getString(edtnExPassword.getTag().toString(), ""));

        // Read after the setText calls above: if they were read first, those calls' watchers would
        // find them true, reset them and save false.
        blnInModify = shpPreferences.getBoolean("blnnInModify", false);
        blnExModify = shpPreferences.getBoolean("blnnExModify", false);
    }

    /**
     * function：儲存boolean資料
     * */
    private void SaveBooleanPreferences(String strKey, boolean blnValue){
        // commit writes synchronously on the UI thread; its success value is ignored.
        SharedPreferences.Editor shpEdit = shpPreferences.edit();
        shpEdit.putBoolean(strKey, blnValue);
        shpEdit.commit();
    }

    /**
     * function：EditText的參數存入
     * @param: view EditText物件
     * */
    private void SaveEditTextPreferences(EditText view){
        // The view's tag is the key and the field's current text the value; this runs on every
        // change to the field.
        SharedPreferences.Editor shpEdit = shpPreferences.edit();
        shpEdit.putString(view.getTag().toString(), view.getText().toString());
        shpEdit.commit();
    }

    /**
     * function：設定EditText
     * */
    private void InitEditText(){
        //設定內網IP框
        edtnInIP.addTextChangedListener(new lctxtnOnTextChanged(edtnInIP));

        //設定內網Account框
        edtnInUser.addTextChangedListener(new lctxtnOnTextChanged(edtnInUser));

        //設定內網密碼框
        edtnInPassword.addTextChangedListener(new lctxtnOnTextChanged(edtnInPassword));

        //設定外網IP框
        edtnExIP.addTextChangedListener(new lctxtnOnTextChanged(edtnExIP));

        //設定外網Account框
        edtnExUser.addTextChangedListener(new lctxtnOnTextChanged(edtnExUser));

        //設定外網密碼框
        edtnExPassword.addTextChangedListener(new lctxtnOnTextChanged(edtnExPassword));

        //設定內網密碼框內的的點選監聽器
        edtnInPassword.setOnTouchListener(lvwnOnTouch);

        //設定外網密碼框內的的點選監聽器
        edtnExPassword.setOnTouchListener(lvwnOnTouch);
    }

    /**
     * function：設定按鈕的顯示
     * */
    private void InitButton(){
        //設定內網測試鈕
        btnnInTest.setOnClickListener(lvwnOnClick);

        //設定外網測試鈕
        btnnExTest.setOnClickListener(lvwnOnClick);

        //設定GitHub鈕
        imbnGitHub.setOnClickListener(lvwnOnClick);
    }

    /**
     * function：點選密碼框右側圖示的監聽事件(顯示密碼或提示密碼受保護)
     * */
    View.OnTouchListener lvwnOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event is examined, so a toast appears once per tap.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                EditText edtnView = (EditText) v;
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose raw x
                // lies within that drawable's width of the field's right edge counts as an icon
                // tap; for example, right 1000 and icon width 64 give x ≥ 936.
                if (event.getRawX() >= (edtnView.getRight() - edtnView.getCompoundDrawables()[2].getBounds().width())) {
                    // On an empty field the icon tap shows nothing, but it is still consumed.
                    if(!TextUtils.isEmpty(edtnView.getText())){

                        // The password is shown in plain text only when the matching lock flag is
                        // false; otherwise a generic "protected" message appears.
                        if(edtnView.getId() == R.id.edtInPassword && !blnInLock){
                            Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_password), SettingActivity.this.getResources().getString(R.string.char_intranet)) + edtnView.getText().toString(), Toast.LENGTH_SHORT).show(); //顯示該內網的密碼
                        }else if(edtnView.getId() == R.id.edtExPassword && !blnExLock){
                            Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_password), SettingActivity.this.getResources().getString(R.string.char_extranet)) + edtnView.getText().toString(), Toast.LENGTH_SHORT).show(); //顯示該外網的密碼
                        }else Toast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.para_password_is_protect), Toast.LENGTH_SHORT).show(); //顯示密碼目前是保護的
                    }
                    // Returning true consumes the icon tap; every other touch returns false and
                    // reaches the EditText as usual.
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * function：變使用者點選螢幕後是 內網測試鈕和外網測試鈕的按下觸發動作和開啟GitHub該專案的網址
     * */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //內網測試和外網測試的按鈕事件
            switch (v.getId()){
                case R.id.btnInTest:
                    // All three fields must be non-empty; otherwise a toast names the network and
                    // the method returns before any request is made.
                    if(!TextUtils.isEmpty(edtnInIP.getText()) && !TextUtils.isEmpty(edtnInUser.getText()) && !TextUtils.isEmpty(edtnInPassword.getText())){
                        strSiteURL = edtnInIP.getText().toString();
                        strSiteUSER = edtnInUser.getText().toString();
                        strSitePASSWORD = edtnInPassword.getText().toString();
                        blnIntranet = true;
                        // Both buttons are disabled, not just this one, because the two tests
                        // share the strSite fields and blnIntranet; onPostExecute enables them
                        // again.
                        EnabledButton(btnnInTest, false);
                        EnabledButton(btnnExTest, false);
                    }else{
                        Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_fill_first_each_data), SettingActivity.this.getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
                        return; //無法進行連線測試, 外面的區塊不予理會
                    }
                    break;
                case R.id.btnExTest:
                    if(!TextUtils.isEmpty(edtnExIP.getText()) && !TextUtils.isEmpty(edtnExUser.getText()) && !TextUtils.isEmpty(edtnExPassword.getText())){
                        strSiteURL = edtnExIP.getText().toString();
                        strSiteUSER = edtnExUser.getText().toString();
                        strSitePASSWORD = edtnExPassword.getText().toString();
                        blnIntranet = false;
                        EnabledButton(btnnInTest, false);
                        EnabledButton(btnnExTest, false);
                    }else{
                        Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_fill_first_each_data), SettingActivity.this.getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
                        return; //無法進行連線測試, 外面的區塊不予理會
                    }
                    break;
                case R.id.imbGitHub:
                    // Opens the project page in a browser, then returns below so no account check
                    // runs.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://code.example/owner/project"));
                    startActivity(intent);
                    Toast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.ext_open_URL_colon) + "https://code.example/owner/project", Toast.LENGTH_LONG).show();
                    return; //GitHub外面的區塊不予理會
            }
            // Reached only through the two test cases. execute passes no parameters because
            // doInBackground reads the fields set above.
            new CheckAccount().execute();
        }
    };

    /**
     * function：使according的id反灰
     * @param: According Button物件(内外網測試)
     * @param: 是否反灰狀態
     * */
    private void EnabledButton(Button btnView, boolean blnAct){
        // Background and enabled state change together, so a disabled button also looks greyed
        // out.
        if(blnAct){
            btnView.setBackgroundResource(R.drawable.button_theme_enable);
        }else {
            btnView.setBackgroundResource(R.drawable.button_theme_disable);
        }
        btnView.setEnabled(blnAct);
    }

    /**
     * function：初始化內/外網ImageView參數，若存在該preferences則設定內/外網完成狀況
     * */
    private void InitImageView(){
        // Verified gives a greyed unlock and a green lock; unverified gives a red unlock and a
        // greyed lock. These are the same pairs that onPostExecute and onTextChanged draw.
        if(blnInModify){
            EnabledImageView(imvnInUnlock, false, false);
            EnabledImageView(imvnInLock, true, true);
        }else{
            EnabledImageView(imvnInUnlock, true, false);
            EnabledImageView(imvnInLock, false, true);
        }
        if(blnExModify){
            EnabledImageView(imvnExUnlock, false, false);
            EnabledImageView(imvnExLock, true, true);
        }else{
            EnabledImageView(imvnExUnlock, true, false);
            EnabledImageView(imvnExLock, false, true);
        }
    }

    /**
     * function：使according的id反灰
     * @param: According ImageView物件
     * @param: 是否顯示狀態
     * @param: 鎖定狀態
     * */
    private void EnabledImageView(ImageView imvView, boolean blnAct, boolean blnLock){
        // blnAct picks the colour (green for the lock or red for the unlock when active, dark
        // charcoal when not) and blnLock picks the icon.
        if(blnAct){
            if(blnLock) {
                imvView.setBackground(this.getResources().getDrawable(R.drawable.ic_lock));
                imvView.setColorFilter(this.getResources().getColor(R.color.colorGreen));
            }
            else {
                imvView.setBackground(this.getResources().getDrawable(R.drawable.ic_unlock));
                imvView.setColorFilter(this.getResources().getColor(R.color.colorRed));
            }
        }else {
            if(blnLock) {
                imvView.setBackground(this.getResources().getDrawable(R.drawable.ic_lock));
                imvView.setColorFilter(this.getResources().getColor(R.color.colorDarkCharcoal));
            }
            else {
                imvView.setBackground(this.getResources().getDrawable(R.drawable.ic_unlock));
                imvView.setColorFilter(this.getResources().getColor(R.color.colorDarkCharcoal));
            }
        }
    }

    /**
     * function：設定下拉式選單
     * */
    private void InitSpinner(){
        // Positions 0 to 7 map to 5, 10, 15, 20, 25, 30, 50 and 100.
        ArrayList<String> alyItems = new ArrayList<String>();
        alyItems.add("5");
        alyItems.add("10");
        alyItems.add("15");
        alyItems.add("20");
        alyItems.add("25");
        alyItems.add("30");
        alyItems.add("50");
        alyItems.add("100");

        ArrayAdapter<String> adpItem = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alyItems);
        spnnMessageCount.setAdapter(adpItem); //設定spinner
        spnnMessageCount.setOnItemSelectedListener(ladvnOnItemSelected); //設定監聽事件
    }

    AdapterView.OnItemSelectedListener ladvnOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //紀錄使用者設定狀態
            SharedPreferences.Editor shpEdit = shpPreferences.edit();
            // Two keys are written: the position under the spinner's tag restores the selection in
            // InitPreferences, and the item text under strMessageCount is the count itself, e.g.
            // position 3 gives "20".
            shpEdit.putInt(spnnMessageCount.getTag().toString(), position);
            shpEdit.putString("strMessageCount", spnnMessageCount.getSelectedItem().toString());
            shpEdit.commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * function：EditText TextChanged監聽事件
     * */
    private class lctxtnOnTextChanged implements TextWatcher{
        private EditText view;
        /**
         * Accepts any View but throws ClassCastException with a resource message unless it is an
         * EditText.
         */
        public lctxtnOnTextChanged(View view){
            if(view instanceof EditText){
                this.view = (EditText) view;
            }else{
                throw new ClassCastException(SettingActivity.this.getResources().getString(R.string.frase_unknow_error));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Covers the three intranet fields; every other watched view falls to the extranet
            // branch.
            if(view.getId() == R.id.edtInIP || view.getId() == R.id.edtInUser || view.getId() == R.id.edtInPassword){
                EnabledImageView(imvnInUnlock, true, false);
                EnabledImageView(imvnInLock, false, true);
                // The flag is saved only on a change from true to false, so continued typing
                // causes at most one boolean write.
                if(blnInModify){
                    blnInModify = false;
                    SaveBooleanPreferences("blnnInModify", blnInModify);
                }
                // Emptying the password field allows its text to be shown; nothing in this class
                // sets the flag back to true.
                if(view.getId() == R.id.edtInPassword && TextUtils.isEmpty(edtnInPassword.getText())){
                    blnInLock = false;
                }
            }else{
                EnabledImageView(imvnExUnlock, true, false);
                EnabledImageView(imvnExLock, false, true);
                if(blnExModify){
                    blnExModify = false;
                    SaveBooleanPreferences("blnnExModify", blnExModify);
                }
                if(view.getId() == R.id.edtExPassword && TextUtils.isEmpty(edtnExPassword.getText())){
                    blnExLock = false;
                }
            }
            // Saves the whole field text on each change, so preferences always mirror the field.
            SaveEditTextPreferences(view);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * class：測試連線Account密碼
     * */
    public class CheckAccount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // strSiteURL is used as the host, optionally with a port, between the scheme and the
            // fixed path; a value that forms an invalid URL raises MalformedURLException and ends
            // as a failure.
            String link = "http://" + strSiteURL + "/TextSaver/userverify.php";
            try {
                URL url = new URL(link);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                String data = "";

                // 設定連線模式
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setDoInput(true);
                // 設定連線超過時間
                http.setConnectTimeout(5000); //逾時時間(毫秒)
                http.setReadTimeout(5000); //逾時時間(毫秒)
                http.setAllowUserInteraction(false);

                // WEB PHP 的登入帳號密碼欄位名,與要傳送過去的值
                OutputStream outStream = http.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                // Form-encoded body usr=…&pss=… with each value URL-encoded in UTF-8; for example,
                // user "a b&c" becomes usr=a+b%26c.
                data = URLEncoder.encode("usr", "UTF-8") + "=" + URLEncoder.encode(strSiteUSER, "UTF-8")
                        +"&"+
                        URLEncoder.encode("pss", "UTF-8") + "=" + URLEncoder.encode(strSitePASSWORD, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                outStream.close();
                // 讀取回傳值
                InputStream inStream = http.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                String inputLine;
                data = "";
                // readLine drops line breaks, so the lines of the body are joined with no
                // separator.
                while ((inputLine = reader.readLine()) != null)
                    data += inputLine;
                reader.close();
                inStream.close();

                http.disconnect();
                return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned in place of a server reply whenever any step above throws.
            return strSIGN;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // A substring test: a reply containing "{Login Success}" anywhere counts as success.
            if(strResult.contains(strLoginSuccess)){
                if(blnIntranet){ //內網登入成功
                    EnabledImageView(imvnInUnlock, false, false);
                    EnabledImageView(imvnInLock, true, true);
                    // Set in memory only; BackCheck saves it, and a later edit of these fields
                    // resets it.
                    blnInModify = true;
                    Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_connection_success), SettingActivity.this.getResources().getString(R.string.char_intranet)), Toast.LENGTH_SHORT).show();
                }else{ //外網登入成功
                    EnabledImageView(imvnExUnlock, false, false);
                    EnabledImageView(imvnExLock, true, true);
                    blnExModify = true;
                    Toast.makeText(SettingActivity.this, String.format(SettingActivity.this.getResources().getString(R.string.para_eachone_connection_success), SettingActivity.this.getResources().getString(R.string.char_extranet)), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.frase_connection_fail), Toast.LENGTH_SHORT).show(); //帳號密碼登入失敗
            }
            //解除該區域按鈕
            EnabledButton(btnnInTest, true);
            EnabledButton(btnnExTest, true);
        }
    }
}
