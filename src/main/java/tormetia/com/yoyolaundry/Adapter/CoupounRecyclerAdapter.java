/*
 * Lists coupons as rows with an image, a name, a code and a price, read by position from four
 * parallel string lists. Images load through Picasso, using the placeholder drawable directly when
 * a row's image string is empty. Rows have no click handling, and the row count follows the code
 * list, so the other three lists need at least that many entries.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class CoupounRecyclerAdapter extends RecyclerView.Adapter<CoupounRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<String>image=new ArrayList<>();
    ArrayList<String>coupounName=new ArrayList<>();
    ArrayList<String>coupounCode=new ArrayList<>();
    ArrayList<String>coupounPrice=new ArrayList<>();

    /**
     * Arguments come in the order image, name, code, price; callers must pass the lists in that
     * order.
     */
    public CoupounRecyclerAdapter(Context context, ArrayList<String>image, ArrayList<String>coupounName, ArrayList<String>coupounCode, ArrayList<String>coupounPrice) {
        this.context =context;
        this.image=image;
        this.coupounCode=coupounCode;
        this.coupounName=coupounName;
        this.coupounPrice=coupounPrice;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.coupount_list,parent,false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // An empty image string loads the placeholder directly. This bind has no exception
        // handling, so every image entry must be non-null.
        if(image.get(i).equalsIgnoreCase("")){
            Picasso.with(context).load(R.drawable.placeholder).into(viewHolder.image);
        }else{
            // The placeholder is shown while the remote image loads.
            Picasso.with(context)
                    .load(image.get(i))
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.image);
        }


        viewHolder.coupounname.setText(coupounName.get(i));
        // The price is shown exactly as given, with no currency sign added.
        viewHolder.price.setText(coupounPrice.get(i));
        viewHolder.code.setText(coupounCode.get(i));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the code list only.
        return coupounCode.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so each bind only sets text and starts the image load.
         */
        MyTextViewMedium coupounname,code,price;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
           image=itemView.findViewById(R.id.image);
           coupounname=itemView.findViewById(R.id.coupounname);
           code=itemView.findViewById(R.id.code);
           price=itemView.findViewById(R.id.price);
        }
    }
}
