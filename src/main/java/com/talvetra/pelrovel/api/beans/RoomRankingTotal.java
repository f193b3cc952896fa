/*
 * Holds a room ranking result as plain data. The outer bean carries one DataEntity, which holds
 * header values (src, title, text, total) and a list of ListsEntity rows for ranked users. Every
 * member is a getter or setter with no checks or derived values, so a stored value comes back
 * unchanged: null for unset objects and zero for unset numbers. Callers read getData(), then
 * getLists(), and must handle either being null.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankingTotal extends BaseApiBean {

  /**
   * Null until setData is called; getData returns whatever reference was stored.
   */
  private DataEntity data;

  public void setData(DataEntity data) {
    this.data = data;
  }

  public DataEntity getData() {
    return data;
  }

  /**
   * Ranking header plus rows. total is a long that is stored separately from lists, so it is not
   * computed from the list size and may differ from it.
   */
  public static class DataEntity {
    private String  src;
    private long    total;
    private String  title;
    private String  text;
    /**
     * The list reference is stored and returned as given, so changes a caller makes through
     * getLists are seen by this object.
     */
    private List<ListsEntity> lists;

    public String getSrc() {
      return src;
    }

    public void setSrc(String src) {
      this.src = src;
    }

    public void setTotal(long total) {
      this.total = total;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setText(String text) {
      this.text = text;
    }

    public void setLists(List<ListsEntity> lists) {
      this.lists = lists;
    }

    public long getTotal() {
      return total;
    }

    public String getText() {
      return text;
    }

    public List<ListsEntity> getLists() {
      return lists;
    }

    /**
     * One ranked row. score is a long, while charm, fortune, richLevel, age, position and trend
     * are ints; nothing here ties position to the row's index in lists.
     */
    public static class ListsEntity {

      private int age;
      private long    score;
      private String  avatar;
      private int     charm;
      private int     fortune;
      private String  nickname;
      private String  sex;
      private int     type;
      private String  momoid;
      private int     position;
      private int     trend;
      private int     richLevel;

      public void setPosition(int position) {
        this.position = position;
      }

      public void setScore(long score) {
        this.score = score;
      }

      public void setMomoid(String momoid) {
        this.momoid = momoid;
      }

      public void setTrend(int trend) {
        this.trend = trend;
      }

      public void setNickname(String nickname) {
        this.nickname = nickname;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }

      public void setType(int type) {
        this.type = type;
      }

      public void setSex(String sex) {
        this.sex = sex;
      }

      public void setAge(int age) {
        this.age = age;
      }

      public void setFortune(int fortune) {
        this.fortune = fortune;
      }

      public void setCharm(int charm) {
        this.charm = charm;
      }

      public int getPosition() {
        return position;
      }

      public long getScore() {
        return score;
      }

      public String getMomoid() {
        return momoid;
      }

      public int getTrend() {
        return trend;
      }

      public String getNickname() {
        return nickname;
      }

      public String getAvatar() {
        return avatar;
      }

      public int getType() {
        return type;
      }

      public String getSex() {
        return sex;
      }

      public int getAge() {
        return age;
      }

      public int getFortune() {
        return fortune;
      }

      public int getCharm() {
        return charm;
      }

      public int getRichLevel() {
        return richLevel;
      }

      public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
      }
    }
  }
}
