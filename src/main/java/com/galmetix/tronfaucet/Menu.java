/*
 * Shows the saved balance, lists the user's withdrawals from the Firebase node
 * Users/<uid>/retiros, opens the three games and turns the whole balance into a pending
 * withdrawal. onCreate builds a list that the adapter shares and a value listener that rebuilds
 * that list on every database change. clickRetirar therefore only pushes a new record, and the
 * listener redraws the list. The uid, wallet and balance are read through Constant, so they must
 * be stored before this activity opens.
 */
package com.galmetix.tronfaucet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetix.tronfaucet.pairs.Pairs;
import com.galmetix.tronfaucet.recycler.RetiroAdapter;
import com.galmetix.tronfaucet.recycler.RetiroModel;
import com.galmetix.tronfaucet.utils.Constant;
import com.galmetix.tronfaucet.utils.MetodosGenerales;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.muddz.styleabletoast.StyleableToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Menu extends AppCompatActivity {

    TextView tvBalance;
    RecyclerView recyclerView;
    RetiroAdapter retiroAdapter;
    /**
     * Same list object the adapter displays; filling it here and then notifying the adapter is how
     * rows appear.
     */
    ArrayList<RetiroModel> retiros;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();

        tvBalance = findViewById(R.id.tvBalance);
        MetodosGenerales.cargarBalance(getApplicationContext(), tvBalance);

        //Lista de retiros
        retiros = new ArrayList<>();
        retiroAdapter = new RetiroAdapter(this, retiros);
        recyclerView = findViewById(R.id.rvRetiros);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(retiroAdapter);

        //Retiros del usuario en la base de datos
        mDatabase = FirebaseDatabase.getInstance().getReference("Users")
                .child(Constant.getString(getApplicationContext(), "uid")).child("retiros");
        // The listener gets the whole retiros node on every change, including the first read and
        // this activity's own pushes.
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot holds every withdrawal, so the rows are cleared through the adapter
                // and rebuilt instead of appended to.
                retiroAdapter.clear();
                for (DataSnapshot retiro : snapshot.getChildren()) {
                    // Each child is mapped field by field onto RetiroModel, in the order the
                    // database returns the keys.
                    retiros.add(retiro.getValue(RetiroModel.class));
                }
                retiroAdapter.notifyItemRangeInserted(0, retiros.size());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public void clickHiLo(View view) {
        // finish() drops this menu, so leaving a game does not return to this instance.
        startActivity(new Intent(this, HI_LO.class));
        finish();
    }

    public void clickScratch(View view) {
        startActivity(new Intent(this, Scratch.class));
        finish();
    }

    public void clickPairs(View view) {
        startActivity(new Intent(this, Pairs.class));
        finish();
    }

    public void clickRetirar(View view) {
        float balance = MetodosGenerales.getBalance(getApplicationContext());
        if (balance > 0) {
            // Se guarda el retiro pendiente y el balance vuelve a 0
            String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            // push() adds a child with a new key, so earlier withdrawals are kept. Six decimals in
            // the default locale, for example 1.5 becomes "1.500000".
            mDatabase.push().setValue(new RetiroModel(String.format("%.06f", balance), fecha,
                    Constant.getString(getApplicationContext(), "wallet"), "pending"));
            // The balance is cleared only after the withdrawal is written, and the label is
            // reloaded to show it.
            Constant.setFloat(getApplicationContext(), "balance", 0);
            MetodosGenerales.cargarBalance(getApplicationContext(), tvBalance);
        } else {
            StyleableToast.makeText(Menu.this, "Your balance is 0", Toast.LENGTH_SHORT, R.style.toastWarning).show();
        }
    }
}
