/*
 * Keeps one shared TCP client that sends a single request to a game server and shows the server's
 * notice text in a dialog. Init stores the context, phone number and network name and builds the
 * dialog, and StartConnect records the protocol id and value before connect opens the socket.
 * BILLCOMHEADER then writes a 132-byte request, and a PacketReceiver thread polls for one
 * length-prefixed reply. For a connect acknowledgement the reply's event text goes to ConfirmNoti,
 * which compares it with the notice saved in preferences and posts the dialog to the main thread
 * only when it is new.
 */
package game.livezen.awkakao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import game.livezen.awkakao.etc.ByteUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.ByteArrayBuffer;

public class ICNetwork {
	
	public static final int INTPUTSTREAM_READ_RETRY_COUNT = 10;
	/**
	 * Read timeout in milliseconds set after connecting; a blocking read that waits longer throws
	 * an IOException, which makes the receiver stop.
	 */
	public static final int SOCKET_TIMEOUT = 15000;
	
	private Context app = null;
	
	/**
	 * Lazily created single instance; null until sharedNetwork is first called and again after
	 * purgeSharedNetwork.
	 */
	static ICNetwork _sharedNetwork = null;
	
	private static final String CLASS_NAME = "ClientActivity.class";
	
	/**
	 * Defaults used by StartConnect; the system properties icnetwork.server.ip and
	 * icnetwork.server.port override address and port when set.
	 */
	private static final String SERVER_IP = "203.0.113.10";
	private static final int SERVER_PORT = 4000;
	/**
	 * Connect timeout in milliseconds, separate from the 15-second read timeout.
	 */
	private static final int SERVER_TIMEOUT = 3000;
	
	/**
	 * Each request id has its acknowledgement one higher; the receiver acts only on
	 * PID_CONNECT_ACK, and BILLCOMHEADER builds bodies only for PID_CONNECT_REQ and the literal
	 * 300.
	 */
	private static final int PID_CONNECT_REQ = 100;
	private static final int PID_CONNECT_ACK = 101;
	private static final int PID_RANK_REQ = 200;
	private static final int PID_RANK_ACK = 201;
	private static final int PID_PAY_REQ = 300;
	private static final int PID_PAY_ACK = 301;
	private static final int PID_SENDGIFT_REQ = 400;
	private static final int PID_SENDGIFT_ACK = 401;
	private static final int PID_MYGIFT_REQ = 600;
	private static final int PID_MYGIFT_ACK = 601;
	private static final int PID_ERROR_ACK = 999;
	
    /**
     * Replaced on every connect; SendData writes through _SendStream and a receiver reads
     * _ReceiveStream of whichever connection was opened last.
     */
    private Socket _Socket;
    private DataOutputStream _SendStream;
    private DataInputStream _ReceiveStream;
    
    /**
     * Static, so each connect overwrites the reference with the new receiver; an earlier thread
     * keeps running until its own loop stops.
     */
    private static PacketReceiver _PacketReceiver;
    
    /**
     * Written into the request header by BILLCOMHEADER: the network name padded to 10 bytes, the
     * number to 16.
     */
    private String formattedTelNumber;
    private String formattedTelNetwork;
    
    private boolean isNew = false;
    /**
     * Counts empty 500 ms polls in the receiver; StartConnect resets it so each connection gets
     * its own wait.
     */
    private int isCount = 0;
    
    /**
     * Bound to the main looper by Init, so the dialog is shown on the UI thread although
     * ConfirmNoti runs on the receiver thread.
     */
    private Handler handler = null;
    /**
     * One builder reused for every notice, so a title set for an earlier notice stays until a
     * later notice with a title replaces it.
     */
    private AlertDialog.Builder dlg = null;
    /**
     * Read by the details button's listener when it is pressed, not when it is built, so it opens
     * the link of the latest notice handled.
     */
    private String linkAddress = null;
    
