/*
 * Runs a hi/lo number game: each Hi or Lo tap animates random five-digit numbers on a background
 * thread, then on the main thread compares the last shown number with 50000, adds 0.0015 to the
 * balance on a win and plays a win or lose sound. Plays are counted in jugadas and saved as
 * jugadas_hi_lo. At 10 plays the epoch seconds are stored in fecha_hilo and iniciarContador runs a
 * three-hour countdown, after which both are reset. A round that ends with jugadas at 5 and a
 * loaded rewarded ad shows the ad instead of judging the number, and earning its reward adds
 * 0.0025.
 */
package com.galmetix.tronfaucet;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetix.tronfaucet.utils.Constant;
import com.galmetix.tronfaucet.utils.MetodosGenerales;
import com.galmetix.tronfaucet.utils.NetworkChangeListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.Timestamp;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class HI_LO extends AppCompatActivity {

    TextView tvNumeroAleatorio, tvBalance, tvTemporizador;
    /**
     * Frame counter for the number animation; juego sets it to 1 and the posted updates raise it
     * until the worker loop sees 100.
     */
    private int contador=0;
    /**
     * True while a round's animation runs, so extra Hi/Lo taps in that time are ignored rather
     * than starting a second thread.
     */
    private boolean enJuego=false;
    String number="", fechaGuardada;
    /**
     * jugadas is the play count for the current period; 10 or more blocks play until the countdown
     * resets it to 0.
     */
    int longitud = 0, tonoganar, tonoperder, jugadas=9;
    SoundPool soundPool;
    /**
     * Holds a loaded rewarded ad, or null when none is ready; it is set to null once shown or
     * failed so it is never shown twice.
     */
    private RewardedAd rewardedAd;
    /**
     * Last warning toast, kept so the next one can cancel it instead of stacking behind it.
     */
    StyleableToast mytoast;
    private CountDownTimer countDownTimer;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h_i__l_o);
        getSupportActionBar().hide();

        //Cargamos videoads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad is requested early so one may be ready when the fifth play comes round.
        loadRewardedAd();

        //Cargar elementos
        tvNumeroAleatorio = findViewById(R.id.tvNumeroAleatorio);
        tvBalance = findViewById(R.id.tvBalance);
        tvTemporizador = findViewById(R.id.tvTemporizadorHilo);

        //Cargar balance
        MetodosGenerales.cargarBalance(getApplicationContext(), tvBalance);

        //Cargamos sonido
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        tonoganar = soundPool.load(this, R.raw.tonoganar, 0);
        tonoperder = soundPool.load(this, R.raw.tonoperder, 0);

        //Recargar Jugadas hasta superar los 10
        jugadas = Constant.getInt(getApplicationContext(),"jugadas_hi_lo");
        // Restores a pending countdown if fecha_hilo holds a timestamp from an earlier session.
        initContador();
    }

    public void initContador() {
        //Comprobar si esta vacio para crear el campo por primera vez
        fechaGuardada=Constant.getString(getApplicationContext(),"fecha_hilo");
        // An empty value means the key was never written; "vacio" is the marker for "no countdown
        // running" that the rest of the class compares against.
        if(fechaGuardada.equals("")){
            Constant.setString(getApplicationContext(), "fecha_hilo", "vacio");
        }
        // Hidden until iniciarContador finds a stored timestamp and makes it visible.
        tvTemporizador.setVisibility(View.INVISIBLE);
        iniciarContador();
    }

    public void clickMenu(View view){
        startActivity(new Intent(this, Menu.class));
        finish();
    }

    public void clickHi(View view){
        // Play is allowed only below 10; at 10 the user must wait for the countdown's onFinish to
        // set jugadas back to 0.
        if ( jugadas < 10 ){
            juego("hi");
        }else{
            if(mytoast != null){
                mytoast.cancel();
            }
            mytoast = StyleableToast.makeText(HI_LO.this, "Wait for the counter to finish", Toast.LENGTH_SHORT, R.style.toastWarning);
            mytoast.show();
        }
    }
    public void clickLo(View view){
        if ( jugadas < 10 ){
            juego("lo");
        }else{
            if(mytoast != null){
                mytoast.cancel();
            }
            mytoast = StyleableToast.makeText(HI_LO.this, "Wait for the counter to finish", Toast.LENGTH_SHORT, R.style.toastWarning);
            mytoast.show();
        }

    }
    /**
     * The round's result is read from the text left on screen by the last animation frame, so both
     * the animation and the judging go through tvNumeroAleatorio.
     */
    private void juego(String tipo){
        //Una ronda a la vez: la jugada se cuenta al terminar la ronda
        if (enJuego) return;
        enJuego = true;
        Random random = new Random();
        contador = 1;
        // animación
        final Handler handlerContador = new Handler();
        final Handler handlerFin = new Handler();
        Thread hilo = new Thread(new Runnable() {
            public void run() {
                // The worker only sleeps and posts; contador is raised on the main thread, so the
                // loop may post a few extra frames before it sees 100.
                while( contador < 100 ) {
                    try {
                        Thread.sleep(10);
                    } catch(InterruptedException e) {
                    }
                    handlerContador.post(new Runnable() {
                        public void run() {
                            try {
                                contador++;
                                // nextInt(99999) gives 0 to 99998, at most five digits, which
                                // cargarCeros pads.
                                int numero = random.nextInt(99999);
                                tvNumeroAleatorio.setText(cargarCeros(numero));
                            } catch(Exception e) {
                            }
                        }
                    });
                }
                // Posted after every frame update on the same queue, so this runs only after the
                // final number has been drawn.
                handlerFin.post(new Runnable() {
                    public void run() {
                        // Cleared first so the next tap is accepted even if this round ends by
                        // showing an ad.
                        enJuego = false;
                        if (tipo.equals("hi")){
                            // On the round that starts with jugadas at 5 and an ad loaded, the ad
                            // replaces the win/lose check, so that round pays only the ad reward,
                            // if earned.
                            if( rewardedAd != null && jugadas == 5) {
                                showRewardedVideo();
                            }else{
                                // Exactly 50000 is not above it and so loses for Hi, just as it
                                // loses for Lo below.
                                if(Integer.valueOf(tvNumeroAleatorio.getText().toString()) > 50000) {
                                    //Ganar
                                    MetodosGenerales.addToBalance(getApplicationContext(), 0.0015f,tvBalance);
                                    soundPool.play(tonoganar, 1, 1, 1, 0, 1);
                                }else{
                                    //Perdemos
                                    soundPool.play(tonoperder, 1, 1, 1, 0, 1);
                                }
                            }
                        }else if (tipo.equals("lo")){
                            if( rewardedAd != null && jugadas == 5) {
                                showRewardedVideo();
                            }else{
                                if(Integer.valueOf(tvNumeroAleatorio.getText().toString()) < 50000) {
                                    //Ganar
                                    MetodosGenerales.addToBalance(getApplicationContext(), 0.0015f,tvBalance);
                                    soundPool.play(tonoganar, 1, 1, 1, 0, 1);
                                }else{
                                    //Perdemos
                                    soundPool.play(tonoperder, 1, 1, 1, 0, 1);
                                }
                            }
                        }
                        // Counted after the outcome, so a round in progress is not counted until
                        // it ends.
                        jugadas++;
                        //Guardar
                        Constant.setInt(getApplicationContext(),"jugadas_hi_lo", jugadas);
                        // Triggers only on reaching exactly 10; the "vacio" check keeps an
                        // existing start time rather than restarting the three hours.
                        if ( jugadas == 10 ){
                            if(Constant.getString(getApplicationContext(),"fecha_hilo").equals("vacio")) {
                                Constant.setString(getApplicationContext(), "fecha_hilo", Timestamp.now().getSeconds() + "");
                            }
                            iniciarContador();
                        }
                    }
                });
            }
        });
        hilo.start();
    }

    //Rellenar con ceros a la izquierda hasta 5 cifras
    public String cargarCeros(int numero){
        // Example: 42 has length 2, so "000" is added to give "00042"; a five-digit number is
        // returned unchanged.
        number = String.valueOf(numero);
        longitud = number.length();
        if ( longitud != 5) {
            if(longitud == 4){
                number = '0'+number;
            }else if(longitud == 3){
                number = "00"+number;
            }else if(longitud == 2){
                number = "000"+number;
            }else if(longitud == 1){
                number = "0000"+number;
            }
        }
        return number;
    }


    private void iniciarContador(){

        // Runs only when fecha_hilo holds a real start time, not the "vacio" marker or an unset
        // value.
        if(!Constant.getString(getApplicationContext(), "fecha_hilo").equals("vacio") && !(Constant.getString(getApplicationContext(), "fecha_hilo").equals("")) ) {
            tvTemporizador.setVisibility(View.VISIBLE);
            long ahora = Timestamp.now().getSeconds();
            long inicio = Long.parseLong(Constant.getString(getApplicationContext(), "fecha_hilo"));
            // Seconds since the tenth play; for a start 3600 s ago, resultado is 3600 and esperar
            // is 10800 − 3600 = 7200.
            float resultado = ahora - inicio;
            int esperar = 10800 - (int)resultado;

            // After more than three hours the block is lifted at once, with no countdown shown.
            if (resultado > 10800) { // 3 horas
                Constant.setString(getApplicationContext(), "fecha_hilo", "vacio");
                Constant.setInt(getApplicationContext(),"jugadas_hi_lo",0);
                jugadas=0;
                tvTemporizador.setVisibility(View.INVISIBLE);
            } else {
                // With esperar 7200 the timer runs 7,200,000 ms, ticking once a second and first
                // showing about 02:00:00.
                countDownTimer = new CountDownTimer(esperar * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        tvTemporizador.setText(hmsTimeFormatter(millisUntilFinished));
                    }
                    // Clears the marker and count both in storage and in memory so Hi/Lo work
                    // again without reopening the screen.
                    public void onFinish() {
                        Constant.setString(getApplicationContext(), "fecha_hilo", "vacio");
                        Constant.setInt(getApplicationContext(),"jugadas_hi_lo",0);
                        jugadas=0;
                        tvTemporizador.setVisibility(View.INVISIBLE);
                    }
                }.start();
            }
        }
    }

    private String hmsTimeFormatter(long milliSeconds) {

        // Splits milliseconds into hours, the remaining minutes and the remaining seconds;
        // 3,725,000 ms gives 01:02:05.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    private void loadRewardedAd() {
        // Only one load is started while no ad is held; callbacks store the ad or leave the field
        // null.
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                        }
                    });
        }
    }

    private void showRewardedVideo() {
        if (rewardedAd == null) {
            return;
        }

        // Every end of the ad sets the field to null so it is not reused; after dismissal or a
        // failed show, a new ad is requested for later rounds.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                rewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                loadRewardedAd();
            }
        });
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The reward is credited only through this listener, so closing the ad early
                // without earning it pays nothing.
                MetodosGenerales.addToBalance(getApplicationContext(), 0.0025f,tvBalance);
                soundPool.play(tonoganar, 1, 1, 1, 0, 1);
                StyleableToast.makeText(HI_LO.this, "You win 0.002500 TRX", Toast.LENGTH_SHORT, R.style.toastSuccess).show();
            }
        });
    }

    /**
     * COMPROBAR CONEXION
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver listens for connectivity changes only while the screen is started; onStop
        // unregisters it to match.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkChangeListener, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterReceiver(networkChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds and stops the countdown so its callbacks do not run after the
        // activity is gone.
        soundPool.release();
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
