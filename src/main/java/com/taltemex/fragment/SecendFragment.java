/*
 * Shows a two-column grid of five images and opens a web page in an external app when one is
 * tapped. onCreateView inflates the layout and binds the RecyclerView field with ButterKnife.
 * onViewCreated then calls initViews, which hides the activity's shared download view, attaches an
 * adapter built from pics and registers this fragment as the click listener. onItemClick picks the
 * URL at the tapped position's index in webPath and hands it to openWeb, which fires a VIEW
 * intent.
 */
package com.taltemex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltemex.R;
import com.taltemex.activity.MainActivity;
import com.taltemex.adapter.WebSiteRecyclerViewAdapter;

import java.util.ArrayList;

public class SecendFragment extends Fragment implements WebSiteRecyclerViewAdapter.OnItemClickListener {
    /**
     * pics and webPath are parallel arrays: index i of each belongs to the same grid cell, so both
     * must keep the same length and order.
     */
    private static final int[] pics = {R.drawable.iv_x5uw_d, R.drawable.iv_z1, R.drawable.iv_x25pro, R.drawable.iv_x8pro, R.drawable.iv_z3};
    private static final String[] webPath = {"http://www.dronemaker.example/goodshow/x5uw-d-subvert-your-visual-enjoy-the-fly.html",
            "http://www.dronemaker.example/goodshow/z1-enjoy-the-convenience-and-intelligence.html",
            "http://www.dronemaker.example/goodshow/x25-pro-subvert-your-visual-enjoy-the-fly.html",
            "http://www.dronemaker.example/goodshow/x8-pro-subvert-your-visual-enjoy-the-f.html",
            "http://www.dronemaker.example/goodshow/z3-enjoy-the-convenience-and-intelligence.html"};
    @BindView(R.id.recycrview)
    RecyclerView recycrview;
    private ArrayList<View> views;
    private MainActivity activity;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment02, container, false);
        // Binding has to happen here, before onViewCreated calls initViews, because initViews
        // dereferences recycrview; the returned Unbinder is kept in the unbinder field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        activity = (MainActivity) getActivity();
        // main_download is reached statically through MainActivity and is hidden each time this
        // fragment's view is created.
        MainActivity.main_download.setVisibility(View.GONE);
        WebSiteRecyclerViewAdapter adapter = new WebSiteRecyclerViewAdapter(getActivity(), pics);
        // With a span count of 2 the five images fill rows of two, so positions 0 and 1 share a
        // row, 2 and 3 the next, and 4 sits alone.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycrview.setLayoutManager(layoutManager);
        recycrview.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Each case opens the webPath entry at the same index as position; a position outside 0 to
        // 4 matches no case and nothing happens.
        switch (position){
            case 0:
                openWeb(webPath[0]);
                break;
            case 1:
                openWeb(webPath[1]);
                break;
            case 2:
                openWeb(webPath[2]);
                break;
            case 3:
                openWeb(webPath[3]);
                break;
            case 4:
                openWeb(webPath[4]);
                break;

        }
    }


    private void openWeb(String path) {
        Intent intent = new Intent();
        // This string is the value of Intent.ACTION_VIEW, so the system chooses an app that can
        // show the http URI, and startActivity throws ActivityNotFoundException if none exists.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        startActivity(intent);
    }
}
