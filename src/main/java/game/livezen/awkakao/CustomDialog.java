/*
 * Builds one reusable full-screen popup whose icon, message and set of buttons are chosen from an
 * integer type code. The full constructor inflates the layout, binds seven image buttons, a title
 * image and a text view, and wires the caller's click and cancel listeners. Show records the type
 * and its payload, lets setTitleImg pick the icon and message, lets setButton choose which buttons
 * appear and with what artwork, and then displays the dialog. Listeners learn which prompt they
 * are answering by reading the stored values back through the getters, so those values stay valid
 * until the next Show call.
 */
package game.livezen.awkakao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.example.android.common.ImageLoader;

/**
 * An instance can be shown again with another type code; each call overwrites the stored payload
 * and rearranges the same views rather than building new ones.
 */
public class CustomDialog extends Dialog implements DefineDlg {

    /**
     * Used for every resource lookup and for the toast that type 3 raises.
     */
    private Context mContext;

    /**
     * Payload of the most recent setTitleImg call, kept so click listeners can read it back
     * through the getters; nothing clears these between calls.
     */
    private int nType = 0;
    private int nValue = 0;
    private int nValue2 = 0;
    private int nValue3 = 0;
    private int nValue4 = 0;
    /**
     * Written only for types 31 and 32, copied from value01; for any other type it keeps whatever
     * an earlier call left, starting at 0.
     */
    private int nPosition = 0;

    /**
     * nStringValue is spliced into or shown as the message; nStringValue2 is tested for emptiness
     * by types 1 and 31, and for type 1 is also passed to ImageLoader as the thumbnail source.
     */
    private String nStringValue = "";
    private String nStringValue2 = "";

    /**
     * Zeroed at the start of every setButton call; nothing in this class gives them another value.
     */
    private int nSoundID01 = 0;
    private int nSoundID02 = 0;
    private int nSoundID03 = 0;

    /**
     * Left goes to the cancel button and right to both OK buttons; the cancel listener runs when
     * the dialog is cancelled, for example by the back key.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private DialogInterface.OnCancelListener mCancelClickListener;

    /**
     * Help, continue and stop are made visible together only for type 36; the stop listener is
     * also attached to the exit button, which only type 31 shows.
     */
    private View.OnClickListener mHelpClickListener;
    private View.OnClickListener mContinueClickListener;
    private View.OnClickListener mStopClickListener;

    /**
     * mOKButton is always shown together with mCancelButton, while mOKSingleButton is shown on its
     * own for acknowledgement-only types; both share the right listener.
     */
    private ImageButton mOKSingleButton;
    private ImageButton mOKButton;
    private ImageButton mCancelButton;
    private ImageButton mExitButton;
    private ImageButton mHelpButton;
    private ImageButton mContinueButton;
    private ImageButton mStopButton;

    /**
     * Icon and message slots that setTitleImg overwrites for each handled type; type 3 and codes
     * with no branch leave the previous content in place.
     */
    private ImageView mTitleImg;
    private ImageView mBackImg;
    private TextView mTextView;

