/*
 * The home screen, which hosts three tab fragments in one container and switches between them with
 * a radio group. init adds all three fragments once and then only shows or hides them, so each
 * fragment keeps its state across tab changes. The third tab is guarded by the static login flag.
 * Without a login, the previously visible tab's button is checked again and the login screen is
 * opened instead. The back key needs two presses within 1.8 seconds before all activities are
 * closed.
 */
package com.jalrodex.ad.jijing.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrodex.ad.jijing.AppManager;
import com.jalrodex.ad.jijing.BaseApplication;
import com.jalrodex.ad.jijing.BaseFragmentActivity;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.InformationFragment;
import com.jalrodex.ad.jijing.ui.home.jj.JJFragment;
import com.jalrodex.ad.jijing.ui.home.me.MeFragment;
import com.jalrodex.ad.jijing.ui.login.LoginMainActivity;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private long backTime;
    private JJFragment fragment_jj;
    private InformationFragment fragment_Information;
    private MeFragment fragment_me;

    private Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG and fm are fields inherited from BaseFragmentActivity.
        TAG = HomeActivity.class.getSimpleName();
        setContentView(R.layout.activity_home);
        getMainView().getHeadView().setVisibility(View.GONE);
        initRadioButton();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // backTime starts at 0, so the first press always shows the toast. Presses at 0 s and
            // 1.0 s exit the app, while presses at 0 s and 2.0 s only show the toast again.
            if (System.currentTimeMillis() - backTime > 1800) {
                backTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                // True is returned for the back key in both branches. The event is consumed, so
                // the default finish never runs.
                AppManager.getInstance().killAllActivity();
            }
        } else {
            // Every key other than back keeps the superclass handling and its return value.
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void clickRight() {
    }

    @Override
    public void clickLeft() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void initRadioButton() {
    }

    private void init() {
        fragment_jj = new JJFragment();
        fragment_Information = new InformationFragment();
        fragment_me = new MeFragment();
        // All three fragments sit in the same container at once, so showFragment must hide all but
        // one. State loss is allowed, so a commit made after state saving is not rejected.
        fm.beginTransaction().add(R.id.layout_fargment, fragment_jj).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.layout_fargment, fragment_Information).commitAllowingStateLoss();
        fm.beginTransaction().add(R.id.layout_fargment, fragment_me).commitAllowingStateLoss();
        // showFragment loops over this array, so a fragment added above but not stored here would
        // never be hidden.
        fragments[0] = fragment_jj;
        fragments[1] = fragment_Information;
        fragments[2] = fragment_me;
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The first tab is shown directly and does not wait for a radio check event.
        showFragment(fragment_jj);
    }

    /**
     * Fragments are compared by reference, and each one gets its own transaction.
     */
    private void showFragment(Fragment fragment) {
        for (Fragment f : fragments) {
            if (f == fragment)
                fm.beginTransaction().show(f).commitAllowingStateLoss();
            else {
                fm.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_jijing:
                showFragment(fragment_jj);
                break;
            case R.id.rbtn_Information:
                showFragment(fragment_Information);
                break;
            case R.id.rbtn_me:
                // sIsLogin is a static flag, so it is read again on every tap and no listener is
                // involved.
                if (BaseApplication.sIsLogin) {
                    showFragment(fragment_me);
                } else {
                    // The loop finds the tab that was visible before the tap and checks its button
                    // again, which calls onCheckedChanged once more for that id. The radio group
                    // is restored before the login screen opens.
                    for (Fragment fragment : fragments) {
                        if (!fragment.isHidden()) {
                            if (fragment instanceof JJFragment) {
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.rbtn_jijing);
                                radioButton.setChecked(true);
                            } else if (fragment instanceof MeFragment) {
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.rbtn_me);
                                radioButton.setChecked(true);
                            } else if (fragment instanceof InformationFragment) {
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.rbtn_Information);
                                radioButton.setChecked(true);
                            }
                        }
                    }
                    Intent intent = new Intent(HomeActivity.this, LoginMainActivity.class);
                    // The login screen receives this activity's simple class name under the "name"
                    // extra.
                    intent.putExtra("name", HomeActivity.class.getSimpleName());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
