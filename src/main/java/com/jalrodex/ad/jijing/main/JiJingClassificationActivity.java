/*
 * Shows one exam period named by the intent's extras: the title, two entry buttons, and one
 * two-line row per course in the shared Constant.courseInfos. The courses come from that static
 * field, not from the intent. The question entry forwards the period's title and id as extras. The
 * other-exam entry also stores the id in Constant.id before starting, so that screen's tabs can
 * read it.
 */
package com.jalrodex.ad.jijing.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.jijing.Info.CourseInfo;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;

/**
 * 机经分类：所选一期（extra "time" 为标题，"id" 为 id）的小马机经、其他机经入口和该期的公开课
 */
public class JiJingClassificationActivity extends Activity implements View.OnClickListener {
    private String time;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jijing_classification);
        time = getIntent().getStringExtra("time");
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.title)).setText(time);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.jijing_question).setOnClickListener(this);
        findViewById(R.id.jijing_other).setOnClickListener(this);

        LinearLayout courses = (LinearLayout) findViewById(R.id.jijing_courses);
        // A null list adds no rows and leaves the course container as laid out.
        if (Constant.courseInfos != null) {
            for (CourseInfo course : Constant.courseInfos) {
                // Inflating with the container as parent but without attaching gives the row
                // LinearLayout parameters; addView below attaches it.
                View row = LayoutInflater.from(this).inflate(R.layout.xm_item_two_line, courses, false);
                ((TextView) row.findViewById(R.id.xm_item_title)).setText(course.getTitle());
                // A null teacher or date becomes "", since string concatenation would print null.
                // For example, a null teacher and a date D give two spaces followed by D.
                String teacher = course.getTeacher() == null ? "" : course.getTeacher();
                String date = course.getPublish_date() == null ? "" : course.getPublish_date();
                ((TextView) row.findViewById(R.id.xm_item_summary)).setText(teacher + "  " + date);
                courses.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            break;
        case R.id.jijing_question:
            Intent question = new Intent(this, QuestionActivity.class);
            question.putExtra("time", time);
            question.putExtra("id", id);
            startActivity(question);
            break;
        case R.id.jijing_other:
            // 其他机经的两个标签页按 Constant.id 取数据
            Constant.id = id;
            Intent other = new Intent(this, Other_JiJingActivity.class);
            other.putExtra("time", time);
            startActivity(other);
            break;
        default:
            break;
        }
    }
}
