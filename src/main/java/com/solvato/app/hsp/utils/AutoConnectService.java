/*
 * Keeps a background Android service trying to reach the chosen blood-pressure meter and glucose
 * meter over Bluetooth RFCOMM, takes one reading from whichever connects first, stores and uploads
 * it, then starts connecting again. onCreate reads each device's address from the white list and
 * calls startConnect, which starts one retrying connect thread per device. A successful connect
 * thread sets checkType, hands its socket to connected and clears both connect flags.
 * ConnectedThread then frames and decodes the bytes and calls a save method, and the save ends
 * with stop() and startConnect. checkType must be written before connected() starts the reader.
 */
package com.solvato.app.hsp.utils;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.SYNEFEN.util.Configuration;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.blueparser.BPDataParser;
import com.solvato.app.mini.blueparser.BSDataParser;
import com.solvato.app.mini.blueparser.BluetoothBaseDataParser;
import com.solvato.app.mini.blueparser.BluetoothBaseDataParser.DataState;
import com.solvato.app.mini.blueparser.MyBPDataParser;
import com.solvato.app.mini.jkzj.MySystemParameter;
import com.solvato.app.mini.jkzj.WhiteListBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class AutoConnectService extends Service {
	/**
	 * This is the Serial Port Profile UUID; both connect threads open RFCOMM sockets against this
	 * service record.
	 */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final boolean DEBUG = true;
	private static final String TAG = "AutoConnectService";

	/**
	 * These are the handles of the running threads. stop() cancels and nulls each one, and a
	 * successful connect thread nulls both connect handles itself.
	 */
	private BpConnectThread mBpConnectThread;
	private BsConnectThread mBsConnectThread;
	private ConnectedThread mConnectedThread;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The connect thread sets this just before connected(), and ConnectedThread.run reads it once
	 * to pick the blood-pressure or glucose branch; it is not passed as a parameter.
	 */
	private int checkType = 0;
	private boolean BpConnectFlag = true;//是否要自动连接血压计
	private boolean BsConnectFlag = true;//是否要自动连接血糖仪
	/**
	 * These parser singletons are shared with the reader thread. Save methods receive clone() of a
	 * parser rather than the singleton itself, and the third parser is used only in TEST_MEMORY
	 * mode.
	 */
	private BluetoothBaseDataParser mBPBaseDataParser;
	private BluetoothBaseDataParser mBSBaseDataParser;
	private BluetoothBaseDataParser mbpParser;

	/**
	 * An empty address means no device was found for that type, and startConnect then skips that
	 * device.
	 */
	private String macBp = "";  //所要连接血压计的mac地址
	private String macBs = "";  //所要连接血糖仪的mac地址

	private Context context;

	/**
	 * The reply frame is 6 bytes: two 2-byte runs (copyLen) from the received result fill
	 * positions 0-1 and 4-5, and sendBackCode fills positions 2-3.
	 */
	private int backCodeLen = 6;
	private int copyLen = 2;

	storeMSG storemsg = null;//消息管理类，用于存储数据

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("AutoConnectService create in!!!!");
		// Both device addresses are resolved before startConnect; a device missing from the white
		// list leaves its address empty.
		context = this.getApplicationContext();
		mBPBaseDataParser = BPDataParser.getInstance();
		mBSBaseDataParser = BSDataParser.getInstance();
		mbpParser = MyBPDataParser.getInstance();
		//获取设置中已选血压计，注意有可能已被删除
		String BPType = context.getResources().getString(R.string.devicebp);
		WhiteListBean Bpbean = getConnectDevice(BPType);
		if (Bpbean != null) {
			macBp = Bpbean.getDeviceMacAddr();
		}
		//获取设置中已选血糖仪，注意有可能已被删除
		String BSType = context.getResources().getString(R.string.devicebs);
		WhiteListBean Bsbean = getConnectDevice(BSType);
		if (Bsbean != null) {
			macBs = Bsbean.getDeviceMacAddr();
		}

		// getDefaultAdapter gives null on hardware without Bluetooth, and startConnect then does
		// nothing.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//启动长连接服务，主要是为了机器开机后自启动连接一次
		startConnect();
	}

	/**
	 * A device's thread starts only when the adapter exists, that device's ThreadState switch is
	 * on and its address is non-empty. This runs again after every saved, repeated or lost
	 * reading, creating fresh threads and overwriting the handle fields.
	 */
	private void startConnect() {
		if (bluetoothAdapter != null) {

			if (ThreadState.isAutoConnectBpData) {
				if (!"".equals(macBp)) //启动蓝牙血压计长连接
				{
					BluetoothDevice bpDevice = bluetoothAdapter.getRemoteDevice(macBp);
					// Both devices are always connected in TEST_ONLY mode here, so the reader
					// takes the single-result path.
					mBpConnectThread = new BpConnectThread(bpDevice, Configuration.TEST_ONLY);
					mBpConnectThread.start();
				}
			}

			if (ThreadState.isAutoConnectBsData) {
				if (!"".equals(macBs)) //启动蓝牙血糖仪长连接
				{
					BluetoothDevice bsDevice = bluetoothAdapter.getRemoteDevice(macBs);
					mBsConnectThread = new BsConnectThread(bsDevice, Configuration.TEST_ONLY);
					mBsConnectThread.start();
				}
			}
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 查询白名单表中设置的默认设备
	 */
	public WhiteListBean getConnectDevice(String deviceType) {

		// The method walks the whole list and returns the first entry whose type matches, ignoring
		// case, and whose current-device flag is "1". It returns null when nothing matches or the
		// list is empty.
		ArrayList<WhiteListBean> mWhiteListBeans = com.solvato.app.mini.db.DBOperateUtil.getInstance(context).getWhiteList();
		for (WhiteListBean bean : mWhiteListBeans) {
			if (bean.getDeviceType().equalsIgnoreCase(deviceType)) {
				if ("1".equals(bean.getIsCurDevice())) {
					return bean;
				}
			}
		}
		return null;
	}

	/**
	 * 连接到本地的连接蓝牙设备
	 */
	public synchronized void connect(BluetoothDevice device, int checkState) {
		Log.i(TAG, "connect to: " + device);
	}

	/**
	 * 连接设备后提供一个线程用来管理socket连接,他将会进行数据侦听
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final int checkState) {
		// This is called from a connect thread. The device argument is not stored; the reader
		// learns which kind of device it serves from checkType.
		mConnectedThread = new ConnectedThread(socket, checkState);
		mConnectedThread.start();
	}

	/**
	 * 释放所有的连接线程
	 */
	public synchronized void stop() {
		// Callers include the reader thread itself, through the save methods and connectionLost
		// paths. There, cancel() clears runningState, so the current read loop exits instead of
		// restarting again.
		Log.i(TAG, "enter stop");
		if (mBpConnectThread != null) {
			mBpConnectThread.cancel();
			mBpConnectThread = null;
		}
		if (mBsConnectThread != null) {
			mBsConnectThread.cancel();
			mBsConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			// cancel() has already cleared runningState, so a read that fails after the interrupt
			// does not trigger connectionLost.
			mConnectedThread.interrupt();
			mConnectedThread = null;
		}
		Log.i(TAG, "end stop");
	}

	/**
	 * 连接断开后重新开始自动连接
	 */
	private void connectionLost() {
		// Both loops are re-armed before the restart. A successful connect clears both flags, so
		// without this step the new threads would find their while condition false and exit at
		// once.
		BpConnectFlag = true;
		BsConnectFlag = true;
		startConnect();
	}

	/**
	 * 保存血压计测量数据到本地数据库
	 */
	public void savaBloodPressureData(final BluetoothBaseDataParser baseParser) {
		System.out.println("enter savaBloodPressureData");
		storemsg = storeMSG.getInstance();//消息管理类，用于存储数据

		if (baseParser instanceof BPDataParser) {
			BPDataParser m = (BPDataParser) baseParser;
			SimpleDateFormat formats2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str2 = formats2.format(new Date());

			MySystemParameter params = new MySystemParameter(context);

			//在血压准备界面是否已选过血压人
			String mrxyid = params.GetValues("mrxyid", "");
			String mrxyname = params.GetValues("mrxyren", "");

			// The static global user is swapped for the person chosen on the blood-pressure
			// screen, so the stored row and the upload belong to that person; the old values are
			// restored afterwards.
			String oldUserId = Message.userID;
			String oldUserName = Message.userName;

			// A blank or missing preference leaves the current global user in place.
			if (mrxyid == null || mrxyid.trim().length() <= 0) {

			} else {
				Message.userID = mrxyid; //当前血压数据所属用户id
			}
			if (mrxyname == null || mrxyname.trim().length() <= 0) {

			} else {
				Message.userName = mrxyname; //当前血压数据所属用户名
			}

			storemsg.setxueyajiData(str2,  //测量时间
					String.valueOf(m.highBlood),//收缩压
					String.valueOf(m.lowBlood),//舒张压
					String.valueOf(m.pulse), //脉搏
					String.valueOf(1),//全是1
					String.valueOf(1), //全是1
					R.id.TYPE_BLOODDATA, "1");

			// The upload is keyed by the swapped-in user id, so the restore must come after this
			// call.
			new AutoUploadData(context, Message.userID).autoLoopUploadData();//上传数据
			Message.userID = oldUserId;
			Message.userName = oldUserName;

			Log.i(TAG, "保存血压数据");
		}

		// This runs even when the parser is not a BPDataParser, so every call ends the session and
		// starts a new connect cycle. stop() also cancels the reader thread that is running this
		// method.
		stop();
		BpConnectFlag = true;
		BsConnectFlag = true;
		this.startConnect();
	}

	/**
	 * 保存血糖仪的数据
	 */
	public void saveBloodSugerData(BluetoothBaseDataParser baseParser) {
		storemsg = storeMSG.getInstance();//消息管理类，用于存储数据
		if (baseParser instanceof BSDataParser) {
			//保存血糖仪数据
			final BSDataParser m = (BSDataParser) baseParser;
			SimpleDateFormat formats2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String businesstime = formats2.format(new Date());
			DecimalFormat df = new DecimalFormat("#0.00");
			// The value always has two decimals, e.g. 5.6 becomes "5.60" and 7 becomes "7.00".
			String businessXueTangYi = df.format(m.bloodsugerData);


			//在血糖首页是否已选过人
			MySystemParameter params = new MySystemParameter(context);
			String mrxtid = params.GetValues("mrxtid", "");
			String mrxtname = params.GetValues("mrxtren", "");

			// This is the same temporary user swap as the blood-pressure path, using the person
			// saved on the glucose screen.
			String oldUserId = Message.userID;
			String oldUserName = Message.userName;

			if (mrxtid == null || mrxtid.trim().length() <= 0) {

			} else {
				Message.userID = mrxtid; //当前血糖数据所属用户id
			}
			if (mrxtname == null || mrxtname.trim().length() <= 0) {

			} else {
				Message.userName = mrxtname; //当前血糖数据所属用户名
			}

			//测试状态
			MySystemParameter mySystemParameter = new MySystemParameter(context);
			// The saved measurement-state label becomes a code: the four known labels map to "0"
			// through "3", a missing setting defaults to the label that yields "3", and any other
			// text passes through unchanged.
			String testType = mySystemParameter.GetValues("ceshizhuangtai", "随机");
			String testCond = testType;
			if (testType.equals("空腹")) {
				testCond = "0";
			}
			if (testType.equals("餐前2小时")) {
				testCond = "1";
			}
			if (testType.equals("餐后2小时")) {
				testCond = "2";
			}
			if (testType.equals("随机")) {
				testCond = "3";
			}

			storemsg.setxuetangyiData(businesstime,
					businessXueTangYi,
					String.valueOf(1),
					String.valueOf(1),
					R.id.TYPE_BLOODSUGER, "1", testCond);

			new AutoUploadData(context, Message.userID).autoLoopUploadData();//上传数据
			Message.userID = oldUserId;
			Message.userName = oldUserName;

			Log.i(TAG, "保存血糖数据");
		}

		stop();//尝试停止血糖仪连接并重新连接
		BpConnectFlag = true;
		BsConnectFlag = true;
		this.startConnect();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		// The flags are cleared after stop(), so a connect thread sleeping between retries leaves
		// its loop instead of trying again.
		BpConnectFlag = false;
		BsConnectFlag = false;
		System.out.println("AutoConnectService destroy in!!!!");
		Log.d("test", "停止成功");
	}


	/**
	 * This thread retries the blood-pressure meter every two seconds while BpConnectFlag holds.
	 * The socket made in the constructor is replaced on the first loop pass.
	 */
	private class BpConnectThread extends Thread {
		private static final String TAG = "AutoConnectService";
		private BluetoothSocket mmSocket;
		private BluetoothDevice mmDevice;
		private int checkState = 0;

		public BpConnectThread(BluetoothDevice device, final int checkState) {
			mmDevice = device;
			this.checkState = checkState;
			BluetoothSocket tmp = null;
			try {
				//使用标准的SPP协议UUID连接蓝牙设备
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "创建连接失败", e);
			}
			if (tmp != null) {
				mmSocket = tmp;
			}
		}

		public void run() {
			Log.i(TAG, "BEGIN mConnectThread");
			while (BpConnectFlag) {
				System.out.println("正在连接血压计--->" + mmDevice.getAddress());
				//连接BP socket
				try {
					mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID); //每次连接用新的socket，连接失败的socket不能再用
					if (mmSocket != null) {
						mmSocket.connect();
					}

					if (mmSocket != null) {
						checkType = R.id.checkbp; //设置当前进行的是bp的接收任务
						connected(mmSocket, mmDevice, checkState);
					}

					// A success by either device stops both connect loops, so only one device is
					// served per session. The lock is the service instance, the same one stop()
					// and connected() hold.
					synchronized (AutoConnectService.this) {
						mBpConnectThread = null;
						mBsConnectThread = null;
						BpConnectFlag = false;
						BsConnectFlag = false;
					}
				} catch (IOException e) {

					// Any failure to create or connect the socket ends up here, e.g. a meter that
					// is switched off or out of range. The flag is re-checked after the pause.
					try {
						Thread.sleep(2 * 1000); //停两秒后重连
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				// This is reached only after a successful connect.
				break;
			}
		}



		/**
		 * Closing the socket of the attempt in progress makes a blocked connect() throw, which
		 * sends the loop to its retry pause.
		 */
		public void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
					mmSocket = null;
				}
			} catch (IOException e) {
				Log.e(TAG, "close connect socket failed", e);
			}
		}
	}

	/**
	 * This is the same retry loop as BpConnectThread, for the glucose meter, and it tags checkType
	 * with checkbs.
	 */
	private class BsConnectThread extends Thread {
		private static final String TAG = "AutoConnectService";
		private BluetoothSocket mmSocket;
		private BluetoothDevice mmDevice;
		private int checkState = 0;

		public BsConnectThread(BluetoothDevice device, final int checkState) {
			mmDevice = device;
			this.checkState = checkState;
			BluetoothSocket tmp = null;
			try {
				//使用标准的SPP协议UUID连接蓝牙设备
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "创建连接失败", e);
			}
			if (tmp != null) {
				mmSocket = tmp;
			}
		}

		public void run() {
			Log.i(TAG, "BEGIN mConnectThread");
			while (BsConnectFlag) {
				System.out.println("正在连接血糖仪--->" + mmDevice.getAddress());
				try {
					mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID); //每次连接用新的socket，连接失败的socket不能再用
					if (mmSocket != null) {
						mmSocket.connect();
					}

					if (mmSocket != null) {
						checkType = R.id.checkbs; //设置当前进行的是bs的接收任务
						connected(mmSocket, mmDevice, checkState);
					}

					synchronized (AutoConnectService.this) {
						mBpConnectThread = null;
						mBsConnectThread = null;
						BpConnectFlag = false;
						BsConnectFlag = false;
					}
				} catch (IOException e) {
					try {
						Thread.sleep(2 * 1000); //停两秒后重连
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				break;
			}
		}




		public void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
					mmSocket = null;
				}
			} catch (IOException e) {
				Log.e(TAG, "close connect socket failed", e);
			}
		}
	}

	/**
	 * 处理输入输出程序的线程类
	 *
	 */
	private class ConnectedThread extends Thread {
		/**
		 * The reader owns this socket and its streams. cancel() closes them and clears
		 * runningState, so the loop and its error handlers know the stop was deliberate.
		 */
		private BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;
		private boolean runningState = true;
		private int checkState = 0;

		public ConnectedThread(BluetoothSocket socket, int checkState) {
			this.checkState = checkState;
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			// If getting a stream fails, that stream stays null, and run() returns at once without
			// reading.
			if (socket != null) {
				try {
					tmpIn = socket.getInputStream();
					tmpOut = socket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			Log.i(TAG, "BEGIN mConnectedThread");
			if (mmInStream == null || mmOutStream == null) {
				return;
			}

			// The branch depends on checkType; any value other than the two device ids ends run()
			// immediately.
			switch (checkType) {
				case R.id.checkbp: //血压计数据处理
					byte[] buffer = null;
					int dataLen = 0;
					// Reads of at most 20 bytes accumulate here up to 200. dataLen is the fill
					// level, and the buffer is replaced after each frame is handled.
					byte[] inBuffer = new byte[200];

					int bpLen = 0;
					System.out.println("正在等在接收血压及数据");
					while (runningState) {
						try {
							buffer = new byte[20];
							if (mmInStream != null) {
								bpLen = mmInStream.read(buffer);
							}

							System.out.println("bpLen--->" + bpLen);
							// read returns -1 at end of stream. If runningState still holds, the
							// device dropped the link, so the session is torn down and
							// reconnecting begins. If cancel already ran, the restart is left to
							// the code that cancelled.
							if (bpLen < 0) { //血压计断开了连接：关闭socket并重新等待连接
								if (runningState) {
									AutoConnectService.this.stop();
									connectionLost();
								}
								break;
							}
							// Example: with dataLen 13 and a 7-byte read, the bytes land at
							// positions 13-19 and dataLen becomes 20.
							System.arraycopy(buffer, 0, inBuffer, dataLen, bpLen);
							dataLen += bpLen;

							switch (checkState) { //根据不同血压计处理数据
								case Configuration.TEST_ONLY:

									// Once at least 3 bytes are buffered, a frame that starts with
									// 0xFE is thrown away rather than decoded.
									if (dataLen >= 3 && (inBuffer[0] & 0xff) == 0xFE) {
										dataLen = 0;
										inBuffer = new byte[200];
										break;
									}

									// Only the first BLOODPRESSURE_RESULT_LEN bytes are decoded;
									// any extra bytes from the same read are dropped when the
									// buffer is reset below.
									if (dataLen >= Configuration.BLOODPRESSURE_RESULT_LEN) {
										byte[] outBuffer = new byte[backCodeLen];
										// The reply becomes [in0, in1, _, _, in11, in12], and
										// sendBackCode fills the two middle slots.
										System.arraycopy(inBuffer, 0, outBuffer, 0, copyLen);//1,2位
										System.arraycopy(inBuffer, 11, outBuffer, 4, copyLen);//12,13位


										//获取发送过来的13个真实数据
										byte[] mbuffer = new byte[Configuration.BLOODPRESSURE_RESULT_LEN];//13个完整数据域
										for (int i = 0; i < mbuffer.length; i++) {
											mbuffer[i] = inBuffer[i];
										}

										DataState mstate = mBPBaseDataParser.OnDecoder(mbuffer, mbuffer.length);
										System.out.println("mstate---" + mstate);
										if (mstate == DataState.VALIDATE_SUCCESS) {
											// The reply is sent only after a valid decode.
											// runningState is cleared before saving, so the loop
											// ends after this frame.
											sendBackCode(outBuffer);
											System.out.println("runningState---" + runningState);
											runningState = false;

											//与该数据所属用户(默认血压用户)的上一条数据比对，避免重复保存
											boolean isSameToLastData = true;
											// The check compares against the newest stored row for
											// the blood-pressure screen's person, or for the
											// global user id when none is chosen; the query also
											// receives the current time.
											if (mBPBaseDataParser instanceof BPDataParser) {
												BPDataParser bpData = (BPDataParser) mBPBaseDataParser;
												int lastSystolic = 0;
												int lastDiastolic = 0;
												int lastHeartRate = 0;
												String lastTime = "";
												SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												String currentTime = formats.format(new Date());
												String mrxyid = new MySystemParameter(context).GetValues("mrxyid", "");
												if (MessageManager.alldbmgr != null) {
													Cursor cursor = MessageManager.alldbmgr.queryLastBpData(MessageManager.allmdatabase,
															"xueyaji",
															new String[]{mrxyid.trim().length() > 0 ? mrxyid : Message.userID, currentTime},
															"time DESC");

													if (cursor != null && cursor.moveToNext()) {
														lastSystolic = Integer.parseInt(cursor.getString(cursor.getColumnIndex("shousuoya")));
														lastDiastolic = Integer.parseInt(cursor.getString(cursor.getColumnIndex("shuzhangya")));
														lastHeartRate = Integer.parseInt(cursor.getString(cursor.getColumnIndex("maibo")));
														lastTime = cursor.getString(cursor.getColumnIndex("time"));
														Log.i(TAG, "LastData---" + lastSystolic + "--" + lastDiastolic + "--" + lastHeartRate);
													}
												}
												// Example: last row 120/80/70 at 10:00:00 and the
												// same values at 10:00:45 give 45000 ms, not over
												// 60000, so the reading counts as a repeat and is
												// skipped; at 10:01:30 the gap is 90000 ms and it is
												// saved. Any differing value is saved at once.
												if ((bpData.highBlood == lastSystolic) &&
														(bpData.lowBlood == lastDiastolic) &&
														(bpData.pulse == lastHeartRate)) { //当前时间与上一条时间数据少于60秒

													isSameToLastData = true;
													try {
														long lastTimeLong = formats.parse(lastTime).getTime();
														long l = formats.parse(currentTime).getTime();
														if (l - lastTimeLong > 60 * 1000) {
															isSameToLastData = false;
														}
													} catch (ParseException e) {
														e.printStackTrace();
													}
												} else {
													isSameToLastData = false;
												}
											}

											// A repeat still ends the session and restarts
											// connecting, just as a save does, so the meter can
											// send again.
											if (!isSameToLastData) {
												try {
													savaBloodPressureData((BluetoothBaseDataParser) mBPBaseDataParser.clone());
												} catch (CloneNotSupportedException e) {
													e.printStackTrace();
												}
											} else {
												AutoConnectService.this.stop(); //重复的数据不保存，但同样重新等待下一次连接
												connectionLost();
											}
										}
										dataLen = 0;
										inBuffer = new byte[200];
									}
									break;
								// History mode decodes the whole buffer once
								// BLOODPRESSURE_HISTORY_LEN bytes arrive, logs the state and saves
								// nothing.
								case Configuration.TEST_MEMORY:
									if (dataLen >= Configuration.BLOODPRESSURE_HISTORY_LEN) {
										DataState mstate = mbpParser.OnDecoder(inBuffer, inBuffer.length);
										System.out.println("mstate---" + mstate);
										dataLen = 0;
										inBuffer = new byte[20];
									}
									break;

								default:
									break;
							}
						} catch (IOException e) {
							if (runningState) {
								connectionLost();
							}
							break;
						}
					}
					break;
				case R.id.checkbs://血糖仪数据处理
					byte[] bsbuffer = null;
					int dataLens = 0;
					int dataLenss = 0;
					// Glucose frames are built in a 50-byte buffer. hasReceiveData stops a second
					// frame in the same session from being decoded after one success.
					byte[] inBuffers = new byte[50];

					boolean hasReceiveData = false;
					System.out.println("正在等在接收血糖及数据");
					while (runningState) {
						try {
							bsbuffer = new byte[50];
							int bsLens = mmInStream.read(bsbuffer);
							if (bsLens < 0) { //血糖仪断开了连接：关闭socket并重新等待连接
								if (runningState) {
									AutoConnectService.this.stop();
									connectionLost();
								}
								break;
							}
							// 只拷贝缓冲区剩余的空间，多出的字节不要
							bsLens = Math.min(bsLens, inBuffers.length - dataLens);
							// Example: with 40 bytes buffered and a 20-byte read, only 10 bytes
							// are copied and dataLens reaches 50.
							System.arraycopy(bsbuffer, 0, inBuffers, dataLens, bsLens);
							dataLens = dataLens + bsLens;
							dataLenss = dataLenss + bsLens;
							if (dataLens >= Configuration.BLOODSUGER_RESULT_LEN && !hasReceiveData) //血糖仪数据为12个字节
							{
								byte[] inBuffer22 = new byte[Configuration.BLOODSUGER_RESULT_LEN];
								for (int i = 0; i < inBuffer22.length; i++) {
									inBuffer22[i] = inBuffers[i];
									System.out.println("inBuffer22[" + i + "]=" + inBuffer22[i]);
								}

								// Only VALIDATE_SUCCESS saves; any other state drops the buffered
								// bytes and waits for the next frame. The save runs on this thread
								// and calls stop(), which clears runningState and closes the
								// streams, so the loop then ends.
								switch (mBSBaseDataParser.OnDecoder(inBuffer22, inBuffer22.length)) {
									case VALIDATE_SUCCESS:
										try {
											saveBloodSugerData((BluetoothBaseDataParser) mBSBaseDataParser.clone());
										} catch (CloneNotSupportedException e) {
											e.printStackTrace();
										}

										hasReceiveData =true; //血糖数据已接收
										break;
									default:
										break;
								}

								dataLens = 0;
								inBuffers = new byte[50];
							}

							if (dataLenss >= Configuration.BLOODSUGER_RESULT_ALL_LEN) {
								dataLenss = 0;
							}

						} catch (IOException e) {
							if (runningState) {
								connectionLost();//血糖连接重试
								break;
							} else {
								e.printStackTrace();
								break;
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
			}
		}

		/**
		 * 向血压计发送应答码
		 */
		public void sendBackCode(byte[] outBuffer) {
			// Bytes 2 and 3 are always set to fixed values here, overwriting whatever the caller
			// put there.
			outBuffer[2] = 0x06;
			outBuffer[3] = 0x17;
			write(outBuffer);
		}

		/**
		 * 向蓝牙socket中写入数据
		 */
		public void write(byte[] buffer) {
			// An IOException here is ignored, so the caller always returns normally.
			try {
				if (mmOutStream != null) {
					mmOutStream.write(buffer);
				}
			} catch (IOException e) {
			}
		}

		/**
		 * 发送指令给血压计以读取数据
		 */
		public void sendBPCode() {
			// The frame is two 0xFD header bytes, four copies of i, then carriage return and line
			// feed.
			int i = 7;
			final byte[] SendData = {
					(byte) 0xFD, (byte) 0xFD,
					(byte) i, (byte) i, (byte) i, (byte) i,
					(byte) 0x0D, (byte) 0x0A
			};
			try {
				if (mmOutStream != null) {
					mmOutStream.write(SendData);
				}
			} catch (IOException e) {
			}
		}

		/**
		 * runningState is cleared first, so the read failure caused by closing the streams is not
		 * mistaken for a lost connection. Streams and socket are closed in separate try blocks, so
		 * a stream error does not skip the socket close.
		 */
		public void cancel() {
			runningState = false;
			try {
				if (mmInStream != null) {
					mmInStream.close();
					mmInStream = null;
				}
				if (mmOutStream != null) {
					mmOutStream.close();
					mmOutStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mmSocket != null) {
					mmSocket.close();
					mmSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
