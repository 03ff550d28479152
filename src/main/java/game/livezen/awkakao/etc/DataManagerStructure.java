/*
 * Groups the value types that DataManager keeps in its lists: friend entries, gift-box entries and
 * event entries. As interface members they are implicitly public and static, so they are built
 * without any outer instance. DataManager names them directly because it implements the interface.
 * None implements Serializable, and DataManager holds them only in transient fields, so they never
 * pass through its save file.
 */
package game.livezen.awkakao.etc;

public interface DataManagerStructure {
	/**
	 * The constructor sets every field but the score and the two gift flags, which start false.
	 * Score, the gift flags and the message type can be changed later through setters.
	 */
	public final class FriendInfo {		
		
		private boolean giftRecv;
		private boolean giftSent;
		private String user_id;
		private String friend_nickname;
		private boolean supported_device;
		private String nickname;
		private String profile_image_url;
		private boolean message_blocked;
		private String hashed_talk_user_id;
		private int message_type;
		private int Score;
		
		public FriendInfo(String id , String f_name , boolean supp , String nick, String pro, boolean msg, String has, int type ){
			this.user_id = id;
			this.friend_nickname = f_name;
			this.supported_device = supp;
			this.nickname = nick;
			this.profile_image_url = pro;
			this.message_blocked = msg;
			this.hashed_talk_user_id = has;
			this.message_type = type;
			
			// A message type of 0 sets the score to -1; any other type leaves it at 0 until
			// setScore is called.
			if(type == 0)
				this.Score = -1;
		}
		
		public int getScore() {
			return Score;
		}
		public void setScore(int score) {
			Score = score;
		}
		public String getUser_id() {
			return user_id;
		}
		public String getFriend_nickname() {
			return friend_nickname;
		}
		public boolean isSupported_device() {
			return supported_device;
		}
		public String getNickname() {
			return nickname;
		}
		public String getProfile_image_url() {
			return profile_image_url;
		}
		public boolean isMessage_blocked() {
			return message_blocked;
		}
		public String getHashed_talk_user_id() {
			return hashed_talk_user_id;
		}

		public int getMessage_type() {
			return message_type;
		}
		
		public boolean isGiftRecv() {
			return giftRecv;
		}

		public void setGiftRecv(boolean giftRecv) {
			this.giftRecv = giftRecv;
		}

		public boolean isGiftSent() {
			return giftSent;
		}

		public void setGiftSent(boolean giftSent) {
			this.giftSent = giftSent;
		}

		public void setMessage_type(int msgtype){
			message_type = msgtype;
		}
	}
	/**
	 * Carries either a gift or an event, told apart by Event_State: the gift constructor sets it
	 * false and the event constructor sets it true. Fields the chosen constructor skips stay null
	 * or 0, so readers should check Event_State before using them.
	 */
	public final class GiftBoxInfo {		
		private String user_id;
		private String nickname;
		private String profile_image_url;
		private int gift_type;
		private int gift_num;
		private String gift_date;
		private String friend_nickname;
		
		private String Event_Contents;
		private int Event_ID;
		private int Event_Num;
		private boolean Event_State;
		
		public GiftBoxInfo(String id , String date , int type , int num , String nick, String img,String friend_nick){
			user_id = id;
			gift_date = date;
			gift_type = type;
			gift_num = num;
			nickname = nick;
			profile_image_url = img;
			friend_nickname = friend_nick;
			Event_State = false;
		}
		
		/**
		 * Event form: only the contents, number and id are filled, while the user, nickname, image
		 * and gift fields stay null or 0.
		 */
		public GiftBoxInfo(int Num , String Contents,int Id){
			this.Event_Contents = Contents;
			this.Event_Num = Num;
			this.Event_ID = Id;
			Event_State = true;
		}
	
		public String getUser_id() {			return user_id;		}
		public void setUser_id(String user_id) {			this.user_id = user_id;		}
		public String getNickname() {			return nickname;		}
		public void setNickname(String nickname) {			this.nickname = nickname;		}
		public String getProfile_image_url() {			return profile_image_url;		}
		public void setProfile_image_url(String profile_image_url) {			this.profile_image_url = profile_image_url;		}
		public int getGift_type() {			return gift_type;		}
		public void setGift_type(int gift_type) {			this.gift_type = gift_type;		}
		public int getGift_num() {			return gift_num;		}
		public void setGift_num(int gift_num) {			this.gift_num = gift_num;		}
		public String getGift_date() {			return gift_date;		}
		public void setGift_date(String gift_date) {			this.gift_date = gift_date;		}
		public boolean isEvent_State() {			return Event_State;		}
		public void setEvent_State(boolean event_State) {			Event_State = event_State;		}
		public String getEvent_Contents() {			return Event_Contents;		}
		public void setEvent_Contents(String event_Contents) {			Event_Contents = event_Contents;		}
		public int getEvent_Num() {			return Event_Num;		}
		public void setEvent_Num(int event_Num) {			Event_Num = event_Num;		}
		public String getFriend_nickname() {			return friend_nickname;		}
		public void setFriend_nickname(String friend_nickname) {			this.friend_nickname = friend_nickname;		}
		public int getEvent_ID() {			return Event_ID;		}
		public void setEvent_ID(int event_ID) {			Event_ID = event_ID;		}		
	}
	/**
	 * A number and text pair with no validation; both values can be replaced after construction.
	 */
	public final class EventInfo {
		private int Event_Num;
		private String Event_Contents;
	
		public EventInfo(int num,String Contents){
			this.Event_Num = num;
			this.Event_Contents = Contents;
		}
		public int getEvent_Num() {			return Event_Num;		}
		public void setEvent_Num(int event_Num) {			Event_Num = event_Num;		}
		public String getEvent_Contents() {			return Event_Contents;		}
		public void setEvent_Contents(String event_Contents) {			Event_Contents = event_Contents;		}
	}
}
