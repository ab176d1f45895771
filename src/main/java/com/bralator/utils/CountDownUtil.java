/*
 * Drives two kinds of countdown display with one CountDownTimer kept per instance.
 * countDownOneMinute shows a sixty-second resend countdown on a TextView and refuses to start
 * again while one is running. countDown shows time until a start point and then until an end
 * point, split across day, hour, minute and second views. countDown cancels whatever timer the
 * instance already holds, so on one instance the two methods replace each other's timer.
 */
package com.bralator.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.R;

public class CountDownUtil
{

    private CountDownTimer timer = null;
    
    /**
     * Set while the one-minute countdown runs; cleared by its onFinish or when countDown cancels
     * the timer.
     */
    private boolean isCounting = false;
    
    public boolean countDownOneMinute(final Context context, final TextView tv)
    {
        if(isCounting)
            return false;
        
        isCounting = true;
        // The timer is only built when none exists; an existing one is restarted as is, keeping
        // the views and callbacks it was created with.
        if(timer == null)
        {
           
            timer = new CountDownTimer(60 * 1000,1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Shows whole seconds left; for example, 42,500 ms left shows 42.
                    tv.setText(context.getString(R.string.counting_down,millisUntilFinished / 1000));
                }

                @Override
                public void onFinish()
                {
                    tv.setText(R.string.resend_phone_pwd);
                    isCounting = false;
                }
            };           
        }
        
        timer.start();
        return true;
    }
    
    /**
     * startDistance and endDistance are seconds from now until the start and the end, and the
     * timer runs for endDistance seconds.
     */
    public void countDown(final Context context,final TextView tvMsg,final LinearLayout layoutCountDown,final long startDistance,final long endDistance)
    {       
        final TextView tvDayNumber = (TextView)layoutCountDown.findViewById(R.id.tv_day_number);
        final TextView tvDay = (TextView)layoutCountDown.findViewById(R.id.tv_day);
        final TextView tvHour = (TextView)layoutCountDown.findViewById(R.id.tv_hour);
        final TextView tvMinute = (TextView)layoutCountDown.findViewById(R.id.tv_minute);
        final TextView tvSecond = (TextView)layoutCountDown.findViewById(R.id.tv_second);
        
        if (timer != null)
        {
            timer.cancel();
            isCounting = false;
        }
                
        timer = new CountDownTimer(endDistance * 1000,1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

                // Seconds elapsed since the timer began; endDistance 100 with 70,000 ms left gives
                // 30.
                long hasCount = endDistance - millisUntilFinished / 1000;

                String msg;
                String[] strArray;

                // Before the start it counts down to the start: startDistance 50 with 30 seconds
                // elapsed shows 20 seconds left. After that it shows endDistance - hasCount.
                if (hasCount < startDistance)
                {
                    msg = context.getString(R.string.time_to_start);
                    strArray = DateUtil.getTimeStr(context,startDistance - hasCount);
                }
                else
                {
                    msg = context.getString(R.string.time_to_end);
                    strArray = DateUtil.getTimeStr(context,endDistance - hasCount);
                }

                tvMsg.setText(msg);

                // Index 0 holds days and is null when the day views should be hidden; indexes 1 to
                // 3 fill hours, minutes and seconds.
                String day = strArray[0];

                if (day != null)
                {
                    tvDayNumber.setText(day);
                    tvDayNumber.setVisibility(View.VISIBLE);
                    tvDay.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvDayNumber.setVisibility(View.GONE);
                    tvDay.setVisibility(View.GONE);
                }

                tvHour.setText(strArray[1]);
                tvMinute.setText(strArray[2]);
                tvSecond.setText(strArray[3]);
            }

            @Override
            public void onFinish()
            {
                // When the end is reached, the message changes and the whole countdown layout is
                // hidden.
                tvMsg.setText(R.string.label_task_stopped);
                layoutCountDown.setVisibility(View.GONE);
            }
        };
        timer.start();        
    }
    
}
