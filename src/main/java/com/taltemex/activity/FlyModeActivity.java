/*
 * Shows a five-column grid of ten mode icons and closes with a result code that tells the caller
 * which icon was picked. onCreate inflates the layout, binds the view fields and then runs
 * initView. initView sizes the header and back button in proportion to the screen and wires the
 * adapter. Tapping the icon at position p returns p + 1, and the back button returns -1.
 */
package com.taltemex.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltemex.R;
import com.taltemex.adapter.FlyModeAdapter;

public class FlyModeActivity extends BaseActivity implements FlyModeAdapter.OnItemClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_flymode)
    TextView tvFlymode;
    @BindView(R.id.flymodetop_layout)
    RelativeLayout flymodetopLayout;
    @BindView(R.id.recycler_flymode)
    RecyclerView recyclerFlymode;
    /**
     * Icon order fixes the result code: index i is returned as i + 1, so reordering entries
     * changes what callers receive.
     */
    private int[] flyModeList = {
            R.drawable.ic_panoramicvideo,
            R.drawable.ic_surround_mode,
            R.drawable.ic_flyfar_mode,
            R.drawable.ic_imgfollow_mode,
            R.drawable.ic_guest_mode,
            R.drawable.ic_track_mode,
            R.drawable.ic_gravity_mode,
            R.drawable.ic_dap_mode,
            R.drawable.ic_noheader_mode,
            R.drawable.ic_roll360_mode
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flymode);
        // Binding must come before initView, which dereferences every bound field.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each size is a design value scaled by sHeight/dHeight or sWidth/dWidth. The multiply
        // comes first so integer division keeps precision; e.g. with sHeight 1080 and dHeight 720,
        // 122 becomes 131760 / 720 = 183.
        topParams.height = MyApplication.sHeight * 122 / MyApplication.dHeight;
        flymodetopLayout.setLayoutParams(topParams);
        recyclerFlymode.setPadding(MyApplication.sWidth * 50 / MyApplication.dWidth, MyApplication.sHeight * 20 / MyApplication.dHeight, MyApplication.sWidth * 50 / MyApplication.dWidth, 0);


        RelativeLayout.LayoutParams backparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backparams.width = MyApplication.sWidth * 70 / MyApplication.dWidth;
        backparams.height = MyApplication.sHeight * 60 / MyApplication.dHeight;
        backparams.rightMargin = MyApplication.sWidth * 50 / MyApplication.dWidth;
        backparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backparams.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setLayoutParams(backparams);

        // Five columns over ten icons give two full rows.
        recyclerFlymode.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        FlyModeAdapter flyModeAdapter = new FlyModeAdapter(this, flyModeList);
        recyclerFlymode.setAdapter(flyModeAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 equals Activity.RESULT_OK and lies outside the item codes 1 to 10.
                setResult(-1);
                finish();
            }
        });
        flyModeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Adding one keeps the first item from returning 0, which is the value of RESULT_CANCELED.
        setResult(position + 1);
        finish();
    }
}
