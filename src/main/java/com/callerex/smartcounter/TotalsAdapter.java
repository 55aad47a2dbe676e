/*
 * Displays a list of TotalItem entries as RecyclerView rows, one row per list element, using the
 * totals_item layout. The adapter keeps the list reference it is given. Each holder finds its
 * three text views once when created, and binding then fills them with the number, name and value
 * of the item at that position.
 */
package com.callerex.smartcounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TotalsAdapter extends RecyclerView.Adapter<TotalsAdapter.TotalViewHolder> {

    private List<TotalItem> items;

    public TotalsAdapter(List<TotalItem> list, Context context) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // The list size bounds the positions passed to onBindViewHolder, from 0 to size minus 1.
        return items.size();
    }

    @Override
    public void onBindViewHolder(TotalViewHolder holder, int position) {
        TotalItem totalItem = items.get(position);
        // Concatenating with an empty string turns the int into text; passing a bare int to
        // setText would be read as a string resource id.
        holder.totalNumberView.setText(""+totalItem.getNumber());
        holder.totalNameView.setText(totalItem.getName());
        holder.totalValueView.setText(""+totalItem.getValue());
    }

    @Override
    public TotalViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent applies its layout params, while false leaves attaching the row to
        // RecyclerView.
        View view = inflater.inflate(R.layout.totals_item, parent, false);
        return new TotalViewHolder(view);
    }

    public class TotalViewHolder extends RecyclerView.ViewHolder {

        public TextView totalNumberView;
        public TextView totalNameView;
        public TextView totalValueView;

        public TotalViewHolder(View view) {
            super(view);
            totalNumberView =  view.findViewById(R.id.tvTotalNumber);
            totalNameView  =  view.findViewById(R.id.tvTotalName);
            totalValueView =  view.findViewById(R.id.tvTotalValue);
        }
    }
}
