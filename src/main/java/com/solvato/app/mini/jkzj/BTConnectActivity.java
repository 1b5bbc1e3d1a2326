/*
 * Scans for nearby Bluetooth devices, connects to a chosen blood-pressure or blood-glucose meter
 * through BluetoothService, and hands the first measurement to a result screen. Discovery
 * broadcasts fill whitelistBeans and redraw the list through WhiteListAdapter. A tap or an
 * "address" extra starts BluetoothService.connect, and the service reports back through the
 * handler, which switches the screen between the device list, the connecting view and the success
 * or failure view. On success the device is recorded in the database whitelist. RESULT_BP_ACTION
 * or RESULT_BS_ACTION broadcasts then open the matching result activity and finish this one.
 */
package com.solvato.app.mini.jkzj;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYNEFEN.util.BaseActivity;
import com.SYNEFEN.util.Configuration;
import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.bloodpress.BloodPressureActivity;
import com.solvato.app.mini.bloodsugar.BloodSugarActiivty;
import com.solvato.app.mini.blueparser.BPDataParser;
import com.solvato.app.mini.blueparser.BSDataParser;
import com.solvato.app.mini.db.DBOperateUtil;
import com.solvato.app.mini.help.HelpActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class BTConnectActivity extends BaseActivity {
    ImageView imgConnectState;
    ImageView bgConnectState;
    ImageView txtConnectState;
    RelativeLayout loadingLayout;
    ImageView receivedata_notice;
    // 页面标题
    TextView mTitle;
    // 等待页面
    RelativeLayout mWaitCheckView;
    // 扫描设备页面
    RelativeLayout mScanView;
    // 白名单列表页面
    RelativeLayout mDeviceView;
    // 帮助按钮
    ImageButton mBtnHelp;
    // 扫描设备按钮
    Button mBtnScan;
    // 手动输入按钮
    ImageButton mBtnSelfInput;
    private final String TAG = "BTConnectActivity";
    private final boolean DEBUG = true;
    /**
     * Public and static, so it outlives this instance. It is set true in onCreate and on a list
     * tap, and false when returning to the list and in onDestroy; this class never reads it.
     */
    public static boolean isClickChangeBtn = true;
    public static int i = 0;
    // 连接状态变化
    public static final int MESSAGE_STATE_CHANGE = 1;
    // 设备数据读取返回码
    public static final int MESSAGE_READ = 2;
    // 设备数据写入返回码
    public static final int MESSAGE_WRITE = 3;
    // 已连接设备名称
    public static final int MESSAGE_DEVICE_NAME = 4;
    // 提示消息
    public static final int MESSAGE_TOAST = 5;
    // 连接丢失
    public static final int LOST_CONNECTION = 6;

    /**
     * Bundle keys that handler messages use to carry the connected device's name and a toast text.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * Created once in onCreate with this activity's handler, so every connection event comes back
     * on the main thread. It is stopped and dropped in onDestroy.
     */
    private BluetoothService bluetoothService = null;

    private String mConnectedDeviceName = null;

    private DBOperateUtil dbUtil;

    /**
     * Chooses what the header button does: 0 opens HelpActivity and closes this screen, and 1
     * returns from a status view to the device list and rescans. The handler sets it to 1 whenever
     * it shows a status view.
     */
    private int mHelpBtnFlag = 0;

    String currentUser;

    /**
     * Records where the current connection attempt came from: 0 means onResume connected
     * automatically from the "address" extra, and 1 means the user tapped a list row. Only the
     * connect-failed handler reads it.
     */
    private int fromClickStatus = 0;

    public static final String TITLE = "title";
    private Intent intent = null;

    private boolean hasScanBTDevice = false;
    private BluetoothAdapter mBtAdapter;
    /**
     * Backing list of WhiteListAdapter. Edit it only together with adapter.notifyDataSetChanged()
     * so the ListView matches its contents.
     */
    private ArrayList<WhiteListBean> whitelistBeans;
    private WhiteListAdapter adapter;
    private ListView newDevicesListView;
    ArrayList<WhiteListBean> whitelist = new ArrayList<WhiteListBean>();
    private PopupWindow window;
    /**
     * When true, onPause leaves the popup window open.
     */
    private boolean isOpenPop = false;
    AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Map<String, Object> itemAtPosition = (Map<String, Object>) parent
                    .getItemAtPosition(position);

            if (window != null) {
                window.dismiss();
            }

        }
    };

    /**
     * Registered in init and unregistered in onDestroy, so it receives discovery and pairing
     * broadcasts for the whole life of the activity, not just while it is in the foreground.
     */
    private final BroadcastReceiver mDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("---action---" + action);
            // A new scan clears the previous results, so the list only ever shows devices from the
            // current discovery.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (!whitelistBeans.isEmpty()) {
                    whitelistBeans.clear();
                    adapter.notifyDataSetChanged();
                }

            }
            // The found device is matched against rows already listed. An existing row is updated
            // in place; an unknown device is added as a new row.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从intent中获取设备
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("BroadcastReceiver",
                        "device.getMac-->" + device.getAddress()
                                + "    device.getName()-->" + device.getName());
                boolean isExist = false; // 用于标记是否存在同一个设备已有状态
                int i = 0;

                // Rows are matched by MAC address, ignoring case, so repeated ACTION_FOUND
                // broadcasts for one device do not add duplicates.
                for (i = 0; i < whitelistBeans.size(); i++) {
                    if ((whitelistBeans.get(i).getDeviceMacAddr())
                            .equalsIgnoreCase(device.getAddress())) {
                        isExist = true;
                        Log.i("BroadcastReceiver",
                                "whitelistBeans.get(i).getName()--"
                                        + whitelistBeans.get(i).getDeviceName());
                        String dName = device.getName() != null ? device.getName()
                                : "";
                        // If the reported name changed, only the row's type label is recomputed
                        // from the new name. The stored name is kept, and a name with no known
                        // prefix leaves the old type as it was.
                        if (!whitelistBeans.get(i).getDeviceName()
                                .equals(dName)) {
                            if (dName.startsWith("AES")
                                    || dName.startsWith("APE")) {
                                whitelistBeans.get(i).setDeviceType("血压计");
                            } else if (dName.startsWith("TZ")) {
                                whitelistBeans.get(i).setDeviceType("血糖仪");
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                // The type label comes from the name prefix. For example, a name "TZ-01" gets the
                // glucose-meter label, "APE100" gets the blood-pressure label, and anything else
                // gets an empty label.
                if (!isExist) {
                    String deviceTypeString = "";
                    Log.i("BroadcastReceiver", "device != null++device.getName()-->"
                            + device.getName());
                    String dName = device.getName() != null ? device.getName()
                            : "";
                    if (dName.startsWith("AES") || dName.startsWith("APE")) {
                        deviceTypeString = "血压计";
                    } else if (dName.startsWith("TZ")) {
                        deviceTypeString = "血糖仪";
                    }
                    // A row is added only when the screen's type is one of the two measurement
                    // types. For any other value, such as 0 when the intent had no "type" extra,
                    // nothing is added, but the list is still shown.
                    switch (type) {
                        case R.id.TYPE_BLOODDATA:
                            WhiteListBean whiteListBean = new WhiteListBean();
                            whiteListBean.setDeviceName(dName);
                            whiteListBean.setDeviceType(deviceTypeString);
                            whiteListBean.setDeviceMacAddr(device.getAddress());
                            if (isBounded(device.getAddress())) {
                                whiteListBean.setPaired(true);
                                whiteListBean.setCurState("已配对、未连接");
                            } else {
                                whiteListBean.setCurState("未配对、未连接");
                                whiteListBean.setPaired(false);
                            }
                            whitelistBeans.add(whiteListBean);
                            break;
                        case R.id.TYPE_BLOODSUGER:
                            WhiteListBean whiteListBean2 = new WhiteListBean();
                            whiteListBean2.setDeviceName(dName);
                            whiteListBean2.setDeviceType(deviceTypeString);
                            whiteListBean2.setDeviceMacAddr(device.getAddress());
                            if (isBounded(device.getAddress())) {
                                whiteListBean2.setPaired(true);
                                whiteListBean2.setCurState("已配对、未连接");
                            } else {
                                whiteListBean2.setCurState("未配对、未连接");
                                whiteListBean2.setPaired(false);
                            }
                            whitelistBeans.add(whiteListBean2);
                            break;
                        default:
                            break;
                    }
                    // The first new device replaces the scanning animation with the list, even
                    // though discovery is still running.
                    newDevicesListView.setVisibility(View.VISIBLE);
                    mScanView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // cancleConnectState re-enables the scan button and resets every row to its paired
                // or unpaired state once discovery ends.
                Log.i("WhiteList_Activity", "搜索完毕！！！！！");
                cancleConnectState();
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST
                    .equalsIgnoreCase(intent.getAction())) {

                // 获取请求配对的设备
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("WhiteList_Activity", "BluetoothDevice.EXTRA_DEVIC----"
                        + device.getAddress());

                // 只为用户所选的设备自动配对，其他设备的配对请求留给用户确认
                if (Configuration.CURRENT_DEVICE == null
                        || !Configuration.CURRENT_DEVICE.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return;
                }
                // 配对
                try {

                    // The PIN is supplied, bonding is started, and the user prompt is cancelled,
                    // in that order. All three run inside one catch, so an unchecked exception
                    // from a later step does not escape onReceive.
                    autoSetPin(device.getClass(), device, "1234");
                    autoPair(device.getClass(), device);
                    autoCancelPairingUserInput(device.getClass(), device);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("BTConnectActivity", "截获蓝牙弹窗333");

            }
        }
    };

    /**
     * Measurement type taken from the intent's "type" extra in onResume. It selects titles, which
     * discovered devices are listed, and what is passed to BluetoothService.connect and to the
     * database on success.
     */
    int type;

    /**
     * Sets up a full-screen window without a title bar, creates the service, then the list and
     * receivers, then the views. If the intent has an "address" extra, that device is stored in
     * Configuration.CURRENT_DEVICE so onResume can connect to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_paired_device);
        isClickChangeBtn = true;
        if (bluetoothService == null)
            setupConnect();

        init();

        initView();
        intent = getIntent();
        // A non-empty address means the caller already knows which device to use; onResume sees
        // the same extra and starts connecting instead of waiting for a scan.
        String macAdd = intent.getStringExtra("address");
        if (!"".equals(macAdd)) {
            if (mBtAdapter != null) {
                BluetoothDevice device = mBtAdapter.getRemoteDevice(macAdd);
                Configuration.CURRENT_DEVICE = device;
            }
        }
    }

    /**
     * The service gets this activity's handler, so its state, toast and jump messages arrive in
     * handleMessage below.
     */
    private synchronized void setupConnect() {
        bluetoothService = new BluetoothService(this, handler);
    }

    private void initView() {
        mWaitCheckView = (RelativeLayout) findViewById(R.id.selfcheck_progress_view);
        mScanView = (RelativeLayout) findViewById(R.id.selfcheck_scan_view);
        mDeviceView = (RelativeLayout) findViewById(R.id.self_check_device_view);
        mTitle = (TextView) findViewById(R.id.tv_head_bar_common);
        mBtnHelp = (ImageButton) findViewById(R.id.btn_setting_or_help);
        mBtnScan = (Button) findViewById(R.id.btn_scan_device);
        imgConnectState = (ImageView) findViewById(R.id.img_connectState);
        bgConnectState = (ImageView) findViewById(R.id.bg_connectState);
        txtConnectState = (ImageView) findViewById(R.id.txt_connectState);
        loadingLayout = (RelativeLayout) findViewById(R.id.reaLayout_circle);
        receivedata_notice = (ImageView) findViewById(R.id.receivedata_notice);
        mBtnSelfInput = (ImageButton) findViewById(R.id.btn_self_input);
        mBtnSelfInput.setVisibility(View.GONE);
    }

    /**
     * Uses the content view set in onCreate, so it must run after setContentView. It registers
     * mDeviceReceiver exactly once, and onDestroy balances that registration.
     */
    public void init() {

        // 初始化参数
        dbUtil = DBOperateUtil.getInstance(this);
        whitelistBeans = new ArrayList<WhiteListBean>();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        adapter = new WhiteListAdapter(this, whitelistBeans);

        newDevicesListView = (ListView) findViewById(R.id.listview_device);
        newDevicesListView.setAdapter(adapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);



        // Discovery start, found and finished actions drive the list. The pairing request is used
        // for automatic pairing. PAIRING_CANCEL reaches onReceive but matches no branch there
        // beyond the action log.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 监听配对请求
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction("android.bluetooth.device.action.PAIRING_CANCEL");
        registerReceiver(mDeviceReceiver, filter);
    }

    /**
     * Dispatches by view id. The scan button locks itself and shows the scanning view until
     * cancleConnectState restores it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_device:
                mBtnScan.setEnabled(false);
                mBtnScan.setText("正在搜索...");
                newDevicesListView.setVisibility(View.GONE);
                mScanView.setVisibility(View.VISIBLE);
                doDiscovery();
                break;
            case R.id.btn_setting_or_help:
                // In help mode both calls run: this screen finishes and HelpActivity starts.
                if (mHelpBtnFlag == 0) {
                    finish();
                    startActivity(new Intent(BTConnectActivity.this,
                            HelpActivity.class));

                } else if (mHelpBtnFlag == 1) {
                    newDevicesListView.setEnabled(true);
                    isClickChangeBtn = false;
                    mTitle.setText("配对蓝牙设备");
                    mBtnHelp.setBackgroundResource(R.drawable.btn_selfcheck_head_bar_help_selector);
                    mHelpBtnFlag = 0;
                    mWaitCheckView.setVisibility(View.GONE);
                    mDeviceView.setVisibility(View.VISIBLE);
                    mBtnScan.setEnabled(false);
                    mBtnScan.setText("正在搜索...");
                    mScanView.setVisibility(View.VISIBLE);
                    newDevicesListView.setVisibility(View.GONE);
                    // In list mode the current connection is stopped before rescanning, so the
                    // service is free for the next device tapped.
                    bluetoothService.stop();
                    doDiscovery();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does nothing without a Bluetooth adapter. A running scan is cancelled first so
     * startDiscovery begins a fresh one, which in turn clears the list through the
     * discovery-started broadcast.
     */
    private void doDiscovery() {
        if (mBtAdapter != null) {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            if (!mBtAdapter.isEnabled())
                mBtAdapter.enable();
            // 蓝牙刚打开时搜索可能启动失败，不会有搜索完毕的广播，恢复搜索按钮以便再次搜索
            if (!mBtAdapter.startDiscovery())
                cancleConnectState();
            Log.i("WhiteList_Activity", "点击搜索设备");
        }
    }

    /**
     * Returns the screen to its idle list state: stops discovery, restores the scan button and
     * resets every row's progress and pairing text from the bonded set. It does not notify the
     * adapter, so callers that need the rows redrawn call notifyDataSetChanged afterwards.
     */
    private void cancleConnectState() {
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        newDevicesListView.setVisibility(View.VISIBLE);
        mScanView.setVisibility(View.GONE);
        mBtnScan.setEnabled(true);
        mBtnScan.setText("搜索设备");
        for (WhiteListBean whiteListBean : whitelistBeans) {
            whiteListBean.setShowProgress(false);
            if (isBounded(whiteListBean.getDeviceMacAddr())) {
                whiteListBean.setCurState("已配对、未连接");
            } else {
                whiteListBean.setCurState("未配对、未连接");
            }
        }
    }

    /**
     * Starts a user-chosen connection. The list is disabled so no second tap can start a parallel
     * connect. fromClickStatus is set to 1, so a failure comes back to this list with a toast
     * rather than to the full failure page.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            newDevicesListView.setEnabled(false);
            fromClickStatus = 1;
            isClickChangeBtn = true;
            // Runs before the tapped row is marked, because it resets every row's state and would
            // otherwise overwrite "connecting" on that row.
            cancleConnectState();
            whitelistBeans.get(position).setCurState("设备连接中...");
            whitelistBeans.get(position).setShowProgress(true);
            adapter.notifyDataSetChanged();
            System.out.println("whitelistBeans.getDeviceMacAddr-->"
                    + whitelistBeans.get(position).getDeviceMacAddr());
            if (mBtAdapter != null) {
                BluetoothDevice device = mBtAdapter.getRemoteDevice(whitelistBeans
                        .get(position).getDeviceMacAddr());
                Configuration.CURRENT_DEVICE = device;
                // checkState is kept in a field so a LOST_CONNECTION reconnect reuses the same
                // mode.
                checkState = Configuration.TEST_ONLY;
                System.out
                        .println("Configuration.CURRENT_DEVICE"
                                + "-->"
                                + Configuration.CURRENT_DEVICE);
                if (Configuration.CURRENT_DEVICE != null) {
                    bluetoothService.connect(Configuration.CURRENT_DEVICE,
                            type, checkState);
                }

            }
        }
    };

    private int checkState;

    /**
     * Receives BluetoothService messages and the activity's own jump messages. Message codes are
     * either the numeric constants above or R.id values used as message ids. MESSAGE_READ and
     * MESSAGE_WRITE fall through to default and are ignored here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is only logged; no connection state changes the UI.
                case MESSAGE_STATE_CHANGE:
                    Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {

                        default:
                            break;
                    }
                    break;

                case MESSAGE_DEVICE_NAME:

                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ToastUtil.showMyToast(BTConnectActivity.this,
                            "Connected to " + mConnectedDeviceName);
                    break;
                case MESSAGE_TOAST:
                    ToastUtil.showMyToast(BTConnectActivity.this, msg.getData().getString(TOAST));
                    break;
                // After a lost connection the handler queues the connecting screen for itself and
                // immediately reconnects to the same device with the stored type and checkState.
                // The queued screen is drawn after this message returns.
                case LOST_CONNECTION:
                    ToastUtil.showMyToast(BTConnectActivity.this, msg.getData().getString(TOAST));
                    BTConnectActivity.this.handler
                            .obtainMessage(R.id.activity_jump_connecting)
                            .sendToTarget();
                    if (Configuration.CURRENT_DEVICE != null && mBtAdapter != null) {
                        if (mBtAdapter.isDiscovering()) {
                            mBtAdapter.cancelDiscovery();
                        }
                        bluetoothService.connect(
                                Configuration.CURRENT_DEVICE, type, checkState);
                    }
                    break;
                // Connecting view: hides the device list, shows the loading animation and
                // connecting text, and switches the header button to list mode (flag 1).
                case R.id.activity_jump_connecting:
                    Log.i(TAG, "activity_jump_connecting");
                    mDeviceView.setVisibility(View.GONE);
                    mWaitCheckView.setVisibility(View.VISIBLE);
                    bgConnectState.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    receivedata_notice.setVisibility(View.GONE);
                    imgConnectState
                            .setBackgroundResource(R.drawable.icon_connect_failed);

                    txtConnectState.setBackgroundResource(R.drawable.connecting);
                    mBtnHelp.setBackgroundResource(R.drawable.btn_selfcheck_head_bar_moredevice_selector);
                    mHelpBtnFlag = 1;
                    break;
                // Success path: the device is saved to the whitelist before the view changes. The
                // "receive data" notice is shown while the screen waits for a RESULT_BP_ACTION or
                // RESULT_BS_ACTION broadcast.
                case R.id.activity_jump_connectsuccess:
                    Log.i(TAG, "activity_jump_connectsuccess");
                    saveDeviceInfo();
                    cancleConnectState();
                    String title;

                    switch (type) {

                        case R.id.TYPE_BLOODDATA:
                            title = "开始血压健康检测";
                            break;
                        case R.id.TYPE_BLOODSUGER:
                            title = "开始血糖健康检测";
                            break;
                        default:
                            title = "配对蓝牙设备";
                            break;
                    }
                    mTitle.setText(title);
                    mDeviceView.setVisibility(View.GONE);
                    mWaitCheckView.setVisibility(View.VISIBLE);
                    bgConnectState.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    receivedata_notice.setVisibility(View.VISIBLE);
                    imgConnectState
                            .setBackgroundResource(R.drawable.icon_connect_success);
                    txtConnectState
                            .setBackgroundResource(R.drawable.connect_success);
                    mBtnHelp.setBackgroundResource(R.drawable.btn_selfcheck_head_bar_moredevice_selector);
                    mHelpBtnFlag = 1;
                    break;
                // Failure handling depends on fromClickStatus. An automatic connection shows the
                // full failure page. A connection started from the list re-enables the list so the
                // user can tap again.
                case R.id.activity_jump_connectfailed:
                    Log.i(TAG, "activity_jump_connectfailed");
                    if (fromClickStatus == 0) {
                        mDeviceView.setVisibility(View.GONE);
                        mWaitCheckView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        bgConnectState.setVisibility(View.VISIBLE);
                        receivedata_notice.setVisibility(View.GONE);
                        txtConnectState.setBackgroundResource(R.drawable.connect_failed);
                        mBtnHelp.setBackgroundResource(R.drawable.btn_selfcheck_head_bar_moredevice_selector);
                        mHelpBtnFlag = 1;
                    } else if (fromClickStatus == 1) {
                        cancleConnectState();
                        adapter.notifyDataSetChanged();
                        newDevicesListView.setEnabled(true);
                        ToastUtil.showMyToast(BTConnectActivity.this,
                                "设备连接失败，点击尝试重新连接!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注册接收血压计的广播
     */
    public void xueya_registerReceiver() {
        // Called from onResume, guarded by isResgisterBp; onPause unregisters it, so results are
        // only taken while this screen is in the foreground.
        xueyaDataReceiver = new xueyaDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_BP_ACTION");
        registerAppReceiver(xueyaDataReceiver, filter);
        System.out.println("register成功");
    }

    /**
     * 注册接收血糖仪的广播
     */
    public void xuetang_registerReceiver() {
        xuetangDataReceiver = new xuetangDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_BS_ACTION");
        registerAppReceiver(xuetangDataReceiver, filter);
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so broadcasts sent by
     * other apps are not delivered to it. Older versions use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private xueyaDataReceiver xueyaDataReceiver;

    private xuetangDataReceiver xuetangDataReceiver;

    /**
     * Writes the current device to the database whitelist. An address already stored (compared
     * ignoring case) is updated to the current device with this screen's type. Otherwise a new
     * entry is saved, named with the current time in milliseconds and marked as the current device
     * with "1".
     */
    private void saveDeviceInfo() {
        if (Configuration.CURRENT_DEVICE != null) {
            WhiteListBean bean = new WhiteListBean();
            String name = String.valueOf(System.currentTimeMillis());
            bean.setDeviceName(name);

            String macAdd = Configuration.CURRENT_DEVICE.getAddress();
            System.out.println("macAdd******" + macAdd);
            bean.setDeviceMacAddr(macAdd);

            boolean paired = isBounded(macAdd);
            bean.setPaired(paired);

            System.out
                    .println("+存储+++++++device.getName()+++++++++++++++++++"
                            + Configuration.CURRENT_DEVICE.getName());

            String deviceType;
            String dName = Configuration.CURRENT_DEVICE.getName() != null ? Configuration.CURRENT_DEVICE.getName()
                    : "";
            // The type label follows the same prefix rules as discovery, but an unknown prefix
            // stores the raw device name as its type; for example, "XY01" is stored with type
            // "XY01".
            if (dName.startsWith("AES")
                    || dName.startsWith("APE")) {
                deviceType = "血压计";
            } else if (dName.startsWith("TZ")) {
                deviceType = "血糖仪";
            } else {
                deviceType = dName;
            }
            bean.setDeviceType(deviceType);
            bean.setIsCurDevice("1");

            // The bean built above is only saved when no stored entry has the same MAC address;
            // for a known address its fields are discarded.
            ArrayList<WhiteListBean> list = dbUtil.getWhiteList();
            System.out.println("存储设备list.size-->" + list.size());
            boolean isExist = false;
            if (list.size() > 0) {
                for (WhiteListBean mBean : list) {
                    if (macAdd.equalsIgnoreCase(mBean.getDeviceMacAddr())) {

                        System.out.println("存储mBean.getDeviceMacAddr()-->"
                                + mBean.getDeviceMacAddr());
                        System.out.println("存储bean.getIsCurDevice()-->"
                                + bean.getIsCurDevice());

                        dbUtil.updateToCurDevice(macAdd, type);
                        Log.i(TAG, "存在" + macAdd + "设备");
                        isExist = true;
                        break;
                    }
                }
            }

            if (!isExist) {

                dbUtil.savaWhitelistBean(bean);
            }
        }
    }

    /**
     * Linear, case-insensitive search of the adapter's bonded devices. It returns false with no
     * adapter or an empty bonded set.
     */
    public boolean isBounded(String mac) {
        if (mBtAdapter != null) {
            Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
            for (BluetoothDevice device : devices)
                if (device.getAddress().equalsIgnoreCase(mac))
                    return true;
        }

        return false;

    }

    /**
     * Data receivers are removed on every pause and added again in onResume; the flags keep
     * register and unregister calls paired so neither runs twice.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!isOpenPop && window != null)
            window.dismiss();
        if (isResgisterBp) {
            unregisterReceiver(xueyaDataReceiver);
            isResgisterBp = false;
        }
        if (isResgisterBs) {
            unregisterReceiver(xuetangDataReceiver);
            isResgisterBs = false;
        }

    }

    /**
     * The discovery receiver registered in init is removed here. The adapter field is cleared only
     * when a discovery was still running, and the service is stopped so its connection ends with
     * the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDeviceReceiver);
        isClickChangeBtn = false;
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
            mBtAdapter = null;
        }
        if (bluetoothService != null) {
            bluetoothService.stop();
            bluetoothService = null;
        }

    }

    /**
     * Record whether the blood-pressure and blood-glucose result receivers are currently
     * registered, so onResume and onPause never register or unregister one twice.
     */
    boolean isResgisterBp = false;
    boolean isResgisterBs = false;

    /**
     * Re-registers the result receivers, re-reads type from the launch intent, and decides between
     * help mode and auto-connect on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isResgisterBp) {
            xueya_registerReceiver();
            isResgisterBp = true;
        }
        if (!isResgisterBs) {
            xuetang_registerReceiver();
            isResgisterBs = true;
        }
        type = intent.getIntExtra("type", 0);
        String macAdd = intent.getStringExtra("address");
        String title = "";
        // An empty address means no device was preselected: the header button opens help and the
        // title is set to the empty string.
        if ("".equals(macAdd)) {
            mBtnHelp.setBackgroundResource(R.drawable.btn_selfcheck_head_bar_help_selector);
            mHelpBtnFlag = 0;
        } else {
            switch (type) {

                case R.id.TYPE_BLOODDATA:
                    title = "开始血压健康检测";
                    break;
                case R.id.TYPE_BLOODSUGER:
                    title = "开始血糖健康检测";

                    break;
                default:
                    title = "配对蓝牙设备";
                    break;
            }

            // An auto-connect is marked as not from a tap, so a failure shows the full failure
            // page. The connecting view is queued through the handler and drawn after onResume
            // returns.
            fromClickStatus = 0;
            handler.obtainMessage(R.id.activity_jump_connecting).sendToTarget();
            System.out.println("onResume-->" + Configuration.CURRENT_DEVICE.getAddress());

            // For example, type R.id.TYPE_BLOODSUGER with an address gives the glucose test title,
            // the connecting view and a connect call with checkState set to TEST_ONLY.
            checkState = Configuration.TEST_ONLY;
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            if (Configuration.CURRENT_DEVICE != null) {
                bluetoothService.connect(Configuration.CURRENT_DEVICE,
                        type, checkState);
            }
        }
        System.out.println("mTitle----"+mTitle);
        mTitle.setText(title);

    }

    /**
     * 通过反射设置配对PIN码
     */
    public boolean autoSetPin(Class btClass, BluetoothDevice btDevice, String str) {
        boolean result = false;
        try {
            // setPin is looked up by name on the class passed in and given the PIN string's bytes.
            // Any failure, including a missing method, is printed and the method returns false.
            Method m = btClass.getMethod("setPin", byte[].class);
            // 设置PIN
            result = (Boolean) m.invoke(btDevice, str.getBytes());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过反射调用createBond，与设备配对
     */

    public boolean autoPair(Class btClass, BluetoothDevice btDevice) {
        boolean result = false;
        try {
            // createBond is invoked without arguments. Its Boolean result is returned, and a
            // reflective failure gives false. Unchecked exceptions outside the two caught types
            // reach the caller.
            Method m = btClass.getMethod("createBond");
            m.setAccessible(true);
            result = (Boolean) m.invoke(btDevice);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过反射调用cancelPairingUserInput，取消配对时的用户输入
     */
    public boolean autoCancelPairingUserInput(Class btClass,
                                              BluetoothDevice device) {
        boolean result = false;
        try {
            // cancelPairingUserInput is looked up on the device class and invoked. A missing or
            // inaccessible method is printed and the method returns false.
            Method cancelInputMethod = btClass.getMethod("cancelPairingUserInput");
            cancelInputMethod.setAccessible(true);
            result = (Boolean) cancelInputMethod.invoke(device);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a RESULT_BS_ACTION broadcast into a BloodSugarActiivty screen, passing on the
     * BSDataParser "data" extra and the "time" string.
     */
    private class xuetangDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_BS_ACTION")) {

                BSDataParser data = (BSDataParser) intent
                        .getSerializableExtra("data");
                System.out.println("data-xuetang--" + data);
                String time = intent.getStringExtra("time");

                startActivity(new Intent(BTConnectActivity.this, BloodSugarActiivty.class).putExtra("data", data).putExtra("time", time));

                // This screen finishes right after the result screen starts, so Back from the
                // result does not return here.
                finish();
            }

        }
    }

    /**
     * Turns a RESULT_BP_ACTION broadcast into a BloodPressureActivity screen. The parsed
     * BPDataParser carries highBlood, lowBlood and pulse, and is passed on with the "time" extra.
     */
    private class xueyaDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("RESULT_BP_ACTION")) {

                BPDataParser data = (BPDataParser) intent
                        .getSerializableExtra("data");
                System.out.println("data------->" + data);
                System.out.println("data.h------->" + data.highBlood);
                System.out.println("data.l------->" + data.lowBlood);
                System.out.println("data.m------->" + data.pulse);
                String time = intent.getStringExtra("time");

                // As with the glucose result, the result screen starts and this activity closes,
                // ending the connection screen for this measurement.
                startActivity(new Intent(BTConnectActivity.this, BloodPressureActivity.class).putExtra("data", data).putExtra("time", time));
                finish();

            }

        }

    }

}
