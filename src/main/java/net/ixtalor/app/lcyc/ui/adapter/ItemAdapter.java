/*
 * Feeds a list of strings to an AdapterView in one of two modes set by type. A nonzero type
 * inflates an evaluation-label cell that only shows the text. Zero inflates a feedback cell that
 * can toggle a highlighted look. The toggle works with setSeclection: the caller records a
 * position, and getView flips that cell's background and records its state in clickedList, which
 * getClicked reads back.
 */
package net.ixtalor.app.lcyc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.R;

public class ItemAdapter extends BaseAdapter {
    public String[] img_text_0= { "APP不好用", "不能充值", "不能提现", "导航不准", "收益不对",
            "其他问题" };
     private List<String>list = new  ArrayList<>();
    private Context mContext;
    private int type = 0;
    final  int itemLength = 6;
    /**
     * -1 means nothing is selected, so no cell toggles until setSeclection is called.
     */
    private  int selectedPosition = -1;
    /**
     * Holds one flag per position, 1 for highlighted and 0 for plain. There are nine slots, so
     * getClicked and the toggle accept positions 0 to 8 and throw ArrayIndexOutOfBoundsException
     * above that.
     */
    private int[] clickedList = {0,0,0,0,0,0,0,0,0};

    public ItemAdapter(Context context, List<String> list){
        this.mContext = context;
        this.list = list;
    }

    public ItemAdapter(Context context, List<String> list,int type){
        this.mContext = context;
        this.list = list;
        this.type = type;
    }
    public void setSeclection(int posiTion){
        selectedPosition = posiTion;
    }
    public int getClicked(int posiTion){
        return clickedList[posiTion];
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
     * Only swaps the list reference and calls no notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void addDate(List<String> list){
        this.list = list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (type!= 0){
            if (view == null) {
                view  = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_label, parent, false);
            }
            TextView tv = BaseViewHolder.get(view, R.id.item);
            tv.setText(list.get(position));

        }else {
            if (view == null) {
                view  = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, parent, false);
            }
            TextView tv = BaseViewHolder.get(view, R.id.item);
            tv.setText(list.get(position));
                   // The flip happens only when the parent holds exactly position children. For
                   // example, with selectedPosition 2, the cell flips when position 2 is built
                   // while the parent has two children. A cell built when the parent already holds
                   // more children than its position is left as is.
                   if(parent.getChildCount()==position){
                       if (selectedPosition== position){
                           // A flag of 0 sets button_login3 and stores 1. A flag of 1 sets
                           // button_login4 and stores 0, so each qualifying render alternates the
                           // two looks.
                           if (clickedList[position] == 0){
                               tv.setBackgroundResource(R.drawable.button_login3);
                               clickedList[position]=1;
                           }else{
                               tv.setBackgroundResource(R.drawable.button_login4);
                               clickedList[position]=0;
                           }

                    }

            }

        }

        return view;
    }

}
