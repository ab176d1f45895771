/*
 * Shows text passed in the bundle under the key address in the card_text view, and closes the
 * screen when that text is tapped.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.log.RuntimeLogger;

/**
 * Class <code>EnjoyCardActivity</code> <br> 了解卡卡路里
 * 
 *
 */
public class EnjoyCardActivity extends BaseActivity
{
    private final RuntimeLogger logger = RuntimeLogger.getLog(EnjoyCardActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enjoy_card);
        // Read after setContentView, so that initView can find card_text in the inflated layout.
        String value = initArgs();
        initView(value);
    }

    private void initView(String value)
    {
        TextView tv = (TextView) findViewById(R.id.card_text);
        // Bundle.getString yields null when the key is absent, so the view then gets a null text.
        tv.setText(value);
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
    }

    /***
     * 读取传入的 address 参数
     */
    private String initArgs()
    {
        // Reads the value stored under the key address and returns it unchanged.
        return getBundle().getString("address");
    }

}
