/*
 * Shows either saved navigation searches (start and end place) or bus route results, selected by
 * isResult. Each result row is one BusPath, with a route summary and description from
 * NavigationHelper. When naviType is 0, pickupBetter runs once in the constructor and records
 * which path index is fastest, which has the least walking and which has the fewest steps. getView
 * then picks a flag icon for each result row from those indexes. The layout and holder fields are
 * chosen only when a row is first inflated, so setShowResult should be called before the list
 * creates rows.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.brinevik.panda.pandabus.dao.entity.NavigationSearchHistoryEntity;
import com.brinevik.panda.pandabus.helper.NavigationHelper;

import java.util.List;

import net.sylator.orderbusapp.R;

public class NavigationSearchAdapter extends BaseAdapter<Object> {
    private BusRouteResult busResult;
    private int naviType;
    /**
     * Read both when a row is inflated and when it is bound, so it decides the layout, the holder
     * fields and which item type getItem is cast to.
     */
    private boolean isResult = false;
    /**
     * Best-path indexes filled by pickupBetter: 0 means path 0 still holds the best value, and -1
     * means a tie with the running best, or that only one path exists.
     */
    int indexLessWalk = 0;
    int indexFast = 0;
    int indexTimes = 0;
    /**
     * Set when a later path ties the running fewest-steps count; it suppresses the fewest-steps
     * flag in getView.
     */
    boolean hasSameNaviTime = false;

    public NavigationSearchAdapter(Context context, int resource, List<Object> objects, BusRouteResult busResult, int naviType) {
        super(context, resource, objects);
        this.busResult = busResult;
        this.naviType = naviType;

        // Best-path indexes are only computed for naviType 0, which is also the only type that
        // shows flags.
        if (naviType == 0)
            pickupBetter();
    }

    public void setShowResult(boolean _isResult) {
        this.isResult = _isResult;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int layout;
            if (isResult)
                layout = R.layout.bus_adapter_navigation_search_result;
            else
                layout = R.layout.bus_adapter_navigation_search;

            convertView = inflater.inflate(layout, parent, false);

            if (isResult) {
                holder.navigationResultRoute = (TextView) convertView.findViewById(R.id.navigationResultRoute);
                holder.navigationResultDesc = (TextView) convertView.findViewById(R.id.navigationResultDesc);
                holder.navigationResultFlag = (ImageView) convertView.findViewById(R.id.navigationResultFlag);
            } else {
                holder.from = (TextView) convertView.findViewById(R.id.navigationFrom);
                holder.to = (TextView) convertView.findViewById(R.id.navigationTo);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isResult) {
            BusPath path = (BusPath) getItem(position);
            // parseNavigationResult returns the route text at index 0 and the description at index
            // 1.
            String[] resutl = NavigationHelper.parseNavigationResult(getContext(), path);
            holder.navigationResultRoute.setText(resutl[0]);
            holder.navigationResultDesc.setText(resutl[1]);
        } else {
            NavigationSearchHistoryEntity navigationSearchHistoryEntity = (NavigationSearchHistoryEntity) getItem(position);
            holder.from.setText(navigationSearchHistoryEntity.startPlace);
            holder.to.setText(navigationSearchHistoryEntity.endPlace);
        }

        if (isResult) {
            if (busResult != null && naviType == 0) {

                holder.navigationResultFlag.setVisibility(View.VISIBLE);
                // When all three indexes coincide at this position, the row gets the best flag.
                // Otherwise fast, then less walk, then fewest steps are checked in that order.
                // Rows matching none of them stay INVISIBLE, so the space is kept. With a single
                // path all indexes are -1, so no row matches.
                if (indexFast == indexLessWalk && indexFast == indexTimes && indexLessWalk == indexTimes && indexFast == position) {
                    holder.navigationResultFlag.setImageResource(R.drawable.flag_best);
                } else if (position == indexFast)
                    holder.navigationResultFlag.setImageResource(R.drawable.flag_fast);
                else if (position == indexLessWalk)
                    holder.navigationResultFlag.setImageResource(R.drawable.flag_less_walk);
                else if (position == indexTimes && !hasSameNaviTime)
                    holder.navigationResultFlag.setImageResource(R.drawable.flag_less_navi);
                else
                    holder.navigationResultFlag.setVisibility(View.INVISIBLE);

            } else {
                // GONE rather than INVISIBLE, so the flag takes no space when no flags are
                // computed.
                holder.navigationResultFlag.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Compares each path after the first with a running best seeded from path 0. A strictly
     * smaller duration, walk distance or step count moves that index to the path. An exact
     * duration or distance tie sets the index and the running value to -1; a step tie sets
     * hasSameNaviTime and the running value to -1. The negative running value blocks further
     * updates for that measure. Example: durations 600, 500, 500 give indexFast 1 after path 1,
     * then -1 on path 2's tie.
     */
    private void pickupBetter() {
        hasSameNaviTime = false;
        if (busResult != null) {
            List<BusPath> paths = busResult.getPaths();
            indexFast = 0;
            indexLessWalk = 0;
            indexTimes = 0;
            // A single path gets no flag, because all indexes become -1.
            if (busResult != null && paths.size() == 1) {
                indexFast = -1;
                indexLessWalk = -1;
                indexTimes = -1;
            } else {
                // Path 0 seeds the running best for each measure, and the indexes start at 0, so
                // path 0 wins when no later path beats it.
                BusPath path = paths.get(0);
                float duration = path.getDuration();
                float distance = path.getWalkDistance();
                int times = path.getSteps().size();

                int i = 0;
                for (BusPath b : paths) {
                    if (i == 0) {
                        i++;
                        continue;
                    }
                    if (duration > 0 && duration > b.getDuration()) {
                        duration = b.getDuration();
                        indexFast = i;
                    } else if (duration == b.getDuration()) {
                        indexFast = -1;
                        duration = -1;
                    }
                    if (distance > 0) {
                        if (distance > b.getWalkDistance()) {
                            distance = b.getWalkDistance();
                            indexLessWalk = i;
                        } else if (distance == b.getWalkDistance()) {
                            indexLessWalk = -1;
                            distance = -1;
                        }
                    }
                    if (times > 0) {
                        if (times > b.getSteps().size()) {
                            times = b.getSteps().size();
                            indexTimes = i;
                        } else if (times == b.getSteps().size()) {
                            hasSameNaviTime = true;
                            times = -1;
                        }
                    }
                    i++;
                }
            }
        }
    }


    class ViewHolder {
        private TextView from;
        private TextView to;

        private TextView navigationResultRoute;
        private TextView navigationResultDesc;
        private ImageView navigationResultFlag;
    }
}
