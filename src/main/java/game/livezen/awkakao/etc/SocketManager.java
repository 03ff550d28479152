package game.livezen.awkakao.etc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Owns the single TCP connection to the game server: connects, sends length-prefixed packets,
 * builds the connection request and parses its reply into DataManager. Ruby, gold, wing and score
 * are kept XOR-masked in DataManager and must be read and written through the getters and setters
 * here.
 */
public class SocketManager implements Define {
    private static final String CLASS_NAME = "Socket_Manager.class";

    private Handler _ReceiveHandler;

    /**
     * All handlers read and write the one shared DataManager instance, so slot arrays changed here
     * are seen everywhere.
     */
    private DataManager _DataManager = DataManager.getInstance();

    private static PacketReceiver _PacketReceiver;

    public Socket _Socket;

    /**
     * Poll interval in milliseconds. The receiver sleeps this long before every check, even when
     * more data is already waiting.
     */
    private int Sleep_Time = 100;
    private boolean bTag = false;

    /**
     * Masking keys. XOR is its own inverse, so a setter followed by a getter returns the original
     * value. Changing a key while values are stored makes those values read back wrong.
     */
    private int nGoldKey = 290838462;
    private short nRubyKey = 6273;
    private short nWingKey = 8829;
    private int nScoreKey = 729837293;

    /**
     * bXOR governs ruby, gold and wing, and bScoreXOR governs the score. With a flag off, values
     * pass through unmasked.
     */
    private boolean bXOR = true;
    private boolean bScoreXOR = true;

    // Header
    private static byte[] Packet_Header = new byte[6];
    private static byte[] Packet_data = new byte[4];
    private static byte[] Packet_protocol = new byte[2];

    private DataInputStream _ReceiveStream = null; // PC와 주고 받을 데이터 처리를 위한 InputStream
    private DataOutputStream _SendStream = null; // PC와 주고 받을 데이터 처리를 위한 OutputStream

    public short getRubyCnt() {
        short ret;
        if (!bXOR) ret = (short) _DataManager.get_Data_RubyCnt();
        else if (_DataManager.get_Data_RubyCnt() == 0)
            ret = 0;
        else {
            // Zero is stored unmasked, so a stored 0 always reads back as 0. Example:
            // setRubyCnt(10) stores 10 ^ 6273 = 6283, and 6283 ^ 6273 gives back 10. A negative
            // result is clamped to 0.
            ret = (short) ((short) _DataManager.get_Data_RubyCnt() ^ nRubyKey);
            if (ret < 0)
                ret = 0;
        }
        return ret;
    }

    public int getGoldCnt() {
        int ret;
        if (!bXOR) ret = _DataManager.get_Data_GoldCnt();
        else if (_DataManager.get_Data_GoldCnt() == 0)
            ret = 0;
        else {
            // Same scheme as ruby, using the int key. Zero stays zero and a negative result reads
            // as 0.
            ret = _DataManager.get_Data_GoldCnt() ^ nGoldKey;
            if (ret < 0)
                ret = 0;
        }
        return ret;
    }

    public short getWingCnt() {
        short ret;
        if (!bXOR) ret = (short) _DataManager.get_Data_WingCnt();
        else if (_DataManager.get_Data_WingCnt() == 0)
            ret = 0;
        else {
            ret = (short) ((short) _DataManager.get_Data_WingCnt() ^ nWingKey);
            if (ret < 0)
                ret = 0;
        }
        return ret;
    }


    public int getMyScore() {
        int ret;
        if (!bScoreXOR) ret = _DataManager.get_Data_nScore();
        else if (_DataManager.get_Data_nScore() == 0)
            ret = 0;
        else {
            ret = _DataManager.get_Data_nScore() ^ nScoreKey;
            if (ret < 0)
                ret = 0;
        }
        return ret;
    }

    /**
     * Negative input is stored as 0. Zero is stored as is, so the getter's zero check holds.
     */
    public void setRubyCnt(short _data) {
        if (!bXOR) _DataManager.set_Data_RubyCnt(_data);
        else if (_data < 0)
            _DataManager.set_Data_RubyCnt(0);
        else if (_data == 0)
            _DataManager.set_Data_RubyCnt(_data);
        else
            _DataManager.set_Data_RubyCnt(nRubyKey ^ _data);
    }

    public void setGoldCnt(int _data) {
        if (!bXOR) _DataManager.set_Data_GoldCnt(_data);
        else if (_data < 0)
            _DataManager.set_Data_GoldCnt(0);
        else if (_data == 0)
            _DataManager.set_Data_GoldCnt(_data);
        else
            _DataManager.set_Data_GoldCnt(nGoldKey ^ _data);
    }

    public void setWingCnt(short _data) {
        if (!bXOR) _DataManager.set_Data_WingCnt(_data);
        else if (_data < 0)
            _DataManager.set_Data_WingCnt(0);
        else if (_data == 0)
            _DataManager.set_Data_WingCnt(_data);
        else
            _DataManager.set_Data_WingCnt(nWingKey ^ _data);
    }

    /**
     * Unlike the other setters, this does not store anything. It returns the masked value for the
     * caller to store. It is used both for the player's own score and for friends' scores.
     */
    public int setMyScore(int _data) {
        if (!bScoreXOR) return _data;

        int ret;
        if (_data < 0)
            ret = 0;
        else if (_data == 0)
            ret = _data;
        else
            ret = _data ^ nScoreKey;
        return ret;
    }

    // 서버 연결
    public boolean connect(String ip, int port, int timeout, Handler handler) {
        boolean returnValue = false;
        try {
            // PC서버에서 응답 메시지를 받을 핸들러 객체 설정
            _ReceiveHandler = handler;
            LogMessage("SocketManager Connection...");

            _Socket = new Socket();
            // A blocking read gives up after 10 s. This is separate from the connect timeout
            // passed in.
            _Socket.setSoTimeout(10000);
            _Socket.connect(new InetSocketAddress(ip, port), timeout);
            _Socket.setKeepAlive(true);

            // 포트를 통해 연결된 스트림 얻음
            _ReceiveStream = new DataInputStream(new BufferedInputStream(_Socket.getInputStream()));
            _SendStream = new DataOutputStream(new BufferedOutputStream(_Socket.getOutputStream()));
            returnValue = true;
        } catch (Exception e) {
            if (e != null && e.getMessage() != null)
                LogMessage(e.getMessage());

            e.printStackTrace();
            returnValue = false;
            disConnect();
            sendMessage(0, Socket_Connection_Error, 0, e.getMessage()); // 연결 오류 메시지 전송
        }

        // 서버와 연결되었다면 스레드 시작
        if (returnValue) {
            // The first connect and a reconnect differ only in arg1. Both start a fresh receiver
            // thread.
            if (!_DataManager.is_ConnectState()) {
                // 데이터 설정
                _DataManager.set_ConnectState(true);
                LogMessage("서버 접속됨");
                sendMessage(1, PID_Connection, 0, null);
                startThreads(); // Receiver 스레드 시작
            } else {
                LogMessage("로그 재접속됨");

                sendMessage(1, PID_Reconnection, 0, null);

                startThreads(); // Receiver 스레드 시작
            }

        }

        return returnValue;
    }

