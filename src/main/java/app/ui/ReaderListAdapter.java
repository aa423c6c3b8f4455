/*
 * RecyclerView adapter listing Bluetooth reader pairs by name and address, with alternating row
 * backgrounds. It keeps the list given to the constructor and changes it in place through
 * replaceAll and clearAll, so the caller's list and the adapter share contents. Taps on a row's
 * title go to the ItemClickListener with the position and the item.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.CounterRowBinding;
import app.listener.ItemClickListener;
import app.resources.DrawableRes;

import com.galvevik.sdk.core.model.BluetoothReaderPair;

import java.util.ArrayList;

public class ReaderListAdapter extends RecyclerView.Adapter<ReaderListAdapter.ReaderViewHolder> {
    ArrayList<BluetoothReaderPair> readers;
    Context context;
    ItemClickListener<BluetoothReaderPair> listener;


    public ReaderListAdapter(Context context, ArrayList<BluetoothReaderPair> readers, ItemClickListener<BluetoothReaderPair> listener) {
        this.context=context;
        this.readers=readers;
        this.listener=listener;
    }
    private void onItemClick(int pos, BluetoothReaderPair item, View v){
        listener.onItemClick(pos,item);
    }

    /**
     * Clears before copying, so passing the adapter's own list leaves it empty.
     */
    public void replaceAll(ArrayList<BluetoothReaderPair> readers){
        this.readers.clear();
        this.readers.addAll(readers);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return readers==null?0:readers.size();
    }

    public void clearAll() {
        this.readers.clear();
        notifyDataSetChanged();
    }

    class ReaderViewHolder extends RecyclerView.ViewHolder{
        CounterRowBinding binding;


        ReaderViewHolder(CounterRowBinding binding) {
            super(binding.getRoot());
            this.binding=binding;
        }
    }

    @Override
    public void onBindViewHolder(ReaderViewHolder holder, int position) {
        BluetoothReaderPair item= readers.get(position);
        holder.binding.action.setText(item.name);

        holder.binding.subtitle.setText(item.addr);


        // Alternate row backgrounds
        if(position%2!=0){
            // Odd positions (1, 3, ...) get the odd background, so the first row, at position 0,
            // uses the even one.
            holder.binding.content.setBackgroundResource(DrawableRes.bg_row_odd);
        }
        else {
            holder.binding.content.setBackgroundResource(DrawableRes.bg_row_even);
        }

        // The position is captured at bind time, and only the title view responds to taps, not the
        // whole row.
        holder.binding.title.setOnClickListener(v -> onItemClick(position, item,v));
    }

    @Override
    public ReaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself.
        CounterRowBinding binding= CounterRowBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
       return new ReaderViewHolder(binding);
    }

    }
