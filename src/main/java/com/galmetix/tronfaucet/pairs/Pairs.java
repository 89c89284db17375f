/*
 * Screen for the pairs game: it deals two randomly chosen card images twice each onto four
 * shuffled slots and hands the views to a JuegoCartas that runs the play. At start and on restart
 * it reads the stored play count and cooldown timestamp. With two or more plays the cards are
 * disabled and a countdown of the remaining hour is shown; when it ends, the count is reset and
 * the cards are enabled. A connectivity receiver is registered while the screen is visible, and
 * the sound pool and both countdowns are released on destroy.
 */
package com.galmetix.tronfaucet.pairs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetix.tronfaucet.Menu;
import com.galmetix.tronfaucet.R;
import com.galmetix.tronfaucet.utils.Constant;
import com.galmetix.tronfaucet.utils.MetodosGenerales;
import com.galmetix.tronfaucet.utils.NetworkChangeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class Pairs extends AppCompatActivity {

    TextView tvTemporizador;
    ImageView cardBack1, cardBack2, cardBack3, cardBack4;
    ImageView cardFront1, cardFront2, cardFront3, cardFront4;
    ImageView cardBack, cardFront;
    /**
     * Overwritten from preferences in onCreate before it is used.
     */
    int jugadas = 9;
    String fechaGuardada;
    private CountDownTimer countDownTimer;
    JuegoCartas juego;
    ArrayList<Integer> cartasImagenes;
    ArrayList<Integer> cartasRepartidas;
    TextView tvBalance;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();
    private AdView mAdView;

    Carta carta1, carta2, carta3, carta4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairs);

        getSupportActionBar().hide();

        tvTemporizador = findViewById(R.id.tvTemporizadorPairs);
        cardBack1 = findViewById(R.id.imageCardBack1);
        cardFront1 = findViewById(R.id.imageCardFront1);
        cardBack2 = findViewById(R.id.imageCardBack2);
        cardFront2 = findViewById(R.id.imageCardFront2);
        cardBack3 = findViewById(R.id.imageCardBack3);
        cardFront3 = findViewById(R.id.imageCardFront3);
        cardBack4 = findViewById(R.id.imageCardBack4);
        cardFront4 = findViewById(R.id.imageCardFront4);
        tvBalance = findViewById(R.id.tvBalance);

        // Resource ids of six card faces, looked up by name; shuffling and then taking the first
        // two picks two distinct faces for each deal.
        cartasImagenes  = new ArrayList<>();
        cartasImagenes.add(getResources().getIdentifier("tron_scratchblack", "drawable", getPackageName()));
        cartasImagenes.add(getResources().getIdentifier("tron_scratchblue", "drawable", getPackageName()));
        cartasImagenes.add(getResources().getIdentifier("tron_scratchgold", "drawable", getPackageName()));
        cartasImagenes.add(getResources().getIdentifier("tron_scratchgreen", "drawable", getPackageName()));
        cartasImagenes.add(getResources().getIdentifier("tron_scratchpurple", "drawable", getPackageName()));
        cartasImagenes.add(getResources().getIdentifier("tron_scratchred", "drawable", getPackageName()));
        Collections.shuffle(cartasImagenes);

        // Each chosen face appears twice, so the four slots always hold exactly two pairs.
        cartasRepartidas = new ArrayList<>();
        cartasRepartidas.add(cartasImagenes.get(0));
        cartasRepartidas.add(cartasImagenes.get(0));
        cartasRepartidas.add(cartasImagenes.get(1));
        cartasRepartidas.add(cartasImagenes.get(1));
        Collections.shuffle(cartasRepartidas);

        cardFront1.setImageResource(cartasRepartidas.get(0));
        cardFront2.setImageResource(cartasRepartidas.get(1));
        cardFront3.setImageResource(cartasRepartidas.get(2));
        cardFront4.setImageResource(cartasRepartidas.get(3));


        // The game must exist before initContador runs, because an expired cooldown calls into it.
        juego = new JuegoCartas(cardBack1, cardBack2, cardBack3, cardBack4,
                cardFront1, cardFront2, cardFront3, cardFront4);

        MetodosGenerales.cargarBalance(getApplicationContext(), tvBalance);

        juego.setViews(tvTemporizador, tvBalance, countDownTimer, getApplicationContext(), this);

        // Runs before the stored count is read, so a cooldown more than an hour old has already
        // reset the count to 0.
        initContador();
        jugadas = Constant.getInt(getApplicationContext(), "jugadas_pairs");
        juego.setJugadas(jugadas);

        // Two or more plays means the cooldown is active, so the cards start disabled.
        if(jugadas>1)
            juego.reiniciar();

        // A single stored play is discarded, so an unfinished run starts again from zero.
        if(jugadas==1) {
            jugadas= 0;
            Constant.setInt(getApplicationContext(), "jugadas_pairs", jugadas);
            juego.setJugadas(jugadas);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adViewPairs);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Stores value + 1 and, when that reaches 3, records the cooldown start if none is stored and
     * starts the countdown.
     */
    public void setear(int value){
        int jugadas2 = value +1;
        Constant.setInt(getContext(), "jugadas_pairs", jugadas2);
        if (jugadas2 == 3){
            if(Constant.getString(getApplicationContext(), "fecha_pairs").equals("vacio")) Constant.setString(getApplicationContext(), "fecha_pairs", Timestamp.now().getSeconds()+"");
            iniciarContador();
        }
    }

    /**
     * Turns an empty stored timestamp into the "vacio" marker that both countdown methods test
     * for, and hides the timer until a cooldown is found.
     */
    private void initContador() {
        fechaGuardada = Constant.getString(getApplicationContext(), "fecha_pairs");
        if(fechaGuardada.equals("")) Constant.setString(getApplicationContext(), "fecha_pairs", "vacio");

        tvTemporizador.setVisibility(View.INVISIBLE);
        iniciarContador();
    }

    public void clickMenu(View view) {
        startActivity(new Intent(this, Menu.class));
        finish();
    }

    /**
     * Reshuffles the same two pairs and disables the old game's cards. A new game then replaces
     * the static state, re-registers the click listeners on the same views and takes the stored
     * play count. With a cooldown pending its cards stay disabled until this screen's countdown
     * ends.
     */
    public void clickReiniciar(View view) {
        Collections.shuffle(cartasRepartidas);
        cardFront1.setImageResource(cartasRepartidas.get(0));
        cardFront2.setImageResource(cartasRepartidas.get(1));
        cardFront3.setImageResource(cartasRepartidas.get(2));
        cardFront4.setImageResource(cartasRepartidas.get(3));
        juego.reiniciar();
        // The old game's sound pool is released because the new game creates its own in setViews.
        juego.soundPool.release();

        juego = new JuegoCartas(cardBack1, cardBack2, cardBack3, cardBack4,
                cardFront1, cardFront2, cardFront3, cardFront4);
        juego.setViews(tvTemporizador, tvBalance, countDownTimer, getApplicationContext(), this);
        jugadas = Constant.getInt(getApplicationContext(), "jugadas_pairs");
        juego.setJugadas(jugadas);
        if(jugadas>1) {
            juego.reiniciar();
            // The previous countdown is cancelled first so two timers don't update the same text
            // view.
            if(countDownTimer!=null) countDownTimer.cancel();
            iniciarContador();
        }

    }


    /**
     * Mirrors the game's countdown, but also resets the current game's play count and re-enables
     * its cards. With a timestamp 3000 s old, diff is 600 and the countdown runs for 600,000 ms,
     * starting at "10:00"; past 3600 s it resets at once.
     */
    private void iniciarContador() {

        String fechaGuard = Constant.getString(getApplicationContext(), "fecha_pairs");
        if(fechaGuard.equals("vacio") || fechaGuard.equals("")) return;
        tvTemporizador.setVisibility(View.VISIBLE);

        float segundos = Timestamp.now().getSeconds()- Long.parseLong(Constant.getString(getApplicationContext(), "fecha_pairs"));
        int diff = 3600-((int) segundos);

        if(segundos>3600) {
            Constant.setString(getApplicationContext(), "fecha_pairs", "vacio");
            Constant.setInt(getApplicationContext(), "jugadas_pairs", 0);
            jugadas = 0;
            tvTemporizador.setVisibility(View.INVISIBLE);
            juego.setJugadas(0);
            juego.iniciar();

        }
        else {

            countDownTimer = new CountDownTimer(diff * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvTemporizador.setText(msTimeFormatter(millisUntilFinished));
                }

                public void onFinish() {
                    Constant.setString(getApplicationContext(), "fecha_pairs", "vacio");
                    Constant.setInt(getApplicationContext(), "jugadas_pairs", 0);
                    jugadas = 0;
                    tvTemporizador.setVisibility(View.INVISIBLE);
                    juego.setJugadas(0);
                    juego.iniciar();
                    //reiniciando jugadas y mostrar empezar a cargar cards
                }
            }.start();
        }
    }

    /**
     * Two-digit minutes within the hour and seconds within the minute; hours are dropped.
     */
    private String msTimeFormatter(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.
                        toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Paired with onStop, so the receiver is registered only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeListener);
    }

    /**
     * Cancelling both timers stops their callbacks from touching this screen's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        juego.soundPool.release();
        if(countDownTimer!=null) countDownTimer.cancel();
        if(juego.countDownTimer!=null) juego.countDownTimer.cancel();
    }



}
