/*
 * Binds a list of maps to rows, each showing the value under mapKey[0] in the view itemRes[0] and
 * a check box in the view itemRes[1]. Tick state lives in the static isSelected map keyed by
 * position, which init resets, and checkBoxed decides whether the boxes show.
 */
package com.melsatra.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of a camera's share list: the friend's name, and a check box shown in edit mode.
 */
public class SharedCameraNewAdapter extends BaseAdapter {

    /** Whether a row is ticked, by position. */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    /** Edit mode: the check boxes show. */
    public boolean checkBoxed = false;
    /**
     * Positions in this list are the keys of isSelected, so a change to its length should be
     * followed by init.
     */
    public ArrayList<HashMap<String, Object>> mapArrayList;

    private final LayoutInflater layoutInflater;
    private final int resourceId;
    private final String[] mapKey;
    private final int[] itemRes;

    public SharedCameraNewAdapter(Context context, ArrayList<HashMap<String, Object>> mapList, int resid,
            String[] keyArray, int[] itemArray) {
        this.mapArrayList = mapList;
        this.resourceId = resid;
        this.mapKey = keyArray;
        this.itemRes = itemArray;
        this.layoutInflater = LayoutInflater.from(context);
        // init runs in the constructor, and because isSelected is static, building any new adapter
        // clears the ticks of every other one.
        init();
    }

    /** Unticks every row. */
    public void init() {
        isSelected.clear();
        // Each position 0 to size-1 maps to false; an empty list leaves the map empty.
        for (int i = 0; i < mapArrayList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedCameraItem item;
        // A new row is inflated once and its two views are cached in its tag; a recycled row
        // reuses them without findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resourceId, null);
            item = new SharedCameraItem();
            item.userName_tv = (TextView) convertView.findViewById(itemRes[0]);
            item.checkBox = (CheckBox) convertView.findViewById(itemRes[1]);
            convertView.setTag(item);
        } else {
            item = (SharedCameraItem) convertView.getTag();
        }
        // The value is cast to CharSequence, so each map must hold a String or other CharSequence
        // under mapKey[0], such as the "fname" entries of SharedCameraList.
        item.userName_tv.setText((CharSequence) mapArrayList.get(position).get(mapKey[0]));
        // INVISIBLE keeps the box's space, so rows do not shift when edit mode is toggled.
        item.checkBox.setVisibility(checkBoxed ? View.VISIBLE : View.INVISIBLE);
        // A position missing from isSelected shows unticked, since only Boolean.TRUE counts.
        item.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        return convertView;
    }

    @Override
    public int getCount() {
        return mapArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }
}
