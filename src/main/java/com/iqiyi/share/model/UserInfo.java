/*
 * Holds one account's profile, login credentials and follow relation. It can be passed as a
 * Parcelable or serialized as a java.io.Serializable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and equality and hashing depend on uid alone.
 * Several members are alternate names for the same field, such as getNickname and getName for
 * nick, or getAvatarUrl for icon. birthday is kept as text, which getBirthday() parses as seconds.
 */
package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable, java.io.Serializable {

    /**
     * Version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    private String uid;

    private String nick;

    private String icon;

    /**
     * Gender code. "-1" is the default and is also what setGender stores for null, "null" or empty
     * input.
     */
    private String gender = "-1";

    private String signature;

    /**
     * Follow relation code, "0" by default; getFollowStatus lists the values the getters
     * recognise.
     */
    private String relation = "0";
    private int followCount;
    private int fansCount;
    private int videoCount;
    private long registerTime;
    /**
     * Stored as text. setBirthday(long) writes seconds as a decimal string, and getBirthday()
     * parses it back.
     */
    private String birthday;
    private String city;
    private String phone;
    /**
     * Level code as text, "0" by default.
     */
    private String level = "0";
    private int age;
    private int score;
    /** 其他应用共享登录（SSO）用的凭据 */
    private String ssoToken;
    /** 登录时用的账号名（手机号、邮箱等） */
    private String accountName;
    /** 账号种类，如 "2" 为社交账号登录 */
    private String accountType;
    /** Passport 账号 id，只有 Passport 账号才有 */
    private String passportId;
    /** 用户的种类："1" 为不公开的账号 */
    private String type;
    /** 新浪微博分享用的凭据（WebActivity 绑定后得到） */
    private String token;
    /** 已绑定新浪微博 */
    private boolean bound;
    
    /**
     * @return the relation
     */
    public String getRelation() {
        return relation;
    }

    /**
     * @param followCount
     *            the followCount to set
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * @param registerTime the registerTime to set
     */
    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * @param relation
     *            the relation to set
     */
    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSignature() {
        return signature;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public UserInfo() {
    }

    /**
     * Rebuilds a user from a parcel. The order (uid, then birthday, then nick and so on) must
     * match writeToParcel read for read, because a Parcel carries no field names.
     */
    UserInfo(Parcel in) {
        uid = in.readString();
        birthday = in.readString();
        nick = in.readString();
        icon = in.readString();
        gender = in.readString();
        signature = in.readString();
        relation = in.readString();
        followCount = in.readInt();
        fansCount = in.readInt();
        videoCount = in.readInt();
        registerTime = in.readLong();
        city = in.readString();
        phone = in.readString();
        level = in.readString();
        age = in.readInt();
        score = in.readInt();
        ssoToken = in.readString();
        accountName = in.readString();
        accountType = in.readString();
        passportId = in.readString();
        type = in.readString();
        token = in.readString();
        // bound travels as an int, and any nonzero value means true.
        bound = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        // Example: setGender("null") and setGender("") both store "-1", while setGender("1")
        // stores "1".
        if (gender == null || gender.equals("null") || gender.equals("")) {
            this.gender = "-1";
        } else {
            this.gender = gender;
        }
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * @return the registerTime
     */
    public long getRegisterTime() {
        return registerTime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }
    
    /**
     * @return the age
     */
    public int getAge() {
        return age;
    }
    
    public int getScore() {
        return score;
    }

    public boolean isMale() {
        // True for a null gender or for "1". With the default "-1" or the female code "0", it
        // returns false.
        return getGender() == null || getGender().equalsIgnoreCase("1") ? true : false;
    }

    /**
     * Builds a new user field by field. Every field is a string or a primitive, so calling setters
     * on the copy leaves the original unchanged. gender passes through setGender again, which
     * keeps any value it already accepted. registerTime is set twice with the same value.
     */
    public UserInfo copy() {
        UserInfo user = new UserInfo();
        user.setRegisterTime(registerTime);
        user.setUid(uid);
        // birthday is a String here, so this calls the String overload and copies the text as it
        // is, not the parsed seconds.
        user.setBirthday(birthday);
        user.setNick(nick);
        user.setIcon(icon);
        user.setGender(gender);
        user.setSignature(signature);
        user.setRelation(relation);
        user.setFollowCount(followCount);
        user.setFansCount(fansCount);
        user.setVideoCount(videoCount);
        user.setRegisterTime(registerTime);
        user.setCity(city);
        user.setPhone(phone);
        user.setLevel(level);
        user.setAge(age);
        user.setScore(score);
        user.setSsoToken(ssoToken);
        user.setAccountName(accountName);
        user.setAccountType(accountType);
        user.setPassportId(passportId);
        user.setType(type);
        user.setToken(token);
        user.setBound(bound);
        return user;
    }

    /**
     * Two users are equal when their uid values are equal, whatever their other fields hold. Two
     * users whose uid is null also count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserInfo other = (UserInfo) obj;
        if (uid == null) {
            if (other.uid != null) {
                return false;
            }
        }
        else if (!uid.equals(other.uid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Derived from uid alone to stay consistent with equals; a null uid hashes to 0.
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public String toString() {
        // Includes only uid, nick, icon, signature, phone and relation; the tokens and other
        // account fields are left out.
        return "UserInfo [uid=" + uid + ", nick=" + nick + ", icon=" + icon + ", signature=" + signature +
                ",phone=" + phone + ", relation=" + relation + "]";
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads. A new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(birthday);
        out.writeString(nick);
        out.writeString(icon);
        out.writeString(gender);
        out.writeString(signature);
        out.writeString(relation);
        out.writeInt(followCount);
        out.writeInt(fansCount);
        out.writeInt(videoCount);
        out.writeLong(registerTime);
        out.writeString(city);
        out.writeString(phone);
        out.writeString(level);
        out.writeInt(age);
        out.writeInt(score);
        out.writeString(ssoToken);
        out.writeString(accountName);
        out.writeString(accountType);
        out.writeString(passportId);
        out.writeString(type);
        out.writeString(token);
        out.writeInt(bound ? 1 : 0);
    }

    // 其他版本的界面使用的名称（与上面的字段相同）

    public String getUserId() {
        return uid;
    }

    public String getNickname() {
        return nick;
    }

    public void setNickname(String nickname) {
        this.nick = nickname;
    }

    public String getIconUrl() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.icon = iconUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    /**
     * 生日，自 1970-01-01 起的秒数；没有设置或不是秒数时为 0
     */
    public long getBirthday() {
        // Examples: " 86400 " is trimmed and gives 86400, while null, empty or "abc" give 0.
        if (birthday == null) {
            return 0;
        }
        try {
            return Long.parseLong(birthday.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param birthdaySeconds 自 1970-01-01 起的秒数
     */
    public void setBirthday(long birthdaySeconds) {
        // Stores seconds as decimal text; for example, 86400 becomes "86400", which getBirthday()
        // parses back.
        this.birthday = String.valueOf(birthdaySeconds);
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 登录时用的账号名
     */
    public String getUserName() {
        // Returns accountName, not nick.
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    /**
     * 显示用的名字：昵称，没有昵称时为账号名，都没有时为 ""
     */
    public String getDisplayName() {
        // Example: nick "" with accountName "user1" returns "user1", and nick null with
        // accountName null returns "".
        if (nick != null && nick.length() > 0) {
            return nick;
        }
        return accountName == null ? "" : accountName;
    }

    /**
     * 同 getNick
     */
    public String getName() {
        return nick;
    }

    /**
     * 头像地址，同 getIcon
     */
    public String getAvatarUrl() {
        return icon;
    }

    /**
     * 个人介绍，同 getSignature
     */
    public String getDescription() {
        return signature;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * 与查看者的关注关系（同 getRelation）："0"、"5" 未关注，"4" 已关注，"6" 互相关注
     */
    public String getFollowStatus() {
        return relation;
    }

    /**
     * 查看者已关注此用户（关系为 "4" 或 "6"）
     */
    public boolean isFollowed() {
        // Example: relation "6" gives true, while "5" or "0" gives false.
        return "4".equals(relation) || "6".equals(relation);
    }

    /**
     * 关注（关系改为 "4"）或取消关注（"0"）
     */
    public void setFollowed(boolean followed) {
        // Unfollowing always sets "0", so a mutual relation "6" becomes "0", not "5". Following
        // sets "4" even when the relation was "6".
        relation = followed ? "4" : "0";
    }

    /**
     * 性别为女（"0"）
     */
    public boolean isFemale() {
        // Not the negation of isMale: the default "-1" makes both isMale and isFemale return
        // false.
        return "0".equals(getGender());
    }
}
