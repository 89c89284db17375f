package com.galmetix.tronfaucet.utils;

import android.content.Context;
import android.widget.TextView;

/*
 * General Methods
 *
 */
public class MetodosGenerales {

    /**
     * Set stored balance on the @tvBalance TextView.
     *
     * @param context     application context
     * @param tvBalance   TextView
     */
    public static void cargarBalance(Context context, TextView tvBalance) {
        float balance = Constant.getFloat(context, "balance");
        // This prints six decimals in the default locale, for example 1.5f becomes "1.500000 TRX".
        tvBalance.setText(String.format("%.06f", balance) + " TRX");
    }

    /**
     * Add an amount to the stored balance.
     *
     * @param context     application context
     * @param balance     amount to add
     * @param tvBalance   TextView
     */
    public static void addToBalance(Context context, float balance, TextView tvBalance) {
        // The amount is added to the stored balance, where a missing key reads as 0. For example,
        // 2.5 stored plus 0.5 stores and shows 3.000000.
        balance += MetodosGenerales.getBalance(context);

        Constant.setFloat(context, "balance", balance);

        tvBalance.setText(String.format("%.06f", balance) + " TRX");
    }

    /**
     * Get account balance.
     *
     * @param context application context
     * @return balance
     */
    public static float getBalance(Context context) {
        return Constant.getFloat(context, "balance");
    }
}
