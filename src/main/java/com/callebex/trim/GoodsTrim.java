/*
 * Timer task that calls the upload singleton's run directly on the timer thread. onTimer prints
 * the stack trace of any Exception instead of letting it propagate.
 */
package com.callebex.trim;

import com.callebex.npserver.timer.TimerAdapter;

/** 
 * 药品上传
 * 每一天启动一次
 */

public class GoodsTrim extends TimerAdapter {

	@Override
	public String getName() {
		return "货品基础数据上传亿保";
	}

	@Override
	public long getSecond() {
		// Interval in seconds: 86400 is one day.
		return 86400;
	}

	@Override
	public String getType() {
		return "每天执行一次";
	}

	@Override
	public void onTimer() {
		try{
			GoodsTrimHelper.getInstance().run();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
