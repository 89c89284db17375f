/*
 * Robolectric tests for the Scratch game and its ScratchImageView2 card. Scratch is opened with a
 * seeded play count stored under "jugadas_scratch". The test strokes the whole card with touch
 * events, reads the amount from the popup and accepts it. It then checks the balance, the count,
 * the new card, and the two-hour lock after the third play. A last test drives one card directly
 * at 200 by 200 px to check the scratched share, borrar, cancelarBorrado and reveal.
 */
package com.galmetix.tronfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetix.tronfaucet.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends PruebaBase {

    private Scratch abrir(int jugadasGuardadas) {
        Constant.setInt(RuntimeEnvironment.getApplication(), "jugadas_scratch", jugadasGuardadas);
        Scratch scratch = Robolectric.buildActivity(Scratch.class).setup().get();
        // Runs the work that the activity posts while starting, so the card is ready to scratch.
        idle();
        return scratch;
    }

    private static ScratchImageView2 carta(Scratch scratch) {
        LinearLayout contenedor = scratch.findViewById(R.id.linearLayout1);
        // The first card placed in the container; the scratch view sits inside it.
        return contenedor.getChildAt(0).findViewById(R.id.imageScratch1);
    }

    /** Horizontal strokes, one each 20 px, from the top of the card down to hastaY. */
    private static void rascar(View carta, float hastaY) {
        // Each y is a full down-move-up gesture from the left edge to the right, so every row
        // reports a share. With hastaY = 0 there is one stroke, along the top edge.
        for (float y = 0; y <= hastaY; y += 20) {
            carta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            carta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, carta.getWidth(), y, 0));
            carta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, carta.getWidth(), y, 0));
        }
    }

    /** Scratches the whole card and accepts the popup; gives the amount that it showed. */
    private static float jugar(Scratch scratch) {
        // Rows every 20 px down to the full height, enough to cover the whole card.
        rascar(carta(scratch), carta(scratch).getHeight());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String gana = ((TextView) popup.findViewById(R.id.tvGananciaPopUp)).getText().toString();
        assertTrue(gana, gana.matches("You win \\S+ TRX"));
        popup.findViewById(R.id.bntAceptarPopUp).performClick();
        idle();
        // The third word is the amount. A decimal comma from the default locale is turned into a
        // dot, so "0,000500" parses as 0.0005.
        return Float.parseFloat(gana.split(" ")[2].replace(',', '.'));
    }

    @Test
    public void cartaRascadaYAceptadaPaga() {
        Scratch scratch = abrir(0);
        ScratchImageView2 primera = carta(scratch);
        float ganancia = jugar(scratch);

        // Every win is at least 0.0005.
        assertTrue(ganancia >= 0.0005f);
        assertEquals(ganancia, Constant.getFloat(scratch, "balance"), 1e-6);
        assertEquals(1, Constant.getInt(scratch, "jugadas_scratch"));
        // After the popup is accepted, a new card replaces the one that was scratched.
        assertNotSame(primera, carta(scratch));
    }

    @Test
    public void laTerceraJugadaBloqueaDosHoras() {
        // Two saved plays make this game the third one, which starts the lock.
        Scratch scratch = abrir(2);
        jugar(scratch);
        assertEquals(3, Constant.getInt(scratch, "jugadas_scratch"));
        Long.parseLong(Constant.getString(scratch, "fecha_scratch"));
        View temporizador = scratch.findViewById(R.id.tvTemporizadorScratch);
        assertEquals(View.VISIBLE, temporizador.getVisibility());

        // Durante la cuenta atras los trazos no borran y cada toque avisa
        Dialog popup = ShadowDialog.getLatestDialog();
        rascar(carta(scratch), carta(scratch).getHeight());
        // During the lock, scratching opens no new popup; the latest dialog is still the old one.
        assertSame(popup, ShadowDialog.getLatestDialog());
        assertEquals("Wait for the counter to finish", ShadowToast.getTextOfLatestToast());

        // Two hours on the looper clock end the lock and reset the count.
        idleFor(Duration.ofHours(2));
        assertEquals(View.INVISIBLE, temporizador.getVisibility());
        assertEquals(0, Constant.getInt(scratch, "jugadas_scratch"));
        jugar(scratch);
        assertEquals(1, Constant.getInt(scratch, "jugadas_scratch"));
    }

    @Test
    public void parteRascadaRevelarYTrazosParados() {
        ScratchImageView2 carta = new ScratchImageView2(RuntimeEnvironment.getApplication(), null);
        // Laying out at 200 by 200 px sets the size, which builds the layer and clears the grid.
        carta.layout(0, 0, 200, 200);
        List<Float> partes = new ArrayList<>();
        List<ScratchImageView2> reveladas = new ArrayList<>();
        carta.setRevealListener(new ScratchImageView2.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView2 tv) {
                reveladas.add(tv);
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView2 imageView, float percent) {
                partes.add(percent);
            }
        });

        // Sin borrar(), los trazos no cuentan
        rascar(carta, 0);
        assertTrue(partes.isEmpty());

        carta.borrar();
        rascar(carta, 0);
        rascar(carta, 0);
        assertEquals(2, partes.size());
        // At density 1 the radius is 20 px and a cell is 10 px. A stroke along y = 0 then reaches
        // the centers at y = 5 and y = 15, marking 2 rows of 20 cells, or 40 of 400, which is 0.1.
        assertTrue(partes.get(0) > 0 && partes.get(0) < 0.2f);
        // Scratching the same line again marks no new cells, so the share stays the same.
        assertEquals(partes.get(0), partes.get(1));
        rascar(carta, 100);
        // Rows at y = 0 through 100 reach centers up to y = 115, which is 12 rows, or 240 of 400,
        // or 0.6.
        assertTrue(partes.get(partes.size() - 1) > 0.5f && partes.get(partes.size() - 1) < 0.7f);

        int antes = partes.size();
        carta.cancelarBorrado();
        // After cancelarBorrado, strokes report nothing.
        rascar(carta, 200);
        assertEquals(antes, partes.size());
        assertTrue(reveladas.isEmpty());

        carta.borrar();
        // reveal notifies the listener once, and from then on strokes do nothing, even with borrar
        // on.
        carta.reveal();
        assertEquals(List.of(carta), reveladas);
        rascar(carta, 200);
        assertEquals(antes, partes.size());
    }
}
