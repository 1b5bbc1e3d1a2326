/*
 * Loads a user's alert settings from the server, shows them for editing and sends them back:
 * switches and thresholds for blood sugar, blood pressure, self-check and abnormality reminders,
 * units for both readings, and whether alerts from the doctor and the device are received.
 * onCreate starts a shared pool and queues a fetch. Its "data" object reaches resultHandler as
 * message 200, which fills the controls. The confirm button validates the inputs, gathers them
 * into a request and queues it, and the reply comes back as message 100. The four switch strings
 * and hasUrgent are shared by the handler, the checkbox listeners and the save path, and the
 * strings, not the checkbox states, are what gets sent.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒个性设置
 */
public class Message_center_Gxsz extends Activity {

    // 控件
    private LinearLayout jiaobiaoLayout;
    /**
     * The four reminder switches. Each has a listener that keeps the matching *_str flag and,
     * where there is one, its input field's enabled state in step with the box.
     */
    private CheckBox xuetang_bt,xueya_bt,zijian_bt,yichang_bt;
    /**
     * et_shuzhang holds the diastolic value (sphSZvalue) and et_shousuo the systolic value
     * (sphSSvalue). Every field is sent trimmed on save, whether or not its switch is on.
     */
    private EditText et_shuzhang,et_shousuo,et_xuetang,et_time;
    private CheckBox checkBox_fromDoctor,checkBox_fromPad;//数据接收
    // 标记
    private String jiaobiao_txt;
    /**
     * Created by the confirm button just before the save is queued, and closed by message 100.
     */
    private ProgressDialog pDialog = null;// 数据提交进度框
    /**
     * The reply that resultHandler is working on: the fetch and the save each send their own reply with
     * their message (obj), and resultHandler puts it here.
     */
    private JSONObject json;//接口返回JSON数据
    /**
     * radioBtn1, 2 and 5 pick the blood pressure unit codes "2", "1" and "0". radioBtn3, 4 and 6
     * pick the blood sugar unit codes "3", "1" and "0". Loading and saving use the same mapping.
     */
    private RadioButton radioBtn1,radioBtn2,radioBtn3,radioBtn4,radioBtn5,radioBtn6;//血压、血糖单位设置
    /**
     * Each listener flips its flag from the flag's current value rather than from isChecked. The
     * flag and its box must therefore start in step, or a click will move them apart.
     */
    private String xuetang_str="0",xueya_str="0",zijian_str="0",yichang_str="0"; // 设置开关状态（血糖、血压、自检、异常提醒）
    /**
     * Gate for switching a reminder on: while this is not "1", every listener undoes an off-to-on
     * change and shows a toast. Switching off never depends on it.
     */
    private String hasUrgent="0";        /*是否设置紧急联系人（1:是，0：否）*/
    private Button btn_personal_setting_cancel;
    private Handler handler=null;
    /**
     * Static, so one pool is shared by every instance of the activity. Both the fetch and the save
     * run on it and post back through resultHandler.
     */
    static ExecutorService executorService; // 处理线程池
    final static int poolsize = 10; // 线程池大小