    // 서버 연결 해제
    public boolean disConnect() {
        boolean returnValue = false;

        // The receiver is paused before it is told to stop, and both happen before the streams
        // close under it.
        PauseThread();
        // 스레드 중지
        stopThreads();

        try {
            // 소켓이 존재한다면 닫기
            if (_Socket != null) {
                if (_ReceiveStream != null) _ReceiveStream.close();
                if (_SendStream != null) _SendStream.close();
                _Socket.close();
                _Socket = null;
                returnValue = true;
            }
        } catch (Exception e) {
            if (e != null && e.getMessage() != null)
                LogMessage(e.getMessage());

            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * _PacketReceiver is static, so PauseThread and ResumeTrhead reach whichever receiver was
     * started last, across all instances.
     */
    private void startThreads() {
        // 데이터 수신 스레드 생성 및 시작
        _PacketReceiver = new PacketReceiver();
        _PacketReceiver.start();
    }

    private void stopThreads() {
        // 스레드가 있다면 중지
        if (_PacketReceiver != null && _PacketReceiver.is_DoWork()) {
            _PacketReceiver.setWork(false);
        }
    }

    public static void PauseThread() {
        // 스레드가 있다면 일시정지
        if (_PacketReceiver != null && _PacketReceiver.is_DoWork()) {
            _PacketReceiver.PauseNResume(true);
        }
    }

    public static void ResumeTrhead() {
        // 스레드가 있다면 재개
        if (_PacketReceiver != null && _PacketReceiver.is_DoWork()) {
            _PacketReceiver.PauseNResume(false);
        }
    }

    /**
     * The what value is 1 on success and 0 on error. In this class, error arg1 means: 0 connect, 1
     * send I/O, 2 building a request, 3 parsing a reply, 4 not connected. Success arg1 means: 0
     * first connect, 1 reconnect, 11 connection reply handled.
     */
    private void sendMessage(int flag, int arg1, int arg2, Object obj) {
        if (_ReceiveHandler != null) {
            // 핸들러 메시지 객체 생성
            Message msg = Message.obtain(_ReceiveHandler, flag, arg1, arg2, obj);
            // 메시지 전달
            _ReceiveHandler.sendMessage(msg);
        }
    }

    // 데이터 보내는 함수
    public boolean SendData(byte[] data) {
        boolean returnValue = false;
        if (_Socket != null && _Socket.isConnected()) {
            try {
                _SendStream.write(data);
                _SendStream.flush();
                returnValue = true;
                LogMessage("전송됨 : " + data.length);
            } catch (IOException e) {
                String error = e.getMessage();
                LogMessage("IOException: " + error);
                e.printStackTrace();
                sendMessage(0, Socket_Connection_Broken_pipe, 0, e.getMessage());
                if (error != null && (error.contains("Bad file number") || error.contains("Broken pipe"))) {
                    LogMessage("Exception: " + e.getMessage());
                }
            } catch (Exception e) {
                if (e != null && e.getMessage() != null)
                    LogMessage("Exception: " + e.getMessage());

                e.printStackTrace();
            }
        } else {
            // Sending with no connection reports arg1 4 and stops the receiver.
            sendMessage(0, Socket_Connection_NotConnected, 0, null);
            stopThreads();
        }

        return returnValue;

    }

    // ======================================================================================
    // PID_CONNECTION_NONE_INFO_REQ
    public void Pid_CONNECTION_NONE_REQ() {
        try {
            int data_size = 0;

            // Data_Version Parsing
            byte[] Data_Version = ByteUtil.short_to_byte((short) _DataManager.get_Version());
            data_size += Data_Version.length;

            // Data_LogNum Parsing
            byte[] Data_LogNum = ByteUtil.short_to_byte((short) _DataManager.get_LogNum());
            data_size += Data_LogNum.length;

            // Data_EventNum Parsing
            byte[] Data_EventNum = ByteUtil.short_to_byte((short) _DataManager.get_EventNum());
            data_size += Data_EventNum.length;

            // Data_UserId Parsing
            String _userID = _DataManager.get_UserId();
            // The ID is a fixed 20-character field padded with NULs. data_size counts characters,
            // so it matches the bytes put below only when each character encodes to one byte.
            _userID = StringUtils.rightPad(_userID, 20, '\0');
            data_size += _userID.length();

            String appid = "";

            // Data_FriendSize Parsing
            byte[] Data_FriendSize = ByteUtil.short_to_byte((short) appid.length());
            data_size += Data_FriendSize.length;
            appid = StringUtils.rightPad(appid, appid.length(), '\0');
            data_size += appid.length();

            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CONNECTION_NONE_REQ);

            // 헤더 6바이트(데이터 크기 4 + 프로토콜 ID 2) + 데이터
            ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);
            // The byte order only affects multi-byte put calls on primitives. Every put here is a
            // byte array, so the byte order comes from ByteUtil.
            Buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Header
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);

            // Data
            Buffer.put(Data_Version);
            Buffer.put(Data_LogNum);
            Buffer.put(Data_EventNum);
            Buffer.put(_userID.getBytes());
            Buffer.put(Data_FriendSize);
            Buffer.put(appid.getBytes());

            ((Buffer) Buffer).flip();
            // array() returns the whole backing array whatever flip set. This equals the packet
            // only because the buffer was allocated to the exact size.
            byte[] results = Buffer.array();

            SendData(results);
            ((Buffer) Buffer).clear();

        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }


    }

    // PID_CONNECTION_NONE_INFO_ACK
    public void Pid_CONNECTION_NONE_ACK(byte[] data) {
        // Fields are read in sequence, and data_size is the read offset into data. Each field's
        // length must be added before the next field is read.
        try {
            int data_size = 0;

            // Data_Suc Parsing
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            // Any nonzero value marks success, but the body below is parsed only when the byte is
            // exactly 1.
            if (Data_Suc[0] == 0)
                _DataManager.set_Data_Suc(false);
            else
                _DataManager.set_Data_Suc(true);

            LogMessage("성공여부 : " + Data_Suc[0]);

            // 로그가 가변적으로 들어옴
            if (Data_Suc[0] == 1) {
                // Data_LogSize Parsing
                byte[] Data_LogSize = new byte[2];
                Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);
                data_size += Data_LogSize.length;

                LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));

                // The log number and contents are present only when the log size is nonzero. The
                // size counts the content bytes only.
                if (ByteUtil.byte_to_short(Data_LogSize) != 0) {

                    // Data_LogNum Parsing
                    byte[] Data_LogNum = new byte[2];
                    Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
                    data_size += Data_LogNum.length;

                    _DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));

                    LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));

                    // Data_LogContents Parsing
                    byte[] Data_LogContents = new byte[ByteUtil.byte_to_short(Data_LogSize)];
                    String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
                    data_size += ByteUtil.byte_to_short(Data_LogSize);

                    _DataManager.set_Data_LogContents(log);

                    LogMessage("로그내용  : " + log);
                }

                // EventCount Parsing
                byte[] Data_EventCount = new byte[2];
                Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
                data_size += Data_EventCount.length;

                LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));

                // Each event has a variable length: number 2 + size 2 + the given number of
                // content bytes.
                for (int i = 0; i < ByteUtil.byte_to_short(Data_EventCount); i++) {
                    // Event_Num Parsing
                    byte[] Data_EventNum = new byte[2];
                    Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
                    data_size += Data_EventNum.length;

                    // Data_EventSize Parsing
                    byte[] Data_EventSize = new byte[2];
                    Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
                    data_size += Data_EventSize.length;

                    // Data_EventContents Parsing
                    byte[] Data_EventContents = new byte[ByteUtil.byte_to_short(Data_EventSize)];
                    String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
                    data_size += ByteUtil.byte_to_short(Data_EventSize);

                    LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum) + " 이벤트 내용크기  : "
                            + ByteUtil.byte_to_short(Data_EventSize) + " 이벤트 내용  : " + event);

                    DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(
                            ByteUtil.byte_to_short(Data_EventNum), event);

                    // Events are appended and never cleared here, so repeated replies accumulate
                    // entries.
                    _DataManager.get_EventInfo().add(_EventBox);

                    int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
                    // Keeps the highest event number seen. The next request sends this number.
                    if (_EventNumber > _DataManager.get_EventNum()) {
                        _DataManager.set_EventNum(_EventNumber);
                    }
                }


                // FriendCount Parsing
                byte[] Data_FriendCount = new byte[2];
                Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
                data_size += Data_FriendCount.length;

                LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));

                // 친구 정보 1건 = ID 20 + 점수 4 + 받음 1 + 보냄 1 = 26바이트

                int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;

                // Data_FriendInfo Parsing
                byte[] Data_FriendInfo = new byte[friend_size];
                Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
                data_size += friend_size;

                for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++) {
                    // _FID Parsing

                    String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo,
                            i * 26 + 0,
                            20));

                    // _FScore Parsing
                    byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo,
                            i * 26 + 20,
                            4);

                    // The player's own entry updates the stored score, masked through setMyScore.
                    if (_FID.equalsIgnoreCase(_DataManager.get_UserId())) {
                        LogMessage("나야나 : " + _FID.trim());
                        _DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
                    }

                    // _FRecv Parsing
                    byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo,
                            i * 26 + 24,
                            1);

                    // _FSent Parsing
                    byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo,
                            i * 26 + 25,
                            1);

                    // Only friends already in the rank list are updated. Unknown IDs are ignored.
                    for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
                        String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();

                        if (uid != null && uid.trim().equals(_FID.trim())) {
                            LogMessage("Count++" + " : " + String.valueOf(j));
                            // Friend scores are stored masked the same way as the player's own
                            // score.
                            _DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
                            if (_FRecv[0] == 0)
                                _DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
                            else
                                _DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);

                            if (_FSent[0] == 0)
                                _DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
                            else
                                _DataManager.get_FriendInfoRank().get(j).setGiftSent(true);

                            break;
                        }
                    }

                }

                // GiftCount Parsing
                byte[] Data_GiftCount = new byte[2];
                Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
                data_size += Data_GiftCount.length;

                LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));

                // 선물 정보 1건 = ID 20 + 종류 2 + 개수 2 + 날짜 12 = 36바이트
                int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;

                // Data_GiftInfo Parsing
                byte[] Data_GiftInfo = new byte[gift_size];
                Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
                data_size += gift_size;

                //선물목록 초기화
                _DataManager.get_GiftBoxInfo().clear();

                for (int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++) {
                    // _GID Parsing

                    String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo,
                            i * 36 + 0,
                            20));

                    // _GType Parsing
                    byte[] _GType = ByteUtil.getbytes(Data_GiftInfo,
                            i * 36 + 20,
                            2);

                    // _GNum Parsing
                    byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo,
                            i * 36 + 22,
                            2);

                    // _GDate Parsing
                    String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo,
                            i * 36 + 24,
                            12));

                    LogMessage("선물 ID : " + _GID + " Type : " + ByteUtil.byte_to_short(_GType) + " Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);

                    String nick = "";
                    String img = "";
                    String f_nick = "";

                    // If the sender is not in the rank list, the nickname, image and friend
                    // nickname stay empty strings.
                    for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
                        String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
                        //친구 닉네임을 가져옴 (화면 표시용)
                        if (uid != null && uid.trim().equals(_GID.trim())) {
                            nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
                            img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
                            f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
                            break;
                        }
                    }

                    DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(
                            _GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum)
                            , nick, img, f_nick);

                    _DataManager.get_GiftBoxInfo().add(_giftBox);
                }

                // LastGameTime Parsing
                byte[] Data_LastGameTime = new byte[12];
                Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
                String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
                data_size += Data_LastGameTime.length;

                _DataManager.set_Data_LastGameTime(last_Time);
                LogMessage("마지막 게임시간 : " + last_Time);

                // ChargingTime Parsing
                byte[] Data_ChargingTime = new byte[2];
                Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
                data_size += Data_ChargingTime.length;

                _DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
                LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));

                // RubyCnt Parsing
                byte[] Data_RubyCnt = new byte[2];
                Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
                data_size += Data_RubyCnt.length;

                // Ruby, gold and wing go through the setters so that they are stored masked.
                setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
                LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));

                // GoldCnt Parsing
                byte[] Data_GoldCnt = new byte[4];
                Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
                data_size += Data_GoldCnt.length;

                setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
                LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));

                // WingCnt Parsing
                byte[] Data_WingCnt = new byte[2];
                Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
                data_size += Data_WingCnt.length;

                setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
                LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));

                // FirstGame Parsing
                byte[] Data_FirstGame = new byte[2];
                Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
                data_size += Data_FirstGame.length;

                if (ByteUtil.byte_to_short(Data_FirstGame) == 0)
                    _DataManager.set_Data_FirstGame(false);
                else
                    _DataManager.set_Data_FirstGame(true);

                LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
            }
            // This is sent even when the success byte is 0, so receivers must check the Suc flag
            // in DataManager.
            sendMessage(1, PID_CONNECTION_NONE_ACK, 0, null);

        } catch (Exception e) {
            // Any parse failure, including reading past the end of data, ends up here as arg1 3.
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }


    public void Pid_CONNECTION_DEL_REQ()
    {
        try {
            int data_size = 0;
            byte[] Data_Version = ByteUtil.short_to_byte((short)_DataManager.get_Version());
            data_size += Data_Version.length;
            byte[] Data_LogNum = ByteUtil.short_to_byte((short)_DataManager.get_LogNum());
            data_size += Data_LogNum.length;
            byte[] Data_EventNum = ByteUtil.short_to_byte((short)_DataManager.get_EventNum());
            data_size += Data_EventNum.length;
            String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\u0000');
            data_size += _userID.length();
            String appid="";
            for (int i=0;i<_DataManager.get_FriendInfoDel().size();i++){
                String temp = _DataManager.get_FriendInfoDel().get(i);
                if(temp != null){
                    appid = appid + temp;
                    appid = appid + ";";
                }
            }

            byte[] Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());
            data_size += Data_FriendSize.length;
            appid = StringUtils.rightPad(appid, appid.length(), '\u0000');
            data_size += appid.length();

            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)PID_CONNECTION_DEL_REQ);

            ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);

            Buffer.order(ByteOrder.LITTLE_ENDIAN);

            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(Data_Version);
            Buffer.put(Data_LogNum);
            Buffer.put(Data_EventNum);
            Buffer.put(_userID.getBytes());
            Buffer.put(Data_FriendSize);
            Buffer.put(appid.getBytes());

            ((Buffer) Buffer).flip();

            byte[] results = Buffer.array();

            SendData(results);

            ((Buffer) Buffer).clear();
        }
        catch(Exception e)
        {
            sendMessage(0,Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    public void Pid_CONNECTION_DEL_ACK(byte[] data)
    {
        try {
            int data_size = 0;

            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size+=Data_Suc.length;

            if(Data_Suc[0] == 0)
                _DataManager.set_Data_Suc(false);
            else
                _DataManager.set_Data_Suc(true);

            LogMessage("성공여부 : " + (int)Data_Suc[0]);

            if(Data_Suc[0] == 1) {
                byte[] Data_LogSize = new byte[2];
                Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);
                data_size += Data_LogSize.length;

                LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));
                if (ByteUtil.byte_to_short(Data_LogSize) != 0) {
                    byte[] Data_LogNum = new byte[2];
                    Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
                    data_size += Data_LogNum.length;
                    _DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));
                    LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));

                    byte[] Data_LogContents = new byte[ByteUtil.byte_to_short(Data_LogSize)];
                    String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
                    data_size += ByteUtil.byte_to_short(Data_LogSize);
                    _DataManager.set_Data_LogContents(log);
                    LogMessage("로그내용  : " + log);
                }

                byte[] Data_EventCount = new byte[2];
                Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
                data_size += Data_EventCount.length;

                LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));
                for (int i = 0; i < ByteUtil.byte_to_short(Data_EventCount); i++) {
                    byte[] Data_EventNum = new byte[2];
                    Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
                    data_size += Data_EventNum.length;

                    byte[] Data_EventSize = new byte[2];
                    Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
                    data_size += Data_EventSize.length;

                    byte[] Data_EventContents = new byte[ByteUtil.byte_to_short(Data_EventSize)];
                    String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
                    data_size += ByteUtil.byte_to_short(Data_EventSize);

                    LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum) + " 이벤트 내용크기  : " + ByteUtil.byte_to_short(Data_EventSize) + " 이벤트 내용  : " + event);

                    DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum), event);
                    _DataManager.get_EventInfo().add(_EventBox);
                    int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
                    if (_EventNumber > _DataManager.get_EventNum()) {
                        _DataManager.set_EventNum(_EventNumber);
                    }
                }

                byte[] Data_FriendCount = new byte[2];
                Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
                data_size += Data_FriendCount.length;

                LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));

                int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
                byte[] Data_FriendInfo = new byte[friend_size];

                Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
                data_size += friend_size;

                for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++) {
                    String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, i * 26 + 0, 20));
                    byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 20, 4);
                    byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 24, 1);
                    byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 25, 1);

                    LogMessage("친구 ID : " + _FID.trim() + " Score : " + setMyScore(ByteUtil.byte_to_int(_FScore)) + " Gift : " + (int) _FRecv[0] + " Send : " + (int) _FSent[0]);

                    if (_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())) {
                        LogMessage("나야나 : " + _FID.trim());
                        _DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
                    }

                    for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
                        String uid = ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).getUser_id();
                        if (uid == null)
                            continue;

                        if (uid.trim().equals(_FID.trim())) {
                            ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));

                            if (_FRecv[0] == 0)
                                ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).setGiftRecv(false);
                            else
                                ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).setGiftRecv(true);

                            if (_FSent[0] == 0)
                                ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).setGiftSent(false);
                            else
                                ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).setGiftSent(true);

                            break;
                        }
                    }
                }

                byte[] Data_GiftCount = new byte[2];
                Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
                data_size += Data_GiftCount.length;
                LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));

                int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
                byte[] Data_GiftInfo = new byte[gift_size];
                Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
                data_size += gift_size;

                _DataManager.get_GiftBoxInfo().clear();
                for (int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++) {
                    String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i * 36 + 0, 20));
                    byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, i * 36 + 20, 2);
                    byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, i * 36 + 22, 2);
                    String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i * 36 + 24, 12));


                    LogMessage("선물 ID : " + _GID + " Type : " + ByteUtil.byte_to_short(_GType) + " Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);

                    String nick = "";
                    String img = "";
                    String f_nick = "";

                    for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
                        String uid = ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).getUser_id();
                        if (uid == null)
                            continue;

                        if (uid.trim().equals(_GID.trim())) {
                            nick = ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).getNickname();
                            img = ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).getProfile_image_url();
                            f_nick = ((DataManagerStructure.FriendInfo) _DataManager.get_FriendInfoRank().get(j)).getFriend_nickname();

                            break;
                        }
                    }

                    DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
                    _DataManager.get_GiftBoxInfo().add(_giftBox);
                }

                byte[] Data_LastGameTime = new byte[12];
                Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
                String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
                data_size += Data_LastGameTime.length;
                _DataManager.set_Data_LastGameTime(last_Time);
                LogMessage("마지막 게임시간 : " + last_Time);

                byte[] Data_ChargingTime = new byte[2];
                Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
                data_size += Data_ChargingTime.length;
                _DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
                LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));

                byte[] Data_RubyCnt = new byte[2];
                Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
                data_size += Data_RubyCnt.length;
                setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
                LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));

                byte[] Data_GoldCnt = new byte[4];
                Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
                data_size += Data_GoldCnt.length;
                setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
                LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));

                byte[] Data_WingCnt = new byte[2];
                Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
                data_size += Data_WingCnt.length;
                setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
                LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));

                byte[] Data_FirstGame = new byte[2];
                Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
                data_size += Data_FirstGame.length;

                if (ByteUtil.byte_to_short(Data_FirstGame) == 0)
                    _DataManager.set_Data_FirstGame(false);
                else
                    _DataManager.set_Data_FirstGame(true);

                LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
            }
            sendMessage(1, PID_CONNECTION_DEL_ACK, 0, null);
        }catch(Exception e){
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }

    }

    public void Pid_CONNECTION_QUERY_REQ()
    {
        int data_size = 0;
        try {
            byte[] Data_Version = ByteUtil.short_to_byte((short) _DataManager.get_Version());
            data_size += Data_Version.length;
            byte[] Data_LogNum = ByteUtil.short_to_byte((short) _DataManager.get_LogNum());
            data_size += Data_LogNum.length;
            byte[] Data_EventNum = ByteUtil.short_to_byte((short) _DataManager.get_EventNum());
            data_size += Data_EventNum.length;
            String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\u0000');
            data_size += _userID.length();

            String appid = "";

            byte[] Data_FriendSize = ByteUtil.short_to_byte((short) appid.length());
            data_size += Data_FriendSize.length;

            appid = StringUtils.rightPad(appid,appid.length(),'\u0000');
            data_size += appid.length();

            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CONNECTION_QUERY_REQ);

            ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);

            Buffer.order(ByteOrder.LITTLE_ENDIAN);

            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(Data_Version);
            Buffer.put(Data_LogNum);
            Buffer.put(Data_EventNum);
            Buffer.put(_userID.getBytes());
            Buffer.put(Data_FriendSize);
            Buffer.put(appid.getBytes());

            ((Buffer) Buffer).flip();

            byte[] results = Buffer.array();

            SendData(results);

            ((Buffer) Buffer).clear();
        }catch(Exception e){
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }


	
	/**
	 * Parses the payload strictly in sequence. data_size is the read cursor, so every field must
	 * be consumed in this order, even when its value is not kept. Otherwise every later offset
	 * shifts.
	 */
	public void Pid_CONNECTION_QUERY_ACK(byte[] data) {
		try{
			int data_size = 0;
			
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			// The rest of the payload is parsed only when the flag is exactly 1. Any other nonzero
			// value still sets success to true but parses nothing further.
			if(Data_Suc[0]==1){
				byte[] Data_LogSize = new byte[2];
				Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);
				data_size += Data_LogSize.length;
				
				LogMessage("로그정보 크기  : "+ByteUtil.byte_to_short(Data_LogSize));
				
				// A log size of zero means neither the log number nor the log contents are present
				// in the payload.
				if(ByteUtil.byte_to_short(Data_LogSize)!=0){
					byte[] Data_LogNum = new byte[2];
					Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
					data_size += Data_LogNum.length;
					
					_DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));
					
					LogMessage("로그번호  : "+ByteUtil.byte_to_short(Data_LogNum));
					
					byte[] Data_LogContents = new byte[ByteUtil.byte_to_short(Data_LogSize)];
					String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
					data_size += ByteUtil.byte_to_short(Data_LogSize);
					
					_DataManager.set_Data_LogContents(log);
					
					LogMessage("로그내용  : "+log);
				}
				
				byte[] Data_EventCount = new byte[2];
				Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
				data_size += Data_EventCount.length;
				
				LogMessage("이벤트 갯수  : "+ByteUtil.byte_to_short(Data_EventCount));
				
				for(int i=0;i<ByteUtil.byte_to_short(Data_EventCount);i++){
					byte[] Data_EventNum = new byte[2];
					Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
					data_size += Data_EventNum.length;
					
					byte[] Data_EventSize = new byte[2];
					Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
					data_size += Data_EventSize.length;
					
					byte[] Data_EventContents = new byte[ByteUtil.byte_to_short(Data_EventSize)];
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
					data_size += ByteUtil.byte_to_short(Data_EventSize);
					
					LogMessage("이벤트 번호  : "+ByteUtil.byte_to_short(Data_EventNum)+" 이벤트 내용크기  : "+ByteUtil.byte_to_short(Data_EventSize)+" 이벤트 내용  : "+event);
					
					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum), event);
					
					_DataManager.get_EventInfo().add(_EventBox);
					
					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					
					// EventNum keeps the highest event number seen. Events are appended to
					// EventInfo, and this method never clears that list.
					if(_EventNumber > _DataManager.get_EventNum()){
						_DataManager.set_EventNum(_EventNumber);
					}
					
				}
				
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size += Data_FriendCount.length;
				
				LogMessage("친구정보 갯수  : "+ByteUtil.byte_to_short(Data_FriendCount));
				
				// each friend record: id(20) score(4) gift received(1) gift sent(1)
				int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
				
				// The whole friend block is sliced out at once and then indexed at i*26. For
				// example, 3 friends take 78 bytes, and the third friend's score starts at
				// 52+20=72.
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size += friend_size;
				
				for(int i=0;i<ByteUtil.byte_to_short(Data_FriendCount);i++){
					
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, i*26+0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i*26+20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, i*26+24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, i*26+25, 1);
					
					LogMessage("친구 ID : "+_FID.trim()+" Score : "+setMyScore(ByteUtil.byte_to_int(_FScore))+" Gift : "+_FRecv[0]+" Send : "+_FSent[0]);
					
					// Matching our own ID ignores case, but matching against the rank list below
					// uses exact, trimmed equality. Friends that are missing from the rank list
					// are logged and then skipped.
					if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){
						LogMessage("나야나 : "+_FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					
					for(int j=0;j<_DataManager.get_FriendInfoRank().size();j++){
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						
						if(uid!=null&&uid.trim().equals(_FID.trim())){
							_DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
							if(_FRecv[0]==0){
								_DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
							}else{
								_DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);
							}
							
							if(_FSent[0]==0){
								_DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
							}else{
								_DataManager.get_FriendInfoRank().get(j).setGiftSent(true);
							}
							break;
						}
					}
					
				}
				
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size += Data_GiftCount.length;
				
				LogMessage("받은선물 갯수  : "+ByteUtil.byte_to_short(Data_GiftCount));
				
				// each gift record: sender id(20) type(2) num(2) date(12)
				int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
				
				// For example, 2 gifts take 72 bytes, and the second gift's date starts at
				// 36+24=60.
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size += gift_size;
				
				// 데이터 매니저에는 친구정보와 선물함 정보가 따로 있으므로 이를 합치는 작업이 필요하다. 
				_DataManager.get_GiftBoxInfo().clear();
				
				for(int i=0;i<ByteUtil.byte_to_short(Data_GiftCount);i++){
					
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i*36+0, 20));
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, i*36+20, 2);
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, i*36+22, 2);
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i*36+24, 12));
					
					LogMessage("선물 ID : "+_GID+" Type : "+ByteUtil.byte_to_short(_GType)+" Num : "+ByteUtil.byte_to_short(_GNum)+" Date : "+_GDate);
					
					// These stay empty when the sender is not found in the rank list. The gift is
					// still added.
					String nick = "";
					String img = "";
					String f_nick = "";
					
					for(int j=0;j<_DataManager.get_FriendInfoRank().size();j++){
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						
						if(uid!=null&&uid.trim().equals(_GID.trim())){
							nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
							img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
							f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
							
							break;
						}
					}
					
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
					
				}
				
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
				String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size += Data_LastGameTime.length;
				
				_DataManager.set_Data_LastGameTime(last_Time);
				
				LogMessage("마지막 게임시간 : "+last_Time);
				
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
				
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				
				LogMessage("충전시간(초) : "+ByteUtil.byte_to_short(Data_ChargingTime));
				
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
				
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				
				LogMessage("루비갯수 : "+ByteUtil.byte_to_short(Data_RubyCnt));
				
				byte[] Data_GoldCnt = new byte[4];
				Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
				data_size += Data_GoldCnt.length;
				
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				
				LogMessage("골드 보유 : "+ByteUtil.byte_to_int(Data_GoldCnt));
				
				byte[] Data_WingCnt = new byte[2];
				Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
				data_size += Data_WingCnt.length;
				
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				
				LogMessage("윙 보유 : "+ByteUtil.byte_to_short(Data_WingCnt));
				
				byte[] Data_FirstGame = new byte[2];
				Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
				data_size += Data_FirstGame.length;
				
				if(ByteUtil.byte_to_short(Data_FirstGame)==0){
					_DataManager.set_Data_FirstGame(false);
				}else{
					_DataManager.set_Data_FirstGame(true);
				}
				
				LogMessage("처음접속 : "+ByteUtil.byte_to_short(Data_FirstGame));
			}
			
			// This is sent after every parse that does not throw, including when the success flag
			// is 0.
			sendMessage(1, PID_CONNECTION_QUERY_ACK, 0, null);
				
		}catch(Exception e){
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	/**
	 * Builds the packet as: size(4), protocol 12(2), version, log number and event number (2 each,
	 * cast to short), user ID padded with NUL to 20, friend list length(2), then the friend list.
	 */
	public void Pid_CONNECTION_ADD_REQ() {
		LogMessage("Pid_CONNECTION_ADD_REQ");
		
		try{
			
			int data_size = 0;
			
			byte[] Data_Version = ByteUtil.short_to_byte((short) _DataManager.get_Version());
			data_size += Data_Version.length;
			
			byte[] Data_LogNum = ByteUtil.short_to_byte((short) _DataManager.get_LogNum());
			data_size += Data_LogNum.length;
			
			byte[] Data_EventNum = ByteUtil.short_to_byte((short) _DataManager.get_EventNum());
			data_size += Data_EventNum.length;
			
			// rightPad only pads. An ID longer than 20 characters is kept whole, which enlarges
			// the field.
			String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
			// data_size counts characters, so the buffer fits only when every character encodes to
			// one byte under getBytes().
			data_size += _userID.length();
			
			String appid = "";
			
			// The added-friends list takes priority. Otherwise the rank list is used, skipping our
			// own ID and nulls. Each ID is followed by ';', for example "a;b;".
			if(_DataManager.get_FriendInfoAdd().size()!=0){
				for(int i=0;i<_DataManager.get_FriendInfoAdd().size();i++){
					String _temp = _DataManager.get_FriendInfoAdd().get(i);
					
					if(_temp != null){
						appid += _DataManager.get_FriendInfoAdd().get(i);
						appid += ";";
					}
				}
			}else{
				for(int i=0;i<_DataManager.get_FriendInfoRank().size();i++){
					if(!StringUtils.equals(_DataManager.get_FriendInfoRank().get(i).getUser_id(), _DataManager.get_UserId())){
						if((_DataManager.get_FriendInfoRank().get(i).getUser_id())!=null){
							String _temp = _DataManager.get_FriendInfoRank().get(i).getUser_id();
							
							if(_temp != null){
								appid += _DataManager.get_FriendInfoRank().get(i).getUser_id();
								appid += ";";
							}
						}
					}
					// Stops after index 101, so at most 102 rank entries are examined.
					if(i==101){
						break;
					}
				}
			}
			
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short) appid.length());
			data_size += Data_FriendSize.length;
			
			appid = StringUtils.rightPad(appid, appid.length(), '\0');
			data_size += appid.length();
			
			// The size field excludes the 6 header bytes.
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size); 
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CONNECTION_ADD_REQ);
			
			// header: data size(4) + protocol id(2)
			ByteBuffer Buffer = ByteBuffer.allocate(6+data_size);
			// The byte order set here never affects the result, because put(byte[]) copies arrays
			// exactly as given. The wire byte order comes entirely from ByteUtil's conversions.
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			
			Buffer.put(Data_Version);
			Buffer.put(Data_LogNum);
			Buffer.put(Data_EventNum);
			
			Buffer.put(_userID.getBytes());
			
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			
			Buffer.flip();
			
			// array() returns the whole backing array regardless of flip(). This is the exact
			// packet only because the buffer was filled completely.
			byte[] results = Buffer.array();
			
			SendData(results);
			
			Buffer.clear();
			
		}catch(Exception e){
			// On failure, nothing is sent to the socket, and the error goes out through
			// sendMessage with code 2.
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
		
	}


	/**
	 * CONNECTION ACK Packet
	 * **/
	@SuppressWarnings("unused")
	public void Pid_CONNECTION_ADD_ACK(byte[] data) {
		try {
			int data_size = 0;

			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			if (Data_Suc[0] == 0)
				_DataManager.set_Data_Suc(false);
			else
				_DataManager.set_Data_Suc(true);
			LogMessage("성공여부 : " + Data_Suc[0]);

			if (Data_Suc[0] == 1) {
				// 로그정보 크기
				byte[] Data_LogSize = new byte[2];
				Data_LogSize = ByteUtil.getbytes(data, data_size,
						Data_LogSize.length);
				data_size += Data_LogSize.length;
				LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));

				// 로그번호, 로그내용 존재
				if (ByteUtil.byte_to_short(Data_LogSize) != 0) {
					// 로그번호
					byte[] Data_LogNum = new byte[2];
					Data_LogNum = ByteUtil.getbytes(data, data_size,
							Data_LogNum.length);
					data_size += Data_LogNum.length;
					_DataManager.set_Data_LogNum(ByteUtil
							.byte_to_short(Data_LogNum));
					LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));

					// 로그내용
					byte[] Data_LogContents = new byte[ByteUtil
							.byte_to_short(Data_LogSize)];
					String log = ByteUtil.byte_to_String(ByteUtil.getbytes(
							data, data_size, Data_LogContents.length));
					data_size += ByteUtil.byte_to_short(Data_LogSize);
					_DataManager.set_Data_LogContents(log);
					LogMessage("로그내용  : " + log);
				}


				// -----------------------------------
				// 이벤트 갯수
				byte[] Data_EventCount = new byte[2];
				Data_EventCount = ByteUtil.getbytes(data, data_size,
						Data_EventCount.length);
				data_size += Data_EventCount.length;
				LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));

				// 이벤트 갯수 만큼 이벤트 정보 받아서 넣기
				for (int i = 0; i < ByteUtil.byte_to_short(Data_EventCount); i++) {

					// 이벤트 번호
					byte[] Data_EventNum = new byte[2];
					Data_EventNum = ByteUtil.getbytes(data, data_size,
							Data_EventNum.length);
					data_size += Data_EventNum.length;

					// 이벤트 내용 크기
					byte[] Data_EventSize = new byte[2];
					Data_EventSize = ByteUtil.getbytes(data, data_size,
							Data_EventSize.length);
					data_size += Data_EventSize.length;

					// 이벤트 내용
					byte[] Data_EventContents = new byte[ByteUtil
							.byte_to_short(Data_EventSize)];
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(
							data, data_size, Data_EventContents.length));
					data_size += ByteUtil.byte_to_short(Data_EventSize);

					LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum)
							+ " 이벤트 내용크기  : "
							+ ByteUtil.byte_to_short(Data_EventSize)
							+ " 이벤트 내용  : " + event);

					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(
							ByteUtil.byte_to_short(Data_EventNum), event);
					_DataManager.get_EventInfo().add(_EventBox);

					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					if (_EventNumber > _DataManager.get_EventNum()) {
						_DataManager.set_EventNum(_EventNumber);
					}

				}
				// -----------------------------------

				// 친구 정보
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size,
						Data_FriendCount.length);
				data_size += Data_FriendCount.length;
				LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));

				int friend_size = ByteUtil.byte_to_short(Data_FriendCount)
						* (20 + 4 + 1 + 1);
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size,
						Data_FriendInfo.length);
				data_size += friend_size;
				for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++) {
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(
							Data_FriendInfo, i * (20 + 4 + 1 + 1) + 0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i
							* (20 + 4 + 1 + 1) + 20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, i
							* (20 + 4 + 1 + 1) + 24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, i
							* (20 + 4 + 1 + 1) + 25, 1);

					LogMessage("친구 ID : " + _FID.trim()
							+ " Score : "
							+ setMyScore(ByteUtil.byte_to_int(_FScore))
							+ " Gift : " + _FRecv[0] + " Send : " + _FSent[0]);
					if (_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())) {
						LogMessage("나야나 : " + _FID.trim());
						
						_DataManager.set_Data_nScore(setMyScore(ByteUtil
								.byte_to_int(_FScore)));
					}

					for (int j = 0; j < _DataManager.get_FriendInfoRank()
							.size(); j++) {
						String uid = _DataManager.get_FriendInfoRank().get(j)
								.getUser_id();
						if (uid == null) {
							continue;
						}
						if (uid.trim().equals(_FID.trim())) {
							_DataManager.get_FriendInfoRank().get(j)
									.setScore(
											setMyScore(ByteUtil
													.byte_to_int(_FScore)));
							// 0: false
							// 1: true
							if (_FRecv[0] == 0)
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(false);
							else
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(true);

							if (_FSent[0] == 0)
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftSent(false);
							else
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftSent(true);

							break;
						}
					}

				}

				// 선물 정보
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size,
						Data_GiftCount.length);
				data_size += Data_GiftCount.length;
				LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));

				int gift_size = ByteUtil.byte_to_short(Data_GiftCount)
						* (20 + 2 + 2 + 12);
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size,
						Data_GiftInfo.length);
				data_size += gift_size;

				_DataManager.get_GiftBoxInfo().clear();
				for (int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++) {
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(
							Data_GiftInfo, i * (20 + 2 + 2 + 12) + 0, 20));
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, i
							* (20 + 2 + 2 + 12) + 20, 2);
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, i
							* (20 + 2 + 2 + 12) + 22, 2);
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(
							Data_GiftInfo, i * (20 + 2 + 2 + 12) + 24, 12));
					LogMessage("선물 ID : " + _GID + " Type : "
							+ ByteUtil.byte_to_short(_GType) + " Num : "
							+ ByteUtil.byte_to_short(_GNum) + " Date : "
							+ _GDate);

					String nick = "", img = "", f_nick = "";
					// 보낸 친구의 닉네임과 프로필 이미지 찾기
					for (int j = 0; j < _DataManager.get_FriendInfoRank()
							.size(); j++) {
						String uid = _DataManager.get_FriendInfoRank().get(j)
								.getUser_id();
						if (uid == null) {
							continue;
						}
						if (uid.trim().equals(_GID.trim())) {
							nick = _DataManager.get_FriendInfoRank().get(j)
									.getNickname();
							img = _DataManager.get_FriendInfoRank().get(j)
									.getProfile_image_url();
							f_nick = _DataManager.get_FriendInfoRank().get(j)
									.getFriend_nickname();
							break;
						}
					}

					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(
							_GID.trim(),
							_GDate.trim(),
							ByteUtil.byte_to_short(_GType), ByteUtil
									.byte_to_short(_GNum), nick, img, f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);

				}

				// 마지막 게임 시간
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size,
						Data_LastGameTime.length);
				String last_Time = ByteUtil
						.byte_to_String(Data_LastGameTime);
				data_size += Data_LastGameTime.length;
				_DataManager
						.set_Data_LastGameTime(last_Time);
				LogMessage("마지막 게임시간 : " + last_Time);

				// 충전 시간
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size,
						Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));

				// 루비 개수
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size,
						Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));

				// 골드 보유량
				byte[] Data_GoldCnt = new byte[4];
				Data_GoldCnt = ByteUtil.getbytes(data, data_size,
						Data_GoldCnt.length);
				data_size += Data_GoldCnt.length;
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));

				// 윙 보유량
				byte[] Data_WingCnt = new byte[2];
				Data_WingCnt = ByteUtil.getbytes(data, data_size,
						Data_WingCnt.length);
				data_size += Data_WingCnt.length;
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));

				// 처음접속
				byte[] Data_FirstGame = new byte[2];
				Data_FirstGame = ByteUtil.getbytes(data, data_size,
						Data_FirstGame.length);
				data_size += Data_FirstGame.length;
				if (ByteUtil.byte_to_short(Data_FirstGame) == 0)
					_DataManager.set_Data_FirstGame(false);
				else
					_DataManager.set_Data_FirstGame(true);
				LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
			}
			sendMessage(1, PID_CONNECTION_ADD_ACK, 0, null);

		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	/**
	 * UNREGISTER REQ
	 * **/
	public void Pid_PID_UNREGISTER_REQ() {
		int data_size = 0;
		try {
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil
					.short_to_byte((short) PID_UNREGISTER_REQ);

			// 헤더: 데이터 크기(4) + 프로토콜 ID(2)
			ByteBuffer Buffer = ByteBuffer
					.allocate(6);

			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);

			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);
			Buffer.clear();

		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	/**
	 * UNREGISTER ACK
	 * **/
	public void Pid_UNREGISTER_ACK(byte[] data) {
		try {
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			if (Data_Suc[0] == 0)
				_DataManager.set_Data_Suc(false);
			else
				_DataManager.set_Data_Suc(true);
			LogMessage("성공여부 : " + Data_Suc[0]);

			sendMessage(1, PID_UNREGISTER_ACK, 0, null);

		} catch (Exception e) {
		}
	}

	/**
	 * GAMESTART REQ
	 * **/
	public void Pid_GAMESTART_REQ() {
		int data_size = 0;
		try {
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil
					.short_to_byte((short) PID_GAMESTART_REQ);

			// 헤더: 데이터 크기(4) + 프로토콜 ID(2)
			ByteBuffer Buffer = ByteBuffer
					.allocate(6);

			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);

			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);
			Buffer.clear();
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	/**
	 * GAMESTART ACK
	 * **/
	public void Pid_GAMESTART_ACK(byte[] data) {
		try {
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			if (Data_Suc[0] == 0)
				_DataManager.set_Data_Suc(false);
			else
				_DataManager.set_Data_Suc(true);
			LogMessage("성공여부 : " + Data_Suc[0]);

			sendMessage(1, PID_GAMESTART_ACK, 0, null);

		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	/** GAMEEND REQ **/
	public void Pid_GAMEEND_REQ() {
		int data_size = 0;
		try {
			// 게임점수
			byte[] Data_nScore = ByteUtil.int_to_byte(getMyScore());
			data_size += Data_nScore.length;

			// 루비개수
			byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
			data_size += Data_RubyCnt.length;

			// 골드보유량
			byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
			data_size += Data_nGold.length;

			// 윙보유량
			byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
			data_size += Data_WingCnt.length;

			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil
					.short_to_byte((short) PID_GAMEEND_REQ);

			// 데이터 + 헤더(6)
			ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);

			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);

			Buffer.put(Data_nScore);
			Buffer.put(Data_RubyCnt);
			Buffer.put(Data_nGold);
			Buffer.put(Data_WingCnt);

			/** Data Send */
			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);
			Buffer.clear();

		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
		}
	}

