package game.livezen.awkakao.etc;

import android.util.Log;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.ByteArrayBuffer;

public class SocketManager implements Define {
	
	private DataManager _DataManager = DataManager.getInstance();
	
	private boolean bTag=false;				// 메세지 로그확인 용도

	private static byte[] Packet_Header=new byte[6];		// 패킷헤더
	private static byte[] Packet_data=new byte[4];			// 데이터 크기
	private static byte[] Packet_protocol=new byte[2];		// 프로토콜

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
			
			sendMessage(1, 121, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	public void Pid_CANNOT_INVITELIST_GET_REQ() {
		int data_size = 0;
		try {
			// 헤더 전체 사이즈
			byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 122);

			ByteBuffer Buffer = ByteBuffer.allocate(6);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);

			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);

			Buffer.flip();

			byte[] results = Buffer.array();

			SendData(results);

			Buffer.clear();
		} catch (Exception e) {
			sendMessage(0, 2, 0, e.getMessage());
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
			
			sendMessage(1, 123, 0, null);
			
			
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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

        ByteArrayBuffer newhth  = new ByteArrayBuffer((data1_len + data2_len));

        if(data1_len != 0)  newhth.append(data1, 0, data1_len);
        if(data2_len != 0 ) newhth.append(data2,0, data2_len);

        return newhth.toByteArray();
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
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 140);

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
			sendMessage(0, 2, 0, e.getMessage());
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
				int friend_size = (int)ByteUtil.byte_to_short(Data_FriendCount) * 26;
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
				int gift_size = (int)ByteUtil.byte_to_short(Data_GiftCount) * 36;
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
				_DataManager.set_Data_ChargingTime((short)ByteUtil.byte_to_short(Data_ChargingTime));
				LogMessage("충전시간(초) : " + (int)ByteUtil.byte_to_short(Data_ChargingTime));
				
				// 루비 갯수				
				byte[] Data_RubyCnt = new byte[2];
				Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
				data_size += Data_RubyCnt.length;
				setRubyCnt((short) ByteUtil.byte_to_short(Data_RubyCnt));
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
				setWingCnt((short)ByteUtil.byte_to_short(Data_WingCnt));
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
			
			sendMessage(1, 141, 0, null);
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();
		}
	}

}
