/*
 * Stand-in for the country-code picker library (not served): a list of a few countries; the one
 * picked is posted as event 1104 with the name and the code ("+86"), the way its callers read it,
 * and the page closes.
 */
package com.country;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

public class CountryActivity extends Activity {

    static final String[] NAMES = {"中国", "中国香港", "中国澳门", "中国台湾", "美国", "日本", "韩国", "新加坡"};
    static final String[] CODES = {"+86", "+852", "+853", "+886", "+1", "+81", "+82", "+65"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        String[] rows = new String[NAMES.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = NAMES[i] + "  " + CODES[i];
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new EventBase(1104, NAMES[position], CODES[position]));
                finish();
            }
        });
        setContentView(list);
    }
}
