/*
 * On each alarm tick, re-arms a repeating wake-up alarm that fires MsgBackReceiver 20 seconds
 * later and every 20 seconds after that. It then sends the packet built here if the TCP connection
 * is open. Because the same PendingIntent is reused, each tick replaces the pending timeout alarm
 * instead of adding another one.
 */
package com.lanlevio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevio.tcp.TcpManager;
import com.lanlevio.tcp.packet.DataPack;
import com.lanlevio.tcp.packet.PacketFactory;

/**
 * <p>Title:AlarmReceiver.java</p>
 * 
 * <p>Description: 定时广播接收器：发送心跳包，并设置每20秒重复触发的响应超时广播</p>
 * 
 */

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    	DataPack  data=(DataPack) PacketFactory.CreateDataPack((byte) 0,(byte) 2);
    	ConnectionControllerService cs=ConnectionControllerService.getInstance();
    	// With no running service instance, no timeout alarm is armed, but the packet is still
    	// sent when connected.
    	if(cs!=null){
    		Context con=cs.getApplicationContext();
    		Intent i = new Intent(con,MsgBackReceiver.class);
    		PendingIntent sender=   //创建PendingIntent对象，用于广播响应超时的Intent。
			 PendingIntent.getBroadcast(con,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm=(AlarmManager) con.getSystemService(Context.ALARM_SERVICE);//获得AlarmManager对象
			// 2*1000*10 = 20000 ms, used for both the first delay and the repeat interval.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+2*1000*10, 2*1000*10, sender);//设置Alarm闹钟
    	}  	
    	if(TcpManager.getInstance().isConnected())
    	TcpManager.getInstance().sendPacket(data);
   }
}
