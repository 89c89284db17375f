/*
 * Runs a four-card matching round: each card's back view gets a click listener that flips the
 * card, records it as the first or second pick of the turn and, after the second pick, compares
 * the two fronts. A match counts a play that is stored in preferences, and the second stored play
 * starts a one-hour cooldown timestamp and countdown. Clearing all four cards hides them, disables
 * them and pays out through a rewarded ad or a fixed amount. The cards and pick counter are
 * static, so a new instance replaces the previous game's state. setViews must run after the
 * constructor and before the first click, since the listener reads the timer view and context it
 * sets.
 */
package com.galmetix.tronfaucet.pairs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetix.tronfaucet.R;
import com.galmetix.tronfaucet.utils.Constant;
import com.galmetix.tronfaucet.utils.MetodosGenerales;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.Timestamp;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class JuegoCartas {

    /**
     * Static, so every instance shares these and the constructor overwrites them; contador counts
     * picks in the current turn, from 0 to 2.
     */
    public static Carta carta1, carta2, carta3, carta4;
    public static int contador;
    public RewardedAd rewardedAd;
    ImageView cardBack1, cardBack2, cardBack3, cardBack4;
    ImageView cardFront1, cardFront2, cardFront3, cardFront4;

    int jugadas = 0;

    TextView tvTemporizador;
    TextView tvBalance;
    Context contexto;
    public Activity activity;
    CountDownTimer countDownTimer;
    StyleableToast mytoast;
    SoundPool soundPool;
    int tonoganar;

    /**
     * One face-up flag per board slot, indexed 0 to 3 from the view tags "carta1" to "carta4".
     */
    ArrayList<Boolean> cartas;
    /**
     * First and second pick of the current turn; entries are only replaced with set, so both slots
     * always exist.
     */
    ArrayList<Carta> esPar;

    /**
     * Resets the pick count, fills both lists to their fixed sizes and binds a listener to each
     * new card.
     */
    public JuegoCartas(ImageView cardBack1, ImageView cardBack2, ImageView cardBack3, ImageView cardBack4,
            ImageView cardFront1, ImageView cardFront2, ImageView cardFront3, ImageView cardFront4){

        contador = 0;

        cartas = new ArrayList<>();
        cartas.add(false);
        cartas.add(false);
        cartas.add(false);
        cartas.add(false);

        esPar = new ArrayList<>();
        esPar.add(null);
        esPar.add(null);


        carta1 = new Carta(cardBack1, cardFront1);
        carta2 = new Carta(cardBack2, cardFront2);
        carta3 = new Carta(cardBack3, cardFront3);
        carta4 = new Carta(cardBack4, cardFront4);

        girarCarta(carta1);
        girarCarta(carta2);
        girarCarta(carta3);
        girarCarta(carta4);
    }

    /**
     * Also creates the sound pool and starts loading a rewarded ad; clicks and payouts can use the
     * context, views and sound only after this runs.
     */
    public void setViews(TextView tvTemporizador, TextView tvBalance, CountDownTimer countDownTimer, Context context, Activity activity){
        this.tvTemporizador = tvTemporizador;
        this.countDownTimer = countDownTimer;
        this.tvBalance = tvBalance;
        this.contexto = context;
        this.activity = activity;
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        tonoganar = soundPool.load(contexto, R.raw.tonoganar, 0);
        loadRewardedAd();
    }

    public void setJugadas(int jugadas){
        this.jugadas= jugadas;
    }

    /**
     * A card whose tag matches none of the four names leaves every slot unchanged.
     */
    public void setTrueTablero(Carta carta){
        if(carta.cardBack.getTag().equals("carta1"))
            cartas.set(0, true );
        if(carta.cardBack.getTag().equals("carta2"))
            cartas.set(1, true );
        if(carta.cardBack.getTag().equals("carta3"))
            cartas.set(2, true );
        if(carta.cardBack.getTag().equals("carta4"))
            cartas.set(3, true );
    }

    public void setValueFalseTablero(Carta carta){
        if(carta.cardBack.getTag().equals("carta1"))
            cartas.set(0, false );
        if(carta.cardBack.getTag().equals("carta2"))
            cartas.set(1, false );
        if(carta.cardBack.getTag().equals("carta3"))
            cartas.set(2, false );
        if(carta.cardBack.getTag().equals("carta4"))
            cartas.set(3, false );
    }

    public void girarCarta(Carta card){

        card.cardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click flips a card only when it is hidden and enabled, fewer than two picks
                // have been made and its back is not already turning; a card disabled by reiniciar
                // fails the null check.
                if(!card.esMostrada && card.flipBack!=null && contador < 2 && !card.flipBack.isRunning())
                {
                    setTrueTablero(card);
                    // contador still holds the value from before the increment, so 0 stores the
                    // first pick and 1 stores the second.
                    if(contador == 0)
                        esPar.set(0, card);
                    if(contador == 1)
                        esPar.set(1, card);
                    card.flipBack.start();
                    contador++;
                    card.cardFront.setVisibility(View.INVISIBLE);
                    // The back takes 500 ms to turn edge-on, then the front turns in over 1000 ms,
                    // so the reveal ends at 1500 ms, when the flag below is set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            card.flipFront.start();
                            card.cardFront.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            card.esMostrada = true;
                        }
                    }, 1500);


                    // The comparison waits 1600 ms, past the 1500 ms at which the second card is
                    // marked shown, so ocultarCarta's esMostrada check passes when a mismatch must
                    // be hidden.
                    if(contador == 2) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Compares the Bitmap objects of the two front drawables by
                                // reference, not by their pixels.
                                if (((BitmapDrawable)esPar.get(0).cardFront.getDrawable()).getBitmap() ==((BitmapDrawable)esPar.get(1).cardFront.getDrawable()).getBitmap()) {
                                    // Resetting contador directly leaves the matched pair face up
                                    // and opens a new turn.
                                    contador=0;
                                    jugadas++;
                                    Constant.setInt(contexto, "jugadas_pairs", jugadas);

                                    // Only the step from 1 to 2 starts the cooldown; an existing
                                    // timestamp is kept, so the hour runs from the first time it
                                    // was set.
                                    if(jugadas==2){
                                        if(Constant.getString(contexto, "fecha_pairs").equals("vacio")) Constant.setString(contexto, "fecha_pairs", Timestamp.now().getSeconds()+"");
                                        iniciarContador();
                                    }

                                    // All four slots true means both pairs are matched; the slots
                                    // are cleared so the next round starts empty.
                                    if(cartas.get(0).equals(true) && cartas.get(1).equals(true) && cartas.get(2).equals(true) && cartas.get(3).equals(true)) {
                                        ocultarCarta(carta1);
                                        ocultarCarta(carta2);
                                        ocultarCarta(carta3);
                                        ocultarCarta(carta4);
                                        cartas.set(0, false);
                                        cartas.set(1, false);
                                        cartas.set(2, false);
                                        cartas.set(3, false);
                                        // The 1500 ms wait lets the hide animations finish before
                                        // the animators are nulled, and then the payout follows.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                reiniciar();
                                                showRewardedVideo();

                                            }
                                        }, 1500);
                                    }
                                } else {

                                    // Each call decrements contador once, taking it from 2 back to
                                    // 0, and the cleared slots let both cards be picked again.
                                    ocultarCarta(esPar.get(0));
                                    ocultarCarta(esPar.get(1));
                                    setValueFalseTablero(esPar.get(0));
                                    setValueFalseTablero(esPar.get(1));
                                }
                            }
                        }, 1600);
                    }
                }
                // This warning appears on every click while the countdown is visible, whether or
                // not a card flipped; the previous toast is cancelled so the toasts don't queue.
                if (tvTemporizador.getVisibility()==View.VISIBLE){
                    if(mytoast!=null)mytoast.cancel();
                    mytoast = StyleableToast.makeText(contexto, "Wait for the counter to finish", Toast.LENGTH_SHORT, R.style.toastWarning); mytoast.show();
                }
            }
        });
    }

    /**
     * Reverses the reveal: the front turns out in 500 ms, the back turns in over 1000 ms, and the
     * shown flag clears at 1500 ms. A card that is still turning or not yet marked shown is left
     * alone, and contador never drops below zero.
     */
    public void ocultarCarta(Carta card){
        if (card.esMostrada && !card.flipFrontR.isRunning()){
            card.flipFrontR.start();
            if(contador>0)contador-=1;
            card.cardBack.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    card.flipBackR.start();
                    card.cardBack.setVisibility(View.VISIBLE);
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    card.esMostrada = false;
                }
            }, 1500);

        }
    }

    /**
     * Nulling every animator disables all four cards for clicks until iniciar runs.
     */
    public  void reiniciar(){
        carta1.removerAnimaciones();
        carta4.removerAnimaciones();
        carta3.removerAnimaciones();
        carta2.removerAnimaciones();
    }

    public  void iniciar(){
        carta1.iniciar();
        carta2.iniciar();
        carta3.iniciar();
        carta4.iniciar();
    }



    /**
     * Does nothing when no cooldown is stored. Otherwise diff is the number of seconds left of one
     * hour: a timestamp 1000 s old gives 3600 - 1000 = 2600 and a countdown of 2,600,000 ms. A
     * timestamp more than 3600 s old resets the stored count and timestamp and re-enables the
     * cards at once.
     */
    private void iniciarContador() {

        String fechaGuard = Constant.getString(contexto, "fecha_pairs");
        if(fechaGuard.equals("vacio") || fechaGuard.equals("")) return;
        tvTemporizador.setVisibility(View.VISIBLE);

        float segundos = Timestamp.now().getSeconds()- Long.parseLong(Constant.getString(contexto, "fecha_pairs"));
        int diff = 3600-((int) segundos);

        if(segundos>3600) {
            Constant.setString(contexto, "fecha_pairs", "vacio");
            Constant.setInt(contexto, "jugadas_pairs", 0);
            jugadas = 0;
            tvTemporizador.setVisibility(View.INVISIBLE);
            iniciar();

        }
        else {

            // The countdown is kept in the field so the activity can cancel it on destroy; when it
            // ends it clears the same state as the expired branch.
            countDownTimer = new CountDownTimer(diff * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvTemporizador.setText(msTimeFormatter(millisUntilFinished));
                }
                public void onFinish() {
                    Constant.setString(contexto, "fecha_pairs", "vacio");
                    Constant.setInt(contexto, "jugadas_pairs", 0);
                    jugadas=0;
                    tvTemporizador.setVisibility(View.INVISIBLE);
                    iniciar();
                }
            }.start();
        }
    }


    /**
     * Shows minutes within the hour and seconds within the minute: 2,600,000 ms gives 43 min and
     * 2600 - 2580 = 20 s, so "43:20".
     */
    private String msTimeFormatter(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.
                        toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Loads only when no ad is held, so a loaded ad is not replaced; a failed load leaves the
     * field null, which makes the payout fall back to the fixed amount.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the rewarded ad.
            RewardedAd.load(contexto, "ca-app-pub-0000000000000000/0000000000",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd mrewardedAd) {
                            rewardedAd = mrewardedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                        }
                    });
        }
    }

    /**
     * Without a loaded ad the smaller fixed amount is paid at once; with one, the larger amount is
     * paid only if the user earns the reward while the ad shows.
     */
    private void showRewardedVideo() {
        if (rewardedAd == null) {

            MetodosGenerales.addToBalance(contexto, 0.0005f, tvBalance);
            StyleableToast.makeText(contexto, "You win 0.000500 TRX", Toast.LENGTH_SHORT, R.style.toastSuccess).show();
            soundPool.play(tonoganar, 1, 1, 1, 0, 1);


            return;
        }

        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        // Set the ad reference to null so the ad isn't shown a second time.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show: the fixed amount is paid instead and a
                        // new ad is loaded.
                        super.onAdFailedToShowFullScreenContent(adError);
                        rewardedAd = null;
                        showRewardedVideo();
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        rewardedAd = null;
                        // Preload the next rewarded ad.
                        loadRewardedAd();
                    }

                });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                MetodosGenerales.addToBalance(contexto, 0.004f, tvBalance);
                StyleableToast.makeText(contexto, "You win 0.004000 TRX", Toast.LENGTH_SHORT, R.style.toastSuccess).show();
                soundPool.play(tonoganar, 1, 1, 1, 0, 1);
            }
        });
    }

}
