/*
 * Shows the shared oral list layout with a TopicAdapter, but never calls setList, so the adapter's
 * null list gives zero rows. A tap on a row starts WritingPracticeActivity with no extras, and the
 * radio group's handler takes no action for either button. The share button gets its icon but
 * clickRight does nothing.
 */
package com.jalrodex.ad.jijing.ui.home.jj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.jalrodex.ad.jijing.BaseActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.jj.writing.WritingPracticeActivity;

public class WritingJJActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ListView listView;
    private TopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = WritingJJActivity.class.getSimpleName();
        getMainView().getTextView_title().setText("写作机经练习");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);
        getMainView().getButton_right().setBackgroundResource(R.drawable.icon_share);
        setContentView(R.layout.activity_oraljj);
        init();
    }

    private void init() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new TopicAdapter(this);
        // No split count is set, so the adapter keeps its default of 1 and would show every row of
        // a list.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No "topic" or "shareTitle" extra is passed, unlike the tap handler in
                // OralJJActivity.
                startActivity(new Intent(WritingJJActivity.this, WritingPracticeActivity.class));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_last:
                break;
            case R.id.rbtn_next:
                break;
        }
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }

    @Override
    public void onClick(View v) {

    }
}
