/*
 * Wraps a response made of a return code, a code message and a flat AnalystInRoom list, plus a
 * static helper that regroups such a list into InteractRoom objects.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalystInRoomList implements Serializable{
	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<AnalystInRoom> Msg;
	
	public String getRetCode() {
		return RetCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public ArrayList<AnalystInRoom> getAnalystList() {
		return Msg;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public void setAnalystList(ArrayList<AnalystInRoom> list) {
		Msg = list;
	}
	
	// Groups the flat analyst entries into rooms, one per distinct rid
	public static ArrayList<InteractRoom> getRoomList(ArrayList<AnalystInRoom> analystList){
		
		ArrayList<InteractRoom> roomList = new ArrayList<InteractRoom>();
		// The first pass keeps each distinct rid once, in order of first appearance, and this
		// fixes the room order; rids 3, 5, 3 give [3, 5].
		ArrayList<Integer> ridList = new ArrayList<Integer>();
		int i,m; 
		for(i=0; i< analystList.size();i++){
			AnalystInRoom analyst = analystList.get(i);
			if(!ridList.contains(analyst.getRid())){
				ridList.add(analyst.getRid());
			}
		}
		for(i=0; i< ridList.size();i++){
			InteractRoom room = new InteractRoom();
			ArrayList<Analyst> anaList = new ArrayList<Analyst>();
			for(m=0; m< analystList.size();m++){
				AnalystInRoom analyst = analystList.get(m);
				// Each record with this rid overwrites the room fields, so the last one decides
				// them, and each adds its analyst; rid 3 above gets two analysts.
				if(analyst.getRid() == ridList.get(i)){
					room.setRid(analyst.getRid());
					room.setRimg(analyst.getRimg());
					room.setRname(analyst.getRname());
					room.setRvip(analyst.getRvip());
					room.setRdesc(analyst.getRdesc());
					room.setLock(analyst.isLock());
					anaList.add(new Analyst(analyst.getAname(), analyst.getImg(), analyst.getAid()));
				}
				room.setAnalystList(anaList);
			}
			roomList.add(room);
		}
		// An empty input gives an empty list, and the work grows as rooms times records.
		return roomList;
	}
}
