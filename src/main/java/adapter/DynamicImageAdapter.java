package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures of a post as square cells, each with a remove button, followed by an add
 * cell while fewer than maxCount pictures are picked.
 */
public class DynamicImageAdapter extends RecyclerView.Adapter<DynamicImageAdapter.ViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    protected final Context context;
    private final OnAddClickListener addClickListener;
    private List<LocalMedia> data = new ArrayList<>();
    private int itemSize = ViewGroup.LayoutParams.MATCH_PARENT;
    private int maxCount = 9;
    private int addImageResource = android.R.drawable.ic_input_add;
    private int addBackgroundColor = Color.parseColor("#F5F5F5");
    private CharSequence addText = "";
    private OnItemClickListener itemClickListener;
    private OnItemRemoveListener itemRemoveListener;

    public DynamicImageAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.addClickListener = addClickListener;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    /**
     * The list becomes the adapter's data and is changed in place by later removals.
     */
    public void setNewData(List<LocalMedia> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * The side length of a cell in pixels.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAddImageResource(int addImageResource) {
        this.addImageResource = addImageResource;
    }

    public void setAddBackgroundColor(int addBackgroundColor) {
        this.addBackgroundColor = addBackgroundColor;
    }

    public void setAddText(CharSequence addText) {
        this.addText = addText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.itemRemoveListener = listener;
    }

    private boolean showsAddCell() {
        return data.size() < maxCount;
    }

    @Override
    public int getItemCount() {
        return showsAddCell() ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView remove = new ImageView(parent.getContext());
        remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int removeSize = Math.round(20 * parent.getResources().getDisplayMetrics().density);
        cell.addView(remove, new FrameLayout.LayoutParams(removeSize, removeSize, Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, image, label, remove);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(addImageResource);
            holder.itemView.setBackgroundColor(addBackgroundColor);
            holder.label.setText(addText);
            holder.label.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                }
            });
            return;
        }
        LocalMedia media = data.get(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        holder.label.setVisibility(View.GONE);
        Glide.with(context).load(displayPath(media)).into(holder.image);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(v -> onRemoveClick(holder, v));
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getBindingAdapterPosition();
            if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, current);
            }
        });
    }

    /**
     * With a remove listener the screen removes the item; without one the adapter does.
     */
    protected void onRemoveClick(ViewHolder holder, View view) {
        int current = holder.getBindingAdapterPosition();
        if (itemRemoveListener != null) {
            itemRemoveListener.onItemRemove(holder, view, current);
        } else if (current != RecyclerView.NO_POSITION && current < data.size()) {
            data.remove(current);
            notifyItemRemoved(current);
            // Removing from a full list brings the add cell back at the end.
            if (data.size() == maxCount - 1) {
                notifyItemInserted(data.size());
            }
            notifyItemRangeChanged(current, getItemCount() - current);
        }
    }

    /**
     * The compressed file if there is one, else the cropped one, else the original.
     */
    private static String displayPath(LocalMedia media) {
        if (media.isCompressed() && media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        if (media.isCut() && media.getCutPath() != null) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final ImageView remove;

        ViewHolder(View itemView, ImageView image, TextView label, ImageView remove) {
            super(itemView);
            this.image = image;
            this.label = label;
            this.remove = remove;
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemRemoveListener {
        void onItemRemove(ViewHolder holder, View view, int position);
    }
}
