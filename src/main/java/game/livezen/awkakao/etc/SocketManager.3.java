package game.livezen.awkakao.etc;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

public class SocketManager implements Define {

	private DataManager _DataManager = DataManager.getInstance();
	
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
			sendMessage(1, 17, 0, null);
				
		}catch(Exception e){
			sendMessage(0, 3, 0, e.getMessage());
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
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 12);
			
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
			sendMessage(0, 2, 0, e.getMessage());
			e.getStackTrace();
		}
		
	}

}
