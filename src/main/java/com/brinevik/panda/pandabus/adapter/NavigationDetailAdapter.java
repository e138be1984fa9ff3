/*
 * Renders each NavigationStep of a route as a row with a title, an optional sub-description, a bus
 * or walk icon and a vertical line beside the icon. getView reuses rows through a ViewHolder kept
 * in the row's tag. It rebuilds the line's layout params for every row, so the line spans only the
 * title or both texts, depending on whether the step has a description. The three pixel sizes are
 * computed once from dip values when the adapter is created.
 */
package com.brinevik.panda.pandabus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.brinevik.panda.pandabus.vo.NavigationStep;

import java.util.List;

import net.sylator.orderbusapp.R;

public class NavigationDetailAdapter extends BaseAdapter<NavigationStep> {
    /**
     * Dip values converted to pixels for the context's density: the title's vertical padding, the
     * line's width, and the line's left margin that places it under the icon.
     */
    private int paddingTop= AndroidUtil.dip2px(getContext(),10);
    private int height=AndroidUtil.dip2px(getContext(),6);
    private int iconMargin=AndroidUtil.dip2px(getContext(),23);

    public NavigationDetailAdapter(Context context, int resource, List<NavigationStep> objects) {
        super(context, resource, objects);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.bus_adapter_navigation_detail_center,parent,false);
            holder.desc= (TextView) convertView.findViewById(R.id.navi_detail_desc);
            holder.subDesc= (TextView) convertView.findViewById(R.id.navi_detail_sub);
            holder.type= (ImageView) convertView.findViewById(R.id.navi_detail_icon);
            holder.line=convertView.findViewById(R.id.navi_detail_line);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        NavigationStep step =getItem(position);
        holder.desc.setText(step.getTitle());
        // With no description, the sub text is hidden and the title gets equal top and bottom
        // padding. The line is aligned to the title's top and bottom, so it is only as tall as the
        // title.
        if(TextUtils.isEmpty(step.getDesc())){
            holder.subDesc.setVisibility(View.GONE);
            holder.desc.setPadding(0,paddingTop,0,paddingTop);
            RelativeLayout.LayoutParams ll=new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.navi_detail_desc);
            ll.addRule(RelativeLayout.ALIGN_TOP, R.id.navi_detail_desc);
            ll.leftMargin=iconMargin;
            holder.line.setLayoutParams(ll);
        }else {
            // Otherwise the title keeps only its top padding, and the line stretches from the
            // title's top to the sub text's bottom.
            holder.desc.setPadding(0,paddingTop,0,0);
            holder.subDesc.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ll=new RelativeLayout.LayoutParams(height, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.navi_detail_sub);
            ll.addRule(RelativeLayout.ALIGN_TOP, R.id.navi_detail_desc);
            ll.leftMargin=iconMargin;
            holder.line.setLayoutParams(ll);
        }
        holder.subDesc.setText(step.getDesc());
        // An isBus value of 0 shows the bus icon; any other value shows the walk icon.
        if(step.getIsBus()==0){
            holder.type.setImageResource(R.drawable.ic_navi_line_bus);
        }else {
            holder.type.setImageResource(R.drawable.ic_bus_navi_walk);
        }
        return convertView;
    }

    class ViewHolder{
        private View line;
        private TextView desc;
        private TextView subDesc;
        private ImageView type;
    }
}
