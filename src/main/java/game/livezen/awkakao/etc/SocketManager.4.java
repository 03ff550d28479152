package game.livezen.awkakao.etc;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketManager implements Define {

	/** Instance */
	private DataManager _DataManager = DataManager.getInstance();
	
	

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
			sendMessage(1, 13, 0, null);

		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
					.short_to_byte((short) 18);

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
			sendMessage(0, 2, 0, e.getMessage());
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

			sendMessage(1, 19, 0, null);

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
					.short_to_byte((short) 20);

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
			sendMessage(0, 2, 0, e.getMessage());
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

			sendMessage(1, 21, 0, null);

		} catch (Exception e) {
			sendMessage(0, 3, 0, e.getMessage());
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
					.short_to_byte((short) 22);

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
		}
	}

}
