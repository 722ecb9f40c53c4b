/*
 * Shows a driver's past fares in a RecyclerView, one row per MyFareHistory with the passenger's
 * name, contact number, pickup and drop addresses and a photo. Rows are inflated from
 * activity_myfare_layout and filled in onBindViewHolder, and a tap reports the row position to an
 * optional OnItemClickListener.
 */
package com.belmetia.alphabetswebtech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyfareHistory_Adapter extends RecyclerView.Adapter<MyfareHistory_Adapter.MyViewHolder> {
    /**
     * Kept by reference, not copied, so changes to the caller's list show up once the adapter is
     * notified.
     */
    private List<MyFareHistory> myFareList;
    private Context context;
    /**
     * May stay null, in which case taps are ignored.
     */
    public OnItemClickListener mListener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public  MyfareHistory_Adapter(Context context){

     this.myFareList=new ArrayList<>();
     this.context=context;
    }
    public MyfareHistory_Adapter(List<MyFareHistory> myFareList, Context context) {
        this.myFareList = myFareList;
        this.context=context;

    }




    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // inflate the item layout
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.activity_myfare_layout, viewGroup, false);
        return new MyViewHolder(v); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // bind the fare at the given position
        MyFareHistory myFare= myFareList.get(i);

        myViewHolder.user_name.setText(myFare.getAwt_user_name());
        myViewHolder.user_contactno.setText(myFare.getAwt_user_contactno());
        myViewHolder.pickup_address.setText(myFare.getPickup_address());
        myViewHolder.drop_address.setText(myFare.getDrop_address());
        // "n/a" marks a fare with no photo; any other value is handed to Glide as the image
        // source.
        if(!myFare.getAwt_user_photo().equals("n/a")) {
            Glide.with(context).load(myFare.getAwt_user_photo()).into(myViewHolder.photo);
        } else {
            // Clearing cancels any load still pending for this recycled view, so a previous row's
            // photo cannot land on it after the placeholder is set.
            Glide.with(context).clear(myViewHolder.photo);
            myViewHolder.photo.setImageResource(R.drawable.carlogo);
        }



    }

    @Override
    public int getItemCount() {
        return myFareList.size();
    }

    /**
     * Only photo and the four text views looked up in the constructor are assigned; the other view
     * fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView passanger;
        public TextView email;
        public TextView contactno;
        public TextView meassage;
        public TextView user_name;
        public TextView user_contactno;
        public ImageView photo;
        public TextView pickup_address;
        public TextView drop_address;
        public TextView pickup_lat;
        public TextView pickup_lng;
        public TextView drop_lat;
        public TextView drop_lng;

        public MyViewHolder(@NonNull View view) {
            super(view);
            photo=view.findViewById(R.id.myfare_user_image);
            user_name=view.findViewById(R.id.myfare_user_name);
            pickup_address=view.findViewById(R.id.myfare_pickup_address);
            user_contactno=view.findViewById(R.id.myfare_user_contactno);
            drop_address=view.findViewById(R.id.myfare_drop_address);




            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // The position is NO_POSITION while the row is being removed or before
                        // layout, so the callback is skipped then.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }

                    }
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