/**
 * Builds request packets and parses reply payloads. Every request is framed as a 4-byte payload
 * length, then a 2-byte protocol id, then the payload, and is sent as one array of 6 + payload
 * bytes. Friend and time replies report success with sendMessage(1, ...) using the request id plus
 * one. An exception reports sendMessage(0, Socket_Connection_REQ_Error, ...) for requests and
 * sendMessage(0, Socket_Connection_ACK_Error, ...) for replies.
 */

	/**
	 * Parses the game-end reply. data holds only the payload, read in order with data_size as the
	 * running offset.
	 */
	public void Pid_GAMEEND_ACK(byte[] data) {
		try {
			// 데이터 피셜 및 값 추출
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size +=  Data_Suc.length;
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			// Only a success byte of exactly 1 carries the friend, gift and time sections. Any
			// other nonzero value still marks success but leaves the stored lists unchanged.
			if(Data_Suc[0]==1){
				
				// 친구수
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size +=  Data_FriendCount.length;
				LogMessage("친구정보 갯수  : "+ByteUtil.byte_to_short(Data_FriendCount));
				
				// id 20 , 점수 4 , 선물받음 근황 1 , 선물보냄 근황 1
				int friend_size = (ByteUtil.byte_to_short(Data_FriendCount))*26;
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size +=  friend_size;
				for(int idx = 0; idx < ByteUtil.byte_to_short(Data_FriendCount); idx++){
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, idx*26+0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, idx*26+20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, idx*26+24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, idx*26+25, 1);
					
					LogMessage("친구 ID : "+_FID.trim()+" Score : "+setMyScore(ByteUtil.byte_to_int(_FScore))+" Gift : "+_FRecv[0]+" Send : "+_FSent[0]);
					
					// The player's own id is matched here ignoring case, but the rank list below
					// is matched with case. An id that differs only in case updates the stored
					// score and no rank entry.
					if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){
						LogMessage("나야나 : "+_FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					
					// A friend not already in the rank list is ignored. This only updates existing
					// entries in place and stops at the first match.
					for(int frd_idx = 0; frd_idx < _DataManager.get_FriendInfoRank().size(); frd_idx++){
						String uid = _DataManager.get_FriendInfoRank().get(frd_idx).getUser_id();
						if(uid!=null&&uid.trim().equals(_FID.trim())){
							_DataManager.get_FriendInfoRank().get(frd_idx).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
							if(_FRecv[0] == 0){
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftRecv(false);
							}else{
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftRecv(true);
							}
							
							if(_FSent[0] == 0){
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftSent(false);
							}else{
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftSent(true);
							}
							break;
						}
					}
				}
				
				// 선물수
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size +=  Data_GiftCount.length;
				LogMessage("받은선물 갯수  : "+ByteUtil.byte_to_short(Data_GiftCount));
				
				// id 20 , 타입 2 , 수량 2 ,날짜 12
				int gift_size = (ByteUtil.byte_to_short(Data_GiftCount))*36;
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size +=  gift_size;
				
				// The gift box is rebuilt on every successful reply, so a reply with zero gifts
				// leaves it empty.
				_DataManager.get_GiftBoxInfo().clear();
				for(int idx = 0; idx < ByteUtil.byte_to_short(Data_GiftCount); idx++){
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, idx*36+0, 20));
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, idx*36+20, 2);
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, idx*36+22, 2);
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, idx*36+24, 12));
					
					LogMessage("선물 ID : "+_GID+" Type : "+ByteUtil.byte_to_short(_GType)+" Num : "+ByteUtil.byte_to_short(_GNum)+" Date : "+_GDate);
					
					// The nickname and image stay empty when the sender is not in the rank list.
					String nick ="";
					String img = "";
					String f_nick="";
					
					for(int frd_idx = 0; frd_idx < _DataManager.get_FriendInfoRank().size(); frd_idx++){
						String uid = _DataManager.get_FriendInfoRank().get(frd_idx).getUser_id();
						if(uid!=null&&uid.trim().equals(_GID.trim())){
							nick = _DataManager.get_FriendInfoRank().get(frd_idx).getNickname();
							img = _DataManager.get_FriendInfoRank().get(frd_idx).getProfile_image_url();
							f_nick = _DataManager.get_FriendInfoRank().get(frd_idx).getFriend_nickname();
							break;
						}
					}
					
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(),_GDate.trim(),ByteUtil.byte_to_short(_GType),ByteUtil.byte_to_short(_GNum), nick,img,f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
				
				
				LogMessage("Friend Count : "+String.valueOf(_DataManager.get_FriendInfoRank().size()));
				// 마지막 게임시간
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
				// The 12-byte last game time is followed by a 2-byte charging time, which is
				// logged as seconds.
				String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size +=  Data_LastGameTime.length;
				_DataManager.set_Data_LastGameTime(last_Time);
				LogMessage("마지막 게임시간 : "+last_Time);
				// 충전시간
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size +=  Data_ChargingTime.length;
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : "+ByteUtil.byte_to_short(Data_ChargingTime));
			}
			sendMessage(1, PID_GAMEEND_ACK, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	public void Pid_FRIEND_ADD_REQ() {
		try {	
			// id size ,  id
			int data_size = 0;

			String appid = "";
			
			// Sends the pending add list when it has entries. Otherwise it falls back to the user
			// ids in the rank list, skipping nulls and the player's own id.
			if(_DataManager.get_FriendInfoAdd().size() != 0){
				for(int i = 0; i <_DataManager.get_FriendInfoAdd().size(); i++){
					String _temp = _DataManager.get_FriendInfoAdd().get(i);
					if(_temp!=null){
						// Each id is followed by ';', so "a" and "b" give "a;b;" (4 chars).
						appid += _temp;
						appid += ";";
					}
				}
			}else{
				for(int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++){
					if(!StringUtils.equals(_DataManager.get_FriendInfoRank().get(i).getUser_id(), _DataManager.get_UserId())&&_DataManager.get_FriendInfoRank().get(i).getUser_id()!=null){
						String _temp = _DataManager.get_FriendInfoRank().get(i).getUser_id();
						if(_temp!=null){
							appid += _DataManager.get_FriendInfoRank().get(i).getUser_id();
							appid += ";";
						}
					}
					// The loop stops after index 101, so at most 102 rank entries are considered.
					if(i==101){
						break;
					}
				}
			}
			
			// The length prefix counts the characters of the joined string. For "a;b;" it is 4,
			// data_size becomes 2 + 4 = 6, and the whole packet is 12 bytes.
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());
			data_size += Data_FriendSize.length;
			
			appid = StringUtils.rightPad(appid, appid.length(), '\0');
			data_size += appid.length();
			
			byte[] Header_DataSize	= ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) PID_FRIEND_ADD_REQ);
			
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			// This only affects multi-byte puts. The fields here are byte arrays that are copied
			// as they are, so their byte order comes from ByteUtil.
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			((Buffer) Buffer).flip();
			// array() returns the whole backing array. Here that is exactly the packet, because
			// the buffer was allocated at the exact size and filled completely.
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}

	public void Pid_FRIEND_ADD_ACK(byte[] data) {
		try {
			// 데이터 피셜 및 값 추출
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size +=  Data_Suc.length;
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			sendMessage(1, PID_FRIEND_ADD_ACK, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	/**
	 * Uses the same framing as the add request with protocol id 32, built only from the pending
	 * delete list. An empty list sends a zero length and no ids.
	 */
	public void Pid_FRIEND_DEL_REQ() {
		try {	
			// id size ,  id
			int data_size = 0;
			
			String appid = "";
			
			for(int i = 0; i < _DataManager.get_FriendInfoDel().size(); i++){
				String _temp = _DataManager.get_FriendInfoDel().get(i);
				if(_temp!=null){
					appid += _temp;
					appid += ";";
				}
			}
			
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());
			data_size += Data_FriendSize.length;
			
			appid = StringUtils.rightPad(appid, appid.length(), '\0');
			data_size += appid.length();
			
			byte[] Header_DataSize	= ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) PID_FRIEND_DEL_REQ);
			
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}

	public void Pid_FRIEND_DEL_ACK(byte[] data) {
		try {
			// 데이터 피셜 및 값 추출
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size +=  Data_Suc.length;
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			sendMessage(1, PID_FRIEND_DEL_ACK, 0, null);
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	/**
	 * Sends an empty id list: the payload is only the 2-byte length 0, so the packet is 8 bytes.
	 */
	public void Pid_FRIEND_GET_REQ() {
		int data_size = 0;
		try {
			String appid = "";
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());
			data_size += Data_FriendSize.length;
			
			
			appid = StringUtils.rightPad(appid, appid.length(), '\0');
			data_size += appid.length();
			
			byte[] Header_DataSize	= ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) PID_FRIEND_GET_REQ);
			
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	/**
	 * Reads the same success byte and 26-byte friend records as the game-end reply, without the
	 * gift and time sections.
	 */
	public void Pid_FRIEND_GET_ACK(byte[] data) {
		try {
			// 데이터 피셜 및 값 추출
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size +=  Data_Suc.length;
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			if(Data_Suc[0]==1){
				
				// 친구수
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size +=  Data_FriendCount.length;
				LogMessage("친구정보 갯수  : "+ByteUtil.byte_to_short(Data_FriendCount));
				
				// id 20 , 점수 4 , 선물받음 근황 1 , 선물보냄 근황 1
				int friend_size = (ByteUtil.byte_to_short(Data_FriendCount))*26;
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size +=  friend_size;
				for(int idx = 0; idx < ByteUtil.byte_to_short(Data_FriendCount); idx++){
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, idx*26+0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, idx*26+20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, idx*26+24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, idx*26+25, 1);
					
					LogMessage("친구 ID : "+_FID.trim()+" Score : "+setMyScore(ByteUtil.byte_to_int(_FScore))+" Gift : "+_FRecv[0]+" Send : "+_FSent[0]);
					
					if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){
						LogMessage("나야나 : "+_FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					
					for(int frd_idx = 0; frd_idx < _DataManager.get_FriendInfoRank().size(); frd_idx++){
						String uid = _DataManager.get_FriendInfoRank().get(frd_idx).getUser_id();
						if(uid!=null&&uid.trim().equals(_FID.trim())){
							_DataManager.get_FriendInfoRank().get(frd_idx).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
							if(_FRecv[0] == 0){
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftRecv(false);
							}else{
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftRecv(true);
							}
							
							if(_FSent[0] == 0){
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftSent(false);
							}else{
								_DataManager.get_FriendInfoRank().get(frd_idx).setGiftSent(true);
							}
							break;
						}
					}
				}
				
				
			}
			sendMessage(1, PID_FRIEND_GET_ACK, 0, null);
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	public void Pid_TIME_SET_REQ() {
		int data_size = 0;
		try {
			// The literal is already 12 characters, so the pad adds nothing. The field must stay
			// exactly 12 bytes to match data_size.
			String _GameTime = StringUtils.rightPad("130102090909", 12, '\0');
			data_size += _GameTime.length();
			
			byte[] Data_ChargingTime = ByteUtil.short_to_byte((short)10);
			data_size += Data_ChargingTime.length;
		
			byte[] Header_DataSize	= ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) PID_TIME_SET_REQ);
			
			// The payload is 12 + 2 = 14 bytes, so the packet is 20.
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(_GameTime.getBytes());
			Buffer.put(Data_ChargingTime);
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}

	public void Pid_TIME_SET_ACK(byte[] data) {
		try {
			// 데이터 피셜 및 값 추출
			int data_size = 0;
			// 성공여부
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size +=  Data_Suc.length;
			if(Data_Suc[0]==0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : "+Data_Suc[0]);
			
			sendMessage(1, PID_TIME_SET_ACK, 0, null);
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	/**
	 * Sends a header only, with data size 0 and protocol id 42, 6 bytes in all.
	 */
	public void Pid_TIME_GET_REQ() {
		int data_size = 0;
		try {			
			byte[] Header_DataSize	= ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) PID_TIME_GET_REQ);
			
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}

	/////////////////////////////////////////////////
	// 시간 요청 (recv)
	public void Pid_TIME_GET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		if(Data_Suc[0] == 1){	//### 성공
			// This payload is read only on success: a 12-byte time string followed by a 2-byte
			// charging time in seconds.
			byte[] Data_LastGameTime= new byte[12];				// 마지막게임시간
			Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
			String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);	
			data_size += Data_LastGameTime.length;			
			_DataManager.set_Data_LastGameTime(last_Time);
			LogMessage("마지막 게임시간 : " + last_Time);		

			byte[] Data_ChargingTime= new byte[2];				// 충전시간(초)
			Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
			data_size += Data_ChargingTime.length;
			_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
			LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));			
		}//### 성공
		// This notification is sent on success and on failure alike. Callers read the outcome from
		// set_Data_Suc.
		sendMessage(1, PID_TIME_GET_ACK, 0, null);		
		} catch(Exception e) {//### 예외처리
			// Receive handlers report errors with code 3, and send handlers use code 2.
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();			
		}// try exception문    
	}//시간 요청 (recv) 메소드 
	
	// 아이템정보 저장 (send) 
	public void Pid_ITEM_SET_REQ() {
		int data_size = 0;								// Body's Length
    
    	try {
        	byte[] Data_Ship = new byte[1];				// 비행기
    		String _temp = "";
    		// Slot 0 is forced to 1 in the shared DataManager array itself, not just in this
    		// request, so the packed byte always has that flag set.
    		if(_DataManager.get_Data_Ship()[0] == 0){
    			_DataManager.get_Data_Ship()[0] = 1;	
    		}
    		// The eight slot values are joined as text. Both substrings below need at least 8
    		// characters, so each slot is expected to print as one digit.
    		_temp += _DataManager.get_Data_Ship()[0];
    		_temp += _DataManager.get_Data_Ship()[1];
    		_temp += _DataManager.get_Data_Ship()[2];
    		_temp += _DataManager.get_Data_Ship()[3];
    		_temp += _DataManager.get_Data_Ship()[4];
    		_temp += _DataManager.get_Data_Ship()[5];
    		_temp += _DataManager.get_Data_Ship()[6];
    		_temp += _DataManager.get_Data_Ship()[7];
    		_temp = ByteUtil.reverseString(_temp);
    		String _temp2 = ByteUtil.get_Reverse_Flag(_temp.substring(0,4));
    		String _temp3 = ByteUtil.get_Reverse_Flag(_temp.substring(4, 8));
    		String _temp4 = _temp2+_temp3;
    		_temp4 = ByteUtil.getHexToDec(_temp4);
    		
    		// Casting to byte wraps values above 127, e.g. 200 becomes -56. The bit pattern is
    		// unchanged.
    		Data_Ship[0] = (byte)Integer.parseInt(_temp4); 	
 
    		data_size += Data_Ship.length;

    		byte[] Data_Weapon = new byte[4];					// 무기 레벨
    		// As with the ship, weapon slot 0 is raised to 1 in the DataManager array before it is
    		// copied out.
    		if(_DataManager.get_Data_Weapon()[0] == 0){
    			_DataManager.get_Data_Weapon()[0] = 1;
    		}
    		
    		Data_Weapon[0] = _DataManager.get_Data_Weapon()[0];
    		Data_Weapon[1] = _DataManager.get_Data_Weapon()[1];
    		Data_Weapon[2] = _DataManager.get_Data_Weapon()[2];
    		Data_Weapon[3] = _DataManager.get_Data_Weapon()[3];
    		
    		data_size += Data_Weapon.length;

    		byte[] Data_SubWeapon = new byte[8];				// 보조무기 레벨
    		Data_SubWeapon[0] = _DataManager.get_Data_SubWeapon()[0];
    		Data_SubWeapon[1] = _DataManager.get_Data_SubWeapon()[1];
    		Data_SubWeapon[2] = _DataManager.get_Data_SubWeapon()[2];
    		Data_SubWeapon[3] = _DataManager.get_Data_SubWeapon()[3];
    		Data_SubWeapon[4] = _DataManager.get_Data_SubWeapon()[4];
    		Data_SubWeapon[5] = _DataManager.get_Data_SubWeapon()[5];
    		Data_SubWeapon[6] = _DataManager.get_Data_SubWeapon()[6];
    		Data_SubWeapon[7] = _DataManager.get_Data_SubWeapon()[7];
    		data_size += Data_SubWeapon.length;
    		
    		
    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_ITEM_SET_REQ);								// Protocol ID

    		// The frame is a 4-byte body length, then a 2-byte protocol ID, then the body, hence
    		// data_size + 6. Here the body is 1 + 4 + 8 = 13 bytes, so the frame is 19.
    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		// put(byte[]) copies bytes as they are, so this order setting does not reorder them.
    		// The byte order of the length and ID comes from ByteUtil.int_to_byte and
    		// short_to_byte.
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		Buffer.put(Data_Ship);				// 비행기
    		Buffer.put(Data_Weapon);			// 무기 레벨
    		Buffer.put(Data_SubWeapon);			// 보조무기 레벨        		
    		Buffer.flip();
    		// array() returns the whole backing array, whatever the position. The allocation
    		// matches the frame size exactly, so every byte of it is sent.
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage() );
            e.getStackTrace();
    	}
	}//아이템정보 저장 요청메소드 
	
	//////////////////////////////////////////////
	// 아이템정보 저장 (recv) 
	public void Pid_ITEM_SET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);
		// The ID passed here is this packet's protocol ID plus one (50 to 51). The other handlers
		// follow the same pattern.
		sendMessage(1, PID_ITEM_SET_ACK, 0, null);			

		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage() );
			e.getStackTrace();			
		}// try exception문    
	}
	
	// 아이템정보 얻기 (send)
	public void Pid_ITEM_GET_REQ() {
		LogMessage("아이템 정보 요청");
		int data_size = 0;								// Body's Length
    
    	try {

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_ITEM_GET_REQ);								// Protocol ID

    		// The body is empty, so the frame is just the 6-byte header with a length of 0.
    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	///////////////////////////////////////////////////
	// 아이템정보 얻기 (recv)
	public void Pid_ITEM_GET_ACK(byte[] data) {
		int data_size = 0;								// Body's Length

		try {

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		// Any nonzero byte marks success above, but the payload is read only when the byte is
		// exactly 1. Any other nonzero value is stored as success with nothing applied.
		if(Data_Suc[0] == 1){	//### 성공
		    byte[] Data_Ship = new byte[1];							// 비행기
		    Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
		    data_size += Data_Ship.length;   

		    // The single ship byte is turned back into one slot per binary digit, mirroring how
		    // Pid_ITEM_SET_REQ packs it. get_Data_Ship() must hold at least as many entries as the
		    // string has characters.
		    String _ship = ByteUtil.byteArrayToBinaryString(Data_Ship); 

		    _ship = ByteUtil.reverseString(_ship);
		    
		    for(int i = 0; i < _ship.length(); i++){
		    	_DataManager.get_Data_Ship()[i] = (byte)Integer.parseInt(_ship.substring(i, i+1));
		    	LogMessage("비행기객체" + i + " =" + _DataManager.get_Data_Ship()[i]);
		    }

		    byte[] Data_Weapon = new byte[4];							// 무기 레벨
		    Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
		    data_size += Data_Weapon.length;		    
		    for(int i = 0; i < Data_Weapon.length; i++){
		    	_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
		    	LogMessage("무기레벨" + i + " =" + _DataManager.get_Data_Weapon()[i]);
		    }

		    byte[] Data_SubWeapon = new byte[8];						// 보조 무기 레벨
		    Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
		    data_size += Data_SubWeapon.length;		    
		    for(int i = 0; i < Data_SubWeapon.length; i++){
		    	_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
		    	LogMessage("보조무기레벨" + i + " =" + _DataManager.get_Data_SubWeapon()[i]);
		    }
		}	//### 성공
							
		sendMessage(1, PID_ITEM_GET_ACK, 0, null);
		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage() );
			e.getStackTrace();			
		}// try exception문    
	}

	// 구매 요청 (send)
	public void Pid_PAY_REQ() {
		int data_size = 0;										// Length
	    
    	try {


    		// The body is 2 + 2 + 4 + 2 = 10 bytes, so the frame is 16. The item type is cast to
    		// short, so larger values are truncated.
    		byte[] Data_ItemType = ByteUtil.short_to_byte((short)_DataManager.get_Data_PayItem());
    		data_size += Data_ItemType.length;

    		byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
    		data_size += Data_RubyCnt.length;

    		byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
    		data_size += Data_nGold.length;    		
    		
    		byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
    		data_size += Data_WingCnt.length;    		
    		
    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_PAY_REQ);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		Buffer.put(Data_ItemType);			// 구매 아이템종류
    		Buffer.put(Data_RubyCnt);          // 남아있는 Ruby갯수
    		Buffer.put(Data_nGold);          // 남아있는 Gold갯수
    		Buffer.put(Data_WingCnt);          // 남아있는 날개갯수
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}

	//////////////////////////////////////////////
	// 구매 요청 (recv)	
	public void Pid_PAY_ACK(byte[] data) {
		try {
		int data_size = 0;										// Length

		byte[] Data_Suc= new byte[1];							// 성공여부										
		Data_Suc = ByteUtil.getbytes(data, data_size, 1);
		data_size += Data_Suc.length;
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, PID_PAY_ACK, 0, null);

		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
		}// try exception문    
	}
	
	// [기프팅] 선물하기 요청 (send)
	public void Pid_SENDGIFT_REQ() {
		int data_size = 0;										// Length
    
    	try {

    		// rightPad fills up to 20 characters but never truncates. data_size counts characters
    		// while getBytes() counts encoded bytes, so the ID must be at most 20 single-byte
    		// characters or put() overflows the buffer.
    		String _FriendID = StringUtils.rightPad(_DataManager.get_GiftId(), 20, '\0');
    		data_size += _FriendID.length();

    		byte[] Data_GiftType = ByteUtil.short_to_byte((short)_DataManager.get_GiftType());
    		data_size += Data_GiftType.length;
    		    		
    		byte[] Data_GiftNum = ByteUtil.short_to_byte((short)_DataManager.get_GiftNum());
    		data_size += Data_GiftNum.length;

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_SENDGIFT_REQ);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_FriendID.getBytes());
    		Buffer.put(Data_GiftType);
    		Buffer.put(Data_GiftNum);
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	////////////////////////////////////////////////
	// [기프팅] 선물하기 요청 (recv)
	public void Pid_SENDGIFT_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, PID_SENDGIFT_ACK, 0, null);
		
		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());			
            e.getStackTrace();
		}// try exception문    
	}
	
	// [기프팅] 선물보관함 리스트 요청 (send)
	public void Pid_MYGIFT_LIST_GET_REQ() {
		int data_size = 0;										// Length
    
    	try {

    		// The same 20-character, single-byte rule applies to the user ID as to the friend ID.
    		String _UserID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
    		data_size += _UserID.length();

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);														// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_MYGIFT_LIST_GET_REQ);												// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_UserID.getBytes());
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	// [기프팅] 선물을 리스트에 담기 (recv)
	public void Pid_MYGIFT_LIST_GET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);

		if(Data_Suc[0] == 1){	//### 성공
			byte[] Data_GiftCount= new byte[2];				// 선물 갯수
			Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
			data_size += Data_GiftCount.length;	
			LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
			
			int _miniSize = 0;
			// Each gift record is 20 bytes of ID, 2 of type, 2 of count and 12 of date, 36 in all.
			// Three gifts take 108 bytes.
			_miniSize = 20 + 2 + 2 + 12;
			//선물정보
			byte[] Data_GiftInfo = new byte[_miniSize * ByteUtil.byte_to_short(Data_GiftCount)];
			Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
			data_size += Data_GiftInfo.length;
			// The list is emptied before refilling. An exception partway through leaves only the
			// records added so far.
			_DataManager.get_GiftBoxInfo().clear();
			for(int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++){
				String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 0, 20));
				byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 20, 2);
				byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 22, 2);
				String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 24, 12));
				
				LogMessage("선물 ID : " +_GID + " Type : " + ByteUtil.byte_to_short(_GType) + " Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);

				String nick = "";
				String img = "";
				String f_nick = "";
				
				// The first friend whose trimmed user ID matches wins. With no match, nickname,
				// image and friend nickname stay empty strings.
				for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
					String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
					if(uid != null && uid.trim().equals(_GID.trim())) {
						nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
						img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
						f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
						break;
					}
				}
				DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
				_DataManager.get_GiftBoxInfo().add(_giftBox);
			}
		}	//### 성공
								
		sendMessage(1, PID_MYGIFT_LIST_GET_ACK, 0, null);

		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();			
		}// try exception문    
	}
	
	// [기프팅] 선물보관함 아이템 한개 받기 요청 (send)
	public void Pid_MYGIFT_GET_ONE_REQ() {
		int data_size = 0;											// Length
    
    	try {

    		// The gift ID and the trimmed date are padded to 20 and 12 characters to match the
    		// record layout in Pid_MYGIFT_LIST_GET_ACK. Longer values change the body length.
    		String _GiftID = StringUtils.rightPad(_DataManager.get_GiftId(), 20, '\0');
    		data_size += _GiftID.length();

    		byte[] Data_GiftType = ByteUtil.short_to_byte((short)_DataManager.get_GiftType());
    		data_size += Data_GiftType.length;
    		
    		byte[] Data_GiftNum = ByteUtil.short_to_byte((short)_DataManager.get_GiftNum());
    		data_size += Data_GiftNum.length;

    		String _GiftData = StringUtils.rightPad(_DataManager.get_GiftDate().trim(), 12, '\0');
    		data_size += _GiftData.length();

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_MYGIFT_GET_ONE_REQ);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_GiftID.getBytes());
    		Buffer.put(Data_GiftType);    		
    		Buffer.put(Data_GiftNum);
    		Buffer.put(_GiftData.getBytes());
    		        		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	// [기프팅] 선물보관함 아이템 한개 받기 요청 (recv)
	public void Pid_MYGIFT_GET_ONE_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, PID_MYGIFT_GET_ONE_ACK, 0, null);
		
		} catch(Exception e) {//### 예외처리
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());			
            e.getStackTrace();
		}// try exception문    	 
	}  
	
	// [기프팅] 선물보관함 아이템 모두 받기 요청 (send)
	public void Pid_MYGIFT_GET_ALL_REQ() {
		int data_size = 0;										// Length
		int _size = 0;
		
    	try {
    		
    		// 아직 받지 않은 선물 수
    		for(int i = 0; i < _DataManager.get_GiftBoxInfo().size(); i++){
    			boolean _State = _DataManager.get_GiftBoxInfo().get(i).isEvent_State();
    			if(!_State){
    				_size++;
    			}
    		}
    		byte[] _GCnt = ByteUtil.short_to_byte((short)_size);
    		data_size += _GCnt.length;

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_MYGIFT_GET_ALL_REQ);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_GCnt);
    		        		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
