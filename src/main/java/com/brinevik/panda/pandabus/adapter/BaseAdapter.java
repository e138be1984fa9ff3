/*
 * Extends ArrayAdapter with a LayoutInflater built once from the context, which subclasses use to
 * inflate rows in getView. It also adds shortcuts that resolve string resources through the
 * adapter's context, with optional format arguments.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseAdapter<T> extends ArrayAdapter<T> {
    protected LayoutInflater inflater;
    public BaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        inflater=LayoutInflater.from(context);
    }

    public String getString(int string){
        return getContext().getResources().getString(string);
    }

    public String getString(int string,Object ... arg){
        return getContext().getResources().getString(string,arg);
    }
}
