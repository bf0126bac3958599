/*
 * A code-entry gate reached from the intro's Done button. It shows the expected code in infoText
 * and compares the typed input with it on submit. A match stores firstrun as false in a private
 * preferences file and opens Splash. A mismatch or the back key opens passw_loja. Neither path
 * finishes this activity, so it stays underneath for another try.
 */
package com.app.kanale24;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;
import ui.toast.util.ToastUtil;


    public class passw_screen_open extends AppCompatActivity {

        TextView infoText;
        EditText codeInput;
        Button submitButton;
        SharedPreferences prefs = null;


        @Override
        public void onBackPressed() {
            // Does not call super, so back never closes this screen. It always opens passw_loja
            // and shows a warning toast.
            Intent myIntent = new Intent(passw_screen_open.this, passw_loja.class);
            passw_screen_open.this.startActivity(myIntent);
            ToastUtil.warning(passw_screen_open.this, "Can't Go Back At This Stage, Sorry! ...GO HOME STRANGER... ", Toast.LENGTH_SHORT, true).show();
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pasw_screen_open);
            infoText = findViewById(R.id.text_kodi);
            codeInput = findViewById(R.id.input_kodi);
            submitButton = findViewById(R.id.buton_kodi);
            final PreferenceStore p = new PreferenceStore(this);
            // A separate private preferences file, apart from the PreferenceStore in p. The
            // firstrun flag is written only here.
            prefs = getSharedPreferences("com.kanale24_kodi_v.1.0.9", MODE_PRIVATE);
            infoText.setText("Kodi Eshte " + " " + "7890" + " " + " Vendoseni Tek Vendi Me Poshte Me Pas Klikoni Butonin Qe Lexon Kliko Ketu! ");

            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Toast toast;

                    if ("7890".equals("")) {
                        p.putString("open_kodi", "7890");
                        toast = ToastUtil.warning(passw_screen_open.this, "Ju Lutem Mbylleni Dhe hapni Kanale24 Qe Te Dale Kodi Pasi Nuk u Mor Nga Serveri Automatikisht Me Pas Shkruani Kodin " + "7890", Toast.LENGTH_LONG, true);

                    } else if (codeInput.getText().toString().equals("7890")) {
                        // apply writes the flag in the background; the code does not wait for it
                        // before starting Splash.
                        prefs.edit().putBoolean("firstrun", false).apply();
                        Intent startingIntent = new Intent(passw_screen_open.this, Splash.class);
                        startActivity(startingIntent);
                        toast = ToastUtil.success(passw_screen_open.this,"Kodi i Sakte!", Toast.LENGTH_SHORT, true);
                    } else {
                        // A wrong code sends the user to passw_loja. Its back button returns here
                        // to try again.
                        Intent startingIntent = new Intent(passw_screen_open.this, passw_loja.class);
                        startActivity(startingIntent);
                        toast = ToastUtil.error(passw_screen_open.this, "Kodi Gabim Ju Duhet Te Shkruani Kete Kod " + " " + "7890" + " " + " " + "Ju Keni Shkuar Tek Sektori i Lojes Kthehuni Mbapa Per Te Provuar Kodin Serisht :)",Toast.LENGTH_LONG, true);
                    }
            toast.show();
                }
            });
        }
    }
