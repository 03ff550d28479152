package game.livezen.awkakao.etc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Controls the socket link to the server. Incoming packets are polled and dispatched to one
 * handler per protocol id.
 */
public class SocketManager implements Define{

	/**
	 * 이 클래스는 서버와의 소켓 컨트롤을 위한 클래스
	 */
	
	private static byte[] Packet_protocol = new byte[2];
	private DataManager _DataManager = DataManager.getInstance();
	
	/**
	 * Poll interval in milliseconds. The receiver sleeps this long before every check, even when
	 * more data is already waiting.
	 */
	private int Sleep_Time = 100;
	

	private DataInputStream _ReceiveStream = null;

	/**
	 * PacketReceiver
	 * 서버로 부터 패킷을 받기 위한 스레드
	 */

	private class PacketReceiver extends Thread {
		private boolean _DoWork;
		private byte[] sData;
		private boolean isWait = false;
		
		/**
		 * Each pass sleeps, reads at most one packet if any bytes are available, dispatches it,
		 * then checks the pause flag.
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

							// The id is taken from Packet_protocol as it stands after getByte
							// returns, so the payload must be read before the switch.
							LogMessage("Protocol ID : " + ByteUtil.byte_to_short(Packet_protocol) + " Data Size : "
									+ sData.length);

							// 패킷 받는 부분

							switch (ByteUtil.byte_to_short(Packet_protocol)) {
							// Pid_CONNECTION_NONE - 회원가입
							case 11:

								Pid_CONNECTION_NONE_ACK(sData);

								break;

							// Pid_CONNECTION_ADD - 일반 회원 로그인
							case 13:

								Pid_CONNECTION_ADD_ACK(sData);

								break;

							// Pid_CONNECTION_DEL - 로그아웃
							case 15:

								Pid_CONNECTION_DEL_ACK(sData);

								break;

							// Pid_CONNECTION_QUERY - 자동 로그인
							case 17:

								Pid_CONNECTION_QUERY_ACK(sData);

								break;

							// Pid_UNREGISTER - 회원 탈퇴
							case 19:

								Pid_UNREGISTER_ACK(sData);

								break;

							// 게임 시작
							case 21:

								Pid_GAMESTART_ACK(sData);

								break;

							// 게임 종료
							case 23:

								Pid_GAMEEND_ACK(sData);

								break;
								
							// 게임 종료 2 - 선물 확대
							case 27:

								Pid_GAMEEND2_ACK(sData);

								break;
								
							// 게임 시작 2 - 선물 확대(로그인)
							case 25:
	
								Pid_GAMESTART2_ACK(sData);
	
								break;

							// 친구 등록
							case 31:

								Pid_FRIEND_ADD_ACK(sData);

								break;

							// 친구 삭제
							case 33:

								Pid_FRIEND_DEL_ACK(sData);

								break;

							// 친구 정보 요청
							case 35:

								Pid_FRIEND_GET_ACK(sData);

								break;

							//날개 초대권 얻을 수 있는 횟수
							case 37:
								
								Pid_CAN_GETWING_INVITE_ACK(sData);

								break;
								
							// 현재 인증 이후 남은 시간 등록
							case 41:

								Pid_TIME_SET_ACK(sData);

								break;

							// 현재 인증 이후 남은 시간 요청
							case 43:

								Pid_TIME_GET_ACK(sData);

								break;

							// 아이템 개수(열쇠,구슬)
							case 51:

								Pid_ITEM_SET_ACK(sData);

								break;

							// 아이템 개수 요청(열쇠,구슬)
							case 53:

								Pid_ITEM_GET_ACK(sData);

								break;

							// 좀비 등록
							case 55:

								Pid_RGW_SET_ACK(sData);

								break;

							// 좀비 요청
							case 57:

								Pid_RGW_GET_ACK(sData);

								break;

							// 충전 요청
							case 61:

								Pid_PAY_ACK(sData);

								break;
							// 선물 보내기
							case 71:
								
								Pid_SENDGIFT_ACK(sData);
								
								break;
								
							case 73:
								
								Pid_MYGIFT_LIST_GET_ACK(sData);
								
								break;
							case 75:
								
								Pid_MYGIFT_GET_ONE_ACK(sData);
								
								break;
							case 77:
								
								Pid_MYGIFT_GET_ALL_ACK(sData);
								
								break;
							case 81:
								
								Pid_GIFTGET_SETUP_SET_ON_ACK(sData);
								
								break;
							case 83:
								
								Pid_GIFTGET_SETUP_SET_OFF_ACK(sData);
								
								break;
							case 85:
								
								Pid_GIFTGET_SETUP_GET_ACK(sData);
								
								break;

							// 모니터링 요청
							case 91:

								Pid_MONITORING_ACK(sData);

								break;

							// 에러
							case 100:

								Pid_ERROR_ACK(sData);

								break;

							case 111: {
								
								Pid_SET_MYID_ACK(sData);
								
								break;
							}
								
							case 113: {
								
								Pid_GET_MYID_ACK(sData);
								
								break;
							}
							case 121:
								Pid_CANNOT_INVITELIST_SET_ACK(sData);
								break;
							case 123:
								Pid_CANNOT_INVITELIST_GET_ACK(sData);
								break;
							case 141:
								Pid_CONNECTION_NONE2_ACK(sData);
								break;
							case 143:
								Pid_CONNECTION_ADD2_ACK(sData);
								break;
							case 145:
								Pid_CONNECTION_DEL2_ACK(sData);
								break;
							case 147:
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
	
							if (_FRecv[0] == (byte) 0) {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(false);
							} else {
								_DataManager.get_FriendInfoRank().get(j)
										.setGiftRecv(true);
							}
	
							if (_FSent[0] == (byte) 0) {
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
			sendMessage(1, 27, 0, null);
		} catch (Exception e) {
			// A short or malformed packet lands here after earlier fields, such as the success
			// flag and scores, are already stored.
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();
		}
		
	}
	
	
}
