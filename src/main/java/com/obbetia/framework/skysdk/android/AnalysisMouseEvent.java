/*
 * Turns a stream of touch events into a click, horizontal steps, or a vertical step count for each
 * gesture, and reports them through the three abstract callbacks that a subclass implements. All
 * tracking state is static, so every instance shares one gesture in progress. A press records the
 * start point and starts a 400 ms timer. Moves are classified once as horizontal or vertical. The
 * release reports the vertical total and resets all state for the next press.
 */
package com.obbetia.framework.skysdk.android;

import android.os.CountDownTimer;
import android.view.MotionEvent;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public abstract class AnalysisMouseEvent {
	public abstract void onClick();
	public abstract void onVertical(int offset);
	public abstract void onHorizontal(int offset);
	private static int analysis  = 0;
	private static int result    = 0 ;
	private static boolean bisdown = false;
	private static boolean bisup   = false;
	private static float   begin_x = 0;
	private static float   begin_y = 0;
	private static int     oldoffset = 0;
	
	public void getOffset(MotionEvent event)
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second down before a release is ignored, so only one timer runs per gesture.
			if(false == bisdown)
			{
				bisup = false;
			    begin_x = event.getX();
			    begin_y = event.getY();
			    bisdown =true;
			    // a release within 400 ms of the press counts as a click
			    new CountDownTimer(400 ,100){
					boolean isclick = false;
					@Override
					public void onTick(long millisUntilFinished) {
						if(true == bisup)
						{
							isclick = true;
						}
					}
					@Override
					public void onFinish() {
						bisup = false;
						if(isclick)
						{
							onClick();
							SkyLogger.d("verdy", ">>>>>>>>\tonClick");
						}
					}
			    }.start();
			}
			break;
		case MotionEvent.ACTION_UP:
			onVertical(totaloffset);
			SkyLogger.d("verdy", ">>>>>>>>\t"+totaloffset);
			// A release counts toward a click only when no horizontal or vertical step was
			// recorded, and the timer must see this flag on a tick before it finishes.
			bisup    = (0 == totaloffset && 0 == oldoffset);
			totaloffset=0;
			bisdown =false;
		    begin_x = 0;
		    begin_y = 0;
		    result = 0;
		    analysis = 0;
		    oldoffset = 0;
		   break;
		case MotionEvent.ACTION_MOVE:
			if(true == bisdown)
			{
				switch (StartAnalysis(begin_x, begin_y, event.getX(), event.getY())) {
				case 1:
					// Horizontal moves report the pixel change since the previous move, e.g.
					// positions 30 then 45 from the start give 30 then 15.
					int nowoffset  = (int)(event.getX() - begin_x);
					int offset     = nowoffset - oldoffset;
					oldoffset = nowoffset;
					SkyLogger.d("verdy", ">>>>>>>>\t"+offset);
					onHorizontal(offset);
					break;
				case 2:
					int nowVoffset  = (((int) (begin_y - event.getY())));
					int Voffset = nowVoffset - oldoffset;
					// Moves under 40 px since the last counted step are held back and the rest are
					// clamped to ±1 or ±2 steps; for example a delta of -95 adds -2.
					if(Math.abs(Voffset) >= 40)
					{
						oldoffset = nowVoffset;
						if(Math.abs(Voffset)>=80)
						{
							if(Voffset > 0)
							{
								Voffset = 2;
							}else{
								Voffset = -2;
							}
						}else{
							if(Voffset > 0)
							{
								Voffset = 1;
							}else{
								Voffset = -1;
							}
						}
						totaloffset =  (totaloffset + Voffset);
					    SkyLogger.d("verdy", ">>>>>>>>\t"+Voffset);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

	}
	private static int totaloffset = 0;

	// decides once per gesture: 1 = horizontal, 2 = vertical
	private int StartAnalysis(float start_x,float start_y,float end_x , float end_y){
		if(0 == analysis)
		{
			// Equal x values would give a zero divisor; adding 1 keeps the ratio finite, so a
			// first move at the press point (0/1) counts as horizontal.
			if(start_x - end_x == 0 )
			{
				end_x = end_x + 1;
			}
			if(Math.abs(start_y - end_y)/Math.abs(start_x - end_x) < 1)
			{
				result = 1;
				analysis = 1;
				return result;
			}else{
				result = 2;
				analysis = 1;
				return result;
			}
		}
		return result;
	}
}
