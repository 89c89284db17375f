/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only the members that
 * Login calls. It keeps its accounts in memory, one for each e-mail, with the same uid every time.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A credential whose token (the e-mail) is empty fails; otherwise its account signs in. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.idToken;
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is empty"));
        }
        boolean newUser = !users.containsKey(email);
        if (newUser) users.put(email, new FirebaseUser(UUID.randomUUID().toString(), email));
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult(new AdditionalUserInfo(newUser)));
    }
}
