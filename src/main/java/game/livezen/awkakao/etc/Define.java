/*
 * Collects the app's shared constants in one interface: purchase and gift kinds, the server
 * endpoint and socket settings, socket and game-ready status codes, packet ids, command codes and
 * hex-digit tables. Interface fields are implicitly public, static and final, so any class that
 * implements Define can use these names unqualified. Most packet ids come in
 * request/acknowledgement pairs where the acknowledgement is the request plus one. Command codes
 * form a separate small range. The groups reuse the same numbers, so a value only has meaning next
 * to the constant set it was compared against.
 */
package game.livezen.awkakao.etc;

public interface Define
{

	/**
	 * Purchase kinds are numbered 1 to 6 in the same order as the ruby amounts in their names, so
	 * the smallest bundle is 1 and no bundle uses 0.
	 */
	public final int InApp_Ruby10 = 1;
	public final int InApp_Ruby30 = 2;
	public final int InApp_Ruby60 = 3;
	public final int InApp_Ruby125 = 4;
	public final int InApp_Ruby400 = 5;
	public final int InApp_Ruby750 = 6;
	
	/**
	 * Gift kind selector, starting at 1 like the purchase kinds, so 0 matches neither.
	 */
	public final int SendGift_Wing = 1;
	public final int SendGift_Ruby = 2;
	
	/**
	 * These are compile-time constants, so the compiler copies their values into every class that
	 * reads them; after changing the endpoint, every user must be recompiled or it keeps the old
	 * value.
	 */
	public final String Socker_IP = "203.0.113.21";
	public final int Socker_Port = 4000;
	public final int SOCKET_TIMEOUT = 10000;
	/**
	 * Evaluates to 1024 × 1024 = 1,048,576.
	 */
	public final int SOCKET_BUFFER_SIZE = 1024 * 1024;
	
	/**
	 * Socket failure codes run 0 to 4 and overlap the game-ready codes below; for example, 4 is
	 * both Socket_Connection_NotConnected and Game_Ready_Error, so the two sets must not be mixed.
	 */
	public final int Socket_Connection_Error = 0;
	public final int Socket_Connection_Broken_pipe = 1;
	public final int Socket_Connection_REQ_Error = 2;
	public final int Socket_Connection_ACK_Error = 3;
	public final int Socket_Connection_NotConnected = 4;
	
	public final int Wing_Charge_Time = 11;
	
	/**
	 * Game-ready results are not declared in numeric order: Go 1, Fail 2, Wing 3, Error 4, Start
	 * 5, then a jump to WingDone 10, leaving 6 to 9 unassigned.
	 */
	public final int Game_Ready_Error = 4;
	public final int Game_Ready_Wing = 3;
	public final int Game_Ready_Go = 1;
	public final int Game_Ready_Fail = 2;
	public final int Game_Ready_Start = 5;
	public final int Game_Ready_WingDone = 10;
	
	
	/**
	 * Connection 0, reconnection 1 and the error acknowledgement 0x64 are the only ids here
	 * without a request/acknowledgement partner.
	 */
	public final int  PID_Connection = 0x00000000;
	public final int  PID_Reconnection = 0x00000001;
	public final int  PID_ERROR_ACK = 0x00000064;
	
	/**
	 * Each request id is even and its acknowledgement is the next odd number; for example, the add
	 * request is 0x0C and its reply is 0x0D. The "2" variants starting at 0x8C repeat the same
	 * four operations in the same order.
	 */
	public final int PID_CONNECTION_NONE_REQ = 0x0000000A;
	public final int PID_CONNECTION_NONE_ACK = 0x0000000B;
	public final int PID_CONNECTION_ADD_REQ = 0x0000000C;
	public final int PID_CONNECTION_ADD_ACK = 0x0000000D;
	public final int PID_CONNECTION_DEL_REQ = 0x0000000E;
	public final int PID_CONNECTION_DEL_ACK = 0x0000000F;
	public final int PID_CONNECTION_QUERY_REQ = 0x00000010;
	public final int PID_CONNECTION_QUERY_ACK = 0x00000011;
	public final int PID_UNREGISTER_REQ = 0x00000012;
	public final int PID_UNREGISTER_ACK = 0x00000013;
	
	public final int PID_CONNECTION_NONE2_REQ = 0x0000008C;//140
	public final int PID_CONNECTION_NONE2_ACK = 0x0000008D;//141
	public final int PID_CONNECTION_ADD2_REQ = 0x0000008E;//142
	public final int PID_CONNECTION_ADD2_ACK = 0x0000008F;//143
	public final int PID_CONNECTION_DEL2_REQ = 0x00000090;//144
	public final int PID_CONNECTION_DEL2_ACK = 0x00000091;//145
	public final int PID_CONNECTION_QUERY2_REQ = 0x00000092;//146
	public final int PID_CONNECTION_QUERY2_ACK = 0x00000093;//147
	
