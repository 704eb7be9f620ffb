/*
 * Shows the edited videos in a grid and lets the user open one, or switch to a choose mode to
 * select several and then delete them or send them to the media scanner. onCreate binds the views,
 * sizes them and starts background copies of the font and music assets that are missing from
 * FileManage.SYSTEM_PATH. onResume rebuilds the grid adapter from FileUtils.editvideo_path. Clicks
 * in the grid either toggle a path in selectFiles or open MyVideoActivity, depending on isChose.
 * The activity is also the image loader that CGENativeLibrary calls for named assets.
 */
package com.taltemex.videoedit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.FileUtils;
import com.taltemex.R;
import com.taltemex.activity.BaseActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.activity.MyVideoActivity;
import com.taltemex.videoedit.adapter.EditGridViewAdapter;
import com.taltemex.videoedit.constant.SYMAConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.wysaid.nativePort.CGENativeLibrary;

public class EditMainActivity extends BaseActivity implements View.OnClickListener, CGENativeLibrary.LoadImageCallback,AdapterView.OnItemClickListener {

    @BindView(R.id.edit_top)
    RelativeLayout edit_top;
    @BindView(R.id.edit_edit)
    ImageView edit_edit;
    @BindView(R.id.edit_symalogo)
    ImageView edit_symalogo;
    @BindView(R.id.edit_downloan)
    ImageView edit_download;
    @BindView(R.id.edit_chose)
    ImageView edit_chose;
    @BindView(R.id.edit_back)
    ImageView edit_back;
    @BindView(R.id.edit_add)
    ImageView edit_add;
    @BindView(R.id.edit_gridview)
    GridView edit_gridview;
    @BindView(R.id.edit_delect)
    ImageView edit_delect;
    /**
     * Both size fields are read from MyApplication statics once, when the activity is constructed,
     * and every size in setLayout is derived from them.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;


    private EditGridViewAdapter editGridViewAdapter;
    /**
     * Paths picked in choose mode. The contains check in onItemClick keeps each path in the list
     * at most once, and changeChoseItem empties the list on every mode change.
     */
    private ArrayList<String> selectFiles;
    private boolean isChose;
    /**
     * Created in creatEdidSystemFile and used only by copyBigDataToSD, so it must exist before any
     * copy is queued.
     */
    private ExecutorService cachedThreadPool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoedited);
        // Binding must come before setLayout, which sets layout params on the bound views and
        // would otherwise meet null fields.
        ButterKnife.bind(this);
        setLayout();

        CGENativeLibrary.setLoadImageCallback(this, null);
        // The directory is created before creatEdidSystemFile queues copies, because those copies
        // open output files inside it.
        File f=new File(FileManage.SYSTEM_PATH);
        if(!f.exists()){
            f.mkdirs();
        }
        creatEdidSystemFile();

        selectFiles = new ArrayList<>();
    }

    /**
     * Each missing file gets its own task on the cached pool, so the copies run at the same time
     * and this method returns before they finish. A file that already exists is skipped, whatever
     * its size.
     */
    private void creatEdidSystemFile() {
        cachedThreadPool = Executors.newCachedThreadPool();
       File f=new File(FileManage.SYSTEM_PATH+"simfang.ttf");
        if(!f.exists()){
            //拷贝字体文件
            copyBigDataToSD(FileManage.SYSTEM_PATH+"simfang.ttf","simfang.ttf");
        }
        //创建音搭
        for(int i=0;i<SYMAConstants.editSettingMusicName.length;i++){
            String fileName=SYMAConstants.editSettingMusicName[i];
            File f1 =new File(FileManage.SYSTEM_PATH+fileName);
            if(!f1.exists()){
                copyBigDataToSD(FileManage.SYSTEM_PATH+fileName,fileName);
            }
        }
    }
    /************
     * 从asset路径下读取对应文件转存到SD卡椒江 中
     * @param strOutFileName
     * @param openName
     */
    private void copyBigDataToSD( final String strOutFileName,final  String openName){

        // Opening the output stream first creates the target file, so if the asset cannot be
        // opened the catch below still has an empty file to delete.
        cachedThreadPool.execute( new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream myOutput = new FileOutputStream(strOutFileName);
                    InputStream myInput = EditMainActivity.this.getAssets().open(openName);
                    byte[] buffer=new byte[1024];
                    int length=myInput.read(buffer);
                    // read returns -1 at the end of the asset, which ends the loop. Each pass
                    // copies at most 1024 bytes.
                    while(length>0)
                    {
                        myOutput.write(buffer, 0, length);
                        length=myInput.read(buffer);
                    }
                    myOutput.flush();
                    myInput.close();
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A part-copied or empty file would pass the exists check on the next start.
                    new File(strOutFileName).delete();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so the grid picks up files added in
        // EditChoseActivity or removed while this screen was hidden.
        List<String> files=FileUtils.getPhone_Videos(FileUtils.editvideo_path);
        editGridViewAdapter=new EditGridViewAdapter(this,files);
        edit_gridview.setAdapter(editGridViewAdapter);
        edit_gridview.setOnItemClickListener(this);
    }

    /**
     * Every size is a fraction of the stored screen size, cut to an int. For example, with
     * sceenWidth 1080, edit_edit is (int)(1080 * 0.0657) = 70 wide with a left margin of
     * (int)(1080 * 0.0423) = 45.
     */
    private void setLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = sceenWidth;
        params.height = (int) (sceenHeight * 0.0703);
        edit_top.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = (int) (sceenWidth * 0.0657);
        params1.height = (int) (sceenHeight * 0.04);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.leftMargin = (int) (sceenWidth * 0.0423);
        edit_edit.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.width = (int) (sceenWidth * 0.2021);
        params2.height = (int) (sceenHeight * 0.032);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        edit_symalogo.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = (int) (sceenWidth * 0.0611);
        params3.height = (int) (sceenHeight * 0.0318);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.rightMargin = (int) (sceenWidth * 0.0517);
        edit_back.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.width = (int) (sceenWidth * 0.0423);
        params4.height = (int) (sceenHeight * 0.0338);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.rightMargin = (int) (sceenWidth * 0.1550);
        edit_chose.setLayoutParams(params4);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.width = (int) (sceenWidth * 0.047);
        params5.height = (int) (sceenHeight * 0.0285);
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        params5.rightMargin = (int) (sceenWidth * 0.2540);
        edit_download.setLayoutParams(params5);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.width = (int) (sceenWidth * 0.1410);
        params6.height = (int) (sceenHeight * 0.07936);
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.bottomMargin = (int) (sceenWidth * 0.0740);
        edit_add.setLayoutParams(params6);

        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params8.topMargin = (int) (sceenHeight*0.0983);
        // Multiplying before dividing keeps the integer result from truncating to zero. For
        // example, a height of 2126 gives 2126 * 50 / 1063 = 100.
        params8.leftMargin = MyApplication.height * 50 / 1063;
        params8.rightMargin = MyApplication.height * 50 / 1063;
        edit_gridview.setLayoutParams(params8);
        edit_gridview.setHorizontalSpacing(MyApplication.width * 30 / 1890);
        edit_gridview.setVerticalSpacing(MyApplication.height * 30 / 1063);
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.width = (int) (sceenWidth * 0.0470);
        params9.height =(int) (sceenHeight*0.0330);
        params9.addRule(RelativeLayout.CENTER_VERTICAL);
        params9.leftMargin = (int) (sceenWidth * 0.165);
        edit_delect.setLayoutParams(params9);
        edit_edit.setOnClickListener(this);
        edit_back.setOnClickListener(this);
        edit_chose.setOnClickListener(this);
        edit_download.setOnClickListener(this);
        edit_add.setOnClickListener(this);
        edit_delect.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_add:
                // Choose mode is cleared before the chooser opens, so no old selection remains
                // when the user comes back.
                isChose = false;
                changeChoseItem();
                startActivity(new Intent(this,EditChoseActivity.class));
                break;
            case R.id.edit_back:
                finish();
                break;
            case R.id.edit_chose:
                isChose = !isChose;
                changeChoseItem();
                break;
            case R.id.edit_downloan:
                // Both actions do nothing outside choose mode or with nothing selected.
                if (isChose && selectFiles.size() != 0){
                    refreshGrally();
                }
                break;
            case R.id.edit_delect:
                if (isChose && selectFiles.size() != 0) {
                    delectFiles();
                }
                break;
        }
    }

    /**
     * The paths are removed from the adapter before the files are deleted, so the grid stops
     * showing them even where a delete fails. A scan broadcast is sent for every path, existing or
     * not, so the media store can drop its entry.
     */
    private void delectFiles() {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this).setTitle("Tips");
        alertDialog.setPositiveButton("delect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editGridViewAdapter.remove(selectFiles);
                for (int i = 0; i < selectFiles.size(); i++) {
                    File f = new File(selectFiles.get(i));
                    Uri localUri = Uri.fromFile(f);
                    if (f.exists()) {
                        f.delete();
                    }
                    EditMainActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
                }
                isChose=false;
                changeChoseItem();
            }
        });
        alertDialog.setNegativeButton("cancel",null);
        alertDialog.create().show();

    }


    /**
     * Nothing is copied here. Each selected path goes to the media scanner, and a .jpg path is
     * first changed to the .mp4 beside it, for example /x/a.jpg becomes /x/a.mp4. The toast and
     * the exit from choose mode come one second later, on the thread that called this method.
     */
    private void refreshGrally() {
        //下载完成后刷新相册
        for (int i = 0; i < selectFiles.size(); i++) {
            String path = selectFiles.get(i);
            if (path.endsWith(".jpg")) {
                path = path.substring(0, path.lastIndexOf("."))+".mp4";
            }
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditMainActivity.this, "Download Finished!", Toast.LENGTH_SHORT).show();
                isChose = false;
                changeChoseItem();
            }
        }, 1000);
    }

    /**
     * Clearing the selection on every mode change means that entering or leaving choose mode
     * always starts with nothing picked. The adapter is told the new mode so it can redraw.
     */
    private void changeChoseItem() {
        selectFiles.clear();
        editGridViewAdapter.setChose(isChose);
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        AssetManager am = getAssets();
        try (InputStream is = am.open(name)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e("libCGE_java", "Can not open file " + name);
            return null;
        }
    }

    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
        // The library passes back the bitmap that loadImage returned once it has finished with it,
        // and its pixel memory is freed here.
        bmp.recycle();
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The row view's tag holds the adapter's ViewHolder, which is used to switch the selector
        // icon at once, without waiting for a rebind.
        EditGridViewAdapter.ViewHolder viewHolder = (EditGridViewAdapter.ViewHolder) view.getTag();
        String filePath=(String)editGridViewAdapter.getItem(position);
        if (isChose) {
            if (selectFiles.contains(filePath)) {
                viewHolder.iv_selector.setImageResource(R.drawable.circle);
                selectFiles.remove(filePath);
            } else {
                viewHolder.iv_selector.setImageResource(R.drawable.selecticon);
                selectFiles.add(filePath);
            }
            editGridViewAdapter.notifyDataSetChanged();
        } else {
            // The path reaches MyVideoActivity through a static field, so it must be set before
            // the activity starts.
            MyVideoActivity.path=filePath;
            startActivity(new Intent(EditMainActivity.this,MyVideoActivity.class));
        }
    }

}
