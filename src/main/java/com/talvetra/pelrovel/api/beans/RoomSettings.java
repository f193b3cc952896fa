/*
 * Describes the room settings payload as Gson-mapped data. RoomSettings wraps one DataEntity,
 * whose fields hold nested entities for IM check timing, per-user room settings, menu lists, tips,
 * fan info, a radio announcement and background styles, plus two logging values. Most members are
 * plain getters and setters. The few with logic are SettingsEntity's label lookups,
 * RadioBackGroundItemEntity's type tests and getColor_gradient, which parses two color strings on
 * each call. @SerializedName binds JSON keys that differ from field names, and field initializers
 * keep their defaults when a key is absent, because the classes that have them use implicit
 * no-argument constructors.
 */
package com.talvetra.pelrovel.api.beans;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.List;

public class RoomSettings extends BaseApiBean {
  /**
   * Null until setData runs or Gson fills it; callers must check before reading nested settings.
   */
  private DataEntity data;

  public void setData(DataEntity data) {
    this.data = data;
  }

  /**
   * Writes the inherited timesec field directly, so getTimesec below returns exactly the value set
   * here.
   */
  @Override
  public void setTimesec(int timesec) {
    this.timesec = timesec;
  }

  @Override
  public int getTimesec() {
    return timesec;
  }

  public DataEntity getData() {
    return data;
  }

  /**
   * Root of the settings. Every list and nested object is null when the payload leaves it out, so
   * each needs its own null check.
   */
  public static class DataEntity {

    private Im_settingsEntity im_settings;
    private SettingsEntity settings;
    private List<MenuEntity> shortcuts_one;
    private List<MenuEntity> shortcuts_two;
    private List<MenuEntity> more_menus;
    /**
     * DataEntity has no setter for this field, so it is filled by Gson through reflection and read
     * through getRadio_announcement.
     */
    private RadioAnnouncement radio_announcement;
    private RadioBackGroundConfig radio_style_list;
    private List<Tips> tips;
    private FansEntity fans;
    /**
     * The default of 50 survives a missing key because Gson builds DataEntity with its implicit
     * no-argument constructor, which runs this initializer. An explicit value in the payload,
     * including 0, replaces it.
     */
    private int log_local_line_count = 50;
    /**
     * Same default mechanism: if the key is absent, the value stays 1; if the payload sends 0, it
     * becomes 0.
     */
    private int log_client_upload = 1;
    private List<MenuCommonEntity> tools_more;
    private List<StickerEntity> default_sticker;

    public int getLog_local_line_count() {
      return log_local_line_count;
    }

    public void setLog_local_line_count(int log_local_line_count) {
      this.log_local_line_count = log_local_line_count;
    }

    public int getLog_client_upload() {
      return log_client_upload;
    }

    public void setLog_client_upload(int log_client_upload) {
      this.log_client_upload = log_client_upload;
    }

    public List<MenuCommonEntity> getTools_more() {
      return tools_more;
    }

    public void setTools_more(List<MenuCommonEntity> tools_more) {
      this.tools_more = tools_more;
    }

    public List<StickerEntity> getDefault_sticker() {
      return default_sticker;
    }

    public void setDefault_sticker(List<StickerEntity> default_sticker) {
      this.default_sticker = default_sticker;
    }

    private String intoRoomMsg;
    private String apply_show_actions;

    public String getIntoRoomMsg() {
      return intoRoomMsg;
    }

    public void setIntoRoomMsg(String intoRoomMsg) {
      this.intoRoomMsg = intoRoomMsg;
    }

    public void setSettings(SettingsEntity settings) {
      this.settings = settings;
    }

    public String getApply_show_actions() {
      return apply_show_actions;
    }

    public void setApply_show_actions(String apply_show_actions) {
      this.apply_show_actions = apply_show_actions;
    }

    public SettingsEntity getSettings() {
      return settings;
    }

    public Im_settingsEntity getIm_settings() {
      return im_settings;
    }

    public void setIm_settings(Im_settingsEntity im_settings) {
      this.im_settings = im_settings;
    }

    public List<Tips> getTips() {
      return tips;
    }

