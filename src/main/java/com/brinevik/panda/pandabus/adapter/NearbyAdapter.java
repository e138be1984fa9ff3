/*
 * Lists nearby bus lines, one row per map item. Each item holds a "lines" list of direction
 * entries and a "showStatus" index that chooses which direction to display. getView binds the
 * chosen line's name, destination, stop and distance. It then shows either live arrival data or
 * first and last bus times, depending on whether the current city is hot. The direction button
 * stores the row's holder and position in its tags. onClick animates that row, flips showStatus
 * between 0 and 1 in the item itself, and calls notifyDataSetChanged so getView redraws the row
 * with the other direction.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Map;

import net.sylator.orderbusapp.R;

/**
 * 附近Adapter
 */
public class NearbyAdapter extends ArrayAdapter<ArrayMap<String, Object>> implements View.OnClickListener {
    LayoutInflater inflater;

    public NearbyAdapter(Context context, int resource, List<ArrayMap<String, Object>> list) {
        super(context, resource, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bus_adapter_nearby, parent, false);
            holder.routeName = (TextView) convertView.findViewById(R.id.routeName);
            holder.routeDestination = (TextView) convertView.findViewById(R.id.routeDestination);
            holder.stopDistance = (TextView) convertView.findViewById(R.id.stopDistance);
            holder.liveInfo = (TextView) convertView.findViewById(R.id.liveInfo);
            holder.liveInfoString = (TextView) convertView.findViewById(R.id.liveInfoString);
            holder.changeDirect = (ImageView) convertView.findViewById(R.id.changeDirect);
            holder.liveRadar = (ImageView) convertView.findViewById(R.id.liveRadar);
            holder.noliveRadar = (ImageView) convertView.findViewById(R.id.noliveRadar);
            holder.routeTag = (ImageView) convertView.findViewById(R.id.routeTag);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item's lines list must have an entry at the showStatus index. onClick only toggles
        // that index between 0 and 1, so a tapped row needs two entries.
        ArrayMap<String, Object> item = getItem(position);
        // showStatus 选出要显示的方向
        Map<String, Object> line = ((List<Map<String, Object>>) item.get("lines")).get((Integer) item.get("showStatus"));
        holder.routeName.setText(String.valueOf(line.get("routeName")));
        holder.routeDestination.setText("开往" + line.get("routeDestination"));
        // distance is read as any Number and truncated to whole metres, e.g. 152.7 shows as 152m.
        holder.stopDistance.setText(line.get("stopName") + " " + ((Number) line.get("distance")).intValue() + "m");
        // Both tags are refreshed on every bind because recycled rows move to new positions;
        // onClick reads them back to find the row's views and its item.
        holder.changeDirect.setTag(holder);
        holder.changeDirect.setTag(R.id.POSITION, position);
        holder.changeDirect.setOnClickListener(this);
        // 热门城市显示实时到站，其他城市显示首末班时间
        boolean hot = PandaApplication.currentCity().isHotCity;
        // In hot cities, a negative arriveMinute shows the no-live radar and a fixed no-vehicle
        // text. Otherwise a negative arriveStops shows the not-departed text, and any other value
        // shows the stop count with the minutes. Non-hot cities blank the live fields and show
        // first and last bus times. Example: stops 3 and minute 7 show the live radar, a 3-stop
        // count and a 7-minute estimate; minute -1 shows the no-live radar whatever stops holds.
        int stops = ((Number) line.get("arriveStops")).intValue();
        int minute = ((Number) line.get("arriveMinute")).intValue();
        holder.liveRadar.setVisibility(hot && minute >= 0 ? View.VISIBLE : View.GONE);
        holder.noliveRadar.setVisibility(hot && minute < 0 ? View.VISIBLE : View.GONE);
        holder.liveInfo.setText(!hot ? "" : minute < 0 ? "暂无车辆" : stops < 0 ? "未发车" : stops + "站");
        holder.liveInfoString.setText(hot && minute >= 0 ? "约" + minute + "分钟" : "");
        holder.startTime.setText(hot ? "" : "首班 " + line.get("startTime"));
        holder.endTime.setText(hot ? "" : "末班 " + line.get("endTime"));
        return convertView;

    }

    /**
     * 更改站点走向 确保点击更改走向按钮的时候确保对应的线路相对应
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The tag is the holder set in getView, so the animation runs on the tapped row's own
        // views.
        ViewHolder holder = (ViewHolder) view.getTag();
        animationView(holder);
        Integer position = (Integer) view.getTag(R.id.POSITION);
        ArrayMap<String, Object> infoMap = getItem(position);
        Integer nowShowStatus = (Integer) infoMap.get("showStatus");
        // Any value other than 0 becomes 0, so showStatus stays within 0 and 1.
        Integer showStatus = nowShowStatus == 0 ? 1 : 0;
        infoMap.put("showStatus", showStatus);
        // The toggle is written into the item map itself, so the chosen direction persists across
        // rebinds and scrolling.
        notifyDataSetChanged();
    }


    /**
     * 控制routeDestination与changeDirect的动画效果:
     * changeDirect 旋转, routeDestination 平移和alpha
     *
     * @param holder
     */

    private void animationView(ViewHolder holder) {
        animateDirectImage(holder.changeDirect);
        animateDestination(holder.routeDestination);
    }

    private void animateDirectImage(ImageView imgView){
        // Rotates from 0 to 180 degrees each time, so repeated taps restart from 0 rather than
        // turning further.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(imgView, "rotation", 0f,180f);
        rotateAnimator.setDuration(300).start();
    }

    private void animateDestination(TextView textView){
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides the text 100 px right and back while the alpha goes from 0.6 to 0 and back to 1,
        // all over 500 ms.
        ObjectAnimator textTranslate = ObjectAnimator.ofFloat(textView,"translationX",0f,100f,0f);
        ObjectAnimator textFade = ObjectAnimator.ofFloat(textView, "alpha",0.6f,0f,1f);
        animatorSet.playTogether(textTranslate,textFade);
        animatorSet.setDuration(500).start();
    }

    class ViewHolder {
        private TextView routeName;
        private TextView routeDestination;
        private TextView stopDistance;
        private TextView liveInfo;
        private TextView liveInfoString;
        private ImageView changeDirect;
        private ImageView liveRadar;
        private ImageView noliveRadar;
        private ImageView routeTag;
        private TextView startTime;
        private TextView endTime;
    }
}
