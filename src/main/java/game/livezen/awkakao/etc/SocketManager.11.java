package game.livezen.awkakao.etc;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketManager implements Define {

	private DataManager _DataManager = DataManager.getInstance();
	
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
								
								if(_DataManager.get_UserId() != uid){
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
		
			sendMessage(1, 143, 0, null);
		
		} catch (Exception e) {
			
			// Any parse failure, including a read past the end of data, is reported as message 3
			// with the exception text in place of 143.
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)24);
		
		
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
			
			sendMessage(0, 2, 0, e.getMessage());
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
			
			sendMessage(1, 25, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)26);
		
			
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
		}
	}
}
