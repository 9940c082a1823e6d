/*
 * Shows the user's saved score files in a grid and can switch it to files found in a "graffiti"
 * folder on external storage, with a side drawer of navigation actions. onCreate exits early if
 * the activity was brought to front or Bluetooth is absent. Otherwise it posts the user id through
 * ConnectServer, and the reply, tagged 900, fills the email label and uid through the handler. The
 * score list lives in SharedPreferences as a size key plus indexed value keys: loadArray reads it
 * into stringList, and saveArray writes it back after each add or delete. onStop and onResume
 * share count and prelongTim to send the user back to login after more than five minutes in the
 * background.
 */
package com.example.musicscore.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrorio.analysis.bug.BugOutApi;

import com.example.musicscore.MyApplication;
import com.example.musicscore.R;
import com.example.musicscore.adapter.CommonAdapter;
import com.example.musicscore.util.ConnectServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridAct extends AppCompatActivity implements View.OnClickListener {
    /**
     * Single grid shared by both tabs; it shows adapter or graffiti_adapter, whichever was set
     * last.
     */
    GridView grid_look;
    /**
     * Absolute paths of saved scores, in stored order; it is the backing list of adapter, so it is
     * changed in place and never replaced.
     */
    List<String> stringList = new ArrayList<>();
    ImageView SettingBtn;
    TextView AddBtn;
    TextView OriginallyBtn;
    TextView ModifyBtn;
    View Modifyline;
    View Originallyline;
    DrawerLayout drawerLayout;
    TextView LogOut_Btn;
    TextView nodata;
    LinearLayout left_content;
    LinearLayout GO_Shop, Go_ShoppingCar, Go_gozhengpuwang, Go_Help, Go_about;
    LinearLayout connectdevice;
    /**
     * Request code given to the folder chooser and matched again in onActivityResult.
     */
    private static final int REQUEST_FOLDER = 1;
    CommonAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Epoch milliseconds: prelongTim is taken when the activity goes to the background, and
     * curtime when it comes back.
     */
    private long curtime, prelongTim;
    TextView devicename,email_tv;
    MyApplication myApplication;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Starts as the "uid" int extra turned into text ("0" if absent), then is replaced by the "id"
     * from the server reply.
     */
    private String uid;
    /**
     * Handles only what == 900, the reply to the user_id post made in onCreate.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 900) {
                Log.e("message", (String) msg.obj);
                String load_result = (String) msg.obj;
                try {
                    // The reply must be a JSON object whose "data" holds an array of objects with
                    // "email" and "id". Each entry overwrites the label and uid, so the last one
                    // wins. A parse error is caught and ignored, keeping any entries already
                    // applied.
                    JSONObject jsonObject=new JSONObject(load_result);
                    // getString also turns an array value into its JSON text, so "data" may be
                    // either an embedded JSON string or a real array before being reparsed below.
                    String email_array=jsonObject.getString("data");
                    JSONArray jsonArray=new JSONArray(email_array);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        String email=object.getString("email");
                        uid=object.getString("id");
                        email_tv.setText(email);
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Adapter and paths for the graffiti tab; the list keeps entries across tab switches and only
     * grows by scanning.
     */
    private CommonAdapter graffiti_adapter;
    private List<String> graffiti_pictures_list = new ArrayList<String>();
    /**
     * Set to 1 in onResume and decremented in onStop, so 0 means the activity is currently in the
     * background.
     */
    public int count = 0;
    /**
     * Skips the timeout check on the first onResume, when prelongTim is still 0.
     */
    private boolean isfirst = true;

    // 初始化对话框
    private void initDialog() {
        // Spinner dialog for connecting the pedal; it is built once here and kept in
        // progressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("连接踏板");
        progressDialog.setMessage("正在连接踏板，请稍等...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //若该Activity在桟中则直接finish即可
            finish();
            // Returning here skips all setup below, so this duplicate instance creates no views
            // and sends no request.
            return;
        }

        // 检查是否支持蓝牙设备
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // A null adapter means the device has no Bluetooth, so the activity ends before any view
        // is bound.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this,
                    "Error", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        myApplication = (MyApplication) GridAct.this.getApplication();
        uid = String.valueOf(this.getIntent().getIntExtra("uid", 0));
        // InitView must run before the post below, because the handler writes to email_tv.
        initDialog();
        InitView();

        new ConnectServer(handler).post("user_id=" + uid, 900);

        // Fills stringList from preferences, then shows either the grid or the empty-state label.
        loadArray(stringList);
        if (stringList.size() > 0) {
            nodata.setVisibility(View.GONE);
            grid_look.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.VISIBLE);
            grid_look.setVisibility(View.GONE);
        }

        // The original-scores tab is the initial view.
        setOriginalPictures();

        // 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage and location permissions are granted at runtime only from API 23 on.
            getPermission();
        }
    }

    /**
     * Binds a fresh adapter over stringList. Each cell shows the file name and opens
     * ChoosePicsActivity with the path, title and uid on tap. A long press, after confirmation,
     * removes the entry from the list and from preferences only; the file on disk is left alone.
     */
    private void setOriginalPictures() {
        adapter = new CommonAdapter(GridAct.this, stringList, R.layout.item_grid) {
            @Override
            public void convert(com.example.musicscore.ViewHolder.ViewHolder holder, Object t, final int position) {
                final String title =getFileName(stringList.get(position)) ;
                ((TextView) holder.getView(R.id.filename)).setText(title);
                holder.getView(R.id.lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(GridAct.this, ChoosePicsActivity.class);
                        intent.putExtra("path", stringList.get(position));
                        intent.putExtra("title", title);
                        intent.putExtra("uid", String.valueOf(uid));
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.lin).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(GridAct.this);
                        dialog.setMessage("确认删除该乐谱？");
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position was captured when the cell was bound;
                                // notifyDataSetChanged rebinds every cell, so the remaining cells
                                // get their new positions.
                                stringList.remove(position);
                                saveArray(stringList);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        dialog.create().show();

                        return true;
                    }
                });
            }
        };
        grid_look.setAdapter(adapter);
    }

    /**
     * Returns the text after the last '/', e.g. "/sdcard/scores/a.pdf" gives "a.pdf". A path
     * without '/' gives null, and a path ending in '/' gives an empty string.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }


    // 保存到本地
    public boolean saveArray(List<String> value) {
        // Writes the size, then each value under sp_value plus its index; commit is synchronous
        // and returns whether the write succeeded. Keys beyond the new size stay stored but are
        // never read, e.g. shrinking from 5 to 3 leaves keys 3 and 4 behind while loadArray stops
        // at 3.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sp_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(getString(R.string.sp_list_size), value.size());
        for (int i = 0; i < value.size(); i++) {
            editor.remove(getString(R.string.sp_value) + i);
            editor.putString(getString(R.string.sp_value) + i, value.get(i));
        }
        return editor.commit();
    }

    // 从本地读取
    private void loadArray(List<String> value) {
        SharedPreferences sp = getSharedPreferences(getString(R.string.sp_name), MODE_PRIVATE);
        // Clearing first lets repeated loads replace the contents instead of appending duplicates.
        value.clear();
        int size = sp.getInt(getString(R.string.sp_list_size), 0);

        for (int i = 0; i < size; i++) {
            // A missing value key adds a null entry rather than skipping the index.
            value.add(sp.getString(getString(R.string.sp_value) + i, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the folder chooser is handled; the chosen File comes back
        // as the serializable extra "file_path".
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOLDER) {
            if (data != null) {
                File f = (File) data.getSerializableExtra("file_path");
                // No duplicate check: choosing the same path twice lists it twice. The list is
                // saved right away, so the addition survives a restart.
                stringList.add(f.getAbsolutePath());
                saveArray(stringList);
                if (stringList.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    grid_look.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    grid_look.setVisibility(View.GONE);
                }
                Toast.makeText(this, "已选择：" + f.getAbsolutePath(), Toast.LENGTH_LONG).show();
            } else
                return;
        }
    }


    /**
     * Looks up every view and routes all clickable ones to onClick; it must run before any adapter
     * is set on grid_look.
     */
    private void InitView() {
        grid_look = findViewById(R.id.grid_look);
        SettingBtn = findViewById(R.id.SettingBtn);
        AddBtn = findViewById(R.id.AddBtn);
        OriginallyBtn = findViewById(R.id.OriginallyBtn);
        ModifyBtn = findViewById(R.id.ModifyBtn);
        Modifyline = findViewById(R.id.Modifyline);
        Originallyline = findViewById(R.id.Originallyline);
        drawerLayout = findViewById(R.id.drawerLayout);
        LogOut_Btn = findViewById(R.id.LogOut_Btn);
        nodata=findViewById(R.id.nodata);
        left_content = findViewById(R.id.left_content);
        email_tv=findViewById(R.id.email_tv);

        GO_Shop = findViewById(R.id.goshop);
        Go_ShoppingCar = findViewById(R.id.goshoppingcar);
        Go_gozhengpuwang = findViewById(R.id.gozhengpuwang);
        connectdevice = findViewById(R.id.connectdevice);
        Go_Help = findViewById(R.id.gohelp);
        Go_about = findViewById(R.id.goabout);

        Go_about.setOnClickListener(this);
        Go_Help.setOnClickListener(this);
        Go_gozhengpuwang.setOnClickListener(this);
        Go_ShoppingCar.setOnClickListener(this);
        GO_Shop.setOnClickListener(this);
        ModifyBtn.setOnClickListener(this);
        OriginallyBtn.setOnClickListener(this);
        AddBtn.setOnClickListener(this);
        SettingBtn.setOnClickListener(this);
        LogOut_Btn.setOnClickListener(this);
        connectdevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches every drawer and header click registered in InitView by view id.
        switch (view.getId()) {
            case R.id.AddBtn:
                connectfolder();
                break;
            case R.id.LogOut_Btn:
                Intent i = new Intent(GridAct.this, LoginActivity.class);
                // CLEAR_TOP removes anything above an existing LoginActivity in the task, and
                // finish removes this screen; outlogut=true goes to LoginActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("outlogut",true);
                startActivity(i);
                finish();
                break;
            case R.id.ModifyBtn:
                // A white underline marks the selected tab, and the background colour hides the
                // other one.
                Modifyline.setBackgroundColor(getResources().getColor(R.color.white));
                Originallyline.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                setGraffitiPictures();
                break;
            case R.id.OriginallyBtn:
                Modifyline.setBackgroundColor(getResources().getColor(R.color.bgcolor));
                Originallyline.setBackgroundColor(getResources().getColor(R.color.white));
                setOriginalPictures();
                break;
            case R.id.SettingBtn:
                if (drawerLayout.isDrawerOpen(left_content)) {
                    drawerLayout.closeDrawer(left_content);
                } else {
                    drawerLayout.openDrawer(left_content);
                }
                break;
            case R.id.connectdevice:
                // Clears every entry in the "BondedDevice" preferences file and reports it with a
                // toast.
                SharedPreferences sp = GridAct.this.getSharedPreferences("BondedDevice", Context.MODE_PRIVATE);
                if (sp != null) {
                    sp.edit().clear().commit();
                    Toast.makeText(GridAct.this, "数据已清空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.gohelp:
                startActivity(new Intent(GridAct.this, HelpActivity.class));
                break;
            case R.id.goabout:
                startActivity(new Intent(GridAct.this, AboutActivity.class));
                break;
            case R.id.goshop:
                Intent ii = new Intent(GridAct.this, ShopActivity.class);
                ii.putExtra("uid", uid);
                startActivity(ii);
                break;
            case R.id.goshoppingcar:
                Intent intent = new Intent(GridAct.this, ShoppingCarActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.gozhengpuwang:
                // Shows a toast and opens nothing.
                Toast.makeText(this, "建设中", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Opens the chooser in folder mode, rooted at external storage; the pick comes back to
     * onActivityResult under REQUEST_FOLDER.
     */
    private void connectfolder() {
        Intent intent = new Intent(GridAct.this, FolderChooserActivity.class);
        intent.putExtra("isFolderChooser", true);
        intent.putExtra("file_path", Environment.getExternalStorageDirectory().getAbsolutePath());
        startActivityForResult(intent, REQUEST_FOLDER);
    }

    /**
     * Scans the graffiti folder each time the tab is chosen and adds only paths not yet listed, so
     * switching tabs repeatedly adds no duplicates. listFiles returns null when the folder is
     * missing, which leaves the list unchanged. Paths already in the list stay there even if their
     * files have since disappeared.
     */
    private void setGraffitiPictures() {
        File parent_file = new File(Environment.getExternalStorageDirectory() + "/graffiti");
        File[] files = parent_file.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!graffiti_pictures_list.contains(file.getPath())) {
                    graffiti_pictures_list.add(file.getPath());
                }
            }
        }
        graffiti_adapter = new CommonAdapter(GridAct.this, graffiti_pictures_list, R.layout.item_grid) {
            @Override
            public void convert(com.example.musicscore.ViewHolder.ViewHolder holder, Object t, final int position) {
                final String title =getFileName(graffiti_pictures_list.get(position)) ;
                ((TextView) holder.getView(R.id.filename)).setText(title);
                holder.getView(R.id.lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(GridAct.this, ChoosePicsActivity.class);
                        intent.putExtra("path", graffiti_pictures_list.get(position));
                        intent.putExtra("title", title);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.lin).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(GridAct.this);
                        // Unlike the original tab, confirming here deletes the file or folder from
                        // disk as well as the list entry.
                        dialog.setMessage("确认删除该乐谱？删除后文件不可恢复！");
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletion reads the path by position, so it must run before the
                                // entry is removed from the list.
                                deleteDirectory(new File(graffiti_pictures_list.get(position)));
                                graffiti_pictures_list.remove(position);
                                graffiti_adapter.notifyDataSetChanged();
                            }
                        });
                        dialog.create().show();

                        return true;
                    }
                });
            }
        };
        grid_look.setAdapter(graffiti_adapter);
    }

    /**
     * For a directory, deletes its files and subdirectories depth-first, then the directory
     * itself. A path that does not exist goes straight to file.delete(), which returns false
     * without throwing. Return values of delete are not checked.
     */
    private void deleteDirectory(File file) {
        if (file.exists()) {// 判断文件是否存在
            File[] files = file.listFiles();// 取得目录下的所有文件
            if (files == null) {// 无法列出目录内容时直接返回
                return;
            } else {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // 递归调用,删除目录里的内容
                        deleteDirectory(files[i]); // 递归删除目录中的子目录下
                    } else {
                        files[i].delete(); // 删除文件
                    }
                }
            }
        }
        file.delete();
    }

    private void getPermission() {
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // If any of the four permissions is missing, all four are requested together under code 2.
        if (read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED ||
                coarse != PackageManager.PERMISSION_GRANTED || fine != PackageManager.PERMISSION_GRANTED) {
            // 权限未全部授予时申请权限
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"}, 2);// 申请权限
        }
    }

    private void recognizeDevice(){
        // On a device id mismatch, shows a modal dialog that ends the activity through either OK
        // or cancel.
        if(!MyApplication.recognizeDeviceID()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("设备码不匹配");
            builder.setMessage("您当前设备的设备码与要求的设备码不一致");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            // Outside taps cannot dismiss the dialog; back still cancels it, which reaches the
            // cancel listener and finishes.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Log.d("deviceID","mismatch");
        }else {
            Log.d("deviceID","match");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 matches the request in getPermission, whose first two entries are the storage
        // permissions.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (!(grantResults.length > 0) || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(myApplication, "你拒绝了开启蓝牙所需的权限，蓝牙踏板功能可能无法使用",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                if (!(grantResults.length > 0) || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(myApplication, "你拒绝了访问外存所需的权限，可能导致无法读取文件",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("message", "切换后台");
        // Dropping to 0 means no visible instance remains, so the moment of leaving is recorded.
        count--;
        if (count == 0) {
            prelongTim = new Date().getTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isfirst) {
            isfirst = false;
        } else {
            // Example: stopped at prelongTim = 1,000,000 and resumed at 1,301,000 gives 301,000 >
            // 300,000 ms, so the login screen opens. The duration argument 1 equals
            // Toast.LENGTH_LONG.
            if (count == 0) {
                curtime = new Date().getTime();
                if (curtime - prelongTim > 300000) {
                    Toast.makeText(getApplicationContext(), "登录失效，请重新登录", 1).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Opens login without the outlogut extra and without finishing this activity.
                    startActivity(intent);
                }
            }
        }
        // Marks the activity as visible again, so the next onStop drops count back to 0.
        count = 1;
        // onResume, onPause and dispatchTouchEvent forward lifecycle and touch events to
        // BugOutApi.
        BugOutApi.onResume(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BugOutApi.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BugOutApi.onDispatchTouchEvent(this, ev);
        // Every touch is forwarded before normal dispatch, and the super result is returned
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // super ends this activity; it then opens login with the same extras as the logout button,
        // so back works as logging out.
        super.onBackPressed();
        Intent i = new Intent(GridAct.this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("outlogut",true);
        startActivity(i);
        finish();
    }
}
