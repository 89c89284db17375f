package com.galmetix.tronfaucet.recycler;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetix.tronfaucet.R;

import java.util.ArrayList;

/*
 * Withdrawals cardview adapter.
 *
 */

public class RetiroAdapter extends RecyclerView.Adapter<RetiroAdapter.Viewholder> {

    // @context
    private Context context;

    // @retiroModelArrayList : payment list
    private ArrayList<RetiroModel> retiroModelArrayList;

    /**
     * Class instance constructor
     *
     * @param context           caller context
     * @param retiroModelArrayList list of payments for the recyclerview
     */
    public RetiroAdapter(Context context, ArrayList<RetiroModel> retiroModelArrayList) {
        // The list is kept by reference, not copied, so clear() also empties the caller's list.
        this.context = context;
        this.retiroModelArrayList = retiroModelArrayList;
    }

    // Callback method. On initialization
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View is the layout to be linked
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        // The view is not attached here, because RecyclerView attaches item views itself.
        return new Viewholder(layoutView);
    }

    // Callback method. On show.
    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        // Load class parameters and set layout elements
        RetiroModel model = retiroModelArrayList.get(position);
        // The amount is shown as stored with a fixed currency suffix, for example 5 becomes "5
        // TRX".
        holder.valorTV.setText(model.getValor() + " TRX");
        holder.fechaTV.setText("Date: " + model.getFecha());
        holder.infoTV.setText(model.getInfo());
        holder.statusTV.setText("Status: " + model.getStatus());

        // get status and colour the background
        if (model.getStatus().equals("pending")) {
            // Only the exact lowercase status "pending" is coloured orange. Any other value,
            // including other letter cases, is coloured green. The status must be non-null here.
            holder.retiroRL.setBackgroundColor(Color.rgb(255, 102, 0));
        } else {
            // Both branches set a colour because recycled holders keep the previous card's
            // background, so a missing branch would show stale colours.
            holder.retiroRL.setBackgroundColor(Color.rgb(188, 233, 84));
        }
    }

    // Get the available withdrawals on the list
    @Override
    public int getItemCount() {
        return retiroModelArrayList.size();
    }

    // Clear the recycler view and notify adapter
    public void clear() {
        int size = retiroModelArrayList.size();
        retiroModelArrayList.clear();
        // The size is read before clearing, since afterwards it is 0 and the removal range would
        // be empty.
        notifyItemRangeRemoved(0, size);
    }

    /*
     * Withdrawals cardview viewholder.
     *
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        // @valorTV : value
        // @infoTV : info
        // @statusTV : status
        // @fechaTV : date
        // @retiroRL : Layout
        private TextView valorTV, infoTV, statusTV, fechaTV;
        private RelativeLayout retiroRL;

        /**
         * Child views are looked up once per inflated card, so binding a recycled holder skips
         * findViewById.
         */
        public Viewholder(View itemView) {
            super(itemView);
            // Layout elements
            valorTV = itemView.findViewById(R.id.tvValorRetiro);
            infoTV = itemView.findViewById(R.id.tvInfoRetiro);
            statusTV = itemView.findViewById(R.id.tvStatusRetiro);
            fechaTV = itemView.findViewById(R.id.tvFechaRetiro);
            retiroRL = itemView.findViewById(R.id.rlRetiro);
        }
    }
}