    public void setTips(List<Tips> tips) {
      this.tips = tips;
    }

    public List<MenuEntity> getShortcuts_one() {
      return shortcuts_one;
    }

    public void setShortcuts_one(List<MenuEntity> shortcuts_one) {
      this.shortcuts_one = shortcuts_one;
    }

    public List<MenuEntity> getShortcuts_two() {
      return shortcuts_two;
    }

    public void setShortcuts_two(List<MenuEntity> shortcuts_two) {
      this.shortcuts_two = shortcuts_two;
    }

    public List<MenuEntity> getMore_menus() {
      return more_menus;
    }

    public void setMore_menus(List<MenuEntity> more_menus) {
      this.more_menus = more_menus;
    }

    public RadioBackGroundConfig getRadio_style_list() {
      return radio_style_list;
    }

    public void setRadio_style_list(RadioBackGroundConfig radio_style_list) {
      this.radio_style_list = radio_style_list;
    }

    public RadioAnnouncement getRadio_announcement() {
      return radio_announcement;
    }

    public FansEntity getFans() {
      return fans;
    }

    public void setFans(FansEntity fans) {
      this.fans = fans;
    }

    /**
     * Per-user settings for the current room. Int flags read as 0 when absent, which by their own
     * comments means not reserved, not admin, and free to push stream and to speak.
     */
    public static class SettingsEntity {

      private GrankEntity grank; //大哥位信息
      private String share_url;
      private int rsv;//1为当前主播为预定主播;0为当前主播不为预定主播
      private int kick_sec;//0可以主动推流，非0 --不可以推流，剩余多少秒
      private int silence_sec;//0可以说话，非0 --不可以说话，剩余多少秒
      private int is_admin;//1说明当前用户为管理员，0相反
      private UserEntity user;
      private LabelsEntity labels;
      private List<SceneEntity> scene;
      private int nearbyshowenable;
      private String city;//用户所在的城市
      private int song_version;
      private int scene_version;
      private String background_id;
      /**
       * The JSON key voice_link_default_img is bound to audioCover, so renaming the field keeps
       * the wire name; only changing the annotation changes it.
       */
      @SerializedName("voice_link_default_img") private String audioCover;//音频模式封面
      private String qid;//用户id

      public String getBackground_id() {
        return background_id;
      }

      public int getScene_version() {
        return scene_version;
      }

      public void setScene_version(int scene_version) {
        this.scene_version = scene_version;
      }

      public void setBackground_id(String background_id) {
        this.background_id = background_id;
      }

      public int getSong_version() {
        return song_version;
      }

      public void setSong_version(int song_version) {
        this.song_version = song_version;
      }

      public void setLabels(LabelsEntity labels) {
        this.labels = labels;
      }

      public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
      }

      public void setSilence_sec(int silence_sec) {
        this.silence_sec = silence_sec;
      }

      public void setKick_sec(int kick_sec) {
        this.kick_sec = kick_sec;
      }

      public void setRsv(int rsv) {
        this.rsv = rsv;
      }

      public void setShare_url(String share_url) {
        this.share_url = share_url;
      }

      public void setScene(List<SceneEntity> scene) {
        this.scene = scene;
      }

      public UserEntity getUser() {
        return user;
      }

      public LabelsEntity getLabels() {
        return labels;
      }

      public int getIs_admin() {
        return is_admin;
      }

      public int getSilence_sec() {
        return silence_sec;
      }

      public int getKick_sec() {
        return kick_sec;
      }

      public int getRsv() {
        return rsv;
      }

      public String getShare_url() {
        return share_url;
      }

      public List<SceneEntity> getScene() {
        return scene;
      }

      public int getNearbyshowenable() {
        return nearbyshowenable;
      }

      public void setNearbyshowenable(int nearbyshowenable) {
        this.nearbyshowenable = nearbyshowenable;
      }

      public String getCity() {
        return city;
      }

      public void setCity(String city) {
        this.city = city;
      }

      public String getAudioCover() {
        return audioCover;
      }

      public void setAudioCover(String audioCover) {
        this.audioCover = audioCover;
      }

