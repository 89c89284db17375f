/*
 * Robolectric tests for Menu. They seed the preferences with uid "uid1", a wallet and a balance,
 * open the activity and press its buttons. They check that a withdrawal adds a pending card under
 * one already in the database and zeroes the balance, that a zero balance only shows a toast, and
 * that each game button starts its game and finishes the menu.
 */
package com.galmetix.tronfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetix.tronfaucet.pairs.Pairs;
import com.galmetix.tronfaucet.recycler.RetiroModel;
import com.galmetix.tronfaucet.utils.Constant;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends PruebaBase {

    /**
     * Menu reads these three values in onCreate and on clicks, so they are stored before it is
     * built.
     */
    private Menu abrirMenu(float balance) {
        Context contexto = RuntimeEnvironment.getApplication();
        Constant.setString(contexto, "uid", "uid1");
        Constant.setString(contexto, "wallet", "ana@example.com");
        Constant.setFloat(contexto, "balance", balance);
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    private static View tarjeta(Menu menu, int posicion) {
        RecyclerView lista = menu.findViewById(R.id.rvRetiros);
        lista.scrollToPosition(posicion);
        // Scrolls, then lets a second pass so the list lays out and binds the card at that
        // position. findViewByPosition gives null if it did not.
        idleFor(Duration.ofSeconds(1));
        return lista.getLayoutManager().findViewByPosition(posicion);
    }

    private static int fondo(View tarjeta) {
        return ((ColorDrawable) tarjeta.findViewById(R.id.rlRetiro).getBackground()).getColor();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void retiroPendienteVaciaElBalance() {
        // A paid withdrawal already stored under the path Menu listens to before it opens.
        FirebaseDatabase.getInstance().getReference("Users/uid1/retiros").push()
                .setValue(new RetiroModel("2.000000", "01/12/2026", "ana@example.com", "paid"));
        Menu menu = abrirMenu(1.5f);
        menu.findViewById(R.id.btnRetirar).performClick();

        // Two rows: the stored paid one first, then the pending one that the click pushed.
        assertEquals(2, ((RecyclerView) menu.findViewById(R.id.rvRetiros)).getAdapter().getItemCount());
        // Paid and pending cards are told apart by their background color.
        assertEquals(Color.rgb(188, 233, 84), fondo(tarjeta(menu, 0)));
        View tarjeta = tarjeta(menu, 1);
        // Formatted like Menu does it, in the default locale: 1.5 gives "1.500000 TRX".
        assertEquals(String.format("%.06f", 1.5f) + " TRX", texto(tarjeta, R.id.tvValorRetiro));
        assertEquals("ana@example.com", texto(tarjeta, R.id.tvInfoRetiro));
        assertEquals("Status: pending", texto(tarjeta, R.id.tvStatusRetiro));
        assertEquals(Color.rgb(255, 102, 0), fondo(tarjeta));
        assertEquals(String.format("%.06f", 0f) + " TRX", ((TextView) menu.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals(0f, Constant.getFloat(menu, "balance"), 0f);
    }

    @Test
    public void balanceCeroNoAnadeRetiro() {
        Menu menu = abrirMenu(0f);
        menu.findViewById(R.id.btnRetirar).performClick();
        assertEquals("Your balance is 0", ShadowToast.getTextOfLatestToast());
        // With no push, the list stays empty.
        assertEquals(0, ((RecyclerView) menu.findViewById(R.id.rvRetiros)).getAdapter().getItemCount());
    }

    @Test
    public void losBotonesAbrenLosJuegos() {
        int[] botones = {R.id.btnHiLo, R.id.btnScratch, R.id.btnPairs};
        Class<?>[] juegos = {HI_LO.class, Scratch.class, Pairs.class};
        for (int i = 0; i < botones.length; i++) {
            // A new Menu for each button, because every click finishes the one it was made on.
            Activity menu = abrirMenu(0f);
            menu.findViewById(botones[i]).performClick();
            assertEquals(juegos[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
    }
}