	public final int PID_CANNOT_INVITELIST_SET_REQ = 0x00000078;//120
	public final int PID_CANNOT_INVITELIST_SET_ACK = 0x00000079;//121
	public final int PID_CANNOT_INVITELIST_GET_REQ = 0x0000007A;//122
	public final int PID_CANNOT_INVITELIST_GET_ACK = 0x0000007B;//123
	
	public final int PID_GAMESTART_REQ = 0x00000014;
	public final int PID_GAMESTART_ACK = 0x00000015;
	public final int PID_GAMEEND_REQ = 0x00000016;
	public final int PID_GAMEEND_ACK = 0x00000017;
	public final int PID_GAMESTART2_REQ = 0x00000018;
	public final int PID_GAMESTART2_ACK = 0x00000019;
	public final int PID_GAMEEND2_REQ = 0x0000001A;
	public final int PID_GAMEEND2_ACK = 0x0000001B;
	public final int PID_MONITORING_REQ = 0x0000005A;
	public final int PID_MONITORING_ACK = 0X0000005B;
	
	public final int PID_GET_MYID_REQ = 0X00000070;//112
	public final int PID_GET_MYID_ACK = 0X00000071;//113
	public final int PID_SET_MYID_REQ = 0X0000006E;//110
	public final int PID_SET_MYID_ACK = 0X0000006F;//111
	
	public final int PID_CAN_GETWING_INVITE_REQ = 0x00000024;//36
	public final int PID_CAN_GETWING_INVITE_ACK = 0x00000025;//37
	
	public final int PID_FRIEND_ADD_REQ = 0x0000001E;//30
	public final int PID_FRIEND_ADD_ACK = 0x0000001F;//31
	public final int PID_FRIEND_DEL_REQ = 0x00000020;//32
	public final int PID_FRIEND_DEL_ACK = 0x00000021;//33
	public final int PID_FRIEND_GET_REQ = 0x00000022;//34
	public final int PID_FRIEND_GET_ACK = 0x00000023;//35
	
	public final int PID_RGW_SET_REQ = 0x00000036;//54
	public final int PID_RGW_SET_ACK = 0x00000037;//55
	public final int PID_RGW_GET_REQ = 0x00000038;//56
	public final int PID_RGW_GET_ACK = 0x00000039;//57
	
	public final int PID_TIME_SET_REQ = 0X00000028;//40
	public final int PID_TIME_SET_ACK = 0X00000029;//41
	public final int PID_TIME_GET_REQ = 0X0000002A;//42
	public final int PID_TIME_GET_ACK = 0X0000002B;//43
	
	public final int PID_ITEM_SET_REQ = 0x00000032; //50
	public final int PID_ITEM_SET_ACK = 0x00000033; //51
	public final int PID_ITEM_GET_REQ = 0x00000034; //52
	public final int PID_ITEM_GET_ACK = 0x00000035; //53
	
	public final int PID_PAY_REQ = 0x0000003C;//60
	public final int PID_PAY_ACK = 0x0000003D;//61
	
	public final int PID_MYGIFT_LIST_GET_REQ = 0x00000048;//72
	public final int PID_MYGIFT_LIST_GET_ACK = 0x00000049;//73
	public final int PID_MYGIFT_GET_ONE_REQ = 0x0000004A;//74
	public final int PID_MYGIFT_GET_ONE_ACK = 0x0000004B;//75
	public final int PID_MYGIFT_GET_ALL_REQ = 0x0000004C;//76
	public final int PID_MYGIFT_GET_ALL_ACK = 0x0000004D;//77
	public final int PID_SENDGIFT_REQ = 0x00000046;//70
	public final int PID_SENDGIFT_ACK = 0X00000047;//71
	
