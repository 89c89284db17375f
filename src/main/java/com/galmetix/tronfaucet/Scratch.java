/*
 * Runs a scratch-card screen: a card picked at random from six drawables is shown in a
 * ScratchImageView2 inside linearLayout, and once enough of it is scratched a non-cancelable popup
 * shows the prize for that card. Accepting the popup swaps in a fresh card through reiniciar,
 * credits the balance through MetodosGenerales, and increments a play count stored in Constant
 * under "jugadas_scratch". At the third play it may also store a start time under "fecha_scratch".
 * iniciarContador turns that stored time into a two-hour countdown in tvTemporizador; while the
 * countdown is visible, touching the card raises a warning toast, and when it ends both stored
 * values are reset. The prize table appears twice, in gananciaporImagen and getGanancia, and both
 * are keyed by the same index as cargarImagenes.
 */
package com.galmetix.tronfaucet;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetix.tronfaucet.utils.Constant;
import com.galmetix.tronfaucet.utils.MetodosGenerales;
import com.galmetix.tronfaucet.utils.NetworkChangeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.Timestamp;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Scratch extends AppCompatActivity {

    /**
     * One Dialog is shared by every reveal; its content view and button listener are set again
     * each time a card is revealed.
     */
    public static Dialog mDialog;
    SoundPool soundPool;
    int tonoganar;
    Random random;
    int aleatorio;
    TextView tvTemporizador, tvBalance;
    ScratchImageView2 imageScratch;
    /**
     * Replaced by the stored count in onCreate before any card can be revealed, so this initial
     * value is never used for a play.
     */
    int jugadas=9;
    LinearLayout linearLayout;
    Button aceptar;
    /**
     * Raw list of drawable resource ids boxed as Integer; a card's position here is the index that
     * the prize methods use, so readers cast elements back to Integer.
     */
    ArrayList imagenes;
    StyleableToast mytoast;
    private CountDownTimer countDownTimer;
    String fechaGuardada;

    //ads
    private AdView mAdView;
    NetworkChangeListener networkChangeListener = new NetworkChangeListener();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        getSupportActionBar().hide();
        tvBalance=findViewById(R.id.tvBalance);
        linearLayout=findViewById(R.id.linearLayout1);

        tvTemporizador=findViewById(R.id.tvTemporizadorScratch);

        mDialog = new Dialog(this);
        View view=getLayoutInflater().inflate(R.layout.fragment_scratch,null);
        imageScratch=view.findViewById(R.id.imageScratch1);
        cargarImagenes();
        random=new Random();
        // nextInt(6) gives 0 to 5 inclusive, matching the six entries loaded by cargarImagenes.
        aleatorio=random.nextInt(6);
        imageScratch.setImageResource((Integer) imagenes.get(aleatorio));
        // Up to three simultaneous streams; tonoganar keeps the sample id returned by load, which
        // the accept handler plays.
        soundPool=new SoundPool(3, AudioManager.STREAM_MUSIC,0);
        tonoganar=soundPool.load(this, R.raw.tonoganar,0);
        imageScratch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The toast is shown only while the countdown is visible; returning false leaves
                // the event unconsumed, so the view still receives the touch.
                if(tvTemporizador.getVisibility()== View.VISIBLE){
                    // The previous toast is cancelled first so that repeated touches replace the
                    // warning instead of queueing more toasts.
                    if( mytoast!= null){
                        mytoast.cancel();
                    }

                    mytoast = StyleableToast.makeText(Scratch.this, "Wait for the counter to finish", Toast.LENGTH_SHORT,R.style.toastWarning);
                    mytoast.show();
                }
                return false;
            }
        }); // set a touch listener.


        imageScratch.setRevealListener(new ScratchImageView2.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView2 imageView) {
                mDialog.setContentView(R.layout.popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);
                ImageView imagen=mDialog.findViewById(R.id.ivPopup);
                imagen.setImageResource((Integer) imagenes.get(aleatorio));
                TextView textView=mDialog.findViewById(R.id.tvGananciaPopUp);
                // The amount comes from getGanancia for the revealed index; for example, index 2
                // shows "You win 0.001500 TRX".
                textView.setText("You win "+String.format("%.06f",getGanancia(aleatorio))+" TRX");
                aceptar=mDialog.findViewById(R.id.bntAceptarPopUp);
                aceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        // The order matters here. reiniciar reassigns imageScratch before the new
                        // image is set, so the next card goes onto the new view. The balance is
                        // credited before aleatorio is redrawn, so the amount matches the card
                        // that was just revealed.
                        linearLayout.removeAllViews();
                        reiniciar();
                        gananciaporImagen(aleatorio);
                        aleatorio = random.nextInt(6);
                        imageScratch.setImageResource((Integer) imagenes.get(aleatorio));
                        soundPool.play(tonoganar,1,1,1,0,1);
                        jugadas++;
                        Constant.setInt(getApplicationContext(),"jugadas_scratch",jugadas);
                        // On the third accepted card, the current epoch seconds are stored as the
                        // countdown start, but only when no start is already recorded.
                        if(jugadas==3 && Constant.getString(getApplicationContext(),"fecha_scratch").equals("vacio")){
                            Constant.setString(getApplicationContext(),"fecha_scratch",Timestamp.now().getSeconds()+"");
                        }
                        // This returns at once while "fecha_scratch" still holds "vacio", so no
                        // countdown starts before the third play.
                        iniciarContador();

                        // Once more than two cards have been played the new card gets
                        // cancelarBorrado; otherwise it gets borrar.
                        if (jugadas>2){
                            imageScratch.cancelarBorrado();
                        }else{
                            imageScratch.borrar();
                        }

                    }
                });
                mDialog.show();

            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView2 imageView, float percent) {
                // Once over 70% of the image has been scratched, reveal it completely
                if (percent>0.70){
                    // Crossing 70% triggers reveal, which in turn fires onRevealed.
                    imageView.reveal();
                }

            }
        });
        linearLayout.addView(view);
        MetodosGenerales.cargarBalance(getApplicationContext(),tvBalance);

        // The count is restored from storage, so the limit survives an app restart; the same
        // threshold as the accept handler then picks cancelarBorrado or borrar.
        jugadas= Constant.getInt(getApplicationContext(),"jugadas_scratch");
        if (jugadas>2){
            imageScratch.cancelarBorrado();
        }else{
            imageScratch.borrar();
        }
        initContador();

        //ANUNCIOS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adViewScratch);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initContador() {
        fechaGuardada=Constant.getString(getApplicationContext(),"fecha_scratch");
        // An empty stored value is normalised to the "vacio" marker that the other checks compare
        // against.
        if (fechaGuardada.equals("")){
            Constant.setString(getApplicationContext(),"fecha_scratch","vacio");
        }
        // The timer starts hidden and is shown only if iniciarContador finds a stored start time.
        tvTemporizador.setVisibility(View.INVISIBLE);

        iniciarContador();
    }


    private void iniciarContador() {
       String fecha=Constant.getString(getApplicationContext(),"fecha_scratch");
        if (fecha.equals("vacio") || fecha.equals("")){
            return;
        }
        tvTemporizador.setVisibility(View.VISIBLE);

        // Elapsed seconds since the stored start; for example, a start 1000 s ago gives segundos
        // 1000 and faltan 7200 − 1000 = 6200.
        float segundos= Timestamp.now().getSeconds()-Long.parseLong(Constant.getString(getApplicationContext(),"fecha_scratch"));
        int faltan=7200-(int) segundos;
        // Once the two hours are over, both stored values and the in-memory count are reset and
        // the card gets borrar. At exactly 7200 s the else branch runs with faltan 0, and a
        // zero-length CountDownTimer finishes immediately.
        if (segundos>7200){
            Constant.setString(getApplicationContext(),"fecha_scratch","vacio");
            Constant.setInt(getApplicationContext(),"jugadas_scratch",0);
            jugadas=0;
            tvTemporizador.setVisibility(View.INVISIBLE);
            imageScratch.borrar();

        }else{
            // faltan is in seconds, so it is multiplied by 1000 for milliseconds; the timer ticks
            // once a second.
            countDownTimer=new CountDownTimer(faltan*1000 ,1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTemporizador.setText(hmsTimeFormatter(millisUntilFinished));
                }
                @Override
                public void onFinish() {
                    // The finish handler performs the same reset as the expired branch above, so
                    // scratching is restored after the wait.
                    Constant.setString(getApplicationContext(),"fecha_scratch","vacio");
                    Constant.setInt(getApplicationContext(),"jugadas_scratch",0);
                    jugadas=0;
                    tvTemporizador.setVisibility(View.INVISIBLE);
                    imageScratch.borrar();

                }
            }.start();

        }
    }

    /**
     * Splits milliseconds into zero-padded h:m:s; 6,200,000 ms gives 1 h, 103 − 60 = 43 min and
     * 6200 − 6180 = 20 s, which is "01:43:20". Hours are not wrapped, which is fine because the
     * countdown never exceeds two hours.
     */
    private  String hmsTimeFormatter(long milliSeconds) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }


    /**
     * Credits the prize for the given card index; the tests are independent ifs but at most one
     * matches, and an index outside 0 to 5 credits nothing.
     */
    public void gananciaporImagen(int aleatorio){
        float forro;

        if(aleatorio==0){//negro
            forro=0.0005f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }
        if(aleatorio==1){//azul
            forro=0.00125f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }
        if(aleatorio==2){//verde
            forro=0.0015f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }
        if(aleatorio==3){//morado
            forro=0.00175f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }if(aleatorio==4){//rojo
            forro=0.00225f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }if(aleatorio==5){//dorado
            forro=0.003f;
            MetodosGenerales.addToBalance(getApplicationContext(),forro,tvBalance);
        }
    }
    //en caso de cambiar estas cantidades, hay que cambiarlas en el metodo getganancia()

    public void cargarImagenes(){
        // getIdentifier resolves each drawable by name at runtime; the order of the add calls
        // fixes the index of each card.
        imagenes =new ArrayList();
        imagenes.add(getResources().getIdentifier("tron_scratchblack","drawable",getPackageName()));//0
        imagenes.add(getResources().getIdentifier("tron_scratchblue","drawable",getPackageName()));//1
        imagenes.add(getResources().getIdentifier("tron_scratchgreen","drawable",getPackageName()));//2
        imagenes.add(getResources().getIdentifier("tron_scratchpurple","drawable",getPackageName()));//3
        imagenes.add(getResources().getIdentifier("tron_scratchred","drawable",getPackageName()));//4
        imagenes.add(getResources().getIdentifier("tron_scratchgold","drawable",getPackageName()));//5
    }


    /**
     * Opens Menu and finishes this activity, so it does not remain on the back stack.
     */
    public void clickMenu(View view) {
        startActivity(new Intent(this,Menu.class));
        finish();
    }

    /**
     * Builds a fresh card view with the same touch warning and reveal handling as onCreate. Here
     * the reveal threshold is 75%, and the countdown is started only when the count reaches
     * exactly 3. It does not set an image, so callers must set one on imageScratch afterwards.
     */
    public void reiniciar(){
        View view=getLayoutInflater().inflate(R.layout.fragment_scratch,null);
        imageScratch=view.findViewById(R.id.imageScratch1);
        imageScratch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(tvTemporizador.getVisibility()== View.VISIBLE){
                    if( mytoast!= null){
                        mytoast.cancel();
                    }

                    mytoast = StyleableToast.makeText(Scratch.this, "Wait for the counter to finish", Toast.LENGTH_SHORT,R.style.toastWarning);
                    mytoast.show();
                }
                return false;
            }
        }); // set a touch listener.
        imageScratch.setRevealListener(new ScratchImageView2.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView2 imageView) {
                mDialog.setContentView(R.layout.popup);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setCancelable(false);
                ImageView imagen=mDialog.findViewById(R.id.ivPopup);
                imagen.setImageResource((Integer) imagenes.get(aleatorio));
                TextView textView=mDialog.findViewById(R.id.tvGananciaPopUp);
                textView.setText("You win "+String.format("%.06f",getGanancia(aleatorio))+" TRX");
                // The dialog is shown before its button is wired; both happen in the same
                // UI-thread call, so no click can arrive in between.
                mDialog.show();
                aceptar=mDialog.findViewById(R.id.bntAceptarPopUp);
                aceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        linearLayout.removeAllViews();
                        reiniciar();
                        gananciaporImagen(aleatorio);
                        aleatorio = random.nextInt(6);
                        imageScratch.setImageResource((Integer) imagenes.get(aleatorio));
                        soundPool.play(tonoganar,1,1,1,0,1);
                        jugadas++;
                        Constant.setInt(getApplicationContext(),"jugadas_scratch",jugadas);
                        // iniciarContador runs only on the third play here; on later plays the
                        // already-running countdown is left alone.
                        if(jugadas==3){
                            if(Constant.getString(getApplicationContext(),"fecha_scratch").equals("vacio")){
                                Constant.setString(getApplicationContext(),"fecha_scratch",Timestamp.now().getSeconds()+"");
                            }
                            iniciarContador();
                        }

                        if (jugadas>2){
                            imageScratch.cancelarBorrado();
                        }else{
                            imageScratch.borrar();
                        }

                    }
                });

            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView2 imageView, float percent) {
                // Once over 75% of the image has been scratched, reveal it completely
                if (percent>0.75){
                    imageView.reveal();
                }

            }
        });
        // The new card is attached only when the container is empty. Callers clear it first with
        // removeAllViews, so the old card is replaced rather than stacked.
        if(linearLayout.getChildCount()<=0){
            linearLayout.addView(view);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connectivity receiver is registered in onStart and unregistered in onStop, so each
        // visible period has exactly one registration.
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeListener,filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sound pool is released and any running countdown is cancelled, so its callbacks do
        // not touch views or storage after the activity is destroyed.
        soundPool.release();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Returns the prize shown in the popup text; the amounts match gananciaporImagen, and any
     * index outside 0 to 5 yields 0.
     */
    public float getGanancia (int aleatorio){
        float forro=0;
        switch (aleatorio){
            case 0:
                forro=0.0005f;
                break;
            case 1:
                forro=0.00125f;
                break;
            case 2:
                forro=0.0015f;
                break;
            case 3:
                forro=0.00175f;
                break;
            case 4:
                forro=0.00225f;
                break;
            case 5:
                forro=0.003f;
                break;
        }
        return forro;
    }

}
