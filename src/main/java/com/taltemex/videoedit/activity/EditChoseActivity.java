/*
 * Lets the user pick phone videos or photos for editing, one kind at a time, and shows each pick
 * as a card in a horizontal strip. onCreate loads both file lists and sizes the views against the
 * screen values. It then builds a three-column grid that shows the video adapter first. Tapping a
 * grid item toggles its path in the current mode's selection list and adds or removes its card; a
 * card's own delete button uses the same removal path. The strip's children stay in the same order
 * as the selection list, so a card can be found by the path's index. Confirming sends the current
 * mode's list to EditSettingActivity.
 */
package com.taltemex.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltemex.R;
import com.taltemex.activity.BaseActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.utils.FileResourceUtils;
import com.taltemex.videoedit.adapter.EditChosePhotoAdapter;
import com.taltemex.videoedit.adapter.EditChoseVideoAdapter;
import com.taltemex.videoedit.widget.ScrollCardView;

import java.util.ArrayList;
import java.util.List;

public class EditChoseActivity extends BaseActivity implements View.OnClickListener ,ScrollCardView.OnScrollCardDelClickListener{
    @BindView(R.id.edit_loge)
    ImageView   edit_loge;//logo
    @BindView(R.id.edit_doing)
    ImageView   edit_doing;//完成
    @BindView(R.id.edit_back)
    ImageView   edit_back;//返回
    @BindView(R.id.edit_top)
    RelativeLayout edit_top;//顶部
    @BindView(R.id.edit_scroll)
    HorizontalScrollView edit_scroll;//顶端滚动区域
    @BindView(R.id.scroll_rootview)
    LinearLayout scroll_rootview;

    @BindView(R.id.edit_chosevp)
    ImageView   edit_chosevp;
    @BindView(R.id.edit_phone)
    ImageView   edit_phone;
    @BindView(R.id.edit_card)
    ImageView   edit_card;
    @BindView(R.id.edit_choserecycview)
    RecyclerView choseRecyclerView;//选择列表

    /**
     * Base values for every size in setLayout: the width value is read from MyApplication.height
     * and the height value from MyApplication.width.
     */
    private int     sceenWidth  = MyApplication.height;
    private int     sceenHeight = MyApplication.width;
    private List<String> phone_videos;//手机视频
    private List<String> phone_photos;//手机照片
    /**
     * Decides which adapter the grid shows and which selection list taps, removal and confirm act
     * on; it starts true, so video mode comes first.
     */
    private boolean isChoseVideo = true;//是否选择视频

