package game.livezen.awkakao.etc;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds request packets and parses their responses, one REQ/ACK method pair per protocol id.
 * Parsed results go to the shared DataManager instance. Every handler catches all exceptions and
 * reports them through sendMessage with code 0 instead of throwing.
 */
public class SocketManager implements Define {
    private DataManager _DataManager = DataManager.getInstance();

    // 선물아이템 전부 받기 응답
    public void Pid_MYGIFT_GET_ALL_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            // Zero means failure and any other value means success; the same rule holds in every
            // response handler.
            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The third argument is the current gift box list size, which this handler does not
            // itself change.
            sendMessage(1, 77,
                    _DataManager.get_GiftBoxInfo().size(), null);
        } catch (Exception e) {
            // Response parse failures report with code 3, while request-building failures report
            // with code 2.
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - ON 요청
    public void Pid_GIFTGET_SETUP_SET_ON_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 80);

            // Every request starts with a 6-byte header: a 4-byte body length, then a 2-byte
            // protocol id. With no body the length field is 0 and the packet is exactly 6 bytes.
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            // The byte order set here only affects the buffer's own multi-byte puts. The
            // put(byte[]) calls below copy bytes exactly as ByteUtil produced them, so the
            // header's wire byte order comes from ByteUtil.
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.flip();

            // array() returns the whole backing array regardless of flip(). It is sent as-is,
            // which is correct only because the buffer was allocated to the exact packet size.
            byte[] results = Buffer.array();
            SendData(results);
            // clear() only resets positions; results already refers to the backing array, so the
            // sent bytes are unchanged.
            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - ON 응답
    public void Pid_GIFTGET_SETUP_SET_ON_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // Only a success byte of exactly 1 updates the rank list, although any nonzero byte
            // has already set success true.
            if (Data_Suc[0] == 1) {
                // 유저 정보 수정
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        _DataManager.get_FriendInfoRank().get(i).setGiftRecv(true);
                        break;
                    }
                }
            }

            // Each acknowledgement passes its request id plus one: 81 for 80 here, 83 for 82, 85
            // for 84.
            sendMessage(1, 81, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - OFF 요청
    public void Pid_GIFTGET_SETUP_SET_OFF_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 82);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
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

    // 선물창 유저 설정 - OFF 응답
    public void Pid_GIFTGET_SETUP_SET_OFF_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            if (Data_Suc[0] == 1) {
                // 유저 정보 수정
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        _DataManager.get_FriendInfoRank().get(i).setGiftRecv(false);
                        break;
                    }
                }
            }

            sendMessage(1, 83, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 선물창 유저 설정 - 정보 요청
    public void Pid_GIFTGET_SETUP_GET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 84);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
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

    // 선물창 유저 설정 - 정보 응답
    public void Pid_GIFTGET_SETUP_GET_ACK(byte[] data) {
        try {
            int data_size = 0;

            /*
             * Response
			 * DataSuccess ( 1 )
		     * 수신정보 (1)
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The receive flag is a second byte after the success byte. 0 clears gift receipt on
            // the own rank entry, and any other value sets it.
            if (Data_Suc[0] == 1) {
                byte[] Data_Recv = new byte[1];
                Data_Recv = ByteUtil.getbytes(data, data_size, Data_Recv.length);
                data_size += Data_Recv.length;
                LogMessage("수신여부 : " + Data_Recv[0]);
                for (int i = 0; i < _DataManager.get_FriendInfoRank().size(); i++) {
                    String uid = _DataManager.get_FriendInfoRank().get(i).getUser_id();
                    if (uid != null && uid.trim().equals(_DataManager.get_UserId())) {
                        if (Data_Recv[0] == 0) {
                            _DataManager.get_FriendInfoRank().get(i).setGiftRecv(false);
                        } else {
                            _DataManager.get_FriendInfoRank().get(i).setGiftRecv(true);
                        }
                        break;
                    }
                }
            }

            sendMessage(1, 85, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 접속 모니터링 요청
    public void Pid_MONITORING_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 90);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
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

    // 접속 모니터링 응답
    public void Pid_MONITORING_ACK(byte[] data) {
        int data_size = 0;

	    /*
		 * Response
		 * DataSuccess ( 1 )
	     */

        try {
            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;
            // This handler only logs. It neither stores success nor sends a message, so a
            // monitoring response changes no state.
            LogMessage("성공여부 : " + Data_Suc[0]);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 에러 응답
    public void Pid_ERROR_ACK(byte[] data) {
        int data_size = 0;

        try {
            // 에러내용 사이즈 ( 2 )
            byte[] Data_ErrorSize = new byte[2];
            // Layout is a 2-byte length followed by that many bytes of message text; data_size is
            // the read cursor.
            Data_ErrorSize = ByteUtil.getbytes(data, data_size, Data_ErrorSize.length);
            data_size += Data_ErrorSize.length;
            LogMessage("에러 내용 사이즈 : " + ByteUtil.byte_to_short(Data_ErrorSize));

            // 에러내용 ( 에러내용 사이즈 )
            byte[] Data_ErrorContents = new byte[ByteUtil.byte_to_short(Data_ErrorSize)];
            Data_ErrorContents = ByteUtil.getbytes(data, data_size, Data_ErrorContents.length);
            data_size += Data_ErrorContents.length;

            String _ErrorMsg = ByteUtil.byte_to_String(Data_ErrorContents);

            _DataManager.set_Data_ErrorMsg(_ErrorMsg);

            LogMessage("에러 내용 : " + _ErrorMsg);

            // Matching is on the whole text, ignoring case. Both version messages give code 1,
            // server maintenance 2, DB connection failure 3, and anything else 0. The text is
            // stored first, so it is available whatever code results.
            if (_ErrorMsg.equalsIgnoreCase("새 버전의 프로그램이 필요합니다.")
                    || _ErrorMsg.equalsIgnoreCase("버전에러")) {
                sendMessage(1,
                        100, 1, null);
            } else if (_ErrorMsg.equalsIgnoreCase("서버점검")) {
                sendMessage(1,
                        100, 2, null);
            } else if (_ErrorMsg.equalsIgnoreCase("DB 연결 실패")) {
                sendMessage(1,
                        100, 3, null);
            } else {
                sendMessage(1, 100, 0, null);
            }

        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 초대 윙 수령 가능 여부 요청
    public void Pid_CAN_GETWING_INVITE_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 초대ID (20)
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  초대ID (20)
            String _inviteID = StringUtils.rightPad(_DataManager.get_inviteID(), 20, '\0');
            // The body length is the padded string's char count, so an ID of up to 20 chars gives
            // 20 and a 26-byte packet. rightPad never truncates, so a longer ID makes the header
            // size and the packet grow with it. The buffer holds the body only while every char
            // encodes to one byte under getBytes(). A null invite ID makes rightPad return null,
            // length() throws, and the catch reports with code 2.
            data_size += _inviteID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 36);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_inviteID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 초대 윙 수령 가능 여부 응답
    public void Pid_CAN_GETWING_INVITE_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            // The sent flag is read only when the success byte is exactly 1. Any other nonzero
            // value still sets success true above but leaves the sent state as it was.
            if (Data_Suc[0] == 1) {
                //sent ( 1 )
                byte[] Data_sent = new byte[1];
                Data_sent = ByteUtil.getbytes(data, data_size, Data_Suc.length);
                data_size += Data_sent.length;
                if (Data_sent[0] == 0) {
                    _DataManager.set_Data_Sent(false);
                } else {
                    _DataManager.set_Data_Sent(true);
                }
                LogMessage("전송여부 : " + Data_sent[0]);
            }

            sendMessage(1, 37, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 설정 요청
    public void Pid_RGW_SET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 루비갯수 ( SHORT )		( 2 )
		 * 골드보유 ( INT )		( 4 )
		 * 윙갯수 ( SHORT )			( 2 )
		 * Packet Size : 14 Byte 
		 * Header (6) + (8)
		 */

        try {
            // Body Data 설정
            //	루비갯수 (2)
            byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
            data_size += Data_RubyCnt.length;
            //	골드보유 (4)
            byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
            data_size += Data_nGold.length;
            //	윙갯수 (2)
            byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
            data_size += Data_WingCnt.length;

            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 54);

            //  패킷 설정 Byte 사이즈 : 8 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(Data_RubyCnt);
            Buffer.put(Data_nGold);
            Buffer.put(Data_WingCnt);
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 설정 응답
    public void Pid_RGW_SET_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);

            sendMessage(1, 55, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 유저 게임 현황 설정 - 정보 요청
    public void Pid_RGW_GET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 56);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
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

    // 유저 게임 현황 설정 - 정보 응답
    public void Pid_RGW_GET_ACK(byte[] data) {
        try {
            int data_size = 0;
		    /*
			 * Response
			 * DataSuccess ( 1 )
			 * 루비갯수 ( SHORT )		( 2 )
			 * 골드보유 ( INT )		( 4 )
			 * 윙갯수 ( SHORT )			( 2 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }

            LogMessage("성공여부 : " + Data_Suc[0]);
            // Fields follow only when the success byte is exactly 1. Ruby sits at offset 1 (2
            // bytes), gold at 3 (4 bytes) and wing at 7 (2 bytes), so a full response is 9 bytes.
            if (Data_Suc[0] == 1) {

                // 루비갯수 (2)
                byte[] Data_RubyCnt = new byte[2];
                Data_RubyCnt = ByteUtil.getbytes(data, data_size, Data_RubyCnt.length);
                data_size += Data_RubyCnt.length;
                setRubyCnt(ByteUtil.byte_to_short(Data_RubyCnt));
                LogMessage("루비갯수 : " + ByteUtil.byte_to_short(Data_RubyCnt));

                // 골드보유 (4)
                byte[] Data_GoldCnt = new byte[4];
                Data_GoldCnt = ByteUtil.getbytes(data, data_size, Data_GoldCnt.length);
                data_size += Data_GoldCnt.length;
                setGoldCnt(ByteUtil.byte_to_int(Data_GoldCnt));
                LogMessage("골드 보유 : " + ByteUtil.byte_to_int(Data_GoldCnt));

                // 윙갯수 (2)
                byte[] Data_WingCnt = new byte[2];
                Data_WingCnt = ByteUtil.getbytes(data, data_size, Data_WingCnt.length);
                data_size += Data_WingCnt.length;
                setWingCnt(ByteUtil.byte_to_short(Data_WingCnt));
                LogMessage("윙 보유 : " + ByteUtil.byte_to_short(Data_WingCnt));
            }
            sendMessage(1, 57, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 설정 요청
    public void Pid_SET_MYID_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 유저ID ( 20 )
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  유저ID ( 20 )
            String _userID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
            // Same sizing rule as the invite request: 20 or fewer chars give a 26-byte packet, a
            // longer ID grows it, and a null user ID ends in the catch with code 2.
            data_size += _userID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 110);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_userID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 설정 응답
    public void Pid_SET_MYID_ACK(byte[] data) {
        try {
            int data_size = 0;

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);

            sendMessage(1, 111, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    // 내 아이디 설정 - 정보 요청
    public void Pid_GET_MYID_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * Packet Size : 6 Byte 
		 * Header (6)
		 */
        try {
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 112);

            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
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

    // 내 아이디 설정 - 정보 응답
    public void Pid_GET_MYID_ACK(byte[] data) {
        try {
            int data_size = 0;

		    /*
			 * Response
			 * DataSuccess ( 1 )
			 * 유저ID ( 나머지 )
		     */

            // DataSuccess ( 1 )
            byte[] Data_Suc = new byte[1];
            Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
            data_size += Data_Suc.length;

            if (Data_Suc[0] == 0) {
                _DataManager.set_Data_Suc(false);
            } else {
                _DataManager.set_Data_Suc(true);
            }
            LogMessage("성공여부 : " + Data_Suc[0]);
            if (Data_Suc[0] == 1) {
                // 유저ID ( 나머지 )
                byte[] Data_UserID = new byte[data.length - data_size];
                String userid = ByteUtil.byte_to_String(ByteUtil.getbytes(data, data_size, Data_UserID.length));
                LogMessage("유저ID : " + userid);

                // trim() also strips the '\0' padding used when the ID is sent, since it removes
                // every leading and trailing char up to a space. A mismatch is only logged and the
                // stored ID is kept. A null stored ID throws and is reported with code 3.
                if (!_DataManager.get_UserId().equals(userid.trim())) {
                    LogMessage("유저정보 틀림");
                }
            }
            sendMessage(1, 113, 0, null);
        } catch (Exception e) {
            sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
        }
    }

    /* 초대 불가 리스트 - 설정 요청 */
    public void Pid_CANNOT_INVITELIST_SET_REQ() {
        int data_size = 0;
        /*
		 * Request
		 * 초대ID (20)
		 * Packet Size : 26 Byte 
		 * Header (6) + Body (20)
		 */
        try {
            //	Body Data 설정
            //  초대ID (20)
            String _inviteID = StringUtils.rightPad(_DataManager.get_inviteID(), 20, '\0');
            // Same sizing rule as Pid_CAN_GETWING_INVITE_REQ, sent under protocol id 120.
            data_size += _inviteID.length();
            //	Header 설정
            byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);
            byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 120);

            //  패킷 설정 Byte 사이즈 : 20 + 6
            java.nio.ByteBuffer Buffer = java.nio.ByteBuffer.allocate(data_size + 6);
            Buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            Buffer.put(Header_DataSize);
            Buffer.put(Header_ProtocolID);
            Buffer.put(_inviteID.getBytes());
            Buffer.flip();

            byte[] results = Buffer.array();

            SendData(results);

            Buffer.clear();
        } catch (Exception e) {
            sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
        }
    }
}
