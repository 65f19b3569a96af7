/*
 * Renders one voice message sent by the doctor in a case chat list and plays it when tapped.
 * setBean takes either a consult or a review chat bean, fills the date, duration and send-state
 * widgets, and compares its list position with the application-wide current play index to choose
 * between the playing animation and the static logo. A tap either stops playback, when this row is
 * the one playing, or plays the voice, from a local file directly or after downloading it. All
 * rows share one static MediaPlayer, so starting, finishing or detaching any row acts on the same
 * player. Each change ends with an adapter refresh so every row redraws its icon.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 病历聊天中的 语音
 * 
 */
public class ChatViewDoctorVoiceView extends BaseView
					implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
	
	private View mContentLayout;
	public CNImageView mAvatarIv;
	public ImageView mVoiceLogoIv;
	public ImageView mVoiceAninIv;
	public TextView mDateTv;
	private TextView mTimeTv;
	private TextView mRemarkTv;
	private ProgressBar mPrgBar;
	private ImageView imgvMsgState;
	
	/**
	 * List position this row was last bound to; compared with AppContext's current play index to
	 * tell whether this row is the one playing.
	 */
	private int mPosition;

	private ConsultChatList.ConsultChat mConsultChat;
	private ReviewChatList.ReviewChat mReviewChat;
	
	/**
	 * Static, so one player is shared by every instance; null when nothing is prepared and after
	 * stopMedia.
	 */
	private static MediaPlayer mMediaPlayer;
	/**
	 * Source of the voice: the bean's server URL, or its local recording path while the message is
	 * still sending, or the downloaded file path once a download has written it back into the
	 * bean.
	 */
	private String ask_voice = "";
	
	public ChatViewDoctorVoiceView(Context context) {
        super(context);
        init(context);
    }

    public ChatViewDoctorVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
	protected void init(Context context) {
		super.init(context);
	}

    @Override
    public void setBean(Result bean, int position, int scrollState) {
    	// Child views are looked up again on each bind and the tap handler is rewired; the two
    	// branches differ only in which bean type supplies the data and in the remark line being
    	// hidden for review chats.
    	mContentLayout = findViewById(R.id.content);
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mAvatarIv.loadImage(UserUtil.getPhoto());
		mVoiceLogoIv = (ImageView) findViewById(R.id.voice_logo);
		mVoiceAninIv = (ImageView) findViewById(R.id.voice_anin);
		mDateTv = (TextView) findViewById(R.id.date);
		mTimeTv = (TextView) findViewById(R.id.time);
		mRemarkTv = (TextView) findViewById(R.id.remark);
		mPrgBar = (ProgressBar) findViewById(R.id.pbar_loading);
		imgvMsgState = (ImageView) findViewById(R.id.imgv_msg_status);
    	if(bean instanceof ConsultChatList.ConsultChat){
    		mPosition = position;
    		mConsultChat = (ConsultChatList.ConsultChat) bean;
    		mDateTv.setText(mConsultChat.getRecord_time());
    		setRecordDurationa(mTimeTv,mConsultChat.getRemark());
    		mRemarkTv.setText(mConsultChat.getFee_mark());
    		mContentLayout.setOnClickListener(mContentLayoutOnClickListener);
    		// The animation always runs; only its visibility, set just below, tells the user
    		// whether this row is playing.
    		AnimationDrawable animDrawabe = (AnimationDrawable)mVoiceAninIv.getDrawable();
    		animDrawabe.start();
    		// A row counts as playing when its position equals the stored index, where -1 means
    		// none; e.g. with index 3 only row 3 shows the animation.
    		if(((AppContext)getContext().getApplicationContext()).getCurrentPlayVoiceIndex() == position){
    			mVoiceAninIv.setVisibility(View.VISIBLE);
	        	mVoiceLogoIv.setVisibility(View.INVISIBLE);
	        }else{
	        	mVoiceAninIv.setVisibility(View.INVISIBLE);
	        	mVoiceLogoIv.setVisibility(View.VISIBLE);
	        }
    		ask_voice = mConsultChat.getAsk_voice();
    		
    		// While sending, the server copy may not exist yet, so the local recording path
    		// replaces ask_voice; a failed send shows the status icon instead of the spinner.
    		if(mConsultChat.getSendState() == ChatNewMessage.SendState.SENDING){
    			imgvMsgState.setVisibility(View.GONE);
    			mPrgBar.setVisibility(View.VISIBLE);
    			ask_voice = mConsultChat.getLocalPath();
    		}else if(mConsultChat.getSendState() == ChatNewMessage.SendState.SEND_FAIL){
    			mPrgBar.setVisibility(View.INVISIBLE);
    			imgvMsgState.setVisibility(View.VISIBLE);
    		}else{
    			imgvMsgState.setVisibility(View.GONE);
    			mPrgBar.setVisibility(View.INVISIBLE);
    		}
    	}else if(bean instanceof ReviewChatList.ReviewChat){
    		mPosition = position;
    		mReviewChat = (ReviewChatList.ReviewChat) bean;
    		mDateTv.setText(mReviewChat.getRecord_time());
    		setRecordDurationa(mTimeTv,mReviewChat.getRemark());
    		mRemarkTv.setVisibility(View.GONE);
    		mContentLayout.setOnClickListener(mContentLayoutOnClickListener);
    		AnimationDrawable animDrawabe = (AnimationDrawable)mVoiceAninIv.getDrawable();
    		animDrawabe.start();
    		if(((AppContext)getContext().getApplicationContext()).getCurrentPlayVoiceIndex() == position){
    			mVoiceAninIv.setVisibility(View.VISIBLE);
	        	mVoiceLogoIv.setVisibility(View.INVISIBLE);
	        }else{
	        	mVoiceAninIv.setVisibility(View.INVISIBLE);
	        	mVoiceLogoIv.setVisibility(View.VISIBLE);
	        }
    		ask_voice = mReviewChat.getAsk_voice();
    		
    		if(mReviewChat.getSendState() == ChatNewMessage.SendState.SENDING){
    			imgvMsgState.setVisibility(View.GONE);
    			mPrgBar.setVisibility(View.VISIBLE);
    			ask_voice = mReviewChat.getLocalPath();
    		}else if(mReviewChat.getSendState() == ChatNewMessage.SendState.SEND_FAIL){
    			mPrgBar.setVisibility(View.INVISIBLE);
    			imgvMsgState.setVisibility(View.VISIBLE);
    		}else{
    			imgvMsgState.setVisibility(View.GONE);
    			mPrgBar.setVisibility(View.INVISIBLE);
    		}
    	}
    	
    }
    

    @Override
     protected int getLayoutId() {
        return R.layout.view_chat_doctor_voice;
    }
    
    /**
     * Reads the string as an integer for Func.formatRecordDurationa; null, empty or non-numeric
     * text such as "12s" leaves the label blank instead of throwing.
     */
    private void setRecordDurationa(TextView txtView,String lenght) {
        if (null != txtView) {
            if (Func.isEmpty(lenght)) {
                txtView.setText("");
            } else {
                try {
                    int time = Integer.parseInt(lenght);
                    txtView.setText(Func.formatRecordDurationa(time));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    txtView.setText("");
                }
            }
        }
    }

    @OnClick(value = {R.id.content})
    public void clickContentArea(View v){
    }
    
    //@播放语音
    private View.OnClickListener mContentLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Tapping the playing row clears the index and stops; tapping any other row stops the
        	// shared player first, claims the index, then starts this row's voice.
        	int curPlayVoiceIndex = ((AppContext)getContext().getApplicationContext()).getCurrentPlayVoiceIndex();
        	if(mPosition == curPlayVoiceIndex){
        		//当前播放是自身
        		((AppContext)getContext().getApplicationContext()).setCurrentPlayVoiceIndex(-1);
        		stopMedia();
        	}else{
        		//播放其它的
        		stopMedia();
        		((AppContext)getContext().getApplicationContext()).setCurrentPlayVoiceIndex(mPosition);
        		//播放语音
        		//判断是本地语音还是网络语音
        		if(Func.isEmpty(ask_voice)){
        			play(ask_voice);
        		}else{
        			File file = new File(ask_voice);
        			// A path that exists on disk, such as a recording or an earlier download,
        			// plays directly; anything else is treated as a URL and downloaded first.
        			if(file.exists()){
        				playMediaUrl(ask_voice);
            		}else{
            			play(ask_voice);
            		}
        		}
        		
        	}
        	//刷新列表，以便显示暂停或播放
        	mAdapter.notifyDataSetChanged();
        }
    };
	
    /**
	  * 第一步、设置MediaPlayer
	 */  
	public void initMediaPlayer(){  
	    try {  
	         // Each call releases and replaces the shared player, so a download that finishes
	         // late stops the voice playing. The listeners go to this view, so completion updates
	         // this view's adapter.
	         stopMedia();
	         mMediaPlayer = new MediaPlayer();  
	         mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
	         mMediaPlayer.setOnBufferingUpdateListener(this);  
	         mMediaPlayer.setOnPreparedListener(this);  
	         mMediaPlayer.setOnCompletionListener(this);
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	} 
	/** 
	  * 第二步、播放url。 
	 * @param url 
	 */  
	public void playMediaUrl(final String url){  
		// Preparation runs on a new thread because prepare() blocks until the source is ready;
		// onPrepared then starts playback. An exception here is only logged and the index stays
		// set.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initMediaPlayer();
				Log.i("HttpUtils", "playMediaUrl" + url);
			    try {    	
			         mMediaPlayer.reset();  
			         mMediaPlayer.setDataSource(url);  
			         mMediaPlayer.prepare();  
			    } catch (Exception e) {  
			        e.printStackTrace();  
			    }
				
			}
		}).start();
		
	} 
	
	public void playMediaUrlX(String url){
		if(!Func.isEmpty(url)){
			// The URL must contain '/'. The saved name keeps the last segment with its slash, e.g.
			// ".../a/b.amr" becomes external storage + "/syvelor/voice/b.amr".
			final String filename = Environment.getExternalStorageDirectory() + "/syvelor/voice" + 
					url.substring(url.lastIndexOf("/"));
			// Resume is on and rename is off, so a repeat download of the same URL targets the
			// same file path.
			mAppContext.httpUtils.download(url,filename,true,false,new RequestCallBack<File>(){

				@Override
				public void onStart() {
					Log.i("HttpUtils", "download start");
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					Log.i("HttpUtils", "download success");
					// Writing the local path back into the bean lets the next tap find the file
					// and skip the download; only the non-null bean is updated.
					if(mConsultChat != null){
						mConsultChat.setAsk_voice(filename);
					}
					if(mReviewChat != null){
						mReviewChat.setAsk_voice(filename);
					}
					playMediaUrl(filename);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("HttpUtils", "download failure " + msg);
					// This message is taken to mean the file is already complete on disk, so it is
					// handled like a success; any other failure is only logged and nothing plays.
					if(msg.contains("maybe the file has downloaded completely")){
						if(mConsultChat != null){
							mConsultChat.setAsk_voice(filename);
						}
						if(mReviewChat != null){
							mReviewChat.setAsk_voice(filename);
						}
						playMediaUrl(filename);
					}
				}
				
			});
		}
	}
    
    /** 
        * 第四步、播放 
     */  
    public void playMedia(){  
         // Needs a live player; after stopMedia the field is null.
         mMediaPlayer.start();
    } 
    
    // pause
    public void pauseMedia(){
    	mMediaPlayer.pause();
    }
  
    //停止
    public void stopMedia() {  
        // The null check makes repeated calls harmless; release frees the player and clearing the
        // field makes the next play build a new one.
        if (mMediaPlayer != null) {  
             mMediaPlayer.stop();  
             mMediaPlayer.release();  
             mMediaPlayer = null;  
        }  
    }
    
    @Override  
	public void onPrepared(MediaPlayer mp) {  
	    // Starts playback as soon as preparation finishes, on the player passed in.
	    mp.start();  
	}  
	
    @Override  
    public void onBufferingUpdate(MediaPlayer mp, int percent) {  
      
    }
    

    //判断是否播放中
    public boolean isPlayMediaing(){
    	return mMediaPlayer.isPlaying();
    }
    
    /**
     * 停止播放
     */
    public void stop(){
    	// Unlike stopMedia, this also clears the play index, refreshes the list and shows a toast.
    	AppContext.showToast("播放停止");
    	((AppContext)getContext().getApplicationContext()).setCurrentPlayVoiceIndex(-1);
		//刷新列表，以便显示暂停或播放
		mAdapter.notifyDataSetChanged();
    	stopMedia();
    }
    
    /**
     * 播放
     */
    public void play(String url){
    	Log.i("HttpUtils", "play");
    	playMediaUrlX(url);
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the play index and refreshes so the animation gives way to the logo; the finished
		// player is not released here but by the next stopMedia.
		AppContext.showToast("播放完毕");
    	((AppContext)getContext().getApplicationContext()).setCurrentPlayVoiceIndex(-1);
		//刷新列表，以便显示暂停或播放
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Because the player is static, a row leaving the window stops whichever row is playing,
		// not only its own voice.
		super.onDetachedFromWindow();
		//不再进行播放
		stopMedia();
	}
}
