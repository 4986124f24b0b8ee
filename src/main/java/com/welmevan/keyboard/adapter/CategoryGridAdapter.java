/*
 * Supplies grid cells for categories, each showing the category's title and a logo loaded with
 * Picasso from its image URL. A progress wheel is shown while the logo loads. A tap on a cell
 * passes the category and its position to the GridItemListener. Inflated views and their children
 * are reused through a tag-held ViewHolder.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.keyboard.model.Category;
import com.welmevan.yourmojiapp.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {

    private final static String TAG = BomImageAdapter.class.getName();

    private List<Category> mDataList;

    private Context mContext;

    private GridItemListener mListener;

    public CategoryGridAdapter(Context context, List<Category> items, GridItemListener listener) {
        mContext = context;
        mDataList = items;
        mListener = listener;
    }

    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Category getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.category_image, parent, false);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_item);
            holder.title = (TextView) convertView.findViewById(R.id.category_title);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind hides the logo and shows the wheel first, so a recycled cell does not show
        // the previous category's image while the new one loads.
        holder.logo.setVisibility(View.GONE);
        holder.progressWheel.setVisibility(View.VISIBLE);

        // The listener is replaced on each bind. It reads the list at tap time, using the position
        // captured here.
        convertView.setOnClickListener(v -> mListener.onItemClick(mDataList.get(position), position));

        Category category = mDataList.get(position);
        // On success the wheel gives way to the logo. On error only the wheel is hidden, so the
        // cell is left showing just its title.
        Picasso.with(mContext).load(category.getImgurl()).into(holder.logo, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressWheel.setVisibility(View.GONE);
                holder.logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                holder.progressWheel.setVisibility(View.GONE);
            }
        });
        holder.title.setText(category.getCategory());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    private class ViewHolder {
        ImageView logo;
        TextView title;
        ProgressWheel progressWheel;
    }

}
