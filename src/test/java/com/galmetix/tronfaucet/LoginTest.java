/*
 * Robolectric tests for Google sign-in in Login. Login is started the way the launcher starts it,
 * the Google button is tapped and a chooser result is sent back carrying an e-mail or no data. The
 * tests then check the toasts, the uid and wallet saved in preferences, the user record written to
 * Firebase and the switch to Menu. They cover a new account, a chooser with no account chosen, an
 * empty e-mail, a repeat account and an already signed-in start.
 */
package com.galmetix.tronfaucet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galmetix.tronfaucet.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PruebaBase {

    /** Login as the launcher starts it. */
    private Login abrir() {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Also checks that Login is the activity the launcher intent points to.
        assertEquals(Login.class.getName(), lanzador.getComponent().getClassName());
        return Robolectric.buildActivity(Login.class, lanzador).setup().get();
    }

    /** Taps the Google button and hands back the chooser's answer: an account's e-mail, or none. */
    private void responder(Login login, String email) {
        ViewGroup boton = login.findViewById(R.id.googleSignInButton);
        // The sign-in button is a ViewGroup; the click goes to its first child.
        boton.getChildAt(0).performClick();
        // The chooser request the click started. The result below is sent back against it.
        Intent pedido = shadowOf(login).getNextStartedActivity();
        // A null result carries no account name, as when the chooser is left without a choice.
        Intent respuesta = email == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, respuesta);
        // Runs the callbacks that sign-in posts to the main looper before the caller checks
        // anything.
        idle();
    }

    private static String menuAbierto(Activity activity) {
        // Throws if no activity was started, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cuentaNuevaEntraAlMenu() {
        Login login = abrir();
        responder(login, "ana@example.com");

        // The new-user message is the string resource, a newline and the e-mail.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.usuarionuevo) + "\nana@example.com", ShadowToast.getTextOfLatestToast());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(0f, Constant.getFloat(RuntimeEnvironment.getApplication(), "balance"), 0f);
        assertEquals("ana@example.com", Constant.getString(RuntimeEnvironment.getApplication(), "wallet"));
        assertEquals(uid, Constant.getString(RuntimeEnvironment.getApplication(), "uid"));
        // A one-slot array lets the anonymous listener hand the value out. The assertion below
        // expects it to have been delivered by then.
        Object[] usuario = new Object[1];
        FirebaseDatabase.getInstance().getReference("Users").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                usuario[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The new user record holds the e-mail and nothing else.
        assertEquals(Collections.singletonMap("email", "ana@example.com"), usuario[0]);
        assertEquals(Menu.class.getName(), menuAbierto(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void ramasDelInicioDeSesion() {
        // Two screens are opened up front: the second one is used only after the first has signed
        // the account in.
        Login primero = abrir(), segundo = abrir();

        // Sin cuenta elegida, Login queda como estaba
        responder(primero, null);
        assertNull(shadowOf(primero).getNextStartedActivity());
        assertFalse(primero.isFinishing());

        // Firebase rechaza la credencial vacia
        responder(primero, "");
        assertEquals("Registration Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(primero).getNextStartedActivity());
        assertFalse(primero.isFinishing());

        // La misma cuenta por segunda vez es un usuario existente
        responder(primero, "ana@example.com");
        String uid = Constant.getString(RuntimeEnvironment.getApplication(), "uid");
        responder(segundo, "ana@example.com");
        assertEquals("Success: Existing user...\nana@example.com", ShadowToast.getTextOfLatestToast());
        // Signing in again with the same account keeps the saved uid.
        assertEquals(uid, Constant.getString(RuntimeEnvironment.getApplication(), "uid"));
        assertEquals(Menu.class.getName(), menuAbierto(segundo));

        // Con la sesion iniciada, Login pasa directo al menu
        Login tercero = abrir();
        assertEquals(Menu.class.getName(), menuAbierto(tercero));
        assertTrue(tercero.isFinishing());
    }
}