    /**
     * 线程启动方法
     *
     */
    public static void startDealLogic() {
        // Only the first call creates the pool. Later calls, such as from a recreated activity,
        // reuse it.
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(poolsize);
        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread. handleMessage therefore runs where views may be touched.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // For message 100 this may be null when the request returned nothing. For message 200
            // it is never null, since getContent sends only an object returned by getJSONObject.
            json = (JSONObject) msg.obj;
            switch (msg.what) {
                case 100: //数据提交结果提示
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // A null reply just closes the dialog, with no toast.
                    if (json != null) {
                        try {
                            String retString = json.getString("ret");
                            // Any ret other than "1" gives the generic failure toast. A missing
                            // "ret" or "msg" key ends in the catch with no toast at all.
                            if ("1".equals(retString)) {
                                ToastUtil.showMyToast(Message_center_Gxsz.this, json.getString("msg"));
                            } else {
                                ToastUtil.showMyToast(Message_center_Gxsz.this, "上传失败，请检查网络后重试 !");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 200:
                    // Each value starts as "". getString throws on the first missing key, so that
                    // key and every key after it keep their defaults. For example, if "bluValue"
                    // is absent, doctureNoticeOnOff through noticeRelationTime stay "" and
                    // hasUrgent keeps "0".
                    String receiveAlertFromDoc="",receiveAlertFromPF="",userConfXT="",userConfXY="",sphNoticeOnOff="",sphSSvalue="",sphSZvalue="",bluNoticeOnOff="",bluValue="",doctureNoticeOnOff="",noticeRelationOnOff="",noticeRelationTime="";
                    try {
                        /*数据接受开关，0：关闭，1：开启*/
                        receiveAlertFromDoc=json.getString("receiveAlertFromDoc"); //获得医生数据
                        receiveAlertFromPF=json.getString("receiveAlertFromPF"); //获得设备数据
                        userConfXT=json.getString("userConfXT"); //血糖配置
                        userConfXY=json.getString("userConfXY"); //血压单位配置
                        sphNoticeOnOff=json.getString("sphNoticeOnOff"); //血压开关
                        sphSSvalue=json.getString("sphSSvalue"); //收缩压
                        sphSZvalue=json.getString("sphSZvalue"); //舒张压
                        bluNoticeOnOff=json.getString("bluNoticeOnOff"); //血糖开关
                        bluValue=json.getString("bluValue"); //血糖值
                        doctureNoticeOnOff=json.getString("doctureNoticeOnOff"); //异常提醒开关
                        noticeRelationOnOff=json.getString("noticeRelationOnOff");  //关联自检开关
                        noticeRelationTime=json.getString("noticeRelationTime"); // 关联自检时间
                        hasUrgent=json.getString("hasUrgent"); // 紧急联系人
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /*判断血糖警报开关是否开启*/
                    if("0".equals(bluNoticeOnOff)){
                        xuetang_str="0";
                        // The off branch disables the field but leaves the box's checked state as
                        // the layout set it.
                        et_xuetang.setEnabled(false);
                    }else{
                        et_xuetang.setEnabled(true);
                        // setChecked fires the listener, which flips xuetang_str, or unchecks the
                        // box again when hasUrgent is not "1". The flag then follows the box.
                        xuetang_bt.setChecked(true);
                        xuetang_str=xuetang_bt.isChecked()?"1":"0";
                        et_xuetang.setText(bluValue);
                    }
                    /*判断血压警报开关是否开启*/
                    if("0".equals(sphNoticeOnOff)){
                        xueya_str="0";
                        et_shuzhang.setEnabled(false);
                        et_shousuo.setEnabled(false);
                    }else{
                        // As with blood sugar, the flag is set after setChecked so that it
                        // follows the box.
                        xueya_bt.setChecked(true);
                        xueya_str=xueya_bt.isChecked()?"1":"0";
                        et_shuzhang.setText(sphSZvalue);
                        et_shousuo.setText(sphSSvalue);
                    }
                    /*判断异常提醒是否开启*/
                    if("0".equals(doctureNoticeOnOff)){
                        // Unchecking a checked box fires the listener, which with flag "0" and
                        // hasUrgent "1" sets the flag to "1". The next line sets it back to "0".
                        yichang_bt.setChecked(false);
                        yichang_str="0";
                    }else{
                        yichang_bt.setChecked(true);
                        yichang_str=yichang_bt.isChecked()?"1":"0";
                    }
                    /*判断自检是否开启*/
                    if("0".equals(noticeRelationOnOff)){
                        // As above, unchecking can fire the listener and re-enable et_time when
                        // hasUrgent is "1". The flag and the enabled state are set after this call
                        // so that they win.
                        zijian_bt.setChecked(false);
                        zijian_str="0";
                        et_time.setEnabled(false);
                    }else{
                        zijian_bt.setChecked(true);
                        zijian_str=zijian_bt.isChecked()?"1":"0";
                        et_time.setText(noticeRelationTime);

                    }
                    /*医生，设备数据接收开关*/
                    if("1".equals(receiveAlertFromDoc)){
                        checkBox_fromDoctor.setChecked(true);
                    }else{
                        checkBox_fromDoctor.setChecked(false);
                    }
                    if("1".equals(receiveAlertFromPF)){
                        checkBox_fromPad.setChecked(true);
                    }else{
                        checkBox_fromPad.setChecked(false);
                    }
                    /*判断血压单位*/
                    if("2".equals(userConfXY)){
                        radioBtn1.setChecked(true);
                    }else if("1".equals(userConfXY)){
                        radioBtn2.setChecked(true);
                    }else{
                        radioBtn5.setChecked(true);
                    }
                    /*判断血糖单位*/
                    if("3".equals(userConfXT)){

                        radioBtn3.setChecked(true);
                    }else if("1".equals(userConfXT)){

                        radioBtn4.setChecked(true);
                    }else{

                        radioBtn6.setChecked(true);
                    }
                    break;

            }
        }

    };
    /*
     * 获取提醒设置
     */
    private void getContent() {
        final Map<String, Object> posMap = new HashMap<String, Object>();
        posMap.put("userid", ThreadState.pid);
        posMap.put("taskType", ThreadState.TYPE_USER_GETCONFIG);
        // Relies on executorService already existing, which is why onCreate calls startDealLogic
        // first.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject joObject = CoreLogic.getInstance().requestPost(posMap);
                // A null reply, or one without a "data" object, sends no message. The controls
                // then keep their layout states and the fields keep their defaults.
                if (joObject != null) {
                    try {
                        resultHandler.obtainMessage(200, joObject.getJSONObject("data")).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.personal_setting);

        startDealLogic();// 开启线程池
        // Starts before the views are looked up. This works because resultHandler handles message 200 only
        // after onCreate returns, by which time every view below is assigned.
        getContent(); //获取设置信息

        checkBox_fromDoctor= (CheckBox) findViewById(R.id.personal_setting_checkBox1);
        checkBox_fromPad= (CheckBox) findViewById(R.id.personal_setting_checkBox2);
        xuetang_bt= (CheckBox) findViewById(R.id.personal_setting_xuetangbt);
        xueya_bt= (CheckBox) findViewById(R.id.personal_setting_xueyabt);
        zijian_bt= (CheckBox)findViewById(R.id.personal_setting_zijianbt);
        yichang_bt= (CheckBox)findViewById(R.id.personal_setting_zijiantonghibt);

        et_shuzhang= (EditText) findViewById(R.id.personal_setting_szxueyatx_et);
        et_shousuo= (EditText) findViewById(R.id.personal_setting_ssxueyatx_et);
        et_xuetang= (EditText) findViewById(R.id.personal_setting_xuetangtx_et);
        et_time= (EditText) findViewById(R.id.personal_setting_zijiantx_et);

        // Works from xuetang_str, not isChecked. A flag of "1" means the user is switching off, so
        // the flag is cleared and the field disabled. Otherwise, switching on needs hasUrgent "1".
        // Without it, a box that is now checked is unchecked again. That call re-enters this
        // listener with flag "0" and isChecked false, does nothing, and so only one toast appears.
        xuetang_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if("1".equals(xuetang_str)){
                    xuetang_str = "0";
                    et_xuetang.setEnabled(false);
                }else if("1".equals(hasUrgent)){
                    xuetang_str = "1";
                    et_xuetang.setEnabled(true);
                }else if(xuetang_bt.isChecked()){
                    xuetang_bt.setChecked(false);
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
                }
            }
        });

        // Same scheme as blood sugar, enabling or disabling both pressure fields together.
        xueya_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if("1".equals(xueya_str)){
                    xueya_str="0";
                    et_shuzhang.setEnabled(false);
                    et_shousuo.setEnabled(false);
                }else if("1".equals(hasUrgent)){
                    xueya_str="1";
                    et_shuzhang.setEnabled(true);
                    et_shousuo.setEnabled(true);
                }else if(xueya_bt.isChecked()){
                    xueya_bt.setChecked(false);
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
                }
            }
        });

        // Same scheme again, with et_time as the field it enables or disables.
        zijian_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if("1".equals(zijian_str)){
                    zijian_str = "0";
                    et_time.setEnabled(false);
                }else if("1".equals(hasUrgent)){
                    zijian_str = "1";
                    et_time.setEnabled(true);
                }else if(zijian_bt.isChecked()){
                    zijian_bt.setChecked(false);
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
                }
            }
        });
        // Same scheme with no input field; only yichang_str changes.
        yichang_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if("1".equals(yichang_str)){
                    yichang_str = "0";
                }else if("1".equals(hasUrgent)){
                    yichang_str = "1";
                }else if(yichang_bt.isChecked()){
                    yichang_bt.setChecked(false);
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
                }
            }
        });

        radioBtn1=(RadioButton) findViewById(R.id.personal_setting_radio1);
        radioBtn2=(RadioButton) findViewById(R.id.personal_setting_radio2);
        radioBtn3=(RadioButton) findViewById(R.id.personal_setting_radio3);
        radioBtn4=(RadioButton) findViewById(R.id.personal_setting_radio4);
        radioBtn5=(RadioButton) findViewById(R.id.personal_setting_radio5);
        radioBtn6=(RadioButton) findViewById(R.id.personal_setting_radio6);
        Button btn_ensure=(Button) findViewById(R.id.btn_personal_setting_ensure); //确定
        btn_ensure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 血压收缩压、舒张压为空判断
                if ("1".equals(xueya_str)) {
                    // With blood pressure on, diastolic is checked before systolic, and each
                    // failure returns before any later check runs.
                    if ("".equals(et_shuzhang.getText().toString().trim())) {
                        ToastUtil.showMyToast(Message_center_Gxsz.this, "舒张压提醒值不能为空");
                        return;
                    }else if ("".equals(et_shousuo.getText().toString().trim())){
                        ToastUtil.showMyToast(Message_center_Gxsz.this, "收缩压提醒值不能为空");
                        return;
                    }
                }
                // 血糖不为空判断
                if("1".equals(xuetang_str) && "".equals(et_xuetang.getText().toString().trim())) {
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "血糖提醒值不能为空");
                }else if("1".equals(zijian_str) && "".equals(et_time.getText().toString().trim())){
                    ToastUtil.showMyToast(Message_center_Gxsz.this, "自检提醒时间不能为空");
                } else {
                    // Shown before the request is queued and closed only when message 100 arrives.
                    pDialog = ProgressDialog.show(Message_center_Gxsz.this,"提示", "数据提交中...");
                    String userConfXT = "",userConfXY = "";
                    // The checks run in order, so if more than one button of a set is checked the
                    // later one wins. With none checked, the code is sent as "".
                    if (radioBtn1.isChecked()) {
                        userConfXY = "2";
                    }
                    if (radioBtn5.isChecked()) {
                        userConfXY = "0";
                    }
                    if (radioBtn2.isChecked()) {
                        userConfXY = "1";
                    }
                    if (radioBtn3.isChecked()) {
                        userConfXT = "3";
                    }
                    if (radioBtn4.isChecked()) {
                        userConfXT = "1";
                    }
                    if (radioBtn6.isChecked()) {
                        userConfXT = "0";
                    }

                    String receiveAlertFromDoc = "0",receiveAlertFromPF = "0";
                    if (checkBox_fromDoctor.isChecked()) {
                        receiveAlertFromDoc = "1";
                    }
                    if (checkBox_fromPad.isChecked()) {
                        receiveAlertFromPF = "1";
                    }
                    // Switch values come from the *_str flags, not from the boxes. Thresholds are
                    // sent even when their switch is off.
                    final Map<String, Object> posMap = new HashMap<String, Object>();
                    posMap.put("userid", ThreadState.pid);
                    posMap.put("taskType", ThreadState.TYPE_CONFIG);
                    posMap.put("receiveAlertFromDoc", receiveAlertFromDoc);
                    posMap.put("receiveAlertFromPF", receiveAlertFromPF);
                    posMap.put("userConfXT", userConfXT);
                    posMap.put("userConfXY", userConfXY);
                    posMap.put("sphNoticeOnOff",xueya_str);
                    posMap.put("sphSSvalue",et_shousuo.getText().toString().trim());
                    posMap.put("sphSZvalue",et_shuzhang.getText().toString().trim());
                    posMap.put("bluNoticeOnOff",xuetang_str);
                    posMap.put("bluValue",et_xuetang.getText().toString().trim());
                    posMap.put("doctureNoticeOnOff",yichang_str);
                    posMap.put("noticeRelationOnOff",zijian_str);
                    posMap.put("noticeRelationTime", et_time.getText().toString().trim());
                    executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The raw reply, possibly null, goes to message 100. Unlike the fetch,
                            // it is not unwrapped from "data".
                            resultHandler.obtainMessage(100, CoreLogic.getInstance().requestPost(posMap)).sendToTarget();
                        }
                    });
                }
            }

        });

        btn_personal_setting_cancel=(Button) findViewById(R.id.btn_personal_setting_cancel);
        btn_personal_setting_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without sending anything, so unsaved edits on screen are dropped.
                finish();
            }
        });

        // Gives initial focus to a checkbox so that no input field starts focused, in keeping with
        // the hidden soft keyboard set above.
        checkBox_fromDoctor.requestFocus();
    }
}