    private EditChoseVideoAdapter videoAdapter;
    private EditChosePhotoAdapter photoAdapter;
    /**
     * Paths in the order they were picked; while video mode is on, entry i matches child i of
     * scroll_rootview.
     */
    private  List<String>     select_videos;//选中的视频
    /**
     * Same order rule as select_videos, used while photo mode is on.
     */
    private  List<String>     select_photos;//选择的照片
    /**
     * Static reference to the running instance, set in onCreate, so other classes can reach it.
     */
    public  static Activity  editChoseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         editChoseActivity = this;
        setContentView(R.layout.activity_editchose);
        // Must run before setLayout and initRecyclerView, which use the bound view fields; until
        // it runs they are null.
        ButterKnife.bind(this);
        // Both lists are loaded before initRecyclerView hands them to the adapters.
        phone_videos = FileResourceUtils.getPhone_Videos();
        phone_photos = FileResourceUtils.getPhone_Photos();
        setLayout();
        initRecyclerView();
    }
    //初始化布局
    private void setLayout(){
        //设置logo
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Logo size and margins are fixed shares of the screen values, cast down to whole pixels.
        params1.width = (int)(sceenWidth*0.1645);
        params1.height = (int)(sceenHeight*0.0290);
        params1.leftMargin = (int)(sceenWidth*0.0282);
        params1.topMargin = (int)(sceenHeight*0.01323);
        edit_loge.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Other sizes scale from a 1064 by 1890 reference, multiplying before dividing to keep
        // integer precision; for example, a width value of 1080 gives 1080*135/1064 = 137 px.
        params2.width = sceenWidth*135/1064;
        params2.height = sceenHeight*70/1890;
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        edit_doing.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = sceenWidth*60/1064;
        params3.height = sceenHeight*50/1890;
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.rightMargin = sceenWidth*60/1064;

        edit_back.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The three top buttons share one size and top margin and differ only in left offset (40,
        // 280 and 515 of 1064).
        params4.width = sceenWidth*115/1064;
        params4.height = sceenHeight*115/1890;
        params4.topMargin = sceenHeight*20/1890;
        params4.leftMargin = sceenWidth*40/1064;
        edit_chosevp.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.width = sceenWidth*115/1064;
        params5.height = sceenHeight*115/1890;
        params5.topMargin = sceenHeight*20/1890;
        params5.leftMargin = sceenWidth*280/1064;
        edit_phone.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.width = sceenWidth*115/1064;
        params6.height = sceenHeight*115/1890;
        params6.topMargin = sceenHeight*20/1890;
        params6.leftMargin = sceenWidth*515/1064;
        edit_card.setLayoutParams(params6);

        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The grid is centered across 955/1064 of the width and fills the height left below a
        // 150/1890 top margin.
        params7.width = sceenWidth*955/1064;
        params7.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params7.topMargin = sceenHeight*150/1890;
        params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        choseRecyclerView.setLayoutParams(params7);

        edit_back.setOnClickListener(this);
        edit_doing.setOnClickListener(this);
        edit_chosevp.setOnClickListener(this);
        edit_phone.setOnClickListener(this);
        edit_card.setOnClickListener(this);
    }

    private void initRecyclerView(){
        videoAdapter = new EditChoseVideoAdapter(this,phone_videos);
        photoAdapter = new EditChosePhotoAdapter(this,phone_photos);
        // Stable ids are set before either adapter is attached, because RecyclerView rejects this
        // change once observers are registered.
        videoAdapter.setHasStableIds(true);
        photoAdapter.setHasStableIds(true);
        // Three columns; the video adapter goes in first to match isChoseVideo starting true.
        choseRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        choseRecyclerView.setAdapter(videoAdapter);
         select_videos = new ArrayList<>();
         select_photos = new ArrayList<>();

        videoAdapter.setOnItemClickListener(new EditChoseVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String path, int postion) {
                // A second tap on a picked item deselects it; its card is found at the path's
                // index because the strip's children follow the list order.
                if(select_videos.contains(path)){//已经选择
                    cancelChosePhotos(scroll_rootview.getChildAt(select_videos.indexOf(path)),path);     //滚动区域中需要移除掉
                    select_videos.remove(path);
                }else{
                    select_videos.add(path);
                    addChosePhotos(path,isChoseVideo);
                }
                // Hands the updated list back so the grid can mark the picked items.
                videoAdapter.setClickItem(select_videos);
            }
        });

        photoAdapter.setOnItemClickListener(new EditChosePhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String path, int postion) {
                if(select_photos.contains(path)){//已经选择
                    cancelChosePhotos(scroll_rootview.getChildAt(select_photos.indexOf(path)),path);
                    select_photos.remove(path);
                }else{
                    select_photos.add(path);
                    // isChoseVideo is false whenever the photo adapter is attached, so this card
                    // is built in photo mode.
                    addChosePhotos(path,isChoseVideo);
                }
                photoAdapter.setClickItem(select_photos);
            }
        });
    }
    //滚动区域中添加选中的图片或视频
    private void addChosePhotos(String filepath,boolean isChoseVideo){
        ScrollCardView scrollCardView ;
        // The first card in the strip is built with false as its third argument and every later
        // one with true; cancelChosePhotos keeps this when the first card is removed.
        if(scroll_rootview.getChildCount()==0){
            scrollCardView = new ScrollCardView(this,isChoseVideo,false,filepath);
        }else{
            scrollCardView = new ScrollCardView(this,isChoseVideo,true,filepath);
        }
        scroll_rootview.addView(scrollCardView);
        // With more than three cards the strip scrolls right by count*width*500/1064; for example,
        // 4 cards with a width value of 1064 scroll by 2000 px.
        if(scroll_rootview.getChildCount()>3){
            edit_scroll.scrollBy(scroll_rootview.getChildCount()*sceenWidth*500/1064,0);
        }
        scrollCardView.setScrollCardDelClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_back://返回
                finish();
                break;
            case R.id.edit_doing://确认
                // With nothing picked in either list, the tap does nothing.
                if((select_videos.size()==0)&&(select_photos.size()==0)){

                }else{
                    Intent intent = new Intent(this, EditSettingActivity.class);
                    if(isChoseVideo){
                        // The cast holds because both lists are created as ArrayList in
                        // initRecyclerView; only the current mode's list is sent, under the key
                        // choseFiles.
                        intent.putStringArrayListExtra("choseFiles",(ArrayList<String>)select_videos);
                    }else{
                        intent.putStringArrayListExtra("choseFiles",(ArrayList<String>)select_photos);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.edit_chosevp://选择视频或照片
                chose_Video_Photo();
                break;
            case R.id.edit_phone://手机
                // These two cases only swap the highlight between phone and SD card; the file
                // lists are not reloaded.
                edit_phone.setImageResource(R.drawable.edit_phone_pre);
                edit_card.setImageResource(R.drawable.edit_sdcard_nor);
                break;
            case R.id.edit_card://SD卡
                edit_phone.setImageResource(R.drawable.edit_phone_nor);
                edit_card.setImageResource(R.drawable.edit_sdcard_pre);
                break;
        }
    }
    //选择照片/视频
    private void chose_Video_Photo( ){
        // Switching mode swaps the adapter, empties the strip and clears the list being left, so
        // only the current mode's list can hold paths and the strip matches it.
        if(isChoseVideo){//现在是视频，现在要改变已选择的相册
            edit_chosevp.setImageResource(R.drawable.edit_chosephoto);
            isChoseVideo = false;
            choseRecyclerView.setAdapter(photoAdapter);
            scroll_rootview.removeAllViews();
            select_videos.clear();
            // Clears the old adapter's marks so none remain when the user switches back.
            videoAdapter.setClickItem(select_videos);
        }else{
            edit_chosevp.setImageResource(R.drawable.edit_chosevideo);
            isChoseVideo = true;
            choseRecyclerView.setAdapter(videoAdapter);
            scroll_rootview.removeAllViews();
            select_photos.clear();
            photoAdapter.setClickItem(select_photos);
        }
    }
    @Override
    public void onScrollCardDel(View view,String filepath) {
        // The card passes itself, so it is removed directly instead of being looked up by index.
        cancelChosePhotos(view,filepath);
    }
    //删除滚动区域的照片/视频
    private void cancelChosePhotos(View view,String filepath){
        if(isChoseVideo){
            // The index is read before any removal so that a deleted first card can be detected.
            int index = select_videos.indexOf(filepath);
            scroll_rootview.removeView(view);
            // When the first of several cards goes, the new first card is rebuilt with false; for
            // [a, b, c], deleting a replaces b's card with a fresh one for b, read by get(1) while
            // a is still in the list, leaving [b, c].
            if(index==0&&select_videos.size()>1){
                scroll_rootview.removeView(scroll_rootview.getChildAt(0));
                ScrollCardView scrollCardView = new ScrollCardView(this,isChoseVideo,false,select_videos.get(1));
                // The rebuilt card gets the delete listener, like every card added in
                // addChosePhotos.
                scrollCardView.setScrollCardDelClickListener(this);
                scroll_rootview.addView(scrollCardView,0);
            }
            // The list is updated only after the strip, so get(1) above still sees the old order.
            select_videos.remove(filepath);
            videoAdapter.setClickItem(select_videos);
        }else{
            // Same steps as the video branch, applied to the photo list and adapter.
            int index = select_photos.indexOf(filepath);
            scroll_rootview.removeView(view);
            if(index==0&&select_photos.size()>1){
                scroll_rootview.removeView(scroll_rootview.getChildAt(0));
                ScrollCardView scrollCardView = new ScrollCardView(this,isChoseVideo,false,select_photos.get(1));
                scrollCardView.setScrollCardDelClickListener(this);
                scroll_rootview.addView(scrollCardView,0);
            }
            select_photos.remove(filepath);
            photoAdapter.setClickItem(select_photos);
        }

    }
}