      public String getQid() {
        return qid;
      }

      public void setQid(String qid) {
        this.qid = qid;
      }

      /**
       * True only when both the labels object and its list are present; an empty list still
       * counts. getLabelByID depends on this check before calling getList().
       */
      public boolean hasLabel() {
        return (getLabels() != null) && (getLabels().getList() != null);
      }

      /**
       * Returns null when labels is absent; otherwise it returns whatever labels holds for user,
       * which may itself be null.
       */
      public List<String> getUserLabels() {
        return getLabels() != null ? getLabels().getUser() : null;
      }

      /**
       * Linear scan that returns the first entry whose label id equals labelID, so later
       * duplicates are never returned. A null or empty labelID, or missing labels, gives null
       * without scanning. Example: for ids "a", "b", "b" and labelID "b", the scan misses at index
       * 0 and returns index 1; for labelID "c", it checks all three and returns null.
       */
      public LabelsEntity.ListEntity getLabelByID(String labelID) {
        if (TextUtils.isEmpty(labelID) || !hasLabel()) {
          return null;
        }

        List<LabelsEntity.ListEntity> list = getLabels().getList();
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).getLabelid().equals(labelID)) {
            return list.get(i);
          }
        }
        return null;
      }

      /**
       * A non-static inner class, so creating one with new needs an enclosing SettingsEntity
       * instance. The three constants are compile-time ints, which Java permits inside an inner
       * class.
       */
      public class GrankEntity {
        public static final int TYPE_NONE = 0; //隐藏大哥位
        public static final int TYPE_6 = 1; //6个大哥位
        public static final int TYPE_DIALOG = 2; //弹框显示

        private String mmgid;
        private String mmgname;
        private int type;
        private String bmmgid;
        private String bmmgname;
        private String bmmgphoto;
        private String title;
        private int timeoutsec;
        private String accept;
        private String reject;

        public String getBmmgphoto() {
          return bmmgphoto;
        }

        public void setBmmgphoto(String bmmgphoto) {
          this.bmmgphoto = bmmgphoto;
        }

        public String getBmmgid() {
          return bmmgid;
        }

        public void setBmmgid(String bmmgid) {
          this.bmmgid = bmmgid;
        }

        public String getBmmgname() {
          return bmmgname;
        }

        public void setBmmgname(String bmmgname) {
          this.bmmgname = bmmgname;
        }

        public int getType() {
          return type;
        }

        public void setType(int type) {
          this.type = type;
        }

        public String getMmgid() {
          return mmgid;
        }

        public void setMmgid(String mmgid) {
          this.mmgid = mmgid;
        }

        public String getMmgname() {
          return mmgname;
        }

        public void setMmgname(String mmgname) {
          this.mmgname = mmgname;
        }

        public String getTitle() {
          return title;
        }

        public void setTitle(String title) {
          this.title = title;
        }

        public int getTimeoutsec() {
          return timeoutsec;
        }

        public void setTimeoutsec(int timeoutsec) {
          this.timeoutsec = timeoutsec;
        }

        public String getAccept() {
          return accept;
        }

        public void setAccept(String accept) {
          this.accept = accept;
        }

        public String getReject() {
          return reject;
        }

        public void setReject(String reject) {
          this.reject = reject;
        }
      }

      public GrankEntity getGrank() {
        return grank;
      }

      public void setGrank(GrankEntity grank) {
        this.grank = grank;
      }

      public void setUser(UserEntity user) {
        this.user = user;
      }

      /**
       * Tests only for presence; it does not look at the grank type.
       */
      public boolean hasGrank() {
        return getGrank() != null;
      }

      /**
       * The current user's own values; each number is 0 when the payload omits it.
       */
      public static class UserEntity {
        private int    fortune;
        private int    charm;
        private String bills_action;
        private int richLevel;

        public void setFortune(int fortune) {
          this.fortune = fortune;
        }

        public void setCharm(int charm) {
          this.charm = charm;
        }

        public void setBills_action(String bills_action) {
          this.bills_action = bills_action;
        }

        public int getFortune() {
          return fortune;
        }

        public int getCharm() {
          return charm;
        }

        public String getBills_action() {
          return bills_action;
        }

        public int getRichLevel() {
          return richLevel;
        }

        public void setRichLevel(int richLevel) {
          this.richLevel = richLevel;
        }
      }

      /**
       * A scene's artwork set: id and name, one image URL for the small image, the background and
       * each edge, an int is_new flag, and an optional tag with colors and text.
       */
      public static class SceneEntity {

        /**
         * name : 名字
         * url_s : 小图
         * url_bg : 背景图
         * url_top : 顶部图
         * url_bottom : 底部图
         * url_left : 左侧图
         * url_right : 右侧图
         * is_new : 1是0否
         */

        private String id;
        private String name;
        private String url_s;
        private String url_bg;
        private String url_top;
        private String url_bottom;
        private String url_left;
        private String url_right;
        private int    is_new;
        private TagEntity tag;

        public TagEntity getTag() {
          return tag;
        }

        public void setTag(TagEntity tag) {
          this.tag = tag;
        }

        public void setId(final String id) {
          this.id = id;
        }

        public void setName(final String name) {
          this.name = name;
        }

        public void setUrl_s(final String url_s) {
          this.url_s = url_s;
        }

        public void setUrl_bg(final String url_bg) {
          this.url_bg = url_bg;
        }

        public void setUrl_top(final String url_top) {
          this.url_top = url_top;
        }

        public void setUrl_bottom(final String url_bottom) {
          this.url_bottom = url_bottom;
        }

        public void setUrl_left(final String url_left) {
          this.url_left = url_left;
        }

        public void setUrl_right(final String url_right) {
          this.url_right = url_right;
        }

        public void setIs_new(final int is_new) {
          this.is_new = is_new;
        }

        public String getId() {
          return id;
        }

        public String getName() {
          return name;
        }

        public String getUrl_s() {
          return url_s;
        }

        public String getUrl_bg() {
          return url_bg;
        }

        public String getUrl_top() {
          return url_top;
        }

        public String getUrl_bottom() {
          return url_bottom;
        }

        public String getUrl_left() {
          return url_left;
        }

        public String getUrl_right() {
          return url_right;
        }

        public int getIs_new() {
          return is_new;
        }

        /**
         * Colors stay as raw strings and are never parsed here, unlike getColor_gradient, so
         * callers convert them. The fields have package access, so code in this package can reach
         * them without the getters.
         */
        public static class TagEntity {

          String bg_color;
          String fg_color;
          String text;

          public String getBg_color() {
            return bg_color;
          }

          public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
          }

          public String getFg_color() {
            return fg_color;
          }

          public void setFg_color(String fg_color) {
            this.fg_color = fg_color;
          }

          public String getText() {
            return text;
          }

          public void setText(String text) {
            this.text = text;
          }
        }
      }
    }

    /**
     * Two int timing values that read as 0 when the payload omits them; no unit is fixed in this
     * class.
     */
    public static class Im_settingsEntity {
      private int check_interval;
      private int check_timeout;

      public int getCheck_interval() {
        return check_interval;
      }

      public void setCheck_interval(int check_interval) {
        this.check_interval = check_interval;
      }

      public int getCheck_timeout() {
        return check_timeout;
      }

      public void setCheck_timeout(int check_timeout) {
        this.check_timeout = check_timeout;
      }
    }

    /**
     * Item type shared by shortcuts_one, shortcuts_two and more_menus. count and showDot default
     * to 0 and false when absent.
     */
    public static class MenuEntity {
      private int type; // 1名称 2标题标签 3有视频右上角图标 4有视频右下角数字 5无右下角数字
      private String id;
      private String icon;
      private int    version;
      private String title;
      private String action;
      private int    count; // 右下角红色气泡中的num值
      private boolean showDot;

      public int getType() {
        return type;
      }

      public void setType(int type) {
        this.type = type;
      }

      public String getId() {
        return id;
      }

      public void setId(String id) {
        this.id = id;
      }

      public String getIcon() {
        return icon;
      }

      public void setIcon(String icon) {
        this.icon = icon;
      }

      public int getVersion() {
        return version;
      }

      public void setVersion(int version) {
        this.version = version;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getAction() {
        return action;
      }

      public void setAction(String action) {
        this.action = action;
      }

      public int getCount() {
        return count;
      }

      public void setCount(int count) {
        this.count = count;
      }

      public boolean isShowDot() {
        return showDot;
      }

      public void setShowDot(boolean showDot) {
        this.showDot = showDot;
      }
    }

    /**
     * The only constructor takes its arguments in the order text, iconurl, defaultText, title,
     * which differs from the field order; since all are Strings, a swapped argument still
     * compiles. iconText is set by neither the constructor nor any setter here, so it stays null
     * unless deserialization fills it.
     */
    public static class RadioAnnouncement {
      private String iconurl;
      private String text;
      private String defaultText;
      private String iconText;
      private String title;

      public RadioAnnouncement(String text, String iconurl, String defaultText, String title) {
        this.text = text;
        this.iconurl = iconurl;
        this.defaultText = defaultText;
        this.title = title;
      }

      public String getIconurl() {
        return iconurl;
      }

      public String getText() {
        return text;
      }

      public void setText(String text) {
        this.text = text;
      }

      public String getDefaultText() {
        return defaultText;
      }

      public String getIconText() {
        return iconText;
      }

      public String getTitle() {
        return title;
      }

    }

    /**
     * Pairs one item with a list of items of the same type; each is null when the payload omits
     * it.
     */
    public static class RadioBackGroundConfig {
      private RadioBackGroundItemEntity current;
      private List<RadioBackGroundItemEntity> history;

      public RadioBackGroundItemEntity getCurrent() {
        return current;
      }

      public void setCurrent(RadioBackGroundItemEntity current) {
        this.current = current;
      }

      public List<RadioBackGroundItemEntity> getHistory() {
        return history;
      }

      public void setHistory(
          List<RadioBackGroundItemEntity> history) {
        this.history = history;
      }
    }

    public static class RadioBackGroundItemEntity {

      private String title;
      private String style_id;
      /**
       * The JSON key background_image is stored in background_image_url.
       */
      @SerializedName("background_image") private String background_image_url;

      private String imgPath = null;
      private String cover;
      private String suffix;
      private int iconRes = 0;
      /**
       * Decides the two checks below. Type 0 needs no image, 1 needs one, and 2 needs one and
       * counts as custom; any other value behaves like 0 in both checks.
       */
      private int type;//0:无背景，1：使用默认背景

      public void setType(int type) {
        this.type = type;
      }

      /**
       * Example: type 1 gives true here and false from isCustonImg; type 2 gives true from both;
       * type 0 or 3 gives false from both.
       */
      public boolean isNeedImg() {
        return type == 1 || type == 2;
      }

      public boolean isCustonImg() {
        return type == 2;
      }

      public String getStyle_id() {
        return style_id;
      }

      public void setStyle_id(String style_id) {
        this.style_id = style_id;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getBackground_image_url() {
        return background_image_url;
      }

      public void setBackground_image_url(String background_image_url) {
        this.background_image_url = background_image_url;
      }

      public String getImgPath() {
        return imgPath;
      }

      public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
      }

      private boolean use_local_animation;
      private int background_image_res;
      private String local_animation_path;
      /**
       * Either supplied through setColor_gradient or rebuilt by the getter from start_color and
       * end_color.
       */
      private int[] color_gradient;
      private String start_color;
      private String end_color;

      public boolean isUse_local_animation() {
        return use_local_animation;
      }

      public void setUse_local_animation(boolean use_local_animation) {
        this.use_local_animation = use_local_animation;
      }

      public int getIconRes() {
        return iconRes;
      }

      public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
      }

      public int getBackground_image_res() {
        return background_image_res;
      }

      public void setBackground_image_res(int background_image_res) {
        this.background_image_res = background_image_res;
      }

      public String getLocal_animation_path() {
        return local_animation_path;
      }

      public void setLocal_animation_path(String local_animation_path) {
        this.local_animation_path = local_animation_path;
      }

      /**
       * Rebuilds the array on every call when PelrovelKit.isEmptyString reports neither
       * start_color nor end_color as empty, overwriting any array stored by setColor_gradient.
       * Otherwise it returns the stored array, which may be null. Color.parseColor throws
       * IllegalArgumentException for a string it cannot parse. Example: "#FF0000" and "#0000FF"
       * give {0xFFFF0000, 0xFF0000FF}.
       */
      public int[] getColor_gradient() {
        if (!PelrovelKit.isEmptyString(start_color) && !PelrovelKit.isEmptyString(end_color)) {
          color_gradient = new int[]{Color.parseColor(start_color), Color.parseColor(end_color)};
        }
        return color_gradient;
      }

      public void setColor_gradient(int[] color_gradient) {
        this.color_gradient = color_gradient;
      }

      public void setStart_color(String start_color) {
        this.start_color = start_color;
      }

      public void setEnd_color(String end_color) {
        this.end_color = end_color;
      }

      public String getCover() {
        return cover;
      }

      public void setCover(String cover) {
        this.cover = cover;
      }

      public String getAnim_path() {
        return anim_path;
      }

      public void setAnim_path(String anim_path) {
        this.anim_path = anim_path;
      }

      /**
       * Declared after its accessors; the position has no effect on behavior or on Gson mapping.
       */
      private String anim_path;

      public String getSuffix() {
        return suffix;
      }

      public void setSuffix(String suffix) {
        this.suffix = suffix;
      }
    }

    /**
     * Fan-club display data. allcomplete is false when absent, and text, color and target are raw
     * strings passed through unchanged.
     */
    public static class FansEntity {

      private String text;
      /**
       * The JSON key fans_color maps to fansColor.
       */
      @SerializedName("fans_color")
      private String fansColor;
      /**
       * goto is a reserved word in Java, so the JSON key goto is bound to the field gotoStr.
       */
      @SerializedName("goto")
      private String gotoStr;
      private boolean allcomplete;

      public String getText() {
        return text;
      }

      public void setText(String text) {
        this.text = text;
      }

      public String getGotoStr() {
        return gotoStr;
      }

      public void setGotoStr(String gotoStr) {
        this.gotoStr = gotoStr;
      }

      public boolean isAllcomplete() {
        return allcomplete;
      }

      public void setAllcomplete(boolean allcomplete) {
        this.allcomplete = allcomplete;
      }

      public String getFansColor() {
        return fansColor;
      }

      public void setFansColor(String fansColor) {
        this.fansColor = fansColor;
      }
    }

    /**
     * Item type for tools_more. show_reddot is set to false explicitly, which equals Java's
     * default, so a missing key shows no dot.
     */
    public static class MenuCommonEntity {

      private String icon;
      private String action;
      private String title;
      private String label;
      private boolean show_reddot = false;

      public String getIcon() {
        return icon;
      }

      public void setIcon(String icon) {
        this.icon = icon;
      }

      public String getAction() {
        return action;
      }

      public void setAction(String action) {
        this.action = action;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public boolean isShow_reddot() {
        return show_reddot;
      }

      public void setShow_reddot(boolean show_reddot) {
        this.show_reddot = show_reddot;
      }

      public String getLabel() {
        return label;
      }

      public void setLabel(String label) {
        this.label = label;
      }
    }

    /**
     * A tip linked to a menu by menuID. type and style are carried exactly as received, with no
     * validation.
     */
    public static class Tips {

      private String menuID;
      private int    type;
      private String tipsid;
      private String text;
      private String style;

      public String getMenuID() {
        return menuID;
      }

      public void setMenuID(String menuID) {
        this.menuID = menuID;
      }

      public int getType() {
        return type;
      }

      public void setType(int type) {
        this.type = type;
      }

      public String getTipsid() {
        return tipsid;
      }

      public void setTipsid(String tipsid) {
        this.tipsid = tipsid;
      }

      public String getText() {
        return text;
      }

      public void setText(String text) {
        this.text = text;
      }

      public String getStyle() {
        return style;
      }

      public void setStyle(String style) {
        this.style = style;
      }
    }
  }
}
