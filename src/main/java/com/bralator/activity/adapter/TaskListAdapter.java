/*
 * Lists tasks with a cover image, a title and a status line that counts down live. Each bind
 * copies the task's start and end offsets into the row's holder and restarts a per-row Handler
 * loop. On every tick, countTimer picks the status from those offsets and then lowers both by one
 * second, so a row moves from a not-started countdown to started to stopped. clearTask and addTask
 * do not refresh the list, so the caller notifies the adapter.
 */
package com.bralator.activity.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.LvggConstant;
import com.bralator.dto.Task;
import com.bralator.utils.DateUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends LvggBaseAdapter {

    private List<Task> taskList = new ArrayList<Task>(0);

    public TaskListAdapter(Activity activity) {
        super(activity);

        int width = getScreenWidth() - getDimen(R.dimen.space_10) * 2;
        // Sets the inherited rivHeight from the screen width less two space_10 margins, at an
        // 18:9.72 ratio; every row holder applies it when built.
        this.rivHeight = getRatioHeight(width, 18 / 9.72f);

    }
    
    public void clearTask() {
        taskList.clear();
    }

    public void addTask(List<Task> taskList) {
        this.taskList.addAll(taskList);
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Task getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the task itself, so they follow the task rather than its position.
        return taskList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Task task = getItem(position);
        TaskItemHolder th;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task, null);
            th = new TaskItemHolder(convertView);
            convertView.setTag(th);
        } else {
            th = (TaskItemHolder) convertView.getTag();
        }
        // The distances come from the task bound to the row each time it is shown. They are
        // multiplied from seconds to ms, and the countdown restarts for every bind.
        th.downHandler.removeCallbacks(th.downRunnable);
        th.startDistance = task.getStartDistance() * 1000;
        th.endDistance = task.getEndDistance() * 1000;
        // Posting at once draws the first status immediately rather than after one second.
        th.downHandler.post(th.downRunnable);
        th.image.showImage(task.getUri());
        th.title.setText(task.getTitle());
        return convertView;
    }
    
    private boolean isTimeout(TaskItemHolder th) {
        if (th.endDistance <= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * The status is chosen before decrementing. With start 5000 and end 10000, five ticks show the
     * countdown (start 5000 down to 1000), the next five show started (end 5000 down to 1000), and
     * the eleventh tick, with end at 0, shows stopped and ends the loop.
     */
    private void countTimer(TaskItemHolder th) {
        if (th.startDistance > 0) {
            setUnstart(th.time, th.startDistance);
        } else if (th.endDistance > 0) {
            setStarted(th.time);
        } else if (th.endDistance <= 0) {
            setStopped(th.time);
        }
        th.startDistance -= 1000;
        th.endDistance -= 1000;
    }

    private void setUnstart(TextView tv, long delta) {
        if (null != tv) {
            // Whole days by integer division; for example, 90061000 ms gives 1. The HH:mm:ss part
            // is formatted from delta by DateUtil in GTM_TIME_ZONE.
            long day = delta / 86400000L;
            String current = DateUtil.format(delta, "HH:mm:ss", LvggConstant.GTM_TIME_ZONE);
            String timestr = getString(R.string.task_count_time, day, current);
            tv.setBackgroundResource(R.color.bg_yellow);
            tv.setText(activity.getString(R.string.label_task_unstart, timestr));
        }
        
    }

    private void setStarted(TextView tv) {
        if (null != tv) {
            tv.setBackgroundResource(R.color.bg_yellow);
            tv.setText(activity.getString(R.string.label_task_starting));
        }
    }

    private void setStopped(TextView tv) {
        if (null != tv) {
            tv.setBackgroundResource(R.color.gray);
            tv.setText(activity.getString(R.string.label_task_stopped));
        }
    }

    private final class TaskItemHolder {

        /**
         * Each holder has its own Handler, so each recycled row owns one loop that removeCallbacks
         * in getView can cancel.
         */
        Handler downHandler = new Handler();
        long startDistance;
        long endDistance;
        Runnable downRunnable = new Runnable() {
            
            @Override
            public void run() {
                // Reposts every 1000 ms until a tick has drawn with endDistance at 0 or less, or the
                // activity is finishing; after that the row stops updating. The Handler runs on the
                // thread that built the holder.
                boolean timeout = isTimeout(TaskItemHolder.this);
                countTimer(TaskItemHolder.this);
                if (!timeout && !activity.isFinishing()) {
                    downHandler.postDelayed(this, 1000);
                } 
            }
        };
        
        RatableImageView image;
        TextView time;
        TextView title;

        public TaskItemHolder(View convertView) {
            image = (RatableImageView) convertView.findViewById(R.id.task_image);
            image.setHeight(rivHeight);
            time = (TextView) convertView.findViewById(R.id.task_time);
            title = (TextView) convertView.findViewById(R.id.task_title);
        }
    }

}
