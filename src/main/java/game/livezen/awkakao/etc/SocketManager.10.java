package game.livezen.awkakao.etc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

public class SocketManager implements Define
{
	private DataManager _DataManager = DataManager.getInstance();
	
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
			sendMessage(1,147,0,null);
		}
		catch (Exception e) 
		{
			// Any parse failure, such as a truncated body, ends here. Fields already stored stay
			// changed.
			sendMessage(0,3,0,e.getMessage());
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
			byte[] Header_ProtocolID = ByteUtil.short_to_byte((short)142);
			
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
			sendMessage(0,2,0,e.getMessage());
			e.getStackTrace();
		}
	}
}
