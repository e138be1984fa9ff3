package com.brinevik.panda.client.bus.ui.adapter;

import com.brinevik.panda.client.bus.model.json.JsonLineRoute;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Rows of operating routes (nearby lines, new-line results), as SearchLineAdapter shows them, with
 * the next page added below.
 */
@EBean
public class AllLineAdapter extends SearchLineAdapter {

	public void addData(List<JsonLineRoute> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}
}
