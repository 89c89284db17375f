/*
 * Robolectric tests for the Pairs game. It deals four cards as two pairs, found by comparing the
 * fronts' bitmaps. The test flips two cards at a time and checks each card's rotation, the play
 * count stored under "jugadas_pairs", the payout through the rewarded ad, and the one-hour lock
 * after the board is cleared. Two more tests check that a failed ad still pays a fixed amount and
 * loads another, and that clickReiniciar does not skip the lock.
 */
package com.galmetix.tronfaucet.pairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galmetix.tronfaucet.PruebaBase;
import com.galmetix.tronfaucet.R;
import com.galmetix.tronfaucet.utils.Constant;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PairsTest extends PruebaBase {

    /**
     * Index i in both arrays is the same card: its back and its front.
     */
    private static final int[] REVERSOS = {R.id.imageCardBack1, R.id.imageCardBack2, R.id.imageCardBack3, R.id.imageCardBack4};
    private static final int[] FRENTES = {R.id.imageCardFront1, R.id.imageCardFront2, R.id.imageCardFront3, R.id.imageCardFront4};

    private Pairs pairs;

    private Bitmap frente(int carta) {
        return ((BitmapDrawable) ((ImageView) pairs.findViewById(FRENTES[carta])).getDrawable()).getBitmap();
    }

    /** The place whose front matches the first card's front. */
    private int parejaDeLaPrimera() {
        // Compares Bitmap references, so two cards match only when they share the same Bitmap
        // object.
        for (int carta = 1; carta < 4; carta++) if (frente(carta) == frente(0)) return carta;
        throw new AssertionError("no pair dealt");
    }

    /** Clicks two cards and lets the flips and the comparison run. */
    private void voltear(int una, int otra) {
        pairs.findViewById(REVERSOS[una]).performClick();
        pairs.findViewById(REVERSOS[otra]).performClick();
        // Four seconds let both flips and the matching check that follows them run.
        idleFor(Duration.ofSeconds(4));
    }

    /** 90 degrees when the back has turned away and the front shows. */
    private float giro(int carta) {
        return pairs.findViewById(REVERSOS[carta]).getRotationY();
    }

    /**
     * Opens Pairs and returns the card places as {first, its match, other pair, other pair}. The
     * assertions check that the deal really is two different pairs.
     */
    private int[] parejas() {
        pairs = Robolectric.buildActivity(Pairs.class).setup().get();
        int pareja = parejaDeLaPrimera();
        int[] otras = new int[2];
        for (int carta = 1, i = 0; carta < 4; carta++) if (carta != pareja) otras[i++] = carta;
        assertNotSame(frente(0), frente(otras[0]));
        assertEquals(frente(otras[0]), frente(otras[1]));
        return new int[]{0, pareja, otras[0], otras[1]};
    }

    @Test
    public void tableroCompletoPagaElAnuncio() {
        int[] p = parejas();
        voltear(p[0], p[1]);
        // A matched card stays turned, and each matched pair counts as one play.
        assertEquals(90f, giro(p[0]), 0f);
        assertEquals(1, Constant.getInt(pairs, "jugadas_pairs"));

        voltear(p[2], p[3]);
        assertEquals(2, Constant.getInt(pairs, "jugadas_pairs"));
        // Clearing the board stores a numeric lock start, shows the countdown, turns every card
        // back and pays 0.004 through the ad.
        Long.parseLong(Constant.getString(pairs, "fecha_pairs"));
        assertEquals(View.VISIBLE, pairs.findViewById(R.id.tvTemporizadorPairs).getVisibility());
        for (int carta = 0; carta < 4; carta++) assertEquals(0f, giro(carta), 0f);
        assertEquals(0.004f, Constant.getFloat(pairs, "balance"), 1e-7);
        assertEquals("You win 0.004000 TRX", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void distintasSeVuelvenAOcultar() {
        int[] p = parejas();
        voltear(p[0], p[2]);
        // Two different cards both turn back, and no play is counted.
        assertEquals(0f, giro(p[0]), 0f);
        assertEquals(0f, giro(p[2]), 0f);
        assertEquals(0, Constant.getInt(pairs, "jugadas_pairs"));

        voltear(p[0], p[1]);
        assertEquals(1, Constant.getInt(pairs, "jugadas_pairs"));
    }

    @Test
    public void laCuentaAtrasApagaLasCartasHastaQueAcaba() {
        int[] p = parejas();
        voltear(p[0], p[1]);
        voltear(p[2], p[3]);

        voltear(p[0], p[1]);
        // During the countdown, a click does not turn the card; it only shows the warning toast.
        assertEquals(0f, giro(p[0]), 0f);
        assertEquals("Wait for the counter to finish", ShadowToast.getTextOfLatestToast());

        // One hour on the looper clock ends the lock, and the count resets to 0.
        idleFor(Duration.ofHours(1));
        assertEquals(View.INVISIBLE, pairs.findViewById(R.id.tvTemporizadorPairs).getVisibility());
        assertEquals(0, Constant.getInt(pairs, "jugadas_pairs"));
        voltear(p[0], p[1]);
        assertEquals(90f, giro(p[0]), 0f);
        assertEquals(1, Constant.getInt(pairs, "jugadas_pairs"));
    }

    @Test
    public void anuncioQueNoSeMuestraPagaLoFijoYCargaOtro() {
        int[] p = parejas();
        // An ad that reports a failure to show as soon as show() is called, using the callback the
        // game gave it.
        RewardedAd fallido = new RewardedAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        };
        // Swapped into the game before any pair is turned, so the final pair meets the failing ad.
        pairs.juego.rewardedAd = fallido;
        voltear(p[0], p[1]);
        voltear(p[2], p[3]);
        // When the ad fails to show, the game pays the fixed 0.0005 instead of 0.004.
        assertEquals(0.0005f, Constant.getFloat(pairs, "balance"), 1e-7);
        assertEquals("You win 0.000500 TRX", ShadowToast.getTextOfLatestToast());
        assertNotNull(pairs.juego.rewardedAd);
        // A new ad object has been loaded to replace the failed one.
        assertNotSame(fallido, pairs.juego.rewardedAd);
    }

    @Test
    public void reiniciarNoSaltaLaCuentaAtras() {
        int[] p = parejas();
        voltear(p[0], p[1]);
        voltear(p[2], p[3]);
        // Restarts the board with no view, after the lock has already started.
        pairs.clickReiniciar(null);

        // The first card's match is looked up again after the restart rather than reusing p. The
        // cards stay locked, and the count stays at 2.
        voltear(0, parejaDeLaPrimera());
        assertEquals(0f, giro(0), 0f);
        assertEquals(2, Constant.getInt(pairs, "jugadas_pairs"));

        idleFor(Duration.ofHours(1));
        voltear(0, parejaDeLaPrimera());
        assertEquals(90f, giro(0), 0f);
        assertEquals(1, Constant.getInt(pairs, "jugadas_pairs"));
    }
}
