/*
 * Supplies list rows either for the tune list, text only, or for the instrument list, text with an
 * image, and marks one row, lastcheck, as checked. The instrument list's row at position i shows
 * photolist's image i beside list entry i.
 */
package com.midara;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private List<Integer> photolist;
    /**
     * lastcheck is the single checked position; istunelist picks which layout getView inflates.
     */
    boolean istunelist;int lastcheck=0;
    LayoutInflater inflater;
    public MyListAdapter(Context contextt,List<String> list,int lcheck,boolean istunlstt){
        context=contextt;
        this.list=list;
        istunelist=istunlstt;
        inflater=LayoutInflater.from(context);
        lastcheck=lcheck;
        photolist=new ArrayList<Integer>();
        // These are twenty images in the same order as the names from FreqMapper.getTonename. An
        // instrument list longer than this makes getView throw IndexOutOfBoundsException.
        photolist.add(R.drawable.piano1);
        photolist.add(R.drawable.piano2);
        photolist.add(R.drawable.piano3);
        photolist.add(R.drawable.guitar);
        photolist.add(R.drawable.e_piano);
        photolist.add(R.drawable.vibra);
        photolist.add(R.drawable.pizzicato);
        photolist.add(R.drawable.rhodes);
        photolist.add(R.drawable.sax);
        photolist.add(R.drawable.synth);
        photolist.add(R.drawable.accordion);
        photolist.add(R.drawable.bass);
        photolist.add(R.drawable.flute);
        photolist.add(R.drawable.harmonica);
        photolist.add(R.drawable.harp);
        photolist.add(R.drawable.macaras);
        photolist.add(R.drawable.organ);
        photolist.add(R.drawable.trumpet);
        photolist.add(R.drawable.vibraphone);
        photolist.add(R.drawable.violin);


    }
    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        // A fresh row is inflated on every call, and convertView is never reused.
        View view;CheckedTextView itemtext;ImageView photo = null;
        if(istunelist) {
            view = inflater.inflate(R.layout.tuneitem, null);
            itemtext = (CheckedTextView) view.findViewById(R.id.itemtext1);
        }
        else {
            view = inflater.inflate(R.layout.listitem, null);
            photo = (ImageView) view.findViewById(R.id.itemimage);
            itemtext = (CheckedTextView) view.findViewById(R.id.itemtext);
        }
        if(!istunelist)
            photo.setImageResource(photolist.get(position));
        itemtext.setText(list.get(position));
        // Only the row equal to lastcheck is set checked; the others keep the state the newly
        // inflated layout gives them.
        if(lastcheck==position)
            itemtext.setChecked(true);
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
    /**
     * Only stores the position; rows already drawn keep their check until getView runs for them
     * again.
     */
    public void setcheck(int check){
        lastcheck=check;
    }
}
