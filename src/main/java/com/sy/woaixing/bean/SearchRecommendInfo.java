/*
 * Carries one recommendation block: a message enum name with a user argument string, a count and a
 * list of MainPageStar results. count is a separate field, so nothing here keeps it equal to
 * results.size(), and results stays null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索 搜索推荐包裹内容
 *
 */
public class SearchRecommendInfo implements Serializable {
    private String msgEnum;
    private String userMsgArgs;
    private int count;
    private List<MainPageStar> results;

    public String getMsgEnum() {
        return msgEnum;
    }

    public void setMsgEnum(String msgEnum) {
        this.msgEnum = msgEnum;
    }

    public String getUserMsgArgs() {
        return userMsgArgs;
    }

    public void setUserMsgArgs(String userMsgArgs) {
        this.userMsgArgs = userMsgArgs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MainPageStar> getResults() {
        return results;
    }

    public void setResults(List<MainPageStar> results) {
        this.results = results;
    }
}
