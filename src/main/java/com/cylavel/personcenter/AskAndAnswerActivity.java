/*
 * Builds a question from a chosen category, free text and up to four attachments, which can be
 * photos or voice recordings, and submits it on a shared thread pool. Attachments live in two
 * parallel lists: bmps holds the previews and pathList holds the file paths. Index i in both lists
 * also names the preview slot imgs[i] and its duration label tViews[i]. Photos come back through
 * onActivityResult from the gallery or camera and pass through dealSelectPicture. Recordings are
 * driven by MainHandler messages and finish in onCompleteVoice. Submission joins pathList into a
 * comma list, sends a text-only or an attachment request, and the pool thread reports back to
 * resultHandler with numeric message codes.
 */
package com.cylavel.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.SYNEFEN.util.VoiceDialog;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.BaseBean;
import com.solvato.app.hsp.utils.ThreadState;
import com.samsung.sample.lame4android.LameActivity;
import com.solvitia.common.http.CoreLogic;
import com.solvitia.common.http.Http_UploadAsk_SPIC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The limit of four attachments matches the four views named in imgId and tViewsId; each add path
 * checks bmps.size() against 4 before filling slot bmps.size() - 1.
 */
public class AskAndAnswerActivity extends Activity {

    /**
     * Gallery copies and camera shots are written under this directory; takeShoot and
     * dealSelectPicture create it with mkdirs before writing.
     */
    private static final String PHOTO_DIR = Environment
            .getExternalStorageDirectory()
            + "/synefen/askpic/";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (200) from a camera shot
     * (300).
     */
    private static final int selectcode = 200;
    private static final int cameracode = 300;
    private Button addPic, sendQuestion, addSound;
    private EditText editText;
    private Bitmap photo;
    private String picPath = "";
    /**
     * Cleared and rebuilt from pathList on every send, so deleted attachments never linger in the
     * joined list.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Kept in the same order as bmps: the attachment at index i has its file path at
     * pathList.get(i), and deletions and replacements update both lists at the same index.
     */
    private ArrayList<String> pathList = new ArrayList<String>();
    private File file;
    private RadioGroup radioGroup = null;
    /**
     * Starts with the same value that ask_radio1 sets, so a question sent without touching the
     * radio group still carries a category.
     */
    private String ask_type = "高血压";

    static final int poolsize = 10;
    /**
     * Static, so all instances share one pool; startDealLogic creates it only while it is still
     * null, and later onCreate calls reuse the same ten threads.
     */
    static ExecutorService executorService;

    public static void startDealLogic() {
        if (executorService == null) {

            executorService = Executors.newFixedThreadPool(poolsize);

        }
    }

    ImageView img1, img2, img3, img4;
    /**
     * The array is built during construction from fields that are still null, so every element
     * starts null; init replaces each one with the view found through imgId[i].
     */
    ImageView[] imgs = {img1, img2, img3, img4};
    /**
     * Attachment previews, at most four, in the same order as pathList and the preview slots.
     */
    private List<Attachment> bmps;
    int imgId[] = new int[]{R.id.addpic_img1, R.id.addpic_img2,
            R.id.addpic_img3, R.id.addpic_img4};

    TextView textView1, textView2, textView3, textView4;
    /**
     * Non-null means the next processed picture replaces that slot instead of being appended; it
     * is cleared after a replacement, after a deletion, and when the add-picture button is
     * pressed.
     */
    ImageView selectImageView = null;
    /**
     * Starts with null elements for the same reason as imgs; init fills them from tViewsId.
     */
    TextView[] tViews = {textView1, textView2, textView3, textView4};
    int tViewsId[] = new int[]{R.id.addpic_txt1, R.id.addpic_txt2,
            R.id.addpic_txt3, R.id.addpic_txt4};

    CharSequence[] items;

