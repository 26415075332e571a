/*
 * Full-screen popup that lists the text of CommonResult items, drawing the chosen row in a dark
 * color and the rest in grey. Tapping a row reports its id and text to the ScoreSelectListener,
 * records the position and closes the popup. The highlighted row is restored from the id stored in
 * AppInitHelper under KEY_CURRENT_ID, both when the popup is built and on each showAsDropDown.
 * This class only reads that key and never writes it.
 */
package com.bm.beimai.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.util.AppInitHelper;

import java.util.List;

public class ScorePopupWindow extends PopupWindow
{
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    
    public static final String KEY_CURRENT_ID = "score_current_id";
    public static final String KEY_CURRENT_NAME = "score_current_name";
    
    private View contentView;
    private ListView listView;
    /**
     * Index into items of the highlighted row; getView compares each row position against it.
     */
    private int selectedPosition = 0;
    private ScoreAdapter adapter = new ScoreAdapter();
    private Context context;
    public ScoreSelectListener listener;
    
    /**
     * Held by reference and read by the adapter on every redraw; getCount treats null as zero
     * rows.
     */
    public List<CommonResult> items;
    
    public ScorePopupWindow(Context context , List<CommonResult> beanResults)
    {
        super(context);

        this.items = beanResults;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.score_popuwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.anim.popupwindow_bg_anim);
        initViews(); 
        
        restoreSelection();
    }
    
    private void initViews()
    {
        listView = (ListView) contentView.findViewById(R.id.lv_level);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	if (listener != null)
            	{
            	    listener.onScoreSelected(""+items.get(position).id, items.get(position).text);
				}
            	// showAsDropDown calls restoreSelection again later. That sets this to 1 when no
            	// id is stored, or to the matching row when one is found.
            	selectedPosition = position;
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	dismiss();
            }
        });
    }
    
    private void restoreSelection()
    {
    	String id  = AppInitHelper.getInstance().getString(KEY_CURRENT_ID);
        // With no stored id, row 1, the second item, is highlighted by default.
        if (id==null || id.equals(""))//未保存选择时默认选中位置1
        {
        	listView.setSelection(1);
            selectedPosition = 1;
            adapter.notifyDataSetChanged();
            return;
		}
    	
    	// Ids are compared as strings, so a stored "2" matches id 2. The loop does not stop at a
    	// match: with duplicate ids the last one wins, and with no match the previous
    	// selectedPosition stays.
    	int position = 0;
        for (CommonResult commonResult : items)
        {
            if(id.equals("" + commonResult.id))
            {
            	listView.setSelection(position);
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
            position++;
        }
    }
    
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
    	// Restores after showing, so a stored id changed while the popup was closed is picked up.
    	super.showAsDropDown(anchor, xoff, yoff);
        restoreSelection();
    }
    
    public void setListener(ScoreSelectListener listener)
    {
        this.listener = listener;
    }
    
    class ScoreAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            if(items!=null)
            {
                return items.size();
            }
            
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            if(items!=null)
            {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses convertView through the ViewHolder tag, which skips inflating and
            // findViewById for recycled rows.
            ViewHolder holder = null;
            if(convertView==null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.popitem, null);
                holder.label = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position).text);
            // #3b3c3f marks the selected row and #b5b5b5 all others. Both branches set a color so
            // a recycled row never keeps a stale one.
            if(position == selectedPosition){
            	
                holder.label.setTextColor(Color.parseColor("#3b3c3f"));
            }
            else
            {
            	holder.label.setTextColor(Color.parseColor("#b5b5b5"));
            }
            return convertView;
        }
        
        class ViewHolder
        {
            TextView label;
        }
    }
    
    public interface ScoreSelectListener
    {
        void onScoreSelected(String id , String value);
    }
}
