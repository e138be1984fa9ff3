package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.app.activity.BaseActivity;
import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.ui.adapter.AllLineAdapter;
import com.brinevik.panda.client.bus.ui.adapter.AllLineAdapter_;

import java.util.List;

import net.sylator.orderbusapp.R;

public class ApplyNewLineResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private AllLineAdapter mAdapter;

    List<JsonLineRoute> routeList;
    private RelativeLayout routeLineLayout;
    private LinearLayout emptyRouteLineLayout;
    private AppCompatTextView textView;
    private Button knowButton;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_new_line_result);
        setTitleText("申请成功");
        // Read before findViews, because findViews picks which layout to show based on whether
        // this list is null.
        routeList = (List<JsonLineRoute>) getIntent().getSerializableExtra("ROUTES");
        findViews();

        // Adapter and click listener are attached only when routes exist; with no list, the empty
        // layout shown by findViews stands alone.
        if (routeList != null) {
            mAdapter = AllLineAdapter_.getInstance_(this);
            mAdapter.setData(routeList);
            listView = (ListView) findViewById(R.id.route_list);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    void findViews() {
        textView = (AppCompatTextView) findViewById(R.id.result);

        knowButton = (Button) findViewById(R.id.i_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        emptyRouteLineLayout = (LinearLayout) findViewById(R.id.empty_route_layout);
        routeLineLayout = (RelativeLayout) findViewById((R.id.route_line_layout));

        if (routeList == null) {
            routeLineLayout.setVisibility(View.GONE);
            emptyRouteLineLayout.setVisibility(View.VISIBLE);
        } else {
            routeLineLayout.setVisibility(View.VISIBLE);
            emptyRouteLineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This plain ListView has no header rows, so the click position is used directly as the route
     * index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        JsonLineRoute route = routeList.get(position);

        // Opens the route with no boarding or alighting stop chosen (-1 for both) and no walking
        // path drawn, and passes its routeTag along.
        LineDetailActivity_.intent(this)
                .extra("routeTag", route.routeTag)
                .routeId(route.routeId)
                .upStopSeq(-1)
                .downStopSeq(-1)
                .drawWalkPath(false)
                .start();
    }


    @Override
    protected void onActivityFinish() {
    }

}
