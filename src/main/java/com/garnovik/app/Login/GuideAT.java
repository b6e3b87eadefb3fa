/*
 * Shows a four-page swipe guide with a dot indicator and a countdown of about ten seconds that
 * ends the guide on its own. onCreate inflates the pages, wires each page's start button and the
 * dots, then calls updateTime. In updateTime a Timer thread posts a message every second to a
 * Handler on the main thread, which rewrites the button text and calls GotoLogin once the count
 * has reached zero. GotoLogin, reached from any button or from the countdown, records that the app
 * has been opened before, stops the timer and closes the screen. It opens WelcomAT only when the
 * launching intent carried the from_guide extra.
 */
package com.garnovik.app.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.garnovik.app.KFFHYS.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideAT extends Activity {
	private ViewPager viewPager;
	private ArrayList<View> list;
	private ImageView imageView;
	private ImageView[] imageViews;
	/**
	 * Set by initiData when the launching intent has a from_guide extra; GotoLogin reads it to
	 * decide whether to open WelcomAT.
	 */
	private boolean isFrmGuide=false;
	private Button btn0,btn1,btn2,btn3;
	
	
	private static final int UPDATE_TEXT = 0;
	/**
	 * Countdown value shown on every start button, lowered once per timer tick from 9 down to 0.
	 */
	private int sce=9;
	private Timer mTimer;//定时器
	private Handler mHandler;//进程处理（主要处理倒计时更新）
	private TimerTask mTimerTask;//定时任务
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initiData();
		// Must run before setContentView, which is why it comes before the content view is set at
		// the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 	//隐藏标题栏
		LayoutInflater layoutInflater = getLayoutInflater();
		list=new ArrayList<View>();
		list.add(layoutInflater.inflate(R.layout.guide_1, null));
		list.add(layoutInflater.inflate(R.layout.guide_2, null));
		list.add(layoutInflater.inflate(R.layout.guide_3, null));
		list.add(layoutInflater.inflate(R.layout.guide_4, null));
		btn0=(Button) list.get(0).findViewById(R.id.guide_btn1_start);
		btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoLogin();
			}
		});
		btn1=(Button) list.get(1).findViewById(R.id.guide_btn2_start);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoLogin();
			}
		});
		btn2=(Button) list.get(2).findViewById(R.id.guide_btn3_start);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoLogin();
			}
		});
		btn3=(Button) list.get(3).findViewById(R.id.guide_btn4_start);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoLogin();
			}
		});
		// One dot per page, so the indicator always has as many dots as pages were added above.
		imageViews=new ImageView[list.size()];
		ViewGroup guideView = (ViewGroup) layoutInflater.inflate(R.layout.guide, null);
		ViewGroup viewgroup = (ViewGroup) guideView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) guideView.findViewById(R.id.viewPager);
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(GuideAT.this);
			// The 28 by 28 size is in pixels, since ViewGroup.LayoutParams takes raw pixel values.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(28,28));	//设置图片大小
			imageView.setPadding(6, 0, 6, 0);	//设置图片间距
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.guide_dot_on);	//当前
			} else {
				imageViews[i].setImageResource(R.drawable.guide_dot_off);	//未选中
			}
			viewgroup.addView(imageView);
		}
		
		setContentView(guideView); 

		viewPager.setAdapter(new MyAdapter()); 		//显示界面之后再载入适配器
		viewPager.setOnPageChangeListener(new MyListener() );
		this.updateTime();
	}
	
	/**
	 * 启动倒计时，每秒更新按钮文字，结束后进入登录
	 */
	public void updateTime() {
		// 创建进程管理类对象
		mHandler = new Handler() {
			// *接收子线程发送过来的消息
			public void handleMessage(Message msg) {
				// 子线程传过来的消息标识与本线程定义的标识号对应
				switch (msg.what) {
				// 更新倒计时
				case UPDATE_TEXT:
					// Trace: the first tick at 1 s turns 9 into 8 and shows "8s", and the ninth
					// tick shows "0s"; the tenth tick, about 10 s after start, finds 0 and leaves
					// the guide.
					if(sce==0)
						GotoLogin();
					else{
						sce--;
						String leftText = String.valueOf(sce);
						leftText=leftText+"s 立即体验";	//按钮文字
						btn0.setText(leftText);btn1.setText(leftText);
						btn2.setText(leftText);btn3.setText(leftText);
					}
					break;
				default:
					break;
				}
			}
		};

		// 加载定时任务，每1秒进行一次，要在启动进程之前处理
		mTimerTask = new TimerTask() {
			// Runs on the Timer's own thread, so it only posts a message; the Handler, created on
			// the main thread from onCreate, does the view updates.
			public void run() {
				// 进程管理消息机制传送消息
				mHandler.sendEmptyMessage(UPDATE_TEXT);
			}
		};

		// 加载定时器
		mTimer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms until the timer is cancelled.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}
	
	//取得上一个传过来的参数
	private void initiData()
	{
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("from_guide"))
		{
			isFrmGuide=true;
		}
	}
	
	//禁用返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Returns true for Back, so the key is consumed and the guide cannot be dismissed that
		// way; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so that no tick posts to the handler after the activity is gone.
		mTimer.cancel();	//停止倒计时
		super.onDestroy();
	}
	
		
		//结束引导页
		private void GotoLogin(){
			/*		记录已不是第一次使用	*/
			LoginUT loginUT = new LoginUT(this);
			loginUT.setNotFirstInApp();		//设置全局第一次进入app标识
			mTimer.cancel();	//停止倒计时
			this.finish();
			// Without the from_guide extra the screen simply closes, and nothing new is started.
			if(isFrmGuide)	startActivity(new Intent(this, WelcomAT.class));
		}
		
		/*
		 * 定义适配器	
		 */
		class MyAdapter extends PagerAdapter 
		{

			@Override
			public int getCount() 
			{
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) 
			{
				// Each page is keyed by its own View, as returned from instantiateItem, so an
				// identity check is enough.
				return arg0 == arg1;
			}

			@Override
			public int getItemPosition(Object object) 
			{
				return super.getItemPosition(object);
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) 
			{
				((ViewPager) arg0).removeView(list.get(arg1));
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) 
			{
				((ViewPager) arg0).addView(list.get(arg1));
				// The page view itself serves as the key object that isViewFromObject compares
				// against.
				return list.get(arg1);
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) 
			{
				
			}

			@Override
			public Parcelable saveState() 
			{
				// Returning null means no pager state is saved, which matches the empty
				// restoreState.
				return null;
			}

			@Override
			public void startUpdate(View arg0) 
			{
				
			}

			@Override
			public void finishUpdate(View arg0) 
			{
				
			}
		}
		
		/*
		 * 定义监听器
		 */
		class MyListener implements ViewPager.OnPageChangeListener
		{
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
					
				
			}

			@Override
			public void onPageSelected(int arg0) {
				
				
				for (int i = 0; i < imageViews.length; i++)
		  	      {
			          // Marks the selected dot on each pass and turns every other dot off, so
			          // after the loop only dot arg0 is on.
			          imageViews[arg0].setImageResource(R.drawable.guide_dot_on);
			          if (arg0 != i) 
			          {
			    	      imageViews[i].setImageResource(R.drawable.guide_dot_off);
			          }
		          }

				
			}
		}

		
		
}
