/*
 * Adds SectionIndexer support to BaseAdapter. Subclasses fill sections with index letters and fill
 * alphaIndexer with the first position that carries each letter, and getAlpha turns a string into
 * its letter. A fast-scrolling list then maps a section index to a list position through these two
 * fields.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带索引字母的
 *
 * @param <T>
 */
public class BaseIndexSectionAdapter<T> extends BaseAdapter<T> implements SectionIndexer {

    protected String[] sections;

    /**
     * Maps each index letter to the first list position with that letter; getPositionForSection
     * relies on every entry of sections being a key here.
     */
    protected HashMap<String, Integer> alphaIndexer;

    public BaseIndexSectionAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        String later = sections[sectionIndex];
        return alphaIndexer.get(later);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * 获取索引
     *
     * @param str
     * @return
     */

    protected String getAlpha(String str) {
        // A null string, a blank string, or a first non-space character outside A-Z and a-z gives
        // "#"; otherwise the result is that letter in upper case, e.g. "  beijing" gives "B".
        String alpha;
        if (str == null) {

            alpha = "#";

        } else if (str.trim().length() == 0) {
            alpha = "#";
        } else {

            char c = str.trim().substring(0, 1).charAt(0);

            Pattern pattern = Pattern.compile("^[A-Za-z]{1}");

            Matcher matcher = pattern.matcher("" + c);

            if (matcher.matches()) {

                alpha = ("" + c).toUpperCase();

            } else {

                alpha = "#";

            }

        }

        return alpha;

    }
}
