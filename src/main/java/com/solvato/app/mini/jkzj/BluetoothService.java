/*
 * Opens an RFCOMM link to a blood-pressure or blood-sugar meter using the standard Serial Port
 * Profile UUID, reads the meter's frames, decodes them with parser objects, stores valid readings
 * and broadcasts them. connect() starts a ConnectThread that retries on a fresh socket every 2 s.
 * On success it posts a message to the Handler and calls connected(), which starts a
 * ConnectedThread. That thread gathers bytes into a buffer and hands full frames to the parser
 * chosen by checkType (set in connect) and checkState. State changes and failures reach the UI
 * through the Handler, and stop() cancels both threads.
 */
package com.solvato.app.mini.jkzj;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.SYNEFEN.util.Configuration;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MessageManager;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.hsp.utils.storeMSG;
import com.solvato.app.mini.blueparser.BPDataParser;
import com.solvato.app.mini.blueparser.BSDataParser;
import com.solvato.app.mini.blueparser.BluetoothBaseDataParser;
import com.solvato.app.mini.blueparser.MyBPDataParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class BluetoothService {
	//data
	private BluetoothBaseDataParser mBPBaseDataParser;
	/**
	 * Parser for memory (TEST_MEMORY) frames. mBPBaseDataParser above handles single
	 * blood-pressure results (TEST_ONLY) and mBSBaseDataParser handles blood-sugar frames; each
	 * parser is reused for every frame of its kind.
	 */
	private BluetoothBaseDataParser mbpParser;
	private BluetoothBaseDataParser mBSBaseDataParser;
    private static final String TAG = "BluetoothChatService";
    private static final boolean DEBUG = true;
    /**
     * Upper bound on connection attempts in ConnectThread; when the attempt counter reaches it,
     * connectionFailed() is reported and the loop ends.
     */
    private static final int retryCount = 10; // 定义尝试连接的次数 
    /**
     * Serial Port Profile UUID, used for every RFCOMM socket this service creates.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    

    // Member fields
    private ConnectThread mConnectThread;  //连接线程
    /**
     * Set in connected() and cleared only by stop(); sendRequestMemoryCode() does nothing while it
     * is null.
     */
    private ConnectedThread mConnectedThread;  //已连接上线程
    
    private Handler mHandler;  //Handler
    /**
     * Current STATE_* value, read and written only under this object's lock; every change is
     * echoed to the Handler by setState().
     */
    private int mState;
    
    public static final int STATE_NONE = 0; // 无状态
    /**
     * Entered after a failed or lost connection.
     */
    public static final int STATE_LISTEN = 1; // 现在监听连接
    public static final int STATE_CONNECTING = 2; // 现在连接
    public static final int STATE_CONNECTED = 3; // 现在已连接到远程设备
    private Context context;
	/**
	 * Holds R.id.checkbp or R.id.checkbs after connect(); ConnectedThread.run() and
	 * sendBroadcast() branch on it, and with any other value run() returns without reading.
	 */
	private int checkType = 0;
	/**
	 * Acknowledgement length for a valid blood-pressure result: bytes 0-1 and 4-5 are copied from
	 * the frame, copyLen bytes each, and bytes 2-3 are filled by sendBackCode().
	 */
	private int backCodeLen = 6;
	private int copyLen = 2;
	
    /**
     * Constructor.
     * 
     * @param context The UI Activity Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public BluetoothService(Context context, Handler handler) {
    	// The parsers come from getInstance() and are reused for every frame this service decodes.
    	this.context = context;
        mState = STATE_NONE;  //无状态
        mHandler = handler; //Handler
        mBPBaseDataParser = BPDataParser.getInstance(); 
        mBSBaseDataParser = BSDataParser.getInstance(); 
        mbpParser = MyBPDataParser.getInstance();
    }
    
    //设置监测模块
    public void setCheckType(int checkType){
   	 this.checkType = checkType;
   }
    
    /**
     * Set the current state of the chat connection
     * @param state 设置现在联系的状态  An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        mState = state;

        // Give the new state to the Handler so the UI Activity can update
        //将新状态的处理器，所以UI活动可以更新
        mHandler.obtainMessage(BTConnectActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();  //传递状态给主线程UI更新
    }

    /**
     * Return the current connection state. */
    public synchronized int getState() {
        return mState;
    }
    
    /**
     * Sends the memory request command over the active connection; silently ignored when no
     * ConnectedThread exists or its output stream is already closed.
     */
    public synchronized void sendRequestMemoryCode() {
        if (mConnectedThread != null) {
        	System.out.println("sendRequestMemoryCode()");
        	mConnectedThread.sendBPCode();
        }
    }

    /**
     * Start the ConnectThread to initiate a connection to a remote device.
     * @param device The device to connect 需要连接的设备
     * @param checkType 设备类型
     * @param checkState 检测方式
     */
    //开始连接螺纹启动一个连接到远程设备。
    public synchronized void connect(BluetoothDevice device, int checkType, int checkState) {
        // Translates the device-type id from the caller into the checkType that the read loop
        // uses; for any other id the previous checkType stays.
        switch(checkType){
			case R.id.TYPE_BLOODDATA: 
				setCheckType(R.id.checkbp);
				break;
			case R.id.TYPE_BLOODSUGER: 
				setCheckType(R.id.checkbs);
				break;
		}
        Log.i(TAG, "connect to: " + device);

        // Start the thread to connect with the given device
       	//开始连接与指定的设备线程
        mConnectThread = new ConnectThread(device, checkState);
        mConnectThread.start();
        // connected() is synchronized on the same object, so the new thread cannot report
        // STATE_CONNECTED until this method returns, and this CONNECTING state cannot overwrite
        // it.
        setState(STATE_CONNECTING);  // 看起来连接中 
    }
    

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     * @param socket The BluetoothSocket on which the connection was made
     * @param device The BluetoothDevice that has been connected
     */
    //启动connectthread开始一个蓝牙连接
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice
            device, int checkState) {
        // Start the thread to manage the connection and perform transmissions
       	//启动线程来管理连接和执行传输
        mConnectedThread = new ConnectedThread(socket, checkState);
        mConnectedThread.start();
        
        // Reported only after the ConnectedThread has started reading.
        setState(STATE_CONNECTED);  //设备已连接
    }


    /**
     * Stop all threads
     */
    //停止所有线程
    public synchronized void stop() {
    	Log.i(TAG,"enter stop");
        // Cancelling sets the thread's canceled flag and closes its socket, which makes a blocking
        // connect() throw and the retry loop end.
        if (mConnectThread == null) {}
        else {mConnectThread.cancel(); mConnectThread = null;}
        
        if (mConnectedThread == null) {}
        else {
        	// cancel() clears runningState and closes the streams and socket, so a blocked read
        	// throws and run() exits without reporting a lost connection.
        	mConnectedThread.cancel();
        	mConnectedThread.interrupt();
        	mConnectedThread = null;
        }

        Log.i(TAG,"end stop");
        // Reported as STATE_NONE even when no thread existed.
        setState(STATE_NONE);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    //表明连接尝试失败和通知用户界面活动
    private void connectionFailed() {
        // The UI gets a STATE_LISTEN change first, then the connect-failed message.
        setState(STATE_LISTEN);

        // Send a failure message back to the Activity
        //发送失败消息回到活动
        mHandler.obtainMessage(R.id.activity_jump_connectfailed).sendToTarget();
    }

    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    //表明连接已经失去，通知用户界面活动
    private void connectionLost() {
        setState(STATE_LISTEN);
        // Send a failure message back to the Activity        
        Message msg = mHandler.obtainMessage(BTConnectActivity.LOST_CONNECTION);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "连接意外断开,正在为您尝试重新连接！");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
   //此线程正在进行时试图使输出连接一个设备。它直接穿过;连接要么成功或失败。
    private class ConnectThread extends Thread {
        private BluetoothSocket mmSocket;
        private BluetoothDevice mmDevice;
        private int checkState = 0;
        /**
         * Volatile because stop() sets it from the caller's thread while the retry loop reads it
         * after each failed attempt.
         */
        private volatile boolean canceled = false; // stop() 已取消此次连接

        public ConnectThread(BluetoothDevice device, int checkState) {
            mmDevice = device;
            this.checkState = checkState;
            BluetoothSocket tmp = null;

      		//得到一个蓝牙套接字供用户与给定的蓝牙连接设备
                try {
                // This first socket is only an initial value; run() replaces it before its first
                // connect().
                tmp = device.createRfcommSocketToServiceRecord(
                            MY_UUID);
                } catch (IOException e) {
                	Log.e(TAG, "创建连接失败", e);
                }
            
            if (tmp != null)
            mmSocket = tmp;
        }
 
        /**
         * Counts attempts in i; each pass creates a socket and blocks in connect(), and on success
         * it reports to the Handler, hands the socket off and breaks out.
         */
        public void run() {
        	 if (DEBUG)
             Log.i(TAG, "BEGIN mConnectThread");

             int i = 0;
             while (true) {
        		 System.out.println("mmSocket-->"+mmSocket);
                 // Make a connection to the BluetoothSocket
                 i++;		
             	try {
             		mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID); // 每次连接用新的socket，连接失败的socket不能再用
             		if (mmSocket != null) {
             			System.out.println("mmDevice-->"+mmDevice);
             			// This is a blocking call and will only return on a
             			// successful connection or an exception
             			mmSocket.connect();
             		}
             		if (mmSocket == null) { // socket未建立或已被stop()关闭清空，按连接失败处理
             			throw new IOException("no socket");
             		}
        			
             		// 把连接建立消息传递给主线程处主理 , 表明连接成功, 可以进行下一步 界面的跳转.
        			mHandler.obtainMessage(R.id.activity_jump_connectsuccess).sendToTarget();
        			
        			// Cleared under the service lock so that a stop() after success does not
        			// cancel this thread, whose socket now belongs to the ConnectedThread.
        			synchronized (BluetoothService.this) {
        				mConnectThread = null;
        			}
        			
        			// 开始数据通信
        			if (mmSocket != null) {
        				// The same socket object is passed on; this thread keeps its reference but
        				// does not close it after this point.
        				connected(mmSocket, mmDevice, checkState);
        			}
        			
        			break; // 结束 while (true) 循环，不再进行重连。
        			
        		} catch (IOException e) {
        			// 每隔2s，进行一次连接
        			try {
        				// The sleep comes before the retry check, so a cancel via stop() is
        				// noticed only after this pause.
        				Thread.sleep(2000);
        			} catch (InterruptedException e1) {
        				e1.printStackTrace();
        			}
        			System.out.println("第" + i + "次" + "连接异常");
        			
        			// True when i reaches retryCount: with 10, the tenth failure reports
        			// connectionFailed(), and the check below then ends the loop because i <
        			// retryCount is false. An earlier exit there (cancel, or isClickChangeBtn
        			// cleared) ends the thread without this report.
        			if (i > retryCount - 1) {
        				System.out.println("连接失败");
        				connectionFailed();
        				// Close the socket ,
        				try {
        					if (mmSocket != null) {
        						mmSocket.close();
        						mmSocket = null;
        					}
        				} catch (IOException e2) {
        					Log.e(TAG,"unable to close() socket during connection failure",e2);
        				}
        			}
        	        
                    // Another attempt runs only while fewer than retryCount passes have run,
                    // BTConnectActivity.isClickChangeBtn is set and stop() has not cancelled this
                    // thread; otherwise the thread ends. With retryCount 10 that is at most 10
                    // attempts and about 20 s of sleeps.
                    if (i < retryCount && BTConnectActivity.isClickChangeBtn && !canceled) {
        				continue; // while 进行下次重连。
        			} else {
        				return; // 重连超过指定次数 ，终止 此次连接线程执行。
        			}
                }
            }
        }

        /**
         * Marks the attempt as cancelled and closes the current socket, so a blocked connect()
         * throws and the loop sees canceled.
         */
        public void cancel() {
            canceled = true;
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
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    //在远程设备连接线在运行。它处理所有的输入和输出传输
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        /**
         * Loop flag, cleared by cancel() and, on the blood-pressure path, after a valid result so
         * that the thread ends after one reading.
         */
        private boolean runningState = true;
        private int checkState = 0;

        public ConnectedThread(BluetoothSocket socket, int checkState) {
        	this.checkState = checkState;
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // With a null socket, or if getting a stream throws, the streams stay null or partly
            // set, and run() then does nothing.
            if(socket != null)
            {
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
        	if(mmInStream !=null && mmOutStream != null){
        		// Branches on the service's checkType at run time, not on a value copied when the
        		// thread was built.
        		switch(checkType)
        		{
        		case R.id.checkbp://测血压
	        		int bpLen = 0;
					// inBuffer gathers 20-byte reads and dataLen counts its filled bytes; the copy
					// below is clamped to the space left, so extra bytes are dropped instead of
					// overflowing.
					byte[] inBuffer = new byte[200];
					int dataLen = 0;
					while (runningState) {	
						byte[] bpbuffer = new byte[20];
						try {
							if(mmInStream != null){
							bpLen = mmInStream.read(bpbuffer);
							}
							System.out.println("bpLen--->"+bpLen);
							// -1 means the device closed the stream; it counts as a lost
							// connection unless cancel() already stopped the loop.
							if (bpLen < 0) {
								if (runningState) {
									connectionLost();
								}
								break;
							}
							// Example: with dataLen 190 and a 20-byte read, only 10 bytes are
							// copied and dataLen becomes 200.
							int bpCopyLen = Math.min(bpLen, inBuffer.length - dataLen);
							System.arraycopy(bpbuffer, 0, inBuffer, dataLen, bpCopyLen);
							dataLen += bpCopyLen;
							switch(checkState){
								case Configuration.TEST_MEMORY: // MyBPDataParser
						            // Waits for a full history record before decoding; the whole
						            // buffer is passed, not only dataLen bytes.
						            if(dataLen >= Configuration.BLOODPRESSURE_HISTORY_LEN){
						            	BluetoothBaseDataParser.DataState mstate = mbpParser.OnDecoder(inBuffer , inBuffer.length);
										System.out.println("mstate---"+mstate);
										
										dataLen = 0;
										inBuffer = new byte[20];
						            }
						            
						            break;
								case Configuration.TEST_ONLY: // BPDataParser
									if(dataLen >= 3) {
            		            	// A frame whose first byte, read as unsigned, is 0xFE is
            		            	// discarded once 3 or more bytes have arrived; the break
            		            	// inside leaves the checkState switch, so no result decoding
            		            	// happens for this read.
            		            	if((0x000000FF & inBuffer[0])== 0xFE){
            		            		dataLen = 0;
            		            		inBuffer = new byte[200];
            		            		break;
            		            	}
									}
					            
						            if(dataLen >= Configuration.BLOODPRESSURE_RESULT_LEN){
				            			// With backCodeLen 6 and copyLen 2, the reply takes frame
				            			// bytes 0-1 into slots 0-1 and frame bytes 11-12 into
				            			// slots 4-5; sendBackCode() fills slots 2-3.
				            			byte[] outBuffer = new byte[backCodeLen]; 
										System.arraycopy(inBuffer, 0, outBuffer, 0, copyLen);
										System.arraycopy(inBuffer, 11, outBuffer, 4, copyLen);
										
										// Copies exactly BLOODPRESSURE_RESULT_LEN bytes, so the
										// parser sees one frame even if more bytes arrived.
										byte[] mbuffer = new byte[Configuration.BLOODPRESSURE_RESULT_LEN];
										
										for(int i = 0;i < mbuffer.length;i++){
			    							mbuffer[i] = inBuffer[i];
			    						}
										
										BluetoothBaseDataParser.DataState mstate = mBPBaseDataParser.OnDecoder(mbuffer, mbuffer.length);
										System.out.println("mstate---"+mstate);
										// Only a validated frame is acknowledged and ends the
										// loop; otherwise the buffer is reset below and reading
										// continues.
										if(mstate == BluetoothBaseDataParser.DataState.VALIDATE_SUCCESS){
											sendBackCode(outBuffer);
											System.out.println("runningState---"+runningState);
											runningState = false;
											
											// Stays true, and nothing is broadcast, when the
											// parser is not a BPDataParser.
											boolean isSameToLastData = true;
											if(mBPBaseDataParser instanceof BPDataParser) {
												BPDataParser bloodData = (BPDataParser) mBPBaseDataParser;
												int lastHighBlood = 0;
												int lastLowBlood = 0;
												int lastPulse = 0;
												String lastTime = "";
												//获取当前时间
							        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							        			String startTestTime = sdf.format(new Date());
							        			
							        			//判断上次测量的数据，是否相同，如果相同，且时间差在一分钟之内，则认为是蓝牙又发累死消息，而不是一开始就存在缓存里面的消息
							        			if (MessageManager.alldbmgr != null) {
							        				// Fetches the newest stored reading for the current
							        				// pid; with no database or no row, the last values
							        				// stay 0 and lastTime stays unset.
							        				Cursor c = MessageManager.alldbmgr.queryLastBpData(MessageManager.allmdatabase, "xueyaji", new String[] {ThreadState.pid,startTestTime}, "time DESC");
							        				if (c != null && c.moveToNext()) {
							        					lastHighBlood = Integer.parseInt(c.getString(c.getColumnIndex("shousuoya")));
							        					lastLowBlood = Integer.parseInt(c.getString(c.getColumnIndex("shuzhangya")));
							        					lastPulse = Integer.parseInt(c.getString(c.getColumnIndex("maibo")));
							        					lastTime = c.getString(c.getColumnIndex("time"));
							        					Log.i("BluetoothChatService", "LastData---" + lastHighBlood  + "--"+ lastLowBlood +"--"+lastPulse);
							        				}
							        			}
												
												// Equal values no more than 60,000 ms after the last
												// stored row count as a repeat and are not
												// broadcast. Example: last row at 10:00:00 and now
												// 10:00:45 gives 45,000 ms, so it is skipped; at
												// 10:01:30 it is 90,000 ms and is sent. If lastTime
												// cannot be parsed, the ParseException leaves
												// isSameToLastData true.
												if (bloodData.highBlood == lastHighBlood && bloodData.lowBlood == lastLowBlood && bloodData.pulse == lastPulse) {
													isSameToLastData = true;
													long lTime;
													try {
														lTime = sdf.parse(lastTime).getTime();
														long currentTime = sdf.parse(startTestTime).getTime();
														
														if (currentTime - lTime > 1*60*1000) {
															isSameToLastData = false;
														}
													} catch (ParseException e) {
														e.printStackTrace();
													}
													
												} else {
													isSameToLastData = false;
												}
											}
											
											if (!isSameToLastData) {
											try {
												// A clone of the parser is passed, so the reused
												// parser instance stays free for later frames;
												// sendBroadcast also saves the reading.
												sendBroadcast((BluetoothBaseDataParser)mBPBaseDataParser.clone(), checkType);
											} catch (CloneNotSupportedException e) {
												e.printStackTrace();
											}
											}
										}
										
										// Reset after every full frame, whether or not it
										// validated.
										dataLen = 0;
										inBuffer = new byte[200];
						            }
		            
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
        		case R.id.checkbs://测血糖 BluetoothBaseDataParser
	        		int repeatData = 0;
	        		int offset = 0;
	                int bufferLen = 50;
					byte[] bsInBuffer = new byte[bufferLen];
					// Becomes true after the first valid result; later frames are still read but
					// never decoded, and the loop runs on until the stream ends or cancel() is
					// called.
					boolean hasReceive = false;
					// Keep listening to the InputStream while connected
					while (runningState) {
	            	
	            	byte[] buffer = new byte[bufferLen];
	            	
	                try {
	                    // Read from the InputStream
	                    int bytes = mmInStream.read(buffer);
	                    if (bytes < 0) {
	                    	if (runningState) {
	                    		connectionLost();
	                    	}
	                    	break;
	                    }
	                    
	                    // Clamped as on the blood-pressure path: with offset 40 and a 20-byte
	                    // read, only 10 bytes fit into the 50-byte buffer.
	                    int bsCopyLen = Math.min(bytes, bsInBuffer.length - offset);
	                    System.arraycopy(buffer, 0, bsInBuffer, offset, bsCopyLen);
	                    offset += bsCopyLen;
	                    repeatData += bytes;
	                         
	                    // Decodes the first BLOODSUGER_RESULT_LEN bytes; any bytes after them in
	                    // the buffer are dropped by the reset below.
	                    if(offset >= Configuration.BLOODSUGER_RESULT_LEN && hasReceive == false)
	                    {
	                    	byte[] mbuffer = new byte[Configuration.BLOODSUGER_RESULT_LEN];
                    		for(int i = 0;i < mbuffer.length;i++){
	                    		mbuffer[i] = bsInBuffer[i];
	                    		System.out.println("inBuffer22["+i+"]="+mbuffer[i]);
	                    	}
	                    	BluetoothBaseDataParser.DataState mstate = mBSBaseDataParser.OnDecoder(mbuffer, mbuffer.length);
	                		
	                		switch(mstate)
	                		{
	                		case VALIDATE_SUCCESS:
	                			try {
									sendBroadcast((BluetoothBaseDataParser)mBSBaseDataParser.clone(), checkType);
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
	                			hasReceive = true;
	                			break;
	                		default:
	                			break;
	                		}
	                		
	                		// Reset after each decode attempt, valid or not.
	                		offset = 0;
	                		bsInBuffer = new byte[bufferLen];
	                    }
	                    
	                    if(repeatData >= Configuration.BLOODSUGER_RESULT_ALL_LEN)
	                    {
	                    	repeatData = 0;
	                    }
	                    
	                } catch (IOException e) {
	                    // A lost connection is reported only while running; after cancel(), the
	                    // closed stream's exception just ends the loop.
	                    if (runningState) {
	                    	connectionLost();
	                        break;
	                    }else{
	                    	e.printStackTrace();
	                    	break; 
	                    }
	                }catch(Exception e){
	                	e.printStackTrace();
	                }
	            }
	                
        		  break;
        		}
        	
        	}
        }
        
        public void sendBackCode(byte[] outBuffer) {
        	// Fills the two fixed reply bytes between the copied header and tail bytes, then
        	// writes the whole array.
        	outBuffer[2] = 0x06;
			outBuffer[3] = 0x17;
			
			write(outBuffer);
        }
        
        /**
         * Write to the connected OutStream.
         * @param buffer  The bytes to write
         */
        //写入已连接OutStream缓冲区
        public void write(byte[] buffer) {
            // Write errors are ignored, and nothing is sent once cancel() has nulled the stream.
            try {
            	if (mmOutStream != null) {
            		mmOutStream.write(buffer);
            	}
            } catch (IOException e) {
            }
        }
        
        public void sendBPCode() {
            // Fixed 8-byte command, written whole; failures are ignored as in write().
            byte[] outBuffer = {(byte)0xFD,(byte)0xFD,7,7,7,7,13,10};
            
        	try {
        		if (mmOutStream != null) {
            		mmOutStream.write(outBuffer);
            	}
            } catch (IOException e) {
            }
        }

        /**
         * The streams are closed before the socket; the socket close sits in finally, so it runs
         * even if a stream close throws.
         */
        public void cancel() {
        	runningState = false;
        	
        	try
        	{
        		if (mmInStream != null) {
        			mmInStream.close();
        			mmInStream = null;
        		}
            	
        		if (mmOutStream != null) {
        			mmOutStream.close();
        			mmOutStream = null;
        		}	
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	finally{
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
    
    
    
    
    /**
     * 发送广播设置广播标识
     */
    public void sendBroadcast(BluetoothBaseDataParser baseDataParser, int checkType) {
    	// "data" holds the parser passed in, and the action comes from checkType. The reading is
    	// saved before the broadcast, so savedTime refers to it; for any other checkType the
    	// intent has no action and carries the previous savedTime.
    	Intent intent = new Intent();
    	intent.putExtra("data", baseDataParser);
    	switch(checkType)
    	{
    	case R.id.checkbp:
    		intent.setAction("RESULT_BP_ACTION");
    		savaBloodPressureData(baseDataParser);
    		break;
    	case R.id.checkbs:
    		intent.setAction("RESULT_BS_ACTION");
    		saveBloodSugerData(baseDataParser);
    		break;
    	}
    	
    	
        intent.putExtra("time", savedTime);
        context.sendBroadcast(intent);
        Log.i(TAG, "发送广播");
    }
    
    /**
     * Set from the storeMSG instance on each save.
     */
    storeMSG storemsg = null;
    /** Time of the reading saved last; the broadcast carries it, so the upload marks this row. */
    String savedTime;
    
    /**
     * 保存血压计读取的过来的血压数据
     */
    public void savaBloodPressureData(BluetoothBaseDataParser baseParser) {
    	System.out.println("enter savaBloodPressureData");
		storemsg = storeMSG.getInstance();
		if (baseParser instanceof BPDataParser) {
			BPDataParser bloodData = (BPDataParser) baseParser;
			
			//获取当前时间
			SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The timestamp is taken at save time with one-second precision, and the same string
			// goes to storage and to the broadcast.
			savedTime = simpledate.format(new Date());
			
			// Values are stored as strings; the two String.valueOf(1) arguments and the final "1"
			// are the same for every reading.
			storemsg.setxueyajiData(savedTime, String.valueOf(bloodData.highBlood), String.valueOf(bloodData.lowBlood), 
					String.valueOf(bloodData.pulse), String.valueOf(1), String.valueOf(1), R.id.TYPE_BLOODDATA,
					"1");
			Log.i(TAG, "保存血压数据");
		}
    }
    
    /**
     * 保存血糖仪读取的过来的血糖数据
     */
    public void saveBloodSugerData(BluetoothBaseDataParser baseParser) {
        storemsg = storeMSG.getInstance();
    	
    	if (baseParser instanceof BSDataParser) {
    		
    		BSDataParser bsData = (BSDataParser) baseParser;
    		
    		//获取当前时间
			SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			savedTime = simpledate.format(new Date());
			
			DecimalFormat decimalFormat = new DecimalFormat("#0.00");
			// Two decimals and at least one integer digit: 5.6 becomes "5.60" and 0.456 becomes
			// "0.46".
			String	bsResult = decimalFormat.format(bsData.bloodsugerData);
			
			//测量条件
			String reserve1 = new MySystemParameter(context).GetValues("ceshizhuangtai", "随机"); 
			// Maps the stored measuring condition to a code 0-3. When the key is unset, the
			// default text gives "3", and any text not listed is stored unchanged.
			if (reserve1.equals("空腹")) {
				reserve1 = "0";
			}
			if (reserve1.equals("餐前2小时")) {
				reserve1 = "1";
			}
			if (reserve1.equals("餐后2小时")) {
				reserve1 = "2";
			}
			if (reserve1.equals("随机")) {
				reserve1 = "3";
			}
			
			storemsg.setxuetangyiData(savedTime, bsResult, String.valueOf(1),
					String.valueOf(1), R.id.TYPE_BLOODSUGER,"1", reserve1);
            Log.i(TAG, "保存血糖数据");
    	}
    }
}