    int currentImgPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.askquestion);
        // Must exist before init runs, because the listeners wired there and onCompleteVoice read
        // bmps.
        bmps = new ArrayList<Attachment>();
        init();

        // Send requests are queued on this pool, so it has to be created before the send button
        // can be pressed.
        startDealLogic();

    }

    /**
     * After confirmation, removes index idx from both bmps and pathList and then redraws all four
     * slots, so later attachments shift down by one. Example: with three attachments and idx 0,
     * entries 1 and 2 move to slots 0 and 1, and slot 2 is left hidden.
     */
    public void deleteAttachment(final int idx) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AskAndAnswerActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除附件?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                bmps.remove(idx);
                pathList.remove(idx);

                // Hides every slot and label first, so the slot freed at the end of the list stays
                // hidden after the shift.
                for (int i = 0; i < imgs.length; i++) {
                    tViews[i].setVisibility(View.GONE);
                    imgs[i].setVisibility(View.GONE);
                }


                for (int i = 0; i < bmps.size(); i++) {
                    // Only voice attachments, type "1", get a visible duration label; labels in
                    // picture slots stay hidden by the loop above.
                    if ("1".equals(bmps.get(i).getType())) {
                        tViews[i].setText(bmps.get(i).getVoiceRecordTime() + "\"");
                        tViews[i].setVisibility(View.VISIBLE);
                        imgs[i].setImageBitmap(bmps.get(i).getBitmap());
                    } else
                        imgs[i].setImageBitmap(bmps.get(i).getBitmap());

                    imgs[i].setVisibility(View.VISIBLE);
                }

                // Indexes have shifted, so a remembered picture slot could now refer to a
                // different attachment; clearing it makes the next picture an addition.
                selectImageView = null;
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create();
        dialog.show();

    }

    public void clickAttachment(View v) {


        ImageView imageView = (ImageView) v;
        // The tag is the Integer slot index set in init, which is also the index into bmps and
        // pathList.
        final int idx = (int) imageView.getTag();
        System.out.println("clickAttachment idx==" + idx);
        // Voice attachments offer listen or delete; pictures offer replace or delete.
        if ("1".equals(bmps.get(idx).getType())) {
            // 点击的是语音图标
            items = new CharSequence[]{"试听", "删除"};
            AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择操作")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    // Resets the playback counter that MainHandler's voiceplaying
                                    // case counts upward.
                                    time = 0;
                                    playvoiceDialog.show();
                                    final String label = tViews[idx].getText().toString();
                                    // The length is read back from the label written by
                                    // onCompleteVoice, taking the digits before the quote mark: a
                                    // label of 12" gives 12, which is passed to playSound.
                                    String seconds = label.substring(0, label.indexOf("\""));
                                    mVoiceUtil.playSound(pathList.get(idx),
                                            Integer.parseInt(seconds));
                                    break;
                                case 1:
                                    deleteAttachment(idx);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
            dlg.show();
        } else { // 点击的是图片
            // Remembering the tapped view makes dealSelectPicture replace this slot instead of
            // adding a new one.
            selectImageView = (ImageView) v;
            items = new CharSequence[]{"替换", "删除"};
            AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择操作")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    System.out.println("替换图片,递归调用");
                                    // 相册或者拍照
                                    ShowSelectPictureDialog();
                                    break;
                                case 1:
                                    deleteAttachment(idx);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
            dlg.show();
        }

    }

    /**
     * Written only by the loop in init; click handling reads the slot from the view tag, not from
     * this field.
     */
    int index = 0;

    private void init() {

        // The player is obtained before any listener is wired, and mainHandler is handed to it
        // here, so the recording and playback buttons find mVoiceUtil already set.
        mVoiceUtil = LameActivity.getInstance(this, mainHandler);
        mVoiceUtil.initMediaPlay();
        radioGroup = (RadioGroup) findViewById(R.id.ask_radioGroup);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Maps each radio button to the category string sent as "type"; any other
                        // id leaves ask_type unchanged.
                        switch (checkedId) {
                            case R.id.ask_radio1:
                                ask_type = "高血压";
                                break;
                            case R.id.ask_radio2:
                                ask_type = "糖尿病";
                                break;
                            case R.id.ask_radio3:
                                ask_type = "疫苗";
                                break;
                            case R.id.ask_radio4:
                                ask_type = "育儿";
                                break;
                            case R.id.ask_radio5:
                                ask_type = "其他";
                                break;
                            default:
                                break;
                        }
                    }
                });
        editText = (EditText) findViewById(R.id.editText_question);
        for (int i = 0; i < imgs.length; i++) {
            index = i;
            imgs[index] = (ImageView) findViewById(imgId[i]);
            tViews[index] = (TextView) findViewById(tViewsId[i]);
            // Tag i lets clickAttachment and dealSelectPicture find the list index of a tapped
            // slot.
            imgs[index].setTag(index);
            imgs[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickAttachment(v);
                }
            });
        }

        sendQuestion = (Button) findViewById(R.id.btn_asksend);// 发送
        addSound = (Button) findViewById(R.id.ask_addsound);// 添加语音
        addSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Four is the slot count; without this check onCompleteVoice would write past the
                // end of tViews and imgs.
                if (bmps.size() >= 4) {
                    ToastUtil.showMyToast(AskAndAnswerActivity.this,
                            "最多添加4个咨询附件，若要替换，请点击删除或替换附件");
                } else {
                    // 初始化声音
                    mainHandler.sendEmptyMessage(R.id.voicerecord_init);
                    // Device setup runs on its own thread, after the init message already posted
                    // has opened the dialog with its buttons greyed out.
                    new Thread() {

                        @Override
                        public void run() {
                            mVoiceUtil.initDevice();
                        }
                    }.start();
                }
            }
        });
        addPic = (Button) findViewById(R.id.ask_addpic);// 添加图片
        addPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same four-slot limit as for recordings; dealSelectPicture checks it again when
                // an added picture arrives.
                if (bmps.size() >= 4) {
                    ToastUtil.showMyToast(AskAndAnswerActivity.this,
                            "最多添加4个咨询附件，若要替换，请点击删除或替换附件");
                } else {
                    // A picture tapped earlier is no longer the one to replace.
                    selectImageView = null;
                    // 相册或者拍照
                    ShowSelectPictureDialog();
                }
            }
        });

        sendQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 每次提交时重新拼接附件路径
                sb.setLength(0);
                // Joins the paths with commas, adding a separator only once the buffer is
                // non-empty: paths a and b give "a,b", and a single path gets no comma.
                for (int i = 0; i < pathList.size(); i++) {
                    if (!sb.toString().equals("")) {
                        sb.append(",");
                    }
                    sb.append(pathList.get(i));
                }
                Log.d("test", "sb.toString()=" + sb.toString());
                // With no attachments only text is sent, and that text must be non-empty.
                if (sb.toString().equals("")) {
                    if (editText.getText().toString().equals("")) {
                        ToastUtil
                                .showMyToast(AskAndAnswerActivity.this, "问题描述不能为空");
                    } else {

                        pDialog = ProgressDialog.show(
                                AskAndAnswerActivity.this, "提示！", "提交中,请稍后！");

                        System.out.println("----" +
                                editText.getText().toString().trim()
                        );

                        // The text-only request carries a taskType entry and goes through
                        // CoreLogic.requestPost; unlike the attachment branch, its map values are
                        // typed Object.
                        final Map<String, Object> posMap = new HashMap<String, Object>();
                        posMap.put("userid", ThreadState.pid);
                        posMap.put("askusername", ThreadState.realName);
                        posMap.put("taskType", ThreadState.TYPE_USER_ASK_WORD);

                        posMap.put("type", ask_type);
                        posMap.put("content", editText.getText().toString()
                                .trim());
                        executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                // json is written on the pool thread and read by resultHandler in case 20. It
                                // is set before message 20 is posted.
                                json = CoreLogic.getInstance().requestPost(
                                        posMap);

                                // Posted before the result message, so resultHandler closes the progress
                                // dialog before showing the outcome; messages from one thread are
                                // handled in order.
                                resultHandler.sendEmptyMessage(100);// 去掉进度

                                // A null response maps to message 21, the failure toast; otherwise
                                // message 20 lets resultHandler inspect the ret field of json.
                                if (json == null) {

                                    resultHandler.sendEmptyMessage(21);
                                } else {

                                    System.out.println("json-发起文字咨询->" + json.toString());
                                    resultHandler.sendEmptyMessage(20);
                                }
                            }

                        });
                    }

                } else {

                    // With attachments the text may be empty; the comma-joined paths are sent as
                    // filepath.
                    pDialog = ProgressDialog.show(
                            AskAndAnswerActivity.this, "提示！", "提交中,请稍后！");

                    final Map<String, String> posMap = new HashMap<String, String>();
                    posMap.put("userid", ThreadState.pid);
                    posMap.put("askusername", ThreadState.realName);
                    posMap.put("type", ask_type);
                    posMap.put("content", editText.getText().toString().trim());
                    posMap.put("filepath", sb.toString());
                    executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            System.out.println("before upload spic");
                            // Runs on the pool thread; a ret of 1 maps to message 30, closing the
                            // screen, and any other value maps to 31, the failure toast.
                            BaseBean bean = Http_UploadAsk_SPIC
                                    .consulutingbyGraphic(posMap);
                            System.out.println("after upload spic");
                            resultHandler.sendEmptyMessage(100);
                            if (bean.ret == 1) {

                                resultHandler.sendEmptyMessage(30);

                            } else {
                                resultHandler.sendEmptyMessage(31);
                            }

                        }
                    });

                }
            }

        });
        // Builds the playback and recording dialogs that MainHandler, clickAttachment and the
        // recording buttons use.
        initView();

    }

    /**
     * Appends a recording at the next free slot, showing a sound icon as the preview and the
     * length in seconds on the label. The caller must ensure there are fewer than four
     * attachments; addSound checks this before recording starts.
     */
    public void onCompleteVoice(RecordBean recordBean) {
        // The path is added in step with the attachment below, so pathList and bmps stay the same
        // length.
        pathList.add(recordBean.getRecordPath());// 患者录音附件路径
        // 构建附件列表
        Attachment attachment = new Attachment();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sound);
        attachment.setBitmap(bitmap);
        attachment.setType("1");
        attachment.setVoiceRecordTime(recordBean.getRecordTimelen());
        bmps.add(attachment);
        // Slot bmps.size() - 1 is the entry just appended; with two attachments already present,
        // the recording lands in slot 2.
        tViews[bmps.size() - 1].setVisibility(View.VISIBLE);
        tViews[bmps.size() - 1].setText(recordBean.getRecordTimelen() + "\"");
        imgs[bmps.size() - 1].setVisibility(View.VISIBLE);
        imgs[bmps.size() - 1].setClickable(true);
        imgs[bmps.size() - 1].setImageBitmap(bmps.get(bmps.size() - 1)
                .getBitmap());

        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    StringBuffer sb2 = new StringBuffer();
    private String takePicPathName = "";
    private RecordListAdapter adapter;
    private Button btn_cancel, btn_start, btn_finish;
    private TextView txt_tips, txt_progress;
    private ListView recordList;
    private VoiceDialog playvoiceDialog;
    LameActivity mVoiceUtil;
    private VoiceDialog recordvoiceDialog;
    /**
     * Every finished recording is appended here for the adapter; deleting an attachment does not
     * remove it from this list.
     */
    private ArrayList<RecordBean> list = new ArrayList<RecordBean>();
    HashMap<String, String> hashMap2 = new HashMap<String, String>();

    /**
     * Creates the playback and recording dialogs and wires their buttons; it must run after
     * mVoiceUtil is set, because the listeners call it.
     */
    public void initView() {
        playvoiceDialog = new VoiceDialog(this, R.layout.palyvoicedialog_layout,
                R.style.voicedialog_theme, 0.6f, 0.4f);
        recordvoiceDialog = new VoiceDialog(this, R.layout.voicedialog_layout,
                R.style.voicedialog_theme);
        adapter = new RecordListAdapter(this, list);
        btn_finish = (Button) playvoiceDialog.findViewById(R.id.btn_finish);
        txt_progress = (TextView) playvoiceDialog.findViewById(R.id.txt_progress);
        btn_cancel = (Button) recordvoiceDialog.findViewById(R.id.btn_cancel);
        btn_start = (Button) recordvoiceDialog.findViewById(R.id.btn_start);
        txt_tips = (TextView) recordvoiceDialog.findViewById(R.id.txt_tips);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling deletes any recording file produced so far before stopping the
                // recorder.
                if (mVoiceUtil != null && mVoiceUtil.getRecordePath() != null) {
                    File file = new File(mVoiceUtil.getRecordePath());
                    if (file.exists())
                        file.delete();
                }
                finishRecord(R.id.voicerecord_cancel);
                recordvoiceDialog.cancel();
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button starts and finishes a recording: while recording it stops and
                // stores the result, and otherwise it resets the countdown to maxTime and starts.
                if (mVoiceUtil.isRecording()) {
                    // The buttons stay disabled until MainHandler's voicerecording case receives
                    // arg1 100, which re-enables them and closes the dialog.
                    btn_cancel.setEnabled(false);
                    btn_start.setEnabled(false);
                    txt_tips.setText("正在保存音频文件，请稍后...");
                    finishRecord(R.id.voicerecord_cancel);
                    String recordPath = mVoiceUtil.getRecordePath();// 录音产生的文件
                    RecordBean bean = new RecordBean();
                    bean.setRecordPath(recordPath);
                    // The length comes from the countdown. currentSecond starts at 60 and drops by
                    // one after each voicerecording message is shown, so after 10 messages it is
                    // 50 and the length is 60 - 50 - 1 = 9.
                    bean.setRecordTimelen((maxTime - currentSecond - 1));
                    list.add(bean);
                    adapter.notifyDataSetChanged();
                    onCompleteVoice(bean);

                } else {
                    currentSecond = maxTime;

                    mVoiceUtil.startRecordAudio();
                }

            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the playback dialog and stops the sound; see finishRecord.
                finishRecord(R.id.voiceplay_cancel);

            }
        });

    }

    /**
     * voicerecord_cancel only stops recording, and voiceplay_cancel closes the playback dialog and
     * stops the sound; any other id does nothing.
     */
    public void finishRecord(int type) {
        switch (type) {
            case R.id.voicerecord_cancel:
                mVoiceUtil.stopRecordAudio();
                Log.d("test", "-----------------------");
                break;
            case R.id.voiceplay_cancel:

                playvoiceDialog.cancel();
                mVoiceUtil.stopSound();
                break;
        }
    }

    /**
     * Created through the no-argument Handler constructor while the activity is being built, so it
     * handles messages on the thread that constructed the activity and can update the dialogs. It
     * drives the recording dialog's states and the playback counter.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Opens the recording dialog with both buttons grey and unclickable;
                // voicerecord_start makes them usable.
                case R.id.voicerecord_init:
                    txt_tips.setText("初始化录音设备中...");
                    btn_cancel.setClickable(false);
                    btn_start.setClickable(false);
                    btn_start.setText("开始");
                    btn_cancel.setBackgroundResource(R.drawable.gray_button);
                    btn_start.setBackgroundResource(R.drawable.gray_button);
                    recordvoiceDialog.show();

                    break;
                case R.id.voicerecord_start:
                    btn_cancel.setClickable(true);
                    btn_start.setClickable(true);
                    btn_start.setText("开始");
                    btn_cancel.setBackgroundResource(R.drawable.btn_cancel_selector);
                    btn_start.setBackgroundResource(R.drawable.btn_startrecord_selector);
                    txt_tips.setText("录音设备初始化完毕");
                    break;
                // Each message is one countdown tick: the button shows the finish text, the
                // remaining seconds are displayed, and then currentSecond is decremented.
                case R.id.voicerecording:

                    btn_start.setText("完成");
                    // Past zero the time limit has been reached. Unless arg1 is 100, the recording
                    // is saved exactly as the finish button does it; at currentSecond -1 the
                    // length is 60 - (-1) - 1 = 60.
                    if (currentSecond <= -1) {
                        System.out.println("msg.arg1--" + msg.arg1);
                        if (msg.arg1 == 100) {
                            recordvoiceDialog.cancel();
                            btn_cancel.setEnabled(true);
                            btn_start.setEnabled(true);
                        } else {
                            btn_cancel.setEnabled(false);
                            btn_start.setEnabled(false);

                            txt_tips.setText("正在保存音频文件，请稍后...");
                            finishRecord(R.id.voicerecord_cancel);
                            String recordPath = mVoiceUtil.getRecordePath();// 录音产生的文件
                            RecordBean bean = new RecordBean();
                            bean.setRecordPath(recordPath);
                            bean.setRecordTimelen((maxTime - currentSecond - 1));
                            list.add(bean);
                            adapter.notifyDataSetChanged();

                            onCompleteVoice(bean);
                            // Leaving here skips the tick label and the decrement below, so the
                            // countdown stops at the saved value.
                            break;
                        }
                    } else {
                        // arg1 100 closes the dialog and restores the buttons without saving
                        // anything.
                        if (msg.arg1 == 100) {
                            btn_cancel.setEnabled(true);
                            btn_start.setEnabled(true);
                            recordvoiceDialog.cancel();
                        }
                    }

                    txt_tips.setText("录音中--  " + currentSecond
                            + "秒");

                    currentSecond--;
                    break;
                case R.id.voiceplaying:// 播放语音
                    int timelen = msg.arg1;
                    // time counts up from 0 until it passes msg.arg1. With arg1 3 the label shows
                    // 0, 1, 2 and 3, and the fifth message closes playback.
                    if (time <= timelen) {
                        txt_progress.setText("播放中--  " + time++ + "秒");
                    } else {
                        finishRecord(R.id.voiceplay_cancel);// 播放完成
                    }
                    break;
            }
        }

    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Builds a rotated copy through a Matrix with filtering on; at 90 degrees the result's
        // width and height are swapped.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap

                .getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return 旋转的角度，固定为90
     */
    public static int readPictureDegree(String path) {
        System.out.println("path-*>" + path);
        try {
            // The orientation read here does not affect the return value; every path, including an
            // IOException, ends by returning 90.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 90;
    }

    private void dealSelectPicture(String path) {
        // 判断文件类型是否为图片类型
        if (!path.endsWith("jpg") && !path.endsWith("png")
                && !path.endsWith("JPG")) {
            // The suffix check is case-sensitive over jpg, png and JPG, so names ending in PNG or
            // jpeg get the invalid-picture dialog.
            alert();

        } else {
            File f = new File(path);
            // The limit is 16 * 1024 * 1024 = 16777216 bytes, measured on the source file.
            if (f.length() > 16 * 1024 * 1024) {
                ToastUtil.showMyToast(AskAndAnswerActivity.this,
                        "图片不能大于16M,请重新选择");

            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight and allocates no pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                opt.inJustDecodeBounds = false;
                // Aims for a height of about 200 pixels. A picture 3000 tall gives 15, which the
                // decoder rounds down to the power of two 8; anything under 200 tall gives 0,
                // which is raised to 1.
                int sampleSize = (int) (opt.outHeight / (float) 200);
                if (sampleSize <= 0)
                    sampleSize = 1;
                opt.inSampleSize = sampleSize;
                // 重新读入图片
                Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                // The uploaded path is this copy in PHOTO_DIR, not the picked source file.
                String tempPath = new StringBuilder(PHOTO_DIR)
                        .append(getPhotoFileName()).toString();
                picPath = tempPath;
                // The directory has to exist before saveBitmap opens its output stream.
                File file = new File(PHOTO_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
                saveBitmap(bitmap, tempPath, 100);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The preview is decoded again from the original at one eighth of each dimension,
                // independent of the saved copy.
                opts.inSampleSize = 8;
                int degree = readPictureDegree(tempPath);
                System.out.println("degree-->" + degree);
                bitmap = BitmapFactory.decodeFile(path, opts);
                bitmap = rotateBitmap(degree, bitmap);

                // 构建附件列表
                Attachment attachment = new Attachment();
                attachment.setBitmap(bitmap);
                attachment.setType("0");
                if (selectImageView != null) {
                    // 替换选中的图片
                    int index = (int) selectImageView.getTag();

                    pathList.set(index, picPath);

                    for (int i = 0; i < imgs.length; i++) {
                        // Finds the slot whose view id matches the selected view; init gave each
                        // slot its tag and view from the same index, so this is the tag's slot.
                        if (selectImageView.getId() == imgs[i]
                                .getId()) {
                            bmps.set(i, attachment);
                            imgs[i].setImageBitmap(bmps.get(i)
                                    .getBitmap());
                            break;
                        }
                    }
                    selectImageView = null;
                } else {
                    // An added picture arrives only after the gallery or camera returns, so the
                    // four-slot limit is checked again here before appending.
                    if (bmps.size() >= 4) {
                        ToastUtil.showMyToast(AskAndAnswerActivity.this,
                                "最多添加4个咨询附件，若要替换，请点击删除或替换附件");
                        return;
                    }
                    pathList.add(picPath);// 患者图片附件路径

                    bmps.add(attachment);
                    imgs[bmps.size() - 1].setVisibility(View.VISIBLE);
                    imgs[bmps.size() - 1].setClickable(true);
                    imgs[bmps.size() - 1].setImageBitmap(bmps.get(
                            bmps.size() - 1).getBitmap());

                }
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 选择相片、拍照
     */
    public void ShowSelectPictureDialog() {
        CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(AskAndAnswerActivity.this)
                .setTitle("选择照片").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 opens a content picker for any image type under selectcode, and
                        // option 1 goes to takeShoot; both results end up in onActivityResult.
                        switch (which) {
                            case 0:
                                // The gallery needs mounted external storage, because the chosen
                                // picture is copied into PHOTO_DIR.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    // 选择相册
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(
                                            intent, selectcode);
                                } else {
                                    ToastUtil.showMyToast(
                                            AskAndAnswerActivity.this,
                                            "请插入SD卡");
                                }
                                break;
                            case 1:
                                // 调用照相
                                takeShoot();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        dlg.show();
    }

    private void alert() {
        android.app.AlertDialog.Builder aBuilder = new AlertDialog.Builder(
                AskAndAnswerActivity.this);
        aBuilder.setTitle("提示");
        aBuilder.setMessage("您选择的不是有效图片");
        aBuilder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming clears picPath, so no stale path from this attempt remains.
                        picPath = null;
                    }
                });
        aBuilder.create();
        aBuilder.show();
    }

    private int time = 0;
    private final int maxTime = 60;
    private int currentSecond = maxTime;
    private Handler mainHandler = new MainHandler();

    private String getPhotoFileName() {
        // The name is the literal IMG, the date and the time to the second, then .jpg; two calls
        // within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bmp, String path, int quality) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Always writes JPEG whatever the extension; errors are only printed, so the caller
            // carries on as if the save worked.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void takeShoot() {
        // Releases the held photo bitmap before a new shot.
        destroyBitmap();
        if (this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File dir = new File(PHOTO_DIR);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Stored in a field because onActivityResult needs it; the camera result carries
                // no path.
                takePicPathName = new StringBuilder(PHOTO_DIR)
                        .append(getPhotoFileName()).toString();// 拍照照片文件
                file = new File(takePicPathName);
                // If the name is free an empty file is created, and if a file by that name exists
                // it is deleted; either way the camera is told to write to this path.
                if (!file.exists()) {

                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showMyToast(this, "照片为空");
                        return;
                    }
                } else {
                    file.delete();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                try {
                    // A device without a camera app throws here, which shows the same no-camera
                    // toast as the feature check.
                    startActivityForResult(intent, cameracode);
                } catch (Exception e) {
                    ToastUtil.showMyToast(this, "没有检测到照相机，请更换设备后重试!");

                }
            } else {
                ToastUtil.showMyToast(this, "没有SD卡，请插入SD卡!");
            }
        } else {
            ToastUtil.showMyToast(this, "没有检测到照相机，请更换设备后重试!");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot changes nothing.
        if (resultCode == RESULT_OK) {
            if (selectcode == requestCode) {// 处理选择的图片
                Uri uri = data.getData();
                System.out.println("uri = " + uri);
                try {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Turns the gallery's content URI into a file path through the DATA column; a
                    // null cursor shows the invalid-picture dialog.
                    Cursor cursor = managedQuery(uri, projection, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(columnIndex);
                        // 图片路径
                        dealSelectPicture(path);
                    } else {
                        alert();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A camera shot is processed from the path chosen in takeShoot.
            if (cameracode == requestCode) {
                dealSelectPicture(takePicPathName);
            }

        }
    }

    /**
     * 释放内存
     */
    private void destroyBitmap() {
        // Checks both null and already-recycled, so calling it more than once does no harm.
        if (photo != null && !photo.isRecycled()) {
            // 回收并且置为null
            photo.recycle();
            photo = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBitmap();
        // Drops the attachment previews when the screen goes away.
        bmps.clear();

    }

    private ProgressDialog pDialog;

    /**
     * Written on a pool thread before message 20 is sent, and read only by resultHandler in case
     * 20.
     */
    JSONObject json;
    /**
     * Created during construction, so its messages run on the thread that built the activity,
     * where the toasts and finish calls belong.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 20:// 提交理文字问题回调
                    try {
                        // ret is compared as a string: only "1" shows success and closes the
                        // screen, while any other value, or a missing key caught as JSONException,
                        // leaves the screen open with no message.
                        String retString = json.getString("ret");
                        if ("1".equals(retString)) {
                            ToastUtil.showMyToast(AskAndAnswerActivity.this, "上传成功!"
                            );

                            AskAndAnswerActivity.this.finish();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 21:

                    ToastUtil.showMyToast(AskAndAnswerActivity.this, "上传失败，请检查网络后重试 !"
                    );
                    break;


                case 30:
                    ToastUtil.showMyToast(AskAndAnswerActivity.this, "上传成功!"
                    );

                    AskAndAnswerActivity.this.finish();
                    break;

                case 31:

                    ToastUtil.showMyToast(AskAndAnswerActivity.this, "上传失败，请检查网络后重试 !"
                    );
                    break;

                case 100:

                    // Every request sends 100 before its result code, so the progress dialog is
                    // dismissed before the outcome toast.
                    pDialog.dismiss();
                    break;


                default:
                    break;
            }
        }
    };

}
