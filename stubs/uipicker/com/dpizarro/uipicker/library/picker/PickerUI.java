// Stand-in for the UIPicker library (picker widget, not served here): lists its items in a ListView;
// a tap moves the choice (the centre item) to that row and, when items are clickable, reports it.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    public interface PickerUIItemClickListener {
        /** which is the list id given to setItems; position and valueResult name the item. */
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private final ListView listView;
    private final List<String> items = new ArrayList<String>();
    private PickerUIItemClickListener itemClickListener;
    private PickerUISettings settings = new PickerUISettings.Builder().build();
    private int which;
    private int centerItem;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // About five rows are visible, like a picker wheel.
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                if (settings.isItemsClickables() && itemClickListener != null) {
                    itemClickListener.onItemClickPickerUI(which, position, items.get(position));
                }
                if (settings.isAutoDismiss()) {
                    setVisibility(GONE);
                }
            }
        });
    }

    /** Shows items, remembers which list they are, and makes positionSelected the centre item. */
    public void setItems(Context context, List<String> newItems, int which, int positionSelected) {
        this.which = which;
        setList(context, newItems);
        select(positionSelected);
    }

    public void setSettings(PickerUISettings newSettings) {
        settings = newSettings;
        if (newSettings.getItems() != null && !newSettings.getItems().isEmpty()) {
            setList(getContext(), newSettings.getItems());
            select(Math.min(centerItem, items.size() - 1));
        }
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the picker with position as the centre item. */
    public void slide(int position) {
        setVisibility(VISIBLE);
        select(position);
    }

    /** The position of the chosen item. */
    public int getCenterItem() {
        return centerItem;
    }

    private void setList(Context context, List<String> newItems) {
        items.clear();
        items.addAll(newItems);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
    }

    private void select(int position) {
        centerItem = position;
        listView.setItemChecked(position, true);
        listView.setSelection(position);
    }
}
