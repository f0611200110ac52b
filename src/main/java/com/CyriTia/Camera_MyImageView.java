package com.CyriTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.EvlaRio.camera_bus;

/*                                     카메라 이미지 겹침 화면                                */
public class Camera_MyImageView extends View {
	
	public Bitmap mBitmap;              //자동초점 이미지        
	public Bitmap mBitmapanimation1;
	public Bitmap mBitmapanimation2;
	public Bitmap mBitmapanimation3;
	public Bitmap mBitmapanimation4;
	public Bitmap mBitmapanimation5;
	public Bitmap mBitmapanimation6;
	public Bitmap mBitmapanimation7;
	public Bitmap mBitmapkanimation;    //카메라 애니매이션 이미지
	public Bitmap mBitmapstar;          //자동 초점이미지.
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler m_hdrPlayListen = new Handler();
	public int darwx=0;         //자동초점 이미지 그림을 그려줄 x좌표.
	public int darwy=0;         //자동초점 이미지 그림을 그려줄 y좌표.
	private int animindex1=1;   //카메라 촬영 첫번쨰 애니매이션 변수.
	private int animindex2=7;   //카메라 촬영 두번째 애니매이션 변수.
	private Context context1 = null;
	
	/*
	zt =1 -> 자동초점 이미지 그리기 및 0.3초 후 zt =2 이동 . 
	zt =2 -> 자동초점 이미지 그리기   및 0.5초 후 zt =3 이동 .
	zt =3 -> 애니매이션을 끝내고 모드 초기화 화면 동작
	   =4 -> 카메라 애니매이션을  그린다.
	*/
	public int zt=0;   //자동초점 이미지 및 애니매이션 화면을 보여주기 위한 state.
	/**
	 * Like drawzt and shiftzt, 0 means on and 1 means off.
	 */
	public int camerazt=1;    //카메라 그림원 쓰레드를 돌릴건지 확인  0 ->돌린다.  1-> 안돌린다.

	public int shiftzt=1;  //shift 상태 state 0-> 그림을 그린다.   1-> 안 그린다.
	
	public int drawzt=1; //그림을 그리는 여부인지 아닌지를 결정한다. 0 ->그린다. 1-> 안 그린다.
	public int manimzt=0;    //기본 애니매이션일 때는 0, 그 외에는 1 값을 가진다.
	public int shifty=-150;   //shift 상태 이미지를 그릴 y좌표 값
	private int shiftx=160;   //shift 상태 이미지를 그릴 x좌표 값.
	
	public Bitmap mBitmapshift; //shift 상태 이미지 값.
	private int IMAGE_WIDTH=0;  //폭
	private int IMAGE_HEIGHT=0; //높이
	
	public Camera_MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context1 = context;
		
