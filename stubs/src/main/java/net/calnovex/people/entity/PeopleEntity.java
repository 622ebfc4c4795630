package net.calnovex.people.entity;

/**
 * Stand-in for the web framework's people entity (not the framework itself): a person, as the SSO
 * server stores it and the client reads it back from its JSON.
 */
public class PeopleEntity {

    private int peopleId;

    private String peopleName;

    private String peopleMail;

    /**
     * MD5 hash of the password
     */
    private String peoplePassword;

    /**
     * 邮箱验证状态
     */
    private int peopleMailCheck;

    private int peopleAppId;

    public int getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getPeopleMail() {
        return peopleMail;
    }

    public void setPeopleMail(String peopleMail) {
        this.peopleMail = peopleMail;
    }

    public String getPeoplePassword() {
        return peoplePassword;
    }

    public void setPeoplePassword(String peoplePassword) {
        this.peoplePassword = peoplePassword;
    }

    public int getPeopleMailCheck() {
        return peopleMailCheck;
    }

    public void setPeopleMailCheck(int peopleMailCheck) {
        this.peopleMailCheck = peopleMailCheck;
    }

    public int getPeopleAppId() {
        return peopleAppId;
    }

    public void setPeopleAppId(int peopleAppId) {
        this.peopleAppId = peopleAppId;
    }
}