    /**
     * Applies only the translucent full-screen theme; no layout is inflated and no view is bound,
     * so the view and listener fields stay null for an instance built this way.
     */
    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
    }

    /**
     * left and right must both be non-null for any click or touch listener to be attached; help,
     * continue and stop may be null, which just leaves those buttons without a click handler.
     */
    public CustomDialog(Context context,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener,
                        DialogInterface.OnCancelListener cancelListener,
                        View.OnClickListener helpListener, View.OnClickListener continueListener,
                        View.OnClickListener stoplListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.mCancelClickListener = cancelListener;

        this.mHelpClickListener = helpListener;
        this.mContinueClickListener = continueListener;
        this.mStopClickListener = stoplListener;
        this.mContext = context;
        // 레이아웃 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // dimAmount runs from 0 (no dimming) to 1 (black), so 0.8 darkens whatever is behind the
        // translucent dialog most of the way.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // Inflated here rather than in onCreate so the lookups below succeed and setTitleImg can
        // fill the views before show() is first called.
        setContentView(R.layout.iapdialog);

        mOKSingleButton = (ImageButton) findViewById(R.id.imageButton3);
        mOKButton = (ImageButton) findViewById(R.id.imageButton2);
        mCancelButton = (ImageButton) findViewById(R.id.imageButton1);
        mExitButton = (ImageButton) findViewById(R.id.imageButton7);

        mHelpButton = (ImageButton) findViewById(R.id.imageButton4);
        mContinueButton = (ImageButton) findViewById(R.id.imageButton5);
        mStopButton = (ImageButton) findViewById(R.id.imageButton6);

        // Has to run after the button lookups above, because it dereferences every button field.
        setClickListener(mLeftClickListener,mRightClickListener,mHelpClickListener,mContinueClickListener,mStopClickListener);

        mTitleImg = (ImageView) findViewById(R.id.imageView2);
        mBackImg = (ImageView) findViewById(R.id.imageView_popupback);
        mTextView = (TextView) findViewById(R.id.textView1);

        setOnCancelListener(mCancelClickListener);
    }

    /**
     * Adds nothing, since all view setup already happened in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Both OK buttons share right and the exit button shares stop, so a listener cannot tell those
     * pairs apart by which callback fired, only by the View it receives. Every button also gets
     * the shared press-feedback touch listener and has the system click sound turned off.
     */
    private void setClickListener(View.OnClickListener left,
                                 View.OnClickListener right,
                                 View.OnClickListener help,
                                 View.OnClickListener cont,
                                 View.OnClickListener stop) {
        if (left != null && right != null) {
            mCancelButton.setOnClickListener(left);
            mOKButton.setOnClickListener(right);
            mOKSingleButton.setOnClickListener(right);
            mHelpButton.setOnClickListener(help);
            mContinueButton.setOnClickListener(cont);
            mStopButton.setOnClickListener(stop);
            mExitButton.setOnClickListener(stop);

            mCancelButton.setOnTouchListener(btnTouchListener);
            mOKButton.setOnTouchListener(btnTouchListener);
            mOKSingleButton.setOnTouchListener(btnTouchListener);
            mHelpButton.setOnTouchListener(btnTouchListener);
            mContinueButton.setOnTouchListener(btnTouchListener);
            mStopButton.setOnTouchListener(btnTouchListener);
            mExitButton.setOnTouchListener(btnTouchListener);

            mCancelButton.setSoundEffectsEnabled(false);
            mOKButton.setSoundEffectsEnabled(false);
            mOKSingleButton.setSoundEffectsEnabled(false);
            mHelpButton.setSoundEffectsEnabled(false);
            mContinueButton.setSoundEffectsEnabled(false);
            mStopButton.setSoundEffectsEnabled(false);
            mExitButton.setSoundEffectsEnabled(false);
        }
    }

    /**
     * These getters are read by listeners after a click to learn which type and payload the dialog
     * was last shown with.
     */
    public int getType() {
        return nType;
    }

    public int getValue() {
        return nValue;
    }

    public int getValue2() {
        return nValue2;
    }

    public int getValue3() {
        return nValue3;
    }

    public int getValue4() {
        return nValue4;
    }

    /**
     * Meaningful only after a type 31 or 32 call; see nPosition.
     */
    public int getPosition() {
        return nPosition;
    }

    public String getStringValue() {
        return nStringValue;
    }

    public String getStringValue2() {
        return nStringValue2;
    }

    /**
     * Stores every argument, picks the icon and message in a single if/else chain on type, and
     * ends by calling setButton with the same type so artwork and visibility match the message.
     * Codes with no branch here, such as 17, change no view, and type 3 only raises a toast, so
     * the dialog keeps what it last showed.
     */
    public void setTitleImg(int type, int value01, int value02, int value03, int value04, String value05, String value06) {

        nType = type;
        nValue = value01;
        nValue2 = value02;
        nValue3 = value03;
        nValue4 = value04;

        // gift dialogs keep the slot position
        if (type==31 || type==32)
            nPosition = nValue;

        // Stored before the branches because several of them read nStringValue and nStringValue2
        // rather than the parameters.
        nStringValue = value05;
        nStringValue2 = value06;

        // Types 0, 1 and 25 put nStringValue in front of a fixed resource string, so the caller's
        // text comes first in the message.
        if (type == 0) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(nStringValue+mContext.getResources().getString(R.string.dlg_sendwing));
        } else if (type == 1) {
            // An empty nStringValue2 falls back to the built-in profile icon; otherwise
            // ImageLoader, obtained with the application context, loads a thumbnail into
            // mTitleImg.
            if (nStringValue2.equalsIgnoreCase(""))
                mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_profile));
            else {

                ImageLoader.getInstance(getContext().getApplicationContext()).loadThumbnailImage(nStringValue2, mTitleImg);
            }

            mTextView.setText(nStringValue + mContext.getResources().getString(R.string.dlg_sendinvite));
        } else if (type == 23) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_settingwingon));
        } else if (type == 24) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_settingwingoff));
        } else if (type == 25) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_profile));
            mTextView.setText(nStringValue+mContext.getResources().getString(R.string.dlg_boast));
        } else if (type == 2) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_ruby));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_getruby));
        } else if (type == 3) {
            // Only a short toast; icon and message are untouched, and Show skips show() for this
            // type, so no dialog appears.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dlg_getwing), Toast.LENGTH_SHORT).show();
        } else if (type == 4) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_gold));
            // Types 4, 5 and 6 print nValue in front of the purchase message, so value01 = 100
            // gives "100" followed by the resource text.
            mTextView.setText(String.valueOf(nValue)+mContext.getResources().getString(R.string.dlg_buygold));
        } else if (type == 5) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(String.valueOf(nValue)+mContext.getResources().getString(R.string.dlg_buywing));
        } else if (type == 6) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_ruby));
            mTextView.setText(String.valueOf(nValue)+mContext.getResources().getString(R.string.dlg_buyruby));
        } else if (type == 7) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_profile));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_buyslot));
        } else if (type == 8) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_backup));
        } else if (type == 9) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_restore));
        } else if (type == 10) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_logout));
        } else if (type == 11) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_unregister));
        } else if (type == 12) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_fullwing));
        } else if (type == 13) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_wing));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_notwing));
        } else if (type == 14) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_ruby));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_notruby));
        } else if (type == 15) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_gold));
            // A zero amount shows the plain message; otherwise the amount is appended in a
            // parenthesised suffix, e.g. value01 = 500 makes the text end in "500)".
            if(value01==0) mTextView.setText(mContext.getResources().getString(R.string.dlg_notgold));
            else mTextView.setText(mContext.getResources().getString(R.string.dlg_notgold)+"(필요골드:"+String.valueOf(value01)+")");
        } else if (type == 16) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_itemfull));
        } else if (type == 20) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_net_kakaofailed));
        } else if (type == 40) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_net_kakaofailed_nick));
        } else if (type == 21) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            // An empty nStringValue shows the generic server-failure text; any other value is
            // added on a second line after a newline.
            if(nStringValue.equalsIgnoreCase(""))
                mTextView.setText(mContext.getResources().getString(R.string.dlg_net_serverfailed));
            else
                mTextView.setText(mContext.getResources().getString(R.string.dlg_net_serverfailed)+"\n"+nStringValue);
        } else if (type == 22) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.dlg_net_serverdisconnect));
        } else if (type == 26) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.kakao_messageblocked));
        } else if (type == 27) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.kakao_nosupported));
        } else if (type == 28) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.kakao_dayonlyone));
        } else if (type == 29) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.unregister_success));
        } else if (type == 37) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.logout_success));
        } else if (type == 30) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            // Types 30, 31 and 32 show nStringValue verbatim, so the caller supplies the whole
            // message.
            mTextView.setText(nStringValue);
        } else if (type == 31) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_gift));
            mTextView.setText(nStringValue);
        } else if (type == 32) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_gift));
            mTextView.setText(nStringValue);
        } else if (type == 33) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.server_version));
        } else if (type == 38) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.server_check));
        } else if (type == 34) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.gameexit));
        } else if (type == 35) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.ingameexitconfirm));
        } else if (type == 36) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.gamepause));
        } else if (type == 1042 ) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_rea));
            // value01 is inserted between the resource text and a closing suffix, e.g. value01 = 3
            // puts "3" just before "개)".
            mTextView.setText(mContext.getResources().getString(R.string.ingame_rea)+String.valueOf(value01)+"개)");
        } else if (type == 1044) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_gift));
            mTextView.setText(mContext.getResources().getString(R.string.review));
        } else if (type == 1046) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.iaperror));
        } else if (type == 39) {
            mTitleImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_icon_warning));
            mTextView.setText(mContext.getResources().getString(R.string.network_retry));
        }



        // Called last so the buttons match the type whose message was just set; type 3 and
        // unhandled codes reach it too but match no branch there.
        setButton(type, value01);
    }

    /**
     * Each branch sets the visibility of all seven buttons explicitly, so the result does not
     * depend on what the previous type showed; codes outside every branch, including 3, leave both
     * artwork and visibility as they were.
     */
    public void setButton(int type, int value01) {
        nSoundID01 = 0;
        nSoundID02 = 0;
        nSoundID03 = 0;

        // Send and cancel pair: right is triggered by the send artwork, left by cancel.
        if (type == 0 || type == 1 || type == 25) {
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_send));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_cancel));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);

            nSoundID01 = 0;
            nSoundID02 = 0;
            nSoundID03 = 0;
        } else if (type == 2 || type == 12 || type == 16
                || type==20 || type == 40 || type == 21
                || type == 22 || type == 26 || type == 27
                || type == 28|| type == 29
                || type == 37
                || type == 30
                || type == 1046
                ) {
            // Acknowledgement-only types: just mOKSingleButton is visible, so the right listener
            // is the only one a button can trigger; the cancel listener still runs if the dialog
            // is cancelled.
            mOKSingleButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_ok));

            mOKButton.setVisibility(View.GONE);
            mOKSingleButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.GONE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 4 || type == 6 || type == 5 || type == 7
                ) {
            // Purchase prompts for types 4 to 7 share one buy and cancel pair.
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_buy));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_cancel));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 8 || type == 9 || type == 10 || type == 11
                || type == 23 || type == 24 || type == 34 || type == 35
                || type == 1044
                ) {
            // Type 1044 gets its own OK artwork; the rest of this group uses the plain OK image.
            if(type == 1044) mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_okb));
            else mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_ok));

            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_cancel));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 33) {
            // Update and close pair; right fires for the update button, left for close.
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_update));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_close));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 38) {
            // Go and close pair, also used for type 31's OK artwork below.
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_go));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_close));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 1042) {
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_rea));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_cancel));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 13 || type == 14 || type == 15) {
            // Each of 13, 14 and 15 sets its own buy artwork on the OK button; exactly one of the
            // three conditions holds inside this branch.
            if (type == 13) mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_buywing));
            if (type == 14) mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_buyruby));
            if (type == 15) mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_buygold));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_close));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);
        } else if (type == 36) {
            // Pause layout: only help, continue and stop show, and no artwork is changed, so they
            // keep the images from the layout.
            mOKButton.setVisibility(View.GONE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);

            mHelpButton.setVisibility(View.VISIBLE);
            mContinueButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.VISIBLE);
            mExitButton.setVisibility(View.GONE);
        } else if(type==31) {
            // Delete artwork goes on the cancel button here, so left handles the delete action for
            // this type.
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_go));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_del));

            // The go button appears only when nStringValue2 is non-empty; the exit button, wired
            // to the stop listener, is shown as a third way out.
            if(nStringValue2.equalsIgnoreCase("")) mOKButton.setVisibility(View.GONE);
            else mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.VISIBLE);
        } else if(type==32) {
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_getgift));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_close));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);

        } else if(type==39) {
            // Retry and cancel pair; right is the retry action.
            mOKButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_retry));
            mCancelButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.popup_btn_cancel));

            mOKButton.setVisibility(View.VISIBLE);
            mOKSingleButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.VISIBLE);

            mHelpButton.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
            mExitButton.setVisibility(View.GONE);

        }

    }


    /**
     * Content and buttons are set before show() so the first frame already shows the new type;
     * type 3 only produces its toast.
     */
    public void Show(int type, int value01, int value02, int value03, int value04, String value05, String value06) {
        setTitleImg(type, value01, value02, value03, value04, value05, value06);
        // type 3 only shows a toast
        if (type != 3) show();
    }

    /**
     * setAlpha(int) takes 0 to 255, so a press drops the button to 100 of 255, about 39 percent
     * opacity, and release restores full opacity.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast holds because this listener is attached only to the seven ImageButtons in
            // setClickListener.
            ImageButton btn = (ImageButton) v;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btn.setAlpha(100);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                btn.setAlpha(255);
            }

            // Returning false leaves the event unconsumed, so the button's normal click handling
            // still runs and its OnClickListener fires.
            return false;
        }
    };

}
