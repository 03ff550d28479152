package game.livezen.awkakao.etc;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

/**
 * Owns the single TCP connection to the game server: connects, sends length-prefixed packets,
 * builds the connection request and parses its reply into DataManager. Ruby, gold, wing and score
 * are kept XOR-masked in DataManager and must be read and written through the getters and setters
 * here.
 */
public class SocketManager implements Define {
    private static final String CLASS_NAME = "Socket_Manager.class";

    private Handler _ReceiveHandler;

    private DataManager _DataManager = DataManager.getInstance();

    private static PacketReceiver _PacketReceiver;

    public Socket _Socket;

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
        else if (_data == 0 || _data == 5)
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
            sendMessage(0, 0, 0, e.getMessage()); // 연결 오류 메시지 전송
        }

        // 서버와 연결되었다면 스레드 시작
        if (returnValue) {
            // The first connect and a reconnect differ only in arg1. Both start a fresh receiver
            // thread.
            if (!_DataManager.is_ConnectState()) {
                // 데이터 설정
                _DataManager.set_ConnectState(true);
                LogMessage("서버 접속됨");
                sendMessage(1, 0, 0, null);
                startThreads(); // Receiver 스레드 시작
            } else {
                LogMessage("로그 재접속됨");

                sendMessage(1, 1, 0, null);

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
                _ReceiveStream.close();
                _SendStream.close();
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
                sendMessage(0, 1, 0, e.getMessage());
                if (error.contains("Bad file number") || error.contains("Broken pipe")) {
                    LogMessage("Exception: " + e.getMessage());
                }
            } catch (Exception e) {
                if (e != null && e.getMessage() != null)
                    LogMessage("Exception: " + e.getMessage());

                e.printStackTrace();
            }
        } else {
            // Sending with no connection reports arg1 4 and stops the receiver.
            sendMessage(0, 4, 0, null);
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
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 10);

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
            sendMessage(0, 2, 0, e.getMessage());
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
            sendMessage(1, 11, 0, null);

        } catch (Exception e) {
            // Any parse failure, including reading past the end of data, ends up here as arg1 3.
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

}
