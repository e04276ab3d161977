/*
 * Groups a user's centre info, a verify record and a list of visit records as other bean types.
 * Only getUserVerify never returns null. The other two getters return null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

public class MyInfo implements Serializable {

    private UserInfo topCenterInfoDto;

    private UserVerifyInfo userVerify;

    private List<UserInfo> userVisitRecordDtos;

    public List<UserInfo> getUserVisitRecordDtos() {
        return userVisitRecordDtos;
    }

    public void setUserVisitRecordDtos(List<UserInfo> userVisitRecordDtos) {
        this.userVisitRecordDtos = userVisitRecordDtos;
    }

    public UserInfo getTopCenterInfoDto() {
        return topCenterInfoDto;
    }

    public void setTopCenterInfoDto(UserInfo topCenterInfoDto) {
        this.topCenterInfoDto = topCenterInfoDto;
    }

    public UserVerifyInfo getUserVerify() {
        // Creates and stores an empty UserVerifyInfo on first read. After setUserVerify(null), the
        // next read creates a fresh one rather than returning null.
        if (userVerify == null) {
            userVerify = new UserVerifyInfo();
        }
        return userVerify;
    }

    public void setUserVerify(UserVerifyInfo userVerify) {
        this.userVerify = userVerify;
    }
}
