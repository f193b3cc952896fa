/*
 * Plain holder of a login result: string identity and profile fields plus three int counters, each
 * read and written through a matching getter and setter; unlike the other beans here it is not
 * Serializable.
 */
package pelrovel.talvetra.com.liveapi.bean;

public class LoginResultBean {

    /**
     * Fields have package access, so classes in this package can read and write them without the
     * accessors.
     */
    String momoid;
    String session;
    int    fortune;
    int    charm;
    String avatar;
    String nickname;
    String sex;
    int    sFortune;

    public String getMomoid() {
        return momoid;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The accessors keep the field's lowercase s, giving getsFortune and setsFortune.
     */
    public int getsFortune() {
        return sFortune;
    }

    public void setsFortune(int sFortune) {
        this.sFortune = sFortune;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
