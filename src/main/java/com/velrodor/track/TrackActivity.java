/*
 * Hosts two fragments switched by a pair of header tabs: a superior list and the user's own
 * tracking pages. btnclick handles every header view. It restyles the tabs, hides one fragment and
 * shows the other in a single transaction, and calls onStart on the shown fragment's nested
 * fragments so their start work runs again. It also keeps the edit button in step with the inner
 * tab of the user's own pages, toggling that tab's edit mode between the edit and done labels.
 */
package com.velrodor.track;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.metal.R;
import com.velrodor.track.my.MyTrackMainFragment;
import com.velrodor.track.my.fragment.MyTrackFragment;
import com.velrodor.track.my.fragment.SuperiorStatusFragment;
import com.velrodor.track.superior.SuperiorMainFragment;
import com.velrodor.util.UMengUtil;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TrackActivity extends FragmentActivity {

    /**
     * Each click attribute routes to btnclick by name, and btnclick tells the views apart by
     * comparing the clicked view with these fields.
     */
    @ViewInject(id = R.id.common_backbtn, click = "btnclick")
    ImageButton backbtn;

    @ViewInject(id = R.id.stock_main_superior, click = "btnclick")
    public TextView superiortext;

    @ViewInject(id = R.id.stock_main_my, click = "btnclick")
    TextView mytext;

    @ViewInject(id = R.id.track_my_op_edit, click = "btnclick")
    TextView opedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, the point after which Android rejects window feature
        // requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.track_main_activity);
        FinalActivity.initInjectedView(this);
        UMengUtil.onEvent(this, "06");
    }

    public void btnclick(View v) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both fragments are looked up by id on each click; either may be null, so every use below
        // checks first.
        SuperiorMainFragment fragment = (SuperiorMainFragment) manager.findFragmentById(R.id.tack_main_fragment);
        MyTrackMainFragment mfragment = (MyTrackMainFragment) manager.findFragmentById(R.id.track_my_fragment);
        if (v == backbtn) {
            this.finish();
        } else if (v == superiortext) {// 牛人
            superiortext.setBackgroundResource(R.drawable.track_tab_boder_round);
            mytext.setBackgroundResource(0);
            superiortext.setTextColor(getResources().getColor(R.color.track_tab_checked_color));
            mytext.setTextColor(getResources().getColor(R.color.track_tab_unchecked_color));
            if (fragment != null && fragment.isHidden()) {
                transaction.show(fragment);
                // Showing a hidden fragment does not restart its nested fragments, so onStart is
                // called by hand on every grandchild.
                List<Fragment> subfragments = fragment.getChildFragmentManager().getFragments();
                for (Fragment f : subfragments) {
                    List<Fragment> subchildfragments = f.getChildFragmentManager().getFragments();
                    for(Fragment child:subchildfragments){
                        child.onStart();
                    }
                }
            }
            if (mfragment != null && !mfragment.isHidden()) {
                transaction.hide(mfragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, but the change is then not kept if that state is restored.
            transaction.commitAllowingStateLoss();
        } else if (v == mytext) {// 我的
            superiortext.setBackgroundResource(0);
            mytext.setBackgroundResource(R.drawable.track_tab_boder_round_right);
            mytext.setTextColor(getResources().getColor(R.color.track_tab_checked_color));
            superiortext.setTextColor(getResources().getColor(R.color.track_tab_unchecked_color));
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
            // Unlike the superior branch, this shows the fragment whether or not it is already
            // visible and restarts its direct children.
            if (mfragment != null) {
                transaction.show(mfragment);
                List<Fragment> subfragments = mfragment.getChildFragmentManager().getFragments();
                for (Fragment f : subfragments) {
                    f.onStart();
                }
                // On inner tab 0, the edit button appears with its edit label and the list leaves
                // edit mode; on any other tab, the second page reloads through reqdata and the
                // button is hidden. Both fragments are found by tags from track_my_tab_names,
                // which must match the tags the inner tab host used.
                if (mfragment.mTabHost.getCurrentTab() == 0) {
                    opedit.setVisibility(View.VISIBLE);
                    opedit.setText(this.getString(R.string.track_my_op_edit));
                    MyTrackFragment subfragment = (MyTrackFragment) mfragment
                            .getChildFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.track_my_tab_names)[0]);
                    if (subfragment != null && !subfragment.isHidden()) {
                        subfragment.showEdit(false);
                    }
                } else {
                    SuperiorStatusFragment sfragment = (SuperiorStatusFragment) mfragment
                            .getChildFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.track_my_tab_names)[1]);
                    if (sfragment != null && !sfragment.isHidden()) {
                        sfragment.reqdata();
                    }
                    opedit.setVisibility(View.GONE);
                }
            }
            transaction.commitAllowingStateLoss();
        } else if (v == opedit) {
            UMengUtil.onEvent(this, "060202");
            // 在“编辑”与“完成”之间切换跟踪操作的编辑状态
            if (mfragment != null && !mfragment.isHidden()) {
                MyTrackFragment subfragment = (MyTrackFragment) mfragment
                        .getChildFragmentManager().findFragmentByTag(getResources().getStringArray(R.array.track_my_tab_names)[0]);
                if (subfragment != null && !subfragment.isHidden()) {// 跟踪操作界面显示
                    // The mode is read back from the button's label. The edit label means edit
                    // mode is off, so the button switches to the done label and the list shows its
                    // add and delete controls; any other label switches back.
                    if (opedit.getText().toString().equals(this.getString(R.string.track_my_op_edit))) {// 展示添加，删除
                        opedit.setText(this.getString(R.string.track_my_op_over));
                        subfragment.showEdit(true);
                    } else {// 为完成时
                        opedit.setText(this.getString(R.string.track_my_op_edit));
                        subfragment.showEdit(false);
                    }
                } else if (subfragment != null) {
                    // A hidden list is still forced out of edit mode, though the button label
                    // stays as it is.
                    subfragment.showEdit(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
