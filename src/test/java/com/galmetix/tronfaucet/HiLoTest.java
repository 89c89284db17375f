/*
 * Robolectric tests for the HI_LO game. They press the HI or LO button by its text and wait for
 * the background roll to update the play count stored under "jugadas_hi_lo". They then check the
 * balance, the label, the three-hour lock after the tenth play, the fixed payout on the sixth play
 * and the no-network dialog. PruebaBase resets the preferences and Firebase before each test, so
 * the count seeded by abrir is the only saved state.
 */
package com.galmetix.tronfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.galmetix.tronfaucet.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HiLoTest extends PruebaBase {

    private HI_LO abrir(int jugadasGuardadas) {
        // The count is stored before the activity is built, so HI_LO finds it when it starts.
        Constant.setInt(RuntimeEnvironment.getApplication(), "jugadas_hi_lo", jugadasGuardadas);
        return Robolectric.buildActivity(HI_LO.class).setup().get();
    }

    /** Clicks the button with that word; HI_LO rolls the number on a thread that posts to the main looper. */
    static void pulsar(View raiz, String palabra) {
        ArrayList<View> botones = new ArrayList<>();
        raiz.findViewsWithText(botones, palabra, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text contains the word; the test fails with an exception if
        // none is found.
        botones.get(0).performClick();
    }

    private static void jugar(HI_LO hilo, String palabra) throws InterruptedException {
        int antes = Constant.getInt(hilo, "jugadas_hi_lo");
        pulsar(hilo.getWindow().getDecorView(), palabra);
        // Polls for up to about 5 seconds (1000 × 5 ms), running tasks posted to the main looper.
        // It stops as soon as the stored count changes. If the count never changes it returns
        // quietly, and the assertions that follow fail.
        for (int i = 0; i < 1000 && Constant.getInt(hilo, "jugadas_hi_lo") == antes; i++) {
            Thread.sleep(5);
            idle();
        }
    }

    private static String texto(HI_LO hilo, int id) {
        return ((TextView) hilo.findViewById(id)).getText().toString();
    }

    @Test
    public void jugadaHiPagaSiSaleMasDe50000() throws Exception {
        HI_LO hilo = abrir(0);
        jugar(hilo, "HI");

        // The win rule read back from the shown roll: above 50000 pays 0.0015, otherwise nothing,
        // starting from a zero balance.
        float esperado = Integer.parseInt(texto(hilo, R.id.tvNumeroAleatorio)) > 50000 ? 0.0015f : 0f;
        assertEquals(esperado, Constant.getFloat(hilo, "balance"), 1e-7);
        assertEquals(String.format("%.06f", esperado) + " TRX", texto(hilo, R.id.tvBalance));
        assertEquals(1, Constant.getInt(hilo, "jugadas_hi_lo"));
    }

    @Test
    public void laDecimaJugadaBloqueaTresHoras() throws Exception {
        HI_LO hilo = abrir(9);
        jugar(hilo, "LO");
        assertEquals(10, Constant.getInt(hilo, "jugadas_hi_lo"));
        // Only checks that the lock start was stored as a number; parseLong throws and fails the
        // test otherwise.
        Long.parseLong(Constant.getString(hilo, "fecha_hilo"));
        idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, hilo.findViewById(R.id.tvTemporizadorHilo).getVisibility());
        // One second into the lock the countdown shows just under three hours.
        assertTrue(texto(hilo, R.id.tvTemporizadorHilo).startsWith("02:59:"));

        float balance = Constant.getFloat(hilo, "balance");
        // A tap during the lock only produces the warning toast; the balance checked below stays
        // the same.
        pulsar(hilo.getWindow().getDecorView(), "HI");
        assertEquals("Wait for the counter to finish", ShadowToast.getTextOfLatestToast());

        // Moving the looper clock past three hours ends the countdown. That resets the count and
        // stores "vacio" as the lock start.
        idleFor(Duration.ofHours(3));
        assertEquals(View.INVISIBLE, hilo.findViewById(R.id.tvTemporizadorHilo).getVisibility());
        assertEquals(0, Constant.getInt(hilo, "jugadas_hi_lo"));
        assertEquals("vacio", Constant.getString(hilo, "fecha_hilo"));
        assertEquals(balance, Constant.getFloat(hilo, "balance"), 0f);
        jugar(hilo, "HI");
        assertEquals(1, Constant.getInt(hilo, "jugadas_hi_lo"));
    }

    @Test
    public void unToqueDuranteLaRondaNoJuegaOtra() throws Exception {
        HI_LO hilo = abrir(9);
        // This first tap starts a round, so the LO tap inside jugar lands while that round is
        // still running.
        pulsar(hilo.getWindow().getDecorView(), "HI");
        jugar(hilo, "LO");
        // Drains about 1.5 s more so a second round would have time to finish; the count must
        // still have moved only from 9 to 10.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(10, Constant.getInt(hilo, "jugadas_hi_lo"));
        assertTrue(Constant.getFloat(hilo, "balance") <= 0.0015f);
    }

    @Test
    public void laJugadaConCincoGuardadasMuestraElAnuncio() throws Exception {
        HI_LO hilo = abrir(5);
        jugar(hilo, "HI");
        // The sixth play pays exactly 0.0025, whatever the roll.
        assertEquals(0.0025f, Constant.getFloat(hilo, "balance"), 1e-7);
        assertEquals("You win 0.002500 TRX", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Constant.getInt(hilo, "jugadas_hi_lo"));
    }

    @Test
    public void sinRedAvisaHastaQueVuelve() {
        HI_LO hilo = abrir(0);
        ConnectivityManager red = (ConnectivityManager) hilo.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo conectada = red.getActiveNetworkInfo();
        // With no active network, the broadcast below makes the receiver show its dialog.
        shadowOf(red).setActiveNetworkInfo(null);
        hilo.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(aviso.isShowing());
        assertFalse(shadowOf(aviso).isCancelable());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog otraVez = ShadowAlertDialog.getLatestAlertDialog();
        // Retry while still offline builds a second dialog instead of reusing the first.
        assertNotSame(aviso, otraVez);
        assertTrue(otraVez.isShowing());

        shadowOf(red).setActiveNetworkInfo(conectada);
        otraVez.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Once the network is back, Retry closes the dialog and shows no new one.
        assertSame(otraVez, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(otraVez.isShowing());
    }
}
