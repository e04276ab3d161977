/*
 * Holds one forum post: author id, nickname and avatar, a proof status, a date string, the text,
 * and up to nine image URL fields. The image fields have only setters. Readers get the images
 * through getImgUrlList, which builds a list once from the fields in order and caches it. Because
 * of that cache, call the image setters before the first list read, or changes after it will not
 * show.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumInfo implements Serializable {

    private int id;
    private int customerId;
    private String nickname;
    private String avatar;
    private int occupationalProofStatus;
    /**
     * The date is kept as a String, exactly as supplied, and is never parsed here.
     */
    private String date;
    private String content;
    private String imgOne;
    private String imgTwo;
    private String imgThree;
    private String imgFour;
    private String imgFive;
    private String imgSix;
    private String imgSeven;
    private String imgEight;
    private String imgNine;
    /**
     * Cache for getImgUrlList. It stays null until the first read or an explicit setImgUrlList.
     */
    private List<String> imgUrlList;

    /**
     * Builds the list lazily. It walks imgOne to imgNine in order, skipping null or empty values,
     * and keeps the result for later calls. For example, imgOne "a", imgTwo "" and imgThree "c"
     * give ["a", "c"], so list positions need not match field numbers.
     */
    public List<String> getImgUrlList() {

        // This null check makes the build run only once. Later setimgX calls do not change an
        // already built list.
        if (imgUrlList == null) {
            imgUrlList = new ArrayList<>();
            // TextUtils.isEmpty is true for both null and zero-length strings, so either kind of
            // field is left out.
            if (!TextUtils.isEmpty(imgOne)) {
                imgUrlList.add(imgOne);
            }
            if (!TextUtils.isEmpty(imgTwo)) {
                imgUrlList.add(imgTwo);
            }
            if (!TextUtils.isEmpty(imgThree)) {
                imgUrlList.add(imgThree);
            }
            if (!TextUtils.isEmpty(imgFour)) {
                imgUrlList.add(imgFour);
            }
            if (!TextUtils.isEmpty(imgFive)) {
                imgUrlList.add(imgFive);
            }
            if (!TextUtils.isEmpty(imgSix)) {
                imgUrlList.add(imgSix);
            }
            if (!TextUtils.isEmpty(imgSeven)) {
                imgUrlList.add(imgSeven);
            }
            if (!TextUtils.isEmpty(imgEight)) {
                imgUrlList.add(imgEight);
            }
            if (!TextUtils.isEmpty(imgNine)) {
                imgUrlList.add(imgNine);
            }
        }

        // The cached list itself is returned, not a copy, so a caller that adds or removes entries
        // changes what every later call sees.
        return imgUrlList;
    }

    /**
     * Replaces the cache directly. Passing null makes the next getImgUrlList rebuild from the nine
     * image fields.
     */
    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getOccupationalProofStatus() {
        return occupationalProofStatus;
    }

    public void setOccupationalProofStatus(int occupationalProofStatus) {
        this.occupationalProofStatus = occupationalProofStatus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * These setters use a lowercase "i" after "set". They only store the field and leave any
     * cached list untouched.
     */
    public void setimgOne(String imgOne) {
        this.imgOne = imgOne;
    }

    public void setimgTwo(String imgTwo) {
        this.imgTwo = imgTwo;
    }

    public void setimgThree(String imgThree) {
        this.imgThree = imgThree;
    }

    public void setimgFour(String imgFour) {
        this.imgFour = imgFour;
    }

    public void setimgFive(String imgFive) {
        this.imgFive = imgFive;
    }

    public void setimgSix(String imgSix) {
        this.imgSix = imgSix;
    }

    public void setimgSeven(String imgSeven) {
        this.imgSeven = imgSeven;
    }

    public void setimgEight(String imgEight) {
        this.imgEight = imgEight;
    }

    public void setimgNine(String imgNine) {
        this.imgNine = imgNine;
    }
}