/**
 * Builds request packets and parses their responses, one REQ/ACK method pair per protocol id.
 * Parsed results go to the shared DataManager instance. Every handler catches all exceptions and
 * reports them through sendMessage with code 0 instead of throwing.
 */

    // 선물아이템 전부 받기 응답
    public void Pid_MYGIFT_GET_ALL_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            // Zero means failure and any other value means success; the same rule holds in every
            // response handler.
            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The third argument is the current gift box list size, which this handler does not
            // itself change.
            sendMessage(1, PID_MYGIFT_GET_ALL_ACK,
                    _DataManager.get_GiftBoxInfo().size(), null);
        } catch (Exception e) {
            // Response parse failures report with code 3, while request-building failures report
            // with code 2.
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - ON 요청
    public void Pid_GIFTGET_SETUP_SET_ON_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_GIFTGET_SETUP_SET_ON_REQ);

            // Every request starts with a 6-byte header: a 4-byte body length, then a 2-byte
            // protocol id. With no body the length field is 0 and the packet is exactly 6 bytes.
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            // The byte order set here only affects the buffer's own multi-byte puts. The
            // put(byte[]) calls below copy bytes exactly as ByteUtil produced them, so the
            // header's wire byte order comes from ByteUtil.
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            // array() returns the whole backing array regardless of flip(). It is sent as-is,
            // which is correct only because the buffer was allocated to the exact packet size.
            byte[] results = Buffer.array();
            SendData(results);
            // clear() only resets positions; results already refers to the backing array, so the
            // sent bytes are unchanged.
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - ON 응답
    public void Pid_GIFTGET_SETUP_SET_ON_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // Only a success byte of exactly 1 updates the rank list, although any nonzero byte
            // has already set success true.
            if (Data_Suc[0] == 1) {
                // 유저 정보 수정
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        _DataManager.get_FriendInfoRank().get(i).setGiftRecv(true);
                        break;
                    }
                }
            }

            // Each acknowledgement passes its request id plus one: 81 for 80 here, 83 for 82, 85
            // for 84.
            sendMessage(1, PID_GIFTGET_SETUP_SET_ON_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - OFF 요청
    public void Pid_GIFTGET_SETUP_SET_OFF_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_GIFTGET_SETUP_SET_OFF_REQ);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            byte[] results = Buffer.array();
            SendData(results);
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - OFF 응답
    public void Pid_GIFTGET_SETUP_SET_OFF_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            if (Data_Suc[0] == 1) {
                // 유저 정보 수정
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        _DataManager.get_FriendInfoRank().get(i).setGiftRecv(false);
                        break;
                    }
                }
            }

            sendMessage(1, PID_GIFTGET_SETUP_SET_OFF_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - 정보 요청
    public void Pid_GIFTGET_SETUP_GET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_GIFTGET_SETUP_GET_REQ);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            byte[] results = Buffer.array();
            SendData(results);
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - 정보 응답
    public void Pid_GIFTGET_SETUP_GET_ACK(byte[] data) {
        try {
            int data_size = 0;

            /*
             * Response
			 * DataSuccess ( 1 )
		     * 수신정보 (1)
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The receive flag is a second byte after the success byte. 0 clears gift receipt on
            // the own rank entry, and any other value sets it.
            if (Data_Suc[0] == 1) {
                byte[] Data_Recv = new byte[1];
                Data_Recv = ByteUtil.getbytes(data, data_size, Data_Recv.length);
                data_size += Data_Recv.length;
                LogMessage("수신여부 : " + Data_Recv[0]);
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        if (Data_Recv[0] == 0) {
                            _DataManager.get_FriendInfoRank().get(i).setGiftRecv(false);
                        } else {
                            _DataManager.get_FriendInfoRank().get(i).setGiftRecv(true);
                        }
                        break;
                    }
                }
            }

            sendMessage(1, PID_GIFTGET_SETUP_GET_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 접속 모니터링 요청
    public void Pid_MONITORING_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_MONITORING_REQ);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            byte[] results = Buffer.array();
            SendData(results);
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 접속 모니터링 응답
    public void Pid_MONITORING_ACK(byte[] data) {
        int data_size = 0;

	    /*
		 * Response
		 * DataSuccess ( 1 )
	     */

        try {
            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;
            // This handler only logs. It neither stores success nor sends a message, so a
            // monitoring response changes no state.
            LogMessage("성공여부 : " + Data_Suc[0]);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 에러 응답
    public void Pid_ERROR_ACK(byte[] data) {
        int data_size = 0;

        try {
            // 에러내용 사이즈 ( 2 )
            byte[] Data_ErrorSize = new byte[2];
            // Layout is a 2-byte length followed by that many bytes of message text; data_size is
            // the read cursor.
            Data_ErrorSize = ByteUtil.getbytes(data, data_size, Data_ErrorSize.length);
            data_size += Data_ErrorSize.length;
            LogMessage("에러 내용 사이즈 : " + ByteUtil.byte_to_short(Data_ErrorSize));

            // 에러내용 ( 에러내용 사이즈 )
            byte[] Data_ErrorContents = new byte[ByteUtil.byte_to_short(Data_ErrorSize)];
            Data_ErrorContents = ByteUtil.getbytes(data, data_size, Data_ErrorContents.length);
            data_size += Data_ErrorContents.length;

            String _ErrorMsg = ByteUtil.byte_to_String(Data_ErrorContents);

            _DataManager.set_Data_ErrorMsg(_ErrorMsg);

            LogMessage("에러 내용 : " + _ErrorMsg);

            // Matching is on the whole text, ignoring case. Both version messages give code 1,
            // server maintenance 2, DB connection failure 3, and anything else 0. The text is
            // stored first, so it is available whatever code results.
            if (_ErrorMsg.equalsIgnoreCase("새 버전의 프로그램이 필요합니다.")
                    || _ErrorMsg.equalsIgnoreCase("버전에러")) {
                sendMessage(1,
                        PID_ERROR_ACK, 1, null);
            } else if (_ErrorMsg.equalsIgnoreCase("서버점검")) {
                sendMessage(1,
                        PID_ERROR_ACK, 2, null);
            } else if (_ErrorMsg.equalsIgnoreCase("DB 연결 실패")) {
                sendMessage(1,
                        PID_ERROR_ACK, 3, null);
            } else {
                sendMessage(1, PID_ERROR_ACK, 0, null);
            }

        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 초대 윙 수령 가능 여부 요청
    public void Pid_CAN_GETWING_INVITE_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 초대ID (20)
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  초대ID (20)
            String _inviteID = StringUtils.rightPad(_DataManager.get_inviteID(), 20, '\0');
            // The body length is the padded string's char count, so an ID of up to 20 chars gives
            // 20 and a 26-byte packet. rightPad never truncates, so a longer ID makes the header
            // size and the packet grow with it. The buffer holds the body only while every char
            // encodes to one byte under getBytes(). A null invite ID makes rightPad return null,
            // length() throws, and the catch reports with code 2.
            data_size += _inviteID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CAN_GETWING_INVITE_REQ);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_inviteID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 초대 윙 수령 가능 여부 응답
    public void Pid_CAN_GETWING_INVITE_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The sent flag is read only when the success byte is exactly 1. Any other nonzero
            // value still sets success true above but leaves the sent state as it was.
            if (Data_Suc[0] == 1) {
                //sent ( 1 )
                byte[] Data_sent = new byte[1];
                Data_sent = ByteUtil.getbytes(data, data_size, Data_Suc.length);
                data_size += Data_sent.length;
                if (Data_sent[0] == 0) {
                    _DataManager.set_Data_Sent(false);
                } else {
                    _DataManager.set_Data_Sent(true);
                }
                LogMessage("전송여부 : " + Data_sent[0]);
            }

            sendMessage(1, PID_CAN_GETWING_INVITE_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 설정 요청
    public void Pid_RGW_SET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 루비갯수 ( SHORT )		( 2 )
		 * 골드보유 ( INT )		( 4 )
		 * 윙갯수 ( SHORT )			( 2 )
		 * Packet Size : 14 Byte 
		 * Header (6) + (8)
		 */

        try {
            // Body Data 설정
            //	루비갯수 (2)
            byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
            data_size += Data_RubyCnt.length;
            //	골드보유 (4)
            byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
            data_size += Data_nGold.length;
            //	윙갯수 (2)
            byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
            data_size += Data_WingCnt.length;

            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_RGW_SET_REQ);

            //  패킷 설정 Byte 사이즈 : 8 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(Data_RubyCnt);
            Buffer.put(Data_nGold);
            Buffer.put(Data_WingCnt);
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 설정 응답
    public void Pid_RGW_SET_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);

            sendMessage(1, PID_RGW_SET_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 정보 요청
    public void Pid_RGW_GET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_RGW_GET_REQ);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            byte[] results = Buffer.array();
            SendData(results);
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 정보 응답
    public void Pid_RGW_GET_ACK(byte[] data) {
        try {
            int data_size = 0;
		    /*
			 * Response
			 * DataSuccess ( 1 )
			 * 루비갯수 ( SHORT )		( 2 )
			 * 골드보유 ( INT )		( 4 )
			 * 윙갯수 ( SHORT )			( 2 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }

            LogMessage("성공여부 : " + Data_Suc[0]);
            // Fields follow only when the success byte is exactly 1. Ruby sits at offset 1 (2
            // bytes), gold at 3 (4 bytes) and wing at 7 (2 bytes), so a full response is 9 bytes.
            if (Data_Suc[0] == 1) {

                // 루비갯수 (2)
                byte[] Data_RubyCnt = new byte[2];
                Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
                data_size += Data_RubyCnt.length;
                setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
                LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));

                // 골드보유 (4)
                byte[] Data_GoldCnt = new byte[4];
                Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
                data_size += Data_GoldCnt.length;
                setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
                LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));

                // 윙갯수 (2)
                byte[] Data_WingCnt = new byte[2];
                Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
                data_size += Data_WingCnt.length;
                setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
                LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
            }
            sendMessage(1, PID_RGW_GET_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 설정 요청
    public void Pid_SET_MYID_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 유저ID ( 20 )
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  유저ID ( 20 )
            String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
            // Same sizing rule as the invite request: 20 or fewer chars give a 26-byte packet, a
            // longer ID grows it, and a null user ID ends in the catch with code 2.
            data_size += _userID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_SET_MYID_REQ);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_userID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 설정 응답
    public void Pid_SET_MYID_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);

            sendMessage(1, PID_SET_MYID_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 정보 요청
    public void Pid_GET_MYID_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_GET_MYID_REQ);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            byte[] results = Buffer.array();
            SendData(results);
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 정보 응답
    public void Pid_GET_MYID_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
			 * 유저ID ( 나머지 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            if (Data_Suc[0] == 1) {
                // 유저ID ( 나머지 )
                byte[] Data_UserID = new byte[data.length - data_size];
                String userid = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_UserID.length));
                LogMessage("유저ID : " + userid);

                // trim() also strips the '\0' padding used when the ID is sent, since it removes
                // every leading and trailing char up to a space. A mismatch is only logged and the
                // stored ID is kept. A null stored ID throws and is reported with code 3.
                if (!_DataManager.get_UserId().equals(userid.trim())) {
                    LogMessage("유저정보 틀림");
                }
            }
            sendMessage(1, PID_GET_MYID_ACK, 0, null);
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    /* 초대 불가 리스트 - 설정 요청 */
    public void Pid_CANNOT_INVITELIST_SET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 초대ID (20)
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  초대ID (20)
            String _inviteID = StringUtils.rightPad(_DataManager.get_inviteID(), 20, '\0');
            // Same sizing rule as Pid_CAN_GETWING_INVITE_REQ, sent under protocol id 120.
            data_size += _inviteID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CANNOT_INVITELIST_SET_REQ);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_inviteID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
            e.getStackTrace();
        }
    }
	
	


	public void Pid_CANNOT_INVITELIST_SET_ACK(byte[] data) {
		try {
			int data_size = 0;
			
			// 성공유무
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			// 성공유무
			if (Data_Suc[0] == 0) {
				_DataManager.set_Data_Suc(false);
			} else {
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : " + Data_Suc[0]);
			
			sendMessage(1, PID_CANNOT_INVITELIST_SET_ACK, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	public void Pid_CANNOT_INVITELIST_GET_REQ() {
		int data_size = 0;
		try {
			// 헤더 전체 사이즈
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CANNOT_INVITELIST_GET_REQ);

			ByteBuffer Buffer = ByteBuffer.allocate(6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);

			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);

			Buffer.clear();
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	public void Pid_CANNOT_INVITELIST_GET_ACK(byte[] data) {
		try {
			int data_size = 0;

			// 성공유무
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			// 성공유무
			if (Data_Suc[0] == 0) {
				_DataManager.set_Data_Suc(false);
			} else {
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : " + Data_Suc[0]);
			// 성공시
			if (Data_Suc[0] == 1) {
				// 초대한 친구 수
				byte[] Data_Cnt = new byte[2];
				Data_Cnt = ByteUtil.getbytes(data, data_size, Data_Cnt.length);
				data_size += Data_Cnt.length;
				LogMessage("초대한 친구수 : " + ByteUtil.byte_to_short(Data_Cnt));
				for(int i=0; i < ByteUtil.byte_to_short(Data_Cnt); i++){
					byte[] Data_InviteID = new byte[20];		// 친구 초대자 ID
					Data_InviteID = ByteUtil.getbytes(data, data_size, Data_InviteID.length);
					data_size += Data_InviteID.length;
					String uid = ByteUtil.byte_to_String(Data_InviteID);
					LogMessage("친구 초대한 ID : " + uid);
					_DataManager.get_FriendInvite().add(uid.trim());
				}
			}
			
			sendMessage(1, PID_CANNOT_INVITELIST_GET_ACK, 0, null);
			
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	
	
	

	public static byte[] getByte(InputStream inputStream) {
		try {
			int noInputCount =0;
			boolean nbExit=false;
			while(true)
        	{
        		int headerRead = inputStream.read(Packet_Header,0,6);
        		if (headerRead < 0)
        		{
        			return null;
        		}
        		if (headerRead > 0 && headerRead < 6)	// a header split across reads: the rest is read before it is used
        			new DataInputStream(inputStream).readFully(Packet_Header, headerRead, 6 - headerRead);
        		if (headerRead == 0)		// 입력 기다림
                {
                  noInputCount++;
                  Thread.sleep(100);
                  if (noInputCount >= 5) // 종료조건
                  {
                	  nbExit=true;
                	  break;
                  }
                }
                else
                {
                	System.arraycopy(Packet_Header, 0, Packet_data,0,4);			//데이터 크기
            		System.arraycopy(Packet_Header, 4, Packet_protocol,0, 2);		//프로토콜
        			break;
                }
        	}

        	// 데이터 사이즈 읽음
        	int DataSize = ByteUtil.byte_to_int(Packet_data);
        	int bis_size=0;
        	int dSize=0;
        	byte[] temp = null;
        	byte[] Pid_Data=null;
        	if(nbExit==true){
        		return null;
        	}
        	if(DataSize < 0){
        		return null;
        	}
        	// 데이터 사이즈만큼 읽기 시작
        	bis_size=inputStream.available();
        	do {
        		bis_size=inputStream.available();
        		if(bis_size < 1){
        			bis_size=1;
        		}
        		if((DataSize-dSize)<bis_size){
        			bis_size=DataSize-dSize;
        		}
        		temp = new byte[bis_size];
        		int readSize = inputStream.read(temp,0,bis_size);			// 데이터 읽기
        		if(readSize < 0){
        			return null;
        		}
        		dSize+=readSize;
        		if(readSize < bis_size){
        			byte[] part = new byte[readSize];
        			System.arraycopy(temp, 0, part, 0, readSize);
        			temp = part;
        		}
        		Pid_Data = subByte(Pid_Data,temp);
        	} while (DataSize != dSize);
        	return Pid_Data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static byte[] subByte(byte[] data1, byte[] data2) {
        int data1_len = (data1 == null ? 0 : data1.length);
        int data2_len = (data2 == null ? 0 : data2.length);

        ByteArrayBuffer buffer  = new ByteArrayBuffer((data1_len + data2_len));

        if(data1_len != 0)  buffer.append(data1, 0, data1_len);
        if(data2_len != 0 ) buffer.append(data2,0, data2_len);

        return buffer.toByteArray();
    }
	
	/* 로그 메세지 */
	public void LogMessage(String log) {
		if (bTag == true) {
			Log.e("SocketManager", log);
		}
	}



	public void Pid_CONNECTION_NONE2_REQ() {

		int data_size = 0;
		try {
			// 버전 정보 (2바이트)
			byte[] Data_Version = ByteUtil.short_to_byte((short) _DataManager.get_Version());
			data_size += Data_Version.length;
			// 로그 번호 (2바이트) short (4 byte => 2byte )
			byte[] Data_LogNum = ByteUtil.short_to_byte((short) _DataManager.get_LogNum());
			data_size += Data_LogNum.length;
			// 이벤트번호 (2바이트) short (4 byte => 2byte )
			byte[] Data_EventNum = ByteUtil.short_to_byte((short) _DataManager.get_EventNum());									
			data_size += Data_EventNum.length;
			// 사용자 id (20byte)  string
			String _userID = StringUtils.rightPad(_DataManager.get_UserId(),	20, '\0');
			data_size += _userID.length();
			// 친구 정보 요청 ("" 빈값/ 관리할 친구ID)
			String appid="";
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());
			data_size += Data_FriendSize.length;
			appid = StringUtils.rightPad(appid,	appid.length(), '\0');
			data_size += appid.length();
			// 헤더 전체 사이즈
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) PID_CONNECTION_NONE2_REQ);

			ByteBuffer Buffer = ByteBuffer
					.allocate(data_size + 6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_Version);
			Buffer.put(Data_LogNum);
			Buffer.put(Data_EventNum);
			Buffer.put(_userID.getBytes());
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());

			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);

			Buffer.clear();
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

	public void Pid_CONNECTION_NONE2_ACK(byte[] data) {
		try {
			int data_size = 0;

			// 성공유무
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			// 성공유무
			if (Data_Suc[0] == 0) {
				_DataManager.set_Data_Suc(false);
			} else {
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : " + Data_Suc[0]);
			// 성공시
			if (Data_Suc[0] == 1) {
				// 로그 정보 사이즈

				byte[] Data_LogSize = new byte[2]; // Short로 표현
				Data_LogSize = ByteUtil.getbytes(data, data_size,
						Data_LogSize.length);
				data_size += Data_LogSize.length;
				LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));
				// 로그사이즈가 input 됐다면 로그번호, 로그 내용을 받는다.
				if (ByteUtil.byte_to_short(Data_LogSize) > 0) {
					// 로그 번호
					byte[] Data_LogNum = new byte[2]; // Short로 표현
					Data_LogNum = ByteUtil.getbytes(data, data_size,
							Data_LogNum.length);
					data_size += Data_LogNum.length;

					_DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum)); // 마지막로그 번호 저장
					LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));
					// 로그 내용
					byte[] Data_LogContents = new byte[ByteUtil
							.byte_to_short(Data_LogSize)];
					String log = ByteUtil.byte_to_String(ByteUtil.getbytes(
							data, data_size, Data_LogContents.length));
					data_size += ByteUtil.byte_to_short(Data_LogSize);
					_DataManager.set_Data_LogContents(log); // 로그 내용 저장
					LogMessage("로그내용  : " + log);
				}
				// 이벤트정보
				// 이벤트 개수
				byte[] Data_EventCount = new byte[2]; // Short로 표현
				Data_EventCount = ByteUtil.getbytes(data, data_size,
						Data_EventCount.length);
				data_size += Data_EventCount.length;
				LogMessage("이벤트 갯수  : "
						+ ByteUtil.byte_to_short(Data_EventCount));
				for(int i=0; i < ByteUtil.byte_to_short(Data_EventCount); i++){
					// 이벤트 번호
					byte[] Data_EventNum = new byte[2];
					Data_EventNum = ByteUtil.getbytes(data, data_size,
							Data_EventNum.length);
					data_size += Data_EventNum.length;
					// 이벤트 내용 사이즈
					byte[] Data_EventSize = new byte[2];
					Data_EventSize = ByteUtil.getbytes(data, data_size,
							Data_EventSize.length);
					data_size += Data_EventSize.length;
					// 이벤트 내용
					byte[] Data_EventContents = new byte[ByteUtil
							.byte_to_short(Data_EventSize)];
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(
							data, data_size, Data_EventContents.length));
					data_size += ByteUtil.byte_to_short(Data_EventSize);
					LogMessage("이벤트 번호  : "
							+ ByteUtil.byte_to_short(Data_EventNum)
							+ " 이벤트 내용크기  : "
							+ ByteUtil.byte_to_short(Data_EventSize)
							+ " 이벤트 내용  : " + event);
					// 이벤트정보 구조체를 담기
					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum),event);
					_DataManager.get_EventInfo().add(_EventBox);
					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					if(_EventNumber > _DataManager.get_EventNum()){
						_DataManager.set_EventNum(_EventNumber);				// 가장 큰 이벤트 번호 저장
					}
				}
				// 친구 정보
				// 친구 정보 개수 (인당 26바이트)
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size,
						Data_FriendCount.length);
				data_size += Data_FriendCount.length;
				LogMessage("친구정보 갯수  : "
						+ ByteUtil.byte_to_short(Data_FriendCount));

				_DataManager.set_Data_FriendCnt(ByteUtil.byte_to_short(Data_FriendCount)); // 친구수 정보 저장
				// 친구 정보
				int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size,
						Data_FriendInfo.length);
				data_size += friend_size;
					for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++) {
						String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo,i * 26 + 0,20));                            // 친구 ID
						byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 20, 4);         // 친구 최고 점수
						byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo,i * 26 + 24,1);   // 친구가 보낸 선물 여부(0,1)
						byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo,i * 26 + 25,1);   // 친구에게 보낸 선물 여부(0,1)
						
						LogMessage("친구 ID : " + _FID.trim()
								+ " Score : "
								+ setMyScore(ByteUtil.byte_to_int(_FScore))
								+ " Gift : " + _FRecv[0] + " Send : "
								+ _FSent[0]);
						
				        if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){			// 추출한 데이타 중에서 내 데이타가 있는지 확인
				        	LogMessage("나야나 : " + _FID.trim());
				        	_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
				        }
						
						// 기존 친구리스트 정보를 갱신한다.
						for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {	// 친구 수 만큼 확인
							String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
							if (uid != null) {
								if (uid.trim().equals(_FID.trim())) {
									_DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
									// 친구가 보낸 선물 여부
									if (_FRecv[0] == 0) {
										_DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
									} else {
										_DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);
									}
									// 친구에게 보낸 선물 여부
									if (_FSent[0] == 0) {										
										_DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
									} else {
										_DataManager.get_FriendInfoRank().get(j).setGiftSent(true);
									}
									if(!uid.equals(_DataManager.get_UserId())){
										_DataManager.get_FriendInfoRank().get(j).setMessage_type(4);
									}
									break;
								}
							}
						}
					}
				// 선물 정보
				// 선물 갯수 (개당 36바이트)
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size,
						Data_GiftCount.length);
				data_size += Data_GiftCount.length;
				LogMessage("받은선물 갯수  : "
						+ ByteUtil.byte_to_short(Data_GiftCount));
				// 선물 정보들
				int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size,
						Data_GiftInfo.length);
				data_size += gift_size;
				_DataManager.get_GiftBoxInfo().clear(); // 받은 선물 List(보유 선물함)의 기존 정보 삭제
				for(int i=0; i < ByteUtil.byte_to_short(Data_GiftCount); i++){
					// 선물 보낸 ID
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo,i * 36 + 0,20));
					// 선물 종류
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo,i * 36 + 20,2);
					// 선물 개수
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo,i * 36 + 22,2);
					// 선물을 받은 날짜
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo,i * 36 + 24,12));

					LogMessage("선물 ID : " + _GID
							+ " Type : " + ByteUtil.byte_to_short(_GType)
							+ " Num : " + ByteUtil.byte_to_short(_GNum)
							+ " Date : " + _GDate);
					
					String nick = "";
					String img = "";
					String f_nick = "";
					
					for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) { // 친구 수 만큼 확인
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if (uid != null) {
							if (uid.trim().equals(_GID.trim())) { // 기존 Rank에 같은 ID가 있다면 정보 가져옴
								nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
								img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
								f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
								break;
							} 
						}
					}
					
					// 선물정보를 선물함에 담습니다.
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(),_GDate.trim(),
							ByteUtil.byte_to_short(_GType),
							ByteUtil.byte_to_short(_GNum),
							nick,img,f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
				
				// 마지막 플레이 게임시간
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
				String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size += Data_LastGameTime.length;
				_DataManager.set_Data_LastGameTime(last_Time);
				LogMessage("마지막 게임시간 : " + last_Time);
				
				// 충전 시간
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : " + (int)ByteUtil.byte_to_short(Data_ChargingTime));
				
				// 루비 갯수				
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));
				
				// 골드 보유갯수
				byte[] Data_GoldCnt = new byte[4];
				Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
				data_size += Data_GoldCnt.length;
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));
				
				// 윙 개수 
				byte[] Data_WingCnt = new byte[2];
				Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
				data_size += Data_WingCnt.length;
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
				
			}
			
			// 처음 접속인지 여부
			byte[] Data_FirstGame = new byte[2];
			Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
			data_size += Data_FirstGame.length;
			if(ByteUtil.byte_to_short(Data_FirstGame) == 0){
				_DataManager.set_Data_FirstGame(false);
			} else {
				_DataManager.set_Data_FirstGame(true);
			}
			LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));

			// 비행기 보유 정보 (비트)
			byte[] Data_Ship = new byte[1];
			Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
			data_size += Data_Ship.length;
			
			String _ship = ByteUtil.byteArrayToBinaryString(Data_Ship);					// 1byte를 2진수 문자열로 변환
			_ship = ByteUtil.reverseString(_ship);
			for(int i=0;i<_ship.length();i++){
				_DataManager.get_Data_Ship()[i] = (byte) Integer.parseInt(_ship.substring(i, i+1));
				LogMessage("비행기객체"+i+" ="+_DataManager.get_Data_Ship()[i]);
			}
			

			
			// 무기 레벨
			byte[] Data_Weapon = new byte[4];
			Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
			data_size += Data_Weapon.length;				
			for(int i=0;i<Data_Weapon.length;i++){
				_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
				LogMessage("무기레벨"+i+" ="+_DataManager.get_Data_Weapon()[i]);
			}
			// 보조무기 레벨
			byte[] Data_SubWeapon = new byte[8];
			Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
			data_size += Data_SubWeapon.length;				
			for(int i=0;i<Data_SubWeapon.length;i++){
				_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
				LogMessage("보조무기레벨"+i+" ="+_DataManager.get_Data_SubWeapon()[i]);
			}
			
			sendMessage(1, PID_CONNECTION_NONE2_ACK, 0, null);
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}

