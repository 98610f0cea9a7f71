/*
 * Shows an analyst's introduction as plain text, with HTML tags stripped and the text indented,
 * taken from the fragment arguments when present.
 */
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
     * intro may hold HTML. It is kept in the arguments too, so a fragment the system rebuilds
     * through the no-arg constructor reads it back in onCreateView.
     */
    public AnasyltIntroFragment(String intro) {
        this.intro = intro;
        Bundle args = new Bundle();
        args.putString("intro", intro);
        setArguments(args);
    }

    private TextView web_intro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interact_analyst_intro, container, false);
        // Reading from the arguments makes a rebuilt fragment show the same text as one made
        // through the one-argument constructor.
        if (getArguments() != null) {
            intro = getArguments().getString("intro");
        }
        initview();
        return rootView;
    }

    private void initview() {
        web_intro = (TextView) findViewById(R.id.web_intro);
        // The leading spaces act as a first-line indent, because a TextView has no paragraph
        // indent of its own.
        web_intro.setText("      " + HTMLSplit.delHTMLTag(intro));

    }
}
