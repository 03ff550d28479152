package game.livezen.awkakao.etc;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the connection delete/query requests and parses the delete reply. Every frame is a 4-byte
 * payload size and a 2-byte protocol ID, then the payload.
 */
public class SocketManager implements Define{
	
	private	DataManager				_DataManager					= DataManager.getInstance();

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
			byte[]   Header_ProtocolID = ByteUtil.short_to_byte((short)144);	//	프로토콜 아이디
			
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
			sendMessage(0, 2, 0, e.getMessage());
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
			sendMessage(1, 145, 0, null);
		}
		catch(Exception e){
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[]   Header_ProtocolID = ByteUtil.short_to_byte((short)146);	//	프로토콜 아이디
			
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
			sendMessage(0, 2, 0, e.getMessage());
			e.getStackTrace();
		}
	}
	
	
}
