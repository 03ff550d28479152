package game.livezen.awkakao.etc;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

public class SocketManager implements Define
{
    private DataManager _DataManager = DataManager.getInstance();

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
                String temp = (String)_DataManager.get_FriendInfoDel().get(i);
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
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)0x000E);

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
            sendMessage(0,2, 0, e.getMessage());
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
            sendMessage(1, 15, 0, null);
        }catch(Exception e){
            sendMessage(0, 3, 0, e.getMessage());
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
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 0x0010);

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
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

}
