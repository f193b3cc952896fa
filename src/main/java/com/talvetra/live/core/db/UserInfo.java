/*
 * User profile record that DbHelper stores in the UserInfo table, keyed on userId. Every field
 * carries a DBColumn annotation, so toContentValues writes each one: TEXT fields go through
 * String.valueOf and INTEGER fields are stored as int values. The getters ending in Value return
 * the matching plain getter's result.
 */
package com.talvetra.live.core.db;

import java.io.Serializable;

/**
 * The name attribute fixes the table name even if the class is renamed; DbHelper itself reads only
 * name and jsonEnabled from this annotation.
 */
@DBTable(version =  30,name = "UserInfo")
public class UserInfo implements Serializable{

    /**
     * getPrimaryKeyColumn picks this field, so findByPrimaryKey, findFirst and deleteByPrimaryKey
     * match on userId; a null userId is written as the text null by the TEXT conversion.
     */
    @DBColumn(primaryKey = true,type = DBColumn.Type.TEXT)
    private String userId;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String name;

    /**
     * INTEGER columns are read back with Field.setInt, which requires these fields to stay
     * primitive int.
     */
    @DBColumn(type = DBColumn.Type.INTEGER)
    private int sex;

    @DBColumn(type =  DBColumn.Type.INTEGER)
    private int age;

    @DBColumn(type = DBColumn.Type.INTEGER)
    private int level;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String avatar;

    @DBColumn(type = DBColumn.Type.INTEGER)
    private int fans;

    @DBColumn(type = DBColumn.Type.INTEGER)
    private int follows;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String city;
    @DBColumn(type = DBColumn.Type.TEXT)
    private String province;
    @DBColumn(type = DBColumn.Type.TEXT)
    private String country;
    @DBColumn(type = DBColumn.Type.INTEGER)
    private int vipLevel;
    @DBColumn(type = DBColumn.Type.TEXT)
    private String bio;

    @DBColumn(type = DBColumn.Type.TEXT)
    private String remark;


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Declared after the accessors but still annotated, so status is written and read like the
     * other columns; columns are matched by name, so the field's position does not matter.
     */
    @DBColumn(type = DBColumn.Type.INTEGER)
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * DbHelper maps fields, not getters, so these accessors affect only callers and never the
     * stored columns.
     */
    public String getUserIdValue() {
        return getUserId();
    }

    public String getNameValue() {
        return getName();
    }

    public String getAvatarValue() {
        return getAvatar();
    }

    public int getFansValue() {
        return getFans();
    }

    public int getFollowsValue() {
        return getFollows();
    }

    public String getProvinceValue(){
        return getProvince();
    }
    public int getVipLevelValue(){
        return getVipLevel();
    }
    public int getSexValue(){
        return getSex();
    }
    public String getCountryValue(){
        return getCountry();
    }
    public String getRemarkValue(){
        return getRemark();
    }
    public String getBioValue(){
        return getBio();
    }
    public int getStatusValue(){
        return getStatus();
    }
}
