/*
 * Shows categories as rows with an image and a name, read by position from parallel lists, and
 * opens the subcategory screen for the tapped row. Images load through Picasso with a placeholder
 * drawable, which is used directly when a row's URL is empty. The row count follows the name list,
 * so the id, image and time lists must be at least as long.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import tormetia.com.yoyolaundry.Activity.Subcategory;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    /**
     * Used both by Picasso to load images and to start the subcategory activity.
     */
    Context context;
    ArrayList<String> id=new ArrayList<>();
    ArrayList<String> categoryimage=new ArrayList<>();
    ArrayList<String> categoryname=new ArrayList<>();
    ArrayList<String> time=new ArrayList<>();

    /**
     * Arguments come in the order time, id, image, name; callers must pass the lists in that
     * order.
     */
    public CategoryRecyclerAdapter(Context context, ArrayList<String>time, ArrayList<String>id, ArrayList<String>categoryimage,ArrayList<String> categoryname) {
        this.categoryimage=categoryimage;
        this.categoryname=categoryname;
        this.id=id;
        this.context =context;
        this.time=time;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.categorieslistlayout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
      // Any exception thrown while starting the image load is caught and ignored, so the row still
      // gets its text and click handler.
      try{
        if(categoryimage.get(i).equalsIgnoreCase("")){
            // An empty URL loads the placeholder resource directly instead of handing Picasso an
            // empty path.
            Picasso.with(context).load(R.drawable.placeholder).into(viewHolder.image);
        }else{
            // The placeholder is shown while the remote image loads.
            Picasso.with(context)
                    .load(categoryimage.get(i))
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.image);
        }
      }catch (Exception ex){

      }
        viewHolder.text.setText(categoryname.get(i));
        // The time gets an " hr" suffix, so "24" becomes "24 hr", but the next line hides the view
        // on every bind.
        viewHolder.time.setText(time.get(i)+" hr");
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, Subcategory.class);
                // Both the id and the name of the tapped category are passed on, under "cat_id"
                // and "cat_name".
                intent.putExtra("cat_id",id.get(i));
                intent.putExtra("cat_name",categoryname.get(i));
                // CLEAR_TOP means that if a Subcategory activity already sits in the task, the
                // activities above it are closed instead of another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is taken from the name list only.
        return categoryname.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MyTextViewMedium text,time;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            text=itemView.findViewById(R.id.text);
            time=itemView.findViewById(R.id.time);
        }
    }
}
