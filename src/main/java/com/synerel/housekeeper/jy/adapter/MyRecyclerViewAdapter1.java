/*
 * Shows the tool icons in a RecyclerView over a list it is given. Each cell is inflated from
 * item_tool, receives its name and a Glide-loaded icon on bind, and reports taps to one optional
 * listener. The click handler is attached once for each holder when it is created, not on every
 * bind.
 */
package com.synerel.housekeeper.jy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.PrivilegeNewEntity;

import java.util.List;

/**
 * The tool grid of the home screen: icon and name.
 */
public class MyRecyclerViewAdapter1 extends RecyclerView.Adapter<MyRecyclerViewAdapter1.ViewHolder> {
    private final Context context;
    private final List<PrivilegeNewEntity.IconBean> data;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyRecyclerViewAdapter1(Context context, List<PrivilegeNewEntity.IconBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the RecyclerView add the view itself while the
        // parent's layout params still apply.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, not captured at bind, so it stays correct
                    // after items move. It can be NO_POSITION (-1) while the holder is being
                    // removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PrivilegeNewEntity.IconBean item = data.get(position);
        holder.name.setText(item.getName());
        Glide.with(context).load(item.getPic()).placeholder(R.color.orange_6).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.tool_icon);
            name = (TextView) itemView.findViewById(R.id.tool_name);
        }
    }
}