		/*스크린 폭 길이를 알아보는 함수*/
		DisplayMetrics localDisplayMetrics= new DisplayMetrics();       
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);      
		IMAGE_WIDTH = localDisplayMetrics.widthPixels;   //폭을 알아보는 곳.
		IMAGE_HEIGHT = localDisplayMetrics.heightPixels; //높이를 알아보는 곳.
		 
		// Offsets centre an 800x480 layout on the display and are subtracted from darwx/darwy. On
		// 1280x720 they are (1280-800)/2 = 240 and (720-480)/2 = 120.
		if(IMAGE_WIDTH>800)
			IMAGE_WIDTH=(IMAGE_WIDTH-800)/2;
		else
			IMAGE_WIDTH=0;

		if(IMAGE_HEIGHT>480)
			IMAGE_HEIGHT=(IMAGE_HEIGHT-480)/2;
		else
			IMAGE_HEIGHT=0;
		mBitmapshift=null;
	}

	/*이미지를 그릴때.*/
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = mPaint;

		if(drawzt==0){
			// drawzt becomes 1 here and is set back to 0 only when the next focus stage is due.
			drawzt=1;
			// Focus sequence: zt 1 waits 300 ms and moves to 2, zt 2 waits 500 ms and moves to 3,
			// and zt 3 schedules nothing.
			if(zt==1){//자동초점 화면.
				
				if (mBitmap != null) {
					paint.setColorFilter(null);
					canvas.drawBitmap(mBitmapstar, darwx-mBitmap.getWidth()/2-IMAGE_WIDTH, darwy-mBitmap.getHeight()/2-IMAGE_HEIGHT,
							paint);
					//0.3초 후 스레드 실행한다.
					m_hdrPlayListen.postDelayed(mMediaPlayerPollTaskbom, 300);						
				}
			}
			if(zt==2){//자동초점 화면.
				
				if (mBitmap != null) {
					paint.setColorFilter(null);
					canvas.drawBitmap(mBitmapstar, darwx-mBitmap.getWidth()/2-IMAGE_WIDTH, darwy-mBitmap.getHeight()/2-IMAGE_HEIGHT,
							paint);
					//0.5초 후 스레드 실행한다.
					m_hdrPlayListen.postDelayed(mMediaPlayerPollTaskbom, 500);						
				}
			}			
			if(zt==3){//자동초점 화면.
				
				if (mBitmap != null) {
					paint.setColorFilter(null);
				}
			}			
		}
		
		//카지원이미지.
		if(camerazt==0){
			// Each frame posts mCameracarton after 50 ms. It loads the next frame and sets zt=4
			// until camerazt becomes 1.
			if(zt ==4){ 
				if (mBitmapkanimation != null) {
					canvas.drawBitmap(mBitmapkanimation, 0, 0,paint);
					//0.05초 후 스레드 실행한다.
					m_hdrPlayListen.postDelayed(mCameracarton,50);						
				}
			}
		}
		
		if(shiftzt==0){
			//shift 상태 이미지 
			if (mBitmapshift != null) {
				paint = mPaint;
				canvas.drawBitmap(mBitmapshift,shiftx,shifty,paint);
				
				//애니매이션 상태가 끝나면 안 돌아가게
				if(zt==3) 
					shiftzt=1;
			}
		}
		
		//shift 상태를 다른 해상도로 이동 하거나 해면 안뜨게
		if(shiftzt==2){
			mBitmapshift=null;
		}
	}
	
	//0.3초 후 시간에서 자동초점 이미지가 그려진 후 그래픽 초기화하기 위한 스레드
	private Runnable mMediaPlayerPollTaskbom = new Runnable() {
		public void run() {
			try{
				zt= zt +1;
				
				// Once zt passes 3 nothing is invalidated, so the focus sequence stops.
				if(zt<=3){//애니매이션 단계가 남아 있으면 다시 그린다.
					drawzt=0;
					camerazt=1;//카메라이미지 움직이는것 종료
					invalidate();
				}
			}catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};
	
	/*카메라 애니매이션*/
	private Runnable mCameracarton = new Runnable() { 
		// 한놈당 시간은(0.05초)
		public void run() {
			try{
				String strname="capture_animation";
				
				if(manimzt==0){ //기본 카메라 애니매이션
					// Default mode starts at 1 after setanim(0). It shows frames 2 and 3, then at
					// 4 calls takecartonleft without drawing a frame.
					if(animindex1 >=4){
						camerazt=1;//카메라이미지 움직이는것 종료
						return;
					}
					
					animindex1 = animindex1 +1;
					strname=strname + String.valueOf(animindex1);
					
					if(animindex1==4){
						camera_bus.takecartonleft();
						return;
					}
				}else{//etap 카메라 애니매이션
					// The other mode counts down from 4 after setanim(1), or 7 before any call. It
					// shows frames down to 1, then at 0 calls gettakepic.
					if(animindex2<=0){
						camerazt=1;//카메라이미지 움직이는것 종료
						return;
					}
					
					animindex2 = animindex2 -1;
					strname=strname + String.valueOf(animindex2);
					
					if(animindex2==0){
						camera_bus.gettakepic();
						return;
					}
				}
				
				String strres = ":drawable/" +strname;
				
				// The frame is looked up by name as "package:drawable/capture_animationN".
				int m_imageres = context1.getResources().getIdentifier(context1.getPackageName()+strres, null, null);
				
				mBitmapkanimation=BitmapFactory.decodeResource(context1.getResources(), m_imageres);//등록하고
				
				zt=4;
				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//애니매이션 초기설정.
	public void setanim(int animzt){
		manimzt=animzt; //기본 애니매이션일 때는 0, 그 외에는 1 값을 가진다.
		mBitmap=null; //자동초점 이미지초기화
		mBitmapstar=null; //자동초점 이미지초기화
		
		// Only the counter for the chosen mode is reset. The other mode's counter keeps its last
		// value.
		if(animzt==0)//기본모드
			animindex1=1;	//기본 카메라 애니매이션
		else
			animindex2=4;	//etap 카메라 애니매이션 
		
	}
	
	//자동초점이 완료 되었을때 이미지 빠른속도로 보여주기
	public void setfhish(){
		
		mBitmapkanimation=null; //카메라에 애니매이션 초기화
		mBitmap = BitmapFactory.decodeResource(context1.getResources(), R.drawable.image_auto_focus);//등록하고
		mBitmapstar = BitmapFactory.decodeResource(context1.getResources(), R.drawable.image_auto_focus_done);
		
		//에니매이션 시작
		drawzt=0;
		// Nothing is invalidated here, so the sequence starts on the next redraw.
		zt=1;
	}
	
	//shift 상태 이미지
	public void setshiftpic(int ip_type,int i_y,int i_x){
		
		//이미지 그림처리
		shiftzt = 0;
		if(ip_type==0){
			mBitmapshift = BitmapFactory.decodeResource(context1.getResources(), R.drawable.tilt_shift_line_screen);
			shifty = i_y; //교차점의 y좌표
			shiftx=i_x;   //교차점의 x좌표
		}else{
			mBitmapshift = BitmapFactory.decodeResource(context1.getResources(),R.drawable.tilt_shift_circle_screen);
			// The circle image ignores i_y and is always drawn at y = 10.
			shifty = 10;
			shiftx=i_x;
		}				
		
		invalidate(); //이미지 다시 그리기.
	}	
	
	//악화로 그려진 이미지 모두 초기화
	public void clearpic(){
		if(mBitmapshift!=null){
			if(!mBitmapshift.isRecycled())
				mBitmapshift.recycle();
			mBitmapshift=null;
		}
		
		if(mBitmap!=null){
			if(!mBitmap.isRecycled())
				mBitmap.recycle();
			mBitmap=null;
		}
		
		if(mBitmapstar!=null){
			if(!mBitmapstar.isRecycled())
				mBitmapstar.recycle();
			mBitmapstar=null;
		}		
	}
}
