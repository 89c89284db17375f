/*
 * Base class for the Robolectric tests: it clears the saved state before each test and offers two
 * helpers that run the main looper.
 */
package com.galmetix.tronfaucet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmetix.tronfaucet.utils.Constant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;

/** Each test starts as a new install: fresh prefs, no accounts and an empty database. */
public abstract class PruebaBase {

    @Before
    public void instalacionNueva() throws Exception {
        // Drops the preference handle that Constant keeps in a static field, so this test starts
        // without the previous one's values.
        Constant.prefManager = null;
        for (Class<?> servicio : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            // Clears the static field named "instance" in both Firebase classes by reflection, so
            // each test gets new ones.
            Field instancia = servicio.getDeclaredField("instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
    }

    protected static void idle() {
        // Runs the tasks that are already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duracion) {
        // Moves the looper clock forward by that long and runs every task that falls due, which is
        // how timers and countdowns are finished.
        shadowOf(Looper.getMainLooper()).idleFor(duracion);
    }
}
