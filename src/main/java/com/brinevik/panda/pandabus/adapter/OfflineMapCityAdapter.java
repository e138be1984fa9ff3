/*
 * Lists offline-map cities grouped by the first letter of their pinyin. A letter header appears on
 * the first row of each group, and a download button's icon follows the city's completion code.
 * The constructor and setNotifyOnChange both rebuild alphaIndexer and the sorted sections array
 * from citys, the same list given to the ArrayAdapter. A button tap records the city in
 * downloadingCity and hands the city, its position and the row holder to the registered listener.
 * The caller reports back through completeDownload or errorDownload, or clears entries with
 * removeDownloadCity and removeAllDownloaded.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sylator.orderbusapp.R;

public class OfflineMapCityAdapter extends BaseIndexSectionAdapter<OfflineMapCity> implements View.OnClickListener {
    DecimalFormat decimalFormat = new DecimalFormat(".00");

    private boolean isDownloading = false;
    private int downloadingPosition = -1;


    /**
     * Must be set through setDownloadBtnClickListener before any button is tapped, because onClick
     * calls it directly.
     */
    private OnDownloadBtnClickListener listener;

    /**
     * Cities shown as downloading, keyed by the list position where they were tapped. getView
     * matches by value, so the row holding that city shows pause and progress. The map is created
     * on the first tap.
     */
    private SparseArray<OfflineMapCity> downloadingCity;

    private List<OfflineMapCity> citys;

    public OfflineMapCityAdapter(Context context, int resource, List<OfflineMapCity> objects) {
        super(context, resource, objects);
        this.citys=objects;
        alphaIndexer = new HashMap<String, Integer>();
        // Records the first index of each letter, so each section maps to its group's start only
        // when the list is already ordered by pinyin. Example: anqing, baoding, beijing gives A→0
        // and B→1.
        for (int i = 0; i < objects.size(); i++) {

            String name = getAlpha(objects.get(i).getPinyin());

            if (!alphaIndexer.containsKey(name)) {

                alphaIndexer.put(name, i);

            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        //根据字母排序
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        // A plain string sort puts "#" before the letters, since its character code is below 'A'.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        //返回一个包含此列表中所有元素的数组。
        sectionList.toArray(sections);
    }


    public void setDownloadBtnClickListener(OnDownloadBtnClickListener l) {
        listener = l;
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        // Rebuilds the index the same way as the constructor before passing the flag on, so
        // sections reflect citys as it is at this call.
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < citys.size(); i++) {

            String name = getAlpha(citys.get(i).getPinyin());

            if (!alphaIndexer.containsKey(name)) {

                alphaIndexer.put(name, i);

            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        //根据字母排序
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);
        sections = null;
        sections = new String[sectionList.size()];
        //返回一个包含此列表中所有元素的数组。
        sectionList.toArray(sections);

        super.setNotifyOnChange(notifyOnChange);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bus_adapter_offline_city, parent, false);
            holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
            holder.letter = (TextView) convertView.findViewById(R.id.alpha);
            holder.downloadSize = (TextView) convertView.findViewById(R.id.downloadSize);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.downloadStatus);
            holder.downloadButton = (ImageButton) convertView.findViewById(R.id.downloadBtn);
            holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OfflineMapCity city = getItem(position);
        holder.cityName.setText(city.getCity());

        String currentStr = getAlpha(city.getPinyin());
        String previewStr;
        // The first row is compared with a blank, so it always shows its header; later rows show a
        // header only when their letter differs from the row above.
        if ((position - 1) >= 0) {
            OfflineMapCity offlineMapCity=getItem(position - 1);
            previewStr = getAlpha(offlineMapCity.getPinyin());
        } else {
            previewStr = " ";
        }
        if (!previewStr.equals(currentStr)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentStr);
        } else {
            holder.letter.setVisibility(View.GONE);
        }

        // Completion code 0 shows the download icon, 1 to 99 the start icon, and 100 the
        // downloaded icon with the button disabled. Any other value falls back to the download
        // icon.
        int complete = city.getcompleteCode();
        holder.downloadButton.setOnClickListener(this);
        // The position tag is refreshed on each bind; onClick reads it back by parsing its string
        // form.
        holder.downloadButton.setTag(position);
        if (complete == 0) {
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_download);
            holder.downloadButton.setEnabled(true);
        } else if (complete > 0 && complete < 100) {
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_start);
            holder.downloadButton.setEnabled(true);
        } else if (complete == 100) {
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_downloaded);
            holder.downloadButton.setEnabled(false);
        } else {
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_download);
            holder.downloadButton.setEnabled(true);
        }
        // A city held in downloadingCity overrides the icon with pause and shows the progress
        // bar, wherever a search has moved its row.
        if (downloadingCity != null && downloadingCity.indexOfValue(citys.get(position)) >= 0) {
            holder.downloadButton.setImageResource(R.drawable.ic_offline_map_pause);
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
        }else {
            holder.downloadProgressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        if (downloadingCity == null)
            downloadingCity = new SparseArray<>();
        downloadingPosition = position;
        OfflineMapCity city = citys.get(position);
        // A city is stored only while the map is empty, so at most one city shows as downloading
        // until it is removed or cleared.
        if (downloadingCity.size() == 0) {
            downloadingCity.put(position, city);
        }
        isDownloading = true;
        // The button sits directly in the row, whose tag is the row's holder.
        listener.onDownloadBtnClick(city, position, (ViewHolder) ((View) v.getParent()).getTag());
    }

    public void removeAllDownloaded() {
        if (downloadingCity != null)
            downloadingCity.clear();
    }

    public void removeDownloadCity(int postion) {
        if (downloadingCity != null) {
            // Removes by key, so the argument must be the position where the city was tapped.
            downloadingCity.remove(postion);
        }
    }

    /**
     * Changes only the given holder's views, without notifyDataSetChanged, and leaves
     * downloadingCity untouched. A later getView still shows pause for the city unless
     * removeDownloadCity or removeAllDownloaded is called.
     */
    public void completeDownload(ViewHolder holder, OfflineMapCity city) {
        isDownloading = false;
        downloadingPosition = -1;
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.downloadButton.setImageResource(R.drawable.ic_offline_map_downloaded);
        holder.downloadStatus.setVisibility(View.GONE);
    }

    /**
     * Resets the same views as completeDownload but restores the download icon, so the city can be
     * tapped again.
     */
    public void errorDownload(ViewHolder holder, OfflineMapCity city) {
        isDownloading = false;
        downloadingPosition = -1;
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.downloadButton.setImageResource(R.drawable.ic_offline_map_download);
        holder.downloadStatus.setVisibility(View.GONE);
    }

    /**
     * Public so listeners can receive a holder from onClick and pass it back into completeDownload
     * or errorDownload.
     */
    public class ViewHolder {
        public TextView cityName;
        public TextView downloadSize;
        public ImageButton downloadButton;
        public TextView downloadStatus;
        public ProgressBar downloadProgressBar;
        public TextView letter;
    }

    public interface OnDownloadBtnClickListener {
        public void onDownloadBtnClick(OfflineMapCity city, int position, ViewHolder holder);
    }
}