	public final int PID_GIFTGET_SETUP_SET_ON_REQ = 0X00000050;//80
	public final int PID_GIFTGET_SETUP_SET_ON_ACK = 0X00000051;//81
	public final int PID_GIFTGET_SETUP_SET_OFF_REQ = 0X00000052;//82
	public final int PID_GIFTGET_SETUP_SET_OFF_ACK = 0X00000053;//83
	public final int PID_GIFTGET_SETUP_GET_REQ = 0X00000054;//84
	public final int PID_GIFTGET_SETUP_GET_ACK = 0X00000055;//85
	
	
	/**
	 * Command codes run 0 to 17, skip 18 and 19, then continue from 20 to 43, though not in
	 * declaration order (Friend 26–28 appears before Connect 20–23). Each value occurs once within
	 * this set, but they collide with packet ids; for example, 20 is both
	 * Command_To_Perform_Connect_None and PID_GAMESTART_REQ (0x14).
	 */
	public final int Command_To_Perform_Server = 0;
	public final int Command_To_Perform_RankView = 1;
	public final int Command_To_Perform_RankUpdate = 2;
	public final int Command_To_Perform_PlusView = 3;
	public final int Command_To_Perform_PlusUpdate = 4;
	public final int Command_To_Perform_MailView = 5;
	public final int Command_To_Perform_MailUpdate = 6;
	public final int Command_To_Perform_BoastView = 7;
	public final int Command_To_Perform_BoastUpdate = 8;
	public final int Command_To_Perform_ListViewGone = 9;
	public final int Command_To_Perform_RankSort = 10;
	public final int Command_To_Perform_KakaoLogin = 11;
	public final int Command_To_Perform_KakaoLogout = 12;
	public final int Command_To_Perform_KakaoUnregister = 13;
	public final int Command_To_Perform_Kakao_Main = 14;
	public final int Command_To_Perform_Kakao_Friend = 15;
	public final int Command_To_Perform_Kakao_AutoLogin = 16;
	public final int Command_To_Perform_Kakao_Go = 17;
	public final int Command_To_Perform_Friend_Add = 26;
	public final int Command_To_Perform_Friend_Del = 27;
	public final int Command_To_Perform_Friend_Get = 28;
	
	public final int Command_To_Perform_Connect_None = 20;
	public final int Command_To_Perform_Connect_Add = 21;
	public final int Command_To_Perform_Connect_Del = 22;
	public final int Command_To_Perform_Connect_Query = 23;
	
	public final int Command_To_Perform_Game_Start = 24;
	public final int Command_To_Perform_Game_End = 25;
	
	public final int Command_To_Perform_Time_Set = 29;
	public final int Command_To_Perform_Time_Get = 30;
	public final int Command_To_Perform_Item_Set = 31;
	public final int Command_To_Perform_Item_Get = 32;
	public final int Command_To_Perform_Pay = 33;
	public final int Command_To_Perform_SendGift = 34;
	public final int Command_To_Perform_MyGift_Get = 35;
	public final int Command_To_Perform_MyGift_One = 36;
	public final int Command_To_Perform_MyGift_All = 37;
	public final int Command_To_Perform_GiftSet_On = 38;
	public final int Command_To_Perform_GiftSet_Off = 39;
	public final int Command_To_Perform_GiftSet_Get = 40;
	public final int Command_To_Perform_GETWING_INVITE = 41;
	public final int Command_To_Perform_RGW_Set = 42;
	public final int Command_To_Perform_RGW_Get = 43;
	/**
	 * Each Bit_Flag holds the four-bit binary text of one hex digit, and the Reverse_Flag with the
	 * same suffix holds that digit as a character; for example, Bit_Flag_A "1010" pairs with
	 * Reverse_Flag_A "a". Together they map between a nibble's bit string and its hex character.
	 */
	public final String Bit_Flag_0 = "0000";
	public final String Bit_Flag_1 = "0001";
	public final String Bit_Flag_2 = "0010";
	public final String Bit_Flag_3 = "0011";
	public final String Bit_Flag_4 = "0100";
	public final String Bit_Flag_5 = "0101";
	public final String Bit_Flag_6 = "0110";
	public final String Bit_Flag_7 = "0111";
	public final String Bit_Flag_8 = "1000";
	public final String Bit_Flag_9 = "1001";
	public final String Bit_Flag_A = "1010";
	public final String Bit_Flag_B = "1011";
	public final String Bit_Flag_C = "1100";
	public final String Bit_Flag_D = "1101";
	public final String Bit_Flag_E = "1110";
	public final String Bit_Flag_F = "1111";

	/**
	 * The letter digits are lowercase, so a comparison against uppercase hex text such as "A" will
	 * not match them.
	 */
	public final String Reverse_Flag_0 = "0";
	public final String Reverse_Flag_1 = "1";
	public final String Reverse_Flag_2 = "2";
	public final String Reverse_Flag_3 = "3";
	public final String Reverse_Flag_4 = "4";
	public final String Reverse_Flag_5 = "5";
	public final String Reverse_Flag_6 = "6";
	public final String Reverse_Flag_7 = "7";
	public final String Reverse_Flag_8 = "8";
	public final String Reverse_Flag_9 = "9";
	public final String Reverse_Flag_A = "a";
	public final String Reverse_Flag_B = "b";
	public final String Reverse_Flag_C = "c";
	public final String Reverse_Flag_D = "d";
	public final String Reverse_Flag_E = "e";
	public final String Reverse_Flag_F = "f";
	
}