/**
 * Builds the connection delete/query requests and parses the delete reply. Every frame is a 4-byte
 * payload size and a 2-byte protocol ID, then the payload.
 */
	

	/**
	 * 접속 해제 
	 */
	public void Pid_CONNECTION_DEL2_REQ(){
		try{
			int data_size = 0; // 데이터 사이즈
			//접속 해제 전송버전
			byte[]   Data_Version = ByteUtil.short_to_byte((short)_DataManager.get_Version());					
			data_size+=Data_Version.length;
			//접속 해제 전송로그 번호
			byte[]   Data_LogNum = ByteUtil.short_to_byte((short)_DataManager.get_LogNum());
			data_size+=Data_LogNum.length;
			//접속 해제 전송 이벤트 번호 
			byte[]   Data_EventNum = ByteUtil.short_to_byte((short)_DataManager.get_EventNum());
			data_size+=Data_EventNum.length;
			//접속 해제 전송 게이머 ID	
			String _userID = StringUtils.rightPad(_DataManager.get_UserId(),20, '\0');							
			// Sizes are counted in chars but written with getBytes(), so the ID and friend list
			// must encode to one byte per char. The user ID must also be at most 20 chars, because
			// rightPad never truncates. A null user ID fails at length() and is reported through
			// the catch.
			data_size+=_userID.length();
			//접속 해제 전송 친구ID목록 사이즈
			String appid = "";
			// Null entries are skipped and every kept ID ends with ';'. For example, "a" and "b"
			// give "a;b;", which has length 4.
			for(int i=0;i<_DataManager.get_FriendInfoDel().size();i++){
				String temp = _DataManager.get_FriendInfoDel().get(i);
				if(temp!=null){
					appid += temp;
					appid += ";";
				}
			}
			// The length goes out as a short, so a list longer than 32767 chars wraps.
			byte[]   Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());	
			data_size+=Data_FriendSize.length;	
			//접속 해제 전송 친구ID목록
			appid = StringUtils.rightPad(appid,appid.length(), '\0');							
			data_size+=appid.length();	
			
			// The size counts only the payload. For the example above it is 2+2+2+20+2+4 = 32.
			byte[]   Header_DataSize = ByteUtil.int_to_byte(data_size);		//	실제 데이터 크기 
			byte[]   Header_ProtocolID = ByteUtil.short_to_byte((short)PID_CONNECTION_DEL2_REQ);	//	프로토콜 아이디
			
			// The extra 6 bytes are the size and protocol ID header, so the buffer is exactly full
			// and array() returns just the frame.
			ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
			// The byte order affects only typed puts. The arrays below are copied exactly as
			// ByteUtil produced them.
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			
			Buffer.put(Data_Version);
			Buffer.put(Data_LogNum);
			Buffer.put(Data_EventNum);
			Buffer.put(_userID.getBytes());
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			Buffer.flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			Buffer.clear();
		}
		catch(Exception e){
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	

	/**
	 * 접속 해제2 응답 결과 
	 */
	public void Pid_CONNECTION_DEL2_ACK(byte[] data){
		try{
			int data_size = 0;
			
			byte[]	Data_Suc			= new byte[1];				
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size+=Data_Suc.length;
			
			// Any nonzero value counts as success, but the detailed block below is parsed only
			// when the byte is exactly 1.
			if(Data_Suc[0] == 0){
				_DataManager.set_Data_Suc(false);
			}
			else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : " + Data_Suc[0]);

			if(Data_Suc[0] ==1){
				//로그 정보 크기 (로그 존재시만 해당)
				byte[]	Data_LogSize	= new byte[2];				
				Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);	
				data_size+=Data_LogSize.length;
				LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));
	
				// Counts are read as signed shorts. A log size of zero or less means no log number
				// or text follows.
				if(ByteUtil.byte_to_short(Data_LogSize)>0){
					//	로그 번호 (로그 존재시만 해당)
					byte[]	Data_LogNum			= new byte[2];				
					Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
					data_size+=Data_LogNum.length;
	
					_DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));
					LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));
						
					//	로그 내용 (로그 존재시만 해당)
					byte[]	Data_LogContents	= new byte[ByteUtil.byte_to_short(Data_LogSize)];				
					
				    String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
					data_size+=ByteUtil.byte_to_short(Data_LogSize);
					
					_DataManager.set_Data_LogContents(log);
					LogMessage("로그내용  : " + log);
					
				}
				// 이벤트 갯수
				byte[]	Data_EventCount	= new byte[2];				
				Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
				data_size+=Data_EventCount.length;
				LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));
				// Events are appended without clearing. The highest event number seen is kept so
				// the next request reports it.
				for(int i=0;i<ByteUtil.byte_to_short(Data_EventCount);i++){
					//이벤트 번호
					byte[]	Data_EventNum			= new byte[2];				
					Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
					data_size+=Data_EventNum.length;
					//이벤트 내용 크기
					byte[]	Data_EventSize	= new byte[2];				
					Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
					data_size+=Data_EventSize.length;
					//	이벤트 내용
					byte[]	Data_EventContents	= new byte[ByteUtil.byte_to_short(Data_EventSize)];	
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
					data_size+=ByteUtil.byte_to_short(Data_EventSize);
					LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum) + " 이벤트 내용크기  : " + ByteUtil.byte_to_short(Data_EventSize)
							+ " 이벤트 내용  : " + event);
					
					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum),event);
					_DataManager.get_EventInfo().add(_EventBox);
					
					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					if(_EventNumber > _DataManager.get_EventNum()){
						_DataManager.set_EventNum(_EventNumber);
					}
				}
				
				
			
				//친구 정보 갯수
				byte[]	Data_FriendCount	= new byte[2];				
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size+=Data_FriendCount.length;
				LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));
				
				_DataManager.set_Data_FriendCnt(ByteUtil.byte_to_short(Data_FriendCount));
				//친구 정보 (친구 정보 갯수 * 26Byte)
				int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
				byte[]	Data_FriendInfo	= new byte[friend_size];				
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size+=friend_size;
				
				for(int i=0;i<ByteUtil.byte_to_short(Data_FriendCount);i++){
					// 친구ID
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, i*26 + 0, 20));	
					
					//친구점수
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i*26 +20, 4);
					
					//친구 선물 수신 여부
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, i*26 + 24, 1);
					
					//친구 선물 전송 여부
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, i*26 + 25, 1);
					
					LogMessage("친구 ID : "+_FID.trim()+" Score : "+setMyScore(ByteUtil.byte_to_int(_FScore))+" Gift : "+_FRecv[0]+" Send : "+_FSent[0]);
					// The own-score match ignores case, while the rank-list match below is
					// case-sensitive after trimming.
					if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){
						LogMessage("나야나 : "+_FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
						
					// Only the first rank entry with this ID is updated.
					for(int j=0;j<_DataManager.get_FriendInfoRank().size();j++){
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if(uid!=null){
							if(uid.trim().equals(_FID.trim())){
								_DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
								
								if(_FRecv[0]==0) 
									_DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
								else 
									_DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);
								
								if(_FSent[0]==0) 
									_DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
								else 
									_DataManager.get_FriendInfoRank().get(j).setGiftSent(true);
								//내가 아니면 
								if(!uid.trim().equals(_DataManager.get_UserId()))
									_DataManager.get_FriendInfoRank().get(j).setMessage_type(4);
								
								break;
							}
						}
					}
				}
				
				
				//받은 선물 갯수 
				byte[]	Data_GiftCount	= new byte[2];				
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size+=Data_GiftCount.length;
				LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
				
				//선물정보 (선물 정보 개수 * 36Byte)
				int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
				
				byte[]	Data_GiftInfo	= new byte[gift_size];				
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size+=gift_size;
				
				// The gift box is cleared first, so it holds only this reply's gifts.
				_DataManager.get_GiftBoxInfo().clear();
				for(int i=0;i<ByteUtil.byte_to_short(Data_GiftCount);i++){
					
					// 선물한 친구ID
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i*36 + 0, 20));	
					//선물 종류
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, i*36 + 20, 2);
					//선물 수량
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, i*36 + 22, 2);					
					//선물 받은 날짜
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i*36 + 24, 12));
					
					LogMessage("선물 ID : " + _GID + " Type : "+ByteUtil.byte_to_short(_GType)+
							" Num : "+ByteUtil.byte_to_short(_GNum)+" Date : "+_GDate);
					
					// These stay empty when the sender is not in the rank list.
					String nick = "";
					String img = "";
					String f_nick = "";
					for(int j=0;j<_DataManager.get_FriendInfoRank().size();j++){
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if(uid!=null){
							if(uid.trim().equals(_GID.trim())){
								nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
								img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
								f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
								break;
							}
						}
					}
					
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(),_GDate.trim(),ByteUtil.byte_to_short(_GType),ByteUtil.byte_to_short(_GNum),nick,img,f_nick);		
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
				
				//서버에서 가져온 마지막 게임 시간 
				byte[]	Data_LastGameTime = new byte[12];				
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
			    String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size+=Data_LastGameTime.length;
					
				_DataManager.set_Data_LastGameTime(last_Time);
				LogMessage("마지막 게임시간 : " + last_Time);
				
				//충전 시간 	
				byte[]	Data_ChargingTime = new byte[2];				
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size+=Data_ChargingTime.length;
						
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));
				
				//루비 개수	
				byte[]	Data_RubyCnt = new byte[2];				
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size+=Data_RubyCnt.length;
						
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));
				
				//골드 개수	
				byte[]	Data_GoldCnt = new byte[4];				
				Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
				data_size+=Data_GoldCnt.length;
						
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));
				
				//윙 개수	
				byte[]	Data_WingCnt = new byte[2];				
				Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
				data_size+=Data_WingCnt.length;
						
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
					
			}
			//처음 접속여부
			byte[]	Data_FirstGame = new byte[2];				
			Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
			data_size+=Data_FirstGame.length;
			
			if(ByteUtil.byte_to_short(Data_FirstGame)==0)
				_DataManager.set_Data_FirstGame(false);
			else 
				_DataManager.set_Data_FirstGame(true);
			
			LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
			
			//비행기 보유 여부 (비트별)
			byte[]	Data_Ship = new byte[1];				
			Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
			data_size+=Data_Ship.length;
			
			String _ship = ByteUtil.byteArrayToBinaryString(Data_Ship);
			_ship = ByteUtil.reverseString(_ship);
			// Each character of the bit string becomes one 0/1 entry, so the ship array needs at
			// least as many slots as the string has characters.
			for(int i=0; i<_ship.length(); i++){
				_DataManager.get_Data_Ship()[i] = (byte)Integer.parseInt(_ship.substring(i, i+1));
				LogMessage("비행기객체"+i+" ="+_DataManager.get_Data_Ship()[i]);
			}
			
			//무기 레벨 
			byte[]	Data_Weapon	= new byte[4];				
			Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
			data_size+=Data_Weapon.length;
			
			// The weapon array needs at least 4 slots and the sub-weapon array at least 8.
			for(int i=0;i<Data_Weapon.length;i++){
				_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
				LogMessage("무기레벨"+i+" ="+_DataManager.get_Data_Weapon()[i]);
			}
			//보조 무기 레벨
			byte[]	Data_SubWeapon	= new byte[8];				
			Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
			data_size+=Data_SubWeapon.length;
			
			for(int i=0;i<Data_SubWeapon.length;i++){
				_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
				LogMessage("보조무기레벨"+i+" ="+_DataManager.get_Data_SubWeapon()[i]);
			}
			
			// This is sent only after every field has parsed. If a read fails partway, the values
			// already stored stay set and the catch reports it instead.
			sendMessage(1, PID_CONNECTION_DEL2_ACK, 0, null);
		}
		catch(Exception e){
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	
	
	/**
	 * 접속 조회2 
	 */
	public void Pid_CONNECTION_QUERY2_REQ(){
		
		int data_size = 0; // 데이터 사이즈
		
		try{
			//접속 조회 전송버전
			byte[]   Data_Version = ByteUtil.short_to_byte((short)_DataManager.get_Version());					
			data_size+=Data_Version.length;
			//접속 조회 전송로그 번호
			byte[]   Data_LogNum = ByteUtil.short_to_byte((short)_DataManager.get_LogNum());
			data_size+=Data_LogNum.length;
			//접속 조회 전송 이벤트 번호 
			byte[]   Data_EventNum = ByteUtil.short_to_byte((short)_DataManager.get_EventNum());
			data_size+=Data_EventNum.length;
			//접속 조회 전송 게이머 ID	
			String _userID = StringUtils.rightPad(_DataManager.get_UserId(),20, '\0');							
			data_size+=_userID.length();
			//접속 조회 전송 친구ID목록 사이즈
			String appid = "";
			
			byte[]   Data_FriendSize = ByteUtil.short_to_byte((short)appid.length());	
			data_size+=Data_FriendSize.length;	
			//접속 조회 전송 친구ID목록
			appid = StringUtils.rightPad(appid,appid.length(), '\0');							
			data_size+=appid.length();	
			
			// With an empty list the payload is 2+2+2+20+2 = 28 bytes, so the frame is 34.
			byte[]   Header_DataSize = ByteUtil.int_to_byte(data_size);		//	실제 데이터 크기 
			byte[]   Header_ProtocolID = ByteUtil.short_to_byte((short)PID_CONNECTION_QUERY2_REQ);	//	프로토콜 아이디
			
			ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			
			Buffer.put(Data_Version);
			Buffer.put(Data_LogNum);
			Buffer.put(Data_EventNum);
			Buffer.put(_userID.getBytes());
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			Buffer.flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			Buffer.clear();
		}
		catch(Exception e){
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	
	
	/**
	 * Reads a connection reply laid out as consecutive fields. Each field has to be read in
	 * exactly this order, because every position depends on the lengths of the fields before it.
	 */
	public void Pid_CONNECTION_QUERY2_ACK(byte[] data) 
	{
		try
		{			
			// Read cursor into data. Every read must advance it by the bytes it consumed, or all
			// later fields are misaligned.
			int data_size = 0;
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			if (Data_Suc[0] == 0) _DataManager.set_Data_Suc(false);
			else _DataManager.set_Data_Suc(true);
			LogMessage("성공여부 : " + Data_Suc[0]);
			// Any first byte other than 1 skips the rest of the body, including a nonzero value
			// that was stored above as success. The success message is still sent afterwards.
			if (Data_Suc[0] == 1) 
			{
				byte[] Data_LogSize = new byte[2];
				Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);
				data_size += Data_LogSize.length;
				LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));
				// The log number and log text are present only when the log size is above zero. A
				// size of 0 means both are absent from the stream.
				if (ByteUtil.byte_to_short(Data_LogSize) > 0)
				{
					byte[] Data_LogNum = new byte[2];
					Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
					data_size += Data_LogNum.length;
					_DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));
					LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));
					byte[] Data_LogContents = new byte[ByteUtil.byte_to_short(Data_LogSize)];
					String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
					data_size += ByteUtil.byte_to_short(Data_LogSize);
					_DataManager.set_Data_LogContents(log);
					LogMessage("로그내용  : " + log);
				}
				// Each event is a 2-byte number, a 2-byte length, then that many bytes of text.
				// Events are appended to the existing list without clearing it.
				byte[] Data_EventCount = new byte[2];
				Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
				data_size += Data_EventCount.length;
				LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));
				for (int i = 0; i < ByteUtil.byte_to_short(Data_EventCount); i++)
				{
					byte[] Data_EventNum = new byte[2];
					Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
					data_size += Data_EventNum.length;
					
					byte[] Data_EventSize = new byte[2];
					Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
					data_size += Data_EventSize.length;
					
					byte[] Data_EventContents = new byte[ByteUtil.byte_to_short(Data_EventSize)];
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
					data_size += ByteUtil.byte_to_short(Data_EventSize);
					LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum) + " 이벤트 내용크기  : " + ByteUtil.byte_to_short(Data_EventSize) + " 이벤트 내용  : " + event);
					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum), event);
					_DataManager.get_EventInfo().add(_EventBox);
					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					// Keeps the highest event number seen, which the add request later sends back.
					if (_EventNumber > _DataManager.get_EventNum())
					{
						_DataManager.set_EventNum(_EventNumber);
					}
						
				}
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size += Data_FriendCount.length;
				LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));
				
				_DataManager.set_Data_FriendCnt(ByteUtil.byte_to_short(Data_FriendCount));
				// Each friend record is 26 bytes: a 20-byte id, a 4-byte score, a 1-byte received
				// flag and a 1-byte sent flag. For example, 3 friends take 78 bytes.
				int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size += friend_size;
				for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++)
				{
					// Record offsets are i*26 plus the field offset, so friend 2's score starts at
					// byte 72.
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, (i*26)+0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, (i*26)+20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, (i*26)+24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, (i*26)+25, 1);
					LogMessage("친구 ID : " + _FID.trim() + " Score : " + setMyScore(ByteUtil.byte_to_int(_FScore)) + " Gift : " + _FRecv[0] + " Send : " + _FSent[0]);
					// The id comparison ignores case here, but the rank list below is matched
					// case-sensitively after trimming.
					if (_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())) 
					{
						LogMessage("나야나 : " + _FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) 
					{
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if (uid != null ) {
							if (uid.trim().equals(_FID.trim())) 
							{							
								_DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
								if (_FRecv[0] == 0) _DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
								else _DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);
								if (_FSent[0] == 0) _DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
								else _DataManager.get_FriendInfoRank().get(j).setGiftSent(true);
								// Message type 4 is set only on rank entries that are not the
								// user's own.
								if (!StringUtils.equals(_DataManager.get_UserId(), uid)) 
								{
									_DataManager.get_FriendInfoRank().get(j).setMessage_type(4);
								}
								break;
							}
						}
					}					
				}
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size += Data_GiftCount.length;
				LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
				// Each gift record is 36 bytes: a 20-byte sender id, a 2-byte type, a 2-byte
				// number and a 12-byte date. For example, 2 gifts take 72 bytes.
				int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size += gift_size;
				// The gift box is replaced on every reply, not merged.
				_DataManager.get_GiftBoxInfo().clear();
				for (int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++)
				{
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*36)+0, 20));
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, (i*36)+20, 2);
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, (i*36)+22, 2);
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*36)+24, 12));
					LogMessage("선물 ID : " + _GID +" Type : " + ByteUtil.byte_to_short(_GType) +" Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);
					// Gifts from ids not in the rank list keep empty nickname and image strings.
					String nick = "";
					String img = "";
					String f_nick = "";
					for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) 
					{
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if (uid!= null ) 
						{
							if (uid.trim().equals(_GID.trim())) 
							{
								nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
								img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
								f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
								break;
							}
						}
					}						
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
				String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size += Data_LastGameTime.length;
				_DataManager.set_Data_LastGameTime(last_Time);
				LogMessage("마지막 게임시간 : " + last_Time);
				
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));
				
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));
				
				byte[] Data_GoldCnt = new byte[4];
				Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
				data_size += Data_GoldCnt.length;
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));
				
				byte[] Data_WingCnt = new byte[2];
				Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
				data_size += Data_WingCnt.length;
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
				
				byte[] Data_FirstGame = new byte[2];
				Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
				data_size += Data_FirstGame.length;
				if (ByteUtil.byte_to_short(Data_FirstGame) == 0) _DataManager.set_Data_FirstGame(false);
				else _DataManager.set_Data_FirstGame(true);
				LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
				
				byte[] Data_Ship = new byte[1];
				Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
				data_size += Data_Ship.length;
				// one flag per ship, taken from the bits of a single byte
				String _ship= ByteUtil.byteArrayToBinaryString(Data_Ship);
				// Reversed, so the last character of the binary string is stored at index 0.
				_ship = ByteUtil.reverseString(_ship);
				for(int i =0; i< _ship.length();i++)
				{
					_DataManager.get_Data_Ship()[i] = (byte) Integer.parseInt(_ship.substring(i, i+1));
					LogMessage("비행기객체" + i+" ="+_DataManager.get_Data_Ship()[i]);
				}
				
				byte[] Data_Weapon = new byte[4];
				Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
				data_size += Data_Weapon.length;
				for(int i =0; i< Data_Weapon.length;i++)
				{
					_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
					LogMessage("무기레벨" + i+" ="+_DataManager.get_Data_Weapon()[i]);
				}
				
				byte[] Data_SubWeapon = new byte[8];
				Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
				data_size += Data_SubWeapon.length;
				for(int i =0; i< Data_SubWeapon.length;i++)
				{
					_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
					LogMessage("보조무기레벨" + i+" ="+_DataManager.get_Data_SubWeapon()[i]);
				}
			}
			// Sent after a completed parse, whatever the success byte was.
			sendMessage(1,PID_CONNECTION_QUERY2_ACK,0,null);
		}
		catch (Exception e) 
		{
			// Any parse failure, such as a truncated body, ends here. Fields already stored stay
			// changed.
			sendMessage(0,Socket_Connection_ACK_Error,0,e.getMessage());
			e.getStackTrace();
		}
	}
	
	/**
	 * Builds request 142: a 6-byte header followed by the body whose size is counted in data_size.
	 */
	public void Pid_CONNECTION_ADD2_REQ() {
		try 
		{		
			int data_size = 0;
			byte[] Data_Version = ByteUtil.short_to_byte((short)_DataManager.get_Version());
			data_size += Data_Version.length;
			byte[] Data_LogNum = ByteUtil.short_to_byte((short)_DataManager.get_LogNum());
			data_size += Data_LogNum.length;
			byte[] Data_EventNum = ByteUtil.short_to_byte((short)_DataManager.get_EventNum());
			data_size += Data_EventNum.length;
			// rightPad never shortens, so the field is exactly 20 characters only for ids of up to
			// 20.
			String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
			data_size += _userID.length();
			String appid = "";
			int friendcnt = 0;
			// Ids queued for adding take priority. The rank list is used only when that queue is
			// empty.
			if (_DataManager.get_FriendInfoAdd().size() != 0) 
			{
				for (int i = 0; i < _DataManager.get_FriendInfoAdd().size(); i++) {
					String _temp = _DataManager.get_FriendInfoAdd().get(i);
					
					if (_temp != null) 
					{
						appid += _temp;
						appid += ";";
					} 
				}
			}
			else
			{
				// The user's own id and null ids are skipped. Every id is followed by ';', so "a"
				// and "bc" give "a;bc;".
				for ( int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) 
				{
					
					if (!StringUtils.equals(_DataManager.get_FriendInfoRank().get(i).getUser_id(), _DataManager.get_UserId()))
					{
						if (_DataManager.get_FriendInfoRank().get(i).getUser_id() != null) 
						{
							String _temp = _DataManager.get_FriendInfoRank().get(i).getUser_id();
							if (_temp != null) 
							{
								appid += _DataManager.get_FriendInfoRank().get(i).getUser_id().trim();
								appid += ";";
								friendcnt++;
							}
						}
					}
					// Stops after index 101, so at most 102 rank entries are examined.
					if ( i == 101) break;
				}
			}
			// The friend-list length is counted in characters, and it matches the written bytes
			// only when each character encodes to one byte.
			byte[] Data_FriendSize = ByteUtil.short_to_byte((short)(appid.length()));
			data_size += Data_FriendSize.length;
			appid = StringUtils.rightPad(appid,appid.length(), '\0');
			data_size += appid.length();
			
			// The header size covers the body only. For example, with an id list of length L the
			// body is 6+20+2+L bytes.
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)PID_CONNECTION_ADD2_REQ);
			
			// The extra 6 bytes hold the 4-byte size and the 2-byte protocol id.
			ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_Version);
			Buffer.put(Data_LogNum);
			Buffer.put(Data_EventNum);
			Buffer.put(_userID.getBytes());
			Buffer.put(Data_FriendSize);
			Buffer.put(appid.getBytes());
			
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
		}
		catch (Exception e) 
		{
			// Build or send failures are reported with code 2. Nothing is retried.
			sendMessage(0,Socket_Connection_REQ_Error,0,e.getMessage());
			e.getStackTrace();
		}
	}

	
	/**
	 * Parses the connection reply. The body past the success byte is read only when the flag is 1.
	 * Message 143 goes out either way unless parsing throws.
	 */
	public void Pid_CONNECTION_ADD2_ACK(byte[] data){
		
		try {
			// Running read offset into data. Every field read advances it, so the reads must stay
			// in the exact order the fields arrive.
			int data_size = 0;
		
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			
			if(Data_Suc[0] == 0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			
			LogMessage("성공여부 : " + Data_Suc[0]);
		
			if(Data_Suc[0] == 1){
			
				byte[] Data_LogSize = new byte[2];
				Data_LogSize = ByteUtil.getbytes(data, data_size, Data_LogSize.length);
				data_size += Data_LogSize.length;
			
				LogMessage("로그정보 크기  : " + ByteUtil.byte_to_short(Data_LogSize));
			
				//로그정보 있을시
				if(ByteUtil.byte_to_short(Data_LogSize) > 0){
					byte[] Data_LogNum = new byte[2];
					Data_LogNum = ByteUtil.getbytes(data, data_size, Data_LogNum.length);
					data_size += Data_LogNum.length;
				
					//로그번호 저장
					_DataManager.set_Data_LogNum(ByteUtil.byte_to_short(Data_LogNum));
				
					LogMessage("로그번호  : " + ByteUtil.byte_to_short(Data_LogNum));
				
					byte[] Data_LogContents = new byte[ByteUtil.byte_to_short(Data_LogSize)];
					String log = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_LogContents.length));
					data_size += ByteUtil.byte_to_short(Data_LogSize);
				
					//로그내용 저장
					_DataManager.set_Data_LogContents(log);
					
					LogMessage("로그내용  : " + log);
				}
			
				byte[] Data_EventCount = new byte[2];
				Data_EventCount = ByteUtil.getbytes(data, data_size, Data_EventCount.length);
				data_size += Data_EventCount.length;
				
				LogMessage("이벤트 갯수  : " + ByteUtil.byte_to_short(Data_EventCount));
				
				//이벤트 정보 갯수만큼 분석
				for(int i = 0; i < ByteUtil.byte_to_short(Data_EventCount); i++){
					byte[] Data_EventNum = new byte[2];
					Data_EventNum = ByteUtil.getbytes(data, data_size, Data_EventNum.length);
					data_size += Data_EventNum.length;
				
					byte[] Data_EventSize = new byte[2];
					Data_EventSize = ByteUtil.getbytes(data, data_size, Data_EventSize.length);
					data_size += Data_EventSize.length;
				
					byte[] Data_EventContents = new byte[ByteUtil.byte_to_short(Data_EventSize)];
					String event = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_EventContents.length));
					data_size += ByteUtil.byte_to_short(Data_EventSize);
					
					LogMessage("이벤트 번호  : " + ByteUtil.byte_to_short(Data_EventNum) + " 이벤트 내용크기  : " + ByteUtil.byte_to_short(Data_EventSize) + " 이벤트 내용  : " + event);
					
					//이벤트 정보 저장
					DataManagerStructure.EventInfo _EventBox = new DataManagerStructure.EventInfo(ByteUtil.byte_to_short(Data_EventNum), event);
					_DataManager.get_EventInfo().add(_EventBox);
					
					//이벤트 넘버 최신화
					int _EventNumber = ByteUtil.byte_to_short(Data_EventNum);
					
					if(_EventNumber > _DataManager.get_EventNum()){
						_DataManager.set_EventNum(_EventNumber);
					}
				}
			
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size += Data_FriendCount.length;
			
				LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));
			
				_DataManager.set_Data_FriendCnt(ByteUtil.byte_to_short(Data_FriendCount));
				
				// Each friend record is 26 bytes: a 20-byte ID, a 4-byte score, a 1-byte received
				// flag and a 1-byte sent flag. For example, 3 friends take 78 bytes. The
				// per-record offsets below must keep matching this width.
				int friend_size = ByteUtil.byte_to_short(Data_FriendCount) * 26;
				
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size += friend_size;
				
				//친구 정보 갯수만큼 분석
				for(int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++){
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, i * 26 + 0, 20));
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 20, 4);
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 24, 1);
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, i * 26 + 25, 1);
					
					
					LogMessage("친구 ID : " + _FID.trim() + " Score : " + setMyScore(ByteUtil.byte_to_int(_FScore)) + " Gift : " + _FRecv[0] + " Send : " + _FSent[0]);
					
					// Your own score is picked out by a case-insensitive ID match. The ranking
					// match below compares trimmed IDs case-sensitively and stops at the first
					// hit.
					if(_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())){
						
						LogMessage("나야나 : " + _FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					
					for(int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++){
						
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						
						if(uid != null){
							if(uid.trim().equals(_FID.trim())){
								_DataManager.get_FriendInfoRank().get(j).setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
								
								if(_FRecv[0] == 0){
									_DataManager.get_FriendInfoRank().get(j).setGiftRecv(false);
								}else{
									_DataManager.get_FriendInfoRank().get(j).setGiftRecv(true);
								}
								
								if(_FSent[0] == 0){
									_DataManager.get_FriendInfoRank().get(j).setGiftSent(false);
								}else{
									_DataManager.get_FriendInfoRank().get(j).setGiftSent(true);
								}
								
								if(!uid.equals(_DataManager.get_UserId())){
									_DataManager.get_FriendInfoRank().get(j).setMessage_type(4);
								}
								
								break;
							}
						}
						
					}
				}
				
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size += Data_GiftCount.length;
			
				LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
			
				// Each gift record is 36 bytes: a 20-byte sender ID, a 2-byte type, a 2-byte count
				// and a 12-byte date. For example, 2 gifts take 72 bytes.
				int gift_size = ByteUtil.byte_to_short(Data_GiftCount) * 36;
				
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size += gift_size;
				
				// The gift box is emptied first, so each reply replaces the previous list instead
				// of adding to it.
				_DataManager.get_GiftBoxInfo().clear();
				
				//선물 정보 갯수만큼 분석
				for(int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++){
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i * 36 + 0, 20));
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, i * 36 + 20, 2);
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, i * 36 + 22, 2);
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, i * 36 + 24, 12));
					
					
					LogMessage("선물 ID : " + _GID + " Type : " + ByteUtil.byte_to_short(_GType) + " Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);
					// If no ranked friend matches the gift's ID, these stay empty strings.
					String nick = "";
					String img = "";
					String f_nick = "";
					
					for(int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++){
						
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();

						if(uid != null){
							if(uid.trim().equals(_GID.trim())){
								nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
								img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
								f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
								break;
							}
						}
					}
					
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
			
				byte[] Data_LastGameTime = new byte[12];
				Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
				String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);
				data_size += Data_LastGameTime.length;
			
				_DataManager.set_Data_LastGameTime(last_Time);
				
				LogMessage("마지막 게임시간 : " + last_Time);
			
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
			
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
				
				LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));
			
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
			
				setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
				
				LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));
			
				byte[] Data_GoldCnt = new byte[4];
				Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
				data_size += Data_GoldCnt.length;
			
				setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
				
				LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));
			
				byte[] Data_WingCnt = new byte[2];
				Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
				data_size += Data_WingCnt.length;
			
				setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
				
				LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
			
				byte[] Data_FirstGame = new byte[2];
				Data_FirstGame = ByteUtil.getbytes(data, data_size, Data_FirstGame.length);
				data_size += Data_FirstGame.length;
			
				if(ByteUtil.byte_to_short(Data_FirstGame) == 0){
					_DataManager.set_Data_FirstGame(false);
				}else{
					_DataManager.set_Data_FirstGame(true);
				}
				
				LogMessage("처음접속 : " + ByteUtil.byte_to_short(Data_FirstGame));
			
				byte[] Data_Ship = new byte[1];
				Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
				data_size += Data_Ship.length;
			
				// The ship byte becomes a bit string that is reversed before being stored one flag
				// per slot. Pid_GAMESTART2_REQ reverses it again when rebuilding the byte, so the
				// two steps must change together.
				String _ship = ByteUtil.byteArrayToBinaryString(Data_Ship);
				_ship = ByteUtil.reverseString(_ship);
				
				for(int i = 0; i < _ship.length(); i++){
					_DataManager.get_Data_Ship()[i] = (byte) Integer.parseInt(_ship.substring(i, i+1));
					LogMessage("비행기객체" + i + " =" + _DataManager.get_Data_Ship()[i]);
				}
				
				byte[] Data_Weapon = new byte[4];
				Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
				data_size += Data_Weapon.length;
				
				// Weapon levels are copied as raw bytes, four slots here and eight for
				// sub-weapons. This matches the sizes written back in Pid_GAMESTART2_REQ.
				for(int i = 0; i < Data_Weapon.length; i++){
					_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
					
					LogMessage("무기레벨" + i + " =" + _DataManager.get_Data_Weapon()[i]);
				}
			
				byte[] Data_SubWeapon = new byte[8];
				Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
				data_size += Data_SubWeapon.length;
			
				
				for(int i = 0; i < Data_SubWeapon.length; i++){
					_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
					
					LogMessage("보조무기레벨" + i + " =" + _DataManager.get_Data_SubWeapon()[i]);
				}
				
			}
		
			sendMessage(1, PID_CONNECTION_ADD2_ACK, 0, null);
		
		} catch (Exception e) {
			
			// Any parse failure, including a read past the end of data, is reported as message 3
			// with the exception text in place of 143.
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	/**
	 * Sends protocol 24: one ship flag byte, 4 weapon bytes and 8 sub-weapon bytes. That is a
	 * 13-byte payload.
	 */
	public void Pid_GAMESTART2_REQ(){
		
		try {
			int data_size = 0;
		
			byte[] Data_Ship = new byte[1];
			String _temp = "";
			
			// Ship slot 0 is set to 1 if it is clear, so the first ship is always flagged in the
			// request.
			if(_DataManager.get_Data_Ship()[0] == 0){
				_DataManager.get_Data_Ship()[0] = 1;
			}
			
			
			for(int i = 0; i < 8; i++){
				LogMessage(_DataManager.get_Data_Ship()[i] + "");
			}
			
			_temp += _DataManager.get_Data_Ship()[0];
			_temp += _DataManager.get_Data_Ship()[1];
			_temp += _DataManager.get_Data_Ship()[2];
			_temp += _DataManager.get_Data_Ship()[3];
			_temp += _DataManager.get_Data_Ship()[4];
			_temp += _DataManager.get_Data_Ship()[5];
			_temp += _DataManager.get_Data_Ship()[6];
			_temp += _DataManager.get_Data_Ship()[7];
			
			_temp = ByteUtil.reverseString(_temp);
			
			// Packs the eight ship flags back into one byte. Each 4-flag half goes through
			// get_Reverse_Flag before the combined value is converted.
			Data_Ship[0] = (byte) Integer.parseInt(ByteUtil.getHexToDec(ByteUtil.get_Reverse_Flag(_temp.substring(0, 4)) + ByteUtil.get_Reverse_Flag(_temp.substring(4, 8))));
			
			data_size += Data_Ship.length;
		
			byte[] Data_Weapon = new byte[4];
			
			// Weapon slot 0 is raised from 0 to 1 before sending.
			if(_DataManager.get_Data_Weapon()[0] == 0){
				_DataManager.get_Data_Weapon()[0] = 1;
			}
			
			
			Data_Weapon[0] = _DataManager.get_Data_Weapon()[0];
			Data_Weapon[1] = _DataManager.get_Data_Weapon()[1];
			Data_Weapon[2] = _DataManager.get_Data_Weapon()[2];
			Data_Weapon[3] = _DataManager.get_Data_Weapon()[3];
			data_size += Data_Weapon.length;
		
			byte[] Data_SubWeapon = new byte[8];
			
			Data_SubWeapon[0] = _DataManager.get_Data_SubWeapon()[0];
			Data_SubWeapon[1] = _DataManager.get_Data_SubWeapon()[1];
			Data_SubWeapon[2] = _DataManager.get_Data_SubWeapon()[2];
			Data_SubWeapon[3] = _DataManager.get_Data_SubWeapon()[3];
			Data_SubWeapon[4] = _DataManager.get_Data_SubWeapon()[4];
			Data_SubWeapon[5] = _DataManager.get_Data_SubWeapon()[5];
			Data_SubWeapon[6] = _DataManager.get_Data_SubWeapon()[6];
			Data_SubWeapon[7] = _DataManager.get_Data_SubWeapon()[7];
			data_size += Data_SubWeapon.length;
		
			// The header is a 4-byte payload length plus a 2-byte protocol ID. The length excludes
			// the header itself, which is why the buffer is data_size + 6. Here that is 13 + 6 =
			// 19 bytes.
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)PID_GAMESTART2_REQ);
		
		
			ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);
			// put(byte[]) copies arrays unchanged, so the byte order of each field comes from
			// ByteUtil, not from this setting.
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
		
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_Ship);
			Buffer.put(Data_Weapon);
			Buffer.put(Data_SubWeapon);
		
			Buffer.flip();
		
        	// array() returns the whole backing array. It has exactly the bytes written because
        	// the allocation equals the header plus payload.
        	byte[] results = Buffer.array();
        
        	SendData(results);
            Buffer.clear();

		} catch (Exception e) {
			
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	public void Pid_GAMESTART2_ACK(byte[] data){
		
		try {
			
			int data_size = 0;
			
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			
			if(Data_Suc[0] == 0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			
			LogMessage("성공여부 : " + Data_Suc[0]);
			
			sendMessage(1, PID_GAMESTART2_ACK, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	
	/**
	 * Sends protocol 26 with score (4 bytes), ruby (2), gold (4) and wing (2), in that order. That
	 * is a 12-byte payload and 18 bytes with the header.
	 */
	public void Pid_GAMEEND2_REQ(){
		
		int data_size = 0;
		
		try {
			byte[] Data_nScore = ByteUtil.int_to_byte(getMyScore());
			data_size += Data_nScore.length;
			
			byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
			data_size += Data_RubyCnt.length;
			
			byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
			data_size += Data_nGold.length;
			
			byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
			data_size += Data_WingCnt.length;
			
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)PID_GAMEEND2_REQ);
		
			
			ByteBuffer Buffer = ByteBuffer.allocate(data_size + 6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
		
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			Buffer.put(Data_nScore);
			Buffer.put(Data_RubyCnt);
			Buffer.put(Data_nGold);
			Buffer.put(Data_WingCnt);
		
			Buffer.flip();
		
        	byte[] results = Buffer.array();
        
        	SendData(results);
            Buffer.clear();
			
		} catch (Exception e) {
			sendMessage(0, Socket_Connection_REQ_Error, 0, e.getMessage());
		}
	}
/**
 * Controls the socket link to the server. Incoming packets are polled and dispatched to one
 * handler per protocol id.
 */

	/**
	 * 이 클래스는 서버와의 소켓 컨트롤을 위한 클래스
	 */
	
	


	/**
	 * PacketReceiver
	 * 서버로 부터 패킷을 받기 위한 스레드
	 */

	private class PacketReceiver extends Thread {
		private volatile boolean _DoWork;
		private byte[] sData;
		private boolean isWait = false;
		
		/**
		 * Each pass sleeps, reads at most one packet if any bytes are available, dispatches it,
		 * then checks the pause flag. A packet cut short is dropped and ends its pass.
		 */
		public void run() {
			_DoWork = true;
			while (_DoWork) {
				try {
					sleep(Sleep_Time);

					try {
						// ***** 여기가 패킷을 받는 부분입니다 *****

						int size = _ReceiveStream.available();

						if (size > 0) {
							// 들어오는 패킷 데이터 임시 저장
							sData = getByte(_ReceiveStream);
							if (sData == null) continue; // cut short: the link dropped or timed out mid-packet

							// The id is taken from Packet_protocol as it stands after getByte
							// returns, so the payload must be read before the switch.
							LogMessage("Protocol ID : " + ByteUtil.byte_to_short(Packet_protocol) + " Data Size : "
									+ sData.length);

							// 패킷 받는 부분

							switch (ByteUtil.byte_to_short(Packet_protocol)) {
							// Pid_CONNECTION_NONE - 회원가입
							case PID_CONNECTION_NONE_ACK:

								Pid_CONNECTION_NONE_ACK(sData);

								break;

							// Pid_CONNECTION_ADD - 일반 회원 로그인
							case PID_CONNECTION_ADD_ACK:

								Pid_CONNECTION_ADD_ACK(sData);

								break;

							// Pid_CONNECTION_DEL - 로그아웃
							case PID_CONNECTION_DEL_ACK:

								Pid_CONNECTION_DEL_ACK(sData);

								break;

							// Pid_CONNECTION_QUERY - 자동 로그인
							case PID_CONNECTION_QUERY_ACK:

								Pid_CONNECTION_QUERY_ACK(sData);

								break;

							// Pid_UNREGISTER - 회원 탈퇴
							case PID_UNREGISTER_ACK:

								Pid_UNREGISTER_ACK(sData);

								break;

							// 게임 시작
							case PID_GAMESTART_ACK:

								Pid_GAMESTART_ACK(sData);

								break;

							// 게임 종료
							case PID_GAMEEND_ACK:

								Pid_GAMEEND_ACK(sData);

								break;
								
							// 게임 종료 2 - 선물 확대
							case PID_GAMEEND2_ACK:

								Pid_GAMEEND2_ACK(sData);

								break;
								
							// 게임 시작 2 - 선물 확대(로그인)
							case PID_GAMESTART2_ACK:
	
								Pid_GAMESTART2_ACK(sData);
	
								break;

							// 친구 등록
							case PID_FRIEND_ADD_ACK:

								Pid_FRIEND_ADD_ACK(sData);

								break;

							// 친구 삭제
							case PID_FRIEND_DEL_ACK:

								Pid_FRIEND_DEL_ACK(sData);

								break;

							// 친구 정보 요청
							case PID_FRIEND_GET_ACK:

								Pid_FRIEND_GET_ACK(sData);

								break;

							//날개 초대권 얻을 수 있는 횟수
							case PID_CAN_GETWING_INVITE_ACK:
								
								Pid_CAN_GETWING_INVITE_ACK(sData);

								break;
								
							// 현재 인증 이후 남은 시간 등록
							case PID_TIME_SET_ACK:

								Pid_TIME_SET_ACK(sData);

								break;

							// 현재 인증 이후 남은 시간 요청
							case PID_TIME_GET_ACK:

								Pid_TIME_GET_ACK(sData);

								break;

							// 아이템 개수(열쇠,구슬)
							case PID_ITEM_SET_ACK:

								Pid_ITEM_SET_ACK(sData);

								break;

							// 아이템 개수 요청(열쇠,구슬)
							case PID_ITEM_GET_ACK:

								Pid_ITEM_GET_ACK(sData);

								break;

							// 좀비 등록
							case PID_RGW_SET_ACK:

								Pid_RGW_SET_ACK(sData);

								break;

							// 좀비 요청
							case PID_RGW_GET_ACK:

								Pid_RGW_GET_ACK(sData);

								break;

							// 충전 요청
							case PID_PAY_ACK:

								Pid_PAY_ACK(sData);

								break;
							// 선물 보내기
							case PID_SENDGIFT_ACK:
								
								Pid_SENDGIFT_ACK(sData);
								
								break;
								
							case PID_MYGIFT_LIST_GET_ACK:
								
								Pid_MYGIFT_LIST_GET_ACK(sData);
								
								break;
							case PID_MYGIFT_GET_ONE_ACK:
								
								Pid_MYGIFT_GET_ONE_ACK(sData);
								
								break;
							case PID_MYGIFT_GET_ALL_ACK:
								
								Pid_MYGIFT_GET_ALL_ACK(sData);
								
								break;
							case PID_GIFTGET_SETUP_SET_ON_ACK:
								
								Pid_GIFTGET_SETUP_SET_ON_ACK(sData);
								
								break;
							case PID_GIFTGET_SETUP_SET_OFF_ACK:
								
								Pid_GIFTGET_SETUP_SET_OFF_ACK(sData);
								
								break;
							case PID_GIFTGET_SETUP_GET_ACK:
								
								Pid_GIFTGET_SETUP_GET_ACK(sData);
								
								break;

							// 모니터링 요청
							case PID_MONITORING_ACK:

								Pid_MONITORING_ACK(sData);

								break;

							// 에러
							case PID_ERROR_ACK:

								Pid_ERROR_ACK(sData);

								break;

							case PID_SET_MYID_ACK: {
								
								Pid_SET_MYID_ACK(sData);
								
								break;
							}
								
							case PID_GET_MYID_ACK: {
								
								Pid_GET_MYID_ACK(sData);
								
								break;
							}
							case PID_CANNOT_INVITELIST_SET_ACK:
								Pid_CANNOT_INVITELIST_SET_ACK(sData);
								break;
							case PID_CANNOT_INVITELIST_GET_ACK:
								Pid_CANNOT_INVITELIST_GET_ACK(sData);
								break;
							case PID_CONNECTION_NONE2_ACK:
								Pid_CONNECTION_NONE2_ACK(sData);
								break;
							case PID_CONNECTION_ADD2_ACK:
								Pid_CONNECTION_ADD2_ACK(sData);
								break;
							case PID_CONNECTION_DEL2_ACK:
								Pid_CONNECTION_DEL2_ACK(sData);
								break;
							case PID_CONNECTION_QUERY2_ACK:
								Pid_CONNECTION_QUERY2_ACK(sData);
								break;

							// Unknown ids are dropped. Their payload has already been taken off
							// the stream.
							default:
								break;
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (InterruptedException e) {
				}

				// A pause takes effect only here, after the current packet is handled. The thread
				// then blocks until PauseNResume notifies it.
				synchronized (this) {
					if (isWait) {
						try {
							wait();
						} catch (Exception e) {
						}
					}
				}
			}
		}

		/**
		 * Setting false ends the loop after the current pass. A paused thread stays in wait until
		 * it is notified.
		 */
		public void setWork(boolean bool) {
			_DoWork = bool;
		}

		public boolean is_DoWork() {
			return _DoWork;
		}

		/**
		 * true pauses at the next check. false clears the flag and the notify wakes the waiting
		 * thread.
		 */
		public void PauseNResume(boolean bool) {
			isWait = bool;
			synchronized (this) {
				notify();
			}
		}
	};

	/**
	 * Pid_GAMEEND2_ACK - 게임 종료 2
	 * @param data
	 * 게임 종료 2 - 선물 확대
	 */
	public void Pid_GAMEEND2_ACK(byte[] data) {
		
		// Layout: 1 byte success. If it is 1, this follows: 2 byte friend count, count*26 bytes of
		// friends, 2 byte gift count, count*36 bytes of gifts, 2 byte charging time. Example: 3
		// friends and 2 gifts give 1+2+78+2+72+2 = 157 bytes.
		try {
			
			//데이터 구분용 변수
			int data_size = 0;
			
			//성공여부 : 1바이트
			byte[] Data_Suc = new byte[1];
			Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
			data_size += Data_Suc.length;
			// Any nonzero value is stored as success, but only exactly 1 parses the body below.
			if(Data_Suc[0] == 0){
				_DataManager.set_Data_Suc(false);
			}else{
				_DataManager.set_Data_Suc(true);
			}
			LogMessage("성공여부 : " + Data_Suc[0]);
			
			if(Data_Suc[0] == 1){
				//친구정보 갯수 : 2바이트
				byte[] Data_FriendCount = new byte[2];
				Data_FriendCount = ByteUtil.getbytes(data, data_size, Data_FriendCount.length);
				data_size += Data_FriendCount.length;
				LogMessage("친구정보 갯수  : " + ByteUtil.byte_to_short(Data_FriendCount));
				
				int friend_size = 0;
				// 26 bytes per friend: ID at offset 0, score at 20, gift-received flag at 24,
				// gift-sent flag at 25. Example: 3 friends give 78 bytes.
				friend_size = ByteUtil.byte_to_short(Data_FriendCount) * (20+4+1+1);
				
				//친구정보 (20+4+1+1)
				byte[] Data_FriendInfo = new byte[friend_size];
				Data_FriendInfo = ByteUtil.getbytes(data, data_size, Data_FriendInfo.length);
				data_size += friend_size;
				
				for (int i = 0; i < ByteUtil.byte_to_short(Data_FriendCount); i++) {
					//친구 ID
					String _FID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_FriendInfo, 0 + i * (20+4+1+1), 20));
					//친구 점수
					byte[] _FScore = ByteUtil.getbytes(Data_FriendInfo, 20 + i * (20+4+1+1), 4);
					//친구 선물 받기 여부
					byte[] _FRecv = ByteUtil.getbytes(Data_FriendInfo, 24 + i * (20+4+1+1), 1);
					//친구 선물 보내기 여부
					byte[] _FSent = ByteUtil.getbytes(Data_FriendInfo, 25 + i * (20+4+1+1), 1);
	
					LogMessage("친구 ID : " + _FID.trim()
							+ " Score : " + setMyScore(ByteUtil.byte_to_int(_FScore)) + " Gift : "
							+ (int) _FRecv[0] + " Send : " + (int) _FSent[0]);
					
					// Own ID is matched ignoring case, while the rank list below is matched
					// case-sensitively.
					if (_FID.trim().equalsIgnoreCase(_DataManager.get_UserId())) {
						LogMessage("나야나 : " + _FID.trim());
						_DataManager.set_Data_nScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
					}
					
					// Only the first matching rank entry is updated. Friends not in the rank list
					// are skipped.
					for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {

						String uid = _DataManager.get_FriendInfoRank().get(j)
								.getUser_id();
						if (uid == null) {
							continue;
						}
						if (uid.trim().equals(_FID.trim())) {
	
							_DataManager.get_FriendInfoRank().get(j)
									.setScore(setMyScore(ByteUtil.byte_to_int(_FScore)));
	
							if (_FRecv[0] == 0) {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(false);
							} else {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(true);
							}
	
							if (_FSent[0] == 0) {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftSent(false);
							} else {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftSent(true);
							}
							break;
						}
					}
				}
				
				//선물받은 갯수 : 2바이트
				byte[] Data_GiftCount = new byte[2];
				Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
				data_size += Data_GiftCount.length;
				LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
				
				int gift_size = 0;
				// 36 bytes per gift: ID at 0, type at 20, count at 22, date at 24. Example: 2
				// gifts give 72 bytes.
				gift_size = ByteUtil.byte_to_short(Data_GiftCount) * (20+2+2+12);
				
				//선물정보 (20+2+2+12)
				byte[] Data_GiftInfo = new byte[gift_size];
				Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
				data_size += gift_size;
				
				// The gift box is rebuilt from this packet alone. Senders not found in the rank
				// list get empty nickname and image.
				_DataManager.get_GiftBoxInfo().clear();
				for (int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++) {
					//선물 ID
					String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, 0 + i * (20+2+2+12), 20));
					//선물 타입
					byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, 20 + i * (20+2+2+12), 2);
					//선물 갯수
					byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, 22 + i * (20+2+2+12), 2);
					//선물 받은 날짜
					String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, 24 + i * (20+2+2+12), 12));
	
					LogMessage("선물 ID : " + _GID
							+ " Type : " + ByteUtil.byte_to_short(_GType) + " Num : "
							+ ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);
	
					String nick = "";
					String img = "";
					String f_nick = "";
					for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) 
					{
						String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
						if(uid == null){
							continue;
						}
						if (uid.trim().equals(_GID.trim())) 
						{
							nick = _DataManager.get_FriendInfoRank().get(j)
								.getNickname();
							img = _DataManager.get_FriendInfoRank().get(j)
								.getProfile_image_url();
							f_nick = _DataManager.get_FriendInfoRank().get(j)
								.getFriend_nickname();
							break;
						}
					}
					DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
					_DataManager.get_GiftBoxInfo().add(_giftBox);
				}
	
				//충전 시간(초) : 2바이트
				byte[] Data_ChargingTime = new byte[2];
				Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
				data_size += Data_ChargingTime.length;
				_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));

				LogMessage("충전시간(초) : " +ByteUtil.byte_to_short(Data_ChargingTime));

			}
			// Reported with id 27 whenever parsing finishes, including when the success byte is
			// not 1.
			sendMessage(1, PID_GAMEEND2_ACK, 0, null);
		} catch (Exception e) {
			// A short or malformed packet lands here after earlier fields, such as the success
			// flag and scores, are already stored.
			sendMessage(0, Socket_Connection_ACK_Error, 0, e.getMessage());
			e.getStackTrace();
		}
		
	}
	
	
}
