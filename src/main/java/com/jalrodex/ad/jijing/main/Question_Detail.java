/*
 * Shows one question's details passed in through Intent extras: a title, a summary, up to three
 * HTML sections in WebViews, and an optional audio row. onCreate reads the extras after init has
 * bound the views. It hides each section whose HTML is an empty string, and shows the audio row
 * only when State is 1 and an audio path is given. The play button drives the shared MyMediaPlayer
 * through its static play_state: from reset it plays a cached copy or streams and downloads the
 * file, from playing it pauses, and from paused it restarts.
 */
package com.jalrodex.ad.jijing.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.constant.Constant;
import com.jalrodex.ad.jijing.utils.FileOperate;
import com.jalrodex.ad.jijing.utils.MyCacheUtil;
import com.jalrodex.ad.jijing.utils.MyMediaPlayer;
import com.jalrodex.ad.jijing.utils.WebviewUtil;

public class Question_Detail extends Activity implements View.OnClickListener {

    private TextView title,content_title;
    private Button back;
    private ImageView play;
    private WebView wv_title,wv_translate,wv_example;
    
    private LinearLayout audio_show_hite,analysis,translate,example_show_hite;
    
    private String Saudio;//音频路径
    
    private int stats;
    
    private SeekBar seekBar;
    private String Stitle,Scontent_title,Swv_title,Swv_translate,Swv_example;
    /**
     * 1 when opened from the first group in Question_Testcontent, 2 from the second group, -1 when
     * the extra is absent.
     */
    private int State;
    private MyCacheUtil myCacheUtil;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questiondetail);

        // init must run first, because the setText and setVisibility calls below use the views it
        // looks up.
        init();
        
        Stitle=getIntent().getStringExtra("Stitle");
        Scontent_title=getIntent().getStringExtra("content_title");
        Swv_title=getIntent().getStringExtra("Swv_title");
        Swv_translate=getIntent().getStringExtra("Swv_translate");
        Swv_example=getIntent().getStringExtra("Swv_example");
        Saudio=getIntent().getStringExtra("Saudio");
        State=getIntent().getIntExtra("State", -1);

        title.setText(Stitle);
        content_title.setText(Scontent_title);
        
        // An empty HTML string hides the whole section container instead of rendering a blank
        // WebView; this section goes through getLocalSummary while the other two use getLocalWV.
        if(!Swv_title.equals("")){
        	WebviewUtil.getLocalSummary(wv_title, Swv_title);
        }else{
        	analysis.setVisibility(View.GONE);
        }
        
        if(!Swv_translate.equals("")){
        	WebviewUtil.getLocalWV(wv_translate, Swv_translate);
        }else{
        	translate.setVisibility(View.GONE);
        }
        
        if(!Swv_example.equals("")){
        	WebviewUtil.getLocalWV(wv_example, Swv_example);
        }else{
        	example_show_hite.setVisibility(View.GONE);
        }
        
		// Audio is offered only for State 1; any other State, including the -1 default, keeps the
		// row hidden even when Saudio is set.
		if (State == 1)
		{	
			if(Saudio.equals("")){
				audio_show_hite.setVisibility(View.GONE);
			}else{
				audio_show_hite.setVisibility(View.VISIBLE);
			}
           
		}else{
			audio_show_hite.setVisibility(View.GONE);
		}
        
        
    }

    /**
     * 初始化UI
     * */
    private void init()
    {
        myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
        
        stats=1;
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        play = (ImageView) findViewById(R.id.play);

        back.setOnClickListener(this);
        
        audio_show_hite = (LinearLayout) findViewById(R.id.audio_show_hite);
        
        content_title = (TextView) findViewById(R.id.content_title);
        wv_title = (WebView) findViewById(R.id.wv_title);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        wv_translate = (WebView) findViewById(R.id.wv_translate);
        
        wv_example = (WebView) findViewById(R.id.wv_example);
        
        analysis = (LinearLayout) findViewById(R.id.analysis);
        translate = (LinearLayout) findViewById(R.id.translate);
		example_show_hite = (LinearLayout) findViewById(R.id.example_show_hite);
        
        play.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stopping the singleton and resetting the static play_state makes the next play tap, on
    	// any screen, start in the reset branch of onClick.
    	MyMediaPlayer.getInstance(play, seekBar).stopPlay();
		MyMediaPlayer.play_state = MyMediaPlayer.play_reset;
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
		JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
		JPushInterface.onResume(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == back)
        {
            finish();
            overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        }
        if(v==play){
        	Log.i("FWR", "MyMediaPlayer.play_state="+MyMediaPlayer.play_state);
        	// play_state is static and shared, so the branch taken depends on what was last done
        	// with the player.
        	if(MyMediaPlayer.play_state==MyMediaPlayer.play_reset){
    	    	//播放
    	    	Log.i("FWR", "sAudioPath="+Saudio);
    	    	
    	    	// The cache path is MyCachePath plus the last segment of Saudio with its slash;
    	    	// for example "x/y/a.mp3" gives MyCachePath + "/a.mp3".
    	    	String subsAudio=Constant.MyCachePath+Saudio.substring(Saudio.lastIndexOf("/"));
    	    	Log.i("FWR", "subsAudio="+subsAudio);
    	    	
    	    	// The cached file is played with mode 1 only when it exists and dao.find reports
    	    	// Saudio; otherwise the remote path is played with mode 0 and a download into the
    	    	// cache starts.
    	    	if(FileOperate.isFile(subsAudio)){
    	    		if(MyCacheUtil.dao.find(Saudio)){
        	    		Log.i("FWR", "播放本地"+subsAudio);
        	    		MyMediaPlayer.getInstance(play, seekBar).play(subsAudio,1);
        	    	}else{
        	    		MyMediaPlayer.getInstance(play, seekBar).play(Saudio,0);
        				myCacheUtil.down(Saudio);
        			}
    	    	}else{
    	    		Log.i("FWR", "播放网络"+Saudio);
    	    		MyMediaPlayer.getInstance(play, seekBar).play(Saudio,0);
    				myCacheUtil.down(Saudio);
    			}
    	    	
        	}else if(MyMediaPlayer.play_state == MyMediaPlayer.play_now){
        		MyMediaPlayer.getInstance(play, seekBar).pause();
        	}else if(MyMediaPlayer.play_state == MyMediaPlayer.play_pause){
        		MyMediaPlayer.getInstance(play, seekBar).restart();
        	}
        }
    }  
    
  //加载Html
	@SuppressLint("SetJavaScriptEnabled")
	public static void getLocalWV(WebView wv,String sContent) {
		
		// Sets up zoomable single-column HTML with JavaScript, default font size 6 and a
		// transparent background (colour 0), then loads sContent as UTF-8 HTML with no base URL.
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultFontSize(6);
        wv.setBackgroundColor(0);
        wv.loadDataWithBaseURL(null, sContent, "text/html", "utf-8",  null);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Treats the back key's down event like the on-screen back button, and returns true so the
		// default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
