package game.livezen.awkakao.etc;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang3.StringUtils;

public class SocketManager implements Define {
	/**
	 * All handlers read and write the one shared DataManager instance, so slot arrays changed here
	 * are seen everywhere.
	 */
	private DataManager _DataManager = DataManager.getInstance();

	/////////////////////////////////////////////////
	// 시간 요청 (recv)
	public void Pid_TIME_GET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		if(Data_Suc[0] == 1){	//### 성공
			// This payload is read only on success: a 12-byte time string followed by a 2-byte
			// charging time in seconds.
			byte[] Data_LastGameTime= new byte[12];				// 마지막게임시간
			Data_LastGameTime = ByteUtil.getbytes(data, data_size, Data_LastGameTime.length);
			String last_Time = ByteUtil.byte_to_String(Data_LastGameTime);	
			data_size += Data_LastGameTime.length;			
			_DataManager.set_Data_LastGameTime(last_Time);
			LogMessage("마지막 게임시간 : " + last_Time);		

			byte[] Data_ChargingTime= new byte[2];				// 충전시간(초)
			Data_ChargingTime = ByteUtil.getbytes(data, data_size, Data_ChargingTime.length);
			data_size += Data_ChargingTime.length;
			_DataManager.set_Data_ChargingTime(ByteUtil.byte_to_short(Data_ChargingTime));
			LogMessage("충전시간(초) : " + ByteUtil.byte_to_short(Data_ChargingTime));			
		}//### 성공
		// This notification is sent on success and on failure alike. Callers read the outcome from
		// set_Data_Suc.
		sendMessage(1, 43, 0, null);		
		} catch(Exception e) {//### 예외처리
			// Receive handlers report errors with code 3, and send handlers use code 2.
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();			
		}// try exception문    
	}//시간 요청 (recv) 메소드 
	
	// 아이템정보 저장 (send) 
	public void Pid_ITEM_SET_REQ() {
		int data_size = 0;								// Body's Length
    
    	try {
        	byte[] Data_Ship = new byte[1];				// 비행기
    		String _temp = "";
    		// Slot 0 is forced to 1 in the shared DataManager array itself, not just in this
    		// request, so the packed byte always has that flag set.
    		if(_DataManager.get_Data_Ship()[0] == 0){
    			_DataManager.get_Data_Ship()[0] = 1;	
    		}
    		// The eight slot values are joined as text. Both substrings below need at least 8
    		// characters, so each slot is expected to print as one digit.
    		_temp += _DataManager.get_Data_Ship()[0];
    		_temp += _DataManager.get_Data_Ship()[1];
    		_temp += _DataManager.get_Data_Ship()[2];
    		_temp += _DataManager.get_Data_Ship()[3];
    		_temp += _DataManager.get_Data_Ship()[4];
    		_temp += _DataManager.get_Data_Ship()[5];
    		_temp += _DataManager.get_Data_Ship()[6];
    		_temp += _DataManager.get_Data_Ship()[7];
    		_temp = ByteUtil.reverseString(_temp);
    		String _temp2 = ByteUtil.get_Reverse_Flag(_temp.substring(0,4));
    		String _temp3 = ByteUtil.get_Reverse_Flag(_temp.substring(4, 8));
    		String _temp4 = _temp2+_temp3;
    		_temp4 = ByteUtil.getHexToDec(_temp4);
    		
    		// Casting to byte wraps values above 127, e.g. 200 becomes -56. The bit pattern is
    		// unchanged.
    		Data_Ship[0] = (byte)Integer.parseInt(_temp4); 	
 
    		data_size += Data_Ship.length;

    		byte[] Data_Weapon = new byte[4];					// 무기 레벨
    		// As with the ship, weapon slot 0 is raised to 1 in the DataManager array before it is
    		// copied out.
    		if(_DataManager.get_Data_Weapon()[0] == 0){
    			_DataManager.get_Data_Weapon()[0] = 1;
    		}
    		
    		Data_Weapon[0] = _DataManager.get_Data_Weapon()[0];
    		Data_Weapon[1] = _DataManager.get_Data_Weapon()[1];
    		Data_Weapon[2] = _DataManager.get_Data_Weapon()[2];
    		Data_Weapon[3] = _DataManager.get_Data_Weapon()[3];
    		
    		data_size += Data_Weapon.length;

    		byte[] Data_SubWeapon = new byte[8];				// 보조무기 레벨
    		Data_SubWeapon[0] = _DataManager.get_Data_SubWeapon()[0];
    		Data_SubWeapon[1] = _DataManager.get_Data_SubWeapon()[1];
    		Data_SubWeapon[2] = _DataManager.get_Data_SubWeapon()[2];
    		Data_SubWeapon[3] = _DataManager.get_Data_SubWeapon()[3];
    		Data_SubWeapon[4] = _DataManager.get_Data_SubWeapon()[4];
    		Data_SubWeapon[5] = _DataManager.get_Data_SubWeapon()[5];
    		Data_SubWeapon[6] = _DataManager.get_Data_SubWeapon()[6];
    		Data_SubWeapon[7] = _DataManager.get_Data_SubWeapon()[7];
    		data_size += Data_SubWeapon.length;
    		
    		
    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 50);								// Protocol ID

    		// The frame is a 4-byte body length, then a 2-byte protocol ID, then the body, hence
    		// data_size + 6. Here the body is 1 + 4 + 8 = 13 bytes, so the frame is 19.
    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		// put(byte[]) copies bytes as they are, so this order setting does not reorder them.
    		// The byte order of the length and ID comes from ByteUtil.int_to_byte and
    		// short_to_byte.
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		Buffer.put(Data_Ship);				// 비행기
    		Buffer.put(Data_Weapon);			// 무기 레벨
    		Buffer.put(Data_SubWeapon);			// 보조무기 레벨        		
    		Buffer.flip();
    		// array() returns the whole backing array, whatever the position. The allocation
    		// matches the frame size exactly, so every byte of it is sent.
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage() );
            e.getStackTrace();
    	}
	}//아이템정보 저장 요청메소드 
	
	//////////////////////////////////////////////
	// 아이템정보 저장 (recv) 
	public void Pid_ITEM_SET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);
		// The ID passed here is this packet's protocol ID plus one (50 to 51). The other handlers
		// follow the same pattern.
		sendMessage(1, 51, 0, null);			

		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage() );
			e.getStackTrace();			
		}// try exception문    
	}
	
	// 아이템정보 얻기 (send)
	public void Pid_ITEM_GET_REQ() {
		LogMessage("아이템 정보 요청");
		int data_size = 0;								// Body's Length
    
    	try {

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 52);								// Protocol ID

    		// The body is empty, so the frame is just the 6-byte header with a length of 0.
    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	///////////////////////////////////////////////////
	// 아이템정보 얻기 (recv)
	public void Pid_ITEM_GET_ACK(byte[] data) {
		int data_size = 0;								// Body's Length

		try {

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		// Any nonzero byte marks success above, but the payload is read only when the byte is
		// exactly 1. Any other nonzero value is stored as success with nothing applied.
		if(Data_Suc[0] == 1){	//### 성공
		    byte[] Data_Ship = new byte[1];							// 비행기
		    Data_Ship = ByteUtil.getbytes(data, data_size, Data_Ship.length);
		    data_size += Data_Ship.length;   

		    // The single ship byte is turned back into one slot per binary digit, mirroring how
		    // Pid_ITEM_SET_REQ packs it. get_Data_Ship() must hold at least as many entries as the
		    // string has characters.
		    String _ship = ByteUtil.byteArrayToBinaryString(Data_Ship); 

		    _ship = ByteUtil.reverseString(_ship);
		    
		    for(int i = 0; i < _ship.length(); i++){
		    	_DataManager.get_Data_Ship()[i] = (byte)Integer.parseInt(_ship.substring(i, i+1));
		    	LogMessage("비행기객체" + i + " =" + _DataManager.get_Data_Ship()[i]);
		    }

		    byte[] Data_Weapon = new byte[4];							// 무기 레벨
		    Data_Weapon = ByteUtil.getbytes(data, data_size, Data_Weapon.length);
		    data_size += Data_Weapon.length;		    
		    for(int i = 0; i < Data_Weapon.length; i++){
		    	_DataManager.get_Data_Weapon()[i] = Data_Weapon[i];
		    	LogMessage("무기레벨" + i + " =" + _DataManager.get_Data_Weapon()[i]);
		    }

		    byte[] Data_SubWeapon = new byte[8];						// 보조 무기 레벨
		    Data_SubWeapon = ByteUtil.getbytes(data, data_size, Data_SubWeapon.length);
		    data_size += Data_SubWeapon.length;		    
		    for(int i = 0; i < Data_SubWeapon.length; i++){
		    	_DataManager.get_Data_SubWeapon()[i] = Data_SubWeapon[i];
		    	LogMessage("보조무기레벨" + i + " =" + _DataManager.get_Data_SubWeapon()[i]);
		    }
		}	//### 성공
							
		sendMessage(1, 53, 0, null);
		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage() );
			e.getStackTrace();			
		}// try exception문    
	}

	// 구매 요청 (send)
	public void Pid_PAY_REQ() {
		int data_size = 0;										// Length
	    
    	try {


    		// The body is 2 + 2 + 4 + 2 = 10 bytes, so the frame is 16. The item type is cast to
    		// short, so larger values are truncated.
    		byte[] Data_ItemType = ByteUtil.short_to_byte((short)_DataManager.get_Data_PayItem());
    		data_size += Data_ItemType.length;

    		byte[] Data_RubyCnt = ByteUtil.short_to_byte(getRubyCnt());
    		data_size += Data_RubyCnt.length;

    		byte[] Data_nGold = ByteUtil.int_to_byte(getGoldCnt());
    		data_size += Data_nGold.length;    		
    		
    		byte[] Data_WingCnt = ByteUtil.short_to_byte(getWingCnt());
    		data_size += Data_WingCnt.length;    		
    		
    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 60);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);
    		Buffer.put(Data_ItemType);			// 구매 아이템종류
    		Buffer.put(Data_RubyCnt);          // 남아있는 Ruby갯수
    		Buffer.put(Data_nGold);          // 남아있는 Gold갯수
    		Buffer.put(Data_WingCnt);          // 남아있는 날개갯수
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}

	//////////////////////////////////////////////
	// 구매 요청 (recv)	
	public void Pid_PAY_ACK(byte[] data) {
		try {
		int data_size = 0;										// Length

		byte[] Data_Suc= new byte[1];							// 성공여부										
		Data_Suc = ByteUtil.getbytes(data, data_size, 1);
		data_size += Data_Suc.length;
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, 61, 0, null);

		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage());
            e.getStackTrace();
		}// try exception문    
	}
	
	// [기프팅] 선물하기 요청 (send)
	public void Pid_SENDGIFT_REQ() {
		int data_size = 0;										// Length
    
    	try {

    		// rightPad fills up to 20 characters but never truncates. data_size counts characters
    		// while getBytes() counts encoded bytes, so the ID must be at most 20 single-byte
    		// characters or put() overflows the buffer.
    		String _FriendID = StringUtils.rightPad(_DataManager.get_GiftId(), 20, '\0');
    		data_size += _FriendID.length();

    		byte[] Data_GiftType = ByteUtil.short_to_byte((short)_DataManager.get_GiftType());
    		data_size += Data_GiftType.length;
    		    		
    		byte[] Data_GiftNum = ByteUtil.short_to_byte((short)_DataManager.get_GiftNum());
    		data_size += Data_GiftNum.length;

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 70);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_FriendID.getBytes());
    		Buffer.put(Data_GiftType);
    		Buffer.put(Data_GiftNum);
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	////////////////////////////////////////////////
	// [기프팅] 선물하기 요청 (recv)
	public void Pid_SENDGIFT_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, 71, 0, null);
		
		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage());			
            e.getStackTrace();
		}// try exception문    
	}
	
	// [기프팅] 선물보관함 리스트 요청 (send)
	public void Pid_MYGIFT_LIST_GET_REQ() {
		int data_size = 0;										// Length
    
    	try {

    		// The same 20-character, single-byte rule applies to the user ID as to the friend ID.
    		String _UserID = StringUtils.rightPad(_DataManager.get_UserId(), 20, '\0');
    		data_size += _UserID.length();

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);														// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 72);												// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_UserID.getBytes());
    		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	// [기프팅] 선물을 리스트에 담기 (recv)
	public void Pid_MYGIFT_LIST_GET_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}
		LogMessage("성공여부 : " + Data_Suc[0]);

		if(Data_Suc[0] == 1){	//### 성공
			byte[] Data_GiftCount= new byte[2];				// 선물 갯수
			Data_GiftCount = ByteUtil.getbytes(data, data_size, Data_GiftCount.length);
			data_size += Data_GiftCount.length;	
			LogMessage("받은선물 갯수  : " + ByteUtil.byte_to_short(Data_GiftCount));
			
			int _miniSize = 0;
			// Each gift record is 20 bytes of ID, 2 of type, 2 of count and 12 of date, 36 in all.
			// Three gifts take 108 bytes.
			_miniSize = 20 + 2 + 2 + 12;
			//선물정보
			byte[] Data_GiftInfo = new byte[_miniSize * ByteUtil.byte_to_short(Data_GiftCount)];
			Data_GiftInfo = ByteUtil.getbytes(data, data_size, Data_GiftInfo.length);
			data_size += Data_GiftInfo.length;
			// The list is emptied before refilling. An exception partway through leaves only the
			// records added so far.
			_DataManager.get_GiftBoxInfo().clear();
			for(int i = 0; i < ByteUtil.byte_to_short(Data_GiftCount); i++){
				String _GID = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 0, 20));
				byte[] _GType = ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 20, 2);
				byte[] _GNum = ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 22, 2);
				String _GDate = ByteUtil.byte_to_String(ByteUtil.getbytes(Data_GiftInfo, (i*_miniSize) + 24, 12));
				
				LogMessage("선물 ID : " +_GID + " Type : " + ByteUtil.byte_to_short(_GType) + " Num : " + ByteUtil.byte_to_short(_GNum) + " Date : " + _GDate);

				String nick = "";
				String img = "";
				String f_nick = "";
				
				// The first friend whose trimmed user ID matches wins. With no match, nickname,
				// image and friend nickname stay empty strings.
				for (int j = 0; j < _DataManager.get_FriendInfoRank().size(); j++) {
					String uid = _DataManager.get_FriendInfoRank().get(j).getUser_id();
					if(uid != null && uid.trim().equals(_GID.trim())) {
						nick = _DataManager.get_FriendInfoRank().get(j).getNickname();
						img = _DataManager.get_FriendInfoRank().get(j).getProfile_image_url();
						f_nick = _DataManager.get_FriendInfoRank().get(j).getFriend_nickname();
						break;
					}
				}
				DataManagerStructure.GiftBoxInfo _giftBox = new DataManagerStructure.GiftBoxInfo(_GID.trim(), _GDate.trim(), ByteUtil.byte_to_short(_GType), ByteUtil.byte_to_short(_GNum), nick, img, f_nick);
				_DataManager.get_GiftBoxInfo().add(_giftBox);
			}
		}	//### 성공
								
		sendMessage(1, 73, 0, null);

		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage());
			e.getStackTrace();			
		}// try exception문    
	}
	
	// [기프팅] 선물보관함 아이템 한개 받기 요청 (send)
	public void Pid_MYGIFT_GET_ONE_REQ() {
		int data_size = 0;											// Length
    
    	try {

    		// The gift ID and the trimmed date are padded to 20 and 12 characters to match the
    		// record layout in Pid_MYGIFT_LIST_GET_ACK. Longer values change the body length.
    		String _GiftID = StringUtils.rightPad(_DataManager.get_GiftId(), 20, '\0');
    		data_size += _GiftID.length();

    		byte[] Data_GiftType = ByteUtil.short_to_byte((short)_DataManager.get_GiftType());
    		data_size += Data_GiftType.length;
    		
    		byte[] Data_GiftNum = ByteUtil.short_to_byte((short)_DataManager.get_GiftNum());
    		data_size += Data_GiftNum.length;

    		String _GiftData = StringUtils.rightPad(_DataManager.get_GiftDate().trim(), 12, '\0');
    		data_size += _GiftData.length();

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 74);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_GiftID.getBytes());
    		Buffer.put(Data_GiftType);    		
    		Buffer.put(Data_GiftNum);
    		Buffer.put(_GiftData.getBytes());
    		        		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
	
	// [기프팅] 선물보관함 아이템 한개 받기 요청 (recv)
	public void Pid_MYGIFT_GET_ONE_ACK(byte[] data) {
		try {
		int data_size = 0;								// Body's Length

		byte[] Data_Suc= new byte[1];				
		Data_Suc = ByteUtil.getbytes(data, data_size, Data_Suc.length);
		data_size += Data_Suc.length;	
		if(Data_Suc[0] == 0){										// Data_Suc = False
			_DataManager.set_Data_Suc(false);
		} else {													// Data_Suc = True
			_DataManager.set_Data_Suc(true);
		}		
		LogMessage("성공여부 : " + Data_Suc[0]);
		
		sendMessage(1, 75, 0, null);
		
		} catch(Exception e) {//### 예외처리
			sendMessage(0, 3, 0, e.getMessage());			
            e.getStackTrace();
		}// try exception문    	 
	}  
	
	// [기프팅] 선물보관함 아이템 모두 받기 요청 (send)
	public void Pid_MYGIFT_GET_ALL_REQ() {
		int data_size = 0;										// Length
		int _size = 0;
		
    	try {
    		
    		// 아직 받지 않은 선물 수
    		for(int i = 0; i < _DataManager.get_GiftBoxInfo().size(); i++){
    			boolean _State = _DataManager.get_GiftBoxInfo().get(i).isEvent_State();
    			if(!_State){
    				_size++;
    			}
    		}
    		byte[] _GCnt = ByteUtil.short_to_byte((short)_size);
    		data_size += _GCnt.length;

    		byte[] Header_DataSize = ByteUtil.int_to_byte(data_size);									// Body's Length
    		byte[] Header_ProtocolID = ByteUtil.short_to_byte((short) 76);								// Protocol ID

    		ByteBuffer Buffer = ByteBuffer.allocate(data_size+6);
    		Buffer.order(ByteOrder.LITTLE_ENDIAN);
    		Buffer.put(Header_DataSize);
    		Buffer.put(Header_ProtocolID);

    		Buffer.put(_GCnt);
    		        		
    		Buffer.flip();
    		byte[] results = Buffer.array();
    		
    		SendData(results);
    		Buffer.clear();
    	} catch(Exception e) {
    		sendMessage(0, 2, 0, e.getMessage());
            e.getStackTrace();
    	}
	}
}
