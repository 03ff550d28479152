package game.livezen.awkakao.etc;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds request packets and parses reply payloads. Every request is framed as a 4-byte payload
 * length, then a 2-byte protocol id, then the payload, and is sent as one array of 6 + payload
 * bytes. Friend and time replies report success with sendMessage(1, ...) using the request id plus
 * one. An exception reports sendMessage(0, 2, ...) for requests and sendMessage(0, 3, ...) for
 * replies.
 */
public class SocketManager implements Define {
	private DataManager _DataManager = DataManager.getInstance();;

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
			sendMessage(1, 23, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
	public void Pid_FRIEND_ADD_REQ() {
		try {	
			// id size ,  id
			int data_size = 0;

			String appid = "";
			
			// Sends the pending add list when it has entries. Otherwise it falls back to the user
			// ids in the rank list, skipping nulls.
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
					if(_DataManager.get_FriendInfoRank().get(i).getUser_id() != _DataManager.get_UserId()&&_DataManager.get_FriendInfoRank().get(i).getUser_id()!=null){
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
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) 30);
			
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
			sendMessage(0, 2, 0, e.getMessage());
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
			
			sendMessage(1, 31, 0, null);
			
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) 32);
			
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
			sendMessage(0, 2, 0, e.getMessage());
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
			
			sendMessage(1, 33, 0, null);
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) 34);
			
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
			sendMessage(0, 2, 0, e.getMessage());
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
			sendMessage(1, 35, 0, null);
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) 40);
			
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
			sendMessage(0, 2, 0, e.getMessage());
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
			
			sendMessage(1, 41, 0, null);
		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID	= ByteUtil.short_to_byte((short) 42);
			
			ByteBuffer Buffer = ByteBuffer.allocate(4 + 2 + data_size);
			Buffer.order(ByteOrder.LITTLE_ENDIAN);
			Buffer.put(Header_DataSize);
			Buffer.put(Header_ProtocolID);
			((Buffer) Buffer).flip();
			byte[] results = Buffer.array();
			
			SendData(results);
			((Buffer) Buffer).clear();
			
		} catch (Exception e) {
			sendMessage(0, 2, 0, e.getMessage());
			e.getStackTrace();
		}		
	}
}
