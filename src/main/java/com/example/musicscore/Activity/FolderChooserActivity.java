/*
 * Lets the user browse the device's folders, starting from a given path or the external storage
 * root, and return a chosen folder to the caller. onCreate reads the extras, then setData lists
 * the current folder on a single background thread, stores the result in parentContents and posts
 * message 0. The handler turns that into the adapter's list, adding a "..." back row when going up
 * is allowed. onSelection changes parentFolder, then either finishes through ChooserEnd or lists
 * again. ChooserEnd returns the folder only when its first entry is a .jpg or .png file. A resume
 * after more than five minutes in the background sends the user to the login screen.
 */
package com.example.musicscore.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrorio.analysis.bug.BugOutApi;

import com.example.musicscore.R;
import com.example.musicscore.adapter.FolderChooserAdapter;
import com.example.musicscore.entity.FolderChooserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FolderChooserActivity extends AppCompatActivity{

    /**
     * When true every entry is listed unfiltered; when false all directories are still listed but
     * files must match mimeType.
     */
    private boolean isFolderChooser = false;//true  不过滤 //否则过滤文件类型
    private String mimeType = "*/*";// 根据后面传来的过滤类型
    private File parentFolder;
    private String mInitialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List mData;
    private FolderChooserAdapter mAdapter;
    private ExecutorService singleThreadExecutor;
    /**
     * When true, row 0 of the list is the "..." back row, so every real entry sits one position
     * later.
     */
    private boolean canGoUp = true;
    /**
     * Written on the executor thread and read on the main thread by the handler; null when the
     * folder could not be listed.
     */
    private List parentContents;

    ImageView titleLeft,titleRight;
    TextView titleText,savePath;
    RecyclerView recyclerView;
    LinearLayout loading_view;


    @SuppressLint("HandlerLeak")
    private  Handler handler=	new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent, by setData once a listing is finished.
            if (msg.what == 0)
            {
                savePath.setText(parentFolder.getAbsolutePath());
                mData.clear();
                mData.addAll(getContentsArray());
                mAdapter.notifyDataSetChanged();
                loading_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_chooser);

        isFolderChooser = getIntent().getBooleanExtra("isFolderChooser",false);
        // These locals shadow the fields; the two assignments below keep the field defaults when
        // an extra is missing.
        String mimeType = getIntent().getStringExtra("mimeType");
        String mInitialPath = getIntent().getStringExtra("file_path");

        this.mimeType = mimeType==null?this.mimeType:mimeType;

        // A single thread runs listings one at a time in request order, so a later navigation's
        // result is posted after an earlier one.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        this.mInitialPath = (mInitialPath ==null? this.mInitialPath :mInitialPath);

        parentFolder = new File(this.mInitialPath);

        initView();

        setData();

    }

    private void setData() {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parentContents = isFolderChooser?listFiles():listFiles(mimeType);
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void initView() {
        findViewById();
        setTitleView();
        setRecyclerView();
        // Shows the start path at once, before the first listing reaches the handler.
        savePath.setText(parentFolder.getAbsolutePath());
    }

    private void setTitleView() {
        titleText.setText(getString(R.string.menu_title));
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.left_arrow);
        titleRight.setImageResource(R.mipmap.commit);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooserEnd();
            }
        });
    }

    private void setRecyclerView() {
        mData = new ArrayList<FolderChooserInfo>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Every row tap is routed to onSelection with the row's position and its entry.
        mAdapter = new FolderChooserAdapter(this,mData,new ItemClickCallback(){
            @Override
            public void onClick(View v, int position, FolderChooserInfo folderChooserInfo) {
                onSelection(v,position,folderChooserInfo);
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds the rows from parentContents, with the back row first when canGoUp. If the folder
     * could not be listed, the result is just the back row, or empty at the root.
     */
    private List getContentsArray() {
        List data = new ArrayList();

        if (parentContents == null) {
            if (canGoUp) {
                FolderChooserInfo folder = new FolderChooserInfo();
                folder.setName("...");
                folder.setFile(null);
                folder.setImage(R.mipmap.back);

                data.add(folder);
            }
            return data;
        } else {

            if (canGoUp) {
                FolderChooserInfo folder = new FolderChooserInfo();
                folder.setName("...");
                folder.setFile(null);
                folder.setImage(R.mipmap.back);

                data.add(folder);
            }

            data.addAll(parentContents);
            return data;
        }
    }

    /**
     * Position 0 with canGoUp is the back row, whose file is null, so that branch works only from
     * parentFolder. Example: going up from /storage/emulated/0 reaches /storage/emulated, which is
     * skipped to /storage. At "/" getParent is null, so canGoUp becomes false and the back row
     * disappears.
     */
    public void onSelection(View v,int Position,FolderChooserInfo folderChooserInfo) {

        if(canGoUp&&Position==0){
            // A start path that is a file first steps to its own folder, so the next step lands on
            // that folder's parent.
            if (parentFolder.isFile()){
                parentFolder = parentFolder.getParentFile();
            }
            parentFolder = parentFolder.getParentFile();
            if (parentFolder.getAbsolutePath().equals("/storage/emulated")){
                parentFolder = parentFolder.getParentFile();
            }
            canGoUp = parentFolder.getParent()==null?false:true;
        }else{
            // Entering /storage/emulated directly is redirected to the external storage directory
            // instead.
            parentFolder = folderChooserInfo.getFile();
            canGoUp = true;
            if (parentFolder.getAbsolutePath().equals("/storage/emulated")){
                parentFolder = Environment.getExternalStorageDirectory();
            }
        }


        if (parentFolder.isFile()) {
            ChooserEnd();
        } else {
            // The loading view covers the list until the handler swaps it back after the new
            // listing.
            loading_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setData();
        }

    }

    /**
     * Wraps every entry of parentFolder with its name, file and icon, sorted by name only. It
     * returns null when listFiles gives null, for example for an unreadable folder.
     */
    private List listFiles() {

        File[] contents = parentFolder.listFiles();
        List<FolderChooserInfo> folders = new ArrayList<FolderChooserInfo>();

        if (contents != null) {
            for (File f : contents) {
                FolderChooserInfo folderChooserInfo = new FolderChooserInfo();
                String name = f.getName();
                folderChooserInfo.setName(name);
                folderChooserInfo.setFile(f);
                folderChooserInfo.setImage(fileType(f));
                folders.add(folderChooserInfo);
            }

            Collections.sort(folders, new FolderSorter());

            return folders;
        } else
            return null;

    }

    /**
     * Keeps every directory and only the files that pass fileIsMimeType, then sorts directories
     * before files. Returns null when the folder cannot be listed.
     */
    private List listFiles(String mime) {
        File[] contents = parentFolder.listFiles();
        List<FolderChooserInfo> folders = new ArrayList<FolderChooserInfo>();
        if (contents != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            for (File f : contents) {
                if (f.isDirectory()) {
                    FolderChooserInfo folderChooserInfo = new FolderChooserInfo();
                    String name = f.getName();
                    folderChooserInfo.setName(name);
                    folderChooserInfo.setFile(f);
                    folderChooserInfo.setImage(fileType(f));

                    folders.add(folderChooserInfo);
                } else if (fileIsMimeType(f, mime, mimeTypeMap)) {
                    FolderChooserInfo folderChooserInfo = new FolderChooserInfo();
                    String name = f.getName();
                    folderChooserInfo.setName(name);
                    folderChooserInfo.setFile(f);
                    folderChooserInfo.setImage(fileType(f));

                    folders.add(folderChooserInfo);
                }
            }

            Collections.sort(folders, new FileSorter());

            return folders;
        } else
            return null;

    }

    boolean fileIsMimeType(File file, String mime, MimeTypeMap mimeTypeMap) {
        if (mime == null || mime.equals("*/*")) {
            return true;
        } else {
            String type;
            String extension;
            // The extension is taken after the last dot of the file's URI string, and that string
            // is then looked up in the platform's MimeTypeMap.
            String fileName = file.toURI().toString();
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex == -1)
                return false;
            else
                extension = fileName.substring(dotIndex + 1);

            type = mimeTypeMap.getMimeTypeFromExtension(extension);
            if (type == null)
                return false;
            else if (type.equals(mime))
                return true;
            else {
                // try matching with wildcard
                int slashIndex = mime.lastIndexOf('/');
                if (slashIndex == -1)
                    return false;
                String generic = mime.substring(0, slashIndex);
                String specific = mime.substring(slashIndex + 1);

                if (!specific.equals("*"))
                    return false;

                slashIndex = type.lastIndexOf('/');
                if (slashIndex == -1)
                    return false;
                if (type.substring(0, slashIndex).equals(generic))
                    return true;
                else
                    return false;
            }
        }
    }

    private void findViewById(){
        titleLeft = findViewById(R.id.title_left);
        titleRight = findViewById(R.id.title_right);
        titleText = findViewById(R.id.title_text);
        savePath = findViewById(R.id.save_path);
        recyclerView = findViewById(R.id.recyclerView);
        loading_view = findViewById(R.id.loading_view);
    }
    /**
     *  传回路径
     */
    private void ChooserEnd(){
        // The folder travels back as a Serializable File extra under "file_path" with RESULT_OK. A
        // directory that fails canAdd only shows a toast, and the chooser stays open.
        File file = parentFolder;

        if (canAdd(file)){
            Intent intent = new Intent();
            intent.putExtra("file_path",file);
            setResult(RESULT_OK,intent);
            finish();
        }else if (file.isDirectory()){
            Toast.makeText(this,getString(R.string.not_check_pic_tips),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *
     *  判断文件夹里第一个文件的后缀是不是.jpg或则.png
     */
    private boolean canAdd(File file){
        // Only the first element of listFiles is checked, and the platform does not guarantee the
        // order of that array. The suffix test is case-sensitive, so "A.JPG" fails.
        File[] files = file.listFiles();
        if (files==null||files.length ==0){
            return false;
        }else if (files.length>0){
            Log.e("lfk",files[0].getName());
            return files[0].getName().endsWith(".jpg")||files[0].getName().endsWith(".png");
        }
        return false;
    }

    /**
     * The extension is whatever follows the last dot, compared ignoring case; "song.MP3" gives the
     * music icon. A name without a dot is compared whole and falls back to the generic file icon.
     * A name of only dots splits into an empty array, and the resulting exception is caught, again
     * giving the generic icon.
     */
    private int fileType(File mFile) {
        int image = R.drawable.type_file;
        if (mFile.isDirectory()) {
            image = R.drawable.type_folder;
        } else {
            try {
                String str[] = mFile.getName().split("\\.");
                String extName = str[str.length - 1];
                if (extName.equalsIgnoreCase("txt")) {
                    image = R.drawable.type_document;
                } else if (extName.equalsIgnoreCase("png")
                        || extName.equalsIgnoreCase("jpg")
                        || extName.equalsIgnoreCase("jpeg")
                        || extName.equalsIgnoreCase("gif")) {
                    image = R.drawable.type_image;
                } else if (extName.equalsIgnoreCase("mp3")) {
                    image = R.drawable.type_music;
                } else if (extName.equalsIgnoreCase("mp4")
                        || extName.equalsIgnoreCase("rmvb")
                        || extName.equalsIgnoreCase("avi")) {
                    image = R.drawable.type_video;
                } else if (extName.equalsIgnoreCase("apk")) {
                    image = R.drawable.type_apk;
                }else if (extName.equalsIgnoreCase("pdf")) {

                    image = R.drawable.type_pdf;
                }else if (extName.equalsIgnoreCase("doc")
                        ||extName.equalsIgnoreCase("ppt")
                        ||extName.equalsIgnoreCase("xls")) {
                    image = R.drawable.type_document;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }



    /**
     * prelongTim is stamped when the activity goes to the background, and curtime when it returns;
     * onResume compares the two.
     */
    private long prelongTim;
    private long curtime;
    public int count=0;

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("message","切换后台");
        // onResume always sets count to 1, so a single onStop brings it to 0 and records the time.
        count--;
        if(count==0){
            Date date=new Date();
            prelongTim=date.getTime();
        }
    }

    /**
     * Compares names with String.compareTo, which is case-sensitive, so "B" sorts before "a".
     */
    private static class FolderSorter implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            FolderChooserInfo f1 = (FolderChooserInfo) o;
            FolderChooserInfo f2 = (FolderChooserInfo) o1;
            return f1.getName().compareTo(f2.getName());
        }
    }

    /**
     * Directories come before files, and names decide within each group; this assumes every entry
     * has a non-null file.
     */
    private static class FileSorter implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            FolderChooserInfo f1 = (FolderChooserInfo) o;
            FolderChooserInfo f2 = (FolderChooserInfo) o1;
            if (f1.getFile().isDirectory() && !f2.getFile().isDirectory())
                return -1;
            else if (!f1.getFile().isDirectory() && f2.getFile().isDirectory())
                return 1;
            else
                return f1.getName().compareTo(f2.getName());
        }
    }

    /**
     * The first onResume skips the timeout check because no background time has been recorded yet.
     */
    private  boolean isfirst=true;
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("message","切换前台");
        if (isfirst){

            isfirst=false;
        }else if(count==0) {
            Date date = new Date();
            curtime = date.getTime();

            // 5 * 60 * 1000 = 300000 ms. Returning 301000 ms after onStop shows the toast and
            // starts the login activity with FLAG_ACTIVITY_CLEAR_TOP.
            if (curtime - prelongTim > 5 * 60 * 1000) {
                Toast.makeText(getApplicationContext(), "登录失效，请重新登录", Toast.LENGTH_LONG).show();
                Intent intent=new Intent(this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        }
        count = 1;
        // Resume, pause and every touch event are also forwarded to the imported BugOutApi hooks.
        BugOutApi.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        BugOutApi.onPause(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BugOutApi.onDispatchTouchEvent(this,ev);
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Position counts the back row when it is shown, which onSelection relies on.
     */
    public interface ItemClickCallback{
        void onClick(View v,int Position,FolderChooserInfo folderChooserInfo);
    }

}