    /**
     * Creation is guarded by the class lock so concurrent first calls build only one instance.
     */
    public static ICNetwork sharedNetwork() {
    	synchronized (ICNetwork.class) {
    		if (_sharedNetwork == null) {
    			_sharedNetwork = new ICNetwork();
    		}
    	}
    	return _sharedNetwork;
    }
    public static boolean isLive() {
    	return _sharedNetwork != null;
    }
    /**
     * Only drops the shared reference; the next sharedNetwork call builds a fresh instance with no
     * context, so Init has to run again.
     */
    public static void purgeSharedNetwork() {
    	synchronized (ICNetwork.class) {
    		_sharedNetwork = null;
    	}
    }
    
    /**
     * Set by StartConnect and read by BILLCOMHEADER to pick the request body; a ProtocolID other
     * than 100 or 300 sends nothing, though the receiver still starts.
     */
    private int ProtocolID = -1;
    private int Value = -1;
    
    /**
     * _smstype passes through to BILLCOMHEADER, where 1 and -1 select the last word of the connect
     * body; Init must have run first, since the header pads the stored phone number and network
     * name.
     */
    public boolean StartConnect(int _protocolID, int _value, int _smstype)
    {
    	ProtocolID = _protocolID;
    	Value = _value;
    	isCount = 0;
    	
    	// Integer.getInteger reads a system property as an int, falling back to SERVER_PORT when
    	// it is absent or not a number.
    	return connect(System.getProperty("icnetwork.server.ip", SERVER_IP), Integer.getInteger("icnetwork.server.port", SERVER_PORT), SERVER_TIMEOUT, _smstype);
    }
    
    /**
     * Must be called before StartConnect or ConfirmNoti: it supplies the context for preferences
     * and activities, the handler, the dialog builder and the header's phone fields.
     */
    public void Init(Context _context, String _phoneNum, String _networkName)
    {
    	app = _context;
    	formattedTelNumber = _phoneNum;
    	formattedTelNetwork = _networkName;
    	
    	handler = new Handler(app.getMainLooper());
    	dlg = new AlertDialog.Builder(app);
    	dlg.setTitle("공지사항");
    	dlg.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
    }
    
    /**
     * Returns true only when the socket connects within timeout; then the request goes out before
     * the receiver thread begins polling. On failure the socket is closed and false returned.
     */
    public boolean connect(String ip, int port, int timeout, int _smstype) {
        boolean returnValue = false;
        try {
            Log.i(CLASS_NAME, "Server Connection...");
            _Socket = new Socket();
            _Socket.connect(new InetSocketAddress(ip, port), timeout);
            
            _Socket.setSoTimeout(SOCKET_TIMEOUT);
            _Socket.setKeepAlive(true);
            _ReceiveStream = new DataInputStream(
                    new BufferedInputStream(_Socket.getInputStream()));
            // Output is buffered, so nothing reaches the network until SendData flushes.
            _SendStream = new DataOutputStream(
                    new BufferedOutputStream(_Socket.getOutputStream()));
            returnValue = true;
        }
        catch (Exception e)
        {
            if (e != null && e.getMessage() != null){
                Log.e(CLASS_NAME, e.getMessage());
            }
            returnValue = false;
            try { _Socket.close(); } catch (IOException ex) {}
        }
        if (returnValue) {
        	BILLCOMHEADER(_smstype);
        	startThreads();
        }
        return returnValue;
    }
    
    private void startThreads() {
        _PacketReceiver = new PacketReceiver();
        _PacketReceiver.start();
    }
    
