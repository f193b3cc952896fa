package com.talvetra.pelrovel.im.packethandler.set.entity;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;

import java.util.List;

/**
 * A room setting pushed over the IM: its namespace names what changed, and the body carries the
 * values.
 */
public class RoomSetEntity {

    private String id;

    private String em;

    private String nameSpace;

    private SetBodyEntity body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public SetBodyEntity getBody() {
        return body;
    }

    public void setBody(SetBodyEntity body) {
        this.body = body;
    }

    public static class SetBodyEntity {

        private boolean pbMsg;

        private double percent;

        private double ratio;

        private String url;

        private int hit_num;

        private long thumbs;

        private String nick;

        private String user_nick;

        private String user_id;

        private String momoid;

        private String roomid;

        private int is_show_notice;

        private String text;

        private int type;

        private String img;

        private int fortune;

        private int charm;

        private int level;

        private String avatar;

        private String color;

        private int period;

        private float alpha;

        private int online;

        private String starid;

        private String photo;

        private String actid;

        private String count;

        private String msg;

        private int action;

        private int profile_v;

        private int product_v;

        private int rsv;

        private String star_id;

        private List<SimpleRankItem> ranks;

        private int position;

        private int charmLevel;

        private int click;

        private String top_title;

        private String body_main_title;

        private String body_sub_title;

        private int stay_time;

        private String actions;

        private String user_img;

        private String link_line;

        private String link_title;

        private String proto_goto;

        private String safe_code;

        private String effective_time;

        private String current_momoid;

        private String encrypt_momoid;

        private String name;

        private RoomPackage right_package;

        private RoomPackage left_package;

        private int offline_type;

        public boolean getPbMsg() {
            return pbMsg;
        }

        public void setPbMsg(boolean pbMsg) {
            this.pbMsg = pbMsg;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getHit_num() {
            return hit_num;
        }

        public void setHit_num(int hit_num) {
            this.hit_num = hit_num;
        }

        public long getThumbs() {
            return thumbs;
        }

        public void setThumbs(long thumbs) {
            this.thumbs = thumbs;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMomoid() {
            return momoid;
        }

        public void setMomoid(String momoid) {
            this.momoid = momoid;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public int getIs_show_notice() {
            return is_show_notice;
        }

        public void setIs_show_notice(int is_show_notice) {
            this.is_show_notice = is_show_notice;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getFortune() {
            return fortune;
        }

        public void setFortune(int fortune) {
            this.fortune = fortune;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getStarid() {
            return starid;
        }

        public void setStarid(String starid) {
            this.starid = starid;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getActid() {
            return actid;
        }

        public void setActid(String actid) {
            this.actid = actid;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getProfile_v() {
            return profile_v;
        }

        public void setProfile_v(int profile_v) {
            this.profile_v = profile_v;
        }

        public int getProduct_v() {
            return product_v;
        }

        public void setProduct_v(int product_v) {
            this.product_v = product_v;
        }

        public int getRsv() {
            return rsv;
        }

        public void setRsv(int rsv) {
            this.rsv = rsv;
        }

        public String getStar_id() {
            return star_id;
        }

        public void setStar_id(String star_id) {
            this.star_id = star_id;
        }

        public List<SimpleRankItem> getRanks() {
            return ranks;
        }

        public void setRanks(List<SimpleRankItem> ranks) {
            this.ranks = ranks;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public String getTop_title() {
            return top_title;
        }

        public void setTop_title(String top_title) {
            this.top_title = top_title;
        }

        public String getBody_main_title() {
            return body_main_title;
        }

        public void setBody_main_title(String body_main_title) {
            this.body_main_title = body_main_title;
        }

        public String getBody_sub_title() {
            return body_sub_title;
        }

        public void setBody_sub_title(String body_sub_title) {
            this.body_sub_title = body_sub_title;
        }

        public int getStay_time() {
            return stay_time;
        }

        public void setStay_time(int stay_time) {
            this.stay_time = stay_time;
        }

        public String getActions() {
            return actions;
        }

        public void setActions(String actions) {
            this.actions = actions;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getLink_line() {
            return link_line;
        }

        public void setLink_line(String link_line) {
            this.link_line = link_line;
        }

        public String getLink_title() {
            return link_title;
        }

        public void setLink_title(String link_title) {
            this.link_title = link_title;
        }

        public String getProto_goto() {
            return proto_goto;
        }

        public void setProto_goto(String proto_goto) {
            this.proto_goto = proto_goto;
        }

        public String getSafe_code() {
            return safe_code;
        }

        public void setSafe_code(String safe_code) {
            this.safe_code = safe_code;
        }

        public String getEffective_time() {
            return effective_time;
        }

        public void setEffective_time(String effective_time) {
            this.effective_time = effective_time;
        }

        public String getCurrent_momoid() {
            return current_momoid;
        }

        public void setCurrent_momoid(String current_momoid) {
            this.current_momoid = current_momoid;
        }

        public String getEncrypt_momoid() {
            return encrypt_momoid;
        }

        public void setEncrypt_momoid(String encrypt_momoid) {
            this.encrypt_momoid = encrypt_momoid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public RoomPackage getRight_package() {
            return right_package;
        }

        public void setRight_package(RoomPackage right_package) {
            this.right_package = right_package;
        }

        public RoomPackage getLeft_package() {
            return left_package;
        }

        public void setLeft_package(RoomPackage left_package) {
            this.left_package = left_package;
        }

        public int getOffline_type() {
            return offline_type;
        }

        public void setOffline_type(int offline_type) {
            this.offline_type = offline_type;
        }

    }

    public static class RoomPackage {

        private int is_show;

        private String action;

        private String iconurl;

        private String roomid;

        private int count;

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }
}
