/*
 * Supplies list rows that each show only a page's banner image, parsed from its image path into a
 * URI. Rows are recycled through a ViewHolder kept in the view's tag. The page list is held by
 * reference, so setData swaps it and addData appends to it, and neither refreshes the list view.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.R;
import com.tordero.ggl.data.ActivityPageVo;

import java.util.List;

/**
 * 专题列表页适配器
 */
public class ActivityListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Not copied, so getCount and getView read the caller's list directly.
     */
    private List<ActivityPageVo> activityPageVos;

    public ActivityListAdapter(Context context, List<ActivityPageVo> activityPageVos) {
        this.context = context;
        this.activityPageVos = activityPageVos;
    }

    @Override
    public int getCount() {
        return activityPageVos.size();
    }

    @Override
    public Object getItem(int position) {
        return activityPageVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled view is offered. Otherwise it reuses the image view
        // cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityImg = (SimpleDraweeView) convertView.findViewById(R.id.img_activity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the image path fresh on every bind, so a recycled row shows the image for its new
        // position.
        String activityImg = activityPageVos.get(position).getImagePath();
        Uri uri = Uri.parse(activityImg);
        viewHolder.activityImg.setImageURI(uri);
        return convertView;
    }

    public void setData(List<ActivityPageVo> activityPages) {
        // Replaces the reference without notifying, so the list shows the new data only after
        // notifyDataSetChanged.
        activityPageVos = activityPages;
    }

    /**
     * Appends one item at a time into the held list, which must accept add.
     */
    public void addData(List<ActivityPageVo> activityPageList) {
        for (ActivityPageVo activityPageVo : activityPageList) {
            activityPageVos.add(activityPageVo);
        }
    }

    static class ViewHolder {
        SimpleDraweeView activityImg;
    }
}