    /**
     * Decides whether a notice is new by comparing it with the value last stored under lg_noti,
     * stores the incoming value, and only for a new notice builds and posts the dialog.
     */
    public void ConfirmNoti(String _text)
    {
    	SharedPreferences pref = app.getSharedPreferences("ICarus", Context.MODE_PRIVATE);
    	String data = pref.getString("lg_noti", "");
    	if(data != null && data.length() > 0){
    		if(data.equals("")){}
    	}
    	if(data.equals(_text) || (_text.length() == 0 && data.equals("save"))) isNew = false; // "save" is kept for an empty notice
    	else isNew = true;
    	
    	// An empty notice is stored as the marker save, so a second empty notice counts as seen,
    	// while an empty notice after a real one counts as new and shows an empty message.
    	SharedPreferences.Editor ed = pref.edit();
    	if(_text == null || _text.length() == 0 || _text.equals("")){
    		ed.putString("lg_noti", "save");
    		ed.commit();
    	}
    	else{
    		ed.putString("lg_noti", _text);
    		ed.commit();
    	}
    	if(isNew){
    		boolean isLink = false;
    		int findTitleidx = _text.indexOf("|");
    		if(findTitleidx >= 0){
    			String title = _text.substring(0, findTitleidx).replace("|", "");
    			dlg.setTitle(title);
    			
    			_text = _text.replace(title+"|", "");
    		}
    		
    		int findIdx = _text.indexOf("http://");
    		linkAddress = "";
    		if(findIdx >= 0){
    			isLink = true;
    			linkAddress = _text.substring(findIdx, _text.length());
    			_text = _text.replace(linkAddress, "");
    		}
    		
    		_text = _text.replace("  ", "\n");
    		dlg.setMessage(_text);
    		
    		if(isLink)
    		{
    			dlg.setPositiveButton("자세한 내용보기",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						Uri uri = Uri.parse(linkAddress);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						app.startActivity(it);
					}
				});
    			
    			dlg.setNegativeButton("닫기",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
    		}
    		else
    		{
    			dlg.setPositiveButton("확인", null); // not the last link notice's buttons: its link is gone
    			dlg.setNegativeButton(null, null);
    		}
    		
    		// Any exception from show is dropped, and since the notice is already saved, the same
    		// text will not count as new again.
    		handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					try{
						dlg.show();
					}catch(Exception e){}
				}
			}, 0);
    	}
    }
    
    /**
     * Returns true once ConfirmNoti has stored anything under lg_noti, including the save marker
     * for an empty notice, and false before any notice was handled.
     */
    public boolean LoadNoti()
    {
    	SharedPreferences pref = app.getSharedPreferences("ICarus", Context.MODE_PRIVATE);
    	String data = pref.getString("lg_noti", "");
    	if(data != null && data.length() > 0){
    		if(data.equals("")) return false;
    		else return true;
    	}
    	return false;
    }
    
    /**
     * Writes and flushes the whole array; returns false without writing when there is no socket or
     * it is not connected, and false when the write or flush throws.
     */
    public boolean SendData(byte[] data) {
    	boolean returnValue = false;
        if (_Socket != null &&
            _Socket.isConnected()) {
            try {
            	_SendStream.write(data);
                _SendStream.flush();
                
                returnValue = true;
            }catch(Exception e) {
                if (e != null && e.getMessage() != null){
                    Log.e(CLASS_NAME, "Exception: " + e.getMessage());
                }
                e.printStackTrace();
            }
        }
        return returnValue;
    }
    
    /**
     * Reads one reply per connection: it polls every 10 ms and stops after parsing a reply, on a
     * bad size, on an IO error, or after more than 50 empty polls.
     */
    private class PacketReceiver extends Thread {
        private boolean _DoWork;
        private final Socket _MySocket = _Socket; // the connection this receiver reads
        byte[] Buf = new byte[1024];
        int byteCnt = 0;
        
        @Override
        public void run() {
            _DoWork = true;
            while (_DoWork) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    int available = _ReceiveStream.available();
                    if (available > 0) {
                    	_ReceiveStream.readFully(Buf, 0, 64); // 56-byte prefix, data size, protocol id, however the reply arrives
                    	byteCnt = 64 + ByteUtil.byte_to_int(getbytes(Buf, 56, 4)); // then the data size's bytes
                    	// A negative size field would leave byteCnt under 64 and the remaining
                    	// length negative, so the receiver stops instead of reading.
                    	if (byteCnt < 64) {
                    		Log.e("Livezen", "Invalid packet length : " + byteCnt);
                    		set_DoWork(false);
                    		continue;
                    	}
                    	// The 1024-byte buffer grows to fit a longer reply; e.g. a size field of
                    	// 2000 gives byteCnt 2064 and a copy of that length.
                    	if (byteCnt > Buf.length) Buf = Arrays.copyOf(Buf, byteCnt);
                    	_ReceiveStream.readFully(Buf, 64, byteCnt - 64);
                    	
                    	// The 56-byte prefix is decoded with the platform default charset only for
                    	// logging.
                    	byte[] packet = getbytes(Buf, 0, 56);
            			String pack = new String(packet);
            			Log.e("Livezen", pack);
            			
            			// data starts at the size field: size at 0, protocol id at 4, success flag
            			// at 8, log size at 12, log number at 16, log text from 20, then event
            			// size, number and text; e.g. log size 5 puts the event size at 25 and its
            			// text at 33.
            			byte[] data = getbytes(Buf, 56, byteCnt-56);
            			
            			byte[] Header_DataSize = getbytes(data, 0, 4);
            			byte[] Header_ProtocolID = getbytes(data, 4, 4);
            			byte[] Data_Suc = getbytes(data, 8, 4);
            			byte[] Data_LogSize = getbytes(data, 12, 4);
            			byte[] Data_LogNum = getbytes(data, 16, 4);
            			int logSize = ByteUtil.byte_to_int(Data_LogSize); // all four bytes, little-endian
            			if (logSize < 0) {
            				Log.e("Livezen", "Invalid log size : " + logSize);
            				set_DoWork(false);
            				continue;
            			}
            			// getbytes returns zeros for a range past the end of the reply, so a size
            			// field larger than the data yields zero padding rather than an exception.
            			byte[] Data_LogContents = new byte[logSize];
            			Data_LogContents = getbytes(data, 20, logSize);
            			String log = new String(Data_LogContents, "EUC-KR");
            			
            			byte[] Data_EventSize = getbytes(data, logSize+20, 4);
            			byte[] Data_EventNum = getbytes(data, logSize+24, 4);
            			int eventSize = ByteUtil.byte_to_int(Data_EventSize);
            			if (eventSize < 0) {
            				Log.e("Livezen", "Invalid event size : " + eventSize);
            				set_DoWork(false);
            				continue;
            			}
            			byte[] Data_EventContents = new byte[eventSize];
            			Data_EventContents = getbytes(data, logSize+28, eventSize);
            			String event = new String(Data_EventContents, "EUC-KR");
            			
            			// These logs print only the first byte of each four-byte field.
            			Log.e("Livezen", "Header Size : "+Header_DataSize[0]);
            			Log.e("Livezen", "Header ProtocolID : "+Header_ProtocolID[0]);
            			Log.e("Livezen", "Is Success : "+Data_Suc[0]);
            			Log.e("Livezen", "Log Size : "+logSize);
            			Log.e("Livezen", "Log Number : "+Data_LogNum[0]);
            			Log.e("Livezen", "Log Text : "+log);
            			Log.e("Livezen", "Event Size : "+eventSize);
            			Log.e("Livezen", "Event Num : "+Data_EventNum[0]);
            			Log.e("Livezen", "Event Text :  "+event);
            			
            			// Clearing the flag here ends the loop after this pass, so at most one
            			// reply is handled per receiver.
            			set_DoWork(false);
            			
            			// little-endian protocol id
            			int protocol = ByteUtil.byte_to_int(Header_ProtocolID);
            			
            			// Only a connect acknowledgement shows anything; ConfirmNoti is still
            			// called on this thread and moves only the show call to the main looper.
            			if(protocol == PID_CONNECT_ACK)
            			{
            				ConfirmNoti(event);
            			}
            			
            			} else {
            				// Each empty pass takes about 510 ms with the earlier 10 ms sleep, so
            				// the 51st empty pass, roughly 26 seconds in, ends the loop.
            				try {
            					Thread.sleep(500);
            				} catch (InterruptedException e) {
            					e.printStackTrace();
            				}
            				isCount++;
            				if(isCount > 50)
            				{
            					isCount = 0;
            					set_DoWork(false);
            				}
            			}
            	} catch (IOException e) {
            		e.printStackTrace();
            		set_DoWork(false); // the reply broke off (closed or timed out): stop, as a short read did
            	}
            }
            // Closes the socket captured when this receiver was created, so a newer connection
            // stored in _Socket stays open.
            try { _MySocket.close(); } catch (IOException e) {}
        }
        
        public void set_DoWork(boolean doWork)
        {
        	_DoWork = doWork;
        }
    }
    
    /**
     * Builds the request in a 132-byte buffer: a 108-byte header, a 4-byte data size, a 4-byte
     * protocol id and a body, then sends it. head.array() returns the whole backing array, so all
     * 132 bytes are sent even when the body is shorter.
     */
    public void BILLCOMHEADER(int _type)
    {
    	int ARRAY_LEN_BILLCOMHEADER = 108;
		ByteBuffer head = ByteBuffer.allocate(132);
		head.order(ByteOrder.LITTLE_ENDIAN);
		
		// BILLCOMHEADER
		{
			// The header starts with its own length as text, 108 padded with NUL bytes to four;
			// the field widths add up to it: 4+10+10+10+10+16+2+5+5+5+5+2+4+4+5+2+9 = 108.
			byte[] tempArray = StringUtils.rightPad(String.valueOf(ARRAY_LEN_BILLCOMHEADER), 4, (char)0).getBytes();
			head.put(tempArray);
			
			tempArray = StringUtils.rightPad("", 10, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 10, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 10, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad(formattedTelNetwork, 10, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad(formattedTelNumber, 16, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 2, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 5, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 5, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 5, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 5, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 2, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 4, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 4, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 5, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 2, (char)0).getBytes();
			head.put(tempArray);
			tempArray = StringUtils.rightPad("", 9, (char)0).getBytes();
			head.put(tempArray);
		}
		
		// DataSize
		{
			// 108 - 92 gives 16, the size of the connect body, written as one low byte followed by
			// three zeros.
			byte[] tempArray = new byte[]{(byte)( ARRAY_LEN_BILLCOMHEADER -92),0x00,0x00,0x00};
			head.put(tempArray);
		}
		
		if(ProtocolID == PID_CONNECT_REQ){
			// ProtocolID
			{
				// (byte)100 is 0x64, so the id goes out little-endian as 64 00 00 00.
				byte[] tempArray = new byte[]{(byte)PID_CONNECT_REQ,0x00,0x00,0x00};
				head.put(tempArray);
			}
			// Data
			{
				byte[] tempArray = new byte[]{0x00,0x00,0x00,0x00};
				head.put(tempArray);
				
				tempArray = new byte[]{0x00,0x00,0x00,0x00};
				head.put(tempArray);
				
				tempArray = new byte[]{0x00,0x00,0x00,0x00};
				head.put(tempArray);
				
				byte[] temp = new byte[4];
				// The fourth body word comes from _smstype: 1 gives 01 00 00 00, -1 gives FF FF FF
				// FF, anything else zeros; this fills all 132 bytes.
				if(_type == 1)
				{
					temp[0]=0x01;
					temp[1]=0x00;
					temp[2]=0x00;
					temp[3]=0x00;
				}
				else if(_type == -1)
				{
					int int32bits = -1;
					ByteBuffer bBuffer = ByteBuffer.allocate(4);
					bBuffer.putInt(int32bits);
					// Setting the order after putInt leaves the written bytes unchanged, and -1 is
					// FF in every byte in either order.
					bBuffer.order(ByteOrder.LITTLE_ENDIAN);
					temp[0]=bBuffer.get(0);
					temp[1]=bBuffer.get(1);
					temp[2]=bBuffer.get(2);
					temp[3]=bBuffer.get(3);
				}
				else{
					temp[0]=0x00;
					temp[1]=0x00;
					temp[2]=0x00;
					temp[3]=0x00;
				}
				head.put(temp);
			}
			
			head.flip();
			
	        byte[] results = head.array();
	        SendData(results);
	        
	        head.clear();
		}
		else if(ProtocolID == 300){
			// ProtocolID
			{
				// (byte)300 keeps the low byte 0x2C and the next byte is 0x01, so the pair reads
				// 0x012C = 300 little-endian.
				byte[] tempArray = new byte[]{(byte)300, (byte)0x01,(byte)0x00,(byte)0x00};
				head.put(tempArray);
			}
			// Data
			{
				// Value is written low byte first, e.g. 1000 (0x3E8) gives E8 03 00 00; the
				// buffer's last 12 bytes stay zero.
				byte[] tempArray = new byte[]{(byte)Value, (byte) (Value >>>8), (byte) (Value >>>16), (byte) (Value >>>24)};
				head.put(tempArray);
			}
			
			head.flip();
			
	        byte[] results = head.array();
	        SendData(results);
	        
	        head.clear();
		}
    }
    
    //필요한 만큼 byte array로 꺼내는 함수..
    public static final byte[] getbytes(byte[] src, int begin, int count) {
    	// Returns a new array of count bytes copied from src at begin; if the range does not fit,
    	// the copy fails silently and the result is all zeros. A negative count throws, since the
    	// array is created outside the try.
    	byte[] bs = new byte[count];
    	try {
    		System.arraycopy(src, begin, bs, 0, count);
    	} catch (Exception e) {
    	}
    	return bs;
    }
    
    //버퍼의 size 만큼 읽어주는 함수.. TCP 속성상과 JAVA 특성상 Buff의 크기보다 적거나 많은 데이터를 읽어오는 경우때문에 체크하는 부분이다.
    public static byte[] read_Byte(InputStream inputStream, int intsize) {
  	  byte[] data_buf = null;
  	  try {
  	   int realSize = 0;
  	   
  	   //inputStream.available() : 송신측이 Send한 데이터의 양을 int형으로 반환한다. .
  	   //inputStream.read(listData, 0, intsize) : 서버가 보내온 데이터를 읽어주는 역활을 한다.
  	   inputStream.available();
  	   do {
  		int tmp;
  	    tmp = inputStream.available();
  	    if(tmp == 0) tmp = 1; // 아직 없으면 한 바이트를 기다린다 (헛돌지 않게)
  	    if(intsize - realSize < tmp) tmp= intsize - realSize;
  	    byte[] listData = new byte[tmp];
  	    tmp = inputStream.read(listData, 0, tmp);
  	    if(tmp < 0) throw new EOFException("end of stream before " + intsize + " bytes");
  	    realSize += tmp;
  	    // Each pass concatenates into a new array, so data_buf grows by exactly the bytes just
  	    // read.
  	    data_buf = subByte(data_buf, getbytes(listData, 0, tmp));
  	   } while (intsize != realSize);
  	  } catch (Exception e) {
  		  Log.e(CLASS_NAME, e.getMessage());
  		  data_buf = null;
  	  }
  	  return data_buf;
    }
    
    //byte 배열을 이어주는 함수..
  public static byte[] subByte(byte[] data1, byte[] data2) {
  	  // Joins two arrays into a new one, treating null as empty, e.g. {1,2} and null give {1,2};
  	  // two nulls give an empty array.
  	  int len_data1 = (data1 == null) ? 0 : data1.length;
  	  int len_data2 = (data2 == null) ? 0 : data2.length;
  	  ByteArrayBuffer buffer = new ByteArrayBuffer(len_data1 + len_data2);
  	  if (len_data1 != 0)
  	   buffer.append(data1, 0, len_data1);
  	  if (len_data2 != 0)
  	   buffer.append(data2, 0, len_data2);
  	  return buffer.toByteArray();
  	 }
  
  //int형 2byte의 결과를 반환한다.
  public static final int unsignedShortToInt(byte[] b)
  {
   // Reads b[0] as the high byte and b[1] as the low one, masking each to 0..255, so {0x01, 0x2C}
   // gives 300 and the result lies in 0..65535; b needs at least two elements.
   int i = 0;
   i |= b[0] & 0xFF;
   i <<= 8;
   i |= b[1] & 0xFF;
   return i;
  }
}
