/*
 * Shows the tune names as checkable rows, with each row's check taken from checklist at the same
 * position, so several rows can be checked at once. setcheck swaps in a new array, which later
 * getView calls read.
 */
package com.midara;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

public class tuneAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private List<Integer> photolist;
    boolean istunelist;boolean[] checklist;
    LayoutInflater inflater;
    /**
     * checklst must be at least as long as list, or getView throws for the extra rows.
     */
    public tuneAdapter(Context contextt,List<String> list,boolean[] checklst,boolean istunlstt){
        context=contextt;
        this.list=list;
        istunelist=istunlstt;
        inflater=LayoutInflater.from(context);
        checklist=checklst;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        View view;CheckedTextView itemtext;
        // A new row is inflated each time, and convertView is not reused.
        view = inflater.inflate(R.layout.tuneitem, null);
        itemtext = (CheckedTextView) view.findViewById(R.id.itemtext1);
        itemtext.setText(list.get(position));
        // Both states are set explicitly, so each row shows exactly what checklist holds.
        if(checklist[position])
            itemtext.setChecked(true);
        else
            itemtext.setChecked(false);
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setcheck(boolean[] checks){
        checklist=checks;
    }
}
