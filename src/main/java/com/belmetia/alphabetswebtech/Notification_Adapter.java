/*
 * RecyclerView adapter that shows one row per Nofication, binding its text and date into two
 * TextViews of activity_notification_layout.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.MyHolderView> {

    private Context mContext;
    private List<Nofication> notifications;

    /**
     * Starts with its own empty list, so getItemCount is 0 and nothing is drawn.
     */
    public Notification_Adapter(Context context) {
        mContext = context;
        notifications=new ArrayList<> ();
    }

    /**
     * Keeps the caller's list reference rather than copying it, so rows the caller adds later
     * appear once the adapter is notified or reattached.
     */
    public Notification_Adapter(List<Nofication> nofiList, Context applicationContext) {
        mContext=applicationContext;
        notifications=nofiList;
    }

    @NonNull
    @Override
    public MyHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view= LayoutInflater.from (parent.getContext ()).inflate (R.layout.activity_notification_layout,parent,false);
        return new MyHolderView (view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyHolderView holder, int position) {
        Nofication notification = notifications.get (position);
        holder.txt_not.setText (notification.getNot ());
        holder.txt_date.setText (notification.getDate ());
    }

    @Override
    public int getItemCount() {
        return notifications.size ();
    }
    /**
     * Caches the two TextViews once per inflated row, so onBindViewHolder avoids repeated
     * findViewById lookups.
     */
    public class MyHolderView extends RecyclerView.ViewHolder {

        TextView txt_not;
        TextView txt_date;

        public MyHolderView(@NonNull View itemView) {
            super (itemView);


            txt_not=itemView.findViewById (R.id.notify_not);
            txt_date=itemView.findViewById (R.id.notify_date);

        }
    }
}
