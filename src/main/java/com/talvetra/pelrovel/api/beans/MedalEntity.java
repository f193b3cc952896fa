/*
 * Holds one medal's display data and converts it to and from the protobuf Medal message, one at a
 * time or as a list. The list converters call the single-item converters in order. For null or
 * empty input they return a new empty ArrayList, so callers never receive null from them.
 * medalsFromPbEnterRoom reads the medal list from a room-entry event's EnterRoom message.
 * getRawSmallImgUrl chooses between the stored imgUrl and a URL built from imgId, based on the
 * lowest bit of medalType.
 */
package com.talvetra.pelrovel.api.beans;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.impb.bean.DownProtos.Medal;
import com.talvetra.pelrovel.impb.bean.DownProtos.Set.EnterRoom;

import java.util.ArrayList;
import java.util.List;

public class MedalEntity {

	private String medalId;
    

	private String imgUrl;
    

	private int width;
    
	
	/**
	 * medalType is read as a bit set: typeOldLabel tests bit value 1 and typeActionEnable tests
	 * bit value 2. For example, a value of 3 sets both, so the medal takes the imgUrl path and
	 * also counts as action-enabled.
	 */
	private int medalType;//1  等级勋章  旧版头衔   2 能动的勋章  
	/**
	 * Neither actions nor imgUrl is copied by the protobuf conversions below, so a round trip
	 * through Medal drops both.
	 */
	private String actions;
	private String imgId;

	public String getMedalId() {
		return medalId;
	}

	public void setMedalId(String medalId) {
		this.medalId = medalId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getMedalType() {
		return medalType;
	}

	public void setMedalType(int medalType) {
		this.medalType = medalType;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	
	/**
	 * The bit-1 path returns imgUrl as stored. Every other type builds the URL from imgId through
	 * PelrovelKit. Medals built by fromDownProtosMedal have no imgUrl set.
	 */
	public String getRawSmallImgUrl(){
		//新版本勋章只有id,  直接用MoliveKit 返回就行了
		return typeOldLabel() ? getImgUrl() : PelrovelKit.getLiveLargeImageUrl(getImgId());
	}
	
	
	public boolean typeOldLabel(){
		// Only the lowest bit is checked, so any odd medalType counts as an old label whatever its
		// other bits hold.
		return (medalType & 1) != 0;
	}
	
	
	public boolean typeActionEnable(){
		return (medalType & 2) !=0;
	}

	
	/**
	 * 响应实体转
	 */
	public static MedalEntity fromDownProtosMedal(Medal m) {
		
		// Only imgId, medalId, medalType and width are copied, so imgUrl and actions stay null on
		// the result.
		MedalEntity me = new MedalEntity();
		me.setImgId(m.getImgId());
		me.setMedalId(m.getMedalId());
		me.setMedalType(m.getMedalType());
		me.setWidth(m.getWidth());
		
		return me;
	}
	
	public static List<MedalEntity> medalsFromPbEnterRoom(PbEnterRoom enterRoom) {
		// A null event or a null message yields a new empty list. Otherwise the message is cast to
		// EnterRoom, and that cast throws ClassCastException if the message is any other type.
		if (enterRoom != null && enterRoom.getMessage() != null) {
            return medalsFromDownProtosMedals(((EnterRoom)enterRoom.getMessage()).getMedalList());
        }
        return new ArrayList<>();
    }
	
	/**
	 * 响应列表转自身  工具
	 */
	public static List<MedalEntity> medalsFromDownProtosMedals(List<Medal> medals){
		
		List<MedalEntity> entities = new ArrayList<>();
		// Null and empty input both return a new mutable list, so callers can add to the result
		// without a null check.
		if (medals != null && medals.size() != 0) {
            for (Medal medal : medals) {
                entities.add(fromDownProtosMedal(medal));
            }
        }
        return entities;
	}
	
	
	/**
	 * 自身转为 DownProtos.Medal
	 */
	public static Medal medalToDownProtosMedal(MedalEntity medal)  {
		// Generated protobuf builder setters throw NullPointerException on null strings, so
		// medalId and imgId must be set before calling this. A null medal argument also throws.
		return Medal.newBuilder()
		.setMedalId(medal.getMedalId())
		.setMedalType(medal.getMedalType())
		.setImgId(medal.getImgId())
		.setWidth(medal.getWidth())
		.build();
	}
	
	/**
	 * 列表转
	 */
	public static List<Medal> medalsToDownProtosMedals(List<MedalEntity> medalList) {
		List<Medal> medals =  new ArrayList<>();
		// Converts each entity in order with medalToDownProtosMedal; null or empty input returns
		// an empty list.
		if (medalList != null && medalList.size() != 0) {
            for (MedalEntity medal : medalList) {
                medals.add(medalToDownProtosMedal(medal));
            }
        }
		return medals;
	}
}
