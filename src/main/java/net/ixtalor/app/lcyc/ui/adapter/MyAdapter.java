/*
 * Shows a menu list in which each row pairs the image resource in imageList with the string at the
 * same index in lvMenuList.
 */
package net.ixtalor.app.lcyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.R;

public class MyAdapter extends BaseAdapter {

    List<String> lvMenuList = new ArrayList<String>();
    private List<Integer> imageList = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * getView needs inflater, and only the three-argument constructor sets it.
     */
    public MyAdapter(){

    }
    public MyAdapter(Context context, List<String> arrayList,List<Integer> imageIntList) {
        lvMenuList = arrayList;
        imageList = imageIntList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        return lvMenuList == null ? 0 : lvMenuList.size();
    }

    @Override
    public String getItem(int position) {
        return lvMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
             // convertView is not reused, so every call inflates a new row. No parent is passed,
             // so the row gets no layout params from the list.
             View view = inflater.inflate(R.layout.list_item, null);
        ImageView image_photo = view.findViewById(R.id.img);
         TextView tv_text = view.findViewById(R.id.text);
        // The row count comes from lvMenuList, so imageList needs an entry at each of its
        // positions.
        image_photo.setImageResource(imageList.get(position));
        tv_text.setText(lvMenuList.get(position));
        return view;
    }
}
