/*
 * Lists task requirements, each with a 1-based number label, a cover image, a memo, an address, a
 * bus line, an opening time and an update button. addRequire and clearRequire refresh the list
 * themselves. Once the OnClientClickListener has been set, clicks on a row's image or update
 * button reach it with that row's item, view and position.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.dto.TaskRequire;
import com.bralator.listener.OnClientClickListener;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskRequireAdapter extends LvggBaseAdapter {
    
    private final List<TaskRequire> requires = new ArrayList<TaskRequire>();
    
    /**
     * Cover height in pixels for this adapter, read by each row holder when it is built.
     */
    private int rivHeight;
    
    private OnClientClickListener<TaskRequire> clientClickListener;

    public TaskRequireAdapter(Activity activity) {
        super(activity);

        int width = getScreenWidth() - getDimen(R.dimen.space_5) * 2;
        // Usable width is the screen width less two space_5 margins; the height follows at an
        // 18:9.72 ratio.
        this.rivHeight = getRatioHeight(width, 18 / 9.72f);
    }

    @Override
    public int getCount() {
        return requires.size();
    }

    @Override
    public TaskRequire getItem(int position) {
        return requires.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the requirement itself, not from its position.
        return requires.get(position).getId();
    }
    
    public void setClientClickListener(OnClientClickListener<TaskRequire> clientClickListener) {
        this.clientClickListener = clientClickListener;
    }
    
    public void addRequire(List<TaskRequire> requires) {
        this.requires.addAll(requires);
        notifyDataSetChanged();
    }
    
    public void clearRequire() {
        requires.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskContentItemHolder th;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task_content, null);
            th = new TaskContentItemHolder(convertView);
            convertView.setTag(th);
        } else {
            th = (TaskContentItemHolder) convertView.getTag();
        }
        TaskRequire tr = getItem(position);
        // Labels use position + 1, so the first row reads 1.
        th.text.setText(getString(R.string.label_task_number, position + 1));
        th.image.showImage(tr.getUri());
        th.info.setText(tr.getMemo());
        th.address.setText(tr.getAddress());
        th.way.setText(tr.getBusLine());
        th.opentime.setText(tr.getTime());
        th.update.setText(getString(R.string.btn_task_number, position +1));
        
        // Rebinding the click handlers on each bind keeps the captured position in step with the
        // row a recycled view now shows.
        th.bindClientClick(position);
        return convertView;
    }
    
    private final class TaskContentItemHolder {
        
        TextView text;
        RatableImageView image;
        TextView info;
        TextView address;
        TextView way;
        TextView opentime;
        Button update;

        public TaskContentItemHolder(View convertView) {
            text = (TextView) convertView.findViewById(R.id.task_content_text);
            image = (RatableImageView) convertView.findViewById(R.id.task_content_image);
            info = (TextView) convertView.findViewById(R.id.content_info_text);
            address = (TextView) convertView.findViewById(R.id.content_address_text);
            way = (TextView) convertView.findViewById(R.id.content_way_text);
            opentime = (TextView) convertView.findViewById(R.id.content_opentime_text);
            update = (Button) convertView.findViewById(R.id.task_update);
            image.setHeight(rivHeight);
        }
        
        public void bindClientClick(final int position) {
            // With no listener set, no handler is attached. Rows bound before
            // setClientClickListener get handlers only when they are bound again.
            if (null != clientClickListener) {
                image.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // getItem runs at click time, so it returns whatever sits at that position
                        // in the list at that moment.
                        clientClickListener.onClientClick(getItem(position), v, position);
                    }
                });
                update.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        clientClickListener.onClientClick(getItem(position), v, position);
                    }
                });
                
            }
            
        }
        
    }

}
