/*
 * Renders a conversation's messages with two row layouts: a message whose sender id differs from
 * the id given at construction uses the friend layout with sender name, text and time, and every
 * other message uses the user layout with text and time. getItemViewType picks the type for each
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by
 * checking which holder class it received. Every method reads messages through
 * consersation.getListMessageData() by position instead of keeping its own list.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.Consersation;
import com.melnolio.utils.CircleImageView;

public  class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     /**
      * View type codes returned by getItemViewType and matched in onCreateViewHolder.
      */
     private static final int VIEW_TYPE_USER_MESSAGE = 0;
    private  static final int VIEW_TYPE_FRIEND_MESSAGE = 1;
    private Consersation consersation;
    /**
     * Id of the local user; a message whose idSender equals it is drawn as the user's own.
     */
    private  String uniqueID;
    Context context;

    public Adapter(Context context, Consersation consersation, String uniqueID) {
        this.context = context;
        this.consersation = consersation;
        this.uniqueID = uniqueID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces these two codes, so one of the two branches below is taken
        // for each row.
        if(viewType == VIEW_TYPE_FRIEND_MESSAGE){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.rc_item_message_friend,parent,false);
            return new ItemMessageFriendHolder(view);


        }
        else if(viewType == VIEW_TYPE_USER_MESSAGE){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.rc_item_message_user,parent,false);
            return new ItemMessageUserHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class mirrors the type chosen in getItemViewType for this position, so friend
        // rows also get the sender name.
        if(holder instanceof  ItemMessageFriendHolder){
            ((ItemMessageFriendHolder) holder).txtContent.setText(consersation.getListMessageData().get(position).text);
            ((ItemMessageFriendHolder) holder).name.setText(consersation.getListMessageData().get(position).senderName);
            ((ItemMessageFriendHolder) holder).time.setText(consersation.getListMessageData().get(position).timestamp);

        }else if (holder instanceof ItemMessageUserHolder)
        {
            ((ItemMessageUserHolder) holder).txtContent.setText(consersation.getListMessageData().get(position).text);
            ((ItemMessageUserHolder) holder).time.setText(consersation.getListMessageData().get(position).timestamp);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // equals is exact and case-sensitive; idSender "a1" against uniqueID "A1" yields a friend
        // message.
        if(!consersation.getListMessageData().get(position).idSender.equals(uniqueID)){
            return VIEW_TYPE_FRIEND_MESSAGE;
        }
        else
            return VIEW_TYPE_USER_MESSAGE;
    }

    @Override
    public int getItemCount() {
        return consersation.getListMessageData().size();
    }
    class ItemMessageUserHolder extends RecyclerView.ViewHolder{
        public TextView txtContent,time;
        public CircleImageView avata;

        public ItemMessageUserHolder(@NonNull View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.textContentUser);
            time = itemView.findViewById(R.id.time);

            avata = itemView.findViewById(R.id.imageView2);


        }
    }
    class ItemMessageFriendHolder extends RecyclerView.ViewHolder{
        public TextView txtContent;

        public CircleImageView avata;
        public TextView name,time;

        public ItemMessageFriendHolder(@NonNull View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.textContentFriend);

            avata = itemView.findViewById(R.id.imageView3);
            name = itemView.findViewById(R.id.name);
            // Both layouts use the same id for the time view; each holder looks it up within its
            // own row.
            time = itemView.findViewById(R.id.time);


        }
    }
}
