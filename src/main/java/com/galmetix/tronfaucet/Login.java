/*
 * Signs the user in with Google, then with Firebase Auth using the Google ID token, and opens Menu
 * once signed in. onCreate first checks for an existing Firebase user and goes straight to Menu if
 * there is one. Otherwise the button opens the Google sign-in screen, whose result comes back
 * through onActivityResult under RC_SIGN_IN. On Firebase success the email and uid are saved
 * locally with the balance set to 0, and a new account also gets its email written under
 * Users/<uid> in the Realtime Database.
 */
package com.galmetix.tronfaucet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetix.tronfaucet.utils.Constant;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.HashMap;

public class Login extends AppCompatActivity{

    private SignInButton botonGoogle;
    private GoogleSignInClient googleSignInClient;
    private DatabaseReference mDatabase;
    private FirebaseAuth firebaseAuth;
    private static final String TAG = "GOOGLE_SIGN_IN_TAG" ;
    /**
     * Request code that tells onActivityResult which result is the Google sign-in.
     */
    private static final int RC_SIGN_IN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().hide();

        // The ID token is requested because firebaseAuthWithGoogleAccount builds the Firebase
        // credential from it.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        //Cliente de Google
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        //init firebase auth
        firebaseAuth = FirebaseAuth.getInstance();

        //Comprobar si ha sido logueado
        checkUser();
        //Iniciar boton
        botonGoogle = findViewById(R.id.googleSignInButton);
        //Instancia de escritura en base de datos
        mDatabase = FirebaseDatabase.getInstance().getReference("Users");

        botonGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = googleSignInClient.getSignInIntent();
                // The outcome comes back to onActivityResult with RC_SIGN_IN.
                startActivityForResult(intent,RC_SIGN_IN);
            }
        });
    }

    private void checkUser() {
        //Metodo para ver si el usuario ha sido logueado anteriormente
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // A user still signed in from an earlier session skips the login screen.
        if (user!=null){
            startActivity(new Intent(this, Menu.class));
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN){
            // Reads the sign-in result from the returned intent; getResult throws when sign-in
            // failed or was cancelled, which the catch turns into a warning toast.
            Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            
            try {
                GoogleSignInAccount account = accountTask.getResult(ApiException.class);
                firebaseAuthWithGoogleAccount(account);
            } catch (Exception e){
                Log.w(TAG, "onActivityResult: Google sign in failed", e);
                StyleableToast.makeText(Login.this, "Google sign in failed", Toast.LENGTH_SHORT, R.style.toastWarning).show();
            }
        }
    }

    private void firebaseAuthWithGoogleAccount(GoogleSignInAccount account) {

        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // The current user is read from firebaseAuth, which is signed in by the time this
                // success callback runs.
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                String uid = firebaseUser.getUid();
                String email = firebaseUser.getEmail();

                Log.d(TAG, "onSuccess:Email: " + email);
                Log.d(TAG, "onSuccess:uid" + uid);

                /**Comprobamos si el usuario es nuevo o no**/

                if(authResult.getAdditionalUserInfo().isNewUser()){
                    //usuario nuevo - Cuenta creada
                    StyleableToast.makeText(Login.this, getResources().getString(R.string.usuarionuevo) + "\n" + email, Toast.LENGTH_SHORT, R.style.toastSuccess).show();
                    // Guardamos en los shared la info inicial del usuario
                    Constant.setFloat(getApplicationContext(),"balance", 0);
                    Constant.setString(getApplicationContext(),"wallet",email);
                    Constant.setString(getApplicationContext(),"uid",uid);

                    HashMap<Object,Object> salida = new HashMap<>();
                    salida.put("email",email);

                    // Creates the record under Users/<uid> holding only the email.
                    mDatabase.child(uid).setValue(salida);

                }else{
                    //Usuario existente - Sesion iniciada
                    Log.d(TAG, "OnSuccess: Existing user..."+ "\n" + email);
                    StyleableToast.makeText(Login.this, "Success: Existing user..." + "\n" + email, Toast.LENGTH_SHORT, R.style.toastSuccess).show();

                    Constant.setFloat(getApplicationContext(),"balance", 0);
                    Constant.setString(getApplicationContext(),"wallet",email);
                    Constant.setString(getApplicationContext(),"uid",uid);
                }
                // Both kinds of user go to Menu, and finishing removes the login screen from the
                // back stack.
                startActivity(new Intent(Login.this, Menu.class));
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //handle failure
                StyleableToast.makeText(Login.this, "Registration Error", Toast.LENGTH_SHORT, R.style.toastWarning).show();
            }
        });

    }
}
