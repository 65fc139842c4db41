/*
 * Lists bus messages, each row showing the message's creation date as day-month-year, its text and
 * a delete icon. updateDataSet swaps the whole list and redraws every row. Clicking a row's delete
 * icon writes that message's id to the debug log.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.bus.BusMessageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusMessageViewAdapter extends RecyclerView.Adapter<BusMessageViewAdapter.MessageViewHolder> {


    Context context;
    String title;
    /**
     * Starts empty, but the constructor replaces it with the caller's list and updateDataSet swaps
     * it again.
     */
    List<BusMessageData.Datum> busMessageDataList=new ArrayList<>();


    public BusMessageViewAdapter(Context context, List<BusMessageData.Datum> busMessageDataList) {
        this.context = context;
        this.title = title;
        this.busMessageDataList = busMessageDataList;
    }
    public void updateDataSet(List<BusMessageData.Datum> busMessageDataList){
        // Rebinds every visible row, since no per-item changes are worked out; the new list is
        // held by reference.
        this.busMessageDataList=busMessageDataList;
notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bus_message,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
         // A new formatter is built on each bind and uses the device's default time zone, so the
         // same timestamp can show different dates in different zones.
         SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // "created" holds epoch seconds
        Date date= new Date(Long.parseLong(busMessageDataList.get(position).getBusMessage().getCreated())*1000);
        holder.date.setText(sdf.format(date));
        holder.message.setText(busMessageDataList.get(position).getBusMessage().getMsg());
        // The listener is replaced on each bind and reads the message at the position captured for
        // that bind.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("---delete----","deleting msg with id="+busMessageDataList.get(position).getBusMessage().getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return busMessageDataList.size();
    }
    /**
     * Holds the date, message and delete views found once when the row is inflated.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{

        TextView date,message;
        ImageView delete;
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            message = itemView.findViewById(R.id.msg);
            delete = itemView.findViewById(R.id.delete_image);
        }
    }
}
