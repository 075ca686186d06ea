/*
 * Thin wrappers that send message-box analytics events through StatisticsManager. Each event
 * carries an eventValue of show or click, and card events also carry the message id. Exceptions
 * from building or logging are caught and printed, so a report never throws to its caller.
 * reportNaviShow uses logSimpleEvent and has no such guard.
 */
package com.jalnolin.clean.pop.app.messagebox;

import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.Logger;

import org.json.JSONObject;

public class MessageBoxStats {
	public static void reportNaviClick() {
		try {
			JSONObject object = new JSONObject();
			object.put("eventValue", "click");
			StatisticsManager.getInstance().logEvent("mbx_navi_click", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportNotiShow() {
		try {
			JSONObject object = new JSONObject();
			object.put("eventValue", "show");
			StatisticsManager.getInstance().logEvent("mbx_noti_show", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportNotiClick() {
		try {
			JSONObject object = new JSONObject();
			object.put("eventValue", "click");
			StatisticsManager.getInstance().logEvent("mbx_noti_click", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportCardShow(String msgId) {
		try {
			JSONObject object = new JSONObject();
			object.put("eventValue", "show");
			object.put("id", msgId);
			StatisticsManager.getInstance().logEvent("mbx_card_show", object);
			// Card events are also written to the error log under the tag operatecard, with their
			// full JSON payload.
			Logger.e("operatecard","mbx_card_show " +object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportCardClick(String msgId) {
		try {
			JSONObject object = new JSONObject();
			object.put("eventValue", "click");
			object.put("id", msgId);
			StatisticsManager.getInstance().logEvent("mbx_card_click", object);
			Logger.e("operatecard","mbx_card_click " +object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  static void reportNaviShow(){
		StatisticsManager.getInstance().logSimpleEvent("mbx_navi_show", "show");
	}

}
