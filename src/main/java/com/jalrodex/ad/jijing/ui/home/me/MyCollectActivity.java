/*
 * Holds three collection lists (article, JJ and oral) as fragments stacked in one container, with
 * a RadioGroup choosing which is visible. init adds all three once under fixed tags and leaves the
 * article list showing; onCheckedChanged then shows the checked one and hides the other two.
 * Nothing is removed, so each list keeps its state while hidden.
 */
package com.jalrodex.ad.jijing.ui.home.me;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.jalrodex.ad.jijing.BaseFragmentActivity;
import com.jalrodex.ad.jijing.R;

public class MyCollectActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set either from the fragment tags after recreation or as new instances in init;
     * onCheckedChanged needs all three to be non-null.
     */
    private CollectArticleFragment fragment_collectArticle;
    private CollectJJFragment fragment_collectJJ;
    private CollectOralFragment fragment_collectOral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);

        getMainView().getTextView_title().setText("我的收藏");
        getMainView().getButton_left().setBackgroundResource(R.drawable.icon_lt);

        init();
    }

    private void init() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // Recreated from saved state, the three come back in the container, all shown: they are
        // taken up again and only the checked tab is shown.
        fragment_collectArticle = (CollectArticleFragment) fm.findFragmentByTag("article");
        fragment_collectJJ = (CollectJJFragment) fm.findFragmentByTag("jj");
        fragment_collectOral = (CollectOralFragment) fm.findFragmentByTag("oral");
        // Only the article tag is checked; its presence is taken to mean all three fragments were
        // restored.
        if (fragment_collectArticle != null) {
            onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
            return;
        }
        fragment_collectArticle = new CollectArticleFragment();
        fragment_collectJJ = new CollectJJFragment();
        fragment_collectOral = new CollectOralFragment();

        // Added in the order oral, article, jj, each in its own transaction; jj and oral are then
        // hidden, leaving the article list visible by default.
        fm.beginTransaction().add(R.id.rl_content, fragment_collectOral, "oral").commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_collectArticle, "article").commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.rl_content, fragment_collectJJ, "jj").commitAllowingStateLoss();
        fm.beginTransaction().hide(fragment_collectJJ).commitAllowingStateLoss();
        fm.beginTransaction().hide(fragment_collectOral).commitAllowingStateLoss();
    }

    @Override
    public void clickLeft() {
        finish();
    }

    @Override
    public void clickRight() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when no button is checked, changes nothing.
        switch (checkedId) {
            case R.id.rbtn_article:
                // commitAllowingStateLoss lets these run even after the activity's state is saved;
                // such a change is not kept if the activity is later restored.
                fm.beginTransaction().show(fragment_collectArticle).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectJJ).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectOral).commitAllowingStateLoss();
                break;
            case R.id.rbtn_jj:
                fm.beginTransaction().show(fragment_collectJJ).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectArticle).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectOral).commitAllowingStateLoss();
                break;
            case R.id.rbtn_ky:
                fm.beginTransaction().show(fragment_collectOral).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectArticle).commitAllowingStateLoss();
                fm.beginTransaction().hide(fragment_collectJJ).commitAllowingStateLoss();
                break;


        }
    }

}
