package com.velrodor.interact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.fragment.BaseFragment;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;

public class AnasyltIntroFragment extends BaseFragment {
    public final static String TAG = AnasyltIntroFragment.class.getSimpleName();
    private String intro;

    public AnasyltIntroFragment() {
    }

    /**
     * intro may hold HTML. The no-arg constructor leaves it null.
     */
    public AnasyltIntroFragment(String intro) {
        this.intro = intro;
    }

    private TextView web_intro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_analyst_intro, container, false);
        initview();
        return rootView;
    }

    private void initview() {
        web_intro = (TextView) findViewById(R.id.web_intro);
        // The tags are stripped before display. The six leading spaces indent the first line like
        // a paragraph.
        web_intro.setText("      " + HTMLSplit.delHTMLTag(intro));

    }
}
